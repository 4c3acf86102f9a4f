/*
 * Drives the Ascent scene as a ThreeDVisual: GL surface callbacks and each frame are passed on to
 * the Ascent instance, and after each draw the thread sleeps so a frame takes at least loopDelay
 * milliseconds. The speed controls change two values together: the Ascent frame increment in
 * SettingsHandlerAFX and that delay.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AscentVisualizer extends ThreeDVisual {

    Ascent ascent;
    ShapeCreaterA2t shapeCreator;

    public AscentVisualizer(Context _context) {
        context = _context;
        // Starting minimum frame time in milliseconds; increaseSpeed and decreaseSpeed rescale it.
        loopDelay = 30;
        ShapeCreaterA2t shapeCreator = ShapeCreaterA2t.getCreator();
        ascent = new Ascent(context, shapeCreator, this);
    }

    @Override
    public void initialize(String inData) {
        ascent.initialize();
        // Marks the visual ready; inData is not used.
        inited = true;
    }

    @Override
    public void surfaceChanged(GL10 gl, int width, int height) {
        ascent.surfaceChanged(gl, width, height);
        setDefaultShape();
    }

    @Override
    public void drawVisual(GL10 gl) {

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        loopStartTime = System.currentTimeMillis();
        ascent.drawLT(gl);
        loopEndTime = System.currentTimeMillis();
        // Elapsed draw time; e.g. a 12 ms draw with loopDelay 30 sleeps 18 ms, while a draw of 30
        // ms or more does not sleep at all.
        loopTime = (int)(loopEndTime - loopStartTime);
        // Throttle to the configured frame delay
        if (loopTime < loopDelay ){
            try {
                Thread.sleep(loopDelay - loopTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(GL10 gl, EGLConfig config) {
        ascent.surfaceCreated(gl, config);
        setDefaultShape();
    }

    @Override
    public void garbageCollect() {

    }

    @Override
    protected void increaseSpeed() {
        SettingsHandlerAFX.frameIncr_a2t *= loopDelayIncr;
        // loopDelay is a long, so this check passes for any value from 1 up; truncation can bring
        // it down to 0, where it stays until decreaseSpeed runs.
        if (loopDelay > 0.01){
            loopDelay = (long) (loopDelay * loopDelayDec);
        }
    }

    @Override
    protected void decreaseSpeed() {
        SettingsHandlerAFX.frameIncr_a2t *= loopDelayDec;
        // Scaling 0 would give 0, so the delay restarts at 5; below 200 the max adds at least 1,
        // e.g. 3 becomes 4 when scaling truncates back to 3; from 200 up the delay stops growing.
        if (loopDelay == 0){
            loopDelay = 5;
        }else if (loopDelay < 200) {
            loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
        }
    }

    /**
     * Runs after each surface creation or change and swaps shape value 10 for 0.
     */
    private void setDefaultShape(){
        if (SettingsHandlerAFX.shape_a2t == 10){
            SettingsHandlerAFX.shape_a2t = 0;
        }
    }

}
