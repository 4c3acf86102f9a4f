/*
 * Plays either the device's audio files or a radio stream through one static MediaPlayer, and
 * feeds a Visualizer that keeps the latest waveform and FFT bytes in static fields. The
 * constructor builds the song list from the media store, sorted by artist in the paid mode, and
 * prepares the first track. preparePlayerForAudioFiles, changeChannel, turnOff and stopPlaying
 * each release the current player before doing anything else. Each local track that
 * preparePlayerForAudioFiles sets up is passed to link, which attaches a fresh Visualizer and the
 * completion and error listeners. Playback state lives in static fields plus
 * GLActivity.restartMusic, so every instance shares it.
 */
package astral.teffexf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MusicHandler {
    /**
     * Values for state; startPlaying and changeChannel compare against PLAYING so they never call
     * start() on a player that is already running.
     */
    static final int 	STOPPED 	= 0;
    static final int 	PAUSED		= 1;
    static final int 	PLAYING 	= 2;

    /**
     * Latest waveform capture, null from construction until the first Visualizer callback;
     * updateVisualizer stores the array reference it is handed.
     */
    public static byte[] mBytes;
    public static byte[] mFFTBytes;
    /**
     * Audio session handed to each new Visualizer in link; with the value 0 the Visualizer
     * captures the global output mix rather than one player's session.
     */
    public static int sessionId=0;
    /**
     * Index into songsList of the prepared track; the completion listener adds one to it to pick
     * the next track.
     */
    static int currentSongIndex=0;
    /**
     * Each entry holds songArtist, songTitle and songPath, where songPath is the media store _ID
     * written as a decimal string.
     */
    public static ArrayList<HashMap<String, String>> songsList;
    public static Visualizer mVisualizer;
    public static Equalizer mEqualizer;
    static MediaPlayer mPlayer;
    private AudioManager.OnAudioFocusChangeListener audioFocusChange;
    Context activity;

    /**
     * While true, changeChannel prepares the radio stream but leaves it unstarted.
     */
    static boolean b4ChannelChangeOrVisualStart=true;

    /**
     * Set to PLAYING only after start() on a non-null player, and back to STOPPED whenever the
     * player is released.
     */
    static int state = STOPPED;

    public MusicHandler(Context _activity) {
        activity = _activity;
        mBytes=null;
        mFFTBytes=null;
        // Only a permanent focus loss stops playback; transient losses and ducking requests leave
        // the player running.
        audioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    stopPlaying();
                }
            }
        };
        songsList = new ArrayList<HashMap<String, String>>();
        // In the paid mode the list is loaded and the first track is prepared unstarted. Otherwise
        // no list is loaded and link is tried on whatever static player already exists; with none,
        // link does nothing.
        if (MainMenuActivity.paid) {
            initializePlayer();
        }
        else {
            link(mPlayer);
        }
    }

    private void initializePlayer() {
        addAndSortSongs();
        // A duration of 0 is the value of Toast.LENGTH_SHORT.
        if (songsList.size()!=0)
            preparePlayerForAudioFiles(0, false);
        else Toast.makeText(activity.getApplicationContext(),
                "No music files in your device.", 0).show();
    }

    /** Everything is done here to obtain the list of audio files on the device
     * and to sort them by artist
     */
    private long addAndSortSongs() {
        // Returns the _ID of the last row read, or 0 when the query gave null or no rows.
        long thisId=0;
        songsList.clear();
        ContentResolver musicResolver = activity.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection and a null selection return every column of every row in the external
        // audio table.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
        if(musicCursor!=null && musicCursor.moveToFirst()){
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            do {
                thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);

                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songArtist", thisArtist);
                song.put("songTitle", thisTitle);
                // The id is stored as a string so the map holds only strings;
                // preparePlayerForAudioFiles parses it back to build the content URI.
                song.put("songPath", "" + thisId);

                songsList.add(song);
            }
            while (musicCursor.moveToNext());

            // In the free mode the list keeps the cursor's row order.
            if (MainMenuActivity.paid) {
                // Sorting
                Collections.sort(songsList, new Comparator<HashMap<String, String>>() {
                    public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                        String artistA = a.get("songArtist");
                        String artistB = b.get("songArtist");

                        // An entry with a null artist sorts before every entry with an artist.
                        // Collections.sort is stable, so such entries keep their relative order.
                        if (artistA != null && artistB != null) {
                            return artistA.compareTo(artistB);
                        }

                        // Example: artistA null and artistB "Zed" gives 0 - 1 = -1, so the null
                        // entry comes first; two null artists give 0 - 0 = 0.
                        return (artistA == null ? 0 : 1) - (artistB == null ? 0 : 1);
                    }
                });
            }
        }

        if (musicCursor != null) {
            musicCursor.close();
        }
        return thisId;
    }

    // Prepare the song, and play it if started
    void preparePlayerForAudioFiles(int songIndex, boolean started) {
        // Releasing the old player frees its native resources before the reference is replaced,
        // and the state reset lets startPlaying call start() on the new player.
        if(mPlayer != null){
            mPlayer.release();
        }
        state = STOPPED;
        GLActivity.restartMusic=false;
        mPlayer = null;
        if (mPlayer==null){
            mPlayer = new MediaPlayer();
        }
        try{
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // songIndex must be a valid index into songsList, or ArrayList.get throws
            // IndexOutOfBoundsException; a null path falls back to id 0.
            String track=songsList.get(songIndex).get("songPath");
            long trackAsLong=0;
            if (track!=null)  trackAsLong=Long.parseLong(track);
            Uri firstSongUri = ContentUris.withAppendedId(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackAsLong);
            mPlayer.setDataSource(activity.getApplicationContext(), firstSongUri);
            // prepare() is synchronous and returns once the file is ready to play.
            mPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }

        // startPlaying requests audio focus before starting.
        if (started) startPlaying();

        currentSongIndex=songIndex;
        // Passes the static player, which is null after an IOException, in which case link does
        // nothing.
        link(mPlayer);
    }

    /* Switches to the radio stream; it is started unless no channel change
     * or visual start has happened yet.
     */
    void changeChannel() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        state = STOPPED;
        GLActivity.restartMusic=false;
        mPlayer = null;
        // prepareRadio creates its own player, which is why the old one is released and cleared
        // first.
        prepareRadio();
        if (!b4ChannelChangeOrVisualStart && mPlayer != null) {
            if(state!=PLAYING) {
                // state was reset to STOPPED above, so this check passes and the stream starts.
                // Unlike preparePlayerForAudioFiles, this path neither calls link nor requests
                // audio focus.
                mPlayer.start();
            }
            GLActivity.restartMusic=true;
            state = PLAYING;
        }
    }

    void turnOff() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        state = STOPPED;
        GLActivity.restartMusic=false;
        mPlayer = null;
        // Whatever the paid flag, the song list is reloaded and the first track is prepared
        // without starting it.
        initializePlayer();
    }

    void startPlaying() {
        Context context = activity;
        android.media.AudioManager am = (android.media.AudioManager) context
                .getSystemService(
                        Context.AUDIO_SERVICE);
        // Focus is requested on every call, and the result of the request is not checked before
        // playback starts.
        am.requestAudioFocus(audioFocusChange,
                android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN);
        if(mPlayer != null){
            if(state!=PLAYING) {
                mPlayer.start();
            }
            GLActivity.restartMusic=true;
            state = PLAYING;
        }
    }

    public void stopPlaying() {
        if(mPlayer != null){
            // The player is released rather than stopped, so playing again needs
            // preparePlayerForAudioFiles or changeChannel to build a new one.
            mPlayer.release();
            mPlayer = null;
        }
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .abandonAudioFocus(audioFocusChange);
        GLActivity.restartMusic=false;
        state = STOPPED;
    }

    /**
     * The parameter shadows the static mPlayer; it is used only for the null check and to attach
     * the listeners.
     */
    public void link(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            // Only one Visualizer is kept: the previous one is released before a new one is
            // created on the same session.
            if (mVisualizer != null)
                mVisualizer.release();
            mVisualizer = null;
            if (mEqualizer!=null)
                mEqualizer.setEnabled(true);
            mVisualizer = new Visualizer(sessionId);
            // The capture size can only be changed while the Visualizer is disabled;
            // getCaptureSizeRange()[1] is the largest size allowed.
            mVisualizer.setEnabled(false);
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                  int samplingRate) {
                    updateVisualizer(bytes);
                }

                public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                             int samplingRate) {
                    updateVisualizerFFT(bytes);
                }
            };

            // Captures at half the maximum rate, with both waveform and FFT turned on; each
            // callback only stores its array in mBytes or mFFTBytes.
            mVisualizer.setDataCaptureListener(captureListener,
                    Visualizer.getMaxCaptureRate() / 2, true, true);

            mVisualizer.setEnabled(true);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    // In the paid mode preparePlayerForAudioFiles then calls link, which builds a
                    // new Visualizer for the next track; in the free mode playback simply ends
                    // here.
                    mVisualizer.setEnabled(false);
                    if (MainMenuActivity.paid) {
                        // Example with 3 songs: finishing index 1 prepares index 2, and finishing
                        // index 2 wraps to index 0.
                        if (currentSongIndex < (songsList.size() - 1)) {
                            // preparePlayerForAudioFiles also stores the new index
                            preparePlayerForAudioFiles(currentSongIndex + 1, true);
                        } else {
                            // play first song
                            preparePlayerForAudioFiles(0, true);
                            currentSongIndex = 0;
                        }
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what,
                                       int extra) {
                    mp.release();
                    Log.v("what ", what+"--  ");
                    Log.v("extra ", extra+"--  ");
                    // Returning false marks the error as unhandled, so MediaPlayer goes on to call
                    // the OnCompletionListener as well.
                    return false;
                }
            });
            // Set only when a non-null player was linked.
            MainMenuActivity.ready4Music=true;
        }
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
    }

    public void updateVisualizerFFT(byte[] bytes) {
        mFFTBytes = bytes;
    }

    static void prepareRadio() {
        // Always creates a new player without releasing the previous one, so callers clear the old
        // player first, as changeChannel does.
        mPlayer = new MediaPlayer();
        try
        {
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(SettingsHandlerAFX.radioLink);
            // prepare() blocks the calling thread until the stream at radioLink is ready or fails.
            mPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            // A null player makes changeChannel skip the start.
            mPlayer = null;
        }
    }
}
