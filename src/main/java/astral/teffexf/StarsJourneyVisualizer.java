/*
 * Drives a star-field animation from the GL renderer callbacks by handing setup, resize and
 * per-frame drawing to a StarsJourney built in the constructor. Textures are loaded through the
 * shared ShapeCreater3ds when the surface is created, and again on a later frame whenever reload
 * is set. Each frame is padded with a sleep so it lasts at least loopDelay milliseconds. The two
 * speed methods trade that delay against the StarsJourney frame increments.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StarsJourneyVisualizer extends ThreeDVisual {

    ShapeCreater3ds shapeCreater;
    StarsJourney starsJourney;
    /**
     * When true, the next drawVisual reloads textures on the GL thread, where the gl handle is
     * valid, and then clears the flag.
     */
    boolean reload = false;

    public StarsJourneyVisualizer(Context context) {
        super();
        this.context = context;
        shapeCreater = ShapeCreater3ds.getShapeCreater();
        starsJourney = new StarsJourney(this.context, shapeCreater, this);
    }

    @Override
    public void initialize(String what) {
        starsJourney.initialize();
        inited = true;
    }

    @Override
    public void surfaceChanged(GL10 gl, int width, int height) {
        starsJourney.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void drawVisual(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        loopStartTime = System.currentTimeMillis();
        if (reload) {
            shapeCreater.loadGLTexture(gl, this.context);
            reload = false;
        }
        starsJourney.drawLT(gl);
        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        // Pads the frame to loopDelay ms: with a delay of 20 and a 7 ms draw it sleeps 13.
        // loopDelay starts at 0 and initialize leaves it there, so nothing sleeps until
        // decreaseSpeed raises it.
        if (loopTime < loopDelay) {
            try {
                Thread.sleep(loopDelay - loopTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        gl.glFinish();
    }

    @Override
    public void surfaceCreated(GL10 gl, EGLConfig config) {
        shapeCreater.loadGLTexture(gl, this.context);
        gl.glEnable(GL10.GL_TEXTURE_2D); //Enable Texture Mapping
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f); //Black Background
        gl.glClearDepthf(1.0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

    @Override
    protected void decreaseSpeed() {
        // A zero increment is reset to 1 because scaling zero by 0.8 here, or by 1.3 in
        // increaseSpeed, would keep it at zero.
        if (starsJourney.frameIncr == 0) {
            starsJourney.frameIncr = 1;
        } else {
            starsJourney.frameIncr *= loopDelayDec;
        }
        if (starsJourney.musicFrameIncr == 0) {
            starsJourney.musicFrameIncr = 1;
        } else {
            starsJourney.musicFrameIncr *= loopDelayDec;
        }
        if (loopDelay < 100) {
            // The +1 floor lets the delay grow from 0 or small values, where multiplying by 1.3
            // alone would not: 0 becomes 1, 1 becomes 2, 4 becomes 5, 10 becomes 13, and growth
            // stops once it reaches 100.
            loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
        }
    }

    @Override
    protected void increaseSpeed() {
        if (starsJourney.frameIncr < 6000) {
            starsJourney.frameIncr *= loopDelayIncr;
        }
        if (starsJourney.musicFrameIncr < 6000) {
            starsJourney.musicFrameIncr *= loopDelayIncr;
        }
        // loopDelay is a long, so the 0.8 product is truncated: 13 becomes 10, and 1 becomes 0,
        // which removes the sleep.
        loopDelay *= loopDelayDec;
    }

    @Override
    public void garbageCollect() {

    }
}
