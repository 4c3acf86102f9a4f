/*
 * Contract for a scene drawer: setup through initialize, per-frame drawing through drawLT, plus GL
 * surface creation and resize callbacks.
 */
package astral.teffexf;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface Drawer {
	public abstract void initialize();
	public abstract void drawLT(GL10 gl);
	public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);
	public abstract void onSurfaceChanged(GL10 gl, int width, int height);
}
