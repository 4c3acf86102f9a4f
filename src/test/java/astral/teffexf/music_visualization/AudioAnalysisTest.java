package astral.teffexf.music_visualization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.audiofx.Visualizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Random;

import astral.teffexf.fft.RealDoubleFFT;

@RunWith(RobolectricTestRunner.class)
public class AudioAnalysisTest {

    @After
    public void tearDown() {
        VisualizerHandler.mFFTBytes = null;
    }

    /** The mic path: 240 samples of a tone at bin 20 (about 919 Hz at 11025 Hz) land in the band of bins 10-35. */
    @Test
    public void fftOfAToneFillsOnlyItsMicBand() {
        double[] x = new double[240];
        for (int i = 0; i < 240; i++)
            x[i] = Math.sin(2 * Math.PI * 20 * i / 240.0);
        new RealDoubleFFT(240).ft(x);

        for (int k = 1; k < 120; k++) {
            double magnitude = Math.hypot(x[2 * k], x[2 * k + 1]);
            assertEquals("bin " + k, k == 20 ? 120.0 : 0.0, magnitude, 1e-9);
        }

        ColorVisualizerMorphs colours = new ColorVisualizerMorphs(new Random(1), 160, 66, 55, false);
        colours.micBaseMidTreble(x);
        float[] bands = colours.getRms();
        assertEquals(120f, bands[2], 1e-3f);
        for (int band : new int[]{0, 1, 3, 4})
            assertTrue("band " + band, bands[band] <= 0.7f);
    }

    /** The player path: the band colours follow the Visualizer's FFT bytes, the colour of the band that hears the sound changes. */
    @Test
    public void bandColoursFollowThePlayersSpectrum() {
        // bins 3-9, the band that colours deepBass
        byte[] bass = new byte[1024];
        Arrays.fill(bass, 6, 20, (byte) 100);
        ColorVisualizerMorphs silent = new ColorVisualizerMorphs(new Random(1), 160, 66, 117, false);
        ColorVisualizerMorphs loud = new ColorVisualizerMorphs(new Random(1), 160, 66, 117, false);

        silent.renderBaseMidTreble(new FFTData(new byte[1024]));
        silent.calculateBassMidTrebleColors(0);
        loud.renderBaseMidTreble(new FFTData(bass));
        loud.calculateBassMidTrebleColors(0);

        assertEquals(0f, silent.getRms()[1], 0f);
        assertEquals(Math.sqrt(14 * 100 * 100), loud.getRms()[1], 1e-3);
        assertEquals(0f, loud.getRms()[2], 0f);
        assertFalse(Arrays.equals(silent.deepBass, loud.deepBass));
    }

    /** Star visuals name the palette group (here 6: palette 0 is yellow to blue) before the shader's colour location. */
    @Test
    public void starClustersTakeThePaletteGroupTheVisualNames() {
        ColorVisualizerCosmos colours = new ColorVisualizerCosmos(new Random(1), 150, 5);
        colours.paintStarCluster_GL2(1f, 100, 0, 6, true, 3);
        // silence: yellowToBlue gives red 0, green 0.33, blue 1
        assertEquals(0.33f, (float) ReflectionHelpers.getField(colours, "green"), 1e-6f);
        assertEquals(1f, (float) ReflectionHelpers.getField(colours, "blue"), 0f);

        // group 77, palette 4 (streaming candy: blue 0.92 in silence) and group 82, palette 4 (blue 0)
        colours.paintStarCluster_GL2(1f, 100, 4, 77, true, 3);
        assertEquals(0.92f, (float) ReflectionHelpers.getField(colours, "blue"), 1e-6f);
        colours.paintStarCluster_GL2(1f, 100, 4, 82, true, 3);
        assertEquals(0f, (float) ReflectionHelpers.getField(colours, "blue"), 1e-6f);
    }

    /** The output mix's FFT is copied into mFFTBytes (at least the 970 bytes the bands read) until release. */
    @Test
    public void visualizerHandlerKeepsTheOutputMixSpectrum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VisualizerHandler(activity).release();
        assertNull(VisualizerHandler.mFFTBytes);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VisualizerHandler handler = new VisualizerHandler(activity);
        Visualizer visualizer = ReflectionHelpers.getField(handler, "mVisualizer");
        byte[][] captured = new byte[1][];
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++)
                    fft[i] = (byte) i;
                captured[0] = fft;
                return Visualizer.SUCCESS;
            }
        });
        shadowOf(visualizer).triggerDataCapture();

        byte[] bytes = VisualizerHandler.mFFTBytes;
        assertArrayEquals(captured[0], bytes);
        assertNotSame(captured[0], bytes);
        assertTrue(bytes.length >= 970);

        handler.release();
        assertNull(VisualizerHandler.mFFTBytes);
    }
}
