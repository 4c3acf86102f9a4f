/*
 * Runs the chosen visual full screen under a button overlay that a touch toggles and a 5-second
 * timer hides. onCreate builds the visual, its settings, the microphone and, for paid users, the
 * music. Every onStart builds a fresh GLSurfaceView, renderer and overlay and rewires the buttons.
 * onResume initializes the visual, resumes requested music and arms the hide timer and the
 * sensors, and the later lifecycle callbacks undo these steps. MyService.activityChanging marks a
 * move to another screen of the app, so onPause pauses the music only when the app itself is left.
 */
package astral.teffexf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import astral.teffexf.PermissionHandler;
import astral.teffexf.PromoterFromPlayer;
import astral.teffexf.R;
import astral.teffexf.animations.AstralRenderer;
import astral.teffexf.animations.GL2VisualAlien;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.animations.TunnelOrMorph;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.IBaseActivity;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.RandomLibrary;
import astral.teffexf.utilities.SensorHandlerGL2;
import astral.teffexf.utilities.VisualizerFactory;

import java.util.Random;

/**
 * Full-screen host for the current visual, with a control overlay that hides itself 5 seconds
 * after the last interaction. Music controls act on MainMenuActivity.musicHandlerRadio and
 * behave differently for paid and unpaid users.
 */
public class GLActivity extends AppCompatActivity implements View.OnKeyListener,
        View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener, IBaseActivity {

    private static boolean istouched = true;
    /**
     * Read in onResume: true registers the sensor listeners and false unregisters them.
     */
    public static boolean enableGyroscope = false;
    /**
     * Only pause requests set pressedPause to true; play, Next and Previous requests clear it.
     */
    public static boolean pressedPause = false;
    public static boolean newFile = false;
    private View secondLayerView;
    private static int currentFullvAd;
    /**
     * Counts exits through toMenu and the back key. Being static, the count carries over to new
     * instances of this activity, and every second exit sets MainMenuActivity.showCommercial.
     */
    static int starts= 0;

    /**
     * Starts true until the first initializeMusic call has loaded the songs.
     */
    public static boolean recentlyPaid = true;


    /**
     * Static, and chooseGL replaces both on every onStart, so they refer to the latest surface and
     * renderer.
     */
    public static GLSurfaceView glSurfaceView;
    public static AstralRenderer renderer;
    /**
     * Static play button. setListeners rebinds it to the overlay inflated in the latest onStart,
     * and several paths switch its icon between btn_play and btn_pause.
     */
    public static ImageButton imgBtnPlay;
    private ImageButton imgBtnNext;
    private ImageButton imgBtnMinus;
    private ImageButton imgBtnPlus;
    private ImageButton imgBtnPrev;
    private ImageButton imgBtnPlist;
    private ImageButton imgBtnBack;
    private ImageButton imgBtnSettings;
    /**
     * Created on the main thread together with the activity, so the hide runnable it posts changes
     * views on the UI thread.
     */
    private Handler mHandler = new Handler();
    private SensorHandlerGL2 sensorHandler = null;
    Random rand;
    /**
     * Set true when playback is requested and false on a pause; onResume resumes a paused player
     * only while it is true.
     */
    public static boolean restartMusic = false;
    /**
     * Tells whether the promoter was opened from Play rather than from Next, Previous or Playlist.
     * After the permission grant it chooses between playOrPause and play.
     */
    public boolean playButtonPressed = false;

    final int installedAndroid = android.os.Build.VERSION.SDK_INT;

    /**
     * Starting at 4 means the first promoter cannot get index 4.
     */
    private static int oldFullvAd = 4; // the next ad is always chosen different from this one
    SettingsHandlerAFX settingsHandler;

    // Inapp purchases
    public InappHandler inappHandlerG;
    SharedPreferences settings;
    public PermissionHandler permissionHandler;

    protected PowerManager.WakeLock mWakeLock;

    // The visual shown here, its microphone input and the music FFT source
    ThreeDVisual currentTVisual;
    private AudioRecord audioRecord;
    private VisualizerHandler visualizerHandler;

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered as the shared base activity; the player builds on this context.
        MainMenuActivity.g_BaseActivity = this;

        rand = new Random(System.currentTimeMillis());

        permissionHandler = new PermissionHandler(this,false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Remove notification bar

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the visual runs.
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        // Held while the player is started: onStop releases it and onStart takes it again.
        this.mWakeLock.setReferenceCounted(false);
        // onStart runs right after onCreate and acquires again. Because the lock is not reference
        // counted, one release undoes both acquires.
        this.mWakeLock.acquire();

        // The visual has to exist before the settings handler below and before chooseGL hands it
        // to the renderer in onStart.
        currentTVisual = VisualizerFactory.create(this, MainMenuActivity.visualizer);

        // Code 1 loads the settings of the visual chosen by MainMenuActivity.visualizer; after the
        // visual is made, whose constructor sets its defaults.
        SettingsHandlerAFX.cast = false;
        SettingsHandlerAFX.currentActivity = 1;
        settingsHandler = new SettingsHandlerAFX(this, false);

        settingsHandler.valuesOnCreate();

        // The mic opens only after valuesOnCreate has loaded SettingsHandlerAFX.mic. If recording
        // fails to start, audioRecord is null and the visual receives null.
        if (SettingsHandlerAFX.mic) {
            initMic();
            currentTVisual.setAudioRecord(audioRecord);
        }

        // Only unpaid users get the purchase handler, and onActivityResult forwards results to it
        // only in that case.
        if (!MainMenuActivity.paid){
            inappHandlerG = new InappHandler(this);
        }

        if (MainMenuActivity.paid) { // prepare music handler only if the user has paid

            // From Android M on, permissions are asked for at run time, so the music is not loaded
            // here. onRequestPermissionsResult calls initializeMusic when request 200 returns both
            // permissions granted. Older versions load the music at once.
            if (installedAndroid >= Build.VERSION_CODES.M){
                permissionHandler.checkPermissions();
            } else {
                initializeMusic();
            }
            recentlyPaid = false; // music handler touch is not needed again this session
        }

        // The service builds the player and keeps it playing between screens.
        startService(new Intent(this, MyService.class));

    }

    /**
     * Records mono 16-bit PCM at 11025 Hz for the visual, as the cast presentation does.
     */
    private void initMic() {
        // The buffer is the smallest size the platform reports for this rate and format.
        int minSize = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        // startRecording throws IllegalStateException if the recorder did not initialize. The
        // catch releases the recorder and nulls the field, so onStart, onStop and onDestroy skip
        // the mic.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Integer division by 10 maps the random draw onto a small index; for example, 37 gives 3. A
     * result equal to chooserCompare is drawn again through recursion, so two promoters in a row
     * never share an index.
     */
    private int getChooser(int chooserCompare){
        int chooserX = RandomLibrary.Intervall(rand,0,50)/10;
        if (chooserX != chooserCompare){
            return chooserX;
        } else {
            return getChooser(chooserCompare);
        }
    }

    /**
     * Play button for unpaid users: a pause happens directly, but any start request opens the
     * promoter dialog instead of playing, and playButtonPressed records that the request came from
     * Play.
     */
    void fullvOrPause(){
        if(MusicHandlerRadio.state == MusicHandlerRadio.PLAYING) {
            ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
            restartMusic = false;
            pressedPause = true;// pause requested
            imgBtnPlay.setImageResource(R.drawable.btn_play);

        } else {
            playButtonPressed = true;
            showPlayerFullv();
        }
    }

    /**
     * The unpaid path starts the player only with an active network. On the paid path a paused
     * song resumes where it stopped; with nothing loaded the current song starts.
     */
    public void playOrPause(){
        if(MusicHandlerRadio.state == MusicHandlerRadio.PLAYING) {
            ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
            restartMusic = false;
            pressedPause = true;// pause requested
            imgBtnPlay.setImageResource(R.drawable.btn_play);

        } else {
            if(!MainMenuActivity.paid){
                if(isNetworkAvailable(this)){
                    if(MusicHandlerRadio.state != MusicHandlerRadio.PLAYING) MyService.instance.ResumeExoplayer(); // play just to able to pause
                    restartMusic = true;
                    pressedPause = false;// play requested
                } else{
                    Toast.makeText(this,R.string.noconnection, Toast.LENGTH_LONG).show();
                }
            }else{
                restartMusic = true;
                pressedPause = false;
                // The second argument is false only for a paused song, which resumes where it
                // stopped. Any other state starts the song at the current index.
                MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex,
                        MusicHandlerRadio.state != MusicHandlerRadio.PAUSED);
            }
            imgBtnPlay.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Starts unpaid playback without the promoter and is used after the permission grant. It needs
     * an active network and an existing player; with no network it only shows the no-connection
     * toast.
     */
    public void play(){
        if(isNetworkAvailable(this)){
            if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null) {
                if(MusicHandlerRadio.state != MusicHandlerRadio.PLAYING) MyService.instance.ResumeExoplayer(); // play just to able to pause
                restartMusic = true;
                imgBtnPlay.setImageResource(R.drawable.btn_pause);
                pressedPause = false;// play requested
            }

        }else{
            Toast.makeText(this,R.string.noconnection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that counts as unavailable,
     * the same as a network that is not connected.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setListeners() {

        // chooseGL inflates a new overlay on every start, so the buttons and their listeners have
        // to be looked up again on it.
        imgBtnPlay = (ImageButton) findViewById(R.id.imgBtnPlay);
        imgBtnNext = (ImageButton) findViewById(R.id.imgBtnNext);
        imgBtnPrev = (ImageButton) findViewById(R.id.imgBtnPrev);
        imgBtnMinus = (ImageButton) findViewById(R.id.imgBtnMinus);
        imgBtnPlus = (ImageButton) findViewById(R.id.imgBtnPlus);
        imgBtnPlist = (ImageButton) findViewById(R.id.imgBtnPlist);
        imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
        imgBtnSettings.setImageResource(R.drawable.ic_settings);
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        // The icon starts as the layout defines it and switches to pause only if music is already
        // playing.
        if (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING) imgBtnPlay.setImageResource(R.drawable.btn_pause);

        // ---- Play/Pause button -----
        imgBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For paid users, playOrPause runs only when the player, the handler and the song
                // list all exist and the list is not empty; a missing one shows the toast. Unpaid
                // users need only the player.
                if(MainMenuActivity.paid) {

                    if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && MainMenuActivity.musicHandlerRadio != null && MusicHandlerRadio.songsList != null) {
                        if (MusicHandlerRadio.songsList.size() != 0 && ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null) {
                            playOrPause();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No music files in sdcard", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null){
                        fullvOrPause();
                    }
                }

                // Any press shows the overlay and restarts its 5-second hide timer.
                setLayout();



            }
        });

        // ---- Next Button -----
        imgBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(MainMenuActivity.paid) {

                    // A missing handler or list does nothing here; only an empty list shows the
                    // toast.
                    if (MainMenuActivity.musicHandlerRadio != null && MusicHandlerRadio.songsList != null) {
                        if (MusicHandlerRadio.songsList.size() != 0) {

                            // From the last song, Next wraps to index 0.
                            pressedPause = false;

                            if (MainMenuActivity.musicHandlerRadio.currentSongIndex < (MusicHandlerRadio.songsList.size() - 1)) {

                                MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex + 1,true);

                            } else {

                                MainMenuActivity.musicHandlerRadio.prepareFilePlaying(0,true);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "No music files in sdcard", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else{
                    // Unpaid users cannot skip songs: Next opens the promoter with
                    // playButtonPressed set to false.
                    playButtonPressed = false;
                    showPlayerFullv();
                }

                setLayout();
            }
        });

        // ---- Previous Button -----
        imgBtnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(MainMenuActivity.paid) {

                    if (MainMenuActivity.musicHandlerRadio != null && MusicHandlerRadio.songsList != null) {

                        if (MusicHandlerRadio.songsList.size() != 0) {

                            pressedPause = false;

                            if (MainMenuActivity.musicHandlerRadio.currentSongIndex > 0) {

                                MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex - 1, true);
                            } else {
                                // play last song if current index is the first in the list - carousel
                                MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MusicHandlerRadio.songsList.size() - 1, true);
                                imgBtnPlay.setImageResource(R.drawable.btn_pause);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "No music files in sdcard", Toast.LENGTH_SHORT).show();
                        }
                    }

                }else{
                    playButtonPressed = false;
                    showPlayerFullv();
                }

                setLayout();

            }
        });

        // ---- Playlist button -----
        imgBtnPlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hide timer is cancelled and not rearmed here; onResume posts a new hide when
                // the user returns.
                mHandler.removeCallbacks(mUpdateLayoutVisibility); // remove updates from ui thread

                if(MainMenuActivity.paid) {

                    if (MainMenuActivity.musicHandlerRadio != null && MusicHandlerRadio.songsList != null) {
                        if (MusicHandlerRadio.songsList.size() != 0) {
                            Intent i = new Intent(getApplicationContext(), PlayListActivity.class);
                            // Marked as in-app navigation so that onPause keeps the music playing.
                            // On return only the result code is checked, not the request code 999.
                            MyService.activityChanging = true;
                            startActivityForResult(i, 999);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "No music files in sdcard", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    playButtonPressed = false;
                    showPlayerFullv();
                }
            }
        });

        // ---- Back button -----
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toMenu();
            }
        });

        // ---- Plus Button -----
        imgBtnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLayout();

                if (currentTVisual!=null) currentTVisual.increaseSpeed();
            }
        });

        // ---- Minus Button -----
        imgBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLayout();

                if (currentTVisual!=null) currentTVisual.decreaseSpeed();
            }
        });

        // ---- Settings button -----
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });


    }

    /**
     * Loads the device's songs into the shared handler, creating the handler if the menu has not.
     */
    public void initializeMusic(){
        if (MainMenuActivity.musicHandlerRadio == null){
            MainMenuActivity.musicHandlerRadio = MusicHandlerRadio.getMusicHandlerRadio(this);
        }
        MainMenuActivity.musicHandlerRadio.initializeFilePlaying();
        recentlyPaid = false;
    }

    private void showPlayerFullv() {

        // The chosen index is stored as oldFullvAd, so the next call excludes it.
        currentFullvAd = getChooser(oldFullvAd);

        oldFullvAd = currentFullvAd;

        PromoterFromPlayer newFragment = new PromoterFromPlayer();
        newFragment.setCurrentAd(currentFullvAd);
        newFragment.setActivity(this);
        newFragment.show(getSupportFragmentManager(), "playpromoter");
        MainMenuActivity.showingFullDialog = true;
    }

    @Override
    protected void onRestart() { // called after stop


        super.onRestart();
    }

    @Override
    protected void onStart() { // called after restart

        super.onStart();

        // Takes back the lock that onStop released.
        mWakeLock.acquire();
        // The microphone that onStop stopped records again.
        if (audioRecord != null) audioRecord.startRecording();

        // Runs on every start, both after onCreate and after each return from onStop.
        work();

        // The music visualizer is created only when music is allowed. onStop releases it.
        if (SettingsHandlerAFX.musicAllowed)
            visualizerHandler = new VisualizerHandler(this);

    }

    private void work() {

        chooseGL();

        setListeners();

    }

    private void chooseGL(){
        // Every visual gets an OpenGL ES 2 context and RGBA 8888 with a 16-bit depth buffer
        // and no stencil.
        SettingsHandlerAFX.cast = false;
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);
        // Asks GLSurfaceView to keep the EGL context across pauses, so that where the device
        // allows it, textures loaded in surfaceCreated survive a pause.
        glSurfaceView.setPreserveEGLContextOnPause(true);

        // Listener for touching
        glSurfaceView.setOnTouchListener(this);

        // Listener for back button
        glSurfaceView.setOnKeyListener(this);

        // Each rebuilt renderer gets the same visual instance, so state the visual built earlier
        // carries over to the new surface.
        renderer = new AstralRenderer(currentTVisual);
        glSurfaceView.setEGLConfigChooser(8 , 8 , 8 , 8 , 16, 0);
        glSurfaceView.setRenderer(renderer);

        // We can now start drawing...
        setContentView(glSurfaceView);

        // Add the control overlay, hidden at first
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        secondLayerView = LayoutInflater.from(this).inflate(R.layout.gl_layout, null, false);
        // The overlay lies over the GL surface and starts out GONE; taps on the surface toggle it
        // through onTouch.
        addContentView(secondLayerView, lp);
        secondLayerView.setVisibility(View.GONE);

        // Every visual gets a sensor handler. Registration itself happens in
        // onResume and depends on enableGyroscope.
        sensorHandler = new SensorHandlerGL2(getPackageManager(),(SensorManager)getSystemService(SENSOR_SERVICE));
        // Only these two visual types receive the sensor handler here.
        if (currentTVisual instanceof GL2VisualAlien) ((GL2VisualAlien) currentTVisual).setSensorHandlerGL2(sensorHandler);
        else if (currentTVisual instanceof TunnelOrMorph) ((TunnelOrMorph) currentTVisual).setSensorHandlerGL2(sensorHandler);
    }

    public void goToSettings(){

        Intent goSettings = new Intent(this,ExtraSettings.class);
        // Marked as in-app navigation, so onPause does not pause the music.
        MyService.activityChanging = true;
        startActivity(goSettings);
    }

    @Override
    protected void onStop() {
        // Released here and rebuilt in onStart when music is allowed, so a stopped activity holds
        // no visualizer.
        if (visualizerHandler != null) {
            visualizerHandler.release();
            visualizerHandler = null;
        }

        // Nothing is shown or heard in the background: the screen may dim and the mic stops.
        mWakeLock.release();
        // Stopped but not released, so onStart can call startRecording on the same recorder.
        if (audioRecord != null) audioRecord.stop();

        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Media player
        if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null && !MyService.activityChanging) {
            // restartMusic is left untouched, so music paused here restarts in onResume. Moving to
            // another screen of the app keeps the music playing.
            if (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING)
            {
                ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer(); // pause music when leaving the app
                imgBtnPlay.setImageResource(R.drawable.btn_play); // change button image to play
            }
        }

        // yield to other threads
        Thread.yield();

        // unregister sensor listeners
        if(sensorHandler!=null){
            // Sensors are unregistered on every pause; onResume registers them again only if
            // enableGyroscope is set.
            sensorHandler.unRegisterSensorListeners();
        }


    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reclaimed on each resume because another screen may have replaced g_BaseActivity.
        // Clearing activityChanging means the next pause counts as leaving the app unless a
        // navigation sets the flag again.
        MainMenuActivity.g_BaseActivity = this;
        MyService.activityChanging = false;

        // Media player
        if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null && restartMusic== true) {

            // Only a PAUSED player is resumed. restartMusic stays true, so later resumes repeat
            // this check.
            if(MusicHandlerRadio.state == MusicHandlerRadio.PAUSED) MyService.instance.ResumeExoplayer(); // play just to able to pause

            imgBtnPlay.setImageResource(R.drawable.btn_pause);
        }

        // yield to other threads
        Thread.yield();

        // Visuals
        if (currentTVisual!=null) {
            // The inited flag limits initialize to once per visual instance, even though onResume
            // runs many times.
            if (!currentTVisual.inited) {
                currentTVisual.initialize();
            }
            // put visual in renderer in case destroyed
            renderer.setCurrentVisual(currentTVisual);
        }

        // remove pending layout callbacks
        mHandler.removeCallbacks(mUpdateLayoutVisibility);

        // Whatever the overlay's state, it hides 5 seconds after the resume.
        mHandler.postDelayed(mUpdateLayoutVisibility, 5000);

        // register sensor listeners
        if(sensorHandler!=null) {
            if (enableGyroscope) sensorHandler.registerSensorListeners();
            else sensorHandler.unRegisterSensorListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(sensorHandler!=null){
            sensorHandler.unRegisterSensorListeners();
            sensorHandler = null;
        }

        // The recorder is released only here; onStop only stops it.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }

        // Not reference counted, so this is harmless after onStop's release.
        mWakeLock.release();
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 999 starts the picked song; other results go on to the purchase handler
        // check.
        if(resultCode == 999){

            // get song index value from intent and start playing
            MainMenuActivity.musicHandlerRadio.currentSongIndex = data.getExtras().getInt("songIndex");

            // play selected song
            imgBtnPlay.setImageResource(R.drawable.btn_pause);
            restartMusic = true;
            MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex,true);

        }

        // pass a possible inapp request to the handler
        if(!MainMenuActivity.paid && inappHandlerG != null) inappHandlerG.onActivityResult(requestCode, resultCode, data);
    }

    public void toMenu(){
        MainMenuActivity.showingFullDialog = true;

        // Odd counts (1, 3 and so on) set showCommercial, which happens on every second exit.
        // starts increases after the menu activity has been started.
        if(starts%2==1){
            MainMenuActivity.showCommercial = true;
        }

        mHandler.removeCallbacks(mUpdateLayoutVisibility);
        Intent glIntent = new Intent(this,MainMenuActivity.class);
        MyService.activityChanging = true;
        startActivity(glIntent);
        starts++;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Keys are not consumed, so the back key reaches onKeyDown.
        return false;
    }

    private void setLayout(){

        if (secondLayerView!=null){
            secondLayerView.setVisibility(View.VISIBLE);
        }
        if(mHandler!=null && mUpdateLayoutVisibility!=null) {
            mHandler.removeCallbacks(mUpdateLayoutVisibility);
            mHandler.postDelayed(mUpdateLayoutVisibility, 5000);
        }
    }

    private Runnable mUpdateLayoutVisibility = new Runnable(){


        @Override
        public void run() {

            secondLayerView.setVisibility(View.GONE);
        }

    };

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_MASK strips the pointer index, so a second finger gives ACTION_POINTER_DOWN and
        // does not toggle the overlay. All other actions are ignored but still consumed, because
        // the method returns true.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:

                // Removing pending hides first leaves at most one pending: showing the overlay
                // arms a fresh 5-second hide, and hiding it leaves none.
                mHandler.removeCallbacks(mUpdateLayoutVisibility);

                if(secondLayerView.getVisibility()==View.GONE){
                    secondLayerView.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mUpdateLayoutVisibility, 5000);
                } else {
                    secondLayerView.setVisibility(View.GONE);
                }
                break;


        }

        return true;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back counts as an exit, like toMenu, and as in-app navigation, so onPause keeps the
        // music; super then handles the key as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {

            if(starts%2==1){
                MainMenuActivity.showCommercial = true;
            }
            starts++;
            MyService.activityChanging = true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                boolean ck1 = false;
                boolean ck2 = false;
                // an interrupted request delivers empty results
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ck1 = true;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        ck2 = true;
                    }
                }
                // Music loads only when both requested permissions were granted; a single denial
                // leaves everything as it was.
                if (ck1 && ck2){
                    initializeMusic();
                    // the output-mix capture that onStart could not make before the grant
                    if (visualizerHandler != null)
                        visualizerHandler.release();
                    if (SettingsHandlerAFX.musicAllowed)
                        visualizerHandler = new VisualizerHandler(this);
                    // Unpaid users get what they asked for: a promoter opened from Play retries
                    // playOrPause, and every other case calls play.
                    if(!MainMenuActivity.paid) {
                        if(playButtonPressed && ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null){
                            playOrPause();
                        }else{
                            play();
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }


}
