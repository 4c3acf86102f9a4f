/*
 * Renders the Interstellar visual as a ThreeDVisual. The constructor builds an Interstellar scene
 * that shares one ShapeCreaterIf instance, and surfaceCreated loads that creator's textures and
 * sets the GL state. Each drawVisual clears the buffers, draws, pads the frame out to loopDelay
 * and finishes. The speed methods rescale the shared SettingsHandlerAFX increments together with
 * loopDelay.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class InterstellarVisualizer extends ThreeDVisual 
{

	ShapeCreaterIf shapeCreator;
	Interstellar lotus;

	public InterstellarVisualizer(Context context) 
	{
		this.context = context;
		// This same creator instance is handed to the scene and later loads textures in
		// surfaceCreated.
		shapeCreator = ShapeCreaterIf.getCreator();
		
		lotus = new Interstellar(context, true, (ThreeDVisual) this, shapeCreator);
	}

	@Override
	public void initialize(String pattern) 
	{
		lotus.initialize();

		inited = true;

	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) 
	{
		lotus.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void drawVisual(GL10 gl) 
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		

		// Only drawLT is timed, and the sleep tops the frame up to loopDelay: a 7 ms draw with
		// loopDelay 20 sleeps 13 ms, and a draw longer than loopDelay gets no sleep.
		loopStartTime = System.currentTimeMillis();
		lotus.drawLT(gl);


		loopEndTime = System.currentTimeMillis();

		// throttle the frame rate to the configured loop delay
		loopTime = (int) (loopEndTime - loopStartTime);
		if (loopTime < loopDelay) 
		{
			try 
			{
				Thread.sleep(loopDelay - loopTime);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}

		}

		gl.glFinish();

	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig config) 
	{
		shapeCreator.loadGLTexture(gl, this.context);

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f); // Depth Buffer Setup

		gl.glDisable(GL10.GL_DEPTH_TEST); // Disables Depth Testing
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	@Override
	public void garbageCollect() 
	{

	}

	@Override
	protected void increaseSpeed() 
	{
		if(SettingsHandlerAFX.frameIncrIf < 7000)
			SettingsHandlerAFX.frameIncrIf *= loopDelayIncr;
		
		// This test reads frameIncrIf after the scaling above, so the music increment stops
		// growing at the lower 6000 bound.
		if(SettingsHandlerAFX.frameIncrIf < 6000)
			SettingsHandlerAFX.musicFrameIncr *= loopDelayIncr;
		
		loopDelay *= loopDelayDec;
	}

	@Override
	protected void decreaseSpeed() 
	{
		// A zero increment is set to 1, because scaling zero would leave it at zero.
		if(SettingsHandlerAFX.frameIncrIf == 0)
			SettingsHandlerAFX.frameIncrIf = 1;
		else
			SettingsHandlerAFX.frameIncrIf *= loopDelayDec;
		
		if(SettingsHandlerAFX.musicFrameIncr == 0)
			SettingsHandlerAFX.musicFrameIncr = 1;
		else
			SettingsHandlerAFX.musicFrameIncr *= loopDelayDec;
		
		if(loopDelay < 100)
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

}
