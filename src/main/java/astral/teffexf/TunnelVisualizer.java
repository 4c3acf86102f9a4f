/*
 * Wraps a Tunnel_to_the_Mental_plane scene behind the ThreeDVisual hooks, forwarding setup,
 * resize, surface creation and drawing to it. Frames are padded to at least loopDelay
 * milliseconds, which initialize sets to 20. The speed methods step the scene's absoluteSpeed by
 * one within the range 1 to maxSpeed.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TunnelVisualizer extends ThreeDVisual {
     Tunnel_to_the_Mental_plane tunnel_to_the_mental_plane;

    public TunnelVisualizer(Context context) {

        super();
        this.context = context;
        tunnel_to_the_mental_plane = new Tunnel_to_the_Mental_plane(this.context, true, this);
    }

    @Override
    public void initialize(String what) {
        tunnel_to_the_mental_plane.initialize();
        // A 20 ms floor caps drawing at about 50 frames per second: a 5 ms draw is followed by a
        // 15 ms sleep.
        loopDelay = 20;
        inited = true;
    }

    @Override
    public void surfaceChanged(GL10 gl, int width, int height) {
        tunnel_to_the_mental_plane.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void drawVisual(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        loopStartTime = System.currentTimeMillis();
        tunnel_to_the_mental_plane.drawLT(gl);
        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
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
        tunnel_to_the_mental_plane.onSurfaceCreated(gl, config);
    }

    @Override
    public void garbageCollect() {

    }

    @Override
    protected void decreaseSpeed() {
        // The greater-than-1 check keeps absoluteSpeed at 1 or above, and a value already below 1
        // is left unchanged.
        if (tunnel_to_the_mental_plane.absoluteSpeed > 1) {
            tunnel_to_the_mental_plane.absoluteSpeed--;
        }

    }

    @Override
    protected void increaseSpeed() {
        if (tunnel_to_the_mental_plane.absoluteSpeed < tunnel_to_the_mental_plane.maxSpeed) {
            tunnel_to_the_mental_plane.absoluteSpeed++;
        }

    }
}
