/*
 * Drives one ThreeDVisual from GLSurfaceView's render thread, passing surface creation and size
 * changes through and asking it to draw each frame. A static flag requests a single screenshot,
 * which is taken from the finished frame at the last reported surface size.
 */
package astral.teffexf.animations;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import astral.teffexf.graphics.GLFrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AstralRenderer implements GLSurfaceView.Renderer
{
	public boolean mPaused = false;
	private ThreeDVisual currentVisual;
	private int mHeight, mWidth;
	/**
	 * Static so any code can request a capture; it is reset to false after one frame is saved.
	 */
	public static boolean mCanCaptureScreen;
	
	public AstralRenderer()
	{
		
	}

	public AstralRenderer(ThreeDVisual newVisual)
	{
		currentVisual = newVisual;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// While paused, the previous contents are not redrawn, but flushing and capturing still
		// run.
		if(currentVisual != null && mPaused == false)
			currentVisual.drawVisual();

		GLES20.glFlush();
		
		if (mCanCaptureScreen == true) 
		{
			// Runs after drawing and flushing so the saved pixels hold the complete frame; the
			// size comes from the last onSurfaceChanged.
			GLFrameBuffer.savePixels(0, 0, mWidth, mHeight);
			mCanCaptureScreen = false;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		if(currentVisual != null)		
			currentVisual.surfaceChanged(width, height);
		
		mHeight = height;
		mWidth = width;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if(currentVisual != null)
			currentVisual.surfaceCreated();
	}
	
	public void setCurrentVisual( ThreeDVisual value )
	{
		currentVisual = value;
	}
}
