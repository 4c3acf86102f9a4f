/*
 * Drives the constellation scene. The constructor builds a Constellations drawer on the shared
 * ShapeCreaterMC. The surface callbacks load its texture and pass size changes on to it.
 * drawVisual renders one frame, then sleeps so that each frame lasts at least loopDelay
 * milliseconds. The speed controls scale the drawer's static frame increments and the inherited
 * loopDelay together, so the animation step and the frame pacing change as one.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ConstellationsVisualizer extends ThreeDVisual{
	ShapeCreaterMC sc;
	Constellations constellations;
	public ConstellationsVisualizer(Context c){		
		context = c;
		sc = ShapeCreaterMC.getShapeCreater();
		constellations = new Constellations(context, sc, this);
	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {
		constellations.onSurfaceChanged(gl,width,height);
	}
	
	@Override
	public void initialize(String fromProps) {
		constellations.initialize();
		inited = true;
	}
	
	@Override
	public void drawVisual(GL10 gl){
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);		
			loopStartTime = System.currentTimeMillis();
			constellations.drawLT(gl);
			loopEndTime = System.currentTimeMillis();
			
			// With loopDelay 60 and a 15 ms draw, the thread sleeps 45 ms; a draw of 60 ms or more
			// skips the sleep entirely.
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
		// Each increment is scaled only while it is below 900, so one step can carry it past 900
		// but no further steps follow.
		if(Constellations.frameIncr < 900) Constellations.frameIncr *=  loopDelayIncr;
		if(Constellations.musicFrameIncr < 900) Constellations.musicFrameIncr *=  loopDelayIncr;
		if(loopDelay > 0.01f)
			loopDelay *=  loopDelayDec;

	}


	@Override
	protected void decreaseSpeed() {
		// Multiplying zero leaves it zero, so a zero increment is reset to 1 instead.
		if(Constellations.frameIncr == 0) Constellations.frameIncr = 1f;
		else Constellations.frameIncr *=  loopDelayDec;
		if(Constellations.musicFrameIncr == 0) Constellations.musicFrameIncr = 1f;
		else Constellations.musicFrameIncr *=  loopDelayDec;
		// A zero delay is bumped to 5 ms. Above that, Math.max forces at least 1 ms of growth when
		// the product truncates back to the same value, e.g. 5 times the factor cast to 5 gives 6.
		// Growth stops once the delay reaches 200.
		if(loopDelay == 0) loopDelay = 5;
		else if(loopDelay < 200) loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));

	}

}
