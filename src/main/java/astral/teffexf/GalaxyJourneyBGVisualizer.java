/*
 * Wraps the galaxy-journey background as a ThreeDVisual. The constructor builds the background
 * around the creator returned by ShapeCreaterGJ.getCreator(), and surfaceCreated loads that
 * creator's texture. surfaceChanged and drawVisual forward to the background. The speed methods
 * scale SettingsHandlerAFX.frameIncr and loopDelay, and drawVisual sleeps after each frame until
 * loopDelay milliseconds have passed.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GalaxyJourneyBGVisualizer extends ThreeDVisual{

    // Vars
    ShapeCreaterGJ shapeCreator;
    GalaxyJourneyBG lotus;

    public GalaxyJourneyBGVisualizer(Context context){

        this.context = context;
        shapeCreator = ShapeCreaterGJ.getCreator();
        lotus = new GalaxyJourneyBG(context,true,this,shapeCreator);
    }

    @Override
    public void initialize(String args) {

        lotus.initialize();
        inited = true;
    }

    @Override
    public void surfaceChanged(GL10 gl, int width, int height) {

        lotus.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void drawVisual(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); // Reset the color and depth buffers

        loopStartTime=System.currentTimeMillis(); // calculate iteration's time to control the fps of visual

        lotus.drawLT(gl); // draw the galaxy journey background

        loopEndTime=System.currentTimeMillis();
        loopTime=(int)(loopEndTime-loopStartTime);

        // Frame pacing: with loopDelay 30 and a draw that takes 12 ms, the thread sleeps 18 ms. A
        // draw that takes loopDelay or longer gets no sleep.
        if(loopTime < loopDelay){

            try {

                Thread.sleep(loopDelay-loopTime);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        gl.glFinish(); // Finish
    }

    @Override
    public void surfaceCreated(GL10 gl, EGLConfig config) {

        shapeCreator.loadGLTexture(gl, context);
    }

    @Override
    public void garbageCollect() {

    }

    @Override
    protected void increaseSpeed() {

        // frameIncr is scaled only while it is under 500, so presses stop changing it once it
        // reaches 500.
        if(SettingsHandlerAFX.frameIncr<500){
            SettingsHandlerAFX.frameIncr = SettingsHandlerAFX.frameIncr*loopDelayIncr;

        }

        loopDelay *= loopDelayDec;
    }

    @Override
    protected void decreaseSpeed() {
        // A zero frameIncr cannot change under multiplication, so it restarts at 1.
        if(SettingsHandlerAFX.frameIncr==0){
            SettingsHandlerAFX.frameIncr = 1;
        }else{
            SettingsHandlerAFX.frameIncr = SettingsHandlerAFX.frameIncr*loopDelayDec;
        }

        // A zero loopDelay restarts at 2, and from 100 on loopDelay is left as it is. Math.max
        // keeps each step at least 1, so 3 becomes 4 even when the scaled product truncates back
        // to 3.
        if(loopDelay==0){
            loopDelay = 2;
        } else if(loopDelay<100) {
            loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
        }
    }
}
