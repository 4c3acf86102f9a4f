/*
 * Starts ScreenRecordService with ACTION_START and expects one ongoing notification on
 * astral_recording_channel and the static isRunning flag set. Then it sends ACTION_STOP to the
 * same instance and expects the notification gone and the service stopped by itself.
 */
package astral.teffexf.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordServiceTest {

    @Test
    public void startShowsTheOngoingNotificationAndStopRemovesIt() {
        ServiceController<ScreenRecordService> controller = Robolectric.buildService(
                ScreenRecordService.class, new Intent(ScreenRecordService.ACTION_START)).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                controller.get().getSystemService(Context.NOTIFICATION_SERVICE));

        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // A mask test, so the check passes whatever other flags the notification carries.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("astral_recording_channel", shown.getChannelId());
        assertTrue(ScreenRecordService.isRunning);

        // withIntent swaps the intent on the same controller, so the stop command reaches the
        // running instance instead of a new one.
        controller.withIntent(new Intent(ScreenRecordService.ACTION_STOP)).startCommand(0, 2);

        assertEquals(0, notifications.size());
        // This is true only once the service has called stopSelf.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
