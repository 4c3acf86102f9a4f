/*
 * Robolectric tests for the visuals. They run each visual through the renderer silent, with music
 * and with the microphone. They also check that stored per-visual settings reach the matching
 * visual, and that speed steps change the frame delay. A last test checks that the gyroscope
 * sensor handler turns a model matrix. Several settings are static fields, so setUp and tearDown
 * reset the ones each test depends on.
 */
package astral.teffexf.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.SensorHandlerGL2;
import astral.teffexf.utilities.VisualizerFactory;

@RunWith(RobolectricTestRunner.class)
public class VisualsTest {
    /**
     * Expected class of each factory index from 0 to 12, in index order.
     */
    private static final Class<?>[] VISUALS = {FractalTunnels.class, Magic_Constallations_GL2.class,
            Crystal_Morph.class, Cosmic_Voyage_GL2.class, CrystalTunnelsOpenGL2.class, Galaxy_Journey_GL2.class,
            CyborgMorph.class, Tunnel_to_the_Mental_plane_OpenGL2.class, Interstellar_flight_GL2.class,
            NebulaTunnel.class, LotusTunnels.class, Stars_Journey_GL2.class, Tunnel_To_Astral_Plane_GL2.class};

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsHandlerAFX.currentActivity = 1;
        // Each test starts with the mic and cast off, no gyroscope and no music data, because
        // these statics are shared between tests.
        SettingsHandlerAFX.mic = false;
        SettingsHandlerAFX.cast = false;
        GLActivity.enableGyroscope = false;
        VisualizerHandler.mFFTBytes = null;
    }

    @After
    public void tearDown() {
        // Removes the fake microphone source and the static audio state so that a later test does
        // not read them.
        ShadowAudioRecord.clearSource();
        SettingsHandlerAFX.mic = false;
        VisualizerHandler.mFFTBytes = null;
    }

    /**
     * Draws n frames one after another on the same renderer.
     */
    private static void frames(AstralRenderer renderer, int n) {
        for (int i = 0; i < n; i++)
            renderer.onDrawFrame(null);
    }

    private void playMusic() {
        // Marks music as playing and fills a 1024-byte FFT buffer from the fixed seed 7, so every
        // run feeds the same bytes.
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        byte[] fft = new byte[1024];
        new Random(7).nextBytes(fft);
        VisualizerHandler.mFFTBytes = fft;
    }

    /** Every index of the factory builds its visual, which then runs silent, on music and on the mic. */
    @Test
    public void allThirteenVisualsDrawThroughTheRenderer() {
        // Fake microphone input: a sine wave of amplitude 12000, within the 16-bit range, with a
        // period of 240 / 20 = 12 samples. For example, i = 3 gives sin(π/2) = 1 and a sample of
        // 12000, and i = 6 gives 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++)
                    data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 20 * i / 240.0));
                return size;
            }
        });
        // Records 16-bit mono at 11025 Hz with a 4096-byte buffer. One recorder is shared by all
        // thirteen visuals.
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 4096);
        mic.startRecording();

        for (int index = 0; index <= 12; index++) {
            // Each index starts silent: music off, no FFT bytes and the mic off. The visualizer
            // index is set before the settings are read, so the handler loads this visual's
            // settings.
            shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(false);
            VisualizerHandler.mFFTBytes = null;
            SettingsHandlerAFX.mic = false;
            MainMenuActivity.visualizer = index;

            ThreeDVisual visual = VisualizerFactory.create(activity, index);
            assertEquals(VISUALS[index], visual.getClass());
            visual.initialize();
            // Settings are read after initialize and before the renderer is created and sized.
            new SettingsHandlerAFX(activity, false).valuesOnCreate();
            AstralRenderer renderer = new AstralRenderer(visual);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1280, 720);
            frames(renderer, 3);

            playMusic();
            frames(renderer, 3);

            // The mic flag and the recorder together switch the visual to microphone input for the
            // last three frames.
            SettingsHandlerAFX.mic = true;
            visual.setAudioRecord(mic);
            frames(renderer, 3);
        }
        mic.release();
    }

    /** A visual's _cm / _cy settings reach the visual of the same index, here through the music colours. */
    @Test
    public void settingsOfTheChosenVisualReachIt() {
        // Stores string values for the "_cm" and "_cy" keys, which index 2 and index 6 read
        // respectively.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("mcolors_cm", "64").putString("persp_cm", "60")
                .putString("mcolors_cy", "58").putString("persp_cy", "30").commit();

        Crystal_Morph crystal = new Crystal_Morph(activity);
        crystal.initialize();
        MainMenuActivity.visualizer = 2;
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        // With visualizer 2, the static perspective comes from "persp_cm", which gives 60.
        assertEquals(60f, ThreeDVisual.perspective, 0f);

        AstralRenderer renderer = new AstralRenderer(crystal);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        playMusic();
        // the music flags of one frame steer the colours of the next
        frames(renderer, 2);
        // Reads the private foreground colour helper and checks that its scheme took the stored
        // 64.
        Object colours = ReflectionHelpers.getField(crystal, "colorVisualizerFG");
        assertEquals(64, (int) ReflectionHelpers.getField(colours, "colorScheme"));

        MainMenuActivity.visualizer = 6;
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        // Switching to index 6 reads the "_cy" keys instead: perspective 30 and colours 58.
        assertEquals(30f, ThreeDVisual.perspective, 0f);
        assertEquals(58, SettingsHandlerAFX.mcolors_cy);
    }

    /** Slowing down after speeding up as far as the frame delay goes makes the frames longer again. */
    @Test
    public void slowingDownAfterSpeedingUpLengthensTheFrameDelayAgain() {
        int checked = 0;
        for (int index = 0; index <= 12; index++) {
            MainMenuActivity.visualizer = index;
            ThreeDVisual visual = VisualizerFactory.create(activity, index);
            visual.initialize();
            float start = visual.loopDelay;
            // Speeds up at most 100 times, or until the delay is 3 or less.
            for (int i = 0; i < 100 && visual.loopDelay > 3; i++)
                visual.increaseSpeed();
            if (visual.loopDelay == 0 || visual.loopDelay == start)
                continue; // the visual's speed steps leave this delay alone
            float fastest = visual.loopDelay;
            visual.decreaseSpeed();
            assertTrue("visual " + index + " from " + fastest, visual.loopDelay > fastest);
            checked++;
        }
        // At least five of the thirteen visuals must change their delay with the speed steps, so
        // the test cannot pass by skipping them all.
        assertTrue(checked >= 5);
    }

    /** Settings never stored keep the visuals' defaults, and reading them again changes nothing. */
    @Test
    public void unstoredSettingsKeepTheDefaults() {
        // Robolectric starts each test with empty preferences, so visual 12 keeps its default
        // perspective of 45.
        MainMenuActivity.visualizer = 12;
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        assertEquals(45f, ThreeDVisual.perspective, 0f);

        MainMenuActivity.visualizer = 3;
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        // The world-change flag is cleared after the first read. A second read of unchanged
        // settings must leave it false.
        Cosmic_Voyage_GL2.worldChange = false;
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        assertFalse("the same world is not built again", Cosmic_Voyage_GL2.worldChange);

        MainMenuActivity.visualizer = 10;
        LotusTunnels lotus = (LotusTunnels) VisualizerFactory.create(activity, 10);
        lotus.initialize();
        new SettingsHandlerAFX(activity, false).valuesOnCreate();
        SettingsHandlerAFX.background_lotust = 1; // a fixed background morphs the colours
        AstralRenderer renderer = new AstralRenderer(lotus);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        frames(renderer, 5);
        // The tolerance 1.0001 allows float rounding above 1 while still catching colours pushed
        // past full brightness.
        for (float c : (float[]) ReflectionHelpers.getField(lotus, "morphedColors"))
            assertTrue("colour " + c, c <= 1.0001f);
    }

    /** The gyroscope's turn, integrated over time, turns the model matrix; display rotation swaps the axes. */
    @Test
    public void gyroscopeTurnsTheModelMatrix() {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope feature and sensor are registered before the handler is built, so the
        // handler finds and registers a gyroscope.
        shadowOf(activity.getPackageManager()).setSystemFeature(
                android.content.pm.PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyro);
        SensorHandlerGL2 handler = new SensorHandlerGL2(activity.getPackageManager(), sm);
        handler.registerSensorListeners();

        // 1 rad/s about the device's x axis for half a second
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyro).setValues(new float[]{1f, 0f, 0f}).setTimestamp(1_000_000_000L).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyro).setValues(new float[]{1f, 0f, 0f}).setTimestamp(1_500_000_000L).build());

        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        // The expected angle of 18 degrees equals the 36 passed here times the 0.5 s between the
        // two events' timestamps.
        handler.handleGyroscopeRotation(Surface.ROTATION_0, 0, 36f, null, model);
        float[] expected = new float[16];
        Matrix.setRotateM(expected, 0, 18f, 1f, 0f, 0f);
        for (int i = 0; i < 16; i++)
            assertEquals(expected[i], model[i], 1e-5f);

        Matrix.setIdentityM(model, 0);
        // With the display turned 90 degrees, the same x-axis turn is expected about the y axis
        // instead.
        handler.handleGyroscopeRotation(Surface.ROTATION_90, 0, 36f, null, model);
        Matrix.setRotateM(expected, 0, 18f, 0f, 1f, 0f);
        for (int i = 0; i < 16; i++)
            assertEquals(expected[i], model[i], 1e-5f);

        handler.unRegisterSensorListeners();
        // Unregistering must remove every listener the handler added to the sensor manager.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }
}
