/*
 * Renders a crystal that morphs between shapes in front of a textured sphere, using OpenGL ES 2.0.
 * initialize builds five crystal vertex sets, the index and colour buffers and the starting shapes
 * and textures. surfaceCreated compiles two shader programs and uploads every texture. Each
 * drawVisual call then runs morphPositions, which blends the two chosen crystals and fills
 * per-vertex colours when music or mic input is on, and drawGL, which draws the crystal and then
 * the sphere. Each draw advances a shared counter that crossfades two textures per program and
 * swaps whichever one has no weight. The frame is padded with sleep up to loopDelay, which the
 * speed methods change.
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
import astral.teffexf.graphics.DiffShape;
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
 * A morph visualization: crystal forms morph into each other in front of a textured sphere,
 * with two crossfading crystal textures. It reads the _cm settings.
 */

public class Crystal_Morph extends TunnelOrMorph {
	/**
	 * Program for the crystal; mProgramColors draws the sphere. Either is set to 0 if linking
	 * fails.
	 */
	private int mProgram;
	private int mProgramColors;
	/**
	 * Locations in whichever program setHandles last selected; they are looked up again before
	 * each of the two draws per frame.
	 */
	private int mAlphaValueHandler;
	private int mColorSwitchHandler;
	private int mMVPMatrixHandle;
	private int mPositionHandler;
	private int mTextureCoordinateHandler;
	private int mColorHandler;
	/**
	 * mangle spins the crystal about its own axis and angle turns the sphere; both grow every
	 * frame, more slowly while casting.
	 */
	private float mangle = 0.0f;
	private float angle = 0.0f;
	private final float angleIncr = 0.12f;
	private float mangleIncr = 0.1f;
	/**
	 * rand picks crystals, chooser textures and the redraw of randomTexture1; random feeds the
	 * colour visualizers and the random texture pair.
	 */
	private final Random rand = new Random(System.currentTimeMillis());
	private final Random random = new Random();

	/**
	 * Static like CyborgMorph's: texture handles are shared across instances and replaced on each
	 * new surface.
	 */
	private static int[] mTextureDataHandler;
	/**
	 * The chooser and random texture fields hold indices into this array, not resource ids;
	 * mTextureDataHandler is parallel to it.
	 */
	private static final int[] textures = {R.drawable.cryst1, R.drawable.cryst2, R.drawable.x7,
			R.drawable.x25, R.drawable.x27, R.drawable.cw, R.drawable.cm10, R.drawable.x2, R.drawable.x9,
			R.drawable.x15, R.drawable.x17, R.drawable.x19, R.drawable.x20, R.drawable.kaleido,
			R.drawable.dreamstime_46559304, R.drawable.dreamstime_33981656};
	/**
	 * 120 rings of 20 points give 2400, equal to numberOfVertexes, so colour arrays sized ytimes *
	 * xmax * 4 match the crystal's vertices.
	 */
	private final int ytimes = 120;
	private final int xmax = 20;
	private static final int numberOfVertexes = 2400;

	/**
	 * Vertex arrays of the five crystals; positionsM1 and positionsM2 refer into it rather than
	 * copying.
	 */
	private float[][] crystals;
	private int chooser1;
	private int chooser2;
	private float[] morphedPositions;
	private float[] positionsM1;
	private float[] positionsM2;
	/**
	 * morphcount runs from 0 to morphLength and is the weight of positionsM1 in the blend; down
	 * says whether it is counting toward 0.
	 */
	private int morphcount;
	private int morphLength;
	private float mlInv;
	private boolean down = false;

	/**
	 * Two texture-index pairs: index 1 is sampled with weight 1 - alpha and index 2 with weight
	 * alpha.
	 */
	private int chooserTexture1;
	private int chooserTexture2;
	private int randomTexture1;
	private int randomTexture2;
	/**
	 * Counts draw calls, two per frame, taken modulo 2000 in fade; alphaC1 is the crossfade weight
	 * derived from it.
	 */
	private int paintcounter = 0;
	private float alphaC1 = 0;

	/**
	 * Per-vertex RGBA filled by the visualizers; each is copied in turn into the one colorBuffer
	 * at draw time.
	 */
	private float[] musicColorsForeground;
	private float[] musicColorsBackground;

	private FloatBuffer vertexBufferMorph;
	private FloatBuffer texBufferMorph;
	private FloatBuffer colorBuffer;
	private short[] indices;
	private ShortBuffer indiceBuffer;
	private FloatBuffer vertexBufferB;
	private FloatBuffer textureBufferB;
	private short[] indicesB;
	private ShortBuffer indiceBufferB;

	private AudioManager audiomanager = null;
	private final ColorVisualizerMorphs colorVisualizerFG;
	private final ColorVisualizerMorphs colorVisualizerBG;
	private final Context context;
	/**
	 * Depth of both models; the eye sits at z -0.5 looking toward negative z.
	 */
	private final float zplace = -10.0f;

	/**
	 * Sets only the perspective limits, the visualizers and the mic FFT; GL objects are created in
	 * surfaceCreated. A null context leaves audiomanager null, which keeps player visualization
	 * off.
	 */
	public Crystal_Morph(Context thecontext) {
		super();
		context = thecontext;

		perspective = 45.0f;
		upperPerspectiveLimit = 119;
		lowerPerspectiveLimit = 2;
		colorVisualizerFG = new ColorVisualizerMorphs(random, 160, 66, 117, false);
		colorVisualizerBG = new ColorVisualizerMorphs(random, 160, 66, 117, false);
		colorVisualizerFG.setTunnelConstant(0.0002f);
		colorVisualizerBG.setTunnelConstant(0.0002f);

		transformer = new RealDoubleFFT(blockSize);
		buffer = new short[blockSize];
		toTransform = new double[blockSize];

		if (thecontext != null)
			audiomanager = (AudioManager) thecontext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Star and facet forms of DiffShape; the modulus sets how many spikes run along each crystal.
	 */
	private void createCrystals() {
		// Parallel arrays with one entry per crystal: DiffShape formula, spike modulus and size
		// adjustment.
		final int[] formulas = {5, 11, 5, 11, 6};
		final int[] mods = {4, 8, 12, 16, 10};
		final float[] adjusts = {0.3302f, 0.3271f, 0.3354f, 0.3297f, 0.3241f};
		crystals = new float[formulas.length][];
		for (int i = 0; i < formulas.length; i++) {
			DiffShape crystal = new DiffShape(numberOfVertexes, ytimes, adjusts[i], 9 * 0.5f, 6.0f, true);
			crystal.setManualMod(mods[i]);
			crystal.create(3, formulas[i]);
			crystals[i] = crystal.getVertices();
			// Only the first crystal's texels are kept, and that one buffer serves every crystal.
			if (texBufferMorph == null) texBufferMorph = createFloatBuffer(crystal.getTexels());
		}
	}

	private int getChooser(int c) {
		// Redrawn until it differs from c, so the two morph ends are different crystals.
		int choose = RandomLibrary.Intervall(rand, 0, crystals.length * 10 - 1) / 10;
		// Passing choose, which equals c, keeps the exclusion in force; with c = -1 nothing
		// matches, so any crystal can be returned.
		if (choose == c)
			choose = getChooser(choose);
		return choose;
	}

	private int getChooserTexture(int c) {
		// Same scheme as getChooser over the sixteen textures: the draw from 0 to 159 divided by
		// 10 gives an index.
		int choose = RandomLibrary.Intervall(rand, 0, textures.length * 10 - 1) / 10;
		if (choose == c)
			choose = getChooserTexture(choose);
		return choose;
	}

	private static FloatBuffer createFloatBuffer(float[] values) {
		// Direct, native-order memory for GL, 4 bytes per float. The position is rewound because
		// put leaves it at the end.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		((Buffer) fb).position(0);
		return fb;
	}

	private static ShortBuffer createShortBuffer(short[] values) {
		// Same as createFloatBuffer with 2 bytes per short.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 2);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer sb = bb.asShortBuffer();
		sb.put(values);
		((Buffer) sb).position(0);
		return sb;
	}

	private void createSphereBackground() {
		// b and ba go both to SphereSmooth and to createIndices, so the index list fits the
		// sphere's grid.
		int b = 400;
		int ba = 20;
		SphereSmooth sphere = new SphereSmooth(b, ba, 1.8f, 6.0f);
		sphere.createDetailedTex();
		vertexBufferB = createFloatBuffer(sphere.getVertices());
		textureBufferB = createFloatBuffer(sphere.getTexels());
		indicesB = TheLibrary.createIndices(b, ba);
		indiceBufferB = createShortBuffer(indicesB);
	}

	private void draw(FloatBuffer vertices, FloatBuffer texels, float[] musicColors, ShortBuffer indexBuffer, int indexCount) {
		// fade runs before the counter moves, so with two draws a frame it sees every count once.
		fade();
		paintcounter++;

		// fade amount
		GLES20.glUniform1f(mAlphaValueHandler, alphaC1 * SettingsHandlerAFX.transp_cm * 0.1f);

		((Buffer) texels).position(0);
		// Strides are bytes per vertex: 8 for two uv floats, 12 for xyz, 16 for rgba.
		GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texels);
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);

		((Buffer) vertices).position(0);
		GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertices);
		GLES20.glEnableVertexAttribArray(mPositionHandler);

		// At most one flag is true, since the player flag requires mic mode off. The colour array
		// is copied into the shared buffer on each call, the crystal's first and then the
		// sphere's, and u_Boolean tells the shader to multiply by it.
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			colorBuffer.put(musicColors);
			GLES20.glUniform1f(mColorSwitchHandler, 1.0f);
			((Buffer) colorBuffer).position(0);
			GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
			GLES20.glEnableVertexAttribArray(mColorHandler);
		}
		else GLES20.glUniform1f(mColorSwitchHandler, 0.0f);

		// MVP = projection × view × model.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		GLES20.glDisableVertexAttribArray(mPositionHandler);
		GLES20.glDisableVertexAttribArray(mColorHandler);
		GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
	}

	/**
	 * Units 0 and 1 carry the first and second texture; each sampler uniform is set to a unit
	 * number, not to a texture name.
	 */
	private void bindTextures(int program, String sampler1, String sampler2, int texture1, int texture2) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[texture1]);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler1), 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[texture2]);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler2), 1);
	}

	/**
	 * Must run before bindTextures and draw, because glUseProgram selects the program that the
	 * uniform calls write to.
	 */
	private void setHandles(int program) {
		GLES20.glUseProgram(program);
		mMVPMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		mColorSwitchHandler = GLES20.glGetUniformLocation(program, "u_Boolean");
		mPositionHandler = GLES20.glGetAttribLocation(program, "a_Position");
		mColorHandler = GLES20.glGetAttribLocation(program, "a_Color_Buffer");
		mTextureCoordinateHandler = GLES20.glGetAttribLocation(program, "a_TexCoordinates");
		mAlphaValueHandler = GLES20.glGetUniformLocation(program, "alpha_value");
	}

	private void drawGL() {
		// Player visualization needs a running music stream and mic mode off.
		if (audiomanager == null)
			visualizeMusicPlayersOrRadio = false;
		else visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		visualizeMusicMic = SettingsHandlerAFX.mic;

		// Rebuilds the mic FFT objects once after MicActivity flags a change, then clears the
		// flag.
		if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
			MicActivity.adMicChanged = false;
		}

		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);

		// Covers a draw before surfaceCreated has loaded the handles; after that they are reused.
		if (mTextureDataHandler == null) {
			mTextureDataHandler = loadGLTexture(context);
		}

		if (SettingsHandlerAFX.cast) {
			angle += angleIncr * 0.3f;
			mangle += mangleIncr * 0.5f;
		} else {
			angle += angleIncr;
			mangle += mangleIncr;
		}

		// The crystal: a detail_cm of 2 shows the random texture pair, any other value the chooser
		// pair.
		setHandles(mProgram);
		if (SettingsHandlerAFX.detail_cm == 2)
			bindTextures(mProgram, "u_Texture", "v_Texture", randomTexture1, randomTexture2);
		else bindTextures(mProgram, "u_Texture", "v_Texture", chooserTexture1, chooserTexture2);

		Matrix.setIdentityM(mModelMatrix, 0);
		// Matrix calls post-multiply: the crystal is centred on its long z axis, spun about it by
		// mangle, laid across the screen and put at depth zplace.
		Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, zplace);
		Matrix.rotateM(mModelMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
		Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 0.0f, 1.0f);
		// Half of 120 × 0.33, that is 19.8 units, shifts the crystal so its middle sits on the
		// spin axis.
		Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, -ytimes * 0.33f * 0.5f);
		draw(vertexBufferMorph, texBufferMorph, musicColorsForeground, indiceBuffer, indices.length);

		// The background sphere.
		setHandles(mProgramColors);
		// The sphere always uses the random pair, whatever detail_cm is.
		bindTextures(mProgramColors, "bg_texture1", "bg_texture2", randomTexture1, randomTexture2);

		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope) handleGyroscopeRotation(25.0f);
		Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, zplace);
		// A fixed tilt of 103 degrees, then the running angle, both about the (1, 0, 1) axis.
		Matrix.rotateM(mModelMatrix, 0, 103.0f, 1.0f, 0.0f, 1.0f);
		Matrix.rotateM(mModelMatrix, 0, angle, 1.0f, 0.0f, 1.0f);
		draw(vertexBufferB, textureBufferB, musicColorsBackground, indiceBufferB, indicesB.length);
	}

	private void fade() {
		final int fadeDelay = 500;
		// 1000 / 500 × 0.001 = 0.002 per count, so each ramp of 500 counts spans 0 to 1.
		final float fade = 1000.0f / fadeDelay * 0.001f;

		// Same cycle as CyborgMorph: 2000 counts, two per frame. alphaC1 holds 1, falls to 0,
		// holds 0 and rises to 1 again; each texture is swapped while it has no weight.
		paintcounter %= (fadeDelay * 4);
		if (paintcounter < fadeDelay) {
			alphaC1 = 1.0f;
		} else if (paintcounter < fadeDelay * 2) {
			// Falls from 1 at count 500 to 0.5 at 750 and 0.002 at 999.
			alphaC1 = fade * (2 * fadeDelay - paintcounter);
		} else if (paintcounter < fadeDelay * 3) {
			alphaC1 = 0.0f;
		} else {
			// Rises from 0 at 1500 to 0.5 at 1750 and 0.998 at 1999.
			alphaC1 = fade * (paintcounter - fadeDelay * 3);
		}

		// At 1000 alphaC1 is 0, so the second textures, weighted by alpha, can change; at 0
		// alphaC1 is 1 and the first ones change. chooserTexture2 is kept apart from
		// chooserTexture1, and randomTexture1 from randomTexture2.
		if (paintcounter == fadeDelay * 2) {
			chooserTexture2 = getChooserTexture(chooserTexture1);
			randomTexture2 = random.nextInt(textures.length);
		} else if (paintcounter == 0) {
			chooserTexture1 = getChooserTexture(chooserTexture2);
			randomTexture1 = random.nextInt(textures.length);
			while (randomTexture2 == randomTexture1) {
				randomTexture1 = rand.nextInt(textures.length);
			}
		}
	}

	private int[] loadGLTexture(Context context) {
		final int[] textureHandle = new int[textures.length];
		// One texture name per drawable, in the same order as textures.
		GLES20.glGenTextures(textures.length, textureHandle, 0);

		for (int i = 0; i < textures.length; i++) {
			final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textures[i]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// A resource that fails to decode leaves its name without an image. After upload GL
			// holds its own copy, so the bitmap is recycled.
			if (bitmap != null) {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
			}
		}
		return textureHandle;
	}

	private static int loadShader(int type, String shaderCode) {
		final int shaderHandle = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shaderHandle, shaderCode);
		GLES20.glCompileShader(shaderHandle);
		final int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		// Logs and returns 0 on failure, and the program linked with it then fails its link check.
		if (compileStatus[0] == 0) {
			Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
			GLES20.glDeleteShader(shaderHandle);
			return 0;
		}
		return shaderHandle;
	}

	private void morphPositions() {
		for (int i = 0; i < morphedPositions.length; i++) {
			// Linear blend with weight morphcount / 200 for M1 and the rest for M2; with
			// morphcount 50 this gives 0.25 × M1 + 0.75 × M2.
			morphedPositions[i] = ((morphcount * positionsM1[i]) * mlInv)
					+ ((morphLength - morphcount) * positionsM2[i] * mlInv);
		}
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			if (visualizeMusicPlayersOrRadio) {
				final FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
				// The sphere's static colour amount is fixed at 0.25, while the crystal's comes
				// from streng_cm.
				colorVisualizerBG.renderBaseMidTreble(fftData);
				colorVisualizerBG.calculateBassMidTrebleColors(0);
				colorVisualizerBG.setStaticColor(0.25f);

				colorVisualizerFG.renderBaseMidTreble(fftData);
				colorVisualizerFG.calculateBassMidTrebleColors(0);
				// streng_cm sets how much of the colour is fixed; for example, 50 gives 0.5.
				colorVisualizerFG.setStaticColor(SettingsHandlerAFX.streng_cm * 0.01f);
			}

			if (visualizeMusicMic && audioRecord != null && buffer != null && transformer != null) {
				bufferReadResult = audioRecord.read(buffer, 0, blockSize);
				// Only the samples actually read are copied; a negative read result copies none,
				// and unread slots keep the previous values.
				for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
					toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
				}
				// In place: toTransform now holds the spectrum that the visualizers read.
				transformer.ft(toTransform);

				colorVisualizerBG.micBaseMidTreble(toTransform);
				colorVisualizerBG.calculateBassMidTrebleColors(0);

				colorVisualizerFG.micBaseMidTreble(toTransform);
				colorVisualizerFG.calculateBassMidTrebleColors(0);
			}

			// The colour scheme applies to the crystal only; the sphere and the crystal are filled
			// by different colour patterns.
			colorVisualizerFG.setColorScheme(SettingsHandlerAFX.mcolors_cm);
			colorVisualizerBG.shiningEctoplasma(colorVisualizerBG.deepBass, colorVisualizerBG.lightBass, colorVisualizerBG.mid,
					colorVisualizerBG.lightTreble, ytimes, xmax, 1.0f, musicColorsBackground);
			colorVisualizerFG.transcendent(colorVisualizerFG.deepBass, colorVisualizerFG.mid,
					colorVisualizerFG.lightTreble, ytimes, xmax, 1.0f, musicColorsForeground);
		}

		// As in CyborgMorph, an end shape is replaced only when its weight is zero.
		if (down) {
			// One step per call, so a sweep takes 200 frames; at each end one frame holds still
			// while the shape with zero weight is replaced.
			if (morphcount > 0) {
				morphcount--;
			} else {
				chooser1 = getChooser(chooser2);
				positionsM1 = crystals[chooser1];
				down = false;
			}
		} else {
			if (morphcount < morphLength) {
				morphcount++;
			} else {
				chooser2 = getChooser(chooser1);
				positionsM2 = crystals[chooser2];
				down = true;
			}
		}

		// Publishes the blended positions to the buffer that drawGL hands to GL.
		vertexBufferMorph.put(morphedPositions);
		((Buffer) vertexBufferMorph).position(0);
	}

	private void setUpShaders() {
		// Shared by both programs; it passes colour and uv through unchanged.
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

		// Blends two textures by alpha_value; u_Boolean above 0.5 also multiplies by the vertex
		// colour.
		final String fragmentShader =
				"precision mediump float;"
			+  "uniform sampler2D u_Texture;"
			+  "uniform sampler2D v_Texture;"
			+  "uniform float alpha_value;"
			+  "uniform float u_Boolean;"
			+  "varying vec2 v_TexCoordinates;"
			+  "varying vec4 v_Color_Buffer;"
			+  "void main()"
			+  "{"
			+  "    vec4 frag_color = texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) + texture2D(v_Texture, v_TexCoordinates) * alpha_value;"
			+  "    if(u_Boolean > 0.5){"
			+  "        frag_color = v_Color_Buffer * frag_color;"
			+  "    }"
			+  "    gl_FragColor = frag_color;"
			+  "}";

		// Same as fragmentShader except for the sampler names, which bindTextures receives for the
		// sphere.
		final String fragmentShaderColors =
				"precision mediump float;"
			+  "uniform sampler2D bg_texture1;"
			+  "uniform sampler2D bg_texture2;"
			+  "uniform float alpha_value;"
			+  "uniform float u_Boolean;"
			+  "varying vec2 v_TexCoordinates;"
			+  "varying vec4 v_Color_Buffer;"
			+  "void main()"
			+  "{"
			+  "    vec4 frag_color = texture2D(bg_texture1, v_TexCoordinates) * (1.0 - alpha_value) + texture2D(bg_texture2, v_TexCoordinates) * alpha_value;"
			+  "    if(u_Boolean > 0.5){"
			+  "        frag_color = v_Color_Buffer * frag_color;"
			+  "    }"
			+  "    gl_FragColor = frag_color;"
			+  "}";

		final int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		final int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		final int fragmentShaderHandle1 = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderColors);

		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, vertexShaderHandle);
		GLES20.glAttachShader(mProgram, fragmentShaderHandle);

		mProgramColors = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgramColors, vertexShaderHandle);
		GLES20.glAttachShader(mProgramColors, fragmentShaderHandle1);

		// Both programs pin the attributes to the same locations, so handles from either match.
		GLES20.glBindAttribLocation(mProgram, 0, "a_Position");
		GLES20.glBindAttribLocation(mProgram, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(mProgram, 2, "a_TexCoordinates");
		GLES20.glBindAttribLocation(mProgramColors, 0, "a_Position");
		GLES20.glBindAttribLocation(mProgramColors, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(mProgramColors, 2, "a_TexCoordinates");

		// Attribute bindings take effect only at link time, so they must precede linking.
		GLES20.glLinkProgram(mProgram);
		GLES20.glLinkProgram(mProgramColors);

		// One status slot per program; a program that fails is deleted and set to 0.
		final int[] linkStatus = new int[2];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		GLES20.glGetProgramiv(mProgramColors, GLES20.GL_LINK_STATUS, linkStatus, 1);
		if (linkStatus[0] == 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		if (linkStatus[1] == 0) {
			GLES20.glDeleteProgram(mProgramColors);
			mProgramColors = 0;
		}
	}

	@Override
	public void calibrate() {
		// Resets the normalizers of both colour visualizers.
		colorVisualizerFG.initnormalizers();
		colorVisualizerBG.initnormalizers();
	}

	@Override
	public void changePerspective() {
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);
	}

	@Override
	public void decreaseSpeed() {
		// mangleIncr shrinks only while above 0.035. A loopDelay of 0 restarts at 5; below 200 it
		// grows by the factor, but by at least 1, because the long cast could leave a small delay
		// unchanged, for example 5 × 1.1 truncating to 5.
		if (mangleIncr > 0.035f)
			mangleIncr *= loopDelayDec;
		if (loopDelay == 0)
			loopDelay = 5;
		else if (loopDelay < 200)
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

	@Override
	public void drawVisual() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		morphPositions();
		// Only drawGL is timed; the clear and morphPositions run before the clock starts.
		loopStartTime = System.currentTimeMillis();
		drawGL();
		loopEndTime = System.currentTimeMillis();
		loopTime = (int) (loopEndTime - loopStartTime);
		// Sleeps out the rest of loopDelay: with 23 ms and an 8 ms draw, 15 ms.
		if (loopTime < loopDelay) {
			try {
				Thread.sleep((long) (loopDelay - loopTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
				// On interruption the main menu is started; the cast requires context to be an
				// Activity.
				Activity activity = ((Activity) context);
				Intent myIntent = new Intent(activity.getBaseContext(), MainMenuActivity.class);
				context.startActivity(myIntent);
			}
		}
	}

	@Override
	public void increaseSpeed() {
		// Spin speeds up only below 2.0; the delay shrinks by the factor, truncated to a whole
		// number.
		if (mangleIncr < 2.0f)
			mangleIncr *= loopDelayIncr;
		if (loopDelay > 0.01)
			loopDelay = (long) (loopDelay * loopDelayDec);
	}

	@Override
	public void initialize() {
		loopDelay = 23;

		createCrystals();
		indices = TheLibrary.createIndices(numberOfVertexes, xmax);
		indiceBuffer = createShortBuffer(indices);
		morphedPositions = new float[numberOfVertexes * 3];
		// Sized from crystals[0] only; morphPositions overwrites its contents every frame.
		vertexBufferMorph = createFloatBuffer(crystals[0]);

		chooser1 = getChooser(-1);
		positionsM1 = crystals[chooser1];
		chooser2 = getChooser(chooser1);
		positionsM2 = crystals[chooser2];
		// A full morph takes 200 frames; mlInv replaces a division per coordinate with a
		// multiplication.
		morphLength = 200;
		mlInv = 1.0f / morphLength;

		// Four colour components for each of the 2400 vertices.
		musicColorsBackground = new float[ytimes * xmax * 4];
		musicColorsForeground = new float[ytimes * xmax * 4];
		colorBuffer = createFloatBuffer(musicColorsForeground);
		createSphereBackground();
		chooserTexture1 = getChooserTexture(-1);
		chooserTexture2 = getChooserTexture(chooserTexture1);
		randomTexture1 = random.nextInt(textures.length);
		// The neighbouring index, wrapping 15 to 0, so the two start out different.
		randomTexture2 = (randomTexture1 + 1) % textures.length;
		inited = true;
	}

	@Override
	public void surfaceChanged(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// For example, 1920 × 1080 gives about 1.78.
		ratio = (float) width / height;
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 1, 4000);
	}

	@Override
	public void surfaceCreated() {
		// Blending by source alpha is on, and the depth test also passes on equal depth.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		setUpShaders();
		// Texture names from an earlier GL context are not valid in a new one.
		mTextureDataHandler = loadGLTexture(context);

		Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, -0.5f, 0f, 0f, -1f, 0f, 1f, 0.0f);
	}

}
