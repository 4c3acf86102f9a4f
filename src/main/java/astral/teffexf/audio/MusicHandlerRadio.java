/*
 * Chooses and controls what the shared ExoPlayer plays: a radio stream from
 * SettingsHandlerAFX.radioLink or a local song from a MediaStore list sorted by artist. Each start
 * request runs as a thread that posts to the main looper, releases the current playback, asks for
 * audio focus on another thread, and then posts back to set up ExoPlayerHandler. As the player's
 * listener, it turns ExoPlayer states into the static state codes, moves to the next song when a
 * file ends, and sends title and artist, read from stream metadata or ID3 track tags, to
 * MyService. The static state and songsList are shared with ExoPlayerHandler and with every
 * handler instance.
 */
package astral.teffexf.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.StatisticsHandler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

// Plays radio streams and local songs through ExoPlayer.
public class MusicHandlerRadio implements Serializable, AudioManager.OnAudioFocusChangeListener, Player.Listener {

    //Useful public variables.
    public static final int IDLE = 1;
    /**
     * State codes are written by setStates and the catch blocks, and read by
     * ExoPlayerHandler.InitExoplayer to decide whether to restart playback.
     */
    public static final int BUFFERING = 3;
    public static final int PLAYING = 5;
    public static final int PAUSED = 6;
    public static final int END = 9;
    public static final int ERROR = 8;

    public static int state = IDLE;
    public int currentSongIndex = 0;
    /**
     * Each map holds songArtist, songTitle and songPath, where songPath is the MediaStore id as
     * text, later turned back into a content Uri.
     */
    public static ArrayList<HashMap<String, String>> songsList;

    /**
     * Starts true and becomes false only when focus is gained; every focus loss sets it back to
     * true.
     */
    public static boolean audiofocus_loss = true;

    //The singleton reference of this class.
    private static MusicHandlerRadio musicHandlerRadio;

    SharedPreferences.Editor editor;
    private SharedPreferences settingsreal;
    private boolean startPlay = false;

    private transient final Activity activity; //Activity calling the handler.
    private AudioManager am;

    /**
     * Private, so instances come only from getMusicHandlerRadio; the audio manager and preferences
     * editor are taken once from the given activity.
     */
    private MusicHandlerRadio(Activity g_BaseActivity) {
        activity = g_BaseActivity;
        am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        settingsreal = activity.getSharedPreferences("net.example.android.glwallpaperexample",Context.MODE_PRIVATE);
        editor = settingsreal.edit();
    }

    private void addAndSortSongs() {
        // songsList must already exist; initializeFilePlaying creates it just before this call.
        songsList.clear(); //Reinitialize songslist when adding a new song.
        ContentResolver mContentResolver = activity.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = null;
        try
        {
            musicCursor = mContentResolver.query(uri, null, null, null, null);
        } catch (SecurityException | IllegalArgumentException e) { e.printStackTrace(); }

        if (musicCursor != null && musicCursor.moveToFirst())
        {
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);

                // Songs whose artist is null, empty or starts with '<' are left out, so every
                // listed song has a non-null artist.
                if (thisArtist != null && thisArtist.length() > 0 && thisArtist.charAt(0) != '<') {
                    HashMap<String, String> song = new HashMap<>();
                    song.put("songArtist", thisArtist);
                    song.put("songTitle", thisTitle);
                    song.put("songPath", String.valueOf(thisId));

                    // Adding each song to SongList
                    songsList.add(song);
                }
            }
            while (musicCursor.moveToNext());

            // Sorting based on Artist name
            try {
                // Sorted by artist with String.compareTo, so upper-case names come before
                // lower-case ones; songs by one artist keep their query order, because the sort is
                // stable.
                Collections.sort(songsList, (map1, map2) -> {
                    String artist1 = map1.get("songArtist");
                    String artist2 = map2.get("songArtist");

                    if (artist1 != null && artist2 != null)
                        return artist1.compareTo(artist2);
                    else
                        return 0;
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed whether or not it had any rows.
        if (musicCursor != null)
            musicCursor.close();
    }

    /**
     * Each call builds a new handler and replaces the stored one, so playNextTrack always works on
     * the most recently created handler.
     */
    public static synchronized MusicHandlerRadio getMusicHandlerRadio(Activity activity) {
        musicHandlerRadio = new MusicHandlerRadio(activity);
        return musicHandlerRadio;
    }

    /**
     * The setting radio.standin (a base address on this machine) serves every station from there, keeping
     * the station's host and path as the path; unset, the station links are used as they are.
     */
    static String stationLink(String link) {
        String base = System.getProperty("radio.standin");
        return base == null ? link : base + "/" + link.substring(link.indexOf("://") + 3);
    }

    // Prepares the radio stream on the main thread without starting playback.
    class InitThread extends Thread implements Serializable {
        /**
         * The setup is posted to the main looper; playBackSet false prepares the stream without
         * starting it.
         */
        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(Uri.parse(stationLink(SettingsHandlerAFX.radioLink)), false);
                } catch (IllegalStateException e) {
                    state = ERROR;
                    e.printStackTrace();
                }
            });
        }
    }

    class StartFileThread extends Thread implements Serializable {
        final int songIndex;
        StartFileThread(int songIndex) {
            super("thread");
            this.songIndex = songIndex;
        }

        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // The current playback is stopped before focus is requested, so two sources never
                // overlap.
                releasePlayer();
                //Acquire temp audio focus
                Thread thread = new Thread(() -> {
                    if (am == null)
                        am = (AudioManager) Objects.requireNonNull(activity.getSystemService(Context.AUDIO_SERVICE));
                    // The blocking focus request runs on a worker thread, and its result is posted
                    // back to the main thread.
                    final int response = am.requestAudioFocus(MusicHandlerRadio.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                    handler.post(() -> {
                        if (response == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            MainMenuActivity.visualStarted = true;
                            try {
                                if (songsList != null) {
                                    // A null songPath gives id 0; an index outside the list throws
                                    // an exception that the IllegalStateException catch does not
                                    // handle.
                                    String songPath = songsList.get(songIndex).get("songPath");
                                    long currSong = 0;
                                    if (songPath != null)
                                        currSong = Long.parseLong(songPath);
                                    Uri trackUri = ContentUris.withAppendedId(
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                            currSong);
                                    ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(trackUri, true);
                                }
                            } catch (IllegalStateException e) {
                                state = ERROR;
                                e.printStackTrace();
                            }
                        }
                        // The index is stored even when focus is refused, so playNextTrack carries
                        // on from the requested song.
                        currentSongIndex = songIndex;
                    });
                });
                thread.start();
            });
        }
    }

    class StartRadioThread extends Thread implements Serializable {
        StartRadioThread() {}
        public void run() {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                releasePlayer();
                //Acquire temp audio focus
                Thread thread = new Thread(() -> {
                    if (am == null)
                        am = (AudioManager) Objects.requireNonNull(activity.getSystemService(Context.AUDIO_SERVICE));
                    final int response = am.requestAudioFocus(MusicHandlerRadio.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                    handler.post(() -> {
                        if (response == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            // The stream is only set up when a player already exists; otherwise
                            // the call ends without setting any state.
                            if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null) {
                                try {
                                    MyService.instance.StopExoplayer();
                                    ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(Uri.parse(stationLink(SettingsHandlerAFX.radioLink)), true);

                                } catch (Exception e) {
                                    state = ERROR;
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                });
                thread.start();
            });
        }
    }

    // onAudioFocusChange function
    //// Gain clears the focus loss flag.
    //// Loss is when another app/media start playing;
    //// in that case this releases the player and abandons focus.

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // The gain case only clears the flag; it starts no playback.
                audiofocus_loss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Records the one-time "Has used external" statistic, since losing focus means
                // another app took over audio.
                sharedprefHasUsedExternal();
                audiofocus_loss = true;
                if (MyService.instance != null)
                    MyService.instance.UpdateSongInfo("", "");
                releasePlayer();
                if (am != null)
                    am.abandonAudioFocus(this);
                else {
                    am = (AudioManager) Objects.requireNonNull(activity.getSystemService(Context.AUDIO_SERVICE));
                    am.abandonAudioFocus(this);
                }
                // A player never confirmed as playing, so m_toBeInitialized is still true, is set
                // up again from its last Uri with playback on.
                if (ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized) {
                    ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(
                        ExoPlayerHandler.GetExoplayerhandler().m_currentUri, true);
                    ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        String Artist = "";
        String Song = "";
        String Station = "";
        // Stream titles are read only while a radio station is chosen; local files use
        // onTracksChanged.
        if (RadioFragmentActivity.radioChosen)
            if (mediaMetadata != null) {
                CharSequence title = mediaMetadata.title;
                CharSequence station = mediaMetadata.station;
                String charStringTitle = (String) title;
                String charStringStation = (String) station;

                // Title is expected as "Artist - Song"
                if (charStringTitle != null) {
                    int eidx = charStringTitle.indexOf('-');
                    // For the title "A - B", eidx is 2, so Artist becomes "A" (the character
                    // before the dash is dropped) and Song becomes " B"; with no dash the whole
                    // title becomes both Artist and Song.
                    Artist = charStringTitle.substring(0, eidx == -1 ? charStringTitle.length() : Math.max(eidx-1, 0));
                    Song = charStringTitle.substring(eidx+1, charStringTitle.length());
                }

                if (charStringStation != null) {
                    int sidx = charStringStation.indexOf('-');
                    // Only the text after the first dash in the station name is kept; with no
                    // dash, sidx + 1 is 0 and the whole name is kept.
                    Station = charStringStation.substring(sidx + 1, charStringStation.length());
                }

                // MyService is updated only when a song name was found, so metadata with no title
                // leaves the earlier song info in place.
                if (!Song.isEmpty()) {
                    MyService.instance.UpdateSongInfo(Song, Artist);
                    MyService.instance.getMetadata(Song, Artist);
                }
            }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int PlayerState) {
        // The state codes are updated on every change, before the resume decision below.
        setStates(PlayerState, playWhenReady);
        if (playWhenReady && PlayerState == Player.STATE_READY) {
            ((Activity) MainMenuActivity.g_BaseActivity).runOnUiThread(() -> {
                ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized = false;
                // Reads as (!radioChosen && !pressedPause) || startPlay: local files resume unless
                // the user paused, and an explicit start request always resumes, in either case
                // only when currentActivity is not 0.
                if (!RadioFragmentActivity.radioChosen && !GLActivity.pressedPause || startPlay)
                    try {
                        if (SettingsHandlerAFX.currentActivity != 0)
                            MyService.instance.ResumeExoplayer();
                    }
                    catch (IllegalStateException e) {
                        state = ERROR;
                    }
            });
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
        // Handles local files only; track tags are scanned and the first title and artist frames
        // found are kept.
        if (!RadioFragmentActivity.radioChosen) {
            String Song = "";
            String Artist = "";
            for (int x = 0; x < tracks.getGroups().size(); ++x) {
                Tracks.Group group = tracks.getGroups().get(x);
                for (int y = 0; y < group.length; ++y) {
                    Format frmt = group.getTrackFormat(y);
                    Metadata metaData = frmt.metadata;
                    if (metaData != null) {
                        for (int z = 0; z < metaData.length(); ++z) {
                            Metadata.Entry entry = metaData.get(z);
                            String md = entry.toString();
                            // For an entry that reads "TIT2: description=x: value=Song", arr[2] is
                            // "value=Song" and Song becomes "Song"; entries with fewer than three
                            // parts are skipped.
                            String[] arr = md.split(": ");
                            for (int r1 = 0; r1 < arr.length; ++r1) {
                                if (Song.isEmpty())
                                    if ((arr[r1].contains("TIT2") || arr[0].contains("TT2") || arr[0].contains("TSOT")) && arr.length > 2) {
                                        String[]arrs = arr[2].split("=");
                                        if(arrs.length > 1)
                                            Song = arrs[1];
                                    }
                                if (Artist.isEmpty())
                                    if ((arr[r1].contains("TPE1") || arr[0].contains("TP1") || arr[0].contains("TPE2")) && arr.length > 2) {
                                        String[]arrs = arr[2].split("=");
                                        if(arrs.length > 1)
                                            Artist = arrs[1];
                                    }
                            }
                        }
                    }
                }
            }
            // Missing fields fall back to string resources, so MyService always receives a
            // non-empty title and artist.
            if (Song.isEmpty() && activity != null)
                Song = activity.getResources().getString(R.string.unti1);
            if (Artist.isEmpty())
                Artist = activity.getResources().getString(R.string.unti2);
            MyService.instance.UpdateSongInfo(Song, Artist);
            MyService.instance.getMetadata(Song, Artist);
        }
    }

    void playNextTrack() {
        if (musicHandlerRadio != null)
            if (songsList != null) {
                if (songsList.size() == 0)
                    return;
                // Moves forward one song and wraps at the end: with 3 songs, index 2 goes back to
                // 0, and StartFileThread later stores that index.
                if (musicHandlerRadio.currentSongIndex < (songsList.size() - 1)) {
                    musicHandlerRadio.prepareFilePlaying(musicHandlerRadio.currentSongIndex + 1, true);
                    musicHandlerRadio.currentSongIndex = musicHandlerRadio.currentSongIndex + 1;
                } else {
                    // play first song
                    musicHandlerRadio.prepareFilePlaying(0, true);
                }
            }
    }

    private void setStates(int PlayerState, boolean playWhenReady) {

        switch (PlayerState) {
            case Player.STATE_BUFFERING:
                state = BUFFERING;
                break;
            case Player.STATE_ENDED:
                // The end of a local file moves to the next song; a radio stream ending only sets
                // END.
                state = END;
                if (!RadioFragmentActivity.radioChosen)
                    playNextTrack();
                break;
            case Player.STATE_IDLE:
                state = IDLE;
                break;
            case Player.STATE_READY:
                // READY is split by playWhenReady, so a prepared but paused player reports PAUSED.
                if (playWhenReady)
                    state = PLAYING;
                else
                    state = PAUSED;
                break;
            default:
                // Player states that have no matching code above are reported as ERROR.
                state = ERROR;
        }
    }

    private void sharedprefHasUsedExternal() {
        if (activity == null)
            return;
        if (settingsreal != null && editor != null)
            if (!settingsreal.getBoolean("external", false)) {
                StatisticsHandler statsHandler = new StatisticsHandler(activity);
                statsHandler.statistics("Has used external");
                editor.putBoolean("external", true);
                editor.apply();
            }
    }

    //Restarts the radio stream when a channel is chosen.
    public void changeChannel() {
        // Has no effect unless a radio station is chosen.
        if (!RadioFragmentActivity.radioChosen)
            return;
        // startPlay true makes onPlayerStateChanged resume the new stream even if the user had
        // paused.
        startPlay = true;
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null) {
            // Only a player that is active or has failed is stopped; with no player at all, state
            // is set to ERROR and the radio start is still attempted.
            if (state == PLAYING || state == PAUSED || state == BUFFERING || state == ERROR)
                try {
                    MyService.instance.StopExoplayer();
                } catch (IllegalStateException e) {
                    state = ERROR;
                }
        } else
            state = ERROR;

        startRadioLinkPlayer();
        GLActivity.pressedPause = false;
    }

    //Loads and sorts the songs on the device.
    public void initializeFilePlaying() {
        songsList = new ArrayList<>();
        addAndSortSongs();
    }

    public void initializeFromMain() {
        InitThread initThread = new InitThread();
        initThread.start();
        // startPlay false keeps the prepared stream from being forced to play when it becomes
        // ready.
        startPlay = false;
    }

    //Starting the songs in the list through an index number.
    // Starts the song through a thread, or resumes the player.
    public void prepareFilePlaying(int pos, Boolean bRunThread) {
        startPlay = true;
        // True starts the song at pos through StartFileThread; false only resumes the current
        // player and ignores pos.
        if (bRunThread) {
            StartFileThread initThread = new StartFileThread(pos);
            initThread.start();
        } else {
            MyService.instance.ResumeExoplayer();
        }
    }

    public void setTrackChangedListener() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        // Must be called again after each player rebuild, because a new ExoPlayer has no
        // listeners; InitExoplayer does this.
        if (exoPlayer != null)
            exoPlayer.addListener(this);
    }

    public void closeFocus() {
        if (am != null)
            am.abandonAudioFocus(this);
    }

    //Stops the player and abandons audio focus; returns 1 if the player was stopped.
    public int releasePlayer() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        int RetVal = 0;
        if (exoPlayer != null) {
            // RetVal is 1 only when the player was playing, buffering, paused or in error; idle or
            // ended players are left as they are.
            if (state == PLAYING || state == BUFFERING || state == PAUSED || state == ERROR) {
                RetVal = 1;
                try {
                    MyService.instance.StopExoplayer();
                } catch (IllegalStateException e) {
                    state = ERROR;
                }
            }
            // Focus is abandoned only when a player exists.
            if (am != null)
                //Let go of temporary audio focus
                am.abandonAudioFocus(this);
        }
        return RetVal;
    }

    public void startRadioLinkPlayer() {
        // The thread itself only posts to the main looper, so its release and focus steps run
        // later in the order described in StartRadioThread.
        StartRadioThread startRadioThread = new StartRadioThread();
        startRadioThread.start();
        startPlay = true;
    }
}
