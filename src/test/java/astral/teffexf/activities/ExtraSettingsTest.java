/*
 * Checks the ExtraSettings screen for each visual: which settings it shows, whether they are
 * enabled, and whether a changed value reaches the visuals. MainMenuActivity.visualizer picks the
 * visual before each screen is built. The preferences are read through
 * PrefsFragment.m_currentInstance, which the fragment sets once its preferences exist. Before
 * every test the night mode is fixed and all thirteen ad flags are cleared, so a test enables
 * exactly the flag it needs.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import astral.teffexf.R;
import astral.teffexf.animations.AstralRenderer;
import astral.teffexf.animations.FractalTunnels;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.PrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class ExtraSettingsTest {

    @Before
    public void lockEveryVisual() throws Exception {
        nightModeAlreadyOn();
        // With every flag false, the settings start greyed out; a test that needs a screen enabled
        // sets one flag after this.
        MainMenuActivity.adFT = false; MainMenuActivity.adMC = false; MainMenuActivity.adCM = false;
        MainMenuActivity.adCV = false; MainMenuActivity.adCT = false; MainMenuActivity.adGJ = false;
        MainMenuActivity.adCY = false; MainMenuActivity.adTM = false; MainMenuActivity.adIF = false;
        MainMenuActivity.adNEBU = false; MainMenuActivity.adLT = false; MainMenuActivity.adSJ = false;
        MainMenuActivity.adT2AP = false;
    }

    /**
     * ExtraSettings turns on the process-wide night mode, and AppCompat then recreates every
     * activity it still knows, including ones earlier test classes left behind in this JVM. The
     * mode is put in place beforehand so that only the screen under test is involved.
     */
    public static void nightModeAlreadyOn() throws Exception {
        // getDeclaredField throws if the AppCompat in use has no field of this name, which fails
        // the set-up of every test.
        java.lang.reflect.Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        mode.setInt(null, AppCompatDelegate.MODE_NIGHT_YES);
    }

    private static ExtraSettings open(int visualizer) {
        // The static index is set before buildActivity, because the screen reads it while it is
        // set up.
        MainMenuActivity.visualizer = visualizer;
        return Robolectric.buildActivity(ExtraSettings.class).setup().get();
    }

    /** Index, title and one key SettingsHandlerAFX reads for that visual, as ExtraSettings numbers them. */
    private static final Object[][] VISUALS = {
            {0, "Fractal Tunnels", "detail_ft"}, {1, "Magic constellations", "trance"},
            {2, "Crystal Morph", "detail_cm"}, {3, "Cosmic voyage", "worldsize"},
            {4, "Crystal Tunnels", "texture_CT"}, {5, "Galaxy Journey", "pulsegj"},
            {6, "Cyborg Morph", "detail_cy"}, {7, "Tunnel to the mental plane", "tunnel"},
            {8, "Interstellar flight", "shapeif"}, {9, "Nebula Tunnel", "fade_n"},
            {10, "Lotus Tunnels", "visdens"}, {11, "3D Stars Journey", "shape3ds"},
            {12, "Tunnel to the astral plane", "radiusa"}};

    @Test
    public void lockedVisualShowsItsOwnGreySettings() {
        // A fresh activity is built for each visual, and m_currentInstance then points at the
        // newest fragment, so the lookups below read that screen's preferences.
        for (Object[] v : VISUALS) {
            ExtraSettings activity = open((Integer) v[0]);
            assertEquals(v[1], ((TextView) activity.findViewById(R.id.tvSetText)).getText().toString());
            Preference setting = PrefsFragment.m_currentInstance.findPreference((String) v[2]);
            assertNotNull("visual " + v[0] + " shows its key " + v[2], setting);
            assertFalse("locked settings are greyed out", setting.isEnabled());
            // The purchase and watch-ad entries must appear on the locked screen of every one of
            // the thirteen visuals.
            assertNotNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));
            assertNotNull(PrefsFragment.m_currentInstance.findPreference("watchAd"));
        }
    }

    @Test
    public void changingAValueReachesTheVisual() {
        MainMenuActivity.adMC = true;
        open(1);
        ListPreference persp = PrefsFragment.m_currentInstance.findPreference("persp");
        assertTrue(persp.isEnabled());

        // No frame is drawn between storing "90" and the check, so the value must reach
        // ThreeDVisual.perspective as soon as it is stored, here as 90f.
        persp.setValue("90");

        assertEquals(90f, ThreeDVisual.perspective, 0f);
    }

    /** Turning the screen shows the settings once, in the new screen's container. */
    @Test
    public void turnedScreenShowsItsSettingsOnce() {
        MainMenuActivity.visualizer = 10;
        // recreate() destroys the activity and builds it again as a screen turn would. A fragment
        // restored by the fragment manager and one added again would both be counted, so a count
        // of one shows the screen adds no second copy.
        ExtraSettings turned = Robolectric.buildActivity(ExtraSettings.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrefsFragment).count());
    }

    @Test
    public void watchAdShowsItsToast() {
        ExtraSettings activity = open(10);

        // performClick runs the preference's click handler directly; the check is that it leaves a
        // toast whose text is R.string.claggc.
        PrefsFragment.m_currentInstance.findPreference("watchAd").performClick();

        assertEquals(activity.getString(R.string.claggc), ShadowToast.getTextOfLatestToast());
    }

    /** Every music-colours choice of Fractal Tunnels lands on a colour scheme of the tunnel, and they differ. */
    @Test
    public void eachMusicColoursChoiceColoursTheTunnel() {
        MainMenuActivity.adFT = true;
        ExtraSettings activity = open(0);
        FractalTunnels tunnel = new FractalTunnels(activity);
        tunnel.initialize();
        AstralRenderer renderer = new AstralRenderer(tunnel);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        // The audio service reports music as playing, and the FFT bytes are random but seeded with
        // 7, so every run feeds the colour code the same sound data.
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        byte[] fft = new byte[1024];
        new Random(7).nextBytes(fft);
        VisualizerHandler.mFFTBytes = fft;

        ListPreference colours = PrefsFragment.m_currentInstance.findPreference("mcolors_ft");
        // colors1 is read once and refilled in place, so zeroing it before each frame shows
        // whether that frame wrote colours again; index 3 returning to 1 is the sign.
        float[] vertexColours = ReflectionHelpers.getField(tunnel, "colors1");
        Object colourer = ReflectionHelpers.getField(tunnel, "colorVisualizer");
        Set<Integer> schemes = new HashSet<>();
        for (CharSequence choice : colours.getEntryValues()) {
            Arrays.fill(vertexColours, 0f);
            colours.setValue(choice.toString());
            renderer.onDrawFrame(null);
            assertTrue("choice " + choice, vertexColours[3] == 1f);
            // The set keeps only distinct schemes, so its size equals the number of choices only
            // when every choice yields a different colorschemeMental.
            schemes.add(ReflectionHelpers.getField(colourer, "colorschemeMental"));
        }
        assertEquals(colours.getEntryValues().length, schemes.size());
        // mFFTBytes is static, so it is cleared to keep later tests free of this capture data.
        VisualizerHandler.mFFTBytes = null;
    }
}
