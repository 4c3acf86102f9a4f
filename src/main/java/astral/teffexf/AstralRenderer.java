/*
 * Passes the GLSurfaceView renderer callbacks, which arrive on the GL thread, on to whichever
 * ThreeDVisual is current, so setCurrentVisual can swap what is drawn.
 */
package astral.teffexf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AstralRenderer implements GLSurfaceView.Renderer {

	ThreeDVisual currentVisual;
	public AstralRenderer(){
	}
	public AstralRenderer(ThreeDVisual _currentVisual) {
		currentVisual = _currentVisual;
	}

	public void setCurrentVisual(ThreeDVisual _currentVisual){
		currentVisual = _currentVisual;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// With no visual, as after the no-argument constructor, frames and surface events are
		// skipped; a visual set later misses any surface events that already passed.
		if (currentVisual != null) {
			currentVisual.drawVisual(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (currentVisual != null) {
			currentVisual.surfaceChanged(gl, width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (currentVisual != null) {
			currentVisual.surfaceCreated(gl, config);
		}
	}
}
