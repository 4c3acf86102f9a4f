/*
 * Owns the one ExoPlayer instance that plays radio streams and local songs, and builds and
 * prepares it for a given Uri. InitExoplayer rebuilds the player from the main activity's context
 * and reads the shared MusicHandlerRadio.state to decide whether the current Uri is prepared
 * again, playing or paused. setupExoplayer wraps setExoplayer with retries on a main-thread
 * Handler and a busy flag, so a setup that throws is tried once more after a delay. The pause,
 * resume, stop and release calls all act on the current player and do nothing when no player
 * exists.
 */
package astral.teffexf.audio;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import astral.teffexf.R;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.MyService;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerHandler {

    /**
     * Created lazily on the first GetExoplayerhandler call; later calls return the same object.
     */
    private static ExoPlayerHandler m_exoplayerHandler;

    /**
     * Saved only in InitExoplayer, and only during local file playback; setExoplayer seeks here
     * when the same Uri is prepared again.
     */
    private long m_currentPosition;
    private ExoPlayer exoPlayer;
    /**
     * Cleared when playback reaches READY with play requested; while it is still true, an audio
     * focus loss makes MusicHandlerRadio set up m_currentUri again with playback on.
     */
    public boolean m_toBeInitialized = false;

    Uri m_currentUri;

    /**
     * True while a deferred InitExoplayer retry is pending; meanwhile initializeExoPlayer returns
     * at once and setupExoplayer defers its work by 1500 ms.
     */
    private boolean delayedStart = false;

    private MetadataOutput metadataListener;

    /**
     * False while setExoplayer runs, so setupExoplayer returns 0 for any call made before a setup
     * has finished or its retry has failed.
     */
    private boolean mSetUpReady = true;

    public static ExoPlayerHandler GetExoplayerhandler() {
        if (m_exoplayerHandler == null)
            m_exoplayerHandler = new ExoPlayerHandler();
        return m_exoplayerHandler;
    }

    private void InitExoplayer() {
        // -1 means no earlier player, or one that was neither playing nor paused, so nothing is
        // prepared again; 1 restarts the current Uri, 0 prepares it paused.
        int Playback = -1;
        if (exoPlayer != null) {
                if (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING)
                    Playback = 1;
                else if (MusicHandlerRadio.state == MusicHandlerRadio.PAUSED)
                    Playback = 0;
                // With no music handler or a radio station chosen, the position is not kept,
                // because a live stream is not resumed by seeking.
                if (MainMenuActivity.musicHandlerRadio == null || RadioFragmentActivity.radioChosen)
                    ;
                else
                    m_currentPosition = exoPlayer.getCurrentPosition();
                // Releasing also stops the player and calls MyService.instance.StopMyService,
                // which throws if that service instance is null; initializeExoPlayer catches such
                // failures and retries.
                ReleaseExoplayer();
        }
        if (MainMenuActivity.g_BaseActivity != null) {
            Context context = MainMenuActivity.g_BaseActivity.getContext();
            if (context != null)
                exoPlayer = new ExoPlayer.Builder(context).build();
        }

        if (MainMenuActivity.musicHandlerRadio != null) {
            // The new player needs the handler attached again, or state, track and metadata
            // callbacks stop reaching MusicHandlerRadio.
            MainMenuActivity.musicHandlerRadio.setTrackChangedListener();

            if (Playback > -1) {

                if (Playback == 1)
                    setupExoplayer(m_currentUri, true);
                else
                    setupExoplayer(m_currentUri, false);
            }
            delayedStart = false;
        }
    }

    private int setExoplayer(Uri uri, Boolean playBackSet) {
        int RetVal = 0;
        // Stays false if a later step throws; setupExoplayer then returns 0 until a delayed retry
        // completes or resets it.
        mSetUpReady = false;

        // The same uri again continues from the stored position
        boolean takeLastPosition = false;
        // Preparing the same Uri again resumes from m_currentPosition; a different Uri replaces
        // m_currentUri and starts from the beginning.
        if (uri.equals(m_currentUri))
            takeLastPosition = true;
        else
            m_currentUri = uri;

        Context context = MainMenuActivity.g_BaseActivity.getContext();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));

        MediaSource mediaSource = null;

        Window window = ((Activity)context).getWindow();
        View content = window.getDecorView().findViewById(android.R.id.content);

        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        if (exoPlayer != null && mediaSource != null) {
            exoPlayer.prepare(mediaSource);
            RetVal = 1;
        }

        // The seek is followed by a pause, so a restored track stays paused unless playBackSet
        // resumes it just below.
        if (takeLastPosition)
            if (exoPlayer != null) {
                exoPlayer.seekTo(m_currentPosition);
                PauseExoplayer();
            }

        if (exoPlayer != null)
            if (playBackSet)
                ResumeExoplayer();

        mSetUpReady = true;
        return RetVal;
    }

    public void PauseExoplayer() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    public void ReleaseExoplayer() {
        StopExoplayer();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        MyService.instance.StopMyService();
    }

    public void ResumeExoplayer() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    public void StopExoplayer() {
        if (exoPlayer != null)
            exoPlayer.stop();
    }

    public boolean isPlaying() {
        // Counts as playing only when the player is READY and play is requested; buffering or a
        // paused player gives false.
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    public ExoPlayer exoPlayerInstance() {
        return exoPlayer;
    }

    public long getM_currentPosition() {
        return m_currentPosition;
    }

    /**
     * On failure one more attempt runs after 1000 ms, and any error there is dropped; delayedStart
     * is cleared either way.
     */
    public void initializeExoPlayer() {
        if (delayedStart)
            return;

        try {
            InitExoplayer();
        } catch(Exception e) {
            delayedStart = true;
            new Handler().postDelayed(() -> {
                try {
                    InitExoplayer();
                } catch (Exception ex) {
                }
                delayedStart = false;
            }, 1000);
        }
    }

    /**
     * Returns 0 when busy or no player exists, 1 when prepared, 2 when setExoplayer threw and a
     * retry is scheduled after 2000 ms, and 3 when a delayed start defers the setup by 1500 ms.
     */
    public int setupExoplayer(Uri uri, Boolean playBackSet) {

        if (!mSetUpReady)
            return 0;

        int retVal = 0;

        if (!delayedStart) {
            try {
                retVal = setExoplayer(uri, playBackSet);
            } catch (Exception e) {
                new Handler().postDelayed(() -> {
                    try {
                        setExoplayer(uri, playBackSet);
                    } catch (Exception ex) {
                        // Only a failed retry resets the flag here; a successful retry resets it
                        // at the end of setExoplayer.
                        mSetUpReady = true;
                    }
                }, 2000);
                retVal = 2;
            }
        } else {
            new Handler().postDelayed(() -> {
                try {
                    setExoplayer(uri, playBackSet);
                } catch (Exception ex) {
                    mSetUpReady = true;
                }
            }, 1500);
            retVal = 3;
        }

        return retVal;
    }
}
