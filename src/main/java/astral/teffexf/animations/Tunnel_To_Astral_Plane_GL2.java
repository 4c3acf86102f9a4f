/*
 * Draws an endless flight through a swinging tunnel with OpenGL ES 2.0. Vertex colors come either
 * from a slow blend between two of six generated palettes or, when music plays or the microphone
 * setting is on, from bass, mid and treble levels. surfaceCreated compiles the fog shader program,
 * and initialize builds the first tunnel, its camera path, the shared index buffer and the color
 * buffers. drawVisual then calls drawGL per frame, which moves the camera along the current path,
 * fades yellow fog in near the path's end and out after its start, and switches tunnels when the
 * end is reached. Two tunnels alternate, each with its own vertex buffer and path, chosen by
 * tunnel1, and the hidden one is rebuilt while the other is in view.
 */
package astral.teffexf.animations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.WindowManager;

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
import java.util.Objects;
import java.util.Random;

public class Tunnel_To_Astral_Plane_GL2 extends TunnelOrMorph {

	/**
	 * Upper bound for absoluteSpeed in increaseSpeed; decreaseSpeed keeps it at 1 or more, so the
	 * camera advances between 1 and 18 path points per frame.
	 */
	final int maxSpeed = 18;
		// Set color with red, green, blue and alpha (opacity) values
		   private final float[] fogColor = {1.0f, 0.0f, 0.0f, 1.0f};

		   /** This will be used to pass in the fog color. */
		   private int mFogColorHandler;
		   /**
		    * Uniform and attribute locations in fogProgram. drawGL looks them up again just before
		    * draw, so handleFog, which runs earlier in drawGL, uses the locations found during the
		    * previous frame.
		    */
		   private int mDensityUniformHandler;
		   private int mPositionHandler;
		   private int mColorHandler;

		   private int mMVPMatrixHandle;
	/**
	 * Used for the audio and window services and, in drawVisual, cast to Activity to go back to
	 * the main menu.
	 */
	private final Context context;
	/**
	 * True while vertexBufferLT1 and theWay are shown; false selects vertexBufferLT2 and theWay2.
	 * changeTunnel flips it.
	 */
	private boolean tunnel1 = true;
	/**
	 * While true, drawGL builds the tunnel that is not in view once wayCounter passes 3000 and
	 * then clears the flag, so the hidden tunnel is built once per pass; changeTunnel sets it
	 * again.
	 */
	private boolean tunnelChange2 = true;
	/**
	 * The shape size of 6000 rows; with jMax at 300 the constructor derives kmax = 6000 / 300 =
	 * 20, and both go to the palette builders and music colorizers.
	 */
	private final int total = 6000;
	private final int jMax;
	private final int kmax;
	private final Random rand;
	int absoluteSpeed;
	/**
	 * Static, so it is shared by all instances and keeps its value when a new one is made; it
	 * selects the palette method changeTunnel runs.
	 */
	private static int changeCounter;
	/**
	 * Index of the music colorizer used in morphPositions. oldMusicColor holds the previous pick
	 * so getChooserM cannot repeat it directly, and its start value of 9 lets the first pick be
	 * any bucket.
	 */
	private int musicColor = 0;
	private int oldMusicColor = 9;
	/**
	 * wayCounter is the camera's index into the current path and wayCounterC the look-at index.
	 * Both advance and wrap by the same amounts, so the look-at point stays 15 points ahead.
	 */
	private int wayCounter = 0;
	private int wayCounterC = 15;
	/**
	 * Direction of the color morph: true counts morphcount down toward 0, false counts it up
	 * toward SettingsHandlerAFX.morphLengtha.
	 */
	private boolean down = true;
	private int morphcount;
	private int morphLength;
	private AudioManager audiomanager = null;
	private final float redf = 1.0f;
	private final float greenf = 1.0f;


	/**
	 * Program handle set by setUpTunnle, or 0 when linking failed.
	 */
	private int fogProgram;


	/**
	 * Frames drawn so far. The fog fade-out and the tunnel change wait until it exceeds 500, so
	 * the first frames, where wayCounter is below 10 and 250, trigger neither.
	 */
	private int drawCounter = 0;


	/**
	 * Camera paths of wayLength points for tunnel 1 and tunnel 2, filled by constructPath.
	 */
	private float[][] theWay;
	private float[][] theWay2;
	private int wayLength;

	private float mlInv;
	/**
	 * Per-vertex RGBA values rebuilt per frame by morphPositions and copied into colorBuffer;
	 * initialize sizes it from colorsV1.
	 */
	private float[] morphedColors;
	/**
	 * Shape of tunnel 1. The palette methods call its color builders, so it must exist before any
	 * of them runs.
	 */
	private SwingedShapeOpt tunnelShape;
	private FloatBuffer vertexBufferLT1;
	private FloatBuffer vertexBufferLT2;
	private ShortBuffer indiceBuffer;
	private FloatBuffer colorBuffer;

	/**
	 * The two palettes being blended, each one of colorsV1 to colorsV6.
	 */
	private float[] colorsM1;
	private float[] colorsM2;
	/**
	 * Six palettes, filled by whichever palette method changeTunnel selects and indexed 0 to 5 by
	 * choosecolors1 and choosecolors2.
	 */
	private float[] colorsV1;
	private float[] colorsV2;
	private float[] colorsV3;
	private float[] colorsV4;
	private float[] colorsV5;
	private float[] colorsV6;

	/**
	 * Direct-buffer copy of fogColor, kept in step by handleFog.
	 */
	private FloatBuffer fogColorsBuffer;
	private ColorVisualizerMorphs colorVisualizer;
	/**
	 * Last indices picked for colorsM2 and colorsM1. Each picker excludes the other's index so the
	 * two blend ends differ, and since chooserc2 starts at 0 the first colorsM1 is never colorsV1.
	 */
	private int chooserc2;
	private int chooserc1;

	/**
	 * Makes no GL calls; GL work happens in surfaceCreated and initialize. The audio manager is
	 * fetched only when context is non-null, and drawGL treats a null manager as no music playing.
	 */
	public Tunnel_To_Astral_Plane_GL2(Context context) {

		super();

		this.context = context;

		jMax = 300;
		kmax = (total / jMax);
		// Seeded with the clock, so random palettes, palette picks and tunnel wave lengths differ
		// between runs.
		rand = new Random(System.currentTimeMillis());
		
		
		
		
		if (SettingsHandlerAFX.cast) {
			absoluteSpeed = 1;
		} else {
			absoluteSpeed = 1;
		}

		if (true || MainMenuActivity.adMic) {
			// FFT scratch arrays of blockSize samples used by the microphone branch of
			// morphPositions.
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
		}
		// Field of view in degrees for changePerspective, with its limits of 1 and 120 stored
		// beside it.
		perspective = 45;
		upperPerspectiveLimit = 120;
		lowerPerspectiveLimit = 1;
		if (context != null) {
			audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		}
	}

	/**
	 * Draws 18 random RGB colors and builds six palettes from them with createcolorsV_4jk, so each
	 * call yields a new palette set. Several colors appear in more than one palette.
	 */
	private void OBEtunnel() {
		float[] c1 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c2 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c3 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c4 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };

		colorsV1 = tunnelShape.createcolorsV_4jk(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk(c16, c17, c18, c9, jMax, 20);

	}

	/**
	 * Uses only fixed colors, so this palette set is the same on each visit; each palette takes
	 * four colors through createcolorsV_4jk52.
	 */
	private void alienprobetunnel() {
		float[] c1 = { 0.8777092f, 0.8966485f, 0.20015877f };
		float[] c2 = { 0.12229079f, 0.103351474f, 0.7998412f };
		float[] c3 = { 0.507125f, 0.16231859f, 0.67777336f };
		float[] c4 = { 0.49287498f, 0.8376814f, 0.32222664f };

		float[] c5 = { 0.77655417f, 0.72375566f, 0.06681925f };
		float[] c6 = { 0.22344583f, 0.27624434f, 0.93318075f };
		float[] c7 = { 0.9099679f, 0.016415715f, 0.877817f };
		float[] c8 = { 0.0900321f, 0.9835843f, 0.122183025f };

		float[] c9 = { 0.71884596f, 0.94728106f, 0.13293219f };
		float[] c10 = { 0.28115404f, 0.052718937f, 0.8670678f };
		float[] c11 = { 0.7208237f, 0.13737524f, 0.36439157f };
		float[] c12 = { 0.2791763f, 0.86262476f, 0.63560843f };

		float[] c13 = { 0.7374535f, 0.9772138f, 0.2709638f};
		float[] c14 = { 0.26254648f, 0.0227862f, 0.7290362f };
		float[] c15 = { 0.032841623f, 0.22789663f, 0.9907414f };
		float[] c16 = { 0.9671584f, 0.77210337f, 0.009258628f };
		float[] c17 = { 0.27891797f, 0.8832278f, 0.3294602f };
		float[] c18 = { 0.9480356f, 0.2978348f, 0.18544441f };
		float[] c19 = { 0.051964402f, 0.7021652f, 0.8145556f };
		float[] c20 = { 0.72108203f, 0.116772175f, 0.6705398f };
		float[] c21 = { 1.0f, 1.0f, 0.0f};
		float[] c22 = { 1.0f, 0.0f, 0.0f };
		float[] c23 = { 0.0f, 0.0f, 0.0f };
		float[] c24 = { 1.0f, 0.0f, 1.0f };


		colorsV1 = tunnelShape.createcolorsV_4jk52(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk52(c5, c6, c7, c8, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk52(c9, c10, c11, c12, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk52(c13, c14, c15, c16, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk52(c17, c18, c19, c20, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk52(c21, c22, c23, c24, jMax, 20);
	}

	/**
	 * Builds six palettes from three random colors each through createColors, so the set changes
	 * on every call.
	 */
	private void amoubictunnel() {
		float[] c1 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c2 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c3 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c4 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };

		colorsV1 = tunnelShape.createColors(c1, c2, c3);
		colorsV2 = tunnelShape.createColors(c4, c5, c6);
		colorsV3 = tunnelShape.createColors(c7, c8, c9);
		colorsV4 = tunnelShape.createColors(c10, c11, c12);
		colorsV5 = tunnelShape.createColors(c13, c14, c15);
		colorsV6 = tunnelShape.createColors(c16, c17, c18);
	}

	/**
	 * Called by drawGL at the end of a pass. It flips to the tunnel built in advance, sets
	 * tunnelChange2 so the one now hidden gets rebuilt later, and moves to the next palette
	 * method.
	 */
	private void changeTunnel() {

		tunnel1 = !tunnel1;
		tunnelChange2 = true;
		// changeCounter is static, so it keeps counting across instances. After 14 it wraps to 0,
		// so the palette sets repeat in order.
		changeCounter = (changeCounter + 1) % 15;

		// With music active the colors come from colorVisualizer instead, so the palettes and
		// blend ends are left as they are.
		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {

			switch (changeCounter) {
				case 0:
					transcendenttunnel();
					break;
				case 1:
					hypnotunnel();
					break;
				case 2:
					energytunnel();
					break;
				case 3:
					amoubictunnel();
					break;
				case 4:
					magnetictunnel();
					break;
				case 5:
					thetunnelwithmanynames();
					break;
				case 6:
					hyperdimensionaltunnel();
					break;
				case 7:
					tunneltotheunderworld();
					break;
				case 8:
					infratunnel();
					break;
				case 9:
					OBEtunnel();
					break;
				case 10:
					intrusivetunnel();
					break;
				case 11:
					selfawaretunnel();
					break;
				case 12:
					alienprobetunnel();
					break;
				case 13:
					tunnelundertheGizapyramids();
					break;
				case 14:
					wormtunnel();
					break;
			}

			// New blend ends are needed because the old arrays belong to the previous palette set;
			// colorsM1 is picked first and colorsM2 then excludes its index.
			colorsM1 = choosecolors1();
			colorsM2 = choosecolors2();
		}
	}

	/**
	 * Picks an index different from chooserc2, stores it in chooserc1 and returns the matching
	 * palette. The default branch returns null for an index outside 0 to 5, so getChooser has to
	 * stay within that range.
	 */
	private float[] choosecolors1() {
		chooserc1 = getChooser(chooserc2);
		switch (chooserc1) {
			default:
				return null;
			case 0:
				return colorsV1;
			case 1:
				return colorsV2;
			case 2:
				return colorsV3;
			case 3:
				return colorsV4;
			case 4:
				return colorsV5;
			case 5:
				return colorsV6;
		}
	}

	/**
	 * Mirror of choosecolors1: picks an index different from chooserc1, stores it in chooserc2 and
	 * returns the matching palette, or null outside 0 to 5.
	 */
	private float[] choosecolors2() {
		chooserc2 = getChooser(chooserc1);
		switch (chooserc2) {
			default:
				return null;
			case 0:
				return colorsV1;
			case 1:
				return colorsV2;
			case 2:
				return colorsV3;
			case 3:
				return colorsV4;
			case 4:
				return colorsV5;
			case 5:
				return colorsV6;
		}
	}

	/**
	 * Builds the camera path by walking the shape's path coordinates backwards from row 5818 to
	 * row 1820, one point per step. Each 20th step copies a path point exactly, and the 19 steps
	 * after it are linear blends toward the point 20 rows further back. getCoordsPath must return
	 * at least 5819 rows, and the lowest row read is 1818.
	 */
	private float[][] constructPath(SwingedShapeOpt t) {

		float[][] way = new float[wayLength][3];

		float[][] coord = t.getCoordsPath();
		int k = 0;
		float a1 = 0;
		float a2 = 0;
		float a3 = 0;

		float b11 = 0;
		float b21 = 0;
		float b31 = 0;
		float b1 = 0;
		float b2 = 0;
		float b3 = 0;
		// every 20th step takes a path point, the steps between are interpolated towards the point 20 further on
		for (int i = 5818; i > 1819; i--) {
			// Read on each step but stored only on the 20th steps, where they become the start of
			// the next segment.
			a1 = coord[i][0];
			a2 = coord[i][1];
			a3 = coord[i][2];

			if ((k % 20) == 0) {

				// The segment's target, 20 rows further along the backward walk.
				b11 = coord[i - 20][0];
				b21 = coord[i - 20][1];
				b31 = coord[i - 20][2];
				way[k][0] = a1;
				way[k][1] = a2;
				way[k][2] = a3;

				b1 = a1;
				b2 = a2;
				b3 = a3;
			} else {

				// The two weights sum to 20 and 0.05 is 1/20. Example: at k = 25, k % 20 is 5, so
				// the point is 0.05 * (5 * target + 15 * start), one quarter target and three
				// quarters start.
				way[k][0] = 0.05f * (b11 * (k % 20) + b1 * (20 - (k % 20)));
				way[k][1] = 0.05f * (b21 * (k % 20) + b2 * (20 - (k % 20)));
				way[k][2] = 0.05f * (b31 * (k % 20) + b3 * (20 - (k % 20)));
			}
			k++;

		}
		return way;
	}

	/**
	 * Renders the current tunnel into the default framebuffer with fogProgram. Positions come from
	 * the buffer chosen by tunnel1 and colors from morphedColors. The MVP matrix is projection *
	 * view * model, and the draw issues 35880 unsigned-short indices from indiceBuffer.
	 */
	private void draw() {

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);

		if (tunnel1) {
			// Stride of 3 * 4 bytes: three floats of four bytes per vertex.
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBufferLT1);
		} else {
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBufferLT2);
		}
		GLES20.glEnableVertexAttribArray(mPositionHandler);

		// Pass in the fog color
		   GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);


		// Refilled and rewound so GL reads the colors from the first float; each color is RGBA,
		// hence the stride of 4 * 4 bytes.
		colorBuffer.put(morphedColors);
		colorBuffer.position(0);
		GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 4 * 4, colorBuffer);
		GLES20.glEnableVertexAttribArray(mColorHandler);

		GLES20.glUseProgram(fogProgram);

		// With the gyroscope on, the model matrix is reset before the rotation is applied, so
		// rotations do not pile up over frames.
		if (GLActivity.enableGyroscope) {

			Matrix.setIdentityM(mModelMatrix, 0);
			float factor = 0.2f;
			handleGyroscopeRotation(factor);
		}

		// The two multiplies leave projection * (view * model) in mMVPMatrix, so the model
		// transform acts on a vertex first.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);

		   // Pass in the combined matrix.
		   GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);




		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 35880, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);


		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		GLES20.glEnableVertexAttribArray(mPositionHandler);
		GLES20.glEnableVertexAttribArray(mColorHandler);

	}

	/**
	 * Mixes five fixed colors with two random ones, combining three- and four-color createColors
	 * calls with generateColors_4jk52.
	 */
	private void energytunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 0.00f, 1.00f, 0.0f };
		float[] c3 = { 1.00f, 1.00f, 0.0f };
		float[] c4 = { 0.0f, 0.0f, 1.0f };
		float[] c5 = { 0.0f, 1.0f, 1.0f };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };


		colorsV1 = tunnelShape.createColors(c1, c2, c3, c4);
		colorsV2 = tunnelShape.createColors(c1, c2, c3);
		colorsV3 = tunnelShape.createColors(c5, c1, c7, c6);
		colorsV4 = tunnelShape.generateColors_4jk52(c1, c2, c7, c4, jMax, 20);
		colorsV5 = tunnelShape.generateColors_4jk52(c5, c1, c7, c6, jMax, 20);
		colorsV6 = tunnelShape.generateColors_4jk52(c3, c4, c3, c1, jMax, 20);

	}

	/**
	 * Integer division by 10 turns the draw into a bucket, and the method retries recursively
	 * until the bucket differs from p. Draws in 0 to 59 give 0 to 5, matching colorsV1 to
	 * colorsV6, and each retry makes a fresh draw.
	 */
	private int getChooser(int p) {
		int t = RandomLibrary.Intervall(rand, 0, 60) / 10;
		if (t == p) {
			return getChooser(p);
		} else {
			return t;
		}
	}

	/**
	 * Same scheme over 0 to 50 for the music colorizer; draws from 0 to 49 give 0 to 4, the five
	 * cases in morphPositions.
	 */
	private int getChooserM(int p) {
		int t = RandomLibrary.Intervall(rand, 0, 50) / 10;
		if (t == p) {
			return getChooserM(p);
		} else {
			return t;
		}
	}

	/**
	 * Picks a bucket different from p like getChooser, then maps it to 93 to 98, so bucket 0 gives
	 * 93 and bucket 5 gives 98. A bucket outside 0 to 5 returns 0.
	 */
	private int getSmoothChooser(int p) {
		int t = RandomLibrary.Intervall(rand, 0, 60) / 10;
		int u = 0;
		if (t == p) {
			t = getSmoothChooser(p);
		}
		switch (t) {
			case 0:
				u = 93;
				break;
			case 1:
				u = 94;
				break;
			case 2:
				u = 95;
				break;
			case 3:
				u = 96;
				break;
			case 4:
				u = 97;
				break;
			case 5:
				u = 98;
				break;
		}
		return u;
	}

	/**
	 * glUniform calls apply to the program in use, here fogProgram left bound by the previous
	 * draw. The alpha in fogColor is not touched and stays at 1.
	 */
	private void handleFog(final float distance, final float red, final float green, final float blue)
	{
		GLES20.glUniform1f(mDensityUniformHandler, distance);
		fogColor[0] = red;
		fogColor[1] = green;
		fogColor[2] = blue;
		fogColorsBuffer.put(0, red);
		fogColorsBuffer.put(1, fogColor[1]);
		fogColorsBuffer.put(2, fogColor[2]);
		GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
	}

	/**
	 * Four colors per palette through createcolorsV_3jkfix: the first palette is fixed and the
	 * rest are mostly random.
	 */
	private void hyperdimensionaltunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };

		colorsV1 = tunnelShape.createcolorsV_3jkfix(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_3jkfix(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_3jkfix(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_3jkfix(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_3jkfix(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_3jkfix(c16, c17, c18, c9, jMax, 20);

	}

	/**
	 * Three colors per palette through createcolorsV_3jk2; the first palette uses three fixed
	 * colors and the others random ones.
	 */
	private void hypnotunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };


		colorsV1 = tunnelShape.createcolorsV_3jk2(c1, c2, c3, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_3jk2(c4, c5, c6, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_3jk2(c7, c8, c9, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_3jk2(c10, c11, c12, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_3jk2(c13, c14, c15, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_3jk2(c16, c17, c18, jMax, 20);

	}

	/**
	 * Four fixed colors for the first palette and 20 random colors for the other five, each
	 * palette built with createcolorsV_4.
	 */
	private void infratunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c19 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c20 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c21 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c22 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c23 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c24 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };


		colorsV1 = tunnelShape.createcolorsV_4(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4(c5, c6, c7, c8, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4(c9, c10, c11, c12, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4(c13, c14, c15, c16, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4(c17, c18, c19, c20, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4(c21, c22, c23, c24, jMax, 20);

	}

	/**
	 * Same color layout as hyperdimensionaltunnel, built with createcolorsV_4jk2.
	 */
	private void intrusivetunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		
		
		colorsV1 = tunnelShape.createcolorsV_4jk2(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk2(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk2(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk2(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk2(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk2(c16, c17, c18, c9, jMax, 20);

	}

	/** load a shader */
	private static int loadShader(int type, String shaderCode)
	{

	   // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
	   // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
	   int shader = GLES20.glCreateShader(type);

	   // add the source code to the shader and compile it
	   GLES20.glShaderSource(shader, shaderCode);
	   GLES20.glCompileShader(shader);

	   // Get the compilation status.
	   final int[] compileStatus = new int[1];
	   GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

	   // If the compilation failed, delete the shader.
	   if (compileStatus[0] == 0)
	   {
		   // The compiler log is read before the shader is deleted, since it is gone afterwards.
		   Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
		   GLES20.glDeleteShader(shader);
		   shader = 0;
	   }



	   // Callers get 0 for a shader that failed to compile.
	   return shader;
	}

	/**
	 * Same color layout as hyperdimensionaltunnel, built with generateColors_4jk52.
	 */
	private void magnetictunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		
		
		colorsV1 = tunnelShape.generateColors_4jk52(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.generateColors_4jk52(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.generateColors_4jk52(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.generateColors_4jk52(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.generateColors_4jk52(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.generateColors_4jk52(c16, c17, c18, c9, jMax, 20);
	}

	/**
	 * Float buffer.
	 *
	 * @param array
	 *            the array
	 * @return the float buffer
	 */
	private static FloatBuffer makeFloatBuffer(float[] array) {
		// Four bytes per float in a direct, native-order buffer, rewound so GL reads from the
		// first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(array);
		fb.position(0);
		return fb;
	}


	/**
	 * Builds a new tunnel 1 with a random wave length and x-swing 1, keeps the shape in
	 * tunnelShape, its path in theWay, and returns its vertices. Replacing tunnelShape also
	 * changes what later palette calls build on.
	 */
	private FloatBuffer makeRandomTunnel1() {

		tunnelShape = makeTunnel(waveLength(), 1);

		theWay = constructPath(tunnelShape);

		FloatBuffer fb = createVertexBuffer(tunnelShape);

		fb.put(tunnelShape.getVertices());
		// Rewinds after the put so GL reads the vertices from the start.
		fb.position(0);


		return fb;
	}

	/**
	 * Same as makeRandomTunnel1 for tunnel 2 with x-swing 0. The shape stays local, so tunnelShape
	 * and the palettes keep using tunnel 1's shape.
	 */
	private FloatBuffer makeRandomTunnel2() {

		SwingedShapeOpt shape = makeTunnel(waveLength(), 0);

		theWay2 = constructPath(shape);

		FloatBuffer fb = createVertexBuffer(shape);

		fb.put(shape.getVertices());
		fb.position(0);

		return fb;
	}


	/**
	 * Creates and builds a shape of 6000 rows and jMax columns. SettingsHandlerAFX.dira and
	 * radiusa override the swing and mod arguments unless they hold 99 and 1000, which leave the
	 * arguments in effect.
	 */
	private SwingedShapeOpt makeTunnel(int mod, int xSwing) {

		SwingedShapeOpt sS = new SwingedShapeOpt(6000, jMax, 3, 2.5, 0.5f, 1);
		// wayLength must be set before the first call, which initialize does.
		sS.setwayLength(wayLength);

		if (SettingsHandlerAFX.dira == 99) {
			sS.setxswing(xSwing);
		} else {
			sS.setxswing(SettingsHandlerAFX.dira);
		}

		sS.setZAdjust(4);
		sS.setrideRadie(12);
		sS.setslowconstant(4);
		if (SettingsHandlerAFX.radiusa == 1000) {
			sS.setMod(mod);
		} else {
			sS.setMod(SettingsHandlerAFX.radiusa);
		}
		// Runs after all setters so the shape is built with them applied.
		sS.create();

		return sS;
	}

	/** set fog */
	private void setIncreasingFog() {
		// Density grows linearly from 0 after wayCounter passes 3750 to 0.1 at 4000, as
		// (wayCounter - 3750) * 0.0004. Example: wayCounter 3850 gives counter 150, alpha 100 and
		// density 0.04. The fog color is yellow.
		float counter = (4000 - wayCounter);
		float range = 250;
		float alpha = (range - counter);
		float density = alpha * 0.004f * 0.1f;
		float r = 1.0f;
		float g = 1.0f;
		float b = 0.f;
		handleFog(density, r, g, b);
	}

	private void setDecreasingFog() {
		// Mirror image of the rise: density = (250 - wayCounter) * 0.0004, 0.1 at wayCounter 0,
		// 0.08 at 50 and 0 at 250.
		float counter = (250 - wayCounter);
		float density = counter * 0.004f * 0.1f;
		float r = 1.0f;
		float g = 1.0f;
		float b = 0.f;
		handleFog(density, r, g, b);
	}

	/**
	 * Fills morphedColors for this frame. Without music it blends colorsM1 and colorsM2 by
	 * morphcount. With a player or radio it uses the visualizer's FFT bytes, and with the
	 * microphone it reads and transforms samples itself; in both cases the colorizer chosen by
	 * musicColor writes into morphedColors.
	 */
	private void morphPositions() {

		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {

			for (int i = 0; i < morphedColors.length; i++) {

				// Weighted sum morphcount * M1 + (morphLengtha - morphcount) * M2, scaled by
				// morphLengthInverteda. When that factor is 1 / morphLengtha, a length of 80 with
				// morphcount 20 gives 0.25 * M1 + 0.75 * M2.
				morphedColors[i] = (morphcount * colorsM1[i] * SettingsHandlerAFX.morphLengthInverteda
						+ (SettingsHandlerAFX.morphLengtha - morphcount) * colorsM2[i] * SettingsHandlerAFX.morphLengthInverteda);

			}

		}

		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {

			if (visualizeMusicPlayersOrRadio) {
				// Wraps the latest FFT bytes from the player visualizer.
				FFTData mFFTData = new FFTData(VisualizerHandler.mFFTBytes);
				colorVisualizer.renderBaseMidTreble(mFFTData);
				colorVisualizer.calculateBassMidTrebleColors(0);

			}

			if (visualizeMusicMic & (audioRecord != null) && (buffer != null) & (transformer != null)) {
				// Reads up to blockSize samples; the loop below copies only the samples actually
				// read, so a short read leaves older values in the rest of toTransform.
				bufferReadResult = audioRecord.read(buffer, 0, blockSize);

				for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
					// Dividing by 32768 scales signed 16-bit samples into -1 to 1.
					toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
				}
				// Transforms toTransform in place, and the colorizer then reads the result from
				// the same array.
				transformer.ft(toTransform);
				if (toTransform != null) {
					// make known colorinformation
					colorVisualizer.micBaseMidTreble(toTransform);
					colorVisualizer.calculateBassMidTrebleColors(0);
				}
			}

			// The colorizer is chosen by musicColor. A value outside 0 to 4 matches no case and
			// leaves morphedColors as last computed.
			switch (musicColor) {
				case 0:
					colorVisualizer.transcendent(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax,
							1.0f, morphedColors);
					break;
				case 1:
					colorVisualizer.hypno(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax,
							1.0f, morphedColors);
					break;
				case 2:
					colorVisualizer.underworld(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax,
							1.0f, morphedColors);
					break;
				case 3:
					colorVisualizer.shiningEctoplasma(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid,
							colorVisualizer.lightTreble, jMax, kmax, 1.0f, morphedColors);
					break;
				case 4:
					colorVisualizer.underThePyramids(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid,
							colorVisualizer.lightTreble, jMax, kmax, 1.0f, morphedColors);
					break;
			}

		}

		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {

			// The morph swings back and forth. Each endpoint is replaced only once its weight has
			// fallen to zero (M1 at morphcount 0, M2 at morphLengtha), so the swap does not
			// cause a visible jump.
			if (down) {
				if (morphcount > 0) {
					morphcount--;
				} else {
					colorsM1 = choosecolors1();
					down = false;
				}
			} else {

				if (morphcount < SettingsHandlerAFX.morphLengtha) {
					morphcount++;
				} else {
					colorsM2 = choosecolors2();
					down = true;
				}

			}
		}
		// Copied and rewound so draw reads from the first float.
		colorBuffer.put(morphedColors);
		colorBuffer.position(0);
	}

	/**
	 * Same color layout as hyperdimensionaltunnel, built with createcolorsV_4jk5.
	 */
	private void selfawaretunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.0f, 1.0f, 1.0f };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };


		colorsV1 = tunnelShape.createcolorsV_4jk5(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk5(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk5(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk5(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk5(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk5(c16, c17, c18, c9, jMax, 20);

	}

	/**
	 * Resets the model matrix, then compiles the fog shaders and links them into fogProgram. GL
	 * calls need a current context, which surfaceCreated provides.
	 */
	private void setUpTunnle() {
		Matrix.setIdentityM(mModelMatrix, 0);


		// Exponential-squared fog: fogFactor = exp(-(density * z)^2), and mix yields the fog color
		// at factor 0 and the vertex color at 1. Example: density 0.1 at depth 10 gives e^-1,
		// about 0.37, so the pixel is 63 percent fog.
		String fragmentShaderCode =  "precision mediump float;"
		     + "uniform float u_Density;"

		     + "uniform vec4 u_Fog_Color;"
		     + "varying vec4 v_Color;"

		     + "void main() {"
		     + "vec4 frag_color;"
		     // The fog factor. exp2 is simply base 2 exponent. LOG2 is log2(e) constant.
		     + "const float LOG2 = 1.442695;"
		     // Dynamically compute depth.
		     + "float z = gl_FragCoord.z / gl_FragCoord.w;"
		     + "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);"
		     + "fogFactor = clamp(fogFactor, 0.0, 1.0);"

		     + "frag_color = v_Color;"

		     + "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);"
		     + "}";

		 // Passes the vertex color through and places the vertex with u_MVPMatrix.
		 String vertexShaderCode = "uniform mat4 u_MVPMatrix;" + "attribute vec4 a_Position;"
		     + "attribute vec4 a_Color;"
		     + "varying vec4 v_Color;"

		     + "void main() {"
		     + "v_Color= a_Color;"
		     + "gl_Position= u_MVPMatrix* a_Position;"
		     + "}";


	   int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
	   int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);

	   fogProgram = GLES20.glCreateProgram();
	   GLES20.glAttachShader(fogProgram, vertexShaderHandle);
	   GLES20.glAttachShader(fogProgram, fragmentShaderHandle);
	   // Attribute locations take effect only if bound before linking; this puts a_Position at 0
	   // and a_Color at 1.
	   GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");
	   GLES20.glBindAttribLocation(fogProgram, 1, "a_Color");

	   GLES20.glLinkProgram(fogProgram);

	   // Get the link status.
	   final int[] linkStatus = new int[2];
	   GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);

	   // If the link failed, delete the program.
	   if (linkStatus[0] == 0)
	   {
		   // A failed link leaves fogProgram at 0.
		   GLES20.glDeleteProgram(fogProgram);
		   fogProgram = 0;
	   }   
	}

	/**
	 * Fixed colors only, three per palette through createcolorsV_2jkfix, so the set repeats on
	 * each visit.
	 */
	private void thetunnelwithmanynames() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.78414106f, 0.72997314f, 0.0809477f };
		float[] c5 = { 0.4f, 0.05f, 0.95f };
		float[] c6 = { 1.0f, 0.0f, 0.0f };
		float[] c7 = { 0.08850843f, 0.2953002f, 0.9293025f };
		float[] c8 = { 0.5483115f, 0.040054083f, 0.16461146f };
		float[] c9 = { 0.47152042f, 0.6201883f, 0.00569582f };

		float[] c10 = { 0.31759644f, 0.6064059f, 0.95137066f };
		float[] c11 = { 0.9758472f, 0.5670562f, 0.34539175f };
		float[] c12 = { 0.9451385f, 0.9244576f, 0.31942505f };

		float[] c13 = { 0.61211413f, 0.8789246f, 0.110272944f };
		float[] c14 = { 0.312029f, 0.5281353f, 0.9922895f };
		float[] c15 = { 0.8048269f, 0.830101f, 0.5855925f };
		float[] c16 = { 0.27453184f, 0.10911375f, 0.98059404f };
		float[] c17 = { 0.7437135f, 0.51839644f, 0.1267637f };
		float[] c18 = { 0.72546816f, 0.89088625f, 0.019405961f };


		colorsV1 = tunnelShape.createcolorsV_2jkfix(c1, c2, c3, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_2jkfix(c4, c5, c6, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_2jkfix(c7, c8, c9, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_2jkfix(c10, c11, c12, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_2jkfix(c13, c14, c15, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_2jkfix(c16, c17, c18, jMax, 20);

	}

	/**
	 * Fixed colors, three per palette through createcolorsV_2jk. initialize also calls it for the
	 * first palette set.
	 */
	private void transcendenttunnel() {

		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 1.0f, 1.0f, 0.0f };
		float[] c3 = { 0.0f, 0.0f, 1.0f };
		float[] c4 = { 0.005813241f, 0.8326583f, 0.81541324f };
		float[] c5 = { 0.07579517f, 0.27060217f, 0.9621709f };
		float[] c6 = { 0.99418676f, 0.16734171f, 0.18458676f };
		float[] c7 = { 0.44408154f, 0.92320395f, 0.10131204f };
		float[] c8 = { 0.7664783f, 0.030382216f, 0.5561166f };
		float[] c9 = { 0.55591846f, 0.076796055f, 0.89868796f };
		float[] c10 = { 0.22030294f, 0.5063741f, 0.971474f };
		float[] c11 = { 0.77969706f, 0.49362588f, 0.028526008f };
		float[] c12 = { 0.76355064f, 0.9107308f, 0.12969333f };
		float[] c13 = { 0.5409934f, 0.7511016f, 0.13024843f };
		float[] c14 = { 0.4590066f, 0.24889839f, 0.8697516f };
		float[] c15 = { 0.9885169f, 0.55561393f, 0.1157881f };
		float[] c16 = { 0.95126647f, 0.7811306f, 0.00033527613f };
		float[] c17 = { 0.3659156f, 0.07237303f, 0.45765352f };
		float[] c18 = { 0.048733532f, 0.21886939f, 0.9996647f };


		colorsV1 = tunnelShape.createcolorsV_2jk(c1, c2, c3, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_2jk(c4, c5, c6, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_2jk(c7, c8, c9, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_2jk(c10, c11, c12, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_2jk(c13, c14, c15, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_2jk(c16, c17, c18, jMax, 20);

	}

	/**
	 * Fixed colors, three per palette through createcolorsV_3jk.
	 */
	private void tunneltotheunderworld() {

		float[] c1 = { 0.57340246f, 0.70221555f, 0.14065886f };
		float[] c2 = { 0.42659754f, 0.29778445f, 0.85934114f };
		float[] c3 = { 0.751562f, 0.35991073f, 0.77009296f };
		float[] c4 = { 0.50893795f, 0.089484334f, 0.9698074f };
		float[] c5 = { 0.75212294f, 0.42911345f, 0.2728827f };
		float[] c6 = { 0.49106205f, 0.91051567f, 0.030192614f };
		float[] c7 = { 0.8241348f, 0.8767073f, 0.27941865f };
		float[] c8 = { 0.17586517f, 0.123292685f, 0.72058135f };
		float[] c9 = { 0.7569751f, 0.93965137f, 0.45845163f };
		float[] c10 = { 0.99935913f, 0.29148006f, 0.046610653f };
		float[] c11 = { 0.00064086914f, 0.70851994f, 0.95338935f };
		float[] c12 = { 0.70615214f, 0.99120784f, 0.47845888f };
		float[] c13 = { 0.4336102f, 0.75019944f, 0.23032546f };
		float[] c14 = { 0.5663898f, 0.24980056f, 0.76967454f };
		float[] c15 = { 0.19270217f, 0.6580327f, 0.8814943f };
		float[] c16 = { 0.7961106f, 0.47522384f, 0.071261704f };
		float[] c17 = { 0.20388943f, 0.52477616f, 0.9287383f };
		float[] c18 = { 0.70345557f, 0.040011287f, 0.49423963f };

		colorsV1 = tunnelShape.createcolorsV_3jk(c1, c2, c3, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_3jk(c4, c5, c6, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_3jk(c7, c8, c9, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_3jk(c10, c11, c12, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_3jk(c13, c14, c15, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_3jk(c16, c17, c18, jMax, 20);

	}

	/**
	 * Fixed colors, four per palette through createcolorsV_4jk4.
	 */
	private void tunnelundertheGizapyramids() {

		float[] c1 = { 0.81488454f, 0.64887315f, 0.3091942f };
		float[] c2 = { 0.6084703f, 0.45876825f, 0.6519421f };
		float[] c3 = { 0.47152203f, 0.32350588f, 0.897784f };
		float[] c4 = { 0.48820508f, 0.5768116f, 0.7686666f };
		float[] c5 = { 0.78390634f, 0.51457834f, 0.06438929f };
		float[] c6 = { 0.36286908f, 0.43976164f, 0.7083326f };
		float[] c7 = { 0.42047977f, 0.88542837f, 0.33610266f };
		float[] c8 = { 0.15443987f, 0.3652442f, 0.4569345f };
		float[] c9 = { 0.91595113f, 0.78536093f, 0.29627156f };
		float[] c10 = { 0.19262064f, 0.20537782f, 0.69083506f };
		float[] c11 = { 0.41954893f, 0.69516903f, 0.14613867f };
		float[] c12 = { 0.43461758f, 0.004477918f, 0.6922364f };
		float[] c13 = { 0.049269557f, 0.70528847f, 0.75878376f };
		float[] c14 = { 0.8767491f, 0.98351055f, 0.024365902f };
		float[] c15 = { 0.9392718f, 0.1479122f, 0.2398569f };
		float[] c16 = { 0.07000911f, 0.14597058f, 0.07445824f };
		float[] c17 = { 0.69114083f, 0.7644627f, 0.48969382f };
		float[] c18 = { 0.018306732f, 0.5063784f, 0.9591184f };
		float[] c19 = { 0.039246798f, 0.7553893f, 0.54776794f };
		float[] c20 = { 0.4229514f, 0.14264649f, 0.6283255f };
		float[] c21 = { 0.1465438f, 0.35151237f, 0.533218f };
		float[] c22 = { 0.30296826f, 0.27335978f, 0.43880522f };
		float[] c23 = { 0.19097066f, 0.6141231f, 0.107458234f };
		float[] c24 = { 0.6214957f, 0.5720371f, 0.20121986f };

		colorsV1 = tunnelShape.createcolorsV_4jk4(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk4(c5, c6, c7, c8, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk4(c9, c10, c11, c12, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk4(c13, c14, c15, c16, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk4(c17, c18, c19, c20, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk4(c21, c22, c23, c24, jMax, 20);

	}

	/**
	 * Maps a draw i to a wave length. If i + 50 exceeds 150, meaning i is above 100, it returns i
	 * - 84 instead; i = 30 gives 80, i = 100 gives 150 and i = 103 gives 19.
	 */
	private int waveLength() {

		int a;
		int i = RandomLibrary.Intervall(rand, 0, 105);
		int j = i + 50;
		if (j > 150) {
			a = i - 84;
		} else {
			a = j;
		}
		return a;
	}

	/**
	 * Same color layout as hyperdimensionaltunnel with every color random, built with
	 * createcolorsV_4jk42.
	 */
	private void wormtunnel() {

		float[] c1 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c2 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c3 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c4 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c5 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c6 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c7 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c8 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c9 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c10 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c11 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c12 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c13 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c14 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c15 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c16 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c17 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };
		float[] c18 = { rand.nextFloat(), rand.nextFloat(), rand.nextFloat() };


		colorsV1 = tunnelShape.createcolorsV_4jk42(c1, c2, c3, c4, jMax, 20);
		colorsV2 = tunnelShape.createcolorsV_4jk42(c4, c5, c6, c5, jMax, 20);
		colorsV3 = tunnelShape.createcolorsV_4jk42(c7, c8, c9, c6, jMax, 20);
		colorsV4 = tunnelShape.createcolorsV_4jk42(c10, c11, c12, c7, jMax, 20);
		colorsV5 = tunnelShape.createcolorsV_4jk42(c13, c14, c15, c8, jMax, 20);
		colorsV6 = tunnelShape.createcolorsV_4jk42(c16, c17, c18, c9, jMax, 20);
	}

	@Override
	public void calibrate() {

		// Needs initialize to have created colorVisualizer.
		colorVisualizer.initnormalizers();

	}

	@Override
	public void changePerspective() {
		// Near plane 3, far plane 10000, aspect ratio from surfaceChanged. drawGL calls this
		// first, so a changed perspective applies to the next frame.
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 10000f);

	}

	@Override
	public void decreaseSpeed() {
		// Never drops below 1, so the camera keeps moving.
		if (absoluteSpeed > 1) {
			absoluteSpeed--;
		}
	}

	/**
	 * Advances one frame: picks the color source, updates morphedColors, places the camera,
	 * handles fog and tunnel changes, then draws. Camera points are read before wayCounter
	 * advances, and the handle lookups come right before draw.
	 */
	void drawGL() {
		changePerspective();

		if (audiomanager == null) {
			visualizeMusicPlayersOrRadio = false;
		} else {
			// Player music counts only while the microphone setting is off.
			visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		}
		visualizeMusicMic = (true || MainMenuActivity.adMic) & SettingsHandlerAFX.mic;

		if (MainMenuActivity.adMic) {
			// When the mic choice has changed, the FFT arrays are reallocated and the flag
			// cleared, so this runs once per change.
			if (MicActivity.adMicChanged) {
				transformer = new RealDoubleFFT(blockSize);
				buffer = new short[blockSize];
				toTransform = new double[blockSize];
				MicActivity.adMicChanged = false;
			}

		}

		morphPositions();

		float a1 = 0;
		float a2 = 0;
		float a3 = 0;
		float b1 = 0;
		float b2 = 0;
		float b3 = 0;

		// Fires only when wayCounter lands exactly on a multiple of 800; at speeds above 1 some
		// multiples are stepped over.
		if ((wayCounter % 800) == 0) {

			musicColor = getChooserM(oldMusicColor);
			oldMusicColor = musicColor;
		}

		// The a values are the eye and the b values the look-at point 15 path points ahead.
		if (tunnel1) {
			a1 = theWay[wayCounter][0];
			a2 = theWay[wayCounter][1];
			a3 = theWay[wayCounter][2];

			b1 = theWay[wayCounterC][0];
			b2 = theWay[wayCounterC][1];
			b3 = theWay[wayCounterC][2];
		} else {
			a1 = theWay2[wayCounter][0];
			a2 = theWay2[wayCounter][1];
			a3 = theWay2[wayCounter][2];

			b1 = theWay2[wayCounterC][0];
			b2 = theWay2[wayCounterC][1];
			b3 = theWay2[wayCounterC][2];

		}


		drawCounter++;

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);


		GLES20.glFrontFace( GLES20.GL_CCW );
		// Camera up vector is +Y.
		Matrix.setLookAtM(mViewMatrix, 0, a1, a2, a3, b1, b2, b3, 0, 1.0f, 0.0f);


		// Fog rises over the last 250 points of the path and falls over the first 250 after a
		// change.
		if ((wayCounter > 3750) && (wayCounter <= 4000)) {
			setIncreasingFog();
		}

		if ((drawCounter > 500) && ((wayCounter >= 0) && (wayCounter < 250))) {
			setDecreasingFog();
		}

		wayCounter = wayCounter + absoluteSpeed;
		wayCounterC = wayCounterC + absoluteSpeed;

		// Example: speed 10 and wayCounter 3975 gives 3985, past 3980, so 30 more makes 4015, and
		// the modulo below wraps it to 15. That is outside the trigger window, so the change fires
		// once.
		if ((drawCounter > 500) && ((wayCounter > 3980) || (wayCounter < 10))) {

			wayCounter = wayCounter + 30;
			wayCounterC = wayCounterC + 30;

			if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {

				musicColor = getChooserM(oldMusicColor);
				oldMusicColor = musicColor;
			}

			changeTunnel();
		}

		// Wraps both indices into 0 to wayLength - 1.
		wayCounter = wayCounter % wayLength;
		wayCounterC = wayCounterC % wayLength;

		// Builds the hidden tunnel in mid-pass so it is ready when changeTunnel flips tunnel1.
		if (tunnelChange2 && (wayCounter > 3000)) {
			if (tunnel1) {
				vertexBufferLT2 = makeRandomTunnel2();
			} else {
				vertexBufferLT1 = makeRandomTunnel1();
			}
			tunnelChange2 = false;
		}

		   // Set program handles.
		   mMVPMatrixHandle = GLES20.glGetUniformLocation(fogProgram, "u_MVPMatrix");
		   // Read again per frame from fogProgram before draw uses them.
		   mPositionHandler = GLES20.glGetAttribLocation(fogProgram, "a_Position");
		   mColorHandler = GLES20.glGetAttribLocation(fogProgram, "a_Color");


		    mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color");
		    mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density");

		draw();
	}

	/**
	 * Clears, runs drawGL and sleeps for what is left of loopDelay. Example: with loopDelay 10 and
	 * a 4 ms frame it sleeps 6 ms, and a frame of 10 ms or more does not sleep.
	 */
	@Override
	public void drawVisual() {

	      // Clear the color and depth buffers.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );



		loopStartTime = System.currentTimeMillis();
		drawGL();

		loopEndTime = System.currentTimeMillis();
		loopTime = (int) (loopEndTime - loopStartTime);
		if (loopTime < loopDelay) {
			try {
				Thread.sleep((long) (loopDelay - loopTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Requires context to be an Activity for this cast.
				Intent intent1 = new Intent(((Activity) context).getBaseContext(), MainMenuActivity.class);
				context.startActivity(intent1);
			}
		}
	}

	@Override
	public void increaseSpeed() {
		// Caps the speed at maxSpeed.
		if (absoluteSpeed < maxSpeed) {
			absoluteSpeed++;
		}
	}

	/**
	 * Initialize.
	 */
	@Override
	public void initialize() {

		// Set first because makeTunnel and constructPath size the path from it.
		wayLength = 4000;

		colorVisualizer = new ColorVisualizerMorphs(rand, 170, 6, 64, false);

		colorVisualizer.setStaticColor(0f);

		colorVisualizer.setTunnelConstant(0.0004f);

		musicColor = getChooserM(oldMusicColor);

		// One index buffer, shared by both tunnels.
		short[] shortStruct = TheLibrary.createIndicesTunnel(6000, 20);

		// Two bytes per short in a direct, native-order buffer, rewound after filling.
		ByteBuffer indices1 = ByteBuffer.allocateDirect(2 * shortStruct.length);
		indices1.order(ByteOrder.nativeOrder());
		indiceBuffer = indices1.asShortBuffer();
		indiceBuffer.put(shortStruct);
		indiceBuffer.position(0);

		vertexBufferLT1 = makeRandomTunnel1();

		// Needs tunnelShape from makeRandomTunnel1. morphedColors is sized from this colorsV1, and
		// morphPositions indexes both blend ends up to that length.
		transcendenttunnel();
		morphedColors = new float[colorsV1.length];

		colorsM1 = choosecolors1();
		colorsM2 = choosecolors2();


		// Four bytes per float, holding one copy of morphedColors.
		ByteBuffer cBuffer = ByteBuffer.allocateDirect(morphedColors.length * 4);
		cBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = cBuffer.asFloatBuffer();

		fogColorsBuffer = makeFloatBuffer(fogColor);

		morphLength = 80;
		// 1 / 80 = 0.0125.
		mlInv = (1f / morphLength);

		// Target frame time in milliseconds for drawVisual.
		loopDelay = 10.0f;
		inited = true;
	}

	@Override
	public void surfaceChanged( int width, int height)
	  {
	      if (height == 0) { 						//Prevent A Divide By Zero By
	         height = 1; 							//Making Height Equal One
	      }

	      GLES20.glViewport(0, 0, width, height); 	//Reset The Current Viewport


	      // Aspect ratio for changePerspective.
	      ratio = (float) width / height;

	      // requireNonNull throws if the window service is missing.
	      screenOrientation = ((WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();


	  }

	@Override
	public void surfaceCreated() {

	      // Set the background clear color to black.
		  GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
	      // With GL_LEQUAL, fragments at equal depth also pass the test.
	      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	      GLES20.glDepthFunc(GLES20.GL_LEQUAL);

		// Compiles and links the fog program here because it needs the new GL context.
		setUpTunnle();

	}

}
