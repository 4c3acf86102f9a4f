/*
 * Adapts FST to the ThreeDVisual frame loop. GL surface events and drawing are passed to FST. This
 * class paces frames by sleeping out whatever is left of loopDelay, and turns speed controls into
 * changes to loopDelay and FST.absoluteSpeed.
 */
package astral.teffexf;

import android.content.Context;
import android.media.AudioManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FSTVisualizer extends ThreeDVisual {

	FST fst;
	AudioManager audiomanager;
	/**
	 * Static flag shared by all instances, set by the cast presentation before it builds this
	 * visual.
	 */
	static boolean cast = false;
	
	public FSTVisualizer(Context context) {
		this.context = context;
		
		this.audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		fst = new FST(context,audiomanager);
	}

	@Override
	public void initialize(String mode) {
		// Speeding up multiplies the delay by 0.8 and slowing down multiplies it by 1.3, starting
		// from 20.
		loopDelay = 20;
		loopDelayIncr = 1.3f;
		loopDelayDec = 0.8f;
		fst.initialize();
		inited = true;
	}

	@Override
	public void drawVisual(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		loopStartTime = System.currentTimeMillis();
		
		fst.drawGL();
		
		loopEndTime = System.currentTimeMillis();
		loopTime = (int) (loopEndTime - loopStartTime);
		// Sleeps out the rest of the frame budget. For example, with a 20 ms delay and a 7 ms
		// draw, it sleeps 13 ms. A draw that takes longer than the delay is not slowed.
		if (loopTime < loopDelay)
			try {
				Thread.sleep(loopDelay - loopTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void garbageCollect() {

	}

	@Override
	protected void increaseSpeed() {
		// The delay shrinks by 0.8 per call with no lower bound: 20 becomes 16. absoluteSpeed
		// stops rising at 20.
		loopDelay *= loopDelayDec;
		if(fst.absoluteSpeed < 20)
			fst.absoluteSpeed++;
	}

	@Override
	protected void decreaseSpeed() {
		if(fst.absoluteSpeed > 1)
			fst.absoluteSpeed--;
		// The delay grows by 1.3 (at least 1 ms) only while it is under 100, so it can end slightly above 100.
		// absoluteSpeed never drops below 1.
		if (loopDelay < 100) {
			loopDelay = Math.max(loopDelay + 1, (int) (loopDelay * loopDelayIncr));
		}
	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {
		fst.surfaceChanged(gl, width, height);
		
	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig config) {
		fst.surfaceCreated(gl, config);
		
	}

}
