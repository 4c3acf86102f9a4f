/*
 * Base class for the OpenGL visualizers. Subclasses implement the setup, surface, per-frame
 * drawing and speed hooks, while this class holds the frame-timing fields they share. The sensor
 * handler is kept in a static field, so every instance sees the same one. Constructing any
 * subclass clears MusicHandler.b4ChannelChangeOrVisualStart and sets anyVisualStarted.
 */
package astral.teffexf;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class ThreeDVisual {
    protected Context context;
    static boolean anyVisualStarted = false;
    float mangleIncr,
            angleIncr;
    protected double rms;
    private static SensorHandler sensorHandler = null;
    long loopDelay = 0,
            loopStartTime, loopEndTime;
    int loopTime;
    /**
     * Multipliers that subclasses apply in their speed methods: 1.3 grows a value and 0.8 shrinks
     * it.
     */
    float loopDelayIncr = 1.3f, loopDelayDec = .8f;
    boolean inited = false;
    protected boolean alwaysLandscape = false;
    Random rand = new Random(System.currentTimeMillis());


    public abstract void initialize(String what);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void setAlwaysLandscape(boolean value) {
        this.alwaysLandscape = value;
    }

    public synchronized SensorHandler getSensorHandler() {
        return sensorHandler;
    }

    public synchronized void setSensorHandler(SensorHandler sensorHandler) {
        ThreeDVisual.sensorHandler = sensorHandler;
    }

    public ThreeDVisual() {

        MusicHandler.b4ChannelChangeOrVisualStart = false;
        anyVisualStarted = true;
    }

    public abstract void surfaceChanged(GL10 gl, int width, int height);

    public abstract void drawVisual(GL10 gl);

    public abstract void surfaceCreated(GL10 gl, EGLConfig config);

    // sums the squared magnitudes of all frequencies and saves the square root in member rms
    public void renderMagnitudeTotal(FFTData fftData) {
        // some code to get the overall magnitude from all frequencies.
        int i, k;
        float Magnitude;
        float MagnitudeSum = 0f;
        // Bytes are read as signed real and imaginary pairs, and an odd trailing byte is ignored.
        // byte times byte is computed in int, so a pair (3, 4) adds 25.
        for (i = 0; i < fftData.bytes.length / 2; i++) {
            k = 2 * i;
            byte real = fftData.bytes[k];
            byte imaginary = fftData.bytes[k + 1];
            Magnitude = real * real + imaginary * imaginary;
            MagnitudeSum += Magnitude;
        }
        // This is the root of the whole sum, not of a mean: a single pair (3, 4) gives rms 5.
        rms = Math.sqrt(MagnitudeSum);
    }

    protected abstract void decreaseSpeed();

    protected abstract void increaseSpeed();

    public abstract void garbageCollect();
}
