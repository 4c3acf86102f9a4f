/*
 * Wraps CrystalTunnelReal as a visual. Setup and surface callbacks are forwarded to it, and
 * drawVisual pads each frame with a sleep up to loopDelay. The speed controls scale the static
 * SettingsHandlerAFX.speedIncr_ct along with loopDelay. Each checks its bound, 0.02 or 20, before
 * multiplying.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CrystalTunnelVisualizer extends ThreeDVisual{
	
	CrystalTunnelReal crystalTunnelReal;
	public CrystalTunnelVisualizer(Context c){
		context = c;
		crystalTunnelReal = new CrystalTunnelReal(context, this);
	}
	
	@Override
	public void initialize(String fromProps) {
		crystalTunnelReal.initialize();
		inited = true;
		// Starting at 0 means frames run unpadded until decreaseSpeed is called.
		loopDelay = 0;

	}

	@Override
	public void drawVisual(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	
		loopStartTime = System.currentTimeMillis();
		crystalTunnelReal.drawLT(gl);
		loopEndTime = System.currentTimeMillis();
		
		loopTime = (int)(loopEndTime - loopStartTime);
		// For example, with loopDelay 20 and a 5 ms draw, the thread sleeps 15 ms before glFinish.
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
	public void garbageCollect() {
		
	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {
		crystalTunnelReal.surfaceChanged(gl, width, height);
	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig arg1) {
		crystalTunnelReal.surfaceCreated(gl, arg1);
	}

	@Override
	protected void decreaseSpeed() {
		if (SettingsHandlerAFX.speedIncr_ct > 0.02f)
			SettingsHandlerAFX.speedIncr_ct *= loopDelayDec;
		// 0 is bumped to 5 ms because scaling leaves zero unchanged. Above that, each call adds at
		// least 1 ms, and growth stops at 200.
		if (loopDelay == 0)
			loopDelay = 5;
		else if (loopDelay < 200)
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

	@Override
	protected void increaseSpeed() {
		if (SettingsHandlerAFX.speedIncr_ct < 20)
			SettingsHandlerAFX.speedIncr_ct *= loopDelayIncr;
		if (loopDelay > 0.01)
			loopDelay *= loopDelayDec;
	}


}
