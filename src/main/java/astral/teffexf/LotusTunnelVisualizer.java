/*
 * Drives the Lotus Tunnels visual through one LotusTunnels instance and passes surface creation,
 * resize and initialize straight to it. drawVisual times a single drawLT call and sleeps for the
 * rest of loopDelay. The speed methods scale the shared SettingsHandlerAFX.zspeed, bounded by the
 * 0.02 and 1.0 checks, together with loopDelay.
 */
package astral.teffexf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LotusTunnelVisualizer extends ThreeDVisual 
{

	LotusTunnels lotusTunnels;

	public LotusTunnelVisualizer(Context context) 
	{
		this.context = context;
		lotusTunnels = new LotusTunnels(context, true);
	}

	@Override
	public void initialize(String pattern) 
	{
		lotusTunnels.initialize();

		inited = true;

	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) 
	{
		lotusTunnels.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void drawVisual(GL10 gl) 
	{
		loopStartTime = System.currentTimeMillis();

		lotusTunnels.drawLT(gl);
		

		loopEndTime = System.currentTimeMillis();

		// throttle the frame rate to the configured loop delay
		loopTime = (int) (loopEndTime - loopStartTime);

		// The sleep tops the frame up to loopDelay. A frame that already took loopDelay or longer
		// is not delayed.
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

	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig config) 
	{
		lotusTunnels.onSurfaceCreated(gl, config);
	}

	@Override
	public void garbageCollect() 
	{

	}

	@Override
	protected void decreaseSpeed() 
	{
		if (SettingsHandlerAFX.zspeed > 0.02f)
			SettingsHandlerAFX.zspeed *= loopDelayDec;

		// Scaling a zero delay would leave it at zero, so zero is reset to 5 instead. Below 200
		// the max makes each step add at least 1 even when the product truncates.
		if (loopDelay == 0)
			loopDelay = 5;
		else
		{
			if(loopDelay < 200)
				loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
		}
	}

	@Override
	protected void increaseSpeed() 
	{
		if (SettingsHandlerAFX.zspeed < 1.0f)
			SettingsHandlerAFX.zspeed *= loopDelayIncr;

		// At zero the delay stays zero, and only decreaseSpeed can move it off zero.
		if (loopDelay != 0)
			loopDelay *= loopDelayDec;

	}

}
