/*
 * Renders a music-reactive flight through a procedurally generated, textured tunnel with OpenGL ES
 * 2.0. initialize builds a random tunnel mesh and a camera path sampled from it, and
 * surfaceCreated compiles a fog program and a vertex-colour program and uploads the textures. Each
 * drawVisual call runs drawGL, which moves the eye and look-at indices along the path, applies fog
 * near the path's ends and hands off to draw for the draw call. Two tunnels live in
 * vertexBufferLT1/theWay and vertexBufferLT2/theWay2: while one is shown the other is rebuilt, and
 * the camera jumps back to mid-path and switches buffers when it nears the end. fade cross-fades
 * two textures over a cycle of SettingsHandlerAFX.cycleLength_n frames and re-picks whichever
 * texture is hidden, and with music active the colour program takes per-vertex colours from
 * ColorVisualizerMorphs.
 */
package astral.teffexf.animations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.activities.MicActivity;
import astral.teffexf.fft.RealDoubleFFT;
import astral.teffexf.graphics.SwingedShapeOpt;
import astral.teffexf.music_visualization.ColorVisualizerMorphs;
import astral.teffexf.music_visualization.FFTData;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.RandomLibrary;
import astral.teffexf.utilities.TheLibrary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

public class NebulaTunnel extends TunnelOrMorph
{
	/**
	 * Frame counter that drives fade; fade wraps it to cycleLength_n and drawGL increments it
	 * after every draw.
	 */
	private int paintcounter;
	/**
	 * Vertex count of each tunnel mesh; it also sizes colors1 at four floats per vertex, giving
	 * 96000.
	 */
	private final int total = 24000;
	/**
	 * Path index 12000: the camera lands near here when it nears either end of the path, and it is
	 * the boundary that decides when tunnels are rebuilt and switched.
	 */
	private final int jumpToAvoidDefect = total/2;
	/**
	 * In the constructor, jMax = 24000/20 = 1200 and kmax = 24000/1200 = 20; both are passed to
	 * the tunnel builder and the colour routines.
	 */
	private final int jMax;
	private final int kmax;
	/**
	 * Path index of the eye, advanced by absoluteSpeed each frame and kept below wayLength.
	 */
	private int wayCounter = 0;
	/**
	 * Path index of the look-at point, starting 15 steps ahead of wayCounter and moved by the same
	 * amounts, so the gap stays 15.
	 */
	private int wayCounterC = 15;
	/**
	 * Frames drawn so far; during the first 500, both the thinning fog and the tunnel switch are
	 * held back.
	 */
	private int drawCounter = 0;
	/**
	 * Selects which of the two vertex buffers and paths is shown.
	 */
	private boolean tunnel1 = true;
	/**
	 * The two flags alternate: tunnelChange2 allows rebuilding the hidden tunnel once the eye
	 * passes index 12000, and tunnelChange1 then allows switching to it after the next jump back
	 * below 12000.
	 */
	private boolean tunnelChange1 = false;
	private boolean tunnelChange2 = true;
	/**
	 * Width in path steps of each fog ramp.
	 */
	private final int fogLength = 250;
	/**
	 * 12250: the thinning fog is applied for eye indices 12000 to 12249, right after a jump.
	 */
	private final int fogendDecreasing = jumpToAvoidDefect+250;
	/**
	 * Set to 24000 - 2000 = 22000 in the constructor; the thickening fog runs over the 250 steps
	 * that end here.
	 */
	private final int fogendIncreasing;
	/**
	 * Path steps moved per frame; it starts at 2, and the speed methods keep it between 1 and 20.
	 */
	int absoluteSpeed;
	private final Context context;
	
    /**
     * Weight of u_Texture2 against u_Texture in the shaders, recomputed by fade every frame.
     */
    private float alphaC1 = 0;    
    /**
     * Camera paths of the two tunnels, wayLength points each, built by constructPath.
     */
    private float[][] theWay;
    private float[][] theWay2;
    private int wayLength;
    /**
     * Two sets of texture coordinates; SettingsHandlerAFX.detail_nt chooses between them in draw.
     */
    private float[] texelsSmooth;
    /**
     * RGBA per vertex written by colorVisualizer and copied into colorBuffer before each draw with
     * the colour program.
     */
    private float[] colors1;
    private float[] texelsDetailes;
    /**
     * Triangle indices shared by both tunnels, which have the same vertex count.
     */
    private short[] indices;
    private SwingedShapeOpt tunnelShape;
    private ColorVisualizerMorphs colorVisualizer;
    
    /**
     * video maps videoCounter to one of these indices; a counter of 3, or any unlisted value,
     * gives defaultVideoIndex.
     */
    private static final int defaultVideoIndex = 38;
    private int videoCounter = 0;
    private static final int videoIndex1 = 4;
    private static final int videoIndex2 = 35;
    private static final int videoIndex4 = 0;
    private static final int videoIndex5 = 5;
    private static final int videoIndex6 = 6;
    private static final int videoIndex7 = 7;
    private static final int videoIndex8 = 8;
    private static final int videoIndex9 = 9;
    
    private static final int fallbackVideoIndex = 38;
    
    /**
     * Texture slots bound to units 0 and 1; fade replaces each one in turn while it is invisible.
     */
    private int chooserTexture1 = 0;
    private int chooserTexture2 = 0;
    
    private int fogProgram;
    private int colorProgram;
	private int mPositionHandler, mPositionHandler2;
	private int mColorHandler;
	private int mTextureCoordinateHandler, mTextureCoordinateHandler2;
	private int mMVPMatrixHandle, mMVPMatrixHandle2;	
	private int mAlphaValueHandler,mAlphaValueHandler2;
	/**
	 * Static, so one array of 34 texture names is shared by all instances and outlives any one of
	 * them; drawGL loads it if it is still null.
	 */
	private static int[] textureHandler;	

	private int mFogColorHandler;
	/**
	 * Starts red; handleFog overwrites the RGB with grey, and since draw uploads this same array
	 * every frame, the grey stays from then on.
	 */
	private final float[] fogColor = {1F, 0F, 0F, 1f}; 
	private FloatBuffer fogColorsBuffer;
	private int mDensityUniformHandler;
	private final float[] mMVPMatrix = new float[16];
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];		
	
    private FloatBuffer vertexBufferLT1;
    private FloatBuffer vertexBufferLT2;
	private ShortBuffer indiceBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texBufferDetailed;
	private FloatBuffer texBufferSmooth;
	
	/**
	 * Stays null when the context is null, and then drawGL never turns on the player/radio
	 * visualisation.
	 */
	private AudioManager audiomanager = null;
	
	/**
	 * With repeat false, the two-tunnel swap in drawGL always runs.
	 */
	private static final boolean repeat = false;
	private Random rand;
	
	/**
	 * Sets the perspective limits and the derived sizes, allocates the FFT transformer and sample
	 * arrays of blockSize, and fetches the audio manager; GL objects are built later in
	 * surfaceCreated and initialize.
	 */
	public NebulaTunnel(Context context)
	{
		this.context = context;		
		perspective = 45;
		upperPerspectiveLimit = 100;
		lowerPerspectiveLimit = 2;
		jMax = total/20;
		kmax = total/jMax;
		fogendIncreasing = total-2000;
		
		// The condition holds whatever adMic is, so the transformer and both sample arrays exist
		// before the first drawGL.
		if (true || MainMenuActivity.adMic) 
		{
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize]; 
		    toTransform = new double[blockSize];
		}
		
		if(context != null)audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * A positive texture setting pins both slots to that texture, overriding the random picks from
	 * fade, so the cross-fade blends a texture with itself; with zero, the random picks stand.
	 * fade calls this after every pick.
	 */
	private void chooseTunnel()
	{					   
	    if(SettingsHandlerAFX.texture_nt > 0)
	    {
	    	chooserTexture1 = SettingsHandlerAFX.texture_nt;
			chooserTexture2 = SettingsHandlerAFX.texture_nt;
	    }
	}

	/**
	 * Returns a camera path built from tunnelShape.getCoordsPath(), walking backwards from index
	 * 23818 down to 1820, which fills 21999 entries; wayLength must already be set, and initialize
	 * sets it to 22000 before the first tunnel is built.
	 */
	private float[][] constructPath(SwingedShapeOpt tunnelShape)
	{
		float[][] theWay = new float[wayLength][3];

		float[][] coordsPath = tunnelShape.getCoordsPath();
		
		float a = 0,b = 0,c = 0,x = 0,y = 0,z = 0;
		float xn,yn,zn;
		int threshold = 20;
		int count = 0;
		
		for (int j = 23818; j > 1819; j--)
		{
			xn = coordsPath[j][0];
			yn = coordsPath[j][1]; 
			zn = coordsPath[j][2];
			
			// Every 20th point is copied from the tunnel path, and a, b, c hold the point 20
			// indices further along the backward walk, which is the next sample, so the points
			// between run straight from this sample to the next.
			if(count%threshold == 0)
			{					
				a = coordsPath[j-threshold][0];
				b = coordsPath[j-threshold][1];
				c = coordsPath[j-threshold][2];			
				
				theWay[count][0] = xn;
				theWay[count][1] = yn;
				theWay[count][2] = zn;
				
				x = xn;
				y = yn;
				z = zn;					
			}
			else
			{
				// linear interpolation between the sampled path points
				theWay[count][0] = ((threshold-(count%threshold))*x+(count%threshold)*a)*.05f;
				theWay[count][1] = ((threshold-(count%threshold))*y+(count%threshold)*b)*.05f;
				theWay[count][2] = ((threshold-(count%threshold))*z+(count%threshold)*c)*.05f;
			}	
			count++;
		}
		return theWay;
	}
		
	/**
	 * Copies texels into a direct, native-order buffer at four bytes per float, rewound so GL
	 * reads from the first element.
	 */
	private FloatBuffer createTexBuffer(float[] texels)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(texels.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer mFloatBuffer = buffer.asFloatBuffer();
		mFloatBuffer.put(texels);
		mFloatBuffer.position(0);
		return mFloatBuffer;
	}
	
	/**
	 * Allocates a direct buffer sized for the tunnel's vertices but leaves it empty; callers put
	 * the vertices and rewind.
	 */
	private FloatBuffer createVertexBuffer(SwingedShapeOpt tunnel)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(tunnel.getVertices().length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer mFloatBuffer = buffer.asFloatBuffer();
        return mFloatBuffer;
	}
	  
	/**
	 * Issues one indexed draw of the current tunnel to the default framebuffer. It binds texture
	 * coordinates and positions to both programs' attribute handles, refreshes vertex colours from
	 * music data when visualising, selects the fog or colour program, then uploads the MVP matrix
	 * and the cross-fade weight. drawGL must fetch the handles and bind the textures first.
	 */
	private void draw()
	{	 
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);   		
		GLES20.glDisable(GLES20.GL_BLEND); 

	    // detail_nt 1 selects the smooth texels and 2 the detailed ones; any other value leaves
	    // the previously set pointer in place.
	    if(SettingsHandlerAFX.detail_nt == 1)   
		{	    	
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmooth);		
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 8, texBufferSmooth);	
		}
	    else if(SettingsHandlerAFX.detail_nt == 2)   
		{	    		    	
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);		
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);	
		}
	    GLES20.glEnableVertexAttribArray ( mTextureCoordinateHandler );
	    GLES20.glEnableVertexAttribArray ( mTextureCoordinateHandler2 );
			    
		// Positions come from whichever tunnel drawGL has made current; both tunnels use
		// indiceBuffer.
		if(tunnel1)
		{
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false,12,vertexBufferLT1);
			GLES20.glVertexAttribPointer(mPositionHandler2, 3, GLES20.GL_FLOAT, false,12,vertexBufferLT1);			
		}
		else
		{
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false,12,vertexBufferLT2);
			GLES20.glVertexAttribPointer(mPositionHandler2, 3, GLES20.GL_FLOAT, false,12,vertexBufferLT2);			
		}
		
		GLES20.glEnableVertexAttribArray(mPositionHandler);
		GLES20.glEnableVertexAttribArray(mPositionHandler2);		
		
		if(visualizeMusicPlayersOrRadio || visualizeMusicMic)
		{		
			// Player/radio data: builds FFTData from the bytes VisualizerHandler holds and derives
			// bass, mid and treble colours, with fog_nt scaled by 0.1 as the static colour.
			if(visualizeMusicPlayersOrRadio) 
			{
				FFTData fftdata = new FFTData(VisualizerHandler.mFFTBytes);	
				
				colorVisualizer.setStaticColor(SettingsHandlerAFX.fog_nt*0.1f);
				colorVisualizer.renderBaseMidTreble(fftdata);	
				colorVisualizer.calculateBassMidTrebleColors(0);	
			}
		    
			if(visualizeMusicMic && audioRecord != null && buffer != null && transformer != null)
			{   
				// Reads up to blockSize mic samples; only the samples actually read are converted,
				// and the rest of toTransform keeps its earlier values.
				bufferReadResult = audioRecord.read(buffer, 0, blockSize);    
		   
				for (int i = 0; i < blockSize && i < bufferReadResult; i++) 
				{
					// Scales 16-bit samples into [-1, 1): -32768 gives -1.0 and 16384 gives 0.5,
					// before the in-place transform.
					toTransform[i] = (double) buffer[i] / 32768.0; 
				}
				
				transformer.ft(toTransform);
				
				if (toTransform != null)
				{
					colorVisualizer.micBaseMidTreble(toTransform);
					colorVisualizer.calculateBassMidTrebleColors(0);			
				}
			}	
			
			// Fills colors1 with one palette; cases 1 to 7 differ only in the integer mode passed
			// to mentalColors, case 100 also passes true, and any other value leaves colors1
			// unchanged.
			switch(SettingsHandlerAFX.mcolors_nt)
			{ 						
				case 0:colorVisualizer.infraColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,1f,colors1);break;
				case 1:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,3,1f,colors1,wayLength,total,false);break;
				case 2:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,7,1f,colors1,wayLength,total,false);break;					
				case 3:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,11,1f,colors1,wayLength,total,false);break;	
				case 4:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,12,1f,colors1,wayLength,total,false);break;	
				case 5:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,19,1f,colors1,wayLength,total,false);break;		
				case 6:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,20,1f,colors1,wayLength,total,false);break;	    	    		
				case 7:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,5,1f,colors1,wayLength,total,false);break;	    		    		
				case 100:colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,colorVisualizer.mid,colorVisualizer.lightTreble,jMax,kmax,100,1f,colors1,wayLength,total,true);break;  			
			}	
		}
		
		GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
 
		// Without music, the fog program draws texture alone; with music, the colour program
		// multiplies the texture by colors1, which must be copied into colorBuffer first.
		if(!visualizeMusicPlayersOrRadio && !visualizeMusicMic)
		{
			GLES20.glUseProgram(fogProgram);					
		}
		else
		{
			colorBuffer.put(colors1);
			colorBuffer.position(0);    	         
			GLES20.glVertexAttribPointer ( mColorHandler, 4, GLES20.GL_FLOAT, false,16, colorBuffer);	  
			GLES20.glEnableVertexAttribArray ( mColorHandler );
			GLES20.glUseProgram(colorProgram);
		}
		
		// With the gyroscope on, the model matrix is reset each frame before the rotation, so
		// rotations do not accumulate across frames.
		if (GLActivity.enableGyroscope)
		{
			Matrix.setIdentityM(mModelMatrix, 0);
			handleGyroscopeRotation(0.08f);
		}
		// The two multiplies give projection × (view × model); swapping their order changes the
		// transform.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
	
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);	
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
			
		fade();	 
		
		// The cross-fade weight is sent only for random textures; with a fixed texture, the
		// uniform keeps its last value.
		if(SettingsHandlerAFX.texture_nt == 0)
		{
			GLES20.glUniform1f(mAlphaValueHandler, alphaC1);
			GLES20.glUniform1f(mAlphaValueHandler2, alphaC1);
		}
			
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,indices.length,GLES20.GL_UNSIGNED_SHORT,indiceBuffer);	   
	}

    /**
     * Sets alphaC1 from paintcounter's place in a cycle of cycleLength_n frames and swaps a
     * texture while it is hidden. For example, cycleLength_n 1000 and fade_n 20 give a ramp of
     * 200, amount 0.005, t3 300, t4 500 and t5 800. Frames 0-299 give 1 (only u_Texture2 shows),
     * 300-499 fall from 1.0 to 0.005, 500-799 give 0 (only u_Texture), and 800-999 rise from 0 to
     * 0.995.
     */
    private void fade()
    {    	
        // fade_n is each ramp's length as a percentage of the cycle, and amount is one over that
        // length, so each ramp spans 0 to 1.
        final int fadeOutEndFadeOutStart = (int)(SettingsHandlerAFX.cycleLength_n*SettingsHandlerAFX.fade_n*0.01f);
        final float amount = (1000f/fadeOutEndFadeOutStart)*0.001f;        
        final int t3frames = SettingsHandlerAFX.cycleLength_n/2 - fadeOutEndFadeOutStart;      
        final int t4frames = SettingsHandlerAFX.cycleLength_n/2;
        final int t5frames = SettingsHandlerAFX.cycleLength_n - fadeOutEndFadeOutStart;
        // Wraps paintcounter so the cycle repeats; drawGL increments it after each frame.
        paintcounter = paintcounter % SettingsHandlerAFX.cycleLength_n; 
        
        if ( paintcounter < t3frames ) 
        {
            alphaC1 = 1;
        }
        
        else if ( paintcounter >= t3frames && paintcounter < t4frames ) 
        {
            alphaC1 = amount * (t4frames - paintcounter);
        }
        else if ( paintcounter >= t4frames && paintcounter < t5frames ) 
        {
            alphaC1 = 0;
        }
          
        else if ( paintcounter >= t5frames && paintcounter < SettingsHandlerAFX.cycleLength_n ) 
        {
            alphaC1 = amount * ( paintcounter - t5frames );       // fadeOut
        }
       
        if(!SettingsHandlerAFX.cast)
		{
			// At t4 alpha has just reached 0, so slot 2 is invisible and can be replaced; at 0
			// alpha is 1, so slot 1 is invisible. Each new pick differs from the other slot.
			if ( paintcounter == t4frames )
			{
				chooserTexture2 = getChooserTexture(chooserTexture1);
			}
			else if ( paintcounter == 0 )
			{
				chooserTexture1 = getChooserTexture(chooserTexture2);
			}	    		
		}		          
		else
		{
			// Same timing in cast mode, drawing from the cast texture set.
			if ( paintcounter == t4frames )
			{
				chooserTexture2 = getChooserTextureCast(chooserTexture1);
			}
			else if ( paintcounter == 0 )
			{
				chooserTexture1 = getChooserTextureCast(chooserTexture2);
			}
		}			
		
		chooseTunnel();	   
    }    
    
	   /**
	    * Takes Intervall(rand, 0, 330)/10 + 1 and redraws by recursion until the value differs
	    * from defaultValue, so a fresh pick never equals the slot passed in.
	    */
	   private int getChooserTexture(int defaultValue)
	   {    
	    	int i = RandomLibrary.Intervall(rand, 0, 330)/10+1;
	    	
	    	if(i == defaultValue) i = getChooserTexture(defaultValue);
	 
			return i;    
	   }

	   /**
	    * Uses the same draw as getChooserTexture, then remaps the listed values through the
	    * switch; unlisted values pass through unchanged.
	    */
	   private int getChooserTextureCast(int defaultValue)
	   {     
	    	int i = RandomLibrary.Intervall(rand, 0, 330)/10+1;
	    	
	    	// maps the random texture number to one of the textures used in cast mode
	    	switch(i)
	    	{
	    		case 0: i = 1; break;
	    		case 3: i = 2; break;
	    		case 6: i = 4; break;
	    		case 9: i = 5; break;
	    		case 11: i = 7; break;
	    		case 12: i = 8; break;
	    		case 15: i = 10; break;
	    		case 16: i = 13; break;	    			     
	    		case 19: i = 14; break;
	    		case 20: i = 17; break;
	    		case 21: i = 18; break;
	    		case 22: i = 24; break;
	    		case 23: i = 25; break;
	    		case 26: i = 27; break;
	    		case 34: i = 28; break;
	    		case 35: i = 29; break;
	    		case 36: i = 30; break;    			     
	    		case 38: i = 31; break;
	    		case 39: i = 32; break;
	    		case 40: i = 33; break;
	    		case 41: i = 37; break;
	    		case 42: i = 43; break;
	    		case 44: i = 47; break;
	    		case 45: i = 27; break; 
	    		case 46: i = 43; break;
			default: break;
	    	}	    					                 
	    	
	    	// The repeat check compares the mapped texture.
	    	if(i == defaultValue) i = getChooserTextureCast(defaultValue);
	    	
	    	return i;
	    } 
	
	   /**
	    * Sets the fog density uniform and the fog RGB to mid grey (0.5, 0.5, 0.5), leaving alpha
	    * as is; the grey is also written into fogColorsBuffer.
	    */
	   private void handleFog(float density)
	   {
		   GLES20.glUniform1f(mDensityUniformHandler, density);
		   fogColor[0] = 0.5f;
	       fogColor[1] = 0.5f;
	       fogColor[2] = 0.5f;
		   fogColorsBuffer.put(0, fogColor[0]); fogColorsBuffer.put(1, fogColor[1]); fogColorsBuffer.put(2, fogColor[2]);
		   GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
	   }

	   /**
	    * Creates 34 texture names and uploads drawables into slots 1 to 33; it needs a current GL
	    * context. Slot 0 receives a name but no image.
	    */
	   private void loadGLTexture()
	   {    
	        //Generate a texture-objecte for every texture and save at the textureArray
	        GLES20.glGenTextures(34,  textureHandler = new int[34], 0);			    	   
	    	
	        // A first name of 0 means generation failed, and then no images are uploaded.
	        if (textureHandler[0] != 0) 
	        {        	
				BitmapFactory.Options options = new BitmapFactory.Options();		
				options.inScaled = false;
				
				makeTexture(26, R.drawable.c5stars,null);
				makeTexture(27, R.drawable.cc1o,null);
				makeTexture(28, R.drawable.n0,null);
				makeTexture(29, R.drawable.n7,null);
				makeTexture(30, R.drawable.cc30,null);
				makeTexture(31, R.drawable.cc8,null);
				makeTexture(32, R.drawable.sp4,null);
				makeTexture(33, R.drawable.cc10o,null);	  
				
				makeTexture(7, R.drawable.n8,null);
				makeTexture(8, R.drawable.space2,null);
				makeTexture(9, R.drawable.dreamstime_xxl_40574250,null);
				makeTexture(10, R.drawable.x7stars,null);
				makeTexture(11, R.drawable.g5,null);		
				makeTexture(1, R.drawable.helix2stars,null);		
				makeTexture(13, R.drawable.mag74p,null);		
				makeTexture(14, R.drawable.n18,null);
				makeTexture(15, R.drawable.n19,null);
				makeTexture(16, R.drawable.n24,null);
				makeTexture(17, R.drawable.n6s,null);
				makeTexture(18, R.drawable.n7stars,null);
				makeTexture(19, R.drawable.space2,null);
				makeTexture(20, R.drawable.n9stars,null);
				makeTexture(21, R.drawable.n10stars,null);
				makeTexture(22, R.drawable.n13stars,null);
				makeTexture(23, R.drawable.dreamstime_149189939,null);	
				makeTexture(12, R.drawable.plei2,null);
				makeTexture(2, R.drawable.supernstars,null);
				makeTexture(3, R.drawable.n20,null);				
				makeTexture(4, R.drawable.n29stars,null);
				makeTexture(5, R.drawable.n11,null);
				makeTexture(6, R.drawable.n14,null);				
				makeTexture(24, R.drawable.plei2stars,null);
				makeTexture(25, R.drawable.dreamstime_146012496,null);			         
								
	 			System.gc();
	        }    	  
	   } 
	   
	   /**
	    * Compiles one shader; on failure it logs the info log, deletes the shader and returns 0
	    * instead of a handle.
	    */
	   private static int loadShader(int type, String shaderCode)
	    {    
	        final int shader = GLES20.glCreateShader(type) ;                
	        GLES20.glShaderSource(shader, shaderCode);	        
	        GLES20.glCompileShader(shader);	       	        
			final int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);			
		
			if (compiled[0] == 0)   
			{
				Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);         
				return 0;
			}	      	       
	        return shader;
	    }

	/**
	 * Builds a new random tunnel into tunnelShape and its camera path into theWay, and returns a
	 * rewound vertex buffer; initialize later reads tunnelShape for the texture coordinates.
	 */
	private FloatBuffer makeRandomTunnel1()
	{
		tunnelShape = makeTunnel(waveLength(),1);
		theWay = constructPath(tunnelShape);
		FloatBuffer vertexBuffer = createVertexBuffer(tunnelShape);
		vertexBuffer.put(tunnelShape.getVertices());
		vertexBuffer.position(0);

		ByteBuffer buffer = ByteBuffer.allocateDirect(tunnelShape.getTexels().length * 4);
		buffer.order(ByteOrder.nativeOrder());

		return vertexBuffer;
	}

	/**
	 * Same as makeRandomTunnel1, but fills theWay2 and keeps the shape local, so tunnelShape still
	 * refers to the first tunnel.
	 */
	private FloatBuffer makeRandomTunnel2()
	{
		SwingedShapeOpt tunnelShape2 = makeTunnel(waveLength(),1);
		theWay2 = constructPath(tunnelShape2);
		FloatBuffer vertexBuffer = createVertexBuffer(tunnelShape2);
		vertexBuffer.put(tunnelShape2.getVertices());
		vertexBuffer.position(0);

		ByteBuffer buffer = ByteBuffer.allocateDirect(tunnelShape2.getTexels().length * 4);
		buffer.order(ByteOrder.nativeOrder());

		return vertexBuffer;
	}


	   /**
	    * Decodes resourceId when no bitmap is given, uploads it as level 0 of
	    * textureHandler[number], and sets linear filtering with edge clamping; that texture stays
	    * bound to the active unit afterwards.
	    */
	   private void makeTexture(int number, int resourceId, Bitmap bitmap)
	   {	   		   	   		   
	   		if(bitmap == null)
	   		{
	 			bitmap = BitmapFactory.decodeResource(context.getResources(),
	 					resourceId);	   			
	   		}	   		
   			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[number]);
   			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);   			
   			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
   			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
   			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
   	   		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);   		      
	   }

	/**
	 * Builds a tunnel of total vertices with jMax; radius_nt 1000 means the random _mod from
	 * waveLength is used, and any other value is used as given. wayLength must be set first
	 * because it is passed to the shape.
	 */
	private SwingedShapeOpt makeTunnel(int _mod, int xswing)
	{		
		SwingedShapeOpt tunnel = new SwingedShapeOpt(total, jMax, 3f, 2.5,0.5f, 7);
		tunnel.setwayLength(wayLength);
		tunnel.setxswing(xswing);
		tunnel.setZAdjust(4);
		tunnel.setrideRadie(12);
		tunnel.setslowconstant(4);

		if (SettingsHandlerAFX.radius_nt == 1000)
			tunnel.setMod(_mod);
		else tunnel.setMod(SettingsHandlerAFX.radius_nt);
		tunnel.create();
		
		return tunnel;
	}

	   /**
	    * density = (12250 - wayCounter) × 0.0004, so across 12000 to 12249 it falls from 0.1 to
	    * 0.0004 and the fog clears after a jump.
	    */
	   private void setDecreasingFog()
	   {			
		   float density = ((fogendDecreasing-wayCounter)*0.004f) * 0.1f;
		   handleFog(density);		   
	   }

	   /**
	    * density = (250 - (22000 - wayCounter)) × 0.0004; for example, 21751 gives 0.0004 and
	    * 21980 gives 0.092, so the fog thickens up to the jump at 21981.
	    */
	   private void setIncreasingFog()
	   {
		   float density = ((fogLength-(fogendIncreasing-wayCounter))*0.004f) * 0.1f;
		   handleFog(density);		   
	   }

	   /**
	    * Compiles the shaders and links two programs that share one vertex shader: fogProgram
	    * blends the two textures and mixes in fog, and colorProgram multiplies the blend by the
	    * vertex colour. Attribute locations 0, 1 and 2 are bound before linking, which they must
	    * be to take effect. A current GL context is required.
	    */
	   private void setUpTunnle()
       {
            Matrix.setIdentityM(mModelMatrix, 0);

            // alpha_value 0 shows only u_Texture and 1 only u_Texture2, and the result is scaled
            // by the interpolated vertex colour.
            final String fragmentShaderCodeTexture = 
            		"precision mediump float;"  
            		+ "uniform sampler2D u_Texture;"    		
            		+ "uniform sampler2D u_Texture2;"    		
            		+ "uniform float alpha_value;"				
            		+ "varying vec4 v_Color;"
            		+ "varying vec2 v_TexCoordinates;"
            		+ "void main() "  
            		+ "{"   	
            		+ "vec4 frag_color;"       			
            		
            		+ "frag_color = v_Color* (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) +"
            		+ "(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));"
            		
            		+ "gl_FragColor = frag_color;"    	
            		+ "}";
            		
            // Exponential-squared fog: z is eye distance taken from gl_FragCoord, and exp2 with
            // LOG2 (log2 of e) gives exp(-(density·z)²). A fogFactor of 1 shows the texture and 0
            // the fog colour; for example, density 0.1 at z 10 gives exp(-1) ≈ 0.37.
            final String fragmentShaderCodeFog =  
            		"precision mediump float;"  
            		+ "uniform sampler2D u_Texture;"    		
            		+ "uniform sampler2D u_Texture2;"    		
            		+ "uniform float alpha_value;"   			
            		+ "uniform float u_Density;"
            		+ "uniform vec4 u_Fog_Color;" 
            		
            		+ "varying vec2 v_TexCoordinates;"
            		+ "void main() "  
            		+ "{"   	
            		+ "vec4 frag_color;"   			
            		
            		+ "const float LOG2 = 1.442695;"  
            		    			    
            		+ "float z = gl_FragCoord.z / gl_FragCoord.w;"        
            		
            		+ "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);"   	
            		+ "fogFactor = clamp(fogFactor, 0.0, 1.0);"    			
            		
            		+ "frag_color = (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) +(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);"    	
            		+ "}";
            			
        		final String vertexShaderCodeTexture = 
						"uniform mat4 u_MVPMatrix;"    					
						+ "attribute vec4 a_Position;"
						+ "attribute vec2 a_TexCoordinates;"
						+ "attribute vec4 a_Color;"		
						+ "varying vec2 v_TexCoordinates;"
						+ "varying vec4 v_Color;"
						+ "void main() "
						+ "{"  		
						+ "v_Color= a_Color;"
						+ "v_TexCoordinates = a_TexCoordinates;"
						+ "gl_Position= u_MVPMatrix* a_Position;"    				
						+ "}";       		
        		
            	final int fragmentShaderHandlerLight = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodeTexture);
        		final int fragmentShaderHandlerFog = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodeFog);
        		final int vertexShaderHandlerTexture = loadShader(GLES20.GL_VERTEX_SHADER,vertexShaderCodeTexture);		    	

                fogProgram = GLES20.glCreateProgram();   
                
        		GLES20.glAttachShader(fogProgram,  vertexShaderHandlerTexture);
        		GLES20.glAttachShader(fogProgram,  fragmentShaderHandlerFog);		
                GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");     
                GLES20.glBindAttribLocation(fogProgram, 1, "a_Color");
                GLES20.glBindAttribLocation(fogProgram, 2, "a_TexCoordinates");
        		GLES20.glLinkProgram(fogProgram);              
        		      
                colorProgram = GLES20.glCreateProgram();               
                GLES20.glBindAttribLocation(colorProgram, 0, "a_Position");
                GLES20.glBindAttribLocation(colorProgram, 1, "a_Color");        
                GLES20.glBindAttribLocation(colorProgram, 2, "a_TexCoordinates");        
                GLES20.glAttachShader(colorProgram, vertexShaderHandlerTexture);
                GLES20.glAttachShader(colorProgram,  fragmentShaderHandlerLight);
        		GLES20.glLinkProgram(colorProgram);
        		
        		final int[] succes = new int[2];
        		
                GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, succes, 0);      
                GLES20.glGetProgramiv(colorProgram, GLES20.GL_LINK_STATUS, succes, 1);        
        		
        		// A program that fails to link is deleted and its handle set to 0.
        		if(succes[0] == 0)
        		{			
        			GLES20.glDeleteProgram(fogProgram);    
        			fogProgram = 0;
        		}		  
        		 else if(succes[1] == 0) 
        		{
        			GLES20.glDeleteProgram(colorProgram);
        			 colorProgram=0;
        		}       	     
        }


	   /**
	    * Maps videoCounter values 1 to 9 to video indices; 3, or any other value, gives
	    * defaultVideoIndex.
	    */
	   private int video()
	   {    
	    	int fdId;	    	
	    	
			switch(videoCounter)
			{  
				case 1: fdId = videoIndex1;  break;	
				case 2: fdId = videoIndex2;  break;	
				case 3: fdId = defaultVideoIndex;  break;
				case 4: fdId = videoIndex4;  break;
				case 5: fdId = videoIndex5;  break;
				case 6: fdId = videoIndex6;  break;
				case 7: fdId = videoIndex7;  break;
				case 8: fdId = videoIndex8;  break;
				case 9: fdId = videoIndex9;  break;
				
				default: fdId = defaultVideoIndex;
			} 	
			
			return fdId;
	   }

    /**
     * Returns the random _mod for makeTunnel: r comes from Intervall(rand, 0, 125) and the result
     * is r + 25, so 60 gives 85; when r + 25 exceeds 150, r - 109 is returned instead.
     */
    private int waveLength()
    {
    	final int fiftysixtoonehundredTwentyFive = RandomLibrary.Intervall(rand,0, 125);
    	final int eightyoneToOneHundredFifty = fiftysixtoonehundredTwentyFive+25;

    	return eightyoneToOneHundredFifty > 150 ? fiftysixtoonehundredTwentyFive-109 : eightyoneToOneHundredFifty;		
    }       

	@Override
	public void calibrate()
	{		
		// Resets the colour visualiser's normalisers.
		colorVisualizer.initnormalizers();
	}

	@Override
	public void changePerspective()
	{
		// Recomputes the projection from the current angle and the ratio stored by surfaceChanged,
		// with near plane 3 and far plane 10000.
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 10000);
	}

	@Override
	public void decreaseSpeed()
	{
		// absoluteSpeed drops but never below 1.
		if(absoluteSpeed > 1) absoluteSpeed--;

		// While loopDelay is under 100 it grows by the larger of 1 ms and 30%; for example, 25
		// becomes max(26, 32) = 32, and the +1 keeps small delays such as 3 (3 × 1.3 truncates to
		// 3) growing.
		if(loopDelay < 100)loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

	/**
	 * Per-frame update: chooses the visualisation mode, places the camera on the current path,
	 * applies the fog ramps, advances and wraps the path indices, and rebuilds or switches
	 * tunnels. It then binds the two textures to units 0 and 1 for each program, calls draw, and
	 * counts the frame for fade.
	 */
	void drawGL()
	{				
		// Player/radio mode needs music playing and the mic setting off.
		if(audiomanager == null) 
			visualizeMusicPlayersOrRadio = false;
		else visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		
		// The left operand is true, so mic mode follows the mic setting alone.
		visualizeMusicMic = (true || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;
		
		// When the mic activity flags a change, the FFT objects are rebuilt and the flag is
		// cleared, so this happens once per change.
		if(MainMenuActivity.adMic && MicActivity.adMicChanged)
		{
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize]; 
		    toTransform = new double[blockSize];
		    
		    MicActivity.adMicChanged = false;
		}

		    float eyeX, eyeY, eyeZ, lookX, lookY, lookZ;		 	

			// The eye sits at wayCounter and looks at the point 15 steps ahead on the same path,
			// with +Y as up.
			if(tunnel1)
			{
				eyeX = theWay[wayCounter][0];
				eyeY = theWay[wayCounter][1];
				eyeZ = theWay[wayCounter][2];
				lookX = theWay[wayCounterC][0];
				lookY = theWay[wayCounterC][1];
				lookZ = theWay[wayCounterC][2];
			}
			else
			{
				eyeX = theWay2[wayCounter][0];
				eyeY = theWay2[wayCounter][1];
				eyeZ = theWay2[wayCounter][2];
				lookX = theWay2[wayCounterC][0];
				lookY = theWay2[wayCounterC][1];
				lookZ = theWay2[wayCounterC][2];
			}

			drawCounter++;

		    Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, 0f, 1.0f, 0.0f);

		    // Fog ramps run only outside music mode, and the thinning ramp waits until after 500
		    // frames.
		    if(!visualizeMusicPlayersOrRadio && !visualizeMusicMic)
		    {
			    if(wayCounter > fogendIncreasing-250 && wayCounter <= fogendIncreasing) setIncreasingFog();
	
			    if (drawCounter > 500)
			    {
			    	if(wayCounter >= jumpToAvoidDefect && wayCounter < fogendDecreasing) setDecreasingFog();
			    }		
		    }

			wayCounter+=absoluteSpeed;
			wayCounterC+=absoluteSpeed;

			// Past 21980 or below 10 the camera jumps 12000 steps: 21981 becomes 33981 % 22000 =
			// 11981, and the first frame's 2 becomes 12002, so the flight starts mid-path.
			if(wayCounter > fogendIncreasing-20 || wayCounter < 10)
			{
				wayCounter+=jumpToAvoidDefect;
				wayCounterC+=jumpToAvoidDefect;
			}

			wayCounter%=wayLength;
		    wayCounterC%=wayLength;		      
			    	
		    if (!repeat)
			{
		    	// After a jump back below 12000, the hidden tunnel rebuilt earlier becomes the
		    	// shown one; the 500-frame guard applies here too.
		    	if(tunnelChange1 && wayCounter < jumpToAvoidDefect && drawCounter > 500)
				{
					tunnel1 ^=true;
					tunnelChange1 = false;
					tunnelChange2 = true;
				}
				
				// Once the eye passes 12000, the tunnel not on screen is rebuilt with a new random
				// shape; on the first frame this builds tunnel 2.
				if(tunnelChange2 && wayCounter > jumpToAvoidDefect)
				{
					if(tunnel1)vertexBufferLT2 = makeRandomTunnel2();
					else vertexBufferLT1 = makeRandomTunnel1();

					tunnelChange2 = false;
					tunnelChange1 = true;
				}
			}		  		  
					       				         
	         // Both programs' uniform and attribute locations are re-queried every frame; unit 0
	         // gets chooserTexture1 and unit 1 chooserTexture2, matching u_Texture and u_Texture2.
	         mMVPMatrixHandle = GLES20.glGetUniformLocation(fogProgram, "u_MVPMatrix");
		    mPositionHandler = GLES20.glGetAttribLocation(fogProgram, "a_Position");
			mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color");	
			mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density");								  
			 int textureLocation = GLES20.glGetUniformLocation(fogProgram, "u_Texture");
	         mTextureCoordinateHandler = GLES20.glGetAttribLocation(fogProgram, "a_TexCoordinates");			         
	         mAlphaValueHandler = GLES20.glGetUniformLocation(fogProgram, "alpha_value");  						
	         int textureLocation2 = GLES20.glGetUniformLocation(fogProgram, "u_Texture2");
	
	         //Specify the texture-units. And  then bind the texture-objects the Uniform Handle
	         GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  

	         if(textureHandler != null)
	        	 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture1]);
	         
	         GLES20.glUniform1i(textureLocation, 0);         
	         
	         GLES20.glActiveTexture(GLES20.GL_TEXTURE1);				

	         if(textureHandler != null)
	        	 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture2]);
			 
			GLES20.glUniform1i(textureLocation2, 1);	
	
			mMVPMatrixHandle2 = GLES20.glGetUniformLocation(colorProgram, "u_MVPMatrix");
			mPositionHandler2 = GLES20.glGetAttribLocation(colorProgram, "a_Position");				      			
		    int textureLocationLight = GLES20.glGetUniformLocation(colorProgram, "u_Texture");		
			 mColorHandler = GLES20.glGetAttribLocation(colorProgram, "a_Color");		 
			mTextureCoordinateHandler2 = GLES20.glGetAttribLocation(colorProgram, "a_TexCoordinates");			       

    		mAlphaValueHandler2 = GLES20.glGetUniformLocation(colorProgram, "alpha_value");  			        	        
	        int textureLocation2Light = GLES20.glGetUniformLocation(colorProgram, "u_Texture2");
	        
	        //Specify the texture-units. And  then bind the texture-objects the Uniform Handle
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
	        
	        // If the textures were never loaded, they are loaded here, before unit 1 is bound from
	        // textureHandler.
	        if(textureHandler != null)
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture1]);
	        else loadGLTexture();
	        
	        GLES20.glUniform1i(textureLocationLight, 0);         
	        
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);				
	                    
	       	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture2]);	        	        

		    GLES20.glUniform1i(textureLocation2Light, 1);   	        

		    draw();
		    paintcounter++;
	}

	@Override
	public void drawVisual()
	{
		// Clears colour and depth, draws one frame, then sleeps for whatever remains of loopDelay;
		// for example, loopDelay 25 with 10 ms of drawing sleeps 15 ms, about 40 frames per
		// second, and slower frames are not delayed further.
		GLES20.glClear (GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		loopStartTime = System.currentTimeMillis();
		drawGL();
		loopEndTime = System.currentTimeMillis();
		loopTime	= (int) (loopEndTime - loopStartTime);

		if(loopTime < loopDelay)
		{
			try
			{
				Thread.sleep((long) (loopDelay-loopTime));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// On interruption the main menu is started; this casts context to Activity, so the
				// instance must be created with an Activity.
				context.startActivity(new Intent(((Activity)context).getBaseContext(), MainMenuActivity.class));
			}
		}
	}

	@Override
	public void increaseSpeed()
	{
		// Shortens loopDelay by 20%, truncated to whole milliseconds, so 25 becomes 20;
		// absoluteSpeed then rises but never above 20.
		loopDelay = (long) (loopDelay * loopDelayDec);

		if(absoluteSpeed < 20) absoluteSpeed++;
	}

	@Override
	public void initialize()
	{
		// Must run before the first frame. It sets timing and speed, wayLength 22000 (needed by
		// makeTunnel and constructPath), the colour visualiser, the shared index buffer, tunnel 1
		// with its path, texture coordinates from that first shape, the colour buffer and the
		// starting textures.
		if(SettingsHandlerAFX.cast)loopDelay	= 35;
		else loopDelay	= 25;
		loopDelayIncr = 1.3f;
		loopDelayDec = 0.8f;

		paintcounter = 0;
		videoCounter = 0;
		absoluteSpeed = 2;
	    
	    wayLength	= 22000;

	    rand = new Random(System.currentTimeMillis());

	    colorVisualizer = new ColorVisualizerMorphs(rand, 120, 7, 8*7,true);		

		colorVisualizer.setTunnelConstant(0.0008f);
		
		indices = TheLibrary.createIndicesTunnel(total, 20);
				
		ByteBuffer bufferIndices = ByteBuffer.allocateDirect(indices.length * 2);
		bufferIndices.order(ByteOrder.nativeOrder());
		
		indiceBuffer = bufferIndices.asShortBuffer();
		indiceBuffer.put(indices);
		indiceBuffer.position(0);	
		
		vertexBufferLT1 = makeRandomTunnel1();		    
	  		    		    
	    // Texture coordinates are built only while still null, so a repeated initialize keeps the
	    // first ones.
	    if(texelsDetailes == null) texelsDetailes= tunnelShape.ccreateTexels20RowsWith3();		    
	    if(texelsSmooth == null) texelsSmooth= tunnelShape.ccreateTexelsSmoothest();
	  	    
	    if(texBufferDetailed == null) texBufferDetailed = createTexBuffer(texelsDetailes);
	   
	    if(texBufferSmooth == null) texBufferSmooth = createTexBuffer(texelsSmooth);
	  
		// 96000 = 24000 vertices × 4 RGBA floats, matching the 16-byte stride in draw.
		colors1 = new float[96000];
		
		ByteBuffer bufferColor1 = ByteBuffer.allocateDirect(colors1.length * 4);		
		
		bufferColor1.order(ByteOrder.nativeOrder());		
		colorBuffer = bufferColor1.asFloatBuffer();			
		colorBuffer.put(colors1);
		colorBuffer.position(0);
		
		ByteBuffer bufferfogColors = ByteBuffer.allocateDirect(fogColor.length * 4);
		bufferfogColors.order(ByteOrder.nativeOrder());
		fogColorsBuffer = bufferfogColors.asFloatBuffer();	

		// 100 is passed as the value to avoid, so the two starting picks are drawn independently
		// and may coincide.
		if(!SettingsHandlerAFX.cast)
		{
			chooserTexture2 = getChooserTexture(100);
			chooserTexture1 = getChooserTexture(100);
		}
		else
		{
			chooserTexture2 = getChooserTextureCast(100);
			chooserTexture1 = getChooserTextureCast(100);
		}
		
		inited = true;
	}

	@Override
	public void surfaceChanged(int width, int height)
	{
		// Sets the viewport and stores the aspect ratio that changePerspective reuses.
		GLES20.glViewport(0, 0, width, height);
		// Configurar la matriz de proyección
		ratio = (float) width/height;
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 10000);
	}

	@Override
	public void surfaceCreated()
	{					
		// Needs the GL context: clears to transparent black, disables face culling so triangles
		// draw whatever their winding, enables depth testing, then builds the programs and uploads
		// the textures.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		
		setUpTunnle();
        loadGLTexture();
	}
}
