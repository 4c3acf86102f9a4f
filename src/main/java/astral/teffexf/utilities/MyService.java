package astral.teffexf.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.IBinder;
import android.widget.TextView;

import astral.teffexf.R;
import astral.teffexf.audio.ExoPlayerHandler;

/**
 * Keeps the app's one ExoPlayer alive between screens and shows the current song in its
 * notification, its media session and the TextViews handed to it.
 */
public class MyService extends Service {

    public static MyService instance;
    /**
     * Raised by a screen right before it opens another screen of the app, so leaving the screen
     * is not taken for leaving the app.
     */
    public static boolean activityChanging = false;

    private static final String CHANNEL_ID = "astral_playback_channel";
    private static final int NOTIFICATION_ID = 1001;

    private TextView tvSong, tvArtist;
    private String song = "", artist = "";
    private MediaSession mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mediaSession = new MediaSession(this, "MyService");
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // A player already built by the home screen is kept: rebuilding it would release it and stop this service.
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() == null)
            ExoPlayerHandler.GetExoplayerhandler().initializeExoPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Playback lives as long as the service; the handler's release calls StopMyService again.
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(song.isEmpty() ? getString(R.string.app_name) : song)
                .setContentText(artist)
                .setOngoing(true)
                .build();
    }

    public void StopExoplayer() {
        ExoPlayerHandler.GetExoplayerhandler().StopExoplayer();
    }

    public void ResumeExoplayer() {
        ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
    }

    public void StopMyService() {
        stopForeground(true);
        stopSelf();
    }

    public void UpdateSongInfo(String song, String artist) {
        this.song = song;
        this.artist = artist;
        if (tvSong != null) tvSong.setText(song);
        if (tvArtist != null) tvArtist.setText(artist);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }

    public MediaMetadata getMetadata(String song, String artist) {
        MediaMetadata metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, song)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .build();
        mediaSession.setMetadata(metadata);
        return metadata;
    }

    public void SetTextViews(TextView tvSong, TextView tvArtist) {
        this.tvSong = tvSong;
        this.tvArtist = tvArtist;
        tvSong.setText(song);
        tvArtist.setText(artist);
    }
}
