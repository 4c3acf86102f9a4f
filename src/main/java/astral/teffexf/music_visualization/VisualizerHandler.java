package astral.teffexf.music_visualization;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;

import androidx.core.content.ContextCompat;

/**
 * Captures the FFT of the global output mix (audio session 0), so the visuals follow whatever
 * music plays. The newest capture is kept in mFFTBytes; it stays null (silence) without the
 * RECORD_AUDIO permission and after release.
 */
public class VisualizerHandler {
    public static volatile byte[] mFFTBytes;
    private Visualizer mVisualizer;

    public VisualizerHandler(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED)
            return;
        mVisualizer = new Visualizer(0);
        // 1024, the largest capture size (getCaptureSizeRange()[1]), gives the 970 bytes the bands read.
        mVisualizer.setCaptureSize(1024);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }

            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                // The buffer is only valid during the callback.
                mFFTBytes = bytes.clone();
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
    }

    public void release() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();
            mVisualizer = null;
        }
        mFFTBytes = null;
    }
}
