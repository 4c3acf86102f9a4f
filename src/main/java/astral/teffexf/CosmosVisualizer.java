/*
 * Drives the cosmos scene. The constructor has ShapeCreaterCosmos build shapes for the configured
 * vertex count before Cosmos is created, and surfaceCreated loads their texture. drawVisual clears
 * the screen, loads the identity matrix, draws the frame and sleeps to pad each frame to loopDelay
 * milliseconds. The speed controls scale SettingsHandlerAFX.frameIncr_cv together with the frame
 * delay.
 */
package astral.teffexf;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CosmosVisualizer extends ThreeDVisual{

	Cosmos cosmos;
	ShapeCreaterCosmos sc;
	Random rand;
	public CosmosVisualizer(Context c){		
		context = c;
		sc = ShapeCreaterCosmos.getCreator();
		sc.createShapes(SettingsHandlerAFX.vertices);
		cosmos = new Cosmos(context, true, this, sc);

	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {
		cosmos.onSurfaceChanged(gl,width,height);
	}


	@Override
	public void initialize(String fromProps) {
		cosmos.initialize();
		inited = true;
		// initialize sets the starting frame pad to 60 ms.
		loopDelay = 60;

	}

	@Override
	public void drawVisual(GL10 gl){
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			// Loading the identity means Cosmos draws from a fresh current matrix each frame
			// instead of adding to last frame's transforms.
			gl.glLoadIdentity();			
			loopStartTime = System.currentTimeMillis();
			cosmos.drawLT(gl);
			loopEndTime = System.currentTimeMillis();
			
			loopTime = (int)(loopEndTime - loopStartTime);
			if(loopTime < loopDelay){
				try {
					Thread.sleep(loopDelay - loopTime );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			gl.glFinish();
	

	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig arg1) {
		sc.loadGLTexture(gl, context);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClearColor(0f, 0f, 0f, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);

	}

	@Override
	public void garbageCollect() {
	}

	@Override
	protected void increaseSpeed() {
		// frameIncr_cv is scaled only while below 0.7, while loopDelay is scaled on every call.
		if(SettingsHandlerAFX.frameIncr_cv < 0.7f) SettingsHandlerAFX.frameIncr_cv *=  loopDelayIncr;
		loopDelay *= loopDelayDec;
	}

	@Override
	protected void decreaseSpeed() {
		// Zero stays zero under multiplication, so it is reset to 1.
		if(SettingsHandlerAFX.frameIncr_cv == 0) SettingsHandlerAFX.frameIncr_cv = 1f;
		else SettingsHandlerAFX.frameIncr_cv *= loopDelayDec;
		// From a delay of 0, Math.max yields 1, so the delay can grow again. Each call adds at
		// least 1 ms, and growth stops at 100.
		if(loopDelay < 100) loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));

	}

}
