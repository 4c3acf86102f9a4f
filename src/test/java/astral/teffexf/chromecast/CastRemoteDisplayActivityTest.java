/*
 * Casts to a simulated TV under Robolectric. setUp adds a private presentation display, binds the
 * Cast library to a PresentationService built here, and launches CastRemoteDisplayActivity with a
 * CastDevice made by reflection. It then draws the phone's menu view once so the view records its
 * row bands. Tests tap the menu with ACTION_UP events at Y values read from those recorded fields,
 * then check the TV presentation's visual, the settings screens, gyroscope listeners, speed and
 * how the session ends. GL callbacks never run on their own here, so drawFrames calls the
 * presentation's renderer directly.
 */
package astral.teffexf.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;
import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.Galaxy_Journey_GL2;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.animations.Tunnel_to_the_Mental_plane_OpenGL2;
import astral.teffexf.utilities.PrefsFragment;

/**
 * Every Paint used in this class's tests goes through the font shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CastRemoteDisplayActivityTest.ShadowPaintWithFont.class)
public class CastRemoteDisplayActivityTest {
    /**
     * The host's font: legacy graphics (the mode that runs on every machine) measures no font, so
     * this gives metrics in proportion to the text size, as a platform font does.
     */
    @Implements(Paint.class)
    public static class ShadowPaintWithFont extends ShadowPaint {
        /**
         * The Paint being shadowed, so the text size the menu view set is what the metrics scale
         * with.
         */
        @RealObject
        private Paint paint;

        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            // For example, size 20 gives top -21.2, ascent -18.6, descent 4.8 and bottom 5.4, and
            // the method returns 4.8 - -18.6 = 23.4.
            float size = paint.getTextSize();
            metrics.top = -1.06f * size;
            metrics.ascent = -0.93f * size;
            metrics.descent = 0.24f * size;
            metrics.bottom = 0.27f * size;
            metrics.leading = 0;
            return metrics.descent - metrics.ascent;
        }
    }

    private int tvDisplayId;
    /**
     * The service created in setUp. The library binds to it, and it holds the TV presentation the
     * tests inspect.
     */
    private PresentationService service;
    private ActivityController<CastRemoteDisplayActivity> controller;
    /**
     * The phone-side menu. Its visualHeight and textHeight fields are filled during the draw in
     * setUp.
     */
    private MainMenuView menu;

    @Before
    public void castToTheTv() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The host's part: the Cast device's screen is a second, private display (as the Cast
        // virtual display is), and Android creates the service the library binds to; unbinding
        // does not report a disconnect.
        tvDisplayId = ShadowDisplayManager.addDisplay("w640dp-h360dp");
        // A gyroscope feature and sensor, so the TV visuals have a sensor to register listeners
        // on; the gyro test counts those listeners.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(app.getSystemService(DisplayManager.class).getDisplay(tvDisplayId))
                .setFlags(Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION);
        // The service is created directly and its binder registered for its component, so the
        // library's bindService reaches this instance.
        service = Robolectric.buildService(PresentationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PresentationService.class),
                service.onBind(new Intent(app, PresentationService.class)));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        MainMenuActivity.mCurrentCaroueselIndex = 8; // the TV starts with cast visual 0
        Intent intent = new Intent(app, CastRemoteDisplayActivity.class).putExtra("CastDevice", discoveredDevice());
        // setup runs the activity through resume. Idling the main looper then runs the posted
        // work, so the presentation is showing before any test starts.
        controller = Robolectric.buildActivity(CastRemoteDisplayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        menu = controller.get().findViewById(R.id.lunar);
        // The host draws the phone's menu once; the view records its row bands while drawing.
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @After
    public void stopCasting() {
        // Stops the cast service and runs its callbacks, so no session is left running for the
        // next test.
        CastRemoteDisplayLocalService.stopService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowTapChangesTheVisualDrawnOnTheTv() {
        FirstScreenPresentation presentation = service.getmPresentation();
        assertTrue(presentation.isShowing());
        assertEquals(tvDisplayId, presentation.getDisplay().getDisplayId());
        ViewGroup content = presentation.findViewById(android.R.id.content);
        // Child 1 of the content is the overlay; child 0 is the GLSurfaceView that drawFrames
        // uses.
        assertSame("the artist/title overlay lies over the visual", FirstScreenPresentation.ll, content.getChildAt(1));
        assertEquals(View.VISIBLE, FirstScreenPresentation.ll.getVisibility());
        ThreeDVisual first = presentation.getChoosenTVisual();
        assertTrue(first instanceof Tunnel_to_the_Mental_plane_OpenGL2);
        // wayCounter is read before any frame. Its rise after two frames shows that the TV visual
        // animates as it draws.
        int way = ReflectionHelpers.getField(first, "wayCounter");
        drawFrames(presentation, 2);
        assertTrue((int) ReflectionHelpers.getField(first, "wayCounter") > way);

        // One pixel inside row 1's band picks visual 1, and the presentation switches to its
        // visual class.
        tap(menu.getWidth() / 2, topOfRow(1) + 1);

        assertTrue(presentation.getChoosenTVisual() instanceof Galaxy_Journey_GL2);
        assertEquals(1, FirstScreenPresentation.choosenVisual);
        drawFrames(presentation, 1);
    }

    @Test
    public void eachRowBandStartsItsVisual() {
        // Pairs of tap Y and expected visual. A band runs from topOfRow(r) up to topOfRow(r+1) -
        // 1: y -5 and one pixel above row 1 both stay on 0, each row's top starts its own visual,
        // and one pixel above the header band still gives 12.
        int[][] tapsAndVisuals = {
                {-5, 0}, {topOfRow(1) - 1, 0}, {topOfRow(1), 1}, {topOfRow(8), 8}, {topOfRow(12), 12}, {topOfRow(13) - 1, 12}};
        for (int[] tapAndVisual : tapsAndVisuals) {
            tap(10, tapAndVisual[0]);
            assertEquals("y=" + tapAndVisual[0], tapAndVisual[1], FirstScreenPresentation.choosenVisual);
        }
    }

    @Test
    public void headerBandOpensTheTvVisualsSettingsAndAChangeReachesIt() {
        // The header band opens the cast settings screen and leaves the chosen visual at 0.
        tap(10, topOfRow(13));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivityCast.class.getName(), next.getComponent().getClassName());
        assertEquals(0, FirstScreenPresentation.choosenVisual);
        Robolectric.buildActivity(SettingsActivityCast.class, next).setup();

        ListPreference perspective = PrefsFragment.m_currentInstance.findPreference("perspective");
        // A precondition: the perspective is not 90 before the change, so the later 90 shows the
        // new value reached the visual.
        assertNotEquals(90f, ThreeDVisual.perspective, 0f);
        perspective.setValue("90"); // a key of cast visual 0, Tunnel to the mental plane

        assertEquals(90f, ThreeDVisual.perspective, 0f);
    }

    @Test
    public void gyroMenuOpensTheCastGyroSwitchWhichTurnsTheTvVisualsSensorOn() {
        SensorManager sensors = ApplicationProvider.getApplicationContext().getSystemService(SensorManager.class);
        GLActivity.enableGyroscope = false;
        // With the gyroscope off, gyroChange leaves no listener registered.
        FirstScreenPresentation.gyroChange();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        shadowOf(controller.get()).clickMenuItem(R.id.menu_gyro);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GyroSettingsCast.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(GyroSettingsCast.class, next).setup();
        TwoStatePreference gyroscope = PrefsFragment.m_currentInstance.findPreference("gyroscope");
        // Clicking the switch turns it from off to on. That sets the flag and registers exactly
        // one listener, for the visual on the TV.
        gyroscope.performClick();

        assertTrue(GLActivity.enableGyroscope);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // other visuals on the TV listen in place of the one before
        tap(10, topOfRow(1));
        // After two visual changes there is still one listener, so each switch removes the
        // listener of the visual before it.
        tap(10, topOfRow(2));
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void leftArrowColumnsSpeedUpRightOnesSlowDown() {
        ThreeDVisual visual = service.getmPresentation().getChoosenTVisual();
        int w = menu.getWidth();
        // A Y just below the header band's text line, textHeight + 2 pixels under the band's top,
        // where the arrow columns are.
        int arrowsY = topOfRow(13) + (int) ReflectionHelpers.getField(menu, "textHeight") + 2;
        int speed = ReflectionHelpers.getField(visual, "absoluteSpeed");

        // The taps at x 0 and at one pixel left of centre both count as left, and together they
        // raise absoluteSpeed by 2.
        tap(0, arrowsY);
        tap(w / 2 - 1, arrowsY);
        assertEquals(speed + 2, (int) ReflectionHelpers.getField(visual, "absoluteSpeed"));

        // x = w/2 already counts as the right half. The two right taps bring the speed back to
        // where it started.
        tap(w / 2, arrowsY);
        tap(w - 1, arrowsY);
        assertEquals(speed, (int) ReflectionHelpers.getField(visual, "absoluteSpeed"));
    }

    @Test
    public void losingTheRouteStopsTheServiceAndReturnsToTheMenu() {
        // The router callback is fetched by reflection and called the way MediaRouter would call
        // it when the route goes away; the route argument is null here.
        Object callback = ReflectionHelpers.getField(controller.get(), "mMediaRouterCallback");
        ((androidx.mediarouter.media.MediaRouter.Callback) callback).onRouteUnselected(
                androidx.mediarouter.media.MediaRouter.getInstance(controller.get()), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CastRemoteDisplayLocalService.getInstance());
        assertTrue(controller.get().isFinishing());
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheTvClosesTheCastScreenWhichEndsTheSession() {
        // The back key goes to the TV presentation. Handling it finishes the phone activity.
        service.getmPresentation().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());

        // Taking the finishing activity down and idling the looper ends the session: the service
        // instance and the presentation are both cleared.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CastRemoteDisplayLocalService.getInstance());
        assertNull(service.getmPresentation());
    }

    /** Top Y of menu row 1..12 (13: the header band under the rows), as the last draw recorded it. */
    private int topOfRow(int row) {
        // Row r reads field visualHeight(r+1); for example, row 1 reads visualHeight2 and the
        // header band, 13, reads visualHeight14.
        return ReflectionHelpers.getField(menu, "visualHeight" + (row + 1));
    }

    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, with the same down and event time; the tests rely on the menu
        // acting on the lift alone.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The host's part: GL callbacks on the renderer the presentation's GLSurfaceView was given. */
    private static void drawFrames(FirstScreenPresentation presentation, int frames) {
        ViewGroup content = presentation.findViewById(android.R.id.content);
        GLSurfaceView surface = (GLSurfaceView) content.getChildAt(0);
        // The renderer is taken from the view by reflection. It gets one surface-created call and
        // one 1280x720 size change before the frames, in the order a GL thread would make them,
        // with null GL arguments.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** A Cast device as the route discovery would hand it over (its constructor is not public). */
    private static CastDevice discoveredDevice() throws Exception {
        // The non-public constructor is looked up by its exact parameter list, since any other
        // list would not match it.
        Constructor<CastDevice> constructor = CastDevice.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, String.class, int.class, List.class, int.class, int.class, String.class,
                String.class, int.class, String.class, byte[].class, String.class, boolean.class);
        constructor.setAccessible(true);
        // The device is given CAPABILITY_VIDEO_OUT in the capabilities argument.
        return constructor.newInstance("tv-1", "127.0.0.1", "Living room TV", "Chromecast", "1.0", 8009,
                new ArrayList<>(), CastDevice.CAPABILITY_VIDEO_OUT, 0, null, null, 0, null, null, null, false);
    }
}
