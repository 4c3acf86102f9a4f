/*
 * Base class for OpenGL ES 2.0 visuals that keeps their matrices and texture ids, builds direct
 * float buffers from AstralShape data, and loads bitmaps into textures. drawVisual clears the
 * buffers, calls the subclass's drawGL, then sleeps to stretch the frame to loopDelay
 * milliseconds. Gyroscope rotation goes through a static SensorHandlerGL2, which updates
 * mModelMatrix and is skipped while none is set.
 */
package astral.teffexf.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import astral.teffexf.graphics.AstralShape;
import astral.teffexf.utilities.SensorHandlerGL2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GL2VisualAlien extends ThreeDVisual
{
	final float[] mMVPMatrix = new float[16];
	final float[] mProjectionMatrix = new float[16];
	final float[] mViewMatrix = new float[16];
	final float[] mModelMatrix = new float[16];
	final boolean alwaysLandscape=false;
	int[] textureHandler;
	int[] mTextureDataHandler;
	int screenOrientation;
	
	/**
	 * Static, so a single handler serves all subclasses and instances.
	 */
	private static SensorHandlerGL2 sensorHandlerGL2;

	private synchronized SensorHandlerGL2 getSensorHandlerGL2()
	{
		return sensorHandlerGL2;
	}

	/**
	 * GL reads vertex data from direct buffers in native byte order; 4 bytes per float, so 8 texel
	 * values need 32 bytes. The position is reset so drawing reads from the first value.
	 */
	FloatBuffer createTexBuffer(AstralShape local_shape)
	{
		float[] mTexCoords = local_shape.getTexels();
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(mTexCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer UVBuffer = byteBuf.asFloatBuffer();
		UVBuffer.put(mTexCoords);
		UVBuffer.position(0);
		return UVBuffer;
	}
	FloatBuffer createVertexBuffer(AstralShape local_shape)
	{
		float[] mVertices = local_shape.getVertices();
		ByteBuffer vbb = ByteBuffer.allocateDirect(mVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer VertBuffer = vbb.asFloatBuffer();
		VertBuffer.put(mVertices);
		VertBuffer.position(0);
		return VertBuffer;
	}

	/**
	 * Frame pacing: if drawGL took 5 ms and loopDelay is 16, the thread sleeps 11 ms; with the
	 * default loopDelay of 0 it never sleeps. loopDelay is cut to a whole number before the
	 * subtraction.
	 */
	@Override
	public void drawVisual() 
	{
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
		loopStartTime = System.currentTimeMillis();
		drawGL();

		loopEndTime = System.currentTimeMillis();
		loopTime = (int) (loopEndTime - loopStartTime);
		if(loopTime < loopDelay)
		{
			try
			{
				Thread.sleep((long)loopDelay - loopTime);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	protected abstract void drawGL();
	
	void handleGyroscopeRotation(float DegreeIncrement, int rotationDirection)
	{
		// The handler rotates mModelMatrix in place; the caller's rotationDirection goes as its
		// first argument.
		if (getSensorHandlerGL2() != null)
			getSensorHandlerGL2().handleGyroscopeRotation(rotationDirection,0,DegreeIncrement ,null,mModelMatrix);
	}
	
	/**
	 * Uses the given bitmap, or decodes resourceID when none is given. textureHandler must already
	 * hold generated texture names. The upload is skipped if decoding yields null, but the filter
	 * and wrap settings are still applied to the bound texture.
	 */
	void makeTexture(int textureI, int resourceID, Bitmap textureBitmap, Context mContext)
	{
		Bitmap currentTextureBitmap = textureBitmap;

		if (currentTextureBitmap == null)
			currentTextureBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureHandler[textureI] );
        
        if(currentTextureBitmap != null)
        	GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, currentTextureBitmap, 0);
        
        // Linear filtering with no mipmaps plus clamp-to-edge wrapping is what ES 2.0 requires for
        // textures whose sides are not powers of two.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );               
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );       
	}
		
	public synchronized void setSensorHandlerGL2(SensorHandlerGL2 value)
	{
		sensorHandlerGL2 = value;
	}
}
