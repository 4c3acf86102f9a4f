/*
 * Android service that shows or removes one ongoing, low-priority notification in response to
 * start intents. ACTION_START creates the channel and posts the notification. ACTION_STOP cancels
 * the notification and stops the service, and onDestroy then cancels it again. The static
 * isRunning flag lets other code read whether the start path has run since the last destroy.
 */
package astral.teffexf.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import astral.teffexf.R;

public class ScreenRecordService extends Service {
    private static final String CHANNEL_ID = "astral_recording_channel";
    /**
     * Posting and cancelling both use this one id, so repeated starts replace the same
     * notification instead of stacking copies.
     */
    private static final int NOTIFICATION_ID = 2001;

    public static final String ACTION_START = "astral.teffexf.action.START_SCREEN_RECORD_SERVICE";
    public static final String ACTION_STOP = "astral.teffexf.action.STOP_SCREEN_RECORD_SERVICE";

    private static final String TAG = "GLRecordSvc";

    /**
     * Set true at the end of the start path, even when no NotificationManager was available, and
     * false in onDestroy. It is volatile so reads from other threads see the latest write.
     */
    public static volatile boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system recreates the service under START_STICKY it may pass a null intent, and
        // then nothing is posted or cancelled.
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onStartCommand action=" + action);
            if (ACTION_START.equals(action)) {
                showRecordingNotification();
            } else if (ACTION_STOP.equals(action)) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) nm.cancel(NOTIFICATION_ID);
                // stopSelf leads to onDestroy, which clears isRunning, so the stop path has no
                // separate reset.
                stopSelf();
            }
        }
        // Asks the system to recreate the service if its process is killed while it is started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // ensure notification removed
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(NOTIFICATION_ID);
        Log.d(TAG, "onDestroy: service stopped");
        super.onDestroy();
    }

    /**
     * Registering a channel whose id already exists creates no duplicate, so running this on every
     * start only refreshes its name and description.
     */
    private void createChannelIfNeeded() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.notification_recording_channel_name),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription(getString(R.string.notification_recording_channel_desc));
        channel.setShowBadge(false);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) nm.createNotificationChannel(channel);
    }

    private void showRecordingNotification() {
        createChannelIfNeeded();
        // Ongoing stops the user from swiping it away, and only-alert-once keeps re-posts under
        // the same id silent.
        Notification note = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_recording_title))
                .setContentText(getString(R.string.notification_recording_text))
                .setSmallIcon(R.drawable.ic_record)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setColor(0xFFE66B6B)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(NOTIFICATION_ID, note);
            Log.d(TAG, "Recording notification posted");
        }
        isRunning = true;
    }
}
