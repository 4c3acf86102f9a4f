/*
 * Hosts a chosen OpenGL ES 2.0 visual on a cast display, with two single-line text views overlaid
 * for artist and title. onCreate marks the app as casting and calls changeVisual with the index
 * that setStartVisual derives from the main menu carousel. changeVisual builds one visual and one
 * AstralRenderer per index the first time that index is shown and keeps them. It gives the visual
 * a fresh SensorHandlerGL2 and, when the mic setting is on, the shared AudioRecord, then rebuilds
 * the overlay. The static ll, sensorHandlerGL2 and choosenVisual let artistChange, gyroChange and
 * other classes act on the current presentation. onStart and onStop resume and pause recording,
 * the music visualizer and the sensor listeners.
 */
package astral.teffexf.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.AstralRenderer;
import astral.teffexf.animations.Cosmic_Voyage_GL2;
import astral.teffexf.animations.CrystalTunnelsOpenGL2;
import astral.teffexf.animations.Crystal_Morph;
import astral.teffexf.animations.CyborgMorph;
import astral.teffexf.animations.FractalTunnels;
import astral.teffexf.animations.GL2VisualAlien;
import astral.teffexf.animations.Galaxy_Journey_GL2;
import astral.teffexf.animations.Interstellar_flight_GL2;
import astral.teffexf.animations.LotusTunnels;
import astral.teffexf.animations.Magic_Constallations_GL2;
import astral.teffexf.animations.NebulaTunnel;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.animations.Stars_Journey_GL2;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.animations.TunnelOrMorph;
import astral.teffexf.animations.Tunnel_To_Astral_Plane_GL2;
import astral.teffexf.animations.Tunnel_to_the_Mental_plane_OpenGL2;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.SensorHandlerGL2;

import com.google.android.gms.cast.CastPresentation;

/**
 * Screen shown on the cast display; renders the chosen visual with an artist/title overlay.
 */

public class FirstScreenPresentation extends CastPresentation {
    /**
     * Context passed in by the caller, used for the GL surface, the visuals, sensor access and
     * starting activities.
     */
    private final Context context;
    private SettingsHandlerAFX settingsHandlerAFX;
    /**
     * Handed to the visual chosen by changeVisual when the mic setting is on; null when the mic
     * was not opened at construction or when startRecording failed in initMic.
     */
    private AudioRecord audioRecord;
    /**
     * Static so gyroChange can reach it; every changeVisual replaces it with a new instance after
     * unregistering the old one's listeners.
     */
    private static SensorHandlerGL2 sensorHandlerGL2;
    /**
     * Overlay holding the two text views; null until the first changeVisual, then rebuilt by each
     * later call.
     */
    static LinearLayout ll;
    /**
     * Index last passed to changeVisual, readable from other classes.
     */
    public static int choosenVisual;

    /**
     * The visual currently rendered, returned by getChoosenTVisual.
     */
    private ThreeDVisual choosenTVisual;
    /**
     * One cached visual per changeVisual index, created on first use and reused on later switches;
     * each pairs with the renderer of the same number, except currentTVisual1, which pairs with
     * renderer.
     */
    private TunnelOrMorph currentTVisual2, currentTVisual3, currentTVisual7, currentTVisual8, currentTVisual10, currentTVisual11, currentTVisual13;
    private GL2VisualAlien currentTVisual1, currentTVisual4, currentTVisual5, currentTVisual6, currentTVisual9, currentTVisual12;
    /**
     * Renderers are also created once per visual and kept, so switching back to a visual reuses
     * both the visual and its renderer.
     */
    private AstralRenderer renderer, renderer2, renderer3, renderer4, renderer5, renderer6, renderer7, renderer8, renderer9, renderer10, renderer11, renderer12, renderer13;

    /**
     * Created in onStart only when musicAllowed is set, and released in onStop.
     */
    private VisualizerHandler visualizerHandler;

    public FirstScreenPresentation(Context serviceContext, Display display) {
        super(serviceContext, display);
        context = serviceContext;
        settingsHandlerAFX = new SettingsHandlerAFX(context, false);
        boolean rectime = true;
        // rectime is always true here, so the microphone is opened exactly when
        // SettingsHandlerAFX.mic is set, whatever adMic holds.
        if ((rectime || MainMenuActivity.adMic) && SettingsHandlerAFX.mic) {
            initMic();
        }
    }

    /**
     * Builds the artist/title overlay as a vertical LinearLayout using the base activity's context
     * rather than the presentation's. The views are then passed to MyService.instance through
     * SetTextViews; if no service instance exists, nothing else sets their text.
     */
    private LinearLayout CreateTextViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // first create a LinearLayout programtically.
        LinearLayout layout = new LinearLayout(MainMenuActivity.g_BaseActivity.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // next add two text views dynamically.
        TextView[] tvr = new TextView[2];

        // Two TextViews: white, 10sp, single line, ending in an ellipsis when too long, each with
        // weight 0.5 so any spare space is shared equally.
        for (int i = 0; i < tvr.length; i++) {
            tvr[i] = new TextView(MainMenuActivity.g_BaseActivity.getContext());
            tvr[i].setText("");
            tvr[i].setTextColor(Color.parseColor("#FFFFFF"));
            tvr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvr[i].setSingleLine(true);
            tvr[i].setEllipsize(TextUtils.TruncateAt.END);
            tvr[i].setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramst.weight = (float) 0.5;
            paramst.gravity = Gravity.CENTER;
            tvr[i].setLayoutParams(paramst);
            layout.addView(tvr[i]);
        }
        // Adds the overlay on top of the current content instead of replacing it; a later
        // setContentView would remove it, which is why changeVisual builds the overlay last.
        addContentView(layout, params);

        // When no service instance exists, the text views stay empty.
        if (MyService.instance != null) {
            MyService.instance.SetTextViews(tvr[0], tvr[1]);
        }
        return layout;
    }

    /**
     * Applies showArtist to the current overlay. INVISIBLE hides the text but keeps its space
     * in the layout. Before changeVisual has built ll, it only logs.
     */
    public static void artistChange() {
        if (ll != null) {
            if (CastRemoteDisplayActivity.showArtist) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.e("artistChange", "LinearLayout ll is null. Check if the view is properly initialized.");
        }
    }

    /**
     * Matches the current sensor handler's listeners to GLActivity.enableGyroscope; it relies on
     * changeVisual having already created sensorHandlerGL2.
     */
    public static void gyroChange() {
        if (GLActivity.enableGyroscope) {
            sensorHandlerGL2.registerSensorListeners();
        } else {
            sensorHandlerGL2.unRegisterSensorListeners();
        }
    }

    private void initMic() {
        // Asks for the smallest buffer the device accepts for 11025 Hz mono 16-bit PCM, then opens
        // the recorder with exactly that size.
        int minSize = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        try {
            // If recording cannot start, the recorder is released and set to null, so visuals
            // receive null and onStart and onStop skip it.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioRecord.release();
            audioRecord = null;
            // The main menu is then launched; FLAG_ACTIVITY_NEW_TASK lets startActivity work from
            // a context that is not an Activity.
            Intent intent = new Intent(context, MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Maps the carousel position in the main menu to a visual index for changeVisual().
    private int setStartVisual() {
        int i = 0;
        // Each carousel slot maps to one visual index; for example slot 3 gives 6, the
        // LotusTunnels case in changeVisual.
        switch (MainMenuActivity.mCurrentCaroueselIndex) {
            case 0:
                i = 10;
                break;
            case 1:
                i = 7;
                break;
            case 2:
                i = 11;
                break;
            case 3:
                i = 6;
                break;
            case 4:
                i = 5;
                break;
            case 5:
                i = 2;
                break;
            case 6:
                i = 4;
                break;
            case 7:
                i = 9;
                break;
            // Slot 8 has no case, so slot 8 and any other unlisted slot leave i at 0, which
            // changeVisual maps to Tunnel_to_the_Mental_plane_OpenGL2.
            case 9:
                i = 1;
                break;
            case 10:
                i = 8;
                break;
            case 11:
                i = 3;
                break;
            case 12:
                i = 12;
                break;
        }

        return i;
    }

    /**
     * Switches the presentation to visual chVisual, from 0 to 12. Every case reuses or creates the
     * visual, initializes it once, and reuses or creates its renderer. It then attaches a new
     * SensorHandlerGL2 and, when the mic is on, the shared recorder. Some cases also force
     * landscape. An index outside 0 to 12 skips all of this per-visual setup.
     */
    public void changeVisual(int chVisual) {
        // A new surface is made on every call and replaces the previous one as content.
        GLSurfaceView surfaceView = new GLSurfaceView(context);
        setContentView(surfaceView);
        // Asks GLSurfaceView to keep the EGL context while paused where the device allows it, so
        // GL resources need not be rebuilt on resume.
        surfaceView.setPreserveEGLContextOnPause(true);
        // The client version and config chooser must be set before setRenderer, which each case
        // calls; GLSurfaceView rejects them afterwards.
        surfaceView.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        boolean rectime;
        choosenVisual = chVisual;
        // Stops the previous handler's listeners before the reference is overwritten below;
        // afterwards they could no longer be reached.
        if (sensorHandlerGL2 != null)
            sensorHandlerGL2.unRegisterSensorListeners();

        switch (chVisual) {
            case 0:
                if (currentTVisual8 == null) {
                    currentTVisual8 = new Tunnel_to_the_Mental_plane_OpenGL2(context);
                }
                // The inited check makes initialize run only once per cached visual across
                // switches.
                if (!currentTVisual8.inited)
                    currentTVisual8.initialize();

                if (renderer8 == null) {
                    renderer8 = new AstralRenderer(currentTVisual8);
                }
                surfaceView.setRenderer(renderer8);

                // A fresh handler per switch; gyroChange at the end decides whether its listeners
                // get registered.
                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual8.setSensorHandlerGL2(sensorHandlerGL2);

                // rectime is always true, so only SettingsHandlerAFX.mic decides whether the
                // visual receives the recorder, which may be null.
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual8.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual8;
                break;
            case 1:
                if (currentTVisual4 == null) {
                    currentTVisual4 = new Galaxy_Journey_GL2(context);
                }
                if (!currentTVisual4.inited)
                    currentTVisual4.initialize();
                if (renderer4 == null) {
                    renderer4 = new AstralRenderer(currentTVisual4);
                }
                surfaceView.setRenderer(renderer4);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual4.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual4.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual4;
                break;
            case 2:
                if (currentTVisual1 == null) {
                    currentTVisual1 = new CrystalTunnelsOpenGL2(context);
                }
                if (!currentTVisual1.inited) {
                    currentTVisual1.initialize();
                }
                if (renderer == null) {
                    renderer = new AstralRenderer(currentTVisual1);
                }
                surfaceView.setRenderer(renderer);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual1.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual1.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual1;
                break;
            case 3:
                if (currentTVisual2 == null) {
                    currentTVisual2 = new Crystal_Morph(context);
                }
                if (!currentTVisual2.inited) {
                    currentTVisual2.initialize();
                }
                if (renderer2 == null) {
                    renderer2 = new AstralRenderer(currentTVisual2);
                }
                surfaceView.setRenderer(renderer2);
                // This visual is told to stay in landscape, as are those in cases 5, 8, 9 and 11.
                currentTVisual2.setAlwaysLandscape(true);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual2.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual2.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual2;
                break;
            case 4:
                if (currentTVisual3 == null) {
                    currentTVisual3 = new FractalTunnels(context);
                }
                if (!currentTVisual3.inited) {
                    currentTVisual3.initialize();
                }
                if (renderer3 == null) {
                    renderer3 = new AstralRenderer(currentTVisual3);
                }
                surfaceView.setRenderer(renderer3);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual3.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual3.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual3;
                break;
            case 5:
                if (currentTVisual9 == null) {
                    currentTVisual9 = new Interstellar_flight_GL2(context);
                }
                if (!currentTVisual9.inited) {
                    currentTVisual9.initialize();
                }
                if (renderer9 == null) {
                    renderer9 = new AstralRenderer(currentTVisual9);
                }
                surfaceView.setRenderer(renderer9);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual9.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual9.setAudioRecord(audioRecord);
                    }
                }

                currentTVisual9.setAlwaysLandscape(true);
                choosenTVisual = currentTVisual9;
                break;
            case 6:
                if (currentTVisual7 == null) {
                    currentTVisual7 = new LotusTunnels(context);
                }
                if (!currentTVisual7.inited) {
                    currentTVisual7.initialize();
                }
                if (renderer7 == null) {
                    renderer7 = new AstralRenderer(currentTVisual7);
                }
                surfaceView.setRenderer(renderer7);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual7.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual7.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual7;
                break;
            case 7:
                if (currentTVisual5 == null) {
                    currentTVisual5 = new Cosmic_Voyage_GL2(context);
                }
                if (!currentTVisual5.inited) {
                    currentTVisual5.initialize();
                }
                if (renderer5 == null) {
                    renderer5 = new AstralRenderer(currentTVisual5);
                }
                surfaceView.setRenderer(renderer5);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual5.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual5.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual5;
                break;
            case 8:
                if (currentTVisual10 == null) {
                    currentTVisual10 = new NebulaTunnel(context);
                }
                if (!currentTVisual10.inited) {
                    currentTVisual10.initialize();
                }
                if (renderer10 == null) {
                    renderer10 = new AstralRenderer(currentTVisual10);
                }
                surfaceView.setRenderer(renderer10);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual10.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual10.setAudioRecord(audioRecord);
                    }
                }
                currentTVisual10.setAlwaysLandscape(true);
                choosenTVisual = currentTVisual10;
                break;
            case 9:
                if (currentTVisual6 == null) {
                    currentTVisual6 = new Magic_Constallations_GL2(context);
                }
                if (!currentTVisual6.inited) {
                    currentTVisual6.initialize();
                }
                if (renderer6 == null) {
                    renderer6 = new AstralRenderer(currentTVisual6);
                }
                surfaceView.setRenderer(renderer6);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual6.setSensorHandlerGL2(sensorHandlerGL2);
                currentTVisual6.setAlwaysLandscape(true);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual6.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual6;
                break;
            case 10:
                if (currentTVisual11 == null) {
                    currentTVisual11 = new Tunnel_To_Astral_Plane_GL2(context);
                }
                if (!currentTVisual11.inited) {
                    currentTVisual11.initialize();
                }
                if (renderer11 == null) {
                    renderer11 = new AstralRenderer(currentTVisual11);
                }
                surfaceView.setRenderer(renderer11);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual11.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual11.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual11;
                break;
            case 11:
                if (currentTVisual13 == null) {
                    currentTVisual13 = new CyborgMorph(context);
                }
                if (!currentTVisual13.inited) {
                    currentTVisual13.initialize();
                }
                if (renderer13 == null) {
                    renderer13 = new AstralRenderer(currentTVisual13);
                }
                surfaceView.setRenderer(renderer13);
                currentTVisual13.setAlwaysLandscape(true);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual13.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual13.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual13;
                break;
            case 12:
                if (currentTVisual12 == null) {
                    currentTVisual12 = new Stars_Journey_GL2(context);
                }
                if (!currentTVisual12.inited) {
                    currentTVisual12.initialize();
                }
                if (renderer12 == null) {
                    renderer12 = new AstralRenderer(currentTVisual12);
                }
                surfaceView.setRenderer(renderer12);

                sensorHandlerGL2 = new SensorHandlerGL2(context.getPackageManager(), (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
                currentTVisual12.setSensorHandlerGL2(sensorHandlerGL2);
                rectime = true;
                if ((rectime || MainMenuActivity.adMic)) {
                    if (SettingsHandlerAFX.mic) {
                        currentTVisual12.setAudioRecord(audioRecord);
                    }
                }
                choosenTVisual = currentTVisual12;
                break;
            default:
                break;
        }
        settingsHandlerAFX.valuesOnCreate();
        setContentView(surfaceView);

        // Registers the new handler's listeners only when gyroscope use is enabled.
        gyroChange();
        // Must come after setContentView; ll now points at the new overlay, so artistChange
        // applies showArtist to it.
        ll = CreateTextViews();
        artistChange();
    }

    /**
     * Null until changeVisual has handled an index from 0 to 12.
     */
    public ThreeDVisual getChoosenTVisual() {
        return choosenTVisual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks casting as active in the shared settings before the first visual is shown.
        SettingsHandlerAFX.cast = true;
        // The first visual follows the main menu carousel position, as mapped by setStartVisual.
        changeVisual(setStartVisual());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the base activity is not the cast remote screen, Back opens
        // CastRemoteDisplayActivity and the key is consumed. When it already is that screen,
        // DestroyActivity is called and default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainMenuActivity.g_BaseActivity.getClass() != CastRemoteDisplayActivity.class) {
                // Posted so the activity is started after this key callback returns, with
                // MyService.activityChanging set just before the start.
                new Handler().post(() ->
                {
                    Intent intent = new Intent((Context) MainMenuActivity.g_BaseActivity, CastRemoteDisplayActivity.class);
                    MyService.activityChanging = true;
                    ((Context) MainMenuActivity.g_BaseActivity).startActivity(intent);
                });
            } else {
                new CastRemoteDisplayActivity().DestroyActivity();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts capture only if the recorder was set up and is not already running; the
        // constructor already started it, so the first onStart leaves it alone.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.startRecording();
        }
        // A new VisualizerHandler is bound to the current base activity on each start.
        if (SettingsHandlerAFX.musicAllowed)
            visualizerHandler = new VisualizerHandler((Activity) MainMenuActivity.g_BaseActivity);
    }

    @Override
    protected void onStop() {
        // Stops visualization, microphone capture and sensor input while the presentation is not
        // visible; the recorder is stopped but kept, so onStart can restart it.
        if (visualizerHandler != null) {
            visualizerHandler.release();
        }
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        super.onStop();
        if (sensorHandlerGL2 != null)
            sensorHandlerGL2.unRegisterSensorListeners();
    }
}
