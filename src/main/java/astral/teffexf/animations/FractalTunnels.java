/*
 * Renders an endless flight through a textured OpenGL ES 2.0 tunnel. Two tunnel meshes built by
 * SwingedShapeOpt take turns: the camera walks a path sampled from the active mesh, and the
 * inactive mesh is rebuilt in the background. initialize must run first to build the index, texel
 * and colour buffers and the first tunnel, and surfaceCreated compiles the two shader programs and
 * loads the textures. Each drawVisual frame calls drawGL, which advances the shared counters
 * wayCounter and paintcounter, swaps or rebuilds tunnels, binds the two cross-faded textures and
 * calls draw. draw then applies either fog or music-driven vertex colours.
 */
package astral.teffexf.animations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FractalTunnels extends TunnelOrMorph {

	/**
	 * Used for resources, preferences, the audio service and, on interruption, to start the main
	 * menu. drawVisual casts it to Activity in that case.
	 */
	private final Context context;
	/**
	 * Size given to SwingedShapeOpt and to the index builder. colors1 holds four floats per unit
	 * of it, and constructPath reads shape coordinates up to index total - 182.
	 */
	private final int total = 24000;
	private final int jumpToAvoidDefect = 12000;

	private AudioManager audiomanager = null; 
	private final static int textureCount = 38;
	private final static int defaultVideoTexture = textureCount;
	private final static boolean repeat = false;
	private final static int videoTexture1 = 4;
	private final static int videoTexture2 = 35;
	private final static int videoTexture4 = 0;
	private final static int videoTexture5 = 5;
	private final static int videoTexture6 = 6;
	private final static int videoTexture7 = 7;
	private final static int videoTexture8 = 8;
	private final static int videoTexture9 = 9;

	private float[] colors1;
	/**
	 * Static, so it is shared by all instances. It stays null until loadGLTexture runs, and drawGL
	 * checks for null before binding.
	 */
	private static int textureHandler[];
	/**
	 * Index into textureHandler for texture unit 0 (u_Texture). chooserTexture2 is the index for
	 * unit 1 (u_Texture2), the texture that alphaC1 fades in.
	 */
	private int chooserTexture1 = 0;
	private int chooserTexture2 = 0;

	private ShortBuffer indiceBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texBufferDetailed;
	private FloatBuffer texBufferSmooth;

	private float[] texelsDetailes;
	private float[] texelsSmooth;

	private int colorProgram;
	private int fogProgram;
	private Random rand;

	private int mColorHandler;
	private int mFogColorHandler;

	private int mDensityUniformHandler;
	/**
	 * Starts as opaque red. The first handleFog call overwrites RGB with 0.5 grey, and draw
	 * uploads it every frame.
	 */
	private final float[] fogColor = {1, 0, 0, 1.0f};
	private FloatBuffer fogColorsBuffer;

	/**
	 * Weight of u_Texture2 in both fragment shaders: 1.0 shows only chooserTexture2 and 0.0 only
	 * chooserTexture1. fade sets it.
	 */
	private float alphaC1 = 0.0f;


	private int mAlphaValueHandler;
	private int mAlphaValueHandler2;
	private int mMVPMatrixHandle;

	private int mMVPMatrixHandle2;
	private int mTextureCoordinateHandler;
	private int mTextureCoordinateHandler2;
	private int mPositionHandler;

	private int mPositionHandler2;
	private short[] indices;

	private int videoCounter = 0;

	private ColorVisualizerMorphs colorVisualizer;
	/**
	 * Index of the camera eye in the active path. wayCounterC is the look-at point and starts 15
	 * points ahead. Both advance and jump by the same amounts.
	 */
	private int wayCounter = 0;

	private int wayCounterC = 15;

	/**
	 * Frames drawn since creation. Tunnel swapping and the decreasing fog wait until it passes
	 * 500.
	 */
	private int drawCounter = 0;
	/**
	 * Frame counter for the texture cross-fade. fade reduces it modulo cycleLength_ft, so it runs
	 * from 0 to cycleLength_ft - 1.
	 */
	private int paintcounter;

	/**
	 * Camera paths sampled from tunnel 2 (theWay2) and tunnel 1 (theWay). Each has wayLength
	 * points of three floats.
	 */
	private float[][] theWay2, theWay;
	private FloatBuffer vertexBufferLT2;

	private FloatBuffer vertexBufferLT1;
	/**
	 * Selects which mesh and path are in use. tunnelChange2 means the inactive tunnel must be
	 * rebuilt once wayCounter passes total / 2. tunnelChange1 means the tunnels may swap once
	 * wayCounter drops below total / 2 again. The two flags alternate.
	 */
	private boolean tunnel1 = true;
	private boolean tunnelChange1 = false;
	private boolean tunnelChange2 = true;
	private SwingedShapeOpt tunnelShape;
	/**
	 * Path points advanced per frame. increaseSpeed caps it at 20, decreaseSpeed keeps it at least
	 * 1, and initialize resets it to 1.
	 */
	int absoluteSpeed = 2;

	/**
	 * jMax = 24000 / 20 = 1200, and kmax = 24000 / 1200 = 20. Both are passed to the mesh and the
	 * colour routines.
	 */
	private final int jMax;
	/**
	 * Width in path points of each fog ramp. It is used both for the increasing fog before
	 * fogendIncreasing and for the decreasing fog after total / 2.
	 */
	private final int fogLength = 250;
	private final int kmax;
	private final float[] mMVPMatrix = new float[16];

	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];

	/**
	 * Only fogendDecreasing has an initializer: 12000 + 250 = 12250. The constructor sets
	 * fogendIncreasing to 22000.
	 */
	private final int fogendIncreasing, fogendDecreasing = this.total / 2 + this.fogLength;
	/**
	 * Number of path points, set to 22000 by initialize. It must be set before any tunnel is
	 * built, because makeTunnel and constructPath read it.
	 */
	private int wayLength;
	/**
	 * Private preferences file holding the first-start flag under key "firwqs".
	 */
	SharedPreferences settingsreal;



	/**
	 * Sets the field-of-view bounds, loads the first-start flag into SettingsHandlerAFX, and
	 * derives jMax and kmax. The FFT transformer and sample buffers are always allocated, because
	 * the condition starts with true. It also fetches the audio service so drawGL can tell whether
	 * music is playing.
	 */
	public FractalTunnels(Context context){
		super();
		this.context = context;		 
		perspective = 45;
		upperPerspectiveLimit = 180;
		lowerPerspectiveLimit = 2;
		settingsreal = this.context.getSharedPreferences("net.example.android.glwallpaperexample", Context.MODE_PRIVATE);
		SettingsHandlerAFX.firstStart = settingsreal.getBoolean("firwqs", true);

		this.jMax = this.total / 20;
		this.kmax = this.total / this.jMax;
		this.fogendIncreasing = 22000;
		if(true || MainMenuActivity.adMic){
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
		}

		if(this.context != null)
			audiomanager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);


	}

	/**
	 * For texture_ft values 0 to 37, puts the same index on both units, so the cross-fade blends a
	 * texture with itself. Any other value, such as 100, leaves the random picks from fade in
	 * place. fade calls this every frame, so a fixed setting overrides those picks on the next
	 * frame.
	 */
	private void chooseTunnel(){
		switch(SettingsHandlerAFX.texture_ft){
		case 0:
			this.chooserTexture1 = 0;
			this.chooserTexture2 = 0;
			break;
		case 1:
			this.chooserTexture1 = 1;
			this.chooserTexture2 = 1;
			break;
		case 2:
			this.chooserTexture1 = 2;
			this.chooserTexture2 = 2;
			break;
		case 3:
			this.chooserTexture1 = 3;
			this.chooserTexture2 = 3;
			break;
		case 4:
			this.chooserTexture1 = 4;
			this.chooserTexture2 = 4;
			break;
		case 5:
			this.chooserTexture1 = 5;
			this.chooserTexture2 = 5;
			break;
		case 6:
			this.chooserTexture1 = 6;
			this.chooserTexture2 = 6;
			break;
		case 7:
			this.chooserTexture1 = 7;
			this.chooserTexture2 = 7;
			break;
		case 8:
			this.chooserTexture1 = 8;
			this.chooserTexture2 = 8;
			break;
		case 9:
			this.chooserTexture1 = 9;
			this.chooserTexture2 = 9;
			break;
		case 10:
			this.chooserTexture1 = 10;
			this.chooserTexture2 = 10;
			break;
		case 11:
			this.chooserTexture1 = 11;
			this.chooserTexture2 = 11;
			break;
		case 12:
			this.chooserTexture1 = 12;
			this.chooserTexture2 = 12;
			break;
		case 13:
			this.chooserTexture1 = 13;
			this.chooserTexture2 = 13;
			break;
		case 14:
			this.chooserTexture1 = 14;
			this.chooserTexture2 = 14;
			break;
		case 15:
			this.chooserTexture1 = 15;
			this.chooserTexture2 = 15;
			break;
		case 16:
			this.chooserTexture1 = 16;
			this.chooserTexture2 = 16;
			break;
		case 17:
			this.chooserTexture1 = 17;
			this.chooserTexture2 = 17;
			break;
		case 18:
			this.chooserTexture1 = 18;
			this.chooserTexture2 = 18;
			break;
		case 19:
			this.chooserTexture1 = 19;
			this.chooserTexture2 = 19;
			break;
		case 20:
			this.chooserTexture1 = 20;
			this.chooserTexture2 = 20;
			break;
		case 21:
			this.chooserTexture1 = 21;
			this.chooserTexture2 = 21;
			break;
		case 22:
			this.chooserTexture1 = 22;
			this.chooserTexture2 = 22;
			break;
		case 23:
			this.chooserTexture1 = 23;
			this.chooserTexture2 = 23;
			break;
		case 24:
			this.chooserTexture1 = 24;
			this.chooserTexture2 = 24;
			break;
		case 25:
			this.chooserTexture1 = 25;
			this.chooserTexture2 = 25;
			break;
		case 26:
			this.chooserTexture1 = 26;
			this.chooserTexture2 = 26;
			break;
		case 27:
			this.chooserTexture1 = 27;
			this.chooserTexture2 = 27;
			break;
		case 28:
			this.chooserTexture1 = 28;
			this.chooserTexture2 = 28;
			break;
		case 29:
			this.chooserTexture1 = 29;
			this.chooserTexture2 = 29;
			break;
		case 30:
			this.chooserTexture1 = 30;
			this.chooserTexture2 = 30;
			break;
		case 31:
			this.chooserTexture1 = 31;
			this.chooserTexture2 = 31;
			break;
		case 32:
			this.chooserTexture1 = 32;
			this.chooserTexture2 = 32;
			break;
		case 33:
			this.chooserTexture1 = 33;
			this.chooserTexture2 = 33;
			break;
		case 34:
			this.chooserTexture1 = 34;
			this.chooserTexture2 = 34;
			break;
		case 35:
			this.chooserTexture1 = 35;
			this.chooserTexture2 = 35;
			break;
		case 36:
			this.chooserTexture1 = 36;
			this.chooserTexture2 = 36;
			break;
		case 37:
			this.chooserTexture1 = 37;
			this.chooserTexture2 = 37;
			break;
		default:
			break;
		}
	}

	/**
	 * Walks the shape coordinates backwards from index 23818 down to 1820. That gives 23818 - 1820
	 * + 1 = 21999 points, stored at path indices 0 to 21998.
	 */
	private float[][] constructPath(final SwingedShapeOpt tunnelShape2) {

		int counter = 0;
		// Sized by wayLength (22000), while the loop fills 21999 entries.
		final float[][] path = new float[this.wayLength][3];
		final float[][] whereishe = tunnelShape2.getCoordsPath();
		// every 20th point is taken from the shape, the points in between are interpolated
		float newcurrentY = 0, newcurrentZ = 0, newcurrentX = 0;
		float lastY = 0, lastZ = 0, lastX = 0;
		// Every twentieth step stores the shape point itself as an anchor, and steps in between
		// are interpolated toward the next anchor. This gives a smoother camera path than the raw
		// coordinates.
		for (int j = this.total - 182; j > 1819; j--) {
			final float[] coord = whereishe[j];
			final float currentY = coord[0];
			final float currentZ = coord[1];
			final float currentX = coord[2];
			// At an anchor, coordinate j - 20 is the next anchor in walking order. The smallest
			// anchor is j = 1838, so j - 20 = 1818 stays in range.
			if (counter % 20 == 0) {

				// The next anchor is read once here and reused for the following 19 interpolated
				// points.
				final float[] currentCoord = whereishe[j - 20];

				newcurrentY = currentCoord[0];
				newcurrentZ = currentCoord[1];
				newcurrentX = currentCoord[2];

				path[counter][0] = currentY;
				path[counter][1] = currentZ;
				path[counter][2] = currentX;

				lastY = currentY;
				lastZ = currentZ;
				lastX = currentX;

			} else {
				// Linear blend with m = counter % 20: 0.05 * (m * next + (20 - m) * last). For m =
				// 5 this is 0.25 * next + 0.75 * last. The coordinate read on this step is not
				// used.
				path[counter][0] = (0.05f) * ((counter % 20)
						* newcurrentY + (20 - (counter % 20))
						* lastY);
				path[counter][1] = (0.05f) * ((counter % 20)
						* newcurrentZ + (20 - (counter % 20))
						* lastZ);
				path[counter][2] = (0.05f) * ((counter % 20)
						* newcurrentX + (20 - (counter % 20))
						* lastX);
			}
			counter++;
		}
		return path;
	}

	/**
	 * Copies floats into a direct native-order buffer (4 bytes each) and rewinds it, so GL reads
	 * from the first element.
	 */
	private FloatBuffer createTexBuffer(final float[] texels2) {

		final ByteBuffer byteBuf1 = ByteBuffer.allocateDirect(4 * texels2.length);
		byteBuf1.order(ByteOrder.nativeOrder());
		final FloatBuffer buff1 = byteBuf1.asFloatBuffer();
		buff1.put(texels2);
		buff1.position(0);
		return buff1;
	}

	/**
	 * Only allocates a direct buffer sized to the mesh's vertex array. The makeRandomTunnel
	 * methods fill and rewind it.
	 */
	private FloatBuffer createVertexBuffer(final SwingedShapeOpt swingedShapeOpt) {

		final ByteBuffer vbb = ByteBuffer.allocateDirect(swingedShapeOpt.getVertices().length * 4);
		vbb.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBuffer = vbb.asFloatBuffer();

		return vertexBuffer;
	}

	/**
	 * Draws the active tunnel to the default framebuffer with blending off. Both programs bind the
	 * same attribute locations (0, 1, 2), so setting pointers through either handler set feeds the
	 * same attribute.
	 */
	private void draw(){
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);

		// detail_ft 1 selects the smooth texels and 2 the detailed ones. Any other value keeps
		// whatever pointer was set on an earlier frame.
		if(SettingsHandlerAFX.detail_ft==1){
			GLES20.glVertexAttribPointer(this.mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false,
					2 * 4, this.texBufferSmooth);
			GLES20.glVertexAttribPointer(this.mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false,
					2 * 4, this.texBufferSmooth);
		}
		else if(SettingsHandlerAFX.detail_ft==2){
			GLES20.glVertexAttribPointer(this.mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false,
					2 * 4, this.texBufferDetailed);
			GLES20.glVertexAttribPointer(this.mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false,
					2 * 4, this.texBufferDetailed);
		}


		GLES20.glEnableVertexAttribArray(this.mTextureCoordinateHandler);
		GLES20.glEnableVertexAttribArray(this.mTextureCoordinateHandler2);

		// Positions come from whichever tunnel is active. Both buffers share indiceBuffer and the
		// texel buffers, because both meshes have the same layout.
		if (this.tunnel1) {
			GLES20.glVertexAttribPointer(this.mPositionHandler, 3, GLES20.GL_FLOAT, false,
					3 * 4, this.vertexBufferLT1);
			GLES20.glVertexAttribPointer(this.mPositionHandler2, 3, GLES20.GL_FLOAT, false,
					3 * 4, this.vertexBufferLT1);
		} else {
			GLES20.glVertexAttribPointer(this.mPositionHandler, 3, GLES20.GL_FLOAT, false,
					3 * 4, this.vertexBufferLT2);
			GLES20.glVertexAttribPointer(this.mPositionHandler2, 3, GLES20.GL_FLOAT, false,
					3 * 4, this.vertexBufferLT2);
		}

		GLES20.glEnableVertexAttribArray(this.mPositionHandler);
		GLES20.glEnableVertexAttribArray(this.mPositionHandler2);

		// When music is playing or the microphone is used, bass/mid/treble levels drive the
		// per-vertex colours in colors1. Otherwise colors1 is left as is.
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			if(visualizeMusicPlayersOrRadio) {
				final FFTData currentFFTData = new FFTData(VisualizerHandler.mFFTBytes);
				this.colorVisualizer.setStaticColor(0.10f * SettingsHandlerAFX.fog_ft);
				this.colorVisualizer.renderBaseMidTreble(currentFFTData);
				this.colorVisualizer.calculateBassMidTrebleColors(0);
			}
			if (visualizeMusicMic) {
				if (audioRecord != null && buffer != null && transformer != null){
					bufferReadResult = audioRecord.read(buffer, 0, blockSize);

					// Scales signed 16-bit samples to [-1, 1); for example, 16384 becomes 0.5.
					// Only the samples actually read are replaced, and the rest keep their values
					// from earlier frames.
					for (int i = 0; i < blockSize && i < bufferReadResult;i++)
						toTransform[i] = (double) buffer[i] / 32768.0; // signed
					// 16
					// bit

					transformer.ft(toTransform);
					if(toTransform!=null){
						this.colorVisualizer.micBaseMidTreble(toTransform);
						this.colorVisualizer.calculateBassMidTrebleColors(0);
					}
				}
			}

			// Each mcolors_ft value from 1 to 7 passes its own constant to mentalColors, 100 uses
			// the flag variant, and 0 uses infraColors. Other values leave colors1 unchanged.
			switch(SettingsHandlerAFX.mcolors_ft){
			case 7:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 5, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 6:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 20, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 5:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 19, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 4:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 12, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 3:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 11, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 2:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 7, 1, this.colors1, this.wayLength,this.total,false);

				break;
			case 1:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 3, 1, this.colors1, this.wayLength,this.total,false);
				break;
			case 100:
				this.colorVisualizer.mentalColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 100, 1, this.colors1, this.wayLength,this.total,true);
				break;
			case 0:
				this.colorVisualizer.infraColors(this.colorVisualizer.deepBass, this.colorVisualizer.lightBass, this.colorVisualizer.mid, this.colorVisualizer.lightTreble,
						this.jMax, this.kmax, 1, this.colors1);
				break;
			default:break;
			}

		}

		// Set the fog color
		GLES20.glUniform4fv(this.mFogColorHandler, 1, this.fogColor, 0);

		// Without music the fog program draws plain cross-faded textures. With music the colour
		// program is used, with colors1 uploaded as attribute 1 (a_Color).
		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
			GLES20.glUseProgram(this.fogProgram);

		}
		else{
			// colors1 is copied into the direct buffer and rewound every frame, so the latest
			// colours reach GL.
			this.colorBuffer.put(this.colors1);
			this.colorBuffer.position(0);
			GLES20.glVertexAttribPointer(this.mColorHandler, 4, GLES20.GL_FLOAT, false, 4 * 4,
					this.colorBuffer);
			GLES20.glEnableVertexAttribArray(this.mColorHandler);
			GLES20.glUseProgram(this.colorProgram);
		}
		// With the gyroscope enabled, the model matrix is reset to identity each frame before
		// handleGyroscopeRotation applies.
		if(GLActivity.enableGyroscope) {
			Matrix.setIdentityM(mModelMatrix,0);
			handleGyroscopeRotation(0.08f);		   
		}
		// This multiplies the view matrix by the model matrix, and stores the
		// result in the MVP matrix (which currently contains model * view).
		Matrix.multiplyMM(this.mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

		// This multiplies the modelview matrix by the projection matrix, and
		// stores the result in the MVP matrix
		// (which now contains model * view * projection).
		Matrix.multiplyMM(this.mMVPMatrix, 0, mProjectionMatrix, 0, this.mMVPMatrix, 0);

		GLES20.glUniformMatrix4fv(this.mMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);

		GLES20.glUniformMatrix4fv(this.mMVPMatrixHandle2, 1, false, this.mMVPMatrix, 0);

		// fade must run before the alpha uniforms are set, so this frame's alphaC1 is used.
		fade();
		// Alpha is uploaded only for texture_ft 100. For fixed textures, chooseTunnel puts the
		// same texture on both units, so any alpha gives the same colour.
		if (SettingsHandlerAFX.texture_ft == 100) {
			GLES20.glUniform1f(this.mAlphaValueHandler, this.alphaC1);
			GLES20.glUniform1f(this.mAlphaValueHandler2, this.alphaC1);
		}
		// Draws the whole mesh as triangles from the 16-bit index buffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_SHORT, this.indiceBuffer);
	}

	/**
	 * Turns paintcounter into a cross-fade weight over one cycle and picks new textures while they
	 * are invisible. cycleLength_ft must be non-zero because of the modulo. Example with
	 * cycleLength_ft 1000 and fade_ft 20: tempFadeTime is 200 and the step is 0.005. Frames 0-299
	 * give alpha 1, frames 300-499 fall from 1.0 to 0.005, frames 500-799 give 0, and frames
	 * 800-999 rise from 0 to 0.995.
	 */
	private void fade() {

		// With fade_ft 0, tempFadeTime is 0, both ramp ranges become empty, and alpha simply
		// switches between 1 and 0.
		final int tempFadeTime = (int) (SettingsHandlerAFX.cycleLength_ft * SettingsHandlerAFX.fade_ft * 0.01f);
		float alphaHelpvalue = (1000.0f / tempFadeTime);
		alphaHelpvalue = alphaHelpvalue * 0.001f;
		final int halfFadeTimeBegin = SettingsHandlerAFX.cycleLength_ft / 2 - tempFadeTime;
		final int halfFadeTime = SettingsHandlerAFX.cycleLength_ft / 2;
		final int halfFadeTimeEnd = SettingsHandlerAFX.cycleLength_ft - tempFadeTime;

		this.paintcounter %= SettingsHandlerAFX.cycleLength_ft;
		if (this.paintcounter < halfFadeTimeBegin) {
			this.alphaC1 = 1.0f;
		} else if (this.paintcounter >= halfFadeTimeBegin && this.paintcounter < halfFadeTime) {
			this.alphaC1 = (alphaHelpvalue) * (halfFadeTime - this.paintcounter);
		} else if (this.paintcounter >= halfFadeTime && this.paintcounter < halfFadeTimeEnd) {
			this.alphaC1 = 0.0f;
		} else if (this.paintcounter >= halfFadeTimeEnd && this.paintcounter < SettingsHandlerAFX.cycleLength_ft) {
			this.alphaC1 = (alphaHelpvalue) * (this.paintcounter-halfFadeTimeEnd);
		}
		// At halfFadeTime alpha is 0, so unit 1 is hidden and can get a new texture. At 0 alpha is
		// 1, so unit 0 is hidden. Each new pick differs from the texture currently showing.
		if (this.paintcounter == halfFadeTime) {
			this.chooserTexture2 = getChooserTexture(this.chooserTexture1);
		} else if (this.paintcounter == 0) {
			this.chooserTexture1 = getChooserTexture(this.chooserTexture2);
		}
		chooseTunnel();
	}

	/**
	 * Draws from 0 to textureCount * 10 - 1, and integer division by 10 maps each block of ten
	 * draws to one texture index. If the result equals before it draws again, recursively. Passing
	 * 100, which lies outside the index range, accepts the first draw.
	 */
	private int getChooserTexture(final int before) {
		int someInt = (RandomLibrary.Intervall(this.rand, 0, textureCount*10 - 1)/10);
		if (someInt == before)
			someInt = getChooserTexture(before);
		return someInt;
	}

	/**
	 * Uploads the fog density and forces the fog colour to 0.5 grey. fogColor is what draw uploads
	 * each frame.
	 */
	private void handleFog(final float fogDensity) {
		GLES20.glUniform1f(this.mDensityUniformHandler, fogDensity);
		this.fogColor[0] = 0.5f;
		this.fogColor[1] = 0.5f;
		this.fogColor[2] = 0.5f;
		this.fogColorsBuffer.put(0, 0.5f);
		this.fogColorsBuffer.put(1, this.fogColor[1]);
		this.fogColorsBuffer.put(2, this.fogColor[2]);
		GLES20.glUniform4fv(this.mFogColorHandler, 1, this.fogColor, 0);
	}
	/**
	 * Generates textureCount GL names and uploads the drawables in a fixed order. The position in
	 * this list is the index that texture_ft, chooserTexture1 and chooserTexture2 refer to, so
	 * reordering changes which image a setting shows.
	 */
	private void loadGLTexture() {
		// loading texture
		// Generate Textures, if more needed, alter these numbers.
		textureHandler = new int[textureCount]; 
		// The uploads only run if the first generated name is non-zero.
		GLES20.glGenTextures(textureCount, textureHandler,0);

		// Retrieve our image from resources.
		if(textureHandler[0] != 0) {
			int id;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // Defaults to true. Change to false.
			id = 0;
			//  <--- Add all Texture names here
			makeTexture(id++, R.drawable.cf5, null);
			makeTexture(id++, R.drawable.g13, null);
			makeTexture(id++, R.drawable.llotus14, null);
			makeTexture(id++, R.drawable.g9other, null);
			makeTexture(id++, R.drawable.cryst2, null);
			makeTexture(id++, R.drawable.dreamstime_46559304, null);

			makeTexture(id++, R.drawable.b4, null);
			makeTexture(id++, R.drawable.g10, null);
			makeTexture(id++, R.drawable.b20, null);
			makeTexture(id++, R.drawable.g15, null);
			makeTexture(id++, R.drawable.c22, null);

			makeTexture(id++, R.drawable.g17, null);
			makeTexture(id++, R.drawable.cryst1, null);
			makeTexture(id++, R.drawable.b16, null);
			makeTexture(id++, R.drawable.cf1, null);
			makeTexture(id++, R.drawable.s2l, null);

			makeTexture(id++, R.drawable.alieneyes, null);
			makeTexture(id++, R.drawable.f9, null);
			makeTexture(id++, R.drawable.pn6lr, null);
			makeTexture(id++, R.drawable.cf2, null);
			makeTexture(id++, R.drawable.cf4, null);

			makeTexture(id++, R.drawable.v1, null);
			makeTexture(id++, R.drawable.g16, null);
			makeTexture(id++, R.drawable.c29, null);
			makeTexture(id++, R.drawable.g23, null);
			makeTexture(id++, R.drawable.f5, null);

			makeTexture(id++, R.drawable.dreamstime_33981656, null);			
			makeTexture(id++, R.drawable.x7, null);
			makeTexture(id++, R.drawable.ff8, null);
			makeTexture(id++, R.drawable.g19, null);

			makeTexture(id++, R.drawable.g4, null);
			makeTexture(id++, R.drawable.d6b6769933288bbe10948bfdd56d7477, null);
			makeTexture(id++, R.drawable.v20, null);
			makeTexture(id++, R.drawable.g8, null);
			makeTexture(id++, R.drawable.g9, null);
			makeTexture(id++, R.drawable.g20, null);



			makeTexture(id++, R.drawable.g21, null);
			makeTexture(id++, R.drawable.g22, null);

			System.gc();
		}
	}

	/**
	 * Compiles one shader. On failure it logs the info log, deletes the shader and returns 0.
	 */
	private static int loadShader(final int type, final String shaderCode) {

		final int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);

		final int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Builds a new tunnel with a random wave length. The shape is kept in tunnelShape, because
	 * initialize takes the shared texel arrays from it, and its path goes to theWay. Returns the
	 * filled, rewound vertex buffer for vertexBufferLT1.
	 */
	private FloatBuffer makeRandomTunnel1() {

		this.tunnelShape = makeTunnel(waveLength(), 1);
		this.theWay = constructPath(this.tunnelShape);
		final FloatBuffer vertexBuffer = createVertexBuffer(this.tunnelShape);

		vertexBuffer.put(this.tunnelShape.getVertices());
		vertexBuffer.position(0);

		final ByteBuffer byteBuf = ByteBuffer
				.allocateDirect(4 * this.tunnelShape.getTexels().length);
		byteBuf.order(ByteOrder.nativeOrder());

		return vertexBuffer;
	}

	/**
	 * Same as makeRandomTunnel1, but the path goes to theWay2 and the shape itself is not kept.
	 */
	private FloatBuffer makeRandomTunnel2() {
		final SwingedShapeOpt swingedShapeOpt = makeTunnel(waveLength(), 1);
		this.theWay2 = constructPath(swingedShapeOpt);
		final FloatBuffer vertexBuffer = createVertexBuffer(swingedShapeOpt);

		vertexBuffer.put(swingedShapeOpt.getVertices());
		vertexBuffer.position(0);

		final ByteBuffer byteBuf = ByteBuffer
				.allocateDirect(4 * swingedShapeOpt.getTexels().length);
		byteBuf.order(ByteOrder.nativeOrder());

		return vertexBuffer;
	}

	/**
	 * Decodes the resource when no bitmap is passed. If decoding fails, the error is logged and
	 * the GL texture is left without an image. Otherwise it uploads mip level 0 with linear
	 * filtering and edge clamping.
	 */
	private void makeTexture(final int id, final int textureName, Bitmap cachedb){
		if (cachedb == null){
			cachedb = BitmapFactory.decodeResource(context.getResources(), textureName);

			if (cachedb == null) {
				Log.e("makeTexture", "Failed to decode resource with textureName: " + textureName );
				return; 
			} 
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[id]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cachedb, 0);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

		// The bitmap is recycled after GLUtils has copied it into GL, so the caller must not use
		// it afterwards.
		cachedb.recycle();		
	}

	/**
	 * Both parameters are used: rndomRadius is used only when radius_ft is 1000, the value that
	 * selects a random radius, and xswingg goes to setxswing. All other shape settings are fixed
	 * values.
	 */
	private SwingedShapeOpt makeTunnel(final int rndomRadius, final int xswingg) {
		SwingedShapeOpt tunnel = null;

		tunnel = new SwingedShapeOpt(this.total, this.jMax, 3.0f, 2.5, 0.5f, 7);

		tunnel.setwayLength(this.wayLength);
		tunnel.setxswing(xswingg);
		tunnel.setZAdjust(4);
		tunnel.setrideRadie(12);
		tunnel.setslowconstant(4);
		if (SettingsHandlerAFX.radius_ft == 1000)
			tunnel.setMod(rndomRadius);
		else
			tunnel.setMod(SettingsHandlerAFX.radius_ft);

		tunnel.create();
		return tunnel;
	}

	/**
	 * Used while wayCounter is in [12000, 12250): density = (12250 - wayCounter) * 0.0004. At
	 * 12000 this is 0.1, and it falls to 0.0004 just before 12250, so the fog clears after the
	 * jump.
	 */
	private void setDecreasingFog() {
		handleFog((this.fogendDecreasing - this.wayCounter) * 0.004f * 0.1f);
	}

	/**
	 * Used while wayCounter is in (21750, 22000]: density = (250 - (22000 - wayCounter)) * 0.0004.
	 * At 21800 this is 0.02, and at 21980, the largest value before the jump, it is 0.092.
	 */
	private void setIncreasingFog() {
		handleFog((this.fogLength - (this.fogendIncreasing - this.wayCounter)) * 0.004f * 0.1f);
	}

	/**
	 * Builds two programs that share one vertex shader. The colour program multiplies the vertex
	 * colour by the cross-faded textures. The fog program blends the textures with u_Fog_Color by
	 * distance.
	 */
	private void setUpTunnle() {

		Matrix.setIdentityM(mModelMatrix, 0);

		final String mVertexShader = "uniform mat4 u_MVPMatrix;"
				+ "attribute vec4 a_Position;"
				+ "attribute vec2 a_TexCoordinates;"
				+ "attribute vec4 a_Color;"
				+ "varying vec2 v_TexCoordinates;"
				+ "varying vec4 v_Color;"

				+ "void main() {" + "v_Color= a_Color;"
				+ "v_TexCoordinates = a_TexCoordinates;"
				+ "gl_Position= u_MVPMatrix* a_Position;" + "}";

		final String temporaerer = "precision mediump float;"
				+ "uniform sampler2D u_Texture;"


				+ "uniform sampler2D u_Texture2;"
				+ "uniform float alpha_value;"
				+ "varying vec4 v_Color;"
				+ "varying vec2 v_TexCoordinates;"
				+ "void main() {" + "vec4 frag_color;"
				+ "frag_color = v_Color* (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value)" +
				" +(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));"
				+ "gl_FragColor = frag_color;" + "}";

		// The fog factor works out to exp(-(u_Density * z)^2). With density 0.1 and z = 10 it is
		// about 0.37. After clamping, 1 shows the texture and 0 shows the fog colour.
		final String fragmentShader2 = "precision mediump float;"
				+ "uniform sampler2D u_Texture;"
				+ "uniform sampler2D u_Texture2;"
				+ "uniform float alpha_value;"
				+ "uniform float u_Density;"
				+ "uniform vec4 u_Fog_Color;"
				+ "varying vec2 v_TexCoordinates;"

				+ "void main() {" + "vec4 frag_color;"

				+ "const float LOG2 = 1.442695;"
				+ "float z = gl_FragCoord.z / gl_FragCoord.w;"
				+ "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);"
				+ "fogFactor = clamp(fogFactor, 0.0, 1.0);"

				+ "frag_color = (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value)" +
				" +(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));"

				+ "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);"
				+ "}";

		// Any shader that fails to compile comes back as 0 and is still attached below. That
		// program's link status then reports the failure.
		final int fragmentColor = loadShader(GLES20.GL_FRAGMENT_SHADER,
				temporaerer);

		final int fragmentbb = loadShader(GLES20.GL_FRAGMENT_SHADER,
				fragmentShader2);

		final int vertexbb = loadShader(GLES20.GL_VERTEX_SHADER,
				mVertexShader);

		this.fogProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(this.fogProgram, vertexbb);
		GLES20.glAttachShader(this.fogProgram, fragmentbb);

		// Attribute locations must be bound before glLinkProgram to take effect. Both programs use
		// 0, 1 and 2, which lets draw use either handler set for the same data.
		GLES20.glBindAttribLocation(this.fogProgram, 0, "a_Position");
		GLES20.glBindAttribLocation(this.fogProgram, 1, "a_Color");
		GLES20.glBindAttribLocation(this.fogProgram, 2, "a_TexCoordinates");
		GLES20.glLinkProgram(this.fogProgram);

		this.colorProgram = GLES20.glCreateProgram(); // create empty OpenGL ES
		// Program

		GLES20.glBindAttribLocation(this.colorProgram, 0, "a_Position");
		GLES20.glBindAttribLocation(this.colorProgram, 1, "a_Color");
		GLES20.glBindAttribLocation(this.colorProgram, 2, "a_TexCoordinates");
		GLES20.glAttachShader(this.colorProgram, vertexbb); // add the vertex
		// shader to
		// program

		GLES20.glAttachShader(this.colorProgram, fragmentColor); // add the fragment
		// shader to
		// program

		GLES20.glLinkProgram(this.colorProgram); // creates OpenGL ES program
		// executables

		// check if failed
		final int[] linkStatus = new int[2];
		GLES20.glGetProgramiv(this.fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);

		GLES20.glGetProgramiv(this.colorProgram, GLES20.GL_LINK_STATUS, linkStatus,
				1);
		// linkStatus[0] holds the fog program's status and [1] the colour program's. A program
		// that fails is deleted and its id set to 0.
		if (linkStatus[0] == 0/* GLES20.GL_FALSE */) {
			// If the link failed, delete the program.
			GLES20.glDeleteProgram(this.fogProgram);
			
			this.fogProgram = 0;
		}
		else if (linkStatus[1] == 0) {
			// If the link failed, delete the program.
			GLES20.glDeleteProgram(this.colorProgram);
			this.colorProgram = 0;
		}
	}

	private int video() {
		int video = defaultVideoTexture;

		switch (this.videoCounter) {
		case 1:
			video = videoTexture1;
			break;
		case 2:
			video = videoTexture2;
			break;
		case 4:
			video = videoTexture4;
			break;
		case 5:
			video = videoTexture5;
			break;
		case 6:
			video = videoTexture6;
			break;
		case 7:
			video = videoTexture7;
			break;
		case 8:
			video = videoTexture8;
			break;
		case 9:
			video = videoTexture9;
			this.videoCounter = -1;
			break;
		default:
			break;

		}

		return video;
	}

	/**
	 * Returns the random draw plus 25; for example, 40 becomes 65. A draw whose sum would exceed
	 * 150 instead returns draw - 109.
	 */
	private int waveLength() {
		final int wavLength = RandomLibrary.Intervall(this.rand, 0, 125);
		final int upper = wavLength + 25;
		if (upper > 150)
			return wavLength - 109;
		else
			return upper;

	}

	@Override
	public void calibrate() {
		this.colorVisualizer.initnormalizers();		
	}

	@Override
	public void changePerspective() {
		// Rebuilds the projection from the current perspective and aspect ratio, with near plane 3
		// and far plane 10000, the same as surfaceChanged.
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 10000);

	}

	/**
	 * Lowers the path speed to no less than 1. The frame delay grows only while it is under 100:
	 * by at least 1 ms or by the factor loopDelayIncr. For example, 20 becomes max(21, 26) = 26.
	 */
	@Override
	public void decreaseSpeed() {

		if (this.absoluteSpeed > 1) {
			this.absoluteSpeed -= 1;

		}
		if(loopDelay < 100)
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
	}

	/**
	 * One frame, in this order: choose the music mode, place the camera, apply fog ramps, advance
	 * and wrap the counters, swap or rebuild tunnels, look up shader locations, bind both texture
	 * units, and draw.
	 */
	void drawGL(){
		if(true || MainMenuActivity.adMic){
			// When the microphone option changes, fresh FFT buffers are allocated and the change
			// flag is cleared.
			if(MainMenuActivity.adMic && MicActivity.adMicChanged){
				transformer = new RealDoubleFFT(blockSize);
				buffer = new short[blockSize];
				toTransform = new double[blockSize];
				MicActivity.adMicChanged = false;
			}
		}
		// Music from players or radio is used only while the audio service reports active music
		// and the microphone setting is off.
		if (audiomanager == null)
			visualizeMusicPlayersOrRadio = false;
		else
			visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		visualizeMusicMic = (true || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;


		// The camera eye sits at wayCounter and looks at wayCounterC on the active path, with +Y
		// as up.
		float wayCounterX = 0,wayCounterY = 0,wayCounterZ = 0,wayCounterCX = 0,wayCounterCY = 0,wayCounterCZ = 0;
		if(this.tunnel1)
		{
			wayCounterX = this.theWay[this.wayCounter][0];
			wayCounterY = this.theWay[this.wayCounter][1];
			wayCounterZ = this.theWay[this.wayCounter][2];

			wayCounterCX = this.theWay[this.wayCounterC][0];
			wayCounterCY = this.theWay[this.wayCounterC][1];
			wayCounterCZ = this.theWay[this.wayCounterC][2];
		}
		else
		{
			wayCounterX = this.theWay2[this.wayCounter][0];
			wayCounterY = this.theWay2[this.wayCounter][1];
			wayCounterZ = this.theWay2[this.wayCounter][2];

			wayCounterCX = this.theWay2[this.wayCounterC][0];
			wayCounterCY = this.theWay2[this.wayCounterC][1];
			wayCounterCZ = this.theWay2[this.wayCounterC][2];
		}
		this.drawCounter++;

		Matrix.setLookAtM(mViewMatrix, 0, wayCounterX, wayCounterY, wayCounterZ,
				wayCounterCX, wayCounterCY, wayCounterCZ, 0, 1, 0);

		// Fog ramps apply only without music, because the colour program has no fog. They thicken
		// just before the end-of-path jump and clear after it.
		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
			if (this.wayCounter > this.fogendIncreasing-this.fogLength
					&& this.wayCounter <= this.fogendIncreasing) {
				setIncreasingFog();
			}
			if (this.drawCounter > 500
					&& (this.wayCounter >= this.total / 2 && this.wayCounter < this.fogendDecreasing)) {
				setDecreasingFog();
			}
		}
		// Both counters advance by the speed. Near either end of the path they jump by total / 2.
		// For example, 21981 + 12000 = 33981, and 33981 % 22000 = 11981. At start-up, 0 + 1 = 1 is
		// below 10, so the camera starts at 12001.
		this.wayCounter += this.absoluteSpeed;
		this.wayCounterC+= this.absoluteSpeed;
		if (this.wayCounter > this.wayLength - 20 || this.wayCounter < 10) {
			this.wayCounter += this.total / 2;
			this.wayCounterC += this.total / 2;
		}
		this.wayCounter %= this.wayLength;
		this.wayCounterC %= this.wayLength;
		// The jump lands below total / 2, so the tunnels swap right after it, while the fog is
		// near its peak. Later, passing total / 2 again rebuilds the tunnel that is now hidden.
		if (this.tunnelChange1 && this.wayCounter < this.total / 2 && this.drawCounter > 500) {
			this.tunnel1 = !this.tunnel1;

			this.tunnelChange1 = false;
			this.tunnelChange2 = true;
		}

		if (this.tunnelChange2 && this.wayCounter > this.total / 2) {
			if (this.tunnel1)
				this.vertexBufferLT2 = makeRandomTunnel2();
			else
				this.vertexBufferLT1 = makeRandomTunnel1();

			this.tunnelChange2 = false;
			this.tunnelChange1 = true;

		}
		// Uniform and attribute locations are looked up again every frame for both programs before
		// draw uses them.
		this.mMVPMatrixHandle = GLES20.glGetUniformLocation(this.fogProgram, "u_MVPMatrix");
		this.mPositionHandler = GLES20.glGetAttribLocation(this.fogProgram, "a_Position");
		this.mFogColorHandler = GLES20.glGetUniformLocation(this.fogProgram, "u_Fog_Color");
		this.mDensityUniformHandler = GLES20.glGetUniformLocation(this.fogProgram, "u_Density");

		final int mtexture = GLES20.glGetUniformLocation(this.fogProgram, "u_Texture");

		this.mTextureCoordinateHandler = GLES20.glGetAttribLocation(this.fogProgram,
				"a_TexCoordinates");
		this.mAlphaValueHandler = GLES20.glGetUniformLocation(this.fogProgram, "alpha_value");
		final int mtexture2 = GLES20.glGetUniformLocation(this.fogProgram, "u_Texture2");

		// Unit 0 gets chooserTexture1 and unit 1 gets chooserTexture2, matching u_Texture and
		// u_Texture2 in both programs.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		if(textureHandler != null)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[this.chooserTexture1]);

		GLES20.glUniform1i(mtexture, 0);
		// Set the active texture unit to texture unit 1.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

		// Bind the texture to this unit.
		if(textureHandler != null)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[this.chooserTexture2]);

		GLES20.glUniform1i(mtexture2, 1);

		this.mMVPMatrixHandle2 = GLES20.glGetUniformLocation(this.colorProgram, "u_MVPMatrix");
		this.mPositionHandler2 = GLES20.glGetAttribLocation(this.colorProgram, "a_Position");
		final int mtexture3 = GLES20.glGetUniformLocation(this.colorProgram, "u_Texture");
		this.mColorHandler = GLES20.glGetAttribLocation(this.colorProgram, "a_Color");

		this.mTextureCoordinateHandler2 = GLES20.glGetAttribLocation(this.colorProgram,
				"a_TexCoordinates");
		this.mAlphaValueHandler2 = GLES20.glGetUniformLocation(this.colorProgram, "alpha_value");
		final int mtexture4 = GLES20.glGetUniformLocation(this.colorProgram, "u_Texture2");


		// Bind the texture to this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// If the textures are not loaded yet, they are loaded here, so textureHandler is non-null
		// when unit 1 is bound below.
		if(textureHandler != null)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[this.chooserTexture1]);
		else
			loadGLTexture();

		// Tell the texture uniform sampler to use this texture in the shader by binding
		// to texture unit 0.
		GLES20.glUniform1i(mtexture3, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[this.chooserTexture2]);
		// Tell the texture uniform sampler to use this texture in the shader by binding
		// to texture unit 1.
		GLES20.glUniform1i(mtexture4, 1);

		draw();
		this.paintcounter++;
	}

	/**
	 * Clears colour and depth, then times drawGL. It sleeps for the rest of loopDelay, so a frame
	 * takes at least loopDelay ms. For example, with a delay of 20 and a 7 ms draw, it sleeps 13
	 * ms.
	 */
	@Override
	public void drawVisual() {

		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		this.loopStartTime = System.currentTimeMillis();
		drawGL();
		this.loopEndTime = System.currentTimeMillis();
		this.loopTime = (int)(this.loopEndTime - this.loopStartTime);
		if(this.loopTime < loopDelay){
			try {
				Thread.sleep((long)(loopDelay-this.loopTime));
			} catch (InterruptedException e) {
				// If the sleep is interrupted, the stack trace is printed and the main menu
				// activity is started.
				e.printStackTrace();
				this.context.startActivity(new Intent(((Activity) this.context).getBaseContext(), MainMenuActivity.class));

			}
		}
	}

	/**
	 * Shortens the frame delay by loopDelayDec with truncation; for example, 20 becomes 16 and 4
	 * becomes 3. A delay of 1 becomes 0 and then stays 0. Speed rises by one per call up to 20.
	 */
	@Override
	public void increaseSpeed() {

		loopDelay = (long) (loopDelay * loopDelayDec);
		if (this.absoluteSpeed < 20) {
			this.absoluteSpeed += 1;

		}
	}

	/**
	 * Resets counters and speed, then builds the index buffer, the first tunnel, the shared texel
	 * buffers, the colour buffer and the initial texture picks. It sets inited at the end.
	 */
	@Override
	public void initialize() {

		// The frame delay starts at 50 ms when casting and 20 ms otherwise.
		if(SettingsHandlerAFX.cast)
			loopDelay = 50;
		else
			loopDelay = 20;
		loopDelayIncr = 1.3f;
		loopDelayDec = 0.8f;
		this.paintcounter = 0;
		this.videoCounter = 0;
		this.absoluteSpeed = 1;
		// Must be set before makeRandomTunnel1 below, because the mesh and constructPath use it.
		this.wayLength = 22000;
		this.rand = new Random(System.currentTimeMillis());
		
		
		this.colorVisualizer = new ColorVisualizerMorphs(this.rand, 120, 7,
				120, true);
		this.colorVisualizer.setTunnelConstant(0.0004f);
		// Indices for the whole mesh. Both tunnels reuse them, because both use the same total and
		// 20-row layout.
		this.indices = TheLibrary.createIndicesTunnel(this.total, 20);

		final ByteBuffer byteBuf = ByteBuffer.allocateDirect(this.indices.length * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		this.indiceBuffer = byteBuf.asShortBuffer();
		this.indiceBuffer.put(this.indices);
		this.indiceBuffer.position(0);

		this.vertexBufferLT1 = makeRandomTunnel1();

		// Texel arrays and buffers are created only if null. They come from the first tunnel and
		// are kept across later initialize calls.
		if(this.texelsDetailes == null)
			this.texelsDetailes = this.tunnelShape.ccreateTexels20RowsWith3();
		if(this.texelsSmooth == null)
			this.texelsSmooth = this.tunnelShape.ccreateTexelsSmoothest();
		if(this.texBufferDetailed == null)
			this.texBufferDetailed = createTexBuffer(this.texelsDetailes);
		if(this.texBufferSmooth == null)
			this.texBufferSmooth = createTexBuffer(this.texelsSmooth);

		// Four floats (RGBA) per vertex, starting as zeros, matching the 4-component a_Color
		// pointer in draw.
		this.colors1 = new float[this.total*4];
		final ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(this.colors1.length * 4);
		byteBuf3.order(ByteOrder.nativeOrder());
		this.colorBuffer = byteBuf3.asFloatBuffer();
		this.colorBuffer.put(this.colors1);
		this.colorBuffer.position(0);

		final ByteBuffer byteBuf4 = ByteBuffer.allocateDirect(this.fogColor.length * 4);
		byteBuf4.order(ByteOrder.nativeOrder());
		this.fogColorsBuffer = byteBuf4.asFloatBuffer();

		// Passing 100 lets the first pick be any texture.
		this.chooserTexture1 = getChooserTexture(100);	
		// On the first start, unit 1 shows texture 11 and the flag is stored as false, so later
		// starts pick randomly.
		if(SettingsHandlerAFX.firstStart){
			this.chooserTexture2 = 11;
			if(this.context != null){
				SharedPreferences.Editor editor = settingsreal.edit();
				editor.putBoolean("firwqs", false);
				editor.apply();
			}
		}
		else this.chooserTexture2 = getChooserTexture(100);

		inited = true;
	}
	/**
	 * Updates the viewport and aspect ratio, then rebuilds the projection with the same near and
	 * far planes as changePerspective.
	 */
	@Override
	public void surfaceChanged(final int width, final int height) {

		// Adjust the viewport based on geometry changes,

		GLES20.glViewport(0, 0, width, height);

		ratio = (float) width / height;

		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 10000);
	}

	/**
	 * GL objects belong to the current context, so programs and textures are created here when the
	 * surface is created.
	 */
	@Override
	public void surfaceCreated() {

		// A fairly standard set of Open GL ES surface initialization procedures.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Face culling is off so the mesh is drawn whichever way its triangles face, with the
		// camera inside the tunnel.
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// The programs must exist before drawGL looks up their locations, and the textures are
		// loaded right after them.
		setUpTunnle();
		loadGLTexture();

	}
}
