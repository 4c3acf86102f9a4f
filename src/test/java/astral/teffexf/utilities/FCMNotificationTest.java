/*
 * Runs FCMNotification under Robolectric, feeds it hand-built RemoteMessage bundles and reads back
 * what reaches the shadow NotificationManager. One test has a notification message posted once and
 * again by DelayBroadCast. Another posts a data-only message and expects a content intent. A third
 * has a new token reach a local backend server as two requests.
 */
package astral.teffexf.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FCMNotificationTest {

    @Test
    public void messagePostsItsNotificationAndDelayBroadCastPostsItAgain() {
        FCMNotification service = Robolectric.setupService(FCMNotification.class);
        Bundle payload = new Bundle();
        // gcm.n.e set to 1 marks the bundle as carrying a notification part, which RemoteMessage
        // builds from the gcm.n.title and gcm.n.body keys.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "New visual");
        payload.putString("gcm.n.body", "Cosmic Voyage is here");

        service.onMessageReceived(new RemoteMessage(payload));

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New visual", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cosmic Voyage is here", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The receiver is called directly, with the service as its context, rather than waiting
        // for a scheduled broadcast.
        new DelayBroadCast().onReceive(service, new Intent(service, DelayBroadCast.class));

        // A count of two, not one, shows the second post uses another id or tag than the first,
        // since posting again under the same id and tag would replace it.
        assertEquals(2, notifications.size());
        assertEquals("New visual", notifications.getAllNotifications().get(1).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** A message with data only (here in the daytime, when such messages are posted) opens its action and shows no earlier title. */
    @Test
    public void dataOnlyMessagePostsWithItsActionAndNoEarlierTitle() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Sets an offset that makes the local hour noon, (12 - utcHour) hours from UTC. At 03 UTC,
        // for example, the offset is +9 hours, so the local time is 12. The finally block restores
        // the real zone for other tests.
        TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600_000, "noon"));
        try {
            FCMNotification service = Robolectric.setupService(FCMNotification.class);
            Bundle earlier = new Bundle();
            earlier.putString("gcm.n.e", "1");
            earlier.putString("gcm.n.title", "New visual");
            // The earlier titled message goes first, so the data message's notification can be
            // checked for not taking over that title.
            service.onMessageReceived(new RemoteMessage(earlier));
            Bundle data = new Bundle();
            // Only a data key and no gcm.n.e, so RemoteMessage has no notification part.
            data.putString("m_id", "7");

            service.onMessageReceived(new RemoteMessage(data));

            ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
            assertEquals(2, notifications.size());
            // Of the two notifications, the data message's is found as the one with a content
            // intent.
            Notification posted = notifications.getAllNotifications().stream()
                    .filter(n -> n.contentIntent != null).findFirst().orElse(null);
            assertNotNull("the data message's notification opens its action", posted);
            assertNull(posted.extras.getCharSequence(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void newTokenRegistersWithTheBackend() throws Exception {
        BackendStandIn backend = new BackendStandIn(0);
        // Points FCMNotification's backend config lookup at the local server on its free port.
        System.setProperty("astral.backend.config", backend.configUrl());
        try {
            Robolectric.setupService(FCMNotification.class).onNewToken("token42");

            Set<String> received = new HashSet<>();
            // Waits up to 10 seconds for each of the two requests and collects them in a set, so
            // their order does not matter. A timeout adds null, which the checks below allow for.
            for (int i = 0; i < 2; i++) received.add(backend.requests.poll(10, TimeUnit.SECONDS));
            assertTrue(received.toString(), received.contains("LstTime=setDate&Token=token42"));
            assertTrue(received.toString(), received.stream()
                    .anyMatch(q -> q != null && q.startsWith("User=new&Token=token42&UToken=")));
        } finally {
            backend.stop();
        }
    }
}
