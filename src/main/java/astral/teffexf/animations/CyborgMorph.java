/*
 * Renders an audio-reactive OpenGL ES 2.0 scene: a foreground mesh whose vertices blend between
 * pairs of precomputed shapes, drawn in front of a textured sphere. initialize builds the shape
 * arrays and direct buffers, and surfaceCreated compiles two shader programs and uploads sixteen
 * textures. Each frame drawVisual calls morphPositions to advance the blend and the music colours,
 * then drawGL sets matrices and texture units and calls draw for shape 1 and then shape 3. Both
 * shaders crossfade two bound textures by one alpha that fade cycles, swapping a texture when its
 * weight is zero. Frame pacing sleeps up to loopDelay, which the speed methods change together
 * with the rotation step.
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
import astral.teffexf.chromecast.MainMenuView;
import astral.teffexf.fft.RealDoubleFFT;
import astral.teffexf.graphics.DiffShape;
import astral.teffexf.graphics.RoundShapeNotZero;
import astral.teffexf.graphics.SphereSmooth;
import astral.teffexf.music_visualization.ColorVisualizerMorphs;
import astral.teffexf.music_visualization.FFTData;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.RandomLibrary;
import astral.teffexf.utilities.TheLibrary;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * A morph visualization.
 */

public class CyborgMorph extends TunnelOrMorph {
	/**
	 * Program whose fragment shader samples u_Texture and v_Texture; draw uses it for both shapes
	 * while no music source is active and mProgramColors otherwise.
	 */
	private int mProgram;
	/**
	 * Shares the vertex shader with mProgram, and its fragment shader differs only in the sampler
	 * names bg_texture1 and bg_texture2.
	 */
	private int mProgramColors;
	/**
	 * These handles are queried again every frame: from mProgram before the foreground draw and
	 * from mProgramColors before the sphere draw, so they hold whichever program was queried last.
	 */
	private int mAlphaValueHandler;
	private int mColorSwitchHandler;
	private int mMVPMatrixHandle;
	private int mPositionHandler;
	private int mTextureCoordinateHandler;
	private int mColorHandler;
	/**
	 * Foreground rotation about the Y axis in degrees; grows by mangleIncr each frame, or by half
	 * of it while casting.
	 */
	private float mangle = 0.0f;
	private final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Per-frame step of the sphere angle; stays 0 unless initialize finds a music source already
	 * active.
	 */
	private float angleIncr = 0.0f;
	/**
	 * Foreground rotation step; increaseSpeed grows it until it reaches 2.0 and decreaseSpeed
	 * shrinks it until it is no longer above 0.035.
	 */
	private float mangleIncr = 0.1f;

	/**
	 * Static, so every instance shares the sixteen texture names from loadGLTexture; fade and
	 * drawGL index it with values 0 to 15.
	 */
	private static int[] mTextureDataHandler;
	/**
	 * Passed to each shape constructor and sizes the music colour arrays: 120 * 10 * 8 = 9600
	 * floats.
	 */
	private final int ytimes = 120;
	private int xmax;

	/**
	 * Pool of vertex arrays for the morph; chooseShape1 and chooseShape2 map choice values 0 to 7
	 * onto these five arrays.
	 */
	private float[] positions1;
	private float[] positions3;
	private float[] positions4;
	private float[] positions6;
	private float[] positions7;
	/**
	 * Last choice made for each morph end; each new choice is drawn to differ from the other end's
	 * value.
	 */
	private int chooser1;
	private int chooser2;
	/**
	 * Blend output of numberOfVertexes * 3 = 7200 floats, copied into vertexBufferLT1 at the end
	 * of every morphPositions call.
	 */
	private float[] morphedPositions;
	private float[] positionsM1;
	private float[] positionsM2;
	/**
	 * Weight of positionsM1 in steps of 1/morphLength; rises from 0 to morphLength and falls back,
	 * as the direction flag down says.
	 */
	private int morphcount;
	private int morphLength;
	/**
	 * Holds 1 / morphLength, so the blend multiplies instead of dividing for every coordinate.
	 */
	private float mlInv;
	/**
	 * Sphere rotation angle in degrees, about the axis (1, 0, 1).
	 */
	private float angle = 0.0f;
	private static final int numberOfVertexes = 2400;
	private boolean down = false;

	/**
	 * Texture indices for the foreground when detail_cy is not 2; getChooserTexture keeps each
	 * different from the other at the moment it is picked.
	 */
	private int chooserTexture1;
	private int chooserTexture2;

	/**
	 * RGBA per vertex, read with a 16-byte stride; draw copies the foreground array for shape 1
	 * and the background array for shape 3 into the shared colorBuffer.
	 */
	private float[] musicColorsForeground;
	private float[] musicColorsBackground;

	/**
	 * Sphere geometry; all four are filled by createSphereBackground.
	 */
	private FloatBuffer vertexBufferB2;
	private short[] indicesb2;
	private ShortBuffer indiceBufferB;
	private FloatBuffer textureBufferB;

	/**
	 * Foreground geometry: vertexBufferLT1 is rewritten each frame from morphedPositions, while
	 * the texture coordinates and indices stay fixed.
	 */
	private FloatBuffer vertexBufferLT1;
	private ShortBuffer indiceBuffer;
	private FloatBuffer texBufferSmooth;
	private FloatBuffer colorBuffer;
	private float[] texelsSmooth;
	private short[] indices;

	/**
	 * Model-view-projection result and its two parts; the model matrix itself is the inherited
	 * mModelMatrix.
	 */
	private final float[] mMVPMatrix = new float[16];
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];

	/**
	 * Random texture indices; the sphere always uses them, and the foreground uses them only when
	 * detail_cy is 2.
	 */
	private int randomTexture1;
	private int randomTexture2;
	private final Random random = new Random();
	/**
	 * Counts draw calls, two per frame; fade wraps it into 0..1999.
	 */
	private int paintcounter = 0;
	/**
	 * Crossfade weight from 0 to 1 set by fade; draw scales it by transp_cy * 0.1 before sending
	 * it to alpha_value.
	 */
	private float alphaC1 = 0;
	private final float min = 0;
	/**
	 * True when the surface is wider than tall or alwaysLandscape is set; drawGL then turns and
	 * enlarges the foreground.
	 */
	private boolean landscape_X_Bigger = true;
	private final float[] c1 = new float[] {1,0,0}; //Red
	private final int colorF = 120;
	private final int colorB = 120;
	/**
	 * Stays null when the constructor gets no context, and drawGL then treats music playback as
	 * inactive.
	 */
	private AudioManager audiomanager = null;
	private final ColorVisualizerMorphs colorVisualizerFG;
	private final ColorVisualizerMorphs colorVisualizerBG;
	private final Context context;
	/**
	 * Shape parameters for createShapes; s1_2 is combined there with the folded screen aspect.
	 */
	private static final float s1_1 = 1.7f;
	private static final float s1_2 = 0.85f; // MODIFICATORS FOR RESIZING
	/**
	 * Depth at which both shapes are placed; the eye sits at z = -0.5, so they lie 9.5 units in
	 * front of it.
	 */
	private final float zplace;
	private RoundShapeNotZero s1;

	/**
	 * Sets projection defaults and sizes the FFT input buffers to blockSize; drawGL rebuilds these
	 * buffers when the microphone setting changes.
	 */
	public CyborgMorph (Context thecontext) {
		super();
		context = thecontext;
		
		zplace = -10.0f;
		perspective = 45.0f;
		upperPerspectiveLimit = 119;
		lowerPerspectiveLimit = 2;
		colorVisualizerFG = new ColorVisualizerMorphs(random, 160, 66, 120, false);
		colorVisualizerBG = new ColorVisualizerMorphs(random, 160, 66, 120, false);
		colorVisualizerFG.setTunnelConstant(0.0002f);
		colorVisualizerBG.setTunnelConstant(0.0002f);

		transformer = new RealDoubleFFT(blockSize);
		buffer = new short[blockSize];
		toTransform = new double[blockSize];
		
		if (thecontext != null)
		audiomanager = (AudioManager) thecontext
				.getSystemService(Context.AUDIO_SERVICE);
		
	}

	/**
	 * Picks the M1 end of the morph from getChooser, excluding chooser2. Values 5, 6 and 7 map to
	 * the same arrays as 0, 1 and 4, so positions1, positions3 and positions7 come up twice as
	 * often, and two different choice values can still give the same array. On the first call
	 * chooser2 is still 0, so the first M1 choice is never 0.
	 */
	private float[] chooseShape1() {
		float[] shape = null;
		chooser1 = getChooser(chooser2);
		switch (chooser1) {
		case 0:
			shape = positions1;
			break;
		case 1:
			shape = positions3;
			break;
		case 2:
			shape = positions4;
			break;
		case 3:
			shape = positions6;
			break;
		case 4:
			shape = positions7;
			break;
		case 5:
			shape = positions1;
			break;
		case 6:
			shape = positions3;
			break;
		case 7:
			shape = positions7;
			break;
		}

		return shape;
	}

	/**
	 * Mirror of chooseShape1 for the M2 end: it stores its choice in chooser2 and excludes
	 * chooser1.
	 */
	private float[] chooseShape2() {
		float[] shape = null;
		chooser2 = getChooser(chooser1);
		switch (chooser2) {
		case 0:
			shape = positions1;
			break;
		case 1:
			shape = positions3;
			break;
		case 2:
			shape = positions4;
			break;
		case 3:
			shape = positions6;
			break;
		case 4:
			shape = positions7;
			break;
		case 5:
			shape = positions1;
			break;
		case 6:
			shape = positions3;
			break;
		case 7:
			shape = positions7;
			break;
		}

		return shape;
	}

	/**
	 * Each shape shares the vertex count and ytimes and differs in its first float and manual mod.
	 * morphPositions reads each chosen array at every index of morphedPositions, so each array
	 * must hold at least numberOfVertexes * 3 floats.
	 */
	private void createDShapes() {
		DiffShape ds1 = new DiffShape(numberOfVertexes, ytimes,
				0.32426798f, 9
				* 0.5f, 6.0f, true);
		ds1.create(3, 1);
		DiffShape ds2 = new DiffShape(numberOfVertexes, ytimes,
				0.335536f, 9
				* 0.5f, 6.0f, true);
		ds2.setManualMod(10);
		ds2.create(3, 5);
		DiffShape ds3 = new DiffShape(numberOfVertexes, ytimes,
				0.321764f, 9
				* 0.5f, 6.0f, true);
		ds3.setManualMod(16);
		ds3.create(3, 11);
		DiffShape ds4 = new DiffShape(numberOfVertexes, ytimes,
				0.344300f, 9
				* 0.5f, 6.0f, true);
		ds4.setManualMod(18);
		ds4.create(3, 5);
		DiffShape ds5 = new DiffShape(numberOfVertexes, ytimes,
				0.335536f, 9
				* 0.5f, 6.0f, true);
		ds5.setManualMod(26);
		ds5.create(3, 5);
		DiffShape ds6 = new DiffShape(numberOfVertexes, ytimes,
				0.335536f, 9
				* 0.5f, 6.0f, true);
		ds6.setManualMod(8);
		ds6.create(3, 5);
		DiffShape ds7 = new DiffShape(numberOfVertexes, ytimes,
				0.338040f, 9
				* 0.5f, 6.0f, true);
		ds7.setManualMod(14);
		ds7.create(3, 5);
		DiffShape ds8 = new DiffShape(numberOfVertexes, ytimes,
				0.333032f, 9
				* 0.5f, 6.0f, true);
		ds8.setManualMod(12);
		ds8.create(3, 11);

		positions1 = ds7.getVertices();
		positions3 = ds4.getVertices();
		positions4 = ds5.getVertices();
		positions6 = ds2.getVertices();
		positions7 = ds3.getVertices();
	}

	/**
	 * Folds the canvas aspect to at most 1, so portrait and landscape give the same factor. For
	 * 1920x1080 it gives 1.778, folded to 0.5625; then 0.5625 * 0.85 * 16/9 = 0.85 is passed as
	 * the last argument. A zero height gives Infinity, which folds to 0.
	 */
	private void createShapes() {
		float mufu = (float) MainMenuView.mCanvasWidth / MainMenuView.mCanvasHeight;
		if (mufu > 1.0f)
	    	mufu = 1.0f/mufu;

		s1 = new RoundShapeNotZero(numberOfVertexes, ytimes, s1_1, 0.4f, 9, 4.3f, 14, mufu * s1_2 * (16.0f / 9.0f));
		s1.create(c1, 2);
	}

	/**
	 * Builds a sphere with 400 and 20 as its grid counts, returns its vertex buffer, and sets
	 * textureBufferB, indicesb2 and indiceBufferB as side effects, so draw(3) needs this to have
	 * run. Every buffer is direct and uses native byte order because GL reads it straight from
	 * memory, and each is rewound so the attribute pointer starts at its first element.
	 */
	private FloatBuffer createSphereBackground() {
		int b = 400;
		int ba = 20;
		float radius = 1.7f;
		float zoom = 6.0f;
		SphereSmooth s1 = new SphereSmooth(b, ba, radius, zoom);
		s1.createDetailedTex();
		float[] positions1 = s1.getVertices();
		
		float[] texels = s1.getTexels();

		ByteBuffer bbb = ByteBuffer.allocateDirect(positions1.length * 4);
		bbb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer1 = bbb.asFloatBuffer();
		vertexBuffer1.put(positions1);
		((Buffer) vertexBuffer1).position(0);
		
		
		ByteBuffer cbb = ByteBuffer.allocateDirect(texels.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		
		textureBufferB = cbb.asFloatBuffer();
		textureBufferB.put(texels);
		((Buffer) textureBufferB).position(0);
		
		// The index list is built for the same 400 by 20 grid as the sphere, and indicesb2.length
		// becomes the element count in draw(3).
		indicesb2 = TheLibrary.createIndices(b, ba);
		
		ByteBuffer dbb = ByteBuffer.allocateDirect(indicesb2.length * 2);
		dbb.order(ByteOrder.nativeOrder());
		indiceBufferB = dbb.asShortBuffer();
		indiceBufferB.put(indicesb2);
		((Buffer) indiceBufferB).position(0);
		return vertexBuffer1;
	}

	/**
	 * Four bytes per float; the buffer is direct, uses native order and is rewound for GL.
	 */
	private FloatBuffer createTexBuffer(float[] texels) {
		// The texture buffer
		ByteBuffer cbb = ByteBuffer.allocateDirect(texels.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		final FloatBuffer texBuffer = cbb.asFloatBuffer();
		texBuffer.put(texels);
		((Buffer) texBuffer).position(0);
		return texBuffer;
	}

	/**
	 * Advances the crossfade on each call, then draws the foreground for shape 1 or the sphere for
	 * shape 3; any other value changes only the fade state. The strides 8, 12 and 16 are two,
	 * three and four floats per vertex.
	 */
	private void draw(final int shape) {
		fade();
		paintcounter++;
		
		switch (shape) {
		case 1:
			if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic)
			GLES20.glUseProgram(mProgram);
			else GLES20.glUseProgram(mProgramColors);
			
			// fade amount
			GLES20.glUniform1f(mAlphaValueHandler, ((alphaC1) * SettingsHandlerAFX.transp_cy * 0.1f));
            ((Buffer) texBufferSmooth).position(0);
            // alpha_value weights the second sampler and 1 - alpha_value the first; with transp_cy
            // at 10 the uniform equals alphaC1.
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmooth);
            GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);
			
            ((Buffer) vertexBufferLT1).position(0);
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12,vertexBufferLT1);
			GLES20.glEnableVertexAttribArray(mPositionHandler);
		
			if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
				// colorBuffer is left at position 0 after each use, so put writes from the start;
				// it throws BufferOverflowException if the buffer made in initialize holds fewer
				// than the 9600 floats of this array.
				colorBuffer.put(musicColorsForeground);
				// u_Boolean above 0.5 makes the fragment shader multiply the texture blend by the
				// per-vertex colour.
				GLES20.glUniform1f(mColorSwitchHandler, 1.0f);
				((Buffer) colorBuffer).position(0);
				GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
				GLES20.glEnableVertexAttribArray(mColorHandler);
			}
			else GLES20.glUniform1f(mColorSwitchHandler, 0.0f);
			
			// Use the general matrix for 3d:
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
			// Produces projection * view * model, so a vertex goes through the model transform
			// first.
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
			// Indices are unsigned shorts, so the mesh can address at most 65536 vertices.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);

			// Disabling all three arrays keeps a later draw from reading a stale pointer, such as
			// the colour array after music stops.
			GLES20.glDisableVertexAttribArray(mPositionHandler);
			GLES20.glDisableVertexAttribArray(mColorHandler);
			GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
			break;

		case 3:
			if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic)
			GLES20.glUseProgram(mProgram);
			else GLES20.glUseProgram(mProgramColors);
			
			// fade amount
			GLES20.glUniform1f(mAlphaValueHandler, ((alphaC1) * SettingsHandlerAFX.transp_cy * 0.1f));
            ((Buffer) textureBufferB).position(0);
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, textureBufferB);
            GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);
			
            ((Buffer) vertexBufferB2).position(0);
			// The sphere uses the same attribute layout as the foreground, with its own buffers
			// and index list.
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12,vertexBufferB2);
			GLES20.glEnableVertexAttribArray(mPositionHandler);
			
			if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
				colorBuffer.put(musicColorsBackground);
				GLES20.glUniform1f(mColorSwitchHandler, 1.0f);
				((Buffer) colorBuffer).position(0);
				GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
				GLES20.glEnableVertexAttribArray(mColorHandler);
			}
			else GLES20.glUniform1f(mColorSwitchHandler, 0.0f);
			
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix,0);
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb2.length,
					GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
			GLES20.glDisableVertexAttribArray(mPositionHandler);
			GLES20.glDisableVertexAttribArray(mColorHandler);
			GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
			break;
		}

	}

	/**
	 * Refreshes the music flags, rebuilds the FFT buffers once per microphone change, then draws
	 * the foreground and the sphere with their own model matrices and texture bindings. The
	 * microphone setting takes priority: player music counts only when the AudioManager reports
	 * active music and the mic setting is off.
	 */
	private void drawGL() {
		if (audiomanager == null)
		visualizeMusicPlayersOrRadio = false;
		else visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		visualizeMusicMic = SettingsHandlerAFX.mic;

		// Clearing adMicChanged after the rebuild makes it run once per change, not every frame.
		if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
			MicActivity.adMicChanged = false;
		}
	    
	    // Set program handles.
	    mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_MVPMatrix");
	    // Locations are looked up each frame because they belong to one program, and the second
	    // half of this method switches to mProgramColors.
	    int mTextureUniformHandle1 = GLES20.glGetUniformLocation(mProgram, "u_Texture");
	    mColorSwitchHandler = GLES20.glGetUniformLocation(mProgram, "u_Boolean");
	    mPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_Position");
	    mColorHandler = GLES20.glGetAttribLocation(mProgram, "a_Color_Buffer");
	    mTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinates");
	    mAlphaValueHandler = GLES20.glGetUniformLocation(mProgram, "alpha_value");
	    int mTextureUniformHandle2 = GLES20.glGetUniformLocation(mProgram, "v_Texture");

	    // Create a new perspective projection matrix. The height will stay the same
	    // while the width will vary as per aspect ratio.
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);

		// Reloads the textures if the static handle array has not been filled yet.
		if (mTextureDataHandler == null) {
			mTextureDataHandler = loadGLTexture(context);
		}
		
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// Unit 0 carries the texture weighted by 1 - alpha and unit 1 the one weighted by alpha,
		// which is why fade swaps them at opposite points of its cycle.
		if (SettingsHandlerAFX.detail_cy == 2) GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture1]);
		else GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[chooserTexture1]);

		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(mTextureUniformHandle1, 0);
      
        // Set the active texture unit to texture unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        
        // Bind the texture to this unit.
        if (SettingsHandlerAFX.detail_cy == 2) GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture2]);
		else GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[chooserTexture2]);
        
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glUniform1i(mTextureUniformHandle2, 1);
        
        // While casting, the sphere turns at 0.3 and the foreground at 0.5 of the usual speed.
        if (SettingsHandlerAFX.cast) {
        	angle +=  angleIncr * 0.3f ;
        	mangle +=  mangleIncr * 0.5f;
        } else {
        	angle +=  angleIncr;
        	mangle +=  mangleIncr;
        }
		
        // MODEL-MATRIX:
        Matrix.setIdentityM(mModelMatrix, 0);

        // Matrix calls post-multiply, so the mangle rotation below acts on the mesh first, then
        // the scale by 1.7, the 90-degree roll about Z and the shift to x = 5.1; portrait only
        // lowers the mesh by 3.4.
        if (landscape_X_Bigger) {
			Matrix.translateM(mModelMatrix, 0, 5.1f,0.0f, zplace);
			Matrix.rotateM(mModelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f); // Rotate
			Matrix.scaleM(mModelMatrix, 0, 1.7f, 1.7f, 1.7f);
		} else {
			Matrix.translateM(mModelMatrix, 0, 0.0f,-3.4f, zplace);

		}
		
        Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 1.0f, 0.0f); // Rotate
         
        draw(1);
		
		// From here the handles point into mProgramColors for the sphere draw.
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramColors, "u_MVPMatrix");
		int mLightTexture1UniformHandle = GLES20.glGetUniformLocation(mProgramColors, "bg_texture1");
		mColorSwitchHandler = GLES20.glGetUniformLocation(mProgramColors, "u_Boolean");
		mPositionHandler = GLES20.glGetAttribLocation(mProgramColors, "a_Position");
		mColorHandler = GLES20.glGetAttribLocation(mProgramColors, "a_Color_Buffer");
		mTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramColors, "a_TexCoordinates");
		mAlphaValueHandler = GLES20.glGetUniformLocation(mProgramColors, "alpha_value");
		int mLightTexture2UniformHandle = GLES20.glGetUniformLocation(mProgramColors, "bg_texture2");

		
		// Bind the texture to this unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sphere always uses the random texture pair, whatever detail_cy is.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture1]);

		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(mLightTexture1UniformHandle, 0);
      
        // Set the active texture unit to texture unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture2]);
        
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glUniform1i(mLightTexture2UniformHandle, 1);
		
		// MODEL-MATRIX:
	    Matrix.setIdentityM(mModelMatrix, 0);
		// The gyroscope rotation is applied after the reset and before the translation, so the
		// later transforms build on it.
		if (GLActivity.enableGyroscope) handleGyroscopeRotation(25.0f);        
	    Matrix.translateM(mModelMatrix, 0, 0.0f,0.0f, zplace);
		// rotateM normalises the axis, so (1, 0, 1) is the diagonal between X and Z; the sphere
		// gets a fixed 103-degree tilt and then the growing angle about that axis.
		Matrix.rotateM(mModelMatrix, 0, 103.0f, 1.0f, 0.0f, 1.0f); // Rotate
		Matrix.rotateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f, 1.0f); // Rotate
		Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 1.0f); // Rotate
		draw(3);
		
	}
	
	/**
	 * Runs a 2000-step cycle with fade = 1000 / 500 * 0.001 = 0.002: steps 0-499 give alpha 1;
	 * 500-999 fall from 1.0 to 0.002 (step 700 gives 0.6); 1000-1499 give 0; 1500-1999 rise from 0
	 * to 0.998. At step 1000, where the second texture has no weight, that texture is replaced; at
	 * step 0, where alphaC1 peaks, the first texture is replaced. Since draw runs twice per frame,
	 * a cycle lasts 1000 frames.
	 */
	private void fade() {
		final int fadeDelay = 500;
		final float fade = 1000.0f / fadeDelay * 0.001f;

		// The modulo comes first, so the counter is always in 0..1999 when the ranges below are
		// checked.
		paintcounter %= (fadeDelay * 4);
		if (paintcounter >= 0 && paintcounter < fadeDelay) {
			alphaC1 = 1.0f;
		} else if (paintcounter >= fadeDelay && paintcounter < fadeDelay * 2) {
			alphaC1 = fade * (2 * fadeDelay - paintcounter);
		} else if (paintcounter >= fadeDelay * 2 && paintcounter < fadeDelay * 3) {
			alphaC1 = 0.0f;
		} else if (paintcounter >= fadeDelay * 3) {
			alphaC1 = fade * (paintcounter - fadeDelay * 3);
		}

		if (paintcounter == fadeDelay * 2) {
			chooserTexture2 = getChooserTexture(chooserTexture1);
			// Only randomTexture1 is redrawn to differ from the other random index; this draw
			// takes no such step.
			randomTexture2 = random.nextInt(16);
		} else if (paintcounter == 0) {
			chooserTexture1 = getChooserTexture(chooserTexture2);
			randomTexture1 = random.nextInt(16);
			while (randomTexture2 == randomTexture1) {
				randomTexture1 = rand.nextInt(16);
			}
		}
	}

	/**
	 * Integer division by 10 turns the random value into a choice index, for example 57 gives 5.
	 * When the draw equals c, it draws again with the same excluded value until it differs.
	 * Passing a value that can never be drawn, as initialize does with 100 for textures, accepts
	 * the first draw.
	 */
	private int getChooser(int c) {
		int choose = RandomLibrary.Intervall(rand, 0, 80) / 10;
		if (choose == c)
			choose = getChooser(choose);
		return choose;
	}

	/**
	 * Same retry scheme as getChooser over a range ten times as wide divided by 10, giving indices
	 * into the sixteen texture names.
	 */
	private int getChooserTexture(int c) {
		int choose = RandomLibrary.Intervall(rand, 0, 160) / 10;
		if (choose == c)
			choose = getChooserTexture(choose);
		return choose;
	}

	/**
	 * Creates sixteen texture names and uploads one drawable into each, in the order decoded, so
	 * index i in fade and drawGL refers to the i-th bitmap here. Needs a current GL context, which
	 * is why it runs from surfaceCreated and drawGL on the render thread.
	 */
	private int[] loadGLTexture(Context context) {
		final int[] textureHandle = new int[16];

		GLES20.glGenTextures(16, textureHandle, 0); 

 
		final BitmapFactory.Options options = new BitmapFactory.Options();
		if (textureHandle[0] != 0)
		{
			// inScaled = false makes the decoder keep each bitmap's stored pixel size instead of
			// scaling it for screen density.
			options.inScaled = false;   // No pre-scaling
		}
		
		// Read in the resources
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cf4, options);
		final Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.g22, options);
		final Bitmap bp3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c29, options);
		final Bitmap bp4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cf3, options);
		final Bitmap bp5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cf5, options);
		final Bitmap bp6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.f9, options);
		final Bitmap bp7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.d6b6769933288bbe10948bfdd56d7477, options);
		final Bitmap bp8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.g15, options);
		final Bitmap bp9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.g17, options);
		final Bitmap bp10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cryst2, options);
		final Bitmap bp11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.v20, options);
		final Bitmap bp12 = BitmapFactory.decodeResource(context.getResources(), R.drawable.g20, options);
		final Bitmap bp13 = BitmapFactory.decodeResource(context.getResources(), R.drawable.llotus14, options);
		final Bitmap bp14 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texx1, options);
		final Bitmap bp15 = BitmapFactory.decodeResource(context.getResources(), R.drawable.v1, options);
		final Bitmap bp16 = BitmapFactory.decodeResource(context.getResources(), R.drawable.g10, options);
		
		// LOAD TEXTURES:
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    // Linear filtering without mipmaps plus clamp-to-edge wrapping is the setup OpenGL ES 2.0
	    // requires for textures whose sides are not powers of two.
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[1]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp2, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[2]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp3, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[3]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp4, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[4]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp5, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[5]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp6, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[6]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp7, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[7]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp8, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[8]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp9, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[9]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp10, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[10]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp11, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[11]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp12, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[12]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp13, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[13]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp14, 0);
	    
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[14]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp15, 0);
	    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[15]);

	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	    // Load the bitmap into the bound texture.
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bp16, 0);
		
		System.gc();
 
		return textureHandle;
	}

	// COMPILE SHADERS:
	
	private static int loadShader(int type, String shaderCode) {
		// Compiles one shader stage and returns its handle, or logs the info log, deletes the
		// shader and returns 0 when compilation fails.
		final int shaderHandle = GLES20.glCreateShader(type);

		// Pass in the shader source.
		GLES20.glShaderSource(shaderHandle, shaderCode);

		// Compile the shader.
		GLES20.glCompileShader(shaderHandle);

		// Get the compilation status.
		final int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

		// If the compilation failed, delete the shader.
		if (compileStatus[0] == 0)
		{
			Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
			GLES20.glDeleteShader(shaderHandle);
			return 0;
		}
		
		return shaderHandle;
	}

	/**
	 * Writes the linear blend (morphcount * M1 + (morphLength - morphcount) * M2) / morphLength
	 * for every coordinate; with morphcount 50 of 200 each vertex is 0.25 of M1 plus 0.75 of M2.
	 * When music is active it also refreshes both colour visualizers and writes the per-vertex
	 * colour arrays, then moves morphcount one step.
	 */
	private void morphPositions() {
		for (int i = 0; i < morphedPositions.length; i++) {
			morphedPositions[i] = ((morphcount * positionsM1[i]) * mlInv)
					+ ((morphLength - morphcount) * positionsM2[i] * mlInv);
		}
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
		if (visualizeMusicPlayersOrRadio) {//use music if available
			// Player music builds its spectrum from the FFT bytes in VisualizerHandler; the
			// background gets a fixed static colour of 0.25 and the foreground one scaled from
			// streng_cy.
			final FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
			colorVisualizerBG.renderBaseMidTreble(fftData);
			colorVisualizerBG.calculateBassMidTrebleColors(0);
			colorVisualizerBG.setStaticColor(0.25f);

			colorVisualizerFG.renderBaseMidTreble(fftData);
			colorVisualizerFG.calculateBassMidTrebleColors(0);
			colorVisualizerFG.setStaticColor(SettingsHandlerAFX.streng_cy * 0.01f);
		}

		if (visualizeMusicMic && audioRecord != null && buffer != null && transformer != null) {//use mic if available
			bufferReadResult = audioRecord.read(buffer, 0, blockSize);

			// Only the samples actually read are converted; dividing by 32768 maps signed 16-bit
			// values into [-1, 1). A short or failed read leaves the rest of toTransform as it
			// was.
			for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
				toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
			}
			// The transform runs in place, so toTransform holds the spectrum after this call.
			transformer.ft(toTransform);

			if (toTransform != null) {
				colorVisualizerBG.micBaseMidTreble(toTransform);
				colorVisualizerBG.calculateBassMidTrebleColors(0);

				colorVisualizerFG.micBaseMidTreble(toTransform);
				colorVisualizerFG.calculateBassMidTrebleColors(0);
			}
		}

		    // The two colour routines get the band levels, animation colour 120 and xmax, along
		    // with the arrays that draw later copies into colorBuffer.
		    colorVisualizerFG.setColorScheme(SettingsHandlerAFX.mcolors_cy);
		int animationColorBg = 120;
		colorVisualizerBG.infraColors(colorVisualizerBG.deepBass, colorVisualizerBG.lightBass, colorVisualizerBG.mid,
				colorVisualizerBG.lightTreble, animationColorBg, xmax, 1.0f, musicColorsBackground);
			    int animationColorFg = 120;
		colorVisualizerFG.underThePyramids(colorVisualizerFG.deepBass, colorVisualizerFG.lightBass, colorVisualizerFG.mid,
				colorVisualizerFG.lightTreble, animationColorFg, xmax, 1.0f, musicColorsForeground);
		}

		// morphcount runs between 0 and morphLength and back. Each end shape is replaced only
		// when its weight has reached zero: M2 at the top, M1 at the bottom. This
		// keeps vertices from jumping when the shape changes.
		if (down) {
			if (morphcount > 0) {
				morphcount--;
			} else {
				positionsM1 = chooseShape1();
				down = false;
			}
		} else {
			if (morphcount < morphLength) {
				morphcount++;
			} else {
				positionsM2 = chooseShape2();
				down = true;
			}
		}
		
		// The buffer is at position 0 from the last rewind, so put overwrites the whole mesh, and
		// the rewind after it lets GL read from the first vertex.
		vertexBufferLT1.put(morphedPositions);
		((Buffer) vertexBufferLT1).position(0);
	}

	/**
	 * Builds one shared vertex shader and two fragment shaders that differ only in sampler names.
	 * Each fragment shader mixes its two samplers by alpha_value and, when u_Boolean is above 0.5,
	 * multiplies the result by the interpolated vertex colour.
	 */
	private void setUpShaders() {
		final String vertexShader =
		        "uniform mat4 u_MVPMatrix;"     
		    +   "attribute vec4 a_Position;"    
		    +   "attribute vec4 a_Color_Buffer;"     
		    
		    +   "attribute vec2 a_TexCoordinates;"     
		    +   "varying vec2 v_TexCoordinates;" 
	        +   "varying vec4 v_Color_Buffer;"
		    
		    +   "void main() {"                  
		    +   "    v_Color_Buffer = a_Color_Buffer;"   
		    +   "    v_TexCoordinates = a_TexCoordinates;"   
	        +   "    gl_Position = u_MVPMatrix * a_Position;"  
		    +   "}";                                   
		
		final String fragmentShader =
	       "precision mediump float;"       
		+  "uniform sampler2D u_Texture;"
		+  "uniform sampler2D v_Texture;"
		+  "uniform float alpha_value;"  
		+   "uniform float u_Boolean;"    
		  // Pass in the texture coordinate from the vertex shader.
        +  "varying vec2 v_TexCoordinates;"  
        +  "varying vec4 v_Color_Buffer;"  
                                                                                                        
        + "void main()"                    
        + "{"
        + "    vec4 frag_color;"
        + "    if(u_Boolean > 0.5){"
        + "        frag_color = v_Color_Buffer * (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(v_Texture, v_TexCoordinates) * alpha_value));"
        + "    } else {"
		+ "        frag_color = (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(v_Texture, v_TexCoordinates) * alpha_value));"
        + "    }"
        + "    gl_FragColor = frag_color;"
        + "}";
	
		
		final String fragmentShaderColors =
		       "precision mediump float;"       
			+  "uniform sampler2D bg_texture1;"
			+  "uniform sampler2D bg_texture2;"
			+  "uniform float alpha_value;"
		    +  "uniform float u_Boolean;"
		    
			
			  // Pass in the texture coordinate from the vertex shader.
	        +  "varying vec2 v_TexCoordinates;"
	        +  "varying vec4 v_Color_Buffer;"  
	                                                                                                        
	        +  "void main()"                    
	        +  "{"                           
	        + "  vec4 frag_color;"
	        + "   if(u_Boolean > 0.5){"
	        + "         frag_color = v_Color_Buffer * (texture2D(bg_texture1,    v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(bg_texture2, v_TexCoordinates) * alpha_value));"
	        + "     } else {"
	        + "        frag_color = (texture2D(bg_texture1,    v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(bg_texture2, v_TexCoordinates) * alpha_value));"
	        + "     }"
	        + "     gl_FragColor = frag_color;"
	        +  "}";

		
		// The single vertex shader object is attached to both programs.
		final int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		final int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		final int fragmentShaderHandle1 = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderColors);
		
		// Create one program object. Use this for configs that use a texture.
		mProgram = GLES20.glCreateProgram();	
		GLES20.glAttachShader(mProgram, vertexShaderHandle);		
		GLES20.glAttachShader(mProgram, fragmentShaderHandle);
		
		mProgramColors = GLES20.glCreateProgram();	
		GLES20.glAttachShader(mProgramColors, vertexShaderHandle);		
		GLES20.glAttachShader(mProgramColors, fragmentShaderHandle1);

		
		// Attribute locations must be bound before linking to take effect; fixing them at 0, 1 and
		// 2 in both programs lets attribute handles from one program work with the other.
		GLES20.glBindAttribLocation(mProgram, 0, "a_Position");
		GLES20.glBindAttribLocation(mProgram, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(mProgram, 2, "a_TexCoordinates");
		
		GLES20.glBindAttribLocation(mProgramColors, 0, "a_Position");
		GLES20.glBindAttribLocation(mProgramColors, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(mProgramColors, 2, "a_TexCoordinates");
		
		GLES20.glLinkProgram(mProgram);
		GLES20.glLinkProgram(mProgramColors);
		
		// Get the link status.
		final int[] linkStatus = new int[2];
		// Each program writes its status into its own slot of the array.
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		GLES20.glGetProgramiv(mProgramColors, GLES20.GL_LINK_STATUS, linkStatus, 1);

		// If the link failed, delete the program.
		if (linkStatus[0] == 0)
		{				
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		else if (linkStatus[1] == 0)
		{				
			GLES20.glDeleteProgram(mProgramColors);
			mProgramColors = 0;
		}
	}

	/**
	 * Resets the normalisation state of both colour visualizers.
	 */
	@Override
	public void calibrate() {
		colorVisualizerFG.initnormalizers();
		colorVisualizerBG.initnormalizers();
	}

	/**
	 * Rebuilds the projection from the current field of view and aspect, with near plane 1 and far
	 * plane 4000.
	 */
	@Override
	public void changePerspective() {
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);
	}

	/**
	 * Slows the scene: shrinks the foreground rotation step and lengthens the frame delay. A zero
	 * delay restarts at 5 ms; otherwise it grows by at least 1 ms until it reaches 200, so with a
	 * factor of 1.1 a delay of 5 becomes 6 instead of staying at the truncated 5.
	 */
	@Override
	public void decreaseSpeed() {
		if (mangleIncr > 0.035f)
			mangleIncr *= loopDelayDec;
		if (loopDelay == 0)
			loopDelay = 5;
		else if (loopDelay < 200)
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

	/**
	 * Clears the buffers, advances the morph, then times only drawGL and sleeps for whatever is
	 * left of loopDelay, so the morph work is not counted in the frame time.
	 */
	@Override
	public void drawVisual() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			morphPositions();
			loopStartTime = System.currentTimeMillis();
			drawGL();
			loopEndTime = System.currentTimeMillis();
			loopTime = (int)(loopEndTime - loopStartTime);
			if (loopTime < loopDelay) {
				try {
					Thread.sleep((long)(loopDelay - loopTime));
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The cast assumes the context is an Activity; any other context throws
					// ClassCastException here.
					Activity activity = ((Activity)context);
					Intent myIntent = new Intent(activity.getBaseContext(), MainMenuActivity.class);
	                context.startActivity(myIntent);
				}
			}
	}

	/**
	 * Speeds up the scene: grows the foreground rotation step until it reaches 2.0 and shrinks the
	 * delay, truncated to whole milliseconds. Once the delay reaches 0 the sleep is skipped, and
	 * decreaseSpeed restarts it at 5.
	 */
	@Override
	public void increaseSpeed() {
		if (mangleIncr < 2.0f)
			mangleIncr *= loopDelayIncr;
		if (loopDelay > 0.01)
			loopDelay = (long) (loopDelay * loopDelayDec);
	}

	/**
	 * Builds all geometry and CPU-side buffers; it has to run before the first drawVisual, which
	 * reads every array made here. createShapes must come before the colour buffer is sized from
	 * its colours, and createDShapes before positions1 is used as the initial mesh.
	 */
	@Override
	public void initialize() {
		// Starting frame delay of 23 ms; xmax feeds the colour routines in morphPositions.
		loopDelay = 23;
		xmax = 20;
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
	    	angleIncr = 0.18f;
		}

		// INIT SHAPES:
		createShapes();
		createDShapes();
		final float[] colors = s1.getColors();
		final ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
		// Create the buffers:
		final ByteBuffer bb = ByteBuffer.allocateDirect(positions1.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBufferLT1 = bb.asFloatBuffer();
		vertexBufferLT1.put(positions1);
		((Buffer) vertexBufferLT1).position(0);
		// Texture coordinates are built only once and kept when initialize runs again.
		if (texelsSmooth == null)
			texelsSmooth = s1.ccreateTexelsSmoothest();
		if (texBufferSmooth == null) texBufferSmooth = createTexBuffer(texelsSmooth);
		// Indices for numberOfVertexes with 20 as the second count; their length is the element
		// count in draw(1).
		indices = TheLibrary
				.createIndices(numberOfVertexes, 20);
		final ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBuffer = ibb.asShortBuffer();
		indiceBuffer.put(indices);
		((Buffer) indiceBuffer).position(0);
		morphedPositions = new float[numberOfVertexes * 3];
		positionsM1 = chooseShape1();
		positionsM2 = chooseShape2();
		// A 200-step blend, so one full morph in either direction takes 201 frames including the
		// turn-around frame, and mlInv is 0.005.
		morphLength = 200;
		mlInv = 1.0f / morphLength;
		musicColorsBackground = new float[(ytimes) * 10 * 8];
		musicColorsForeground = new float[(ytimes) * 10 * 8];
		vertexBufferB2 = createSphereBackground();
		inited = true;
		// Passing 100, which the draw cannot produce, accepts the first random texture index.
		chooserTexture1 = getChooserTexture(100);
		chooserTexture2 = getChooserTexture(100);
	}

	/**
	 * Updates the viewport, orientation flag and aspect ratio; width 1080 and height 1920 give
	 * ratio 0.5625 and portrait placement unless alwaysLandscape is set.
	 */
	@Override
	public void surfaceChanged(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		if (alwaysLandscape)
		landscape_X_Bigger = true;
		else landscape_X_Bigger = height <= width;

		ratio = (float) width / height;
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);
	}

	@Override
	public void surfaceCreated() {
		// Set the background clear color to grey.
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
		
		// Enable depth testing and alpha blending:
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// LEQUAL lets fragments at equal depth pass, and source-alpha blending lets the crossfaded
		// textures show transparency.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Shaders and textures are rebuilt here because GL objects belong to the context created
		// with this surface.
		setUpShaders();
		mTextureDataHandler = loadGLTexture(context);

 		// Position the eye in front of the origin.
 		Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, -0.5f, 0f, 0f, -1f, 0f, 1f, 0.0f);	
	}

}
