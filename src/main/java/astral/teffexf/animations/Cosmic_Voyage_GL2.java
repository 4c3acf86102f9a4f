/*
 * Renders a music-reactive flight through a star field with OpenGL ES 2.0. Textured nebula meshes
 * and rotating background spheres are drawn with one shader program; a point-sprite star cloud is
 * then drawn with another, first as a core pass and then as a larger halo pass. surfaceCreated
 * must run first, to compile both programs, look up their handles and load the textures.
 * initialize must also run before drawGL: it builds all geometry and derives every distance from
 * sphereSize, the radius read back from the background sphere. Each drawGL frame picks a color
 * source (a silent color drift, the music player's FFT bytes or a microphone FFT), draws nebulae
 * and backgrounds, moves the camera through move, and draws the stars. The camera cycles through
 * 43 scripted legs chosen from the shared movecount setting, and the nebula positions that
 * drawNebs records feed back into those legs as zoom targets.
 */
package astral.teffexf.animations;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.WindowManager;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.activities.MicActivity;
import astral.teffexf.fft.RealDoubleFFT;
import astral.teffexf.graphics.DiffShape;
import astral.teffexf.graphics.ShapeCreaterCosmos;
import astral.teffexf.graphics.SphereSmooth;
import astral.teffexf.music_visualization.ColorVisualizerCosmos;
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

public class Cosmic_Voyage_GL2 extends GL2VisualAlien {

	/**
	 * Spacing between cluster centres, set in initialize to 0.7646·sphereSize·0.7 (about 0.535 of
	 * sphereSize); initShapes lays out the cluster grid in steps of it.
	 */
	private float clusterDistance;
	/**
	 * Camera and nebula distances, recomputed in initialize from sphereSize. The nebx/neby/nebz
	 * triples 2 to 4 are instead written by drawNebs every frame with the centres of nebulae 6, 9
	 * and 10, and they stay 0 until the first frame has drawn them.
	 */
	private float sphereSize, moveSize, viewerDistanceToCentre, adjust4ClustersInZ,
			nebSize, nebz2, neby2, nebx2, nebz3, neby3, nebx3, nebZ,
			nebz4, neby4, nebx4, nebDistance;
	/**
	 * Depth offsets added to a nebula's z so that the camera stops in front of it rather than
	 * inside it: about 0.297 and 0.367 of sphereSize.
	 */
	private float inFrontOfNeb, inFrontOfNeb2;
	private float[] oneArray;
	/**
	 * RGB triples that the changeColorsNoMusic methods walk up and down on each silent frame; they
	 * are allocated in initialize, so those methods must not run before it.
	 */
	private float[] mid, lightTreble, lightBass, deepBass;

	/**
	 * Share of the sphere radius used when computing the fade-in and fade-out camera depths in
	 * chooseNextMove and chooseSecondValues.
	 */
	private final float clearPartOfSphere = 0.7f;
	private final int numberNebsHalf = 2;
	/**
	 * Camera state: cx/cy/cz is the current interpolated eye, cx1/cy1/cz1 the target of the
	 * running leg, and cx2/cy2/cz2 the start of that leg (the previous target); cx2 to cz2 begin
	 * at 0, so the very first leg starts at the origin.
	 */
	private float cx, cy, cz, cx1, cy1, cz1, cx2, cy2, cz2;
	private float aFrameIncr; // How fast to change the position each frame
	/**
	 * Multiplier folded into aFrameIncr by drawGL: nebspeed (8) while the current leg is a nebula
	 * zoom, otherwise 1; it is recomputed at the end of chooseNextMove.
	 */
	private float legSpeedFactor = 1f;
	/**
	 * Static, so chooseSecondValues runs once after the class is loaded, for whichever instance
	 * first reaches chooseNextMove, not once per instance.
	 */
	private static boolean first = true;
	/**
	 * Sixteen-entry tables filled in initShapes; index i of shapeChoosers, colorCore, musicColor
	 * and noMusicColor belongs to cluster i, and the nebRand arrays to nebula i.
	 */
	private int[] shapeChoosers, nebChooser, nebRandX, nebRandY, nebRandZ,
			noMusicColor, musicColor, colorCore;
	/**
	 * Spin angle in degrees of some background layers, raised by 0.015 per frame in drawGL unless
	 * casting; mangle drives the other layers the opposite way at 0.056 per frame.
	 */
	private float angle1;

	/**
	 * Static, so the nebula index buffer is shared by all instances and replaced by each makeNeb
	 * call.
	 */
	private static ShortBuffer indiceBufferNeb;
	private ShortBuffer indiceBufferB;

	/**
	 * Interpolation units per camera leg: move reaches the leg's target when frame climbs from 0
	 * to 90.
	 */
	private final float framecount = 90;
	/**
	 * Growth factor applied to loopDelay in decreaseSpeed.
	 */
	private final float loopDelayIncr = 1.2f;
	/**
	 * Shrink factor applied to frameIncr_cv in decreaseSpeed and to loopDelay in increaseSpeed.
	 */
	private final float loopDelayDec = 0.83f;
	/**
	 * Speed-up for legs that zoom to a nebula: chooseNextMove multiplies the frame increment by
	 * it, so such a leg takes one eighth of the frames.
	 */
	private final float nebspeed = 8f;
	/**
	 * Count of completed legs; while it is below 2, move advances frame by a fixed 2 regardless of
	 * the speed setting.
	 */
	private int moves = 0;
	/**
	 * Color count handed to the star painter; drawGL sets 7 for music color 60 and 77 for 71, and
	 * otherwise leaves the last value, which is 0 at the start.
	 */
	private int numberOfColors = 0;
	private final ColorVisualizerCosmos colorVisualizer;
	private final ColorVisualizerMorphs colorVisualizerM;

	/**
	 * Progress through the current leg, from 0 up to framecount.
	 */
	private float frame = 0;
	/**
	 * Alpha values that drawGL and drawBackgrounds recompute every frame from the trance settings;
	 * these initial values hold only until the first frame.
	 */
	private float alpbaCloud = 0.2f;
	private float alphaHalo;
	private float alphaCore = 1.0f;
	private final int rotationSpeed = 40;

	/**
	 * Selects the view direction in drawGL: 0 looks along −z, 1 toward −x−z, and 2 toward +x+y−z.
	 */
	private int look = 0;

	/**
	 * Flat x,y,z array of the star cloud taken from the shared shape creator; length/3 is the
	 * vertex count drawn in each star pass.
	 */
	private float[] positions8;

	/**
	 * Mesh resolution passed to DiffShape, SphereSmooth and the matching TheLibrary index
	 * generators; the vertex and index layouts depend on both values, so vertices2 and kmaxb must
	 * change together.
	 */
	private final int vertices2 = 400;
	private final int kmaxb = 20;

	/**
	 * Static surface height in pixels, at least 1, used by drawGL to scale the point sprites.
	 */
	private static int theheight;
	/**
	 * Display rotation read in surfaceChanged and passed to handleGyroscopeRotation.
	 */
	private int screenOrientation;
	/**
	 * All-white color array (1600 floats, 400 RGBA entries) used for the nebulae in screenshot
	 * mode.
	 */
	private float[] colors1;

	private float mangle;

	/**
	 * Centres of the 16 star clusters, filled by initShapes; chooseNextMove reads indices 0 to 7.
	 */
	private float[][] positionsForEachCluster;

	/**
	 * Static flag: when set, the next drawGL rebuilds all geometry through initialize and then
	 * clears it.
	 */
	static boolean worldChange;

	private final Context context;
	/**
	 * Uniform and attribute locations in the point-sprite program, looked up in surfaceCreated.
	 */
	private int mPointSizeHandler, mColorHandler, mMVPMatrixHandle2, heightOfNearPlaneHandler;
	private FloatBuffer vertexBufferNeb1;
	/**
	 * Locations in the texture program (t prefix), plus the point program's position attribute.
	 */
	private int tColorHandler, tAlphaHandler, mPositionHandlerReal, tPositionHandlerReal;
	private int tMVPMatrixHandle, mSamplerLoc;
	private int tTextureCoordinateHandler;
	/**
	 * Program handles; setUpShaders sets a handle to 0 when its program fails to link.
	 */
	private int mProgramPointSprites;
	private int mProgramTextures;
	/**
	 * Static texture-coordinate buffer for the nebula mesh, shared across instances like
	 * indiceBufferNeb.
	 */
	private static FloatBuffer textureBufferNeb;
	/**
	 * Per-vertex RGBA colors (1600 floats) written by the morph visualizer and copied into
	 * colorBuffer; it has the same length as colorBuffer, so the whole array fits in one put.
	 */
	private float[] morphedColors;

	/**
	 * Star point size copied from particleSize_cv each frame; the core pass draws at 2.33 times
	 * this value and the halo at 4.66 times.
	 */
	private float baseStarSize;

	/**
	 * Background sphere vertices: BS uses radius worldsize and the plain texture layout; BS2 uses
	 * worldsize+10 and the detailed layout.
	 */
	private FloatBuffer vertexBufferBS;
	private FloatBuffer vertexBufferBS2;

	private FloatBuffer vertexBufferLT8;
	private short[] indicesb;
	private FloatBuffer textureBufferB;
	private short[] indicesNeb;
	/**
	 * Per-vertex color attribute for the texture program, 4 floats per vertex; drawGL refills it
	 * from position 0.
	 */
	private FloatBuffer colorBuffer;
	/**
	 * Seeded from the clock, so each instance gets different cluster colors, nebula offsets and
	 * start leg.
	 */
	private final Random rand;

	/**
	 * Sets the timing and field-of-view defaults, builds both color visualizers on the shared
	 * Random, allocates FFT buffers of blockSize and fetches the audio service when a context is
	 * given; all GL work waits for surfaceCreated and initialize.
	 */
	public Cosmic_Voyage_GL2(Context context) {
		this.context = context;
		loopDelay = 60;
		perspective = 35f;
		upperPerspectiveLimit = 180;
		lowerPerspectiveLimit = 2.0f;
		rand = new Random(System.currentTimeMillis());
		colorVisualizer = new ColorVisualizerCosmos(rand, 160, 25);
		colorVisualizerM = new ColorVisualizerMorphs(rand, 170, 65, 56,
				true);
		colorVisualizerM.setColorChangeHowOften(22);
		colorVisualizerM.setStaticColor(0);

		// The FFT transformer and sample buffers are allocated up front, so the microphone branch
		// in drawGL finds them non-null.
		if (true || MainMenuActivity.adMic) {
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
		}

		if (context != null) {
			audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

	}

	/**
	 * Stays null when the constructor got no context; drawGL then treats the music player as
	 * inactive.
	 */
	private AudioManager audiomanager = null;
	
	/**
	 * Base step of the silent color drift; each changeColorsNoMusic call moves a channel by its
	 * own factor times this value.
	 */
	private final float colIncr1 = 0.018f;
	private boolean dirR1 = true, dirG1 = false, dirB1 = true;
	/**
	 * Walks each deepBass channel up or down by its own step. A channel reverses when the next
	 * step would leave 0..1, and the call that reverses leaves its value unchanged. Example: dR
	 * 0.5 gives a step of 0.009, so deepBass[0] climbs from 0.5 until it is at least 0.991, then
	 * falls until it is at most 0.009. The direction flags are fields, so the walk continues
	 * across frames, and a value that starts inside 0..1 never leaves it.
	 */
	private void changeColorsNoMusicDB(float dR, float dG, float dB){
		float dR1 =dR*colIncr1;
		float dG1 =dG*colIncr1;
		float dB1 =dB*colIncr1;
		// Adds only while the result stays below 1; otherwise it switches to falling and does not
		// move on this call.
		if(dirR1){
			if(deepBass[0]<1f-dR1)deepBass[0] += dR1;
			else dirR1 =false;
		}
		else{
			if(deepBass[0]>dR1)deepBass[0] -= dR1;
			else dirR1 =true;
		}
		if(dirG1){
			if(deepBass[1]<1f-dG1)deepBass[1] += dG1;
			else dirG1 =false;
		}
		else{
			if(deepBass[1]>dG1)deepBass[1] -= dG1;
			else dirG1 =true;
		}
		if(dirB1){
			if(deepBass[2]<1f-dB1)deepBass[2] += dB1;
			else dirB1 =false;
		}
		else{
			if(deepBass[2]>dB1)deepBass[2] -= dB1;
			else dirB1 =true;
		}
	}
	private boolean dirR2 = true, dirG2 = false, dirB2 = true;
	/**
	 * Applies the same bounded up-and-down walk as changeColorsNoMusicDB to lightBass, with its
	 * own direction flags.
	 */
	private void changeColorsNoMusicLB(float dR, float dG, float dB){
		float dR1 =dR*colIncr1;
		float dG1 =dG*colIncr1;
		float dB1 =dB*colIncr1;
		if(dirR2){
			if(lightBass[0]<1f-dR1)lightBass[0] += dR1;
			else dirR2 =false;
		}
		else{
			if(lightBass[0]>dR1)lightBass[0] -= dR1;
			else dirR2 =true;
		}
		if(dirG2){
			if(lightBass[1]<1f-dG1)lightBass[1] += dG1;
			else dirG2 =false;
		}
		else{
			if(lightBass[1]>dG1)lightBass[1] -= dG1;
			else dirG2 =true;
		}
		if(dirB2){
			if(lightBass[2]<1f-dB1)lightBass[2] += dB1;
			else dirB2 =false;
		}
		else{
			if(lightBass[2]>dB1)lightBass[2] -= dB1;
			else dirB2 =true;
		}
	}
	
	private boolean dirR3 = true, dirG3 = false, dirB3 = true;
	/**
	 * Applies the same bounded walk to mid, with the dirR3 to dirB3 flags.
	 */
	private void changeColorsNoMusicM(float dR, float dG, float dB){
		float dR1 =dR*colIncr1;
		float dG1 =dG*colIncr1;
		float dB1 =dB*colIncr1;
		if(dirR3){
			if(mid[0]<1f-dR1)mid[0] += dR1;
			else dirR3 =false;
		}
		else{
			if(mid[0]>dR1)mid[0] -= dR1;
			else dirR3 =true;
		}
		if(dirG3){
			if(mid[1]<1f-dG1)mid[1] += dG1;
			else dirG3 =false;
		}
		else{
			if(mid[1]>dG1)mid[1] -= dG1;
			else dirG3 =true;
		}
		if(dirB3){
			if(mid[2]<1f-dB1)mid[2] += dB1;
			else dirB3 =false;
		}
		else{
			if(mid[2]>dB1)mid[2] -= dB1;
			else dirB3 =true;
		}
	}
	private boolean dirR4 = true, dirG4 = false, dirB4 = true;
	/**
	 * Applies the same bounded walk to lightTreble, with the dirR4 to dirB4 flags.
	 */
	private void changeColorsNoMusicLT(float dR, float dG, float dB){
		float dR1 =dR*colIncr1;
		float dG1 =dG*colIncr1;
		float dB1 =dB*colIncr1;
		if(dirR4){
			if(lightTreble[0]<1f-dR1)lightTreble[0] += dR1;
			else dirR4 =false;
		}
		else{
			if(lightTreble[0]>dR1)lightTreble[0] -= dR1;
			else dirR4 =true;
		}
		if(dirG4){
			if(lightTreble[1]<1f-dG1)lightTreble[1] += dG1;
			else dirG4 =false;
		}
		else{
			if(lightTreble[1]>dG1)lightTreble[1] -= dG1;
			else dirG4 =true;
		}
		if(dirB4){
			if(lightTreble[2]<1f-dB1)lightTreble[2] += dB1;
			else dirB4 =false;
		}
		else{
			if(lightTreble[2]>dB1)lightTreble[2] -= dB1;
			else dirB4 =true;
		}
	}
	
	
	/**
	 * Resets the normalizers of the cosmos visualizer for its equalizer step count, 25 or 5 (any
	 * other count is skipped), and then the morph visualizer's normalizers.
	 */
	@Override
	public void calibrate() {
		if (colorVisualizer.getEqualizerSteps() == 25) {
			colorVisualizer.initnormalizers25();
		} else if (colorVisualizer.getEqualizerSteps() == 5) {
			colorVisualizer.initnormalizers5();
		}
		colorVisualizerM.initnormalizers();
	}

	/**
	 * Rebuilds the projection after the field of view changes, with the same near (3000) and far
	 * (8088000) planes as surfaceChanged, so both paths produce the same kind of projection.
	 */
	@Override
	public void changePerspective() {
		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio,
				(3000), (8088000));
	}

	/**
	 * Binds the star-core texture for cluster i according to core_cv. Setting 0 uses the cluster's
	 * random colorCore, where 0 and 1 map to slot 7; other settings pick one fixed slot. Slot 7 is
	 * bound first, so any colorCore without a case and any core_cv without a branch, such as 7,
	 * end with slot 7 bound.
	 */
	public void chooseCoreTexture(int i) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
		if (SettingsHandlerAFX.core_cv == 0) {
			switch (colorCore[i]) {
			case 0:
			case 1:
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
				break;
			case 2:
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[40]);
				break;
			case 3:
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[42]);
				break;
			case 4:
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[43]);
				break;
			case 5:
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
				break;

			}
		} else if (SettingsHandlerAFX.core_cv == 1) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
		} else if (SettingsHandlerAFX.core_cv == 2) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
		} else if (SettingsHandlerAFX.core_cv == 3) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[40]);
		} else if (SettingsHandlerAFX.core_cv == 4) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[41]);
		} else if (SettingsHandlerAFX.core_cv == 5) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[42]);
		} else if (SettingsHandlerAFX.core_cv == 6) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[43]);
		} else if (SettingsHandlerAFX.core_cv == 8) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
		} else if (SettingsHandlerAFX.core_cv == 9) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[46]);
		}
	}

	/**
	 * Slows the camera and the frame loop. frameIncr_cv is scaled by 0.83, but a value of 0 would
	 * stay 0, so it is reset to 1 instead. loopDelay grows by 20%, by at least 1, and only while
	 * it is below 100: 60 becomes max(61, 72) = 72, and 3 becomes max(4, 3) = 4 because 3.6
	 * truncates to 3.
	 */
	@Override
	public void decreaseSpeed() {
		if (SettingsHandlerAFX.frameIncr_cv == 0)
			SettingsHandlerAFX.frameIncr_cv = 1f;
		else
			SettingsHandlerAFX.frameIncr_cv *= loopDelayDec;

		// Growth stops once loopDelay reaches 100, but one step from 99 can still reach 118.
		if (loopDelay < 100) {
			loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
		}
	}

	/**
	 * Draws one frame. The order matters: the texture program must be current while drawNebs and
	 * drawBackgrounds upload matrices through fixMatricesReal, and the point program must be
	 * current while prepareStars draws. The point program is left current at the end, so it is the
	 * program that receives the sampler uniform at the top of the next frame.
	 */
	@Override
	protected void drawGL() {
		// Player visualization needs an audio manager reporting active music and the mic setting
		// off; the mic flag depends only on the setting.
		if(audiomanager ==null){
			visualizeMusicPlayersOrRadio = false;
		}
		else{
			visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		}
		visualizeMusicMic = (true || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;
		
		// When the microphone choice has changed, the FFT and the sample buffers are rebuilt at
		// blockSize and the flag is cleared, so this happens once per change.
		if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
			transformer = new RealDoubleFFT(blockSize);
			buffer = new short[blockSize];
			toTransform = new double[blockSize];
			MicActivity.adMicChanged = false;
		}
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// The texture program is not current yet, so this sets s_texture of the point program left
		// current by surfaceCreated or the previous frame to unit 0.
		GLES20.glUniform1i(mSamplerLoc, 0);

		// Nebulae and backgrounds
		GLES20.glUseProgram(mProgramTextures);
		GLES20.glEnableVertexAttribArray(tColorHandler);
		// Colors are read from colorBuffer as 4 floats per vertex (16-byte stride); the music
		// branches below refill that buffer in place.
		GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT,false, 16, colorBuffer);
		GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);
		
			
			// Music colors 60 and 71 select per-cluster palettes in drawStars; any other setting
			// keeps the previous count.
			if(SettingsHandlerAFX.musiccolor_cv == 60 )numberOfColors = 7;
			else if(SettingsHandlerAFX.musiccolor_cv == 71 )numberOfColors = 77;
				// Alpha for the nebula pass; drawBackgrounds sets its own alpha before it draws
				// the spheres.
				GLES20.glUniform1f(tAlphaHandler, 0.58f);
			// With no music, the four palettes drift at different per-channel speeds so that they
			// fall out of step with each other.
			if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
				changeColorsNoMusicDB(0.5f,0.7f, 0.35f);
				changeColorsNoMusicLB(0.7f, 0.35f,0.5f);
				changeColorsNoMusicM(0.35f, 0.5f,0.7f);
				changeColorsNoMusicLT(0.42f, 0.59f,0.48f);
				} else {
					// The player's FFT bytes are processed only when present; otherwise
					// colorBuffer keeps the colors it already holds.
					if(visualizeMusicPlayersOrRadio && VisualizerHandler.mFFTBytes!=null){
						FFTData data = new FFTData(VisualizerHandler.mFFTBytes);
						colorVisualizer.renderBaseMidTreble(data);
						// In screenshot mode the nebulae use the all-white array instead of the
						// morphed music colors.
						if(!MainMenuActivity.screenshot){
							colorVisualizerM.renderOne(data);
							colorVisualizerM.calculateOneColors(56);
							colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds,0.885f);
							// put advances the position by 1600 floats, the full capacity, so the
							// buffer must be rewound before the next put and before GL reads it.
							colorBuffer.put(morphedColors);
							colorBuffer.position(0);
						}
						else{
							colorBuffer.put(colors1);
							colorBuffer.position(0);
						}
					}
					if (visualizeMusicMic && audioRecord != null && buffer !=null &&
							transformer != null) {
						// read may return fewer samples than requested; only those are copied, so
						// entries past bufferReadResult keep the previous frame's values, and a
						// negative result copies nothing.
						bufferReadResult = audioRecord.read(buffer, 0, blockSize);
						for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
							// Maps 16-bit samples to about −1..1; for example, 16384 becomes 0.5.
							toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
						}
						// ft transforms toTransform in place, so the visualizers read the spectrum
						// from the same array.
						transformer.ft(toTransform);
						if(toTransform != null){
							colorVisualizer.micBaseMidTreble(toTransform);
							colorVisualizerM.renderOneMic(toTransform);
							colorVisualizerM.calculateOneColors(56);
							colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds,0.885f);
							colorBuffer.put(morphedColors);
							colorBuffer.position(0);
						}
					}
				}

		drawNebs();
		drawBackgrounds();
		
		GLES20.glDisableVertexAttribArray(tColorHandler);
		GLES20.glDisableVertexAttribArray(tTextureCoordinateHandler);

		GLES20.glUseProgram(mProgramPointSprites);
		// Example: trance 5 gives a halo alpha of 0.085 and a core alpha of 0.5.
		alphaHalo = SettingsHandlerAFX.trance_cv * 0.017f;
		alphaCore = SettingsHandlerAFX.trance_cv * 0.1f;
		// height of the near plane, used to scale the point sprites
		float top = (float)((theheight)/(2*Math.tan( (double)perspective/ 2D *Math.PI/ 180D))); 
		GLES20.glUniform1f(heightOfNearPlaneHandler, top);
		// The leg's speed is computed before move, which advances frame by this value.
		aFrameIncr = SettingsHandlerAFX.frameIncr_cv * legSpeedFactor;
		baseStarSize = SettingsHandlerAFX.particleSize_cv;
		// The rebuild runs before move, so the camera uses the new distances in this same frame.
		if (worldChange) {
			initialize(); // for new Cluster
			worldChange = false;
		}
		// The background spin pauses while casting.
		if (!SettingsHandlerAFX.cast) {
			angle1 += 0.015;
			mangle -= 0.056;
		}
		move();

		// The eye sits at (cx, cy, cz) and the view centre lies 500 units away in the chosen
		// direction; +y is up in every case.
		if (look == 0) {
			Matrix.setLookAtM(mViewMatrix, 0, cx, cy, cz, cx, cy, cz
					- (500), 0f, 1f, 0.0f);
		} else if (look == 1) {
			Matrix.setLookAtM(mViewMatrix, 0, cx, cy, cz, cx
					- (500), cy, cz - (500), 0f, 1f, 0.0f);
		} else if (look == 2) {
			Matrix.setLookAtM(mViewMatrix, 0, cx, cy, cz, cx
					+ (500), cy + (500), cz - (500), 0f, 1f, 0.0f);
		}

		// prepareStars translates by (x, 2y, −y), so y = −0.5·sphereSize places the cloud at (0,
		// −sphereSize, 0.5·sphereSize).
		prepareStars(0, 0, sphereSize * (-0.5f));

	}

	@Override
	public void increaseSpeed() {
		if (SettingsHandlerAFX.frameIncr_cv < 0.7F) {
			SettingsHandlerAFX.frameIncr_cv *= 1.2f;
		}

		loopDelay = (long) (loopDelay * loopDelayDec);
	}

	/**
	 * Rebuilds the scene. The background spheres come first because they set sphereSize, from
	 * which every distance below is derived. initShapes needs clusterDistance and makeNeb needs
	 * nebSize, so these steps cannot be reordered. The method ends by choosing the first camera
	 * target.
	 */
	@Override
	public void initialize() {
		// Random start leg: a draw from 0..420 divided by 10 gives 0..42, the range that move
		// cycles through.
		SettingsHandlerAFX.movecount = RandomLibrary.Intervall(rand, 0, 420) / 10;
			// Both calls pass saveSize true and overwrite textureBufferB, indicesb and
			// indiceBufferB, so sphereSize and the shared texels and indices come from the second,
			// worldsize+10 sphere.
			vertexBufferBS = createSphereBackground(SettingsHandlerAFX.worldsize,
					0, true);
			vertexBufferBS2 = createSphereBackground(SettingsHandlerAFX.worldsize + 10,
					84, true);
		// Example with sphereSize 1000: clusterDistance ≈ 535.2, viewerDistanceToCentre ≈ 16.1,
		// moveSize 350, nebDistance 560 and nebZ −1000.
		clusterDistance = 0.7646f * sphereSize * 0.7f;
		viewerDistanceToCentre = clusterDistance*0.03f;

		moveSize = sphereSize * 0.5f * 0.7f;

		// Neb settings-----------------------------------------------
		nebDistance = 0.8f * sphereSize * 0.7f;
		nebZ = sphereSize * (-1f);
		// Screenshot mode uses larger nebulae: with sphereSize 1000, the sizes are about 4.69 and
		// 3.84.
		if (MainMenuActivity.screenshot) {
			nebSize = (float) (Math.sqrt(sphereSize)*0.212f*0.700f);
		} else {
			nebSize = (float) (Math.sqrt(sphereSize)*0.17350f*0.700f);
		}
		adjust4ClustersInZ = 0;
		// With sphereSize 1000, these offsets are 297.15 and 367.15.
		inFrontOfNeb = 0.4245f * sphereSize * 0.7f;
		inFrontOfNeb2 = sphereSize * 0.5245f * 0.7f;
		
		deepBass = new float[3];
		deepBass[0] = 0.5f;
		deepBass[1] = 0.15f;
		deepBass[1] = 0.75f;
		lightBass = new float[3];
		lightBass[0] = 0.25f;
		lightBass[1] = 0.35f;
		lightBass[1] = 0.45f;
		lightTreble = new float[3];
		lightTreble[0] = 0.25f;
		lightTreble[1] = 0.95f;
		lightTreble[1] = 0.45f;
		mid = new float[3];
		mid[0] = 0.11f;
		mid[1] = 0.5f;
		mid[1] = 0.4f;
		
		// The shape creator is shared through getCreator; the sp9 star vertices are copied into a
		// direct, native-order buffer, as GLES20 attribute pointers require.
		ShapeCreaterCosmos shapeCreater = ShapeCreaterCosmos.getCreator();
		shapeCreater.createShapes(4000);
		positions8 = shapeCreater.sp9.getVertices();
		ByteBuffer vbb2 = ByteBuffer.allocateDirect(positions8.length * 4);
		vbb2.order(ByteOrder.nativeOrder());// Use the device hardware's
											// native byte order
		vertexBufferLT8 = vbb2.asFloatBuffer();
		vertexBufferLT8.put(positions8);
		vertexBufferLT8.position(0);

		initShapes();

		vertexBufferNeb1 = makeNeb();
		// 1600 floats is 400 RGBA colors, the same length as morphedColors; every value is 1, so
		// the nebula textures show unchanged.
		colors1 = new float[1600];
		ByteBuffer vbc1 = ByteBuffer.allocateDirect(colors1.length * 4);
		vbc1.order(ByteOrder.nativeOrder());
		colorBuffer = vbc1.asFloatBuffer();
		for (int i = 0; i < colors1.length; i++) {
			colors1[i] = 1; // all white
		}
		colorBuffer.put(colors1);
		colorBuffer.position(0);
		
		
		oneArray = new float[3];
		oneArray[0] = 1;
		oneArray[1] = 1;
		oneArray[2] = 1;
		// On the very first run, chooseSecondValues overrides this target; see the end of
		// chooseNextMove.
		chooseNextMove();
	}

	/**
	 * Updates the viewport, the projection and the orientation when the surface changes. theheight
	 * is static, so all instances share the last surface height.
	 */
	@Override
	public void surfaceChanged(int width, int height) {
		// We need to know the current width and height.
		if (height == 0) {// Prevent A Divide By Zero By
			height = 1; // Making Height Equal One
		}
		Cosmic_Voyage_GL2.theheight = height;
		ratio = (float) width / height;
		// Redo the Viewport, making it fullscreen.
		GLES20.glViewport(0, 0, width, height);

		Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio,
				(3000), (8088000));

		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		// Read here for later use by handleGyroscopeRotation.
		screenOrientation = windowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * Must run on the GL thread before drawGL: it compiles both programs, looks up the handles by
	 * the names used in the shader sources of setUpShaders, and loads the textures.
	 */
	@Override
	public void surfaceCreated() {
		// Set the background clear color to black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		setUpShaders();
		// Only the point program's sampler is looked up; the texture program's u_Texture keeps the
		// GL default of unit 0.
		mSamplerLoc = GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");
		/* Variables for pointSprites */
		mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
		mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
		mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");	
		mMVPMatrixHandle2 = GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
		heightOfNearPlaneHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");
		
		/* Variables for Textures */
		tTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
		tPositionHandlerReal = GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
		tMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramTextures, "u_MVPMatrix");
		tAlphaHandler = GLES20.glGetUniformLocation(mProgramTextures, "u_Alpha");
		tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
		this.mTextureDataHandler = loadGLTexture();
		

		GLES20.glUseProgram(mProgramPointSprites);
		GLES20.glEnable(GLES20.GL_BLEND);
		
		// Additive blending: each sprite and nebula adds its alpha-weighted color to what is
		// already drawn, so overlaps brighten.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	}

	/**
	 * Generates 55 texture names and, when the first name is nonzero, fills 27 of the slots from
	 * drawables through makeTexture. The slot numbers are the indices used by chooseCoreTexture,
	 * nebChooser, drawBackgrounds and the halo pass, so a new drawable needs a free slot below 55
	 * and matching references. If slot 0 comes back 0, the names are returned with no textures
	 * loaded.
	 */
	private int[] loadGLTexture() {
		textureHandler = new int[55];
		GLES20.glGenTextures(55, textureHandler, 0);
		if (textureHandler[0] != 0) {
			new BitmapFactory.Options().inScaled = false;
			makeTexture(6, R.drawable.starrc, null, context);
			makeTexture(7, R.drawable.star2c, null, context);
			makeTexture(20, R.drawable.n2, null, context);
			makeTexture(21, R.drawable.n20, null, context);
			makeTexture(22, R.drawable.n7, null, context);
			makeTexture(23, R.drawable.helix2, null, context);
			makeTexture(25, R.drawable.ringnebula, null, context);
			makeTexture(26, R.drawable.n14, null, context);
			makeTexture(27, R.drawable.n19, null, context);
			makeTexture(28, R.drawable.n0, null, context);
			makeTexture(29, R.drawable.n6s, null, context);
			makeTexture(31, R.drawable.n18, null, context);
			makeTexture(32, R.drawable.plei2, null, context);
			makeTexture(13, R.drawable.space2red, null, context);
			makeTexture(14, R.drawable.bigsp3, null, context);
			makeTexture(15, R.drawable.space2, null, context);
			makeTexture(40, R.drawable.cc1, null, context);
			makeTexture(41, R.drawable.cc8, null, context);
			makeTexture(42, R.drawable.cc2, null, context);
			makeTexture(43, R.drawable.cc10, null, context);
			makeTexture(45, R.drawable.cc6, null, context);
			makeTexture(46, R.drawable.cc9, null, context);
			makeTexture(50, R.drawable.n11, null, context);
			makeTexture(51, R.drawable.n6, null, context);
			makeTexture(52, R.drawable.n24, null, context);
			makeTexture(53, R.drawable.g16, null, context);
			makeTexture(54, R.drawable.indexs, null, context);
			System.gc();
		}
		return textureHandler;
	}

	/**
	 * Sets the target (cx1, cy1, cz1) and the base speed of the leg numbered by movecount. Cases
	 * 0–3 and 6–7 are corners at the fade-in depth, and 28–31 and 34–35 are corners at the
	 * fade-out depth. Cases 4–5, 26–27 and 32–33 zoom to nebula positions recorded by drawNebs;
	 * 8–25 and 36–39 stop beside cluster centres 0–7; 40–42 sit on the z axis. A movecount outside
	 * 0–42 keeps the previous target.
	 */
	private void chooseNextMove() {
		// With sphereSize 1000, the fade-out depth is 630 and the fade-in depth −350.
		float fadeOutCamera = 90 * sphereSize * 0.01f * clearPartOfSphere;
		float fadeinCamera = -sphereSize * 50 * 0.01f * clearPartOfSphere;
		aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
		switch (SettingsHandlerAFX.movecount) {
		case 0:
			cx1 = moveSize * (-1.9f);
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 1:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 2:
			cx1 = moveSize;
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 3:
			cx1 = moveSize * (-1.9f);
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 4:// zoom to nebula
		case 5:
			// nebx4, neby4 and nebz4 are 0 until drawNebs has run once, so if the first initialize
			// picks this leg it targets (0, 0, inFrontOfNeb).
			cx1 = nebx4;
			cy1 = neby4;
			cz1 = nebz4 + inFrontOfNeb;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 6:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 7:
			cx1 = moveSize * (-1.9f);
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 8:
			cx1 = positionsForEachCluster[3][0];
			cy1 = positionsForEachCluster[3][1];
			cz1 = positionsForEachCluster[3][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 9:
			cx1 = positionsForEachCluster[2][0];
			cy1 = positionsForEachCluster[2][1];
			cz1 = positionsForEachCluster[2][2] - viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 10:
			cx1 = positionsForEachCluster[7][0];
			cy1 = positionsForEachCluster[7][1];
			cz1 = positionsForEachCluster[7][2] - viewerDistanceToCentre;
			break;
		case 11:
			cx1 = positionsForEachCluster[6][0];
			cy1 = positionsForEachCluster[6][1];
			cz1 = positionsForEachCluster[6][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 12:
			cx1 = positionsForEachCluster[4][0];
			cy1 = positionsForEachCluster[4][1] - viewerDistanceToCentre * 0.2f;
			cz1 = positionsForEachCluster[4][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 13:
			cx1 = positionsForEachCluster[5][0];
			cy1 = positionsForEachCluster[5][1];
			cz1 = positionsForEachCluster[5][2] + viewerDistanceToCentre*-0.2f;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 14:
			cx1 = positionsForEachCluster[1][0];
			cy1 = positionsForEachCluster[1][1];
			cz1 = positionsForEachCluster[1][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 15:
			cx1 = positionsForEachCluster[0][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] - (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 16:
			cx1 = positionsForEachCluster[7][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[7][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[7][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 17:// wide
			cx1 = positionsForEachCluster[3][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[3][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[3][2] + (viewerDistanceToCentre*3);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 18:
			cx1 = positionsForEachCluster[4][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[4][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[4][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 19:// far left
			cx1 = positionsForEachCluster[0][0] - (viewerDistanceToCentre*3);
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 20:
			cx1 = positionsForEachCluster[6][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[6][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[6][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 21:// far left
			cx1 = positionsForEachCluster[2][0] - (viewerDistanceToCentre*3);
			cy1 = positionsForEachCluster[2][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[2][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 22:
			cx1 = positionsForEachCluster[4][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[4][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[4][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 23:// far left
			cx1 = positionsForEachCluster[2][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[2][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[2][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 24:// far left
			cx1 = positionsForEachCluster[6][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[6][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[6][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 25:// far left
			cx1 = positionsForEachCluster[0][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 26:// zoom to nebula
		case 27:
			cx1 = nebx3;
			cy1 = neby3;
			cz1 = nebz3 + inFrontOfNeb2;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 28:
			cx1 = -moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 29:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 30:
			cx1 = moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 31:
			cx1 = -moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 32:// zoom to nebula
		case 33:
			cx1 = nebx2;
			cy1 = neby2;
			cz1 = nebz2 + inFrontOfNeb2;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 34:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 35:
			cx1 = -moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 36:
			look = 0;
			cx1 = positionsForEachCluster[0][0] + viewerDistanceToCentre * 4;
			cy1 = positionsForEachCluster[0][1];
			cz1 = positionsForEachCluster[0][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 37:
			cx1 = positionsForEachCluster[4][0] + viewerDistanceToCentre * 2;
			cy1 = positionsForEachCluster[4][1];
			cz1 = positionsForEachCluster[4][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 38:
			cx1 = positionsForEachCluster[6][0];
			cy1 = positionsForEachCluster[6][1];
			cz1 = positionsForEachCluster[6][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 39:
			cx1 = positionsForEachCluster[2][0] + viewerDistanceToCentre * 4;
			cy1 = positionsForEachCluster[2][1];
			cz1 = positionsForEachCluster[2][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 40:// far
			look = 0;
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*4;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 41:
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*14;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 42:
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*29;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;

		}// switch

		// movecount only advances after move calls this method, so the leg after initialize
		// targets the same case again. On the very first call, chooseSecondValues replaces this
		// target, so the first leg heads somewhere else. After a later initialize, the second leg
		// repeats the first target and the camera holds still for one leg.
		if (first) {
			chooseSecondValues();
		}
		// Nebula legs multiply the speed by nebspeed, so any difference marks them; with
		// frameIncr_cv at 0 the product equals the setting and the factor stays 1.
		legSpeedFactor = (aFrameIncr != SettingsHandlerAFX.frameIncr_cv) ? nebspeed : 1f;
	}// end chooseNextMove

	/**
	 * Alternative table used only for the first leg; it also clears first. Its case k mostly
	 * repeats chooseNextMove's case k−1, and case 0 repeats 42. Its fade-in depth is
	 * +0.007·sphereSize rather than −0.35·sphereSize. It does not touch cx2 or legSpeedFactor; the
	 * caller recomputes legSpeedFactor afterwards.
	 */
	private void chooseSecondValues() {
		first = false;
		float fadeOutCamera = 90 * sphereSize * 0.01f * clearPartOfSphere;
		float fadeinCamera = sphereSize * 1 * 0.01f * clearPartOfSphere;
		switch (SettingsHandlerAFX.movecount) {
		case 0:// far
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*29;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 1:
			cx1 = moveSize * (-1.9f);
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 2:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 3:
			cx1 = moveSize;
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 4:
			cx1 = moveSize * (-1.9f);
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 5:// zoom to nebula
		case 6:
			cx1 = nebx4;
			cy1 = neby4;
			cz1 = nebz4 + inFrontOfNeb;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 7:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 8:
			cx1 = moveSize * (-1.9f);
			cy1 = -moveSize;
			cz1 = fadeinCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 9:
			cx1 = positionsForEachCluster[3][0];
			cy1 = positionsForEachCluster[3][1];
			cz1 = positionsForEachCluster[3][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 10:
			cx1 = positionsForEachCluster[2][0];
			cy1 = positionsForEachCluster[2][1];
			cz1 = positionsForEachCluster[2][2] - viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 11:
			cx1 = positionsForEachCluster[7][0];
			cy1 = positionsForEachCluster[7][1];
			cz1 = positionsForEachCluster[7][2] - viewerDistanceToCentre;
			break;
		case 12:
			cx1 = positionsForEachCluster[6][0];
			cy1 = positionsForEachCluster[6][1];
			cz1 = positionsForEachCluster[6][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 13:
			cx1 = positionsForEachCluster[4][0];
			cy1 = positionsForEachCluster[4][1] - viewerDistanceToCentre * 0.2f;
			cz1 = positionsForEachCluster[4][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 14:
			cx1 = positionsForEachCluster[5][0];
			cy1 = positionsForEachCluster[5][1];
			cz1 = positionsForEachCluster[5][2] + viewerDistanceToCentre*-0.2f;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 15:
			cx1 = positionsForEachCluster[1][0];
			cy1 = positionsForEachCluster[1][1];
			cz1 = positionsForEachCluster[1][2] + viewerDistanceToCentre;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 16:
			cx1 = positionsForEachCluster[0][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] - (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 17:
			cx1 = positionsForEachCluster[7][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[7][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[7][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 18:// wide
			cx1 = positionsForEachCluster[3][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[3][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[3][2] + (viewerDistanceToCentre*3);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 19:
			cx1 = positionsForEachCluster[4][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[4][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[4][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 20:// far left
			cx1 = positionsForEachCluster[0][0] - (viewerDistanceToCentre*3);
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 21:
			cx1 = positionsForEachCluster[6][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[6][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[6][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 22:// far left
			cx1 = positionsForEachCluster[2][0] - (viewerDistanceToCentre*3);
			cy1 = positionsForEachCluster[2][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[2][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 23:
			cx1 = positionsForEachCluster[4][0] + adjust4ClustersInZ;
			cy1 = positionsForEachCluster[4][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[4][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 24:// far left
			cx1 = positionsForEachCluster[2][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[2][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[2][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 25:// far left
			cx1 = positionsForEachCluster[6][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[6][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[6][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 26:// far left
			cx1 = positionsForEachCluster[0][0] - (viewerDistanceToCentre*5);
			cy1 = positionsForEachCluster[0][1] + adjust4ClustersInZ;
			cz1 = positionsForEachCluster[0][2] + (viewerDistanceToCentre);
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 27:// zoom to nebula
		case 28:
			cx1 = nebx3;
			cy1 = neby3;
			cz1 = nebz3 + inFrontOfNeb2;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 29:
			cx1 = -moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 30:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 31:
			cx1 = moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 32:
			cx1 = -moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 33:// zoom to nebula
		case 34:
			cx1 = nebx2;
			cy1 = neby2;
			cz1 = nebz2 + inFrontOfNeb2;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv*nebspeed;
			break;
		case 35:
			cx1 = moveSize;
			cy1 = moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 36:
			cx1 = -moveSize;
			cy1 = -moveSize;
			cz1 = fadeOutCamera;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 37:
			look = 0;
			cx1 = positionsForEachCluster[0][0] + viewerDistanceToCentre * 4;
			cy1 = positionsForEachCluster[0][1];
			cz1 = positionsForEachCluster[0][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 38:
			cx1 = positionsForEachCluster[4][0] + viewerDistanceToCentre * 2;
			cy1 = positionsForEachCluster[4][1];
			cz1 = positionsForEachCluster[4][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 39:
			cx1 = positionsForEachCluster[6][0];
			cy1 = positionsForEachCluster[6][1];
			cz1 = positionsForEachCluster[6][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 40:
			cx1 = positionsForEachCluster[2][0] + viewerDistanceToCentre * 4;
			cy1 = positionsForEachCluster[2][1];
			cz1 = positionsForEachCluster[2][2];
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 41:
			look = 0;
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*4;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;
		case 42:
			cx1 = 0.0f;
			cy1 = 0.0f;
			cz1 = viewerDistanceToCentre*14;
			aFrameIncr = SettingsHandlerAFX.frameIncr_cv;
			break;

		}// switch
	}// end chooseSecondValues

	/**
	 * Draws background spheres according to background_cv. Value 0 draws the first three layers,
	 * 1–3 one of them each, and 4–6 two of them each; 8, 9, 11 and 12 draw one other layer each,
	 * and any other value draws none. Every layer uses textureBufferB and indiceBufferB from the
	 * last createSphereBackground call, plus the alpha set here.
	 */
	private void drawBackgrounds() {
		// Example: btrance 10 gives a cloud alpha of about 0.567.
		alpbaCloud = SettingsHandlerAFX.btrance_cv * 0.05667f;
		GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2,
				GLES20.GL_FLOAT, false, 8, textureBufferB);
		GLES20.glUniform1f(tAlphaHandler, alpbaCloud);
		
		if(SettingsHandlerAFX.background_cv == 0 || SettingsHandlerAFX.background_cv == 1 || SettingsHandlerAFX.background_cv == 4
				|| SettingsHandlerAFX.background_cv == 5){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[13]);//space2red
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS2);
			// Each layer starts again from identity, so rotations do not carry over between
			// layers; the gyroscope call comes before the tilt and the spin.
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			// Tilt by 103° about the axis (1, 0, 1), then spin by mangle about y; other layers
			// spin by angle1, so the layers turn at different rates and in opposite directions.
			Matrix.rotateM(mModelMatrix, 0, 103, 1.0f, 0.0f, 1f);
			Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		
		
		if(SettingsHandlerAFX.background_cv == 0 || SettingsHandlerAFX.background_cv == 2 || SettingsHandlerAFX.background_cv == 4
				|| SettingsHandlerAFX.background_cv == 6){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);//bigsp3
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, angle1, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		
		if(SettingsHandlerAFX.background_cv == 0 || SettingsHandlerAFX.background_cv == 3 || SettingsHandlerAFX.background_cv == 5
				|| SettingsHandlerAFX.background_cv == 6){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);//space2
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);	
		}
		
		if(SettingsHandlerAFX.background_cv == 8){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[13]);//space2red
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, angle1, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);	
		}
		
		if(SettingsHandlerAFX.background_cv == 9){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[53]);//g16
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 103, 1.0f, 0.0f, 1f);
			Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		
		if(SettingsHandlerAFX.background_cv == 11){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);//bigsp3
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
			// This layer has no spin, so it moves only with the gyroscope rotation.
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);	
		}
		
		if(SettingsHandlerAFX.background_cv == 12){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[13]);//space2red
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}
			Matrix.translateM(mModelMatrix, 0, 0, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, 103, 1.0f, 0.0f, 1f);
			Matrix.rotateM(mModelMatrix, 0, mangle, 0.0f, 1f, 0.0f);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		
	}

	/**
	 * Draws 16 copies of one nebula mesh on a 4×4 grid in x and y, spaced nebDistance apart from
	 * −2·nebDistance, each shifted by its random offsets and textured from nebChooser. nebCount
	 * equals 4·column + row, so before offsets nebula 6 sits at (−nebDistance, 0), 9 at (0,
	 * −nebDistance) and 10 at (0, 0). Each mesh is placed 50000 units deeper than nebZ plus its
	 * offset.
	 */
	private void drawNebs() {
		GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2,
				GLES20.GL_FLOAT, false, 8, textureBufferNeb);
		GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferNeb1);
		float x1;
		float y1;
		float z1;
		int nebCount = 0;
		for (float posX = 2 * (-nebDistance); posX < 2 * nebDistance; posX += nebDistance) {
			for (float posY = 2 * (-nebDistance); posY < 2 * nebDistance; posY += nebDistance) {
				x1 = (posX + nebRandX[nebCount]);
				y1 = (posY + nebRandY[nebCount]);
				z1 = nebZ + (nebRandZ[nebCount])+ (-50000f);

				Matrix.setIdentityM(mModelMatrix, 0);
				if (GLActivity.enableGyroscope) {handleGyroscopeRotation(40, screenOrientation);}

				Matrix.translateM(mModelMatrix, 0, x1, y1, z1);
				chooseNebTexture(nebCount);
				fixMatricesReal();
				// Only the first 95% of the indices are drawn, in integer arithmetic: for example,
				// 1000 indices give 950.
				GLES20.glDrawElements(GLES20.GL_TRIANGLES,indicesNeb.length * 95/ 100, GLES20.GL_UNSIGNED_SHORT,indiceBufferNeb);
				// remember the positions of some nebulae as camera targets
				if (nebCount == 6) {
					nebx2 = x1;
					neby2 = y1;
					// Subtracting −50000 removes the extra depth, so the stored target lies 50000
					// units in front of the drawn mesh. With sphereSize 1000 and a zero offset,
					// the mesh is drawn at z −51000, −1000 is stored, and the camera stops at
					// about −703.
					nebz2 = z1 - (-50000f);
				}
				else if (nebCount == 9) {
					nebx3 = x1;
					neby3 = y1;
					nebz3 =z1 - (-50000f);
				} else if (nebCount == 10) {
					nebx4 = x1;
					neby4 = y1;
					nebz4 = z1 - (-50000f);
				}
				nebCount++;
			}
		}

	}


	/**
	 * Every nebChooser entry names a slot filled in loadGLTexture.
	 */
	private void chooseNebTexture(int i) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[nebChooser[i]]);
	}

	/**
	 * Computes MVP as projection × view × model and uploads it to the texture program's matrix
	 * uniform, so that program must be current; prepareStars repeats the same product for the
	 * point program's uniform.
	 */
	private void fixMatricesReal() {
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);
	}

	/**
	 * Makes two passes over the same point buffer. The core pass uses the cluster texture at 2.33
	 * times the base size with alphaCore; the halo pass uses slot 54 at twice that size with
	 * alphaHalo. With music the visualizer paints from music colors; without music it uses the
	 * cluster's noMusicColor. Only the core pass receives this renderer and true.
	 */
	private void drawStars(int i) {
		int values = getShapeLength(shapeChoosers[i]);
		
		if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
			chooseCoreTexture(i);
		}
		

		GLES20.glUniform1f(mPointSizeHandler, baseStarSize * 2.33f);
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			// Settings 60 and 71 use the cluster's random musicColor together with numberOfColors
			// and true; any other setting is passed on as the color itself.
			if (SettingsHandlerAFX.musiccolor_cv == 60
					|| SettingsHandlerAFX.musiccolor_cv == 71) {
				colorVisualizer.paintStarCluster_Partition(alphaCore, values,
						musicColor[i], numberOfColors, true,
						mColorHandler, this, true,600);
			} else {
				colorVisualizer.paintStarCluster_Partition(alphaCore, values,
						SettingsHandlerAFX.musiccolor_cv, numberOfColors, false,
						mColorHandler, this, true,600);
			}
		} else {
			colorVisualizer.paintNoMusic_GL2(alphaCore, values,
					noMusicColor[i], mColorHandler, 0.2f);
		}
		
		
		// Halo
		 
		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[54]);
		 
			GLES20.glUniform1f(mPointSizeHandler, baseStarSize * 4.66f);

		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			if (SettingsHandlerAFX.musiccolor_cv == 60 || SettingsHandlerAFX.musiccolor_cv == 71) {
				colorVisualizer.paintStarCluster_Partition(alphaHalo, values,
						musicColor[i], numberOfColors, true,
						mColorHandler, null,false,600);
			} else {
				colorVisualizer.paintStarCluster_Partition(alphaHalo, values,
						SettingsHandlerAFX.musiccolor_cv, numberOfColors, false,
						mColorHandler, null,false,600);
			}
		} else {
			colorVisualizer.paintNoMusic_GL2(alphaHalo, values,
					noMusicColor[i], mColorHandler, 0.2f);
		}

	}

	/**
	 * Always returns the single star cloud vertexBufferLT8; its side effect is the rotExtra tilt
	 * on mModelMatrix, so it must be called after setIdentityM.
	 */
	private FloatBuffer chooseBuffer(int v, int i) {
		FloatBuffer buf = vertexBufferLT8;
		rotExtra();
		return buf;
	}// chooseBuffer

	/**
	 * Builds the star model matrix (identity, then tilt, gyroscope and translation by (x, 2y,
	 * −y)), uploads the MVP to the point program and draws. android.opengl.Matrix post-multiplies,
	 * so the translation is applied to the vertices before the tilt. Afterwards the position array
	 * is disabled; drawGL enables it again at the start of the next frame.
	 */
	private void prepareStars(int i, float x, float y) {
		Matrix.setIdentityM(mModelMatrix, 0);

		FloatBuffer tB = chooseBuffer(shapeChoosers[i], i);

		GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT,
				false, 12, tB);

		if (GLActivity.enableGyroscope) {
			handleGyroscopeRotation(40, screenOrientation);
		}
		Matrix.translateM(mModelMatrix, 0, x, 2f * (y), (-y));

		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);

		drawStars(i);

		GLES20.glDisableVertexAttribArray(mPositionHandlerReal);
		GLES20.glDisable(GLES20.GL_TEXTURE_2D);
	}// prepareStars

	/**
	 * Tilts the model about x by 10° per step, from 0° to 50° for settings 0–5; any other value
	 * adds no tilt.
	 */
	private void rotExtra() {
		switch (SettingsHandlerAFX.rotation) {
		case 0:
			Matrix.rotateM(mModelMatrix, 0, 0.0f, 1.0f, 0.0f, 0.0f);
			break;
		case 1:
			Matrix.rotateM(mModelMatrix, 0, 10.0f, 1.0f, 0.0f, 0.0f);
			break;
		case 2:
			Matrix.rotateM(mModelMatrix, 0, 20.0f, 1.0f, 0.0f, 0.0f);
			break;
		case 3:
			Matrix.rotateM(mModelMatrix, 0, 30.0f, 1.0f, 0.0f, 0.0f);
			break;
		case 4:
			Matrix.rotateM(mModelMatrix, 0, 40.0f, 1.0f, 0.0f, 0.0f);
			break;
		case 5:
			Matrix.rotateM(mModelMatrix, 0, 50.0f, 1.0f, 0.0f, 0.0f);
			break;

		}
	}

	/**
	 * Returns the vertex count of the star cloud, three floats per vertex, whatever v is: 12000
	 * floats give 4000 points.
	 */
	private int getShapeLength(int v) {
		return positions8.length / 3;
	}// end getShapeLength

	/**
	 * Sets up the nebula textures and offsets and the cluster positions
	 */
	private void initShapes() {
		// With sphereSize 1000, size is 200, so the nebula offsets fall roughly between −100 and
		// 100.
		int size = (int) (sphereSize * 0.20f);
		shapeChoosers = new int[16];
		nebChooser = new int[16];
		nebRandX = new int[16];
		nebRandY = new int[16];
		nebRandZ = new int[16];
		positionsForEachCluster = new float[16][3];
		colorCore = new int[16];
		musicColor = new int[16];
		noMusicColor = new int[16];

			if(MainMenuActivity.screenshot){
				nebChooser[0] = 25;
				nebChooser[1] = 29;
				nebChooser[2] = 32;
				nebChooser[3] = 26;
				nebChooser[4] = 20;
				nebChooser[5] = 26;
				nebChooser[6] = 27;
				nebChooser[7] = 23;
				nebChooser[8] = 50;
				nebChooser[9] = 31;
				nebChooser[10] = 22;
				nebChooser[11] = 28;
				nebChooser[12] = 27;
				nebChooser[13] = 21;
				nebChooser[14] = 52;
				nebChooser[15] = 51;
			}
			else{
				nebChooser[0] = 25;
				nebChooser[1] = 29;
				nebChooser[2] = 27;
				nebChooser[3] = 26;
				nebChooser[4] = 20;
				nebChooser[5] = 26;
				nebChooser[6] = 32;
				nebChooser[7] = 23;
				nebChooser[8] = 50;
				nebChooser[9] = 31;
				nebChooser[10] = 22;
				nebChooser[11] = 28;
				nebChooser[12] = 27;
				nebChooser[13] = 21;
				nebChooser[14] = 52;
				nebChooser[15] = 51;
			}
		// ---------------------------------------------------
		for (int i = 0; i < nebChooser.length; i++) {
			// 0.5·size minus a draw from 0..size centres each offset on zero.
			nebRandX[i] = (int) (0.5f * size - (RandomLibrary.Intervall(rand,
					0, size)));
			nebRandY[i] = (int) (0.5f * size - (RandomLibrary.Intervall(rand,
					0, size)));
			nebRandZ[i] = (int) (0.5f * size - (RandomLibrary.Intervall(rand,
					0, size)));
		}
		// Grid layout: x and y each take −cd/2 and cd/2, while z runs −1.25cd, −0.75cd, −0.25cd,
		// 0.25cd and 0.75cd in steps of 0.5cd. That makes 20 slots, but the count check keeps the
		// first 16, with z changing fastest; cluster 3 is (−cd/2, −cd/2, 0.25cd) and cluster 15 is
		// (cd/2, cd/2, −1.25cd).
		int count = 0;
		float incredable = 2.5f * clusterDistance;
		float tempo = 0.5f * clusterDistance;
		for (float v1 = -clusterDistance/2; v1 < clusterDistance; v1 += clusterDistance) {
			for (float v2 = -clusterDistance/2; v2 < clusterDistance; v2 += clusterDistance) {
				for (float v3 = -incredable/2; v3 < clusterDistance; v3 += tempo) {
					if (count < positionsForEachCluster.length) {
						positionsForEachCluster[count][0] = v1;
						positionsForEachCluster[count][1] = v2;
						positionsForEachCluster[count][2] = v3;
						setRandoms(count);
						count++;
					}
				}
			}
		}
	}// initShapes

	/**
	 * Draws cluster i's shape, core color, music color and silent color; dividing by 10 buckets
	 * each draw, so 37 becomes 3.
	 */
	private void setRandoms(int i) {
		shapeChoosers[i] = RandomLibrary.Intervall(rand, 0, 50) / 10;
		colorCore[i] = RandomLibrary.Intervall(rand, 0, 60) / 10;
		musicColor[i] = RandomLibrary.Intervall(rand, 0, 70) / 10;
		noMusicColor[i] = RandomLibrary.Intervall(rand, 0, 50) / 10;
	}// setRandoms

	/**
	 * Builds the nebula mesh with DiffShape, copies its vertices and texels into direct
	 * native-order buffers, builds tunnel indices for the same 400/20 layout and allocates
	 * morphedColors. It returns the vertices; the texels and indices go into the static fields
	 * shared by all instances.
	 */
	private FloatBuffer makeNeb() {
		float[] vertex;
		DiffShape spb;

		spb = new DiffShape(vertices2, kmaxb, nebSize, 1.0, 1.0f, false);

		spb.create(12, 20, 20);
		vertex = spb.getVertices();
		float[] texels = spb.getTexels();

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4);
		vbb.order(ByteOrder.nativeOrder());// Use the device hardware's native
											// byte order
		FloatBuffer vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertex);
		vertexBuffer.position(0);

		ByteBuffer tbb = ByteBuffer.allocateDirect(texels.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		textureBufferNeb = tbb.asFloatBuffer();
		textureBufferNeb.put(texels);
		textureBufferNeb.position(0);

		indicesNeb = TheLibrary.createIndicesTunnel(vertices2, kmaxb);
		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesNeb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferNeb = ibb.asShortBuffer();
		indiceBufferNeb.put(indicesNeb);
		indiceBufferNeb.position(0);
		morphedColors = new float[1600];
		return vertexBuffer;
	}

	/**
	 * Builds a SphereSmooth of the given radius: dim 0 uses the plain texture layout, any other
	 * value the detailed one. The caller gets the vertices, but the texels and indices are stored
	 * in shared fields that each call overwrites; when saveSize is set, the sphere's maxz becomes
	 * sphereSize.
	 */
	private FloatBuffer createSphereBackground(float radius, int dim,
			boolean saveSize) {
		float[] vertices;
		float[] texels;
		SphereSmooth spb = null;

		spb = new SphereSmooth(vertices2, kmaxb, radius, 6);
		if (dim == 0) {
			spb.create();
		} else {
			spb.createDetailedTexture();
		}
		vertices = spb.getVertices();
		texels = spb.getTexels();
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());// Use the device hardware's native
											// byte order
		FloatBuffer vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		ByteBuffer tbb = ByteBuffer.allocateDirect(texels.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		textureBufferB = tbb.asFloatBuffer();
		textureBufferB.put(texels);
		textureBufferB.position(0);

		indicesb = TheLibrary.createIndices(vertices2, kmaxb);

		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferB = ibb.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);
		if (saveSize) {
			sphereSize = (float) spb.maxz;
		}
		return vertexBuffer;
	}

	/**
	 * Interpolates linearly from the leg start (cx2 and the others) at frame 0 to the target at
	 * frame 90; frame 45 gives the midpoint. The first two legs add 2 per frame and so take 45
	 * frames. Later legs add aFrameIncr: 0.5 takes 180 frames, and 4 on a nebula leg about 23. At
	 * 90, frame restarts at 0, dropping any overshoot; the target becomes the start, the next
	 * target is chosen for the current movecount, and movecount then advances, wrapping from 42 to
	 * 0.
	 */
	private void move() {
			// interpolate between the previous and the next camera position
			cx = ((frame * cx1 + (framecount - frame) * cx2) / framecount);
			cy = ((frame * cy1 + (framecount - frame) * cy2) / framecount);
			cz = ((frame * cz1 + (framecount - frame) * cz2) / framecount);

			if (moves < 2) {
				frame += 2;
			} else {
				frame += (aFrameIncr);
			}

			if (frame >= framecount) {
				frame = 0;
				this.cx2 = this.cx1;
				this.cy2 = this.cy1;
				this.cz2 = this.cz1;
				chooseNextMove();
				SettingsHandlerAFX.movecount += 1;
				moves += 1;
				if (SettingsHandlerAFX.movecount > 42) {
					SettingsHandlerAFX.movecount = 0;
				}
			}
	}// move

	/**
	 * Compiles and links two programs from inline GLSL. The point program sets gl_PointSize =
	 * psize_value·heightOfNearPlane / w, so psize 10, a height term of 1713 and w 5000 give about
	 * 3.4 pixels; its fragment shader multiplies the texture at gl_PointCoord by u_color. The
	 * texture program multiplies the vertex color by the texture and scales alpha by u_Alpha.
	 * a_Position is bound to location 0 before linking, because the binding takes effect at link
	 * time.
	 */
	private void setUpShaders() {
		String vertexShaderPoint = "attribute float pointSize;                          \n"
				+ "uniform float heightOfNearPlane;"
				+ "uniform mat4 u_MVPMatrix;"
				+ "attribute vec4 a_Position;"
				+ "uniform float psize_value;"
				+ "attribute vec2 a_TexCoordinate;"
				+ "varying vec2 v_TexCoordinate;"
				+ "void main()                                          \n"
				+ "{                                                    \n"
				+ "gl_Position= u_MVPMatrix* a_Position;"
				+ "  gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; "
				+ "gl_Position = u_MVPMatrix * a_Position;"
				+ "}";
		String fragmentShaderPoint = "precision mediump float;                             \n"
				+ "uniform vec4 u_color;                                \n"
				+ "uniform sampler2D s_texture;                         \n"
				+ "varying vec2 v_TexCoordinate;"
				+ "void main()                                          \n"
				+ "{                                                    \n"
				+ "  vec4 texColor;                                     \n"
				+ "  texColor = texture2D( s_texture, gl_PointCoord );  \n"
				+ "  gl_FragColor = vec4( u_color ) * texColor;         \n" + "}       \n";
		String vertexTexturesShader = "uniform mat4 u_MVPMatrix; \n"
				+ "                      \n"
				+ "attribute vec4 a_Position; \n"
				+ "attribute vec4 a_Color_Buffer;"
				+ "attribute vec2 a_TexCoordinate;\n"
				+ "varying vec4 v_Color_Buffer;                                        \n"
				+ "varying vec2 v_TexCoordinate; \n" + "\n" + "void main()\n" + "{                                                         \n"
				+ "     v_Color_Buffer = a_Color_Buffer;"

				+ "    v_TexCoordinate = a_TexCoordinate;\n"
				+ "          \n"

				+ "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n"
				+ "    gl_Position = u_MVPMatrix * a_Position;\n" + "} ";
		String myFragmentShader = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform float u_Alpha;"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying vec4 v_Color_Buffer;\n" + "void main()\n" + "{\n"
				+ "     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n"
				+ "gl_FragColor.a *= u_Alpha;" + "}";

		// -------link programm-------------
		int fragmentShaderPoints = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderPoint);

		int vertexShaderPoints = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderPoint);

		int fragmentShaderTextures = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, myFragmentShader);

		int vertexShaderTextures = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexTexturesShader);
		mProgramPointSprites = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgramPointSprites, vertexShaderPoints);
		GLES20.glAttachShader(mProgramPointSprites, fragmentShaderPoints);
		GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
		GLES20.glLinkProgram(mProgramPointSprites);
		mProgramTextures = GLES20.glCreateProgram();          // create empty OpenGL Program
	    GLES20.glAttachShader(mProgramTextures, vertexShaderTextures);   // add the vertex shader to program
	    GLES20.glAttachShader(mProgramTextures, fragmentShaderTextures); // add the fragment shader to program
	    GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
	    GLES20.glLinkProgram(mProgramTextures);
		// Both link statuses go into one array: index 0 for the point program and 1 for the
		// texture program; a program that failed to link is deleted and its handle set to 0.
		int[] linked = new int[2];
		GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS,linked, 0);
		GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS,linked, 1);
		if (linked[0] == 0) {
			GLES20.glDeleteProgram(mProgramPointSprites);
			mProgramPointSprites = 0;
		}
		if (linked[1] == 0) {
			GLES20.glDeleteProgram(mProgramTextures);
			mProgramTextures = 0;
		}
	}// end set up Shaders
}
