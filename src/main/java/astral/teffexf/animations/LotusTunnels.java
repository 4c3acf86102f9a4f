/*
 * Draws a textured tunnel that morphs between eight precomputed round meshes while the camera
 * slides back and forth along the z axis. The constructor builds the mesh, colour and
 * texture-coordinate arrays and their direct buffers. surfaceCreated then compiles two shader
 * programs and loads the images; it must run before the first frame, because drawGL reads
 * textureHandler and the program handles. drawVisual is the per-frame entry: drawLT morphs
 * vertices and colours, drawGL analyses audio, moves the camera, updates fog and binds textures,
 * and draw selects a program and issues the draw call. Two textures cross-fade through alphaC1,
 * and each one is replaced only while its weight is zero.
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
import astral.teffexf.graphics.RoundShape;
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

/**
 * Fields used here but not declared here (perspective, ratio, loopDelay, mModelMatrix, the audio
 * buffers, the timing fields and the music flags) come from TunnelOrMorph, and this class reads
 * and writes them as plain shared state.
 */
public class LotusTunnels extends TunnelOrMorph{
	
	/**
	 * Vertex count shared by every RoundShape, the index list and the morph arrays: 3000 vertices
	 * give 9000 position floats and 12000 colour floats.
	 */
	private static final int numberOfVertexes = 3000;
	/**
	 * Passed both to RoundShape and to every colour-visualizer call, so the mesh and the colour
	 * patterns are built with the same value.
	 */
	private static final int ytimes = 300;
	
	/**
	 * Number of image slots; loadGLTexture allocates one extra name so the images sit at indices 1
	 * to 11 and index 0 holds no image.
	 */
	private static final int numberOfTextures = 11;
	
	/**
	 * Static fog density, used only when SettingsHandlerAFX.fog is not -1 and no music is being
	 * visualised; setFog changes it for every instance at once.
	 */
	private static float fogDens = 0.004f;
	/**
	 * Multiplier applied to the music-driven fog density in renderMagnitudeTotal, also set by
	 * setFog.
	 */
	private static float fogMusic = 1.0f;
	/**
	 * Starts at slot 0, which has no image; fade keeps alphaC1 at 1 while paintcounter is
	 * negative, so unit 0 has zero weight until paintcounter reaches 0 and a real texture is
	 * picked.
	 */
	private int chooserTexture1 = 0;
	/**
	 * Set in the constructor with excluder 100, which is above any slot index loadGLTexture fills,
	 * so no texture is ruled out for the first pick.
	 */
	private int chooserTexture2;
	/**
	 * Camera direction: true moves zplace up toward zEnd, false moves it down toward zStart.
	 */
	private boolean zFront = false;
	/**
	 * Camera z position, starting at 300 and then bouncing between zStart and zEnd in drawGL.
	 */
	private float zplace;
	
	private final int tunnelLength = 220;

	/**
	 * Fog colour channels and animated fog density; updateFog moves them as triangle waves, and in
	 * magnitude music mode renderMagnitudeTotal overwrites redf, bluef and fdens first.
	 */
	private float redf = 0.5f, fdens = 0.004f, greenf = 0.5f, bluef = 0.5f;
	/**
	 * Direction of each triangle wave in updateFog: true means the value is currently rising.
	 */
	private boolean dirR = true;
	private boolean dirG = false;
	private boolean dirB = true;
	private boolean dirD = true;
	
	private final short indices[];
	/**
	 * Upper bound passed to RandomLibrary.Intervall when picking a texture slot.
	 */
	private final int randomConstant;

	/**
	 * Texture names created in loadGLTexture; null until surfaceCreated has run.
	 */
	private int[] textureHandler;
	
	/**
	 * Index list for the single GL_TRIANGLE_STRIP drawn in draw.
	 */
	private final ShortBuffer indiceBuffer;
	/**
	 * Sized for one shape's vertex array and refilled from morphedPositions by morphPositions
	 * every frame; both programs' position attributes point at it.
	 */
	private FloatBuffer vertexBufferLT1;
	/**
	 * Texture coordinates for textureDetail 0 and 2; texBufferSmooth is used for textureDetail 1.
	 */
	private FloatBuffer texBufferDetailed;
	private FloatBuffer texBufferSmooth;
	
	private float[] texelsSmooth;
	private float[] texelsDetailes;
	
	/**
	 * Vertex arrays of the eight shapes; the morph picks two of them at a time by index 0 to 7.
	 */
	private final float[] positions1;
	private final float[] positions2;
	private final float[] positions3;
	private final float[] positions4;
	private final float[] positions5;
	private final float[] positions6;
	private final float[] positions7;
	private final float[] positions8;
	
	/**
	 * Colour arrays of the same eight shapes, chosen independently of the positions by
	 * choosecolors1 and choosecolors2.
	 */
	private final float[] colors1;
	private final float[] colors2;
	private final float[] colors3;
	private final float[] colors4;
	private final float[] colors5;
	private final float[] colors6;
	private final float[] colors7;
	private final float[] colors8;
	
	/**
	 * Direct buffer feeding colorProgram's a_Color attribute, refilled from morphedColors.
	 */
	private final FloatBuffer colorBuffer;
	
	/**
	 * Per-frame blend results, written by the morph loops and, for colours, by the visualizer in
	 * drawGL.
	 */
	private final float[] morphedPositions;
	private final float[] morphedColors;
	/**
	 * Current morph endpoints; these hold references to positions1..8 and colors1..8, which are
	 * shared, not per-morph copies.
	 */
	private float[] positionsM1;
	private float[] positionsM2;
	private float[] colorsM1;
	private float[] colorsM2;
	/**
	 * Step counters running between 0 and morphLength; each one is the weight numerator of its M1
	 * array.
	 */
	private int morphcount;
	private int morphcountc;
	private final int morphLength;
	
	/**
	 * Weight per step, equal to 1/morphLength, so 200 steps cover weights 0 to 1.
	 */
	private final float mlInv;
	private final float mlInvc;
	
	/**
	 * Direction flags of the two morph counters: true means counting down.
	 */
	private boolean down = false;
	private boolean downc = false;
	
	/**
	 * Program built from fragmentShader2: vertex colour times the blended textures, with no fog
	 * term.
	 */
	private int colorProgram;
	
	/**
	 * Camera turning points, set to 333 and 25 by correctZend and correctZstart.
	 */
	private float zEnd;
	private float zStart;  
	
	/**
	 * Near turning point, also passed to handleGyroscopeRotation.
	 */
	private final float zTunnelStart = 25.0f - 0.0f;
	/**
	 * Indices of the current shapes and colour sets; each choose method excludes its partner's
	 * current index, so the two endpoints always differ.
	 */
	private int chooser1;
	private int chooser2;
	private int chooserc1;
	private int chooserc2;

	/**
	 * Attribute and uniform locations; the names ending in 2 belong to colorProgram. drawGL
	 * queries all of them again every frame.
	 */
	private int mPositionHandler2;
	private int mPositionHandler;
	
	private int mFogColorHandler, mDensityUniformHandler, mColorHandler,
	mTextureCoordinateHandler,mTextureCoordinateHandler2, mMVPMatrixHandle, mMVPMatrixHandle2,
	mAlphaValueHandler,mAlphaValueHandler2,mProgram;
	/**
	 * Cross-fade weight: at 0 only texture unit 0 shows, at 1 only unit 1 shows, as the fragment
	 * shaders weight them.
	 */
	private float alphaC1 = 0.0f;
	/**
	 * Fade frame counter; it starts a quarter cycle below zero, so fade keeps alpha at 1 until the
	 * counter reaches 0.
	 */
	private int paintcounter = -SettingsHandlerAFX.cycleLength/4;
	
	/**
	 * RGBA value for u_Fog_Color; updateFog rewrites the RGB channels and alpha stays 1.
	 */
	private final float[] fogColor = new float[] {1.0f,0.0f, 0.0f,1.0f};
	private final float[] mMVPMatrix = new float[16];
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	
	/**
	 * Square root of the summed squared FFT magnitudes from the last renderMagnitudeTotalSuper
	 * call.
	 */
	private double rms;
	
	/**
	 * Turns audio into deepBass/lightBass/mid/lightTreble levels and writes colour patterns into
	 * morphedColors.
	 */
	private final ColorVisualizerMorphs colorVisualizer;

	private final Context context;
	private final Random rand;
	
	/**
	 * Stays null when the context is null; drawLT then treats player music as inactive.
	 */
	private AudioManager audiomanager = null;
	
	/**
	 * Builds everything that needs no GL context; programs and textures are created later in
	 * surfaceCreated.
	 */
	public LotusTunnels(Context context) {		
		super();
		this.context = context;
		
		this.randomConstant = 100;
		
		if(context!=null)
			audiomanager = (AudioManager) context.getSystemService(Activity.AUDIO_SERVICE);
		
		perspective = 90.0f;
		upperPerspectiveLimit = 130;
		lowerPerspectiveLimit = 2.0f; 
		loopDelay = 17;
		
		// Seeded from the clock, so the shape, colour and texture sequences differ between runs.
		rand = new Random(System.currentTimeMillis());
		
		colorVisualizer = new ColorVisualizerMorphs(rand,170, 65, 120,true);		
		colorVisualizer.setColorChangeHowOften(22);
		colorVisualizer.setTunnelConstant(0.0002f);
		
		// FFT objects sized by blockSize for the microphone path; drawLT rebuilds them when the
		// mic setting changes.
		transformer = new RealDoubleFFT(blockSize);
		buffer = new short[blockSize];
		toTransform = new double[blockSize];
		
		final float[] red = new float[]{1f,0f,0f};
		final float[] green = new float[]{0f,1f,0f};
		final float[] blue = new float[]{0f,0f,1f};
		final float[] yellow = new float[]{1f,1f,0f};
		final float[] cyan = new float[]{0f,1f,1f};
		final float[] magenta = new float[]{1f,0f,1f};
		// Each channel lies in [0.35, 1.0): nextFloat gives [0, 1), times 0.65, plus 0.35, which
		// keeps the random colours away from black.
		final float[] randomColorA = new float[] {
					rand.nextFloat()*0.65f+0.35f,rand.nextFloat()*0.65f+0.35f,rand.nextFloat()*0.65f+0.35f
				};
		final float[] randomColorB = new float[] {
				rand.nextFloat()*0.65f+0.35f,rand.nextFloat()*0.65f+0.35f,rand.nextFloat()*0.65f+0.35f
			};

		// correctZend runs first while zStart is still 0.0, so 333 passes its check; correctZstart
		// then sets 25.
		correctZend();
		correctZstart();
		// Indices are built once and copied into a direct, native-order buffer, the form
		// glDrawElements reads from client memory.
		indices = TheLibrary.createIndices(numberOfVertexes, 10);
		
        final ByteBuffer indiceByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
        indiceByteBuffer.order(ByteOrder.nativeOrder());
        indiceBuffer = indiceByteBuffer.asShortBuffer();
        indiceBuffer.put(indices);
        indiceBuffer.position(0);
		
        final float twistLT = 0.1f;
		final float colorMultiplier = 1.5F;
		
		// The eight shapes share every argument except the sixth (38 down to 10 in steps of 4) and
		// the colour passed to create. The shared vertex count lets their arrays be blended
		// element by element.
		final RoundShape rt1 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,38,125.0f);
		final RoundShape rt2 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,34,125.0f);
		final RoundShape rt3 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,30,125.0f);
		final RoundShape rt4 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,26,125.0f);
		final RoundShape rt5 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,22,125.0f);
		final RoundShape rt6 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,18,125.0f);
		final RoundShape rt7 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,14,125.0f);
		final RoundShape rt8 = new RoundShape(numberOfVertexes,ytimes,colorMultiplier,0.152f,twistLT,10,125.0f);
		
		rt1.create(red,red,red,red,2,0);
		rt2.create(yellow,yellow,yellow,yellow,2,0);
		rt3.create(blue,blue,blue,blue,2,0);
		rt4.create(cyan,cyan,cyan,cyan,2,0);
		rt5.create(green,green,green,green,2,0);
		rt6.create(magenta,magenta,magenta,magenta,2,0);
		rt7.create(randomColorA,randomColorA,randomColorA,randomColorA,2,0);
		rt8.create(randomColorB,randomColorB,randomColorB,randomColorB,2,0);
		
		
		// Texture coordinates come from rt1 alone and serve every shape, because morphing moves
		// vertices but keeps their order.
		if( texelsDetailes == null)
			texelsDetailes = rt1.createTexelsReal_10();
		if( texelsSmooth == null)
			texelsSmooth = rt1.createBigTexelsReal();
		
		// Only capacity is allocated here; morphPositions writes the first contents before drawGL
		// runs.
		if( vertexBufferLT1 == null )
			vertexBufferLT1 = createVertexBuffer4Positions(rt1);
		
		if( texBufferDetailed == null)
			texBufferDetailed = createTexBuffer(texelsDetailes);
		if( texBufferSmooth == null)
			texBufferSmooth = createTexBuffer(texelsSmooth);
        
        positions1 = rt1.getVertices();
        positions2 = rt2.getVertices();
        positions3 = rt3.getVertices();
        positions4 = rt4.getVertices();
        positions5 = rt5.getVertices();
        positions6 = rt6.getVertices();
        positions7 = rt7.getVertices();
        positions8 = rt8.getVertices();
        
        colors1 = rt1.getColors();
        colors2 = rt2.getColors();
        colors3 = rt3.getColors();
        colors4 = rt4.getColors();
        colors5 = rt5.getColors();
        colors6 = rt6.getColors();
        colors7 = rt7.getColors();
        colors8 = rt8.getColors();
        
        // Starts with colors1; morphColors or the visualizer overwrite it before colorProgram
        // draws from it.
        final ByteBuffer cbb = ByteBuffer.allocateDirect(colors1.length*4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        colorBuffer.put(colors1);
        colorBuffer.position(0);
        
        morphedPositions = new float[numberOfVertexes*3];
        morphedColors = new float[numberOfVertexes*4];
        
        // Order matters: chooseShape1 excludes chooser2, still 0 at this point, so the first shape
        // is never index 0. chooseShape2 then excludes whatever chooseShape1 picked. The two
        // colour picks follow the same pattern.
        positionsM1 = chooseShape1();
        positionsM2 = chooseShape2();
        
        colorsM1 = choosecolors1();
        colorsM2 = choosecolors2();
        
        // morphLength and mlInv must stay reciprocal (200 × 0.005 = 1) so the two morph weights
        // always sum to 1.
        morphLength = 200;
        mlInv = 0.005f;
        mlInvc = 0.005f;
        
		// zFront is false, so the camera first travels from 300 down toward zStart.
		zplace = 300.0f;
		chooserTexture2 = getChooserTexture(100);
	}
	
	/**
	 * Picks a new M1 shape index different from chooser2 and stores it in chooser1, so the next
	 * chooseShape2 call excludes it.
	 */
	private float[] chooseShape1()
	{
		float[] positionsM11=null;
		chooser1 = getChooser(chooser2);
		switch(chooser1)
		{
			case 0:
				positionsM11 = positions1;
				break;
			case 1:
				positionsM11 = positions2;
				break;
			case 2:
				positionsM11 = positions3;
				break;
			case 3:
				positionsM11 = positions4;
				break;
			case 4:
				positionsM11 = positions5;
				break;
			case 5:
				positionsM11 = positions6;
				break;
			case 6:
				positionsM11 = positions7;
				break;
			case 7:
				positionsM11 = positions8;
				break;
		}
		return positionsM11;
	}
	
	/**
	 * Mirror of chooseShape1: picks a new M2 index different from chooser1 and stores it in
	 * chooser2.
	 */
	private float[] chooseShape2()
	{
		float[] positionsM12=null;
		chooser2 = getChooser(chooser1);
		switch(chooser2)
		{
			case 0:
				positionsM12 = positions1;
				break;
			case 1:
				positionsM12 = positions2;
				break;
			case 2:
				positionsM12 = positions3;
				break;
			case 3:
				positionsM12 = positions4;
				break;
			case 4:
				positionsM12 = positions5;
				break;
			case 5:
				positionsM12 = positions6;
				break;
			case 6:
				positionsM12 = positions7;
				break;
			case 7:
				positionsM12 = positions8;
				break;
		}
		return positionsM12;
	}
	
	
	/**
	 * A positive background_lotust pins both texture units to the same slot and overrides fade's
	 * random picks, so the cross-fade shows no change.
	 */
	private void chooseTunnel()
	{
		if(SettingsHandlerAFX.background_lotust > 0)
		{
			chooserTexture1 = SettingsHandlerAFX.background_lotust;
			chooserTexture2 = SettingsHandlerAFX.background_lotust;
		}
	}
	
	/**
	 * Picks a colour set for colorsM1, excluding chooserc2's current index.
	 */
	private float[] choosecolors1()
	{
		float[] colorsM11=null;
		chooserc1 = getChooser(chooserc2);
		switch(chooserc1)
		{
			case 0:
				colorsM11 = colors1;
				break;
			case 1:
				colorsM11 = colors2;
				break;
			case 2:
				colorsM11 = colors3;
				break;
			case 3:
				colorsM11 = colors4;
				break;
			case 4:
				colorsM11 = colors5;
				break;
			case 5:
				colorsM11 = colors6;
				break;
			case 6:
				colorsM11 = colors7;
				break;
			case 7:
				colorsM11 = colors8;
				break;
		}
		return colorsM11;
	}
	
	/**
	 * Picks a colour set for colorsM2, excluding chooserc1's current index.
	 */
	private float[] choosecolors2()
	{
		float[] colorsM12=null;
		chooserc2 = getChooser(chooserc1);
		switch(chooserc2)
		{
			case 0:
				colorsM12 = colors1;
				break;
			case 1:
				colorsM12 = colors2;
				break;
			case 2:
				colorsM12 = colors3;
				break;
			case 3:
				colorsM12 = colors4;
				break;
			case 4:
				colorsM12 = colors5;
				break;
			case 5:
				colorsM12 = colors6;
				break;
			case 6:
				colorsM12 = colors7;
				break;
			case 7:
				colorsM12 = colors8;
				break;
		}
		return colorsM12;
	}
	
	/**
	 * Sets the far turning point; drawGL calls it when the camera reaches zStart, so the next leg
	 * runs back out to 333.
	 */
	private void correctZend()
	{
		zEnd = 333.0f;
		if(( zEnd <= zStart) )
		{
			correctZend();
		}
	}

	/**
	 * Sets the near turning point to zTunnelStart; drawGL calls it when the camera passes zEnd.
	 */
	private void correctZstart()
	{
		zStart = (0.0f  + zTunnelStart);
		if( zStart >= zEnd )
		{
			correctZstart();
		}
	}
	
	
	/**
	 * Four bytes per float in native order, and the position is reset to 0 so GL reads from the
	 * first texel.
	 */
	private FloatBuffer createTexBuffer(float[] texels)
    {
    	final ByteBuffer byteBuf = ByteBuffer.allocateDirect(texels.length*4);
 	    byteBuf.order(ByteOrder.nativeOrder());
 	    FloatBuffer textureBuffer = byteBuf.asFloatBuffer();
 	    textureBuffer.put(texels);
 	    textureBuffer.position(0);
 	    return textureBuffer;
    }
    
    /**
     * Allocates capacity for the shape's vertex array but writes nothing; morphPositions fills it.
     */
    private FloatBuffer createVertexBuffer4Positions(RoundShape rs) 
    {
        final ByteBuffer byteBuf = ByteBuffer.allocateDirect(rs.getVertices().length*4);
        byteBuf.order(ByteOrder.nativeOrder());
        return byteBuf.asFloatBuffer();
    }
	
	/**
	 * Sets attributes and uniforms and issues the draw call for one frame; it relies on drawGL
	 * having just refreshed the locations and bound both textures.
	 */
	private void draw()
	{
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0 );
	    GLES20.glDisable(GLES20.GL_BLEND);
	       
	    //set the texture coordinates
		if( SettingsHandlerAFX.textureDetail == 0)
		{
			texBufferDetailed.position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8,
					texBufferDetailed);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 8,
					texBufferDetailed);
		}
		else if( SettingsHandlerAFX.textureDetail == 1)
		{
			texBufferSmooth.position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8,
					texBufferSmooth);	
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 8,
					texBufferSmooth);
		}
		else if( SettingsHandlerAFX.textureDetail == 2)
		{
			texBufferDetailed.position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8,
					texBufferDetailed);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 8,
					texBufferDetailed);
		}
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);		
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler2);
		
		// Stride 12 bytes is three floats per vertex, matching the xyz layout of morphedPositions.
		vertexBufferLT1.position(0);
		GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12,
				vertexBufferLT1);
		GLES20.glVertexAttribPointer(mPositionHandler2, 3, GLES20.GL_FLOAT, false, 12,
				vertexBufferLT1);
		
		GLES20.glEnableVertexAttribArray(mPositionHandler);
		GLES20.glEnableVertexAttribArray(mPositionHandler2);

		GLES20.glUniform4fv(mFogColorHandler,1,fogColor,0);
				
		// fog == -1 uses the animated fdens; any other value uses the static fogDens. The two
		// music branches are the same in both halves.
		if(SettingsHandlerAFX.fog == -1)
		{
			// Music colour mode: density is fdens × 0.6 (0.01 gives 0.006), and drawing switches
			// to colorProgram, whose fragment shader declares no fog uniforms.
			if( (visualizeMusicPlayersOrRadio || visualizeMusicMic) && SettingsHandlerAFX.mcolors > 0)
			{
				GLES20.glUniform1f(mDensityUniformHandler, (fdens*0.6f));
				// Uploads the colours the visualizer just wrote; stride 16 bytes is four floats
				// (RGBA) per vertex.
				colorBuffer.put(morphedColors);
				colorBuffer.position(0);
				GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16,
						colorBuffer);		
				GLES20.glEnableVertexAttribArray(mColorHandler);
				GLES20.glUseProgram(colorProgram);
			}
			else if( (visualizeMusicPlayersOrRadio || visualizeMusicMic) && SettingsHandlerAFX.mcolors == 0)
			{
				GLES20.glUniform1f(mDensityUniformHandler, (0.025f));
				GLES20.glUseProgram(mProgram);
			}
			else
			{
				GLES20.glUniform1f(mDensityUniformHandler, fdens);
				GLES20.glUseProgram(mProgram);
			}
		}
		else
		{
			
			if( (visualizeMusicPlayersOrRadio || visualizeMusicMic) && SettingsHandlerAFX.mcolors > 0)
			{
				GLES20.glUniform1f(mDensityUniformHandler, (fdens*0.6f));
				colorBuffer.put(morphedColors);
				colorBuffer.position(0);
				GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16,
						colorBuffer);	
				GLES20.glEnableVertexAttribArray(mColorHandler);
				GLES20.glUseProgram(colorProgram);
			}
			else if( (visualizeMusicPlayersOrRadio || visualizeMusicMic) && SettingsHandlerAFX.mcolors == 0)
			{
				GLES20.glUniform1f(mDensityUniformHandler, (0.025f));
				GLES20.glUseProgram(mProgram);
			}
			else
			{
				GLES20.glUniform1f(mDensityUniformHandler, (fogDens));
				GLES20.glUseProgram(mProgram);
			}

		}	
		
		// The product order is projection × view × model, the same matrix is uploaded to both
		// programs.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
	    Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
	    GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
	    GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
	    
	    // Updates alphaC1; paintcounter advances only when no fixed background is set, so a pinned
	    // texture freezes the cross-fade.
	    fade();
	    if( SettingsHandlerAFX.background_lotust == 0)
	    {
	    	paintcounter++;
	    }
	    
	    GLES20.glUniform1f(mAlphaValueHandler,this.alphaC1);
	    GLES20.glUniform1f(mAlphaValueHandler2,this.alphaC1);
		
		// The model matrix is reset and rotated after this frame's MVP was uploaded, so the
		// rotation shows in the next frame.
		if (GLActivity.enableGyroscope)
		{
			//reset the matrix
	    	Matrix.setIdentityM(mModelMatrix, 0);
			this.handleGyroscopeRotation(zTunnelStart);
		}
	    
		// The whole index list is drawn as one triangle strip from the client-side index buffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length,
				GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
	}
	
	
	
	/**
	 * Per-frame pipeline: audio analysis, camera movement, fog update, location lookup and texture
	 * binding, then draw.
	 */
	private void drawGL(){
		
		if( visualizeMusicPlayersOrRadio || visualizeMusicMic)
		{
			// Wraps the latest player FFT bytes; renderMagnitudeTotal reads them when mcolors is
			// 0.
			final FFTData fftdata = new FFTData(VisualizerHandler.mFFTBytes);
			
			if( visualizeMusicPlayersOrRadio )
			{
				colorVisualizer.renderBaseMidTreble(fftdata);
				colorVisualizer.setStaticColor(SettingsHandlerAFX.visdens*0.01f);
				colorVisualizer.calculateBassMidTrebleColors(0);
			}
			// The mic path runs only once the recorder and the FFT buffers exist.
			if( visualizeMusicMic && audioRecord != null && buffer != null && transformer != null)
	    	{
		       	bufferReadResult = audioRecord.read(buffer, 0, blockSize);

		       	// Analyze Sound.
		       	for (int i = 0; i < blockSize && i < bufferReadResult; i++) 
		       	{
		       		toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
		       	}
		       	// The transform works in place, so toTransform holds the spectrum that
		       	// micBaseMidTreble reads next.
		       	transformer.ft(toTransform);

		       	// Visualize Data.
		       	if(toTransform != null)
		       	{
		       		colorVisualizer.micBaseMidTreble(toTransform);
		       		colorVisualizer.calculateBassMidTrebleColors(0);
		       	}
	    	}
			
			// mcolors 0 drives fog from overall magnitude; 1 to 14 write a visualizer pattern into
			// morphedColors; other values leave morphedColors as morphColors left it.
			switch(SettingsHandlerAFX.mcolors)
			{
				case 0:
					this.renderMagnitudeTotal(fftdata);
					break;
				case 1:
					this.colorVisualizer.moreInfra(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 2:
					this.colorVisualizer.transcendent(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 3:
					this.colorVisualizer.hypno(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 4:
					this.colorVisualizer.infraColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 5:
					this.colorVisualizer.shiningEctoplasma(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 6:
					this.colorVisualizer.underThePyramids(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							1.0f,
							morphedColors
						);
					break;
				case 7:
					// Cases 7 to 14 differ only in mentalColors' seventh argument and final flag,
					// which is true only here.
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							100,
							1.0f,
							morphedColors,
							2000,
							3000,
							true
						);
				break;
				case 8:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							3,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
				break;
				case 9:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							7,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
				break;
				case 10:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							11,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
				break;
				case 11:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							12,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
					break;
				case 12:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							19,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
					break;
				case 13:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							20,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
					break;
				case 14:
					this.colorVisualizer.mentalColors(
							colorVisualizer.deepBass,
							colorVisualizer.lightBass,
							colorVisualizer.mid,
							colorVisualizer.lightTreble,
							ytimes,
							10,
							5,
							1.0f,
							morphedColors,
							2000,
							3000,
							false
						);
					break;
				default:
					break;
				
			}
		}
		
		// Camera ping-pong: each frame moves zspeed × 0.25, so with zspeed 0.2 a leg from 300 down
		// to 25 takes 275 / 0.05 = 5500 frames.
		if (zFront == true)
		{
			if (zplace <= zEnd)
			{
				zplace = zplace + SettingsHandlerAFX.zspeed*0.25f;
			} else
			{
				// Without music each reversal picks a new speed: (nextFloat + 0.04) × 0.3 lies in
				// [0.012, 0.312).
				correctZstart();
				if( !(visualizeMusicPlayersOrRadio || visualizeMusicMic))
					SettingsHandlerAFX.zspeed = (rand.nextFloat()+0.04f)*0.3f;
				zFront = false;
			}
		} else
		{
			if (zplace > zStart)
			{
				zplace = zplace - SettingsHandlerAFX.zspeed*0.25f;
			} else
			{
				correctZend();
				if( !(visualizeMusicPlayersOrRadio || visualizeMusicMic))
					SettingsHandlerAFX.zspeed = (rand.nextFloat()+0.04f)*0.3f;
				zFront = true;
			}
		}

		// Runs after the move and after any music-driven update of redf, bluef and fdens, so the
		// wave step is added on top of those values.
		updateFog();

		//set camera view matrix
		Matrix.setLookAtM(mViewMatrix, 0, 0, 0, zplace, 0, 0, 0, 0, 1, 0);
		
		// Locations are looked up by name every frame, which requires both programs to be linked
		// by surfaceCreated.
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_MVPMatrix");
	    mPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_Position");
	    mFogColorHandler = GLES20.glGetUniformLocation(mProgram, "u_Fog_Color");
	    mDensityUniformHandler = GLES20.glGetUniformLocation(mProgram,"u_Density");
	    final int mTextureUniformHandler = GLES20.glGetUniformLocation(mProgram, "u_Texture");
	    mTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinates");
	    mAlphaValueHandler = GLES20.glGetUniformLocation(mProgram,"alpha_value");
	    final int mTextureUniformHandler2 = GLES20.glGetUniformLocation(mProgram, "texture2");
	    
	    // Unit 0 gets chooserTexture1 and unit 1 gets chooserTexture2; the shader weights unit 1
	    // by alpha_value and unit 0 by 1 minus it.
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    // bind this down for correct texture reception!
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture1]);
	    GLES20.glUniform1i(mTextureUniformHandler, 0);
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture2]);
	    GLES20.glUniform1i(mTextureUniformHandler2, 1);
	    
	    
	    
	    // Same binding for colorProgram, whose second sampler is named u_Texture2 instead of
	    // texture2.
	    mMVPMatrixHandle2 = GLES20.glGetUniformLocation(colorProgram, "u_MVPMatrix");
	    mPositionHandler2 = GLES20.glGetAttribLocation(colorProgram, "a_Position");
	    final int mTextureUniformHandler3 = GLES20.glGetUniformLocation(colorProgram, "u_Texture");
	    mColorHandler = GLES20.glGetAttribLocation(colorProgram, "a_Color");
	    mTextureCoordinateHandler2 = GLES20.glGetAttribLocation(colorProgram, "a_TexCoordinates");
	    mAlphaValueHandler2 = GLES20.glGetUniformLocation(colorProgram,"alpha_value");
	    final int mTextureUniformHandler4 = GLES20.glGetUniformLocation(colorProgram, "u_Texture2");
	    
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    // bind this down for correct texture reception!
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture1]);
	    GLES20.glUniform1i(mTextureUniformHandler3, 0);
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[chooserTexture2]);
	    GLES20.glUniform1i(mTextureUniformHandler4, 1);
	    
	    // draw consumes the locations, bindings, fog values and view matrix prepared above.
	    this.draw();
	}
	
	/**
	 * Example with cycleLength 1000 and fade 20: fs2 = 200, fsm = 0.005, times = 300, times2 =
	 * 500, times3 = 800. The counter keeps alpha 1 up to 299, ramps from 1.0 down to 0.005 over
	 * 300 to 499, stays 0 over 500 to 799, and ramps up from 0 over 800 to 999. With fade 0, fsm
	 * is infinite in float arithmetic, but both ramp ranges are then empty.
	 */
	private void fade()
	{ 
		final int fs2 = (int) (SettingsHandlerAFX.cycleLength*SettingsHandlerAFX.fade*0.01f);
		final float fsm = (1000f/fs2)*0.001f;
		int times = SettingsHandlerAFX.cycleLength / 2 - fs2;
		int times2 = SettingsHandlerAFX.cycleLength / 2;
		int times3 = SettingsHandlerAFX.cycleLength - fs2;
		// Java's % keeps the sign, so the starting negative value stays negative and falls into
		// the alpha = 1 branch.
		paintcounter = paintcounter % (SettingsHandlerAFX.cycleLength);
		
		if (paintcounter < (times))
	    {
			this.alphaC1 = 1.0f;
	    } else if (paintcounter >= times && paintcounter < times2)
	    {
	    	this.alphaC1 = fsm*(times2-paintcounter);
	    } else if (paintcounter >= times2 && paintcounter < times3)
	    {
	    	this.alphaC1 = 0.0f;
	    } else if (paintcounter >= times3 && paintcounter < (SettingsHandlerAFX.cycleLength))
	    {
	    	this.alphaC1 = fsm*(paintcounter-(times3));
	    }
		
		// Each swap happens where the replaced texture has zero weight: at times2 alpha is 0, so
		// unit 1 is hidden, and at 0 alpha is 1, so unit 0 is hidden. Excluding the other slot
		// keeps the two textures distinct.
		if (paintcounter == times2)
		{
			chooserTexture2 = getChooserTexture(chooserTexture1);
		}
		else if (paintcounter == 0)
		{
			chooserTexture1 = getChooserTexture(chooserTexture2);
		}
		
		// Runs last so a fixed background overrides the random picks above.
		chooseTunnel();	
	}
	/*returns a random chooser that always differs from the parameter*/
	private int getChooser(int excluder)
	{
		int chooser;
		// Integer division buckets the interval into indices, for example 37 / 10 = 3; a match
		// with excluder retries recursively.
		chooser = RandomLibrary.Intervall(rand,0, 80) / 10;
		if( chooser == excluder)
		{
			chooser = getChooser(excluder);
		}
		return chooser;
	}
	
	private int getChooserTexture(int excluder)
	{
		int chooser;
		/*the +1 ensures that chooser is never zero*/
		chooser = RandomLibrary.Intervall(rand,0,randomConstant) / 10 + 1;
		
		if( chooser == excluder)
		{
			chooser = getChooserTexture(excluder);
		}
		
		return chooser;
	}
	
	private void loadGLTexture(Context context) 
	{
		// One name more than the image count, so the images use indices 1 to 11.
		final int numberofTextures = numberOfTextures + 1;
		//get the texture id
		textureHandler = new int[numberofTextures];
		GLES20.glGenTextures(numberofTextures, textureHandler, 0);
		// Images are loaded only when the first generated name is nonzero, since 0 is never a
		// valid texture name.
		if (textureHandler[0] != 0)
		{
			Bitmap bitmap = null;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false keeps each image at its resource pixel size instead of
			// density-scaling it.
			options.inScaled = false;
			
			// texture 1
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[1]);
	        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.b16);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);		
			
			// texture 2
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[2]);
	        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.b19);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 3
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[3]);
	        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.l6l);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 4
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[4]);
	        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.l6mt_not_mg);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 5
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.s7l);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[5]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);	
			
			// texture 6
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.s14);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[6]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 7
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.l11l);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[7]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 8
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lotuss11);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[8]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 9
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pn5l);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[9]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 10
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pn6lr);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[10]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// texture 11
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[11]);
	        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.s2l);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);	
			
			
			System.gc();
		} 
	}
	
	/**
	 * Compiles one shader stage; on failure it logs the info log, deletes the shader and
	 * terminates the process.
	 */
	private static int loadShader(int type, String shaderCode){
		
		final int shader = GLES20.glCreateShader(type);

	    GLES20.glShaderSource(shader, shaderCode);
	    GLES20.glCompileShader(shader);
	    
	    final int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) 
		{
            Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            System.exit(0);
        }

	    return shader;
	}
	
	private void morphColors()
	{
		for(int i=0;i<morphedColors.length;i++)
		{
			// Example: morphcountc 150 gives 150 × 0.005 = 0.75 of colorsM1 plus 50 × 0.005 = 0.25
			// of colorsM2.
			morphedColors[i] = ( (morphcountc*(colorsM1[i])*mlInvc + (morphLength-morphcountc)*(colorsM2[i])*mlInvc));
		}
		// morphcountc walks between 0 and morphLength the same way. At each end the colour set on
		// that side is replaced, and the new choice always differs from the other set.
		if(downc)
		{
			if(morphcountc>0)
				morphcountc--;
			else
			{
				colorsM1 = choosecolors1();
				downc=false;
			}
		}
		else
		{
			if( morphcountc < morphLength )
				morphcountc++;
			else
			{
				colorsM2 = choosecolors2();
				downc=true;
			}
		}
		colorBuffer.put(morphedColors);
		colorBuffer.position(0);
	}
	
	private void morphPositions()
	{
		for(int i=0;i<morphedPositions.length;i++)
		{
			// Example: morphcount 50 gives 0.25 × positionsM1 + 0.75 × positionsM2, element by
			// element over all 9000 floats.
			morphedPositions[i] = ( (morphcount*(positionsM1[i])*mlInv + (morphLength-morphcount)*(positionsM2[i])*mlInv) );
		}
		// morphcount runs from 0 up to morphLength and back. A target is replaced only at the end
		// where its weight is zero (M2 at 200, M1 at 0), so the swap causes no visible jump.
		if(down)
		{
			if(morphcount>0)
				morphcount--;
			else
			{
				positionsM1 = chooseShape1();
				down=false;
			}
		}
		else
		{
			if( morphcount < morphLength )
				morphcount++;
			else
			{
				positionsM2 = chooseShape2();
				down=true;
			}
		}
		// Overwrites the same direct buffer and resets its position so draw reads from the first
		// vertex.
		vertexBufferLT1.put(morphedPositions);
		vertexBufferLT1.position(0);
	}
	

	private void renderMagnitudeTotal(FFTData data)
    { 
    	this.renderMagnitudeTotalSuper(data);
    	
    	// Example rms 100: fdens = 0.026 × fogMusic, redf = 0.4, bluef = 0.6. Any rms of 250 or
    	// more caps redf at 1 and bluef at 0.
    	final double trebleBloomEffect = rms*0.00026f;
    	this.fdens = (float) (trebleBloomEffect*fogMusic);
    	this.redf = (float) (rms*0.004f);
    	
    	if(redf>1.0f)
    		redf = 1.0f;
    	
    	bluef = 1.0f - redf;
    }
	
	/**
	 * Reads bytes as interleaved (real, imaginary) signed pairs, sums their squared magnitudes and
	 * takes the root. For example, the pair 3, 4 adds 25. A trailing odd byte is skipped, and null
	 * bytes leave rms at 0.
	 */
	private void renderMagnitudeTotalSuper(FFTData data)
	{
		float magnitudeSum = 0.0f;
    	
		if( data.bytes != null )
		{
			for (int i = 0; i < data.bytes.length / 2; i++) 
			 {
				final int rfk = data.bytes[2 * i];
				final int ifk = data.bytes[2 * i + 1];

				final int magnitude = (rfk * rfk + ifk * ifk);

				magnitudeSum += (float) magnitude;
			}
		}
		rms = Math.sqrt(magnitudeSum);
	}
	
	private void updateFog()
	{
		// Each channel is a triangle wave that overshoots its bound by one step before turning.
		// For example, redf 0.9 rises to 0.969, and the next frame flips dirR and starts falling.
		if( dirR )
		{
			if( redf < 0.931f )
				this.redf += 0.069f;
			else
				dirR = false;
		}
		else
		{
			if( redf > 0.069f )
				this.redf -= 0.069f;
			else
				dirR = true;
		}
		
		if( dirG )
		{
			if( greenf < 0.9517f )
				this.greenf += 0.048299998f;
			else
				dirG = false;
		}
		else
		{
			if( greenf > 0.048299998f )
				this.greenf -= 0.048299998f;
			else
				dirG = true;
		}
		
		if( dirB )
		{
			if( bluef < 0.94135f )
				this.bluef += 0.058650002f;
			else
				dirB = false;
		}
		else
		{
			if( bluef > 0.058650002f )
				this.bluef -= 0.058650002f;
			else
				dirB = true;
		}
		
		// The density wave (0.001 to 0.0225, step 0.0015) runs only without music; with music,
		// fdens comes from renderMagnitudeTotal or stays put.
		if ( !(visualizeMusicPlayersOrRadio || visualizeMusicMic ) )
		{
			if( dirD )
			{
				if( fdens < 0.0225 )
					this.fdens += 0.0015f;
				else
					dirD = false;
			}
			else
			{
				if( fdens > 0.001f )
					this.fdens -= 0.0015f;
				else
					dirD = true;
			}
		}
		
		// Modes 0 to 2, 4, 5 and 7 follow the animated channels; the others are fixed colours.
		// Mode 10 and any unlisted mode leave the previous colour in place.
		switch(SettingsHandlerAFX.fogMode)
		{
			case 0:
				fogColor[0] = 0.0f;
				fogColor[1] = 1.0f - redf; 
				fogColor[2] = redf;
				break;
			case 1:
				fogColor[0] = redf;
				fogColor[1] = 0.0f; 
				fogColor[2] = 1.0f - redf;
				break;
			case 2:
				fogColor[0] = redf;
				fogColor[1] = 1.0f - redf; 
				fogColor[2] = 0.0f;
				break;
			case 3:
				fogColor[0] = 1.0f;
				fogColor[1] = 0.2f; 
				fogColor[2] = 1.0f;
				break;
			case 4:
				fogColor[0] = redf;
				fogColor[1] = 0.5f;
				fogColor[2] = bluef;
				break;
			case 5:
				fogColor[0] = redf;
				fogColor[1] = greenf;
				fogColor[2] = 0.5f;
				break;
			case 6:
				fogColor[0] = 1.0f;
				fogColor[1] = 1.0f; 
				fogColor[2] = 0.0f;
				break;
			case 7:
				fogColor[0] = 0.0f;
				fogColor[1] = greenf; 
				fogColor[2] = bluef;
				break;
			case 8:
				fogColor[0] = 1.0f;
				fogColor[1] = 0.0f; 
				fogColor[2] = 1.0f;
				break;
			case 9:
				// Fog in Red
				fogColor[0] = 1.0f;
				fogColor[1] = 0.0f; 
				fogColor[2] = 0.0f;
				break;
			case 11:
				// Fog in Blue
				fogColor[0] = 0.0f;
				fogColor[1] = 0.0f; 
				fogColor[2] = 1.0f;
				break;				
			case 12:
				// Fog in Green
				fogColor[0] = 0.0f;
				fogColor[1] = 1.0f; 
				fogColor[2] = 0.0f;
				break;
			case 13:
				// Fog in Orange-Ish
				fogColor[0] = 1.0f;
				fogColor[1] = 0.4f; 
				fogColor[2] = 0.2f;
				break;
			default:
				break;	
		}
	}
	
	
	
	/**
	 * Static, so it affects every instance. Mode 0 changes only fogMusic and keeps the current
	 * fogDens; an unlisted mode changes nothing. For example, mode 6 gives a static density of
	 * 0.011 and a music multiplier of 1.0.
	 */
	static void setFog(int fogMode) 
	{
		switch(fogMode)
		{
			case 0: 
				fogMusic = 1.0f;
				break;
			case 1: 
				fogDens = 0.0f;
				fogMusic = 0.14f;
				break;
			case 2:
				fogDens = 0.001f;
				fogMusic = 0.24f;
				break;
			case 3:
				fogDens = 0.004f;
				fogMusic = 0.4f;
				break;
			case 4:
				fogDens = 0.007f;
				fogMusic = 0.6f;
				break;
			case 5: 
				fogDens = 0.009f;
				fogMusic = 0.8f;
				break;
			case 6:
				fogDens = 0.011f;
				fogMusic = 1.0f;
				break;
			case 7:
				fogDens = 0.013f;
				fogMusic = 1.25f;
				break;
			case 8:
				fogDens = 0.017f;
				fogMusic = 1.4f;
				break;
			case 9:
				fogDens = 0.021f;
				fogMusic = 1.6f;
				break;
			case 10:
				fogDens = 0.025f;
				fogMusic = 1.75f;
				break;
			case 11:
				fogDens = 0.05f;
				fogMusic = 2.0f;
				break;	
			case 12:
				fogDens = 0.1f;
				fogMusic = 2.4f;
				break;
			case 13:
				fogDens = 0.2f;
				fogMusic = 3.0f;
				break;
			default:
				break;
		}
	}
	
	private void setUpTunnle()
	{	
        //init modelMatrix
    	Matrix.setIdentityM(mModelMatrix, 0);
    	
    	// Shared vertex shader: transforms position by the MVP and passes colour and texture
    	// coordinates through to both fragment shaders.
    	final int vertexShader1 = loadShader(GLES20.GL_VERTEX_SHADER, 
	    		"uniform mat4 u_MVPMatrix;"+
	    		"attribute vec4 a_Position;"+
	    		"attribute vec2 a_TexCoordinates;"+
	    		"attribute vec4 a_Color;" +
	    		"varying vec2 v_TexCoordinates;"+
	    		"varying vec4 v_Color;" +
	    		"void main() {" +
	    		"v_Color= a_Color;"+
	    		"v_TexCoordinates = a_TexCoordinates;"+
		    	"gl_Position= u_MVPMatrix* a_Position;" +
	    		"}");
	    
	    // exp2 of −d²z² × LOG2 equals e^(−(d·z)²). With d 0.004 and z 250, d·z is 1, the factor is
	    // about 0.37, and about 63 % of the pixel is fog colour.
	    final int fragmentShader1 = loadShader(GLES20.GL_FRAGMENT_SHADER, 
	    		"precision mediump float;"+
	    		"uniform sampler2D u_Texture;"+
	    		"uniform sampler2D texture2;"+
	    		"uniform float alpha_value;" +
	    		"uniform float u_Density;" +
	    		"uniform vec4 u_Fog_Color;" +
	    		"varying vec4 v_Color;" +
	    		"varying vec2 v_TexCoordinates;"+	
	    		    		
    			"void main() {" +
    			"const float LOG2 = 1.442695;" +
    			"float z = gl_FragCoord.z / gl_FragCoord.w;" +
    			"float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2 );" +
    			"fogFactor = clamp(fogFactor, 0.0, 1.0);" +	
    			"vec4 frag_color = ((texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value)) + " +
    			"(texture2D(texture2, v_TexCoordinates) * alpha_value) " +
    			");  " +  
    			"gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
    			"}");
	    
	    // No fog here; the cross-faded texture colour is multiplied by the per-vertex colour.
	    final int fragmentShader2 = loadShader(GLES20.GL_FRAGMENT_SHADER, 
	    		"precision mediump float;"+
	    		"uniform sampler2D u_Texture;"+
	    		"uniform sampler2D u_Texture2;"+
	    		"uniform float alpha_value;" +
	    		"varying vec4 v_Color;" +
	    		"varying vec2 v_TexCoordinates;"+	
	    		    		
    			"void main() {" +
    			"vec4 frag_color;" +
    			"frag_color = v_Color" +
    			"* (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) +" +
    			"(texture2D(u_Texture2, v_TexCoordinates) * alpha_value)" +
    			");" +
    			"gl_FragColor = frag_color;" +
    			"}");
	   
	    //create OpenGL ES Program and add shaders
	    mProgram = GLES20.glCreateProgram();
	    GLES20.glAttachShader(mProgram, vertexShader1);
	    GLES20.glAttachShader(mProgram, fragmentShader1);
	  
	    // Binding before linking fixes a_Position, a_Color and a_TexCoordinates at locations 0, 1
	    // and 2 when the program links.
	    GLES20.glBindAttribLocation(mProgram, 0, "a_Position");
	    GLES20.glBindAttribLocation(mProgram, 1, "a_Color");
	    GLES20.glBindAttribLocation(mProgram, 2, "a_TexCoordinates");
	    
	    GLES20.glLinkProgram(mProgram);
	    
	    colorProgram = GLES20.glCreateProgram();
	    GLES20.glAttachShader(colorProgram, vertexShader1);
	    GLES20.glAttachShader(colorProgram, fragmentShader2);
	    
	    GLES20.glBindAttribLocation(colorProgram, 0, "a_Position");
	    GLES20.glBindAttribLocation(colorProgram, 1, "a_Color");
	    GLES20.glBindAttribLocation(colorProgram, 2, "a_TexCoordinates");
	    
	    GLES20.glLinkProgram(mProgram);
	    GLES20.glLinkProgram(colorProgram);
	    
	    // A two-slot array holds both link statuses; a program that failed to link is deleted and
	    // its handle set to 0.
	    final int[] linkStatus = new int[2];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        GLES20.glGetProgramiv(colorProgram, GLES20.GL_LINK_STATUS, linkStatus, 1);
        if(linkStatus[0] == 0)
        {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        else if( linkStatus[1] == 0)
        {
            GLES20.glDeleteProgram(colorProgram);
            colorProgram = 0;
        }
	}

	
	
	@Override
	public void calibrate() 
	{
		// Delegates to the visualizer's normalizer reset.
		colorVisualizer.initnormalizers();
	}

	/**
	 * Rebuilds the projection after perspective changes, using the ratio stored by the last
	 * surfaceChanged.
	 */
	@Override
	public void changePerspective() 
	{
		// Set the projection matrix
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3.0F,
				10000.0F);
	}

	@Override
	public void decreaseSpeed() 
	{
		// zspeed shrinks only while above 0.02. loopDelay restarts at 5 from 0 and otherwise grows
		// below 200; Math.max ensures at least +1 even when the product truncates back to the same
		// long.
		if(SettingsHandlerAFX.zspeed > 0.02f)
			SettingsHandlerAFX.zspeed *= loopDelayDec;
        
        if(loopDelay == 0.0f)
        	loopDelay = 5;
        else if(loopDelay < 200)
        	loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
		
	}

	/**
	 * Frame order: clear, decide the music mode, morph, then drawGL. Colour morphing runs only
	 * with a fixed background, and a music colour pattern later overwrites morphedColors in
	 * drawGL.
	 */
	public void drawLT()
	{
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		
		if(audiomanager == null)
		{
			visualizeMusicPlayersOrRadio = false;
		}
		else
		{
			// Player music counts only while the mic setting is off, so the two music modes never
			// run together.
			visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		}
		visualizeMusicMic = SettingsHandlerAFX.mic;
		
		/*re-create the FFT buffers after the mic setting changed*/
    	if( MainMenuActivity.adMic && MicActivity.adMicChanged)
    	{
			transformer = new RealDoubleFFT(blockSize);
    		buffer = new short[blockSize];
    		toTransform = new double[blockSize];
    		
    		// Clearing the flag keeps the buffers from being rebuilt again on the next frame.
    		MicActivity.adMicChanged = false;
    	}
    	
		morphPositions();
		if(SettingsHandlerAFX.background_lotust != 0)
			morphColors();
		drawGL();
	}

	@Override
	public void drawVisual() 
	{	
		loopStartTime = System.currentTimeMillis();
		drawLT();
		loopEndTime = System.currentTimeMillis();
		
		// Frame pacing: with loopDelay 17 and a 5 ms frame, the thread sleeps 12 ms, so each frame
		// lasts at least loopDelay.
		loopTime = (int) (loopEndTime - loopStartTime);
		if(loopTime<loopDelay) 
		{
			try 
	        {
	        	Thread.sleep((long)(loopDelay-loopTime));
	        }
	        catch (InterruptedException e) 
	        {
	        	e.printStackTrace(); 
	        	// On interruption it opens the main menu; this cast requires the context to be an
	        	// Activity.
	        	context.startActivity(new Intent(( (Activity) context).getBaseContext(),MainMenuActivity.class));
	        }
		}
	}


	@Override
	public void increaseSpeed() 
	{
		// zspeed grows only while below 1.0. A loopDelay that reaches 0 stays 0 here, and only
		// decreaseSpeed raises it again, to 5.
		if(SettingsHandlerAFX.zspeed < 1.0f)
			SettingsHandlerAFX.zspeed *= loopDelayIncr;
		
		if(loopDelay != 0.0f)
        	loopDelay = (long) (loopDelay * loopDelayDec);
	}

	@Override
	public void initialize() 
	{
		inited = true;
	}
	
	@Override
	public void surfaceChanged(int width, int height) 
	{
		// Adjust the viewport to match the surface size
		GLES20.glViewport(0, 0, width, height);
		// The stored ratio is also used later by changePerspective; the near plane is 3 and the
		// far plane 10000.
		ratio = (float) width / height;
		
		// clip is the clippping of the screen on z axis
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3.0F,
				10000.0F);
	}

	@Override
	public void surfaceCreated() 
	{
		// Needs a current GL context: it sets clear, culling and depth state, then builds the
		// programs before loading textures, and it must run before the first drawVisual.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0F); 
		GLES20.glEnable(GLES20.GL_CULL_FACE);	
	    GLES20.glEnable( GLES20.GL_DEPTH_TEST );
	    setUpTunnle();
      	//load texture
	    loadGLTexture(context);
	    
	}
}
