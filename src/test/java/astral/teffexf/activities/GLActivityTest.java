/*
 * Drives GLActivity, the screen that renders a visual, under Robolectric. The tests cover how it
 * picks the visual and its stored settings, the speed and playlist buttons, the paid controls and
 * their upsell, the tap overlay, the gyroscope and microphone, the wake lock across pause and
 * resume, and radio playback from a fresh launch. State is shared through static fields of
 * MainMenuActivity, GLActivity, SettingsHandlerAFX and ExoPlayerHandler. setUp resets the fields
 * the tests read, and tearDown clears the flags a test may raise.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import astral.teffexf.PromoterFromPlayer;
import astral.teffexf.R;
import astral.teffexf.animations.LotusTunnels;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.audio.FakeMediaStore;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.radio.StationStandIn;
import astral.teffexf.utilities.MyService;

@RunWith(RobolectricTestRunner.class)
public class GLActivityTest {

    @Before
    public void setUp() throws Exception {
        // Two rows are put in FakeMediaStore and the media and record permissions are granted, so
        // music start-up finds songs without asking.
        FakeMediaStore.install(2000, new Object[]{21L, "Dawn", "Alpha"}, new Object[]{22L, "Dusk", "Beta"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // The handler, visual index, mic and gyroscope switches are static, so values left by an
        // earlier test are reset here.
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.visualizer = 0;
        SettingsHandlerAFX.mic = false;
        GLActivity.enableGyroscope = false;
    }

    @After
    public void tearDown() {
        FakeMediaStore.releasePlayer();
        // paid and pressedPause are static; a test that raises them would otherwise change which
        // controls the next test finds unlocked.
        MainMenuActivity.paid = false;
        GLActivity.pressedPause = false;
    }

    private static float zspeed() {
        // zspeed is a private static field, so it is read by reflection and unboxed to float.
        return ReflectionHelpers.getStaticField(SettingsHandlerAFX.class, "zspeed");
    }

    @Test
    public void theVisualTakesItsStoredSettings() {
        MainMenuActivity.visualizer = 2; // Crystal Morph, whose constructor sets perspective 45
        // commit writes the value before the screen is built. The stored 60 must win over the 45
        // set by the constructor.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("persp_cm", "60").commit();
        Robolectric.buildActivity(GLActivity.class).setup();
        assertEquals(60f, ThreeDVisual.perspective, 0f);
    }

    @Test
    public void opensFromHomeOnTheChosenVisualDrawsAndTakesSpeedAndPlaylistResult() {
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.rvHome);
        // The play button of the card at adapter position 3 starts GLActivity; the later check
        // that visualizer is 10 shows this card carries carousel index 10.
        cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.itemPlay).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GLActivity.class.getName(), intent.getComponent().getClassName());

        MainMenuActivity.paid = true; // the playlist is a paid control
        // The very intent started by the home screen is passed on, so whatever it carries reaches
        // GLActivity.
        GLActivity gl = Robolectric.buildActivity(GLActivity.class, intent).setup().get();
        assertEquals(10, MainMenuActivity.visualizer);
        assertTrue(gl.currentTVisual instanceof LotusTunnels);
        assertTrue(gl.currentTVisual.inited);
        // After setup g_BaseActivity is this player, so code that takes the host context from it
        // reaches this screen.
        assertEquals(gl, MainMenuActivity.g_BaseActivity);

        // The static renderer is driven by hand with null GL objects, and one frame is drawn
        // before the speed buttons are pressed.
        GLActivity.renderer.onSurfaceCreated(null, null);
        GLActivity.renderer.onSurfaceChanged(null, 480, 800);
        GLActivity.renderer.onDrawFrame(null);

        // Plus must raise zspeed, and minus must lower it from the raised value; only the
        // direction is checked, not the step.
        float speed = zspeed();
        gl.findViewById(R.id.imgBtnPlus).performClick();
        float faster = zspeed();
        assertTrue(faster > speed);
        gl.findViewById(R.id.imgBtnMinus).performClick();
        assertTrue(zspeed() < faster);

        gl.findViewById(R.id.imgBtnPlist).performClick();
        // The playlist opens PlayListActivity for a result with request code 999. The reply with
        // songIndex 1 must become the current song index and set restartMusic.
        ShadowActivity.IntentForResult list = shadowOf(gl).getNextStartedActivityForResult();
        assertEquals(PlayListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(999, list.requestCode);
        shadowOf(gl).receiveResult(list.intent, 999, new Intent().putExtra("songIndex", 1));
        assertEquals(1, MainMenuActivity.musicHandlerRadio.currentSongIndex);
        assertTrue(GLActivity.restartMusic);
    }

    @Test
    public void unpaidNextAndPlaylistOpenTheUpsellInsteadOfActingOnTheSongs() {
        // paid is false here (tearDown resets it), so next and playlist are the locked controls.
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        gl.initializeMusic();
        // pressedPause is raised first; finding it still true after both clicks shows that no song
        // change ran.
        GLActivity.pressedPause = true; // a song change would clear it
        gl.findViewById(R.id.imgBtnNext).performClick();
        gl.findViewById(R.id.imgBtnPlist).performClick();
        // Idling lets the dialog fragment be added before it is looked up by its tag,
        // playpromoter.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GLActivity.pressedPause);
        assertNull(shadowOf(gl).getNextStartedActivityForResult());
        assertTrue(gl.getSupportFragmentManager().findFragmentByTag("playpromoter") instanceof PromoterFromPlayer);
    }

    /** The upsell dialog, restored after the screen turns, asks for the permissions from the new screen. */
    @Test
    public void upsellRestoredOnATurnedScreenActsOnThatScreen() {
        // Read and record permissions are denied, so the dialog's negative button leads to a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ActivityController<GLActivity> controller = Robolectric.buildActivity(GLActivity.class).setup();
        GLActivity first = controller.get();
        first.findViewById(R.id.imgBtnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the first activity and builds a new one; the dialog fragment is
        // restored into the new screen's fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GLActivity turned = controller.get();
        DialogFragment upsell = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("playpromoter");
        ((AlertDialog) upsell.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The request must go out from the turned screen and none from the destroyed one; a dialog
        // still holding the old activity would fail the second check.
        assertNotNull(shadowOf(turned).getLastRequestedPermission());
        assertNull(shadowOf(first).getLastRequestedPermission());
    }

    @Test
    public void tapTogglesTheOverlayWhichHidesItselfAfterFiveSeconds() {
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        // The overlay is the parent of the back button, and it starts GONE.
        View layer = (View) gl.findViewById(R.id.imgBtnBack).getParent();
        assertEquals(View.GONE, layer.getVisibility());

        tap();
        assertEquals(View.VISIBLE, layer.getVisibility());
        // Still visible after 4900 ms but gone after 5100 ms in all, so the hide delay lies
        // between the two, at five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, layer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, layer.getVisibility());

        tap();
        // A second tap while the overlay is shown hides it at once, so two taps in a row leave it
        // GONE.
        tap();
        assertEquals(View.GONE, layer.getVisibility());
    }

    private static void tap() {
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN counts as a tap; it is sent to the static glSurfaceView of the
        // GLActivity built last.
        GLActivity.glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void gyroscopeListensOnlyWhileEnabled() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both the feature flag and a gyroscope sensor are needed, since SensorHandlerGL2 asks for
        // the sensor only when the package manager reports the feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        Robolectric.buildActivity(GLActivity.class).setup();
        // With enableGyroscope false, no listener is registered even though a gyroscope is
        // present.
        assertTrue(shadowOf(sm).getListeners().isEmpty());

        GLActivity.enableGyroscope = true;
        Robolectric.buildActivity(GLActivity.class).setup();
        // Only the second activity has the switch on, so any listener now present was registered
        // by it.
        assertFalse(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void micFeedsTheVisualOnlyWhenOn() {
        GLActivity off = Robolectric.buildActivity(GLActivity.class).setup().get();
        // With the mic off, the visual holds no AudioRecord at all.
        assertNull(ReflectionHelpers.getField(off.currentTVisual, "audioRecord"));

        SettingsHandlerAFX.mic = true;
        GLActivity on = Robolectric.buildActivity(GLActivity.class).setup().get();
        AudioRecord rec = ReflectionHelpers.getField(on.currentTVisual, "audioRecord");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, rec.getRecordingState());
        // When on, the recorder is already recording after setup, at 11025 Hz.
        assertEquals(11025, rec.getSampleRate());
    }

    @Test
    public void leavingThePlayerStopsTheMicAndLetsTheScreenDimUntilItComesBack() {
        SettingsHandlerAFX.mic = true;
        ActivityController<GLActivity> player = Robolectric.buildActivity(GLActivity.class).setup();
        AudioRecord rec = ReflectionHelpers.getField(player.get().currentTVisual, "audioRecord");
        // The newest wake lock is the one this player took; it must be held while the player is in
        // front.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Pause and stop release the lock and stop the same recorder; the object in rec is then
        // checked again after restart.
        player.pause().stop();
        assertFalse(lock.isHeld());
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, rec.getRecordingState());

        // Coming back restarts that same AudioRecord rather than building a new one, and takes the
        // lock again.
        player.restart().resume();
        assertTrue(lock.isHeld());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, rec.getRecordingState());

        // Destroying after stop must leave the lock released.
        player.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void freshStartPlaysTheRadioFromTheOfferAndTheVisualFollowsTheOutputMixOnceGranted() throws Exception {
        StationStandIn standIn = new StationStandIn(0);
        // setProperty returns the earlier value, which the finally block puts back; the radio is
        // pointed at a loopback address on the port of standIn.
        String setting = System.setProperty(StationStandIn.PROPERTY, "http://127.0.0.1:" + standIn.port());
        try {
            // Every media and record permission is denied, as on a first launch.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
            // Only create() runs at first; the test waits until ExoPlayerHandler has a current URI
            // before it starts the service.
            ActivityController<MainMenuActivity> launch = Robolectric.buildActivity(MainMenuActivity.class).create();
            MainMenuActivity home = launch.get();
            // the host creates the started service only after the radio's set-up has run
            assertTrue(FakeMediaStore.waitUntil(() -> ReflectionHelpers.getField(ExoPlayerHandler.GetExoplayerhandler(), "m_currentUri") != null));
            // Robolectric only records a started service, so the service named by the home screen
            // is created and started by hand, and the home screen's remaining start-up follows.
            Robolectric.buildService(MyService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
            launch.start().postCreate(null).resume().visible();
            RecyclerView cards = home.findViewById(R.id.rvHome);
            // The same card as in the earlier test opens GLActivity on carousel index 10.
            cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.itemPlay).performClick();
            GLActivity gl = Robolectric.buildActivity(GLActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

            // Play shows the offer dialog; its negative button leads to a request with code 200,
            // which is granted here.
            gl.findViewById(R.id.imgBtnPlay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment offer = (DialogFragment) gl.getSupportFragmentManager().findFragmentByTag("playpromoter");
            ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(gl).getLastRequestedPermission();
            assertEquals(200, request.requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // The result is delivered by hand with one grant per requested permission, two here.
            gl.onRequestPermissionsResult(200, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

            // waitUntil returns false if the radio never reaches PLAYING, and the assertion then
            // fails.
            assertTrue(FakeMediaStore.waitUntil(() -> MusicHandlerRadio.state == MusicHandlerRadio.PLAYING));
            // The current media item must be a URL on the loopback port, so the stream came from
            // the address in the property.
            assertTrue(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().getCurrentMediaItem()
                    .localConfiguration.uri.toString().startsWith("http://127.0.0.1:" + standIn.port() + "/"));

            // the host reports the playing music; the visual's colours follow the capture
            shadowOf((AudioManager) gl.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
            GLActivity.renderer.onSurfaceCreated(null, null);
            GLActivity.renderer.onSurfaceChanged(null, 480, 800);
            GLActivity.renderer.onDrawFrame(null);
            Object colours = ReflectionHelpers.getField(gl.currentTVisual, "colorVisualizer");
            // Index 1 of getRms is read before any capture and must be 0.
            float silent = ((float[]) ReflectionHelpers.callInstanceMethod(colours, "getRms"))[1];
            Visualizer capture = ReflectionHelpers.getField(ReflectionHelpers.getField(gl, "visualizerHandler"), "mVisualizer");
            // The source fills every FFT byte with 90. triggerDataCapture hands those bytes on,
            // and after the next frame index 1 must be above 0.
            shadowOf(capture).setSource(new ShadowVisualizer.VisualizerSource() {
                @Override
                public int getFft(byte[] fft) {
                    Arrays.fill(fft, (byte) 90);
                    return Visualizer.SUCCESS;
                }
            });
            shadowOf(capture).triggerDataCapture();
            GLActivity.renderer.onDrawFrame(null);
            assertEquals(0f, silent, 0f);
            assertTrue(((float[]) ReflectionHelpers.callInstanceMethod(colours, "getRms"))[1] > 0f);
        } finally {
            // The property and the server are restored and closed even when an assertion fails.
            System.setProperty(StationStandIn.PROPERTY, setting);
            standIn.close();
        }
    }
}
