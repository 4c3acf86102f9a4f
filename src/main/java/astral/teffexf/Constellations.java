/*
 * Renders a forward flight through a row of point-sprite star clusters with OpenGL ES 1.1.
 * initialize copies shape vertex arrays from ShapeCreaterMC into direct buffers, builds the
 * background sphere buffers, then calls initShapes, which gives each cluster a centre, a shape
 * index and texture choices. Each drawLT call decides whether music visualization is on, moves the
 * camera z value cz back by frameIncr or musicFrameIncr and wraps it, then draws every cluster in
 * range as a halo pass and a core pass, both faded by depth. The static setters change spacing,
 * speed, colour and transparency for every instance. onSurfaceChanged must run before drawLT
 * because it sets the viewport size and spriteCorrection that drawLT uses.
 */
package astral.teffexf;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLU;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Most tuning values and buffers are static, so a second instance's initialize or constructor
 * replaces what an earlier one uses.
 */
public class Constellations implements Drawer {

	/**
	 * rowsz is set to 42 by initShapes and bounds both cluster loops, which step zi from
	 * -distance*42 up to -distance, so they run 42 times with indices 0 to 41.
	 */
	int rowsz, rowsy, rowx, posStart;
	final int maxConstant = 300, minConstant = 50;
	float alphaCore = 1.0f;
	float xplace, yplace, zplace;
	int[] colorMode, colorCore, colorMode_2;
	int chooser1, chooser2;
	/**
	 * Spacing between consecutive clusters along z. It is copied from origingaldistance only in
	 * initialize, so setDistance has no effect until the next initialize.
	 */
	static int distance;
	int distanceO;
	/**
	 * Default spacing. setDistance overwrites it, and the value 10 restores 22000.
	 */
	static int origingaldistance = 22000;
	float alphaConstant, alphaHalo;
	float mangle, mangle2, angle1;
	/**
	 * Selects the halo texture in alfaTextures4Halo. Values 1 to 14 give one texture for all
	 * clusters, and 0 and 43 let each cluster choose through colorMode or colorMode_2.
	 */
	static int colorVariation = 43;
	static boolean first = true;
	/**
	 * Scales both fade alphas in setAlphas2. With the default 10, a fully visible cluster gets
	 * core alpha 0.7 and halo alpha 0.38.
	 */
	static int ttransparensAdjuster = 10;
	static Random rand;
	/**
	 * Per-cluster colour index passed to the colour visualizer when SettingsHandlerAFX.musiccolor
	 * is 69.
	 */
	static int musicColor[];

	/**
	 * Vertex buffers of the two background spheres, built in initialize by createSphereBackground.
	 */
	static FloatBuffer vertexBufferBS, vertexBufferBS2;
	/**
	 * textureBufferB is replaced by each createSphereBackground call, so after initialize it holds
	 * the texels of the second sphere, and drawBackgrounds uses it for both spheres.
	 */
	static FloatBuffer textureBufferB, textureBufferB2, textureBufferLT;
	static ShortBuffer indiceBufferB;
	final int swing = 1600;
	/**
	 * Raw vertex arrays, three floats per point. The suffix of each array runs one below that of
	 * its buffer: thepositions0 fills vertexBufferLT1, and thepositions11 fills vertexBufferLT12.
	 */
	float[] thepositions0, thepositions1, thepositions2, thepositions3,
			thepositions4, thepositions5, thepositions6, thepositions7,
			thepositions8, thepositions11, thepositions12, thepositions13,
			thepositions14, thepositions15, thepositions17, thepositions18;
	/**
	 * Direct native-order copies of the thepositions arrays. These are the buffers chooseBuffer
	 * hands to glVertexPointer.
	 */
	static FloatBuffer vertexBufferLT1, vertexBufferLT11, vertexBufferLT2,
			vertexBufferLT3, vertexBufferLT4, vertexBufferLT5,
			vertexBufferLT6, vertexBufferLT7, vertexBufferLT8,
			vertexBufferLT9, vertexBufferLT12, vertexBufferLT13,
			vertexBufferLT14, vertexBufferLT15, vertexBufferLT16,
			vertexBufferLT18, vertexBufferLT19;
	float halosize, coresize;
	float cx, cy, cz;
	int adjvertNumber, averagesize;
	int[] randomizedpositions;

	float xIncr = 5, yIncr = 5;
	float speedIncr1C = 0.6f, speedIncr2C = 0.3f, speedIncr3C = 0.2f;
	float speedIncr1 = speedIncr1C, speedIncr2 = speedIncr2C,
			speedIncr3 = speedIncr3C;
	boolean down = false, dirSpeed = true;
	/**
	 * Constant, linear and quadratic coefficients for GL_POINT_DISTANCE_ATTENUATION. They shrink
	 * each point sprite as its distance from the eye grows.
	 */
	float[] spriteDistAtt = new float[] { 1.0f, 19.0f, 0.05f };
	/**
	 * Centre of each cluster as x, y, z, filled by initShapes. drawLT reads it with the same index
	 * order.
	 */
	float[][] positionsForEachCluster;
	static int thewidth, theheight;
	/**
	 * Camera z step per frame while no music is shown. setSpeed sets it, and accelerate ramps it.
	 */
	static float frameIncr = 100f;
	static float musicFrameIncr = 200f;
	float loopDelayIncr = 1.2f, loopDelayDec = 0.83f, loopDelayIncr2,
			loopDelayDec2;

	int xVar = 400, yVar = 400;
	boolean dirX = true, dirY = true;
	boolean color4f = true;
	boolean landscape_X_Bigger = true;
	int numberOfColors = 69;
	/**
	 * Derived from distance in initialize. start is where cz resets to, end is where it wraps, and
	 * optimZLimit is both the far clip plane and the fade range.
	 */
	int start, end, optimZLimit;
	/**
	 * Point-size scale from the surface size, set in onSurfaceChanged. It starts at 0, so sprite
	 * sizes are zero until that call.
	 */
	static float spriteCorrection;
	int totalsize;
	
	private int screenOrientation;
	int numberOfQuadVertices;
	static ShortBuffer indiceBufferp;
	static FloatBuffer textureBufferp;
	/**
	 * Speed bounds and band limits for accelerate. randomSpeed rewrites all four.
	 */
	int max = 300;
	int min = 50;
	int halvmax = 150;
	int quartermax = 50;
	/**
	 * indicesb holds the sphere triangle indices. Its length is the element count for
	 * glDrawElements in drawBackgrounds.
	 */
	short indicesb[], indicesp[];
	ThreeDVisual visualizerObject;
	protected double rms;
	/**
	 * Recomputed at the start of every drawLT. It switches halo texture, halo size, camera step
	 * and drawing path.
	 */
	boolean visualizeMusic = false;
	ColorVisualizerCosmos colorVisualizer;
	Context context;
	ShapeCreaterMC sc;
	AudioManager audiomanager;

	public Constellations(Context _context, ShapeCreaterMC _sc,
			ThreeDVisual _visualizerObject) {
		
		// Stores the context first, because aspectRatio below reads the window service from it.
		context = _context;
		audiomanager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		visualizerObject = _visualizerObject;
		// rand is static, so each construction reseeds the generator that all instances and
		// initShapes draw from.
		rand = new Random(System.currentTimeMillis());
		colorVisualizer = new ColorVisualizerCosmos(rand, 160000, 5);
		sc = _sc;
		// The return value is discarded; the call is made only for its side effect of setting
		// landscape_X_Bigger.
		aspectRatio();

		// alwaysLandscape forces the 90° cluster rotation in drawLT whatever the display shape.
		if (visualizerObject.alwaysLandscape)
			landscape_X_Bigger = true;

	}

	@Override
	public void initialize() {

		// loopDelayIncr2 and loopDelayDec2 get fixed values here on each initialize.
		loopDelayIncr2 = 1.3f;
		loopDelayDec2 = 0.8f;
		// With the default 22000: optimZLimit = 159940, end = -737000, start = -33000 and cz =
		// -616000. The camera starts deep in the row and moves further into -z.
		distance = origingaldistance;
		optimZLimit = (int) (distance * 7.27);
		end = (int) (-distance * 33.5);
		start = (int) (-distance * 1.5);
		cx = -2650f;
		cy = -4325f;
		cz = -28 * distance;
		// Needs the ShapeCreaterMC.sp shapes to exist already. sp10, sp11 and sp17 are not copied.
		thepositions0 = ShapeCreaterMC.sp1.getVertices();

		thepositions1 = ShapeCreaterMC.sp2.getVertices();
		thepositions2 = ShapeCreaterMC.sp3.getVertices();
		thepositions3 = ShapeCreaterMC.sp4.getVertices();
		thepositions4 = ShapeCreaterMC.sp5.getVertices();
		thepositions5 = ShapeCreaterMC.sp6.getVertices();
		thepositions6 = ShapeCreaterMC.sp7.getVertices();
		thepositions7 = ShapeCreaterMC.sp8.getVertices();
		thepositions8 = ShapeCreaterMC.sp9.getVertices();

		thepositions11 = ShapeCreaterMC.sp12.getVertices();
		thepositions12 = ShapeCreaterMC.sp13.getVertices();
		thepositions13 = ShapeCreaterMC.sp14.getVertices();
		thepositions14 = ShapeCreaterMC.sp15.getVertices();
		thepositions15 = ShapeCreaterMC.sp16.getVertices();

		thepositions17 = ShapeCreaterMC.sp18.getVertices();
		thepositions18 = ShapeCreaterMC.sp19.getVertices();

		// Four bytes per float. Native byte order is required so GL reads the floats as the device
		// lays them out.
		ByteBuffer byteBufferr1 = ByteBuffer
				.allocateDirect(4 * thepositions0.length);
		byteBufferr1.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr2 = ByteBuffer
				.allocateDirect(4 * thepositions1.length);
		byteBufferr2.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr3 = ByteBuffer
				.allocateDirect(4 * thepositions2.length);
		byteBufferr3.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr4 = ByteBuffer
				.allocateDirect(4 * thepositions3.length);
		byteBufferr4.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr5 = ByteBuffer
				.allocateDirect(4 * thepositions4.length);
		byteBufferr5.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr6 = ByteBuffer
				.allocateDirect(4 * thepositions5.length);
		byteBufferr6.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr7 = ByteBuffer
				.allocateDirect(4 * thepositions6.length);
		byteBufferr7.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr8 = ByteBuffer
				.allocateDirect(4 * thepositions7.length);
		byteBufferr8.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr9 = ByteBuffer
				.allocateDirect(4 * thepositions8.length);
		byteBufferr9.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr12 = ByteBuffer
				.allocateDirect(4 * thepositions11.length);
		byteBufferr12.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr13 = ByteBuffer
				.allocateDirect(4 * thepositions12.length);
		byteBufferr13.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr14 = ByteBuffer
				.allocateDirect(4 * thepositions13.length);
		byteBufferr14.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr15 = ByteBuffer
				.allocateDirect(4 * thepositions14.length);
		byteBufferr15.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr16 = ByteBuffer
				.allocateDirect(4 * thepositions15.length);
		byteBufferr16.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr18 = ByteBuffer
				.allocateDirect(4 * thepositions17.length);
		byteBufferr18.order(ByteOrder.nativeOrder());

		ByteBuffer byteBufferr19 = ByteBuffer
				.allocateDirect(4 * thepositions18.length);
		byteBufferr19.order(ByteOrder.nativeOrder());

		vertexBufferLT1 = byteBufferr1.asFloatBuffer();
		vertexBufferLT1.put(thepositions0);
		// put advances the buffer position to the end; resetting it to 0 makes GL read from the
		// first vertex.
		vertexBufferLT1.position(0);

		vertexBufferLT2 = byteBufferr2.asFloatBuffer();
		vertexBufferLT2.put(thepositions1);
		vertexBufferLT2.position(0);

		vertexBufferLT3 = byteBufferr3.asFloatBuffer();
		vertexBufferLT3.put(thepositions2);
		vertexBufferLT3.position(0);

		vertexBufferLT4 = byteBufferr4.asFloatBuffer();
		vertexBufferLT4.put(thepositions3);
		vertexBufferLT4.position(0);

		vertexBufferLT5 = byteBufferr5.asFloatBuffer();
		vertexBufferLT5.put(thepositions4);
		vertexBufferLT5.position(0);

		vertexBufferLT6 = byteBufferr6.asFloatBuffer();
		vertexBufferLT6.put(thepositions5);
		vertexBufferLT6.position(0);

		vertexBufferLT7 = byteBufferr7.asFloatBuffer();
		vertexBufferLT7.put(thepositions6);
		vertexBufferLT7.position(0);

		vertexBufferLT8 = byteBufferr8.asFloatBuffer();
		vertexBufferLT8.put(thepositions7);
		vertexBufferLT8.position(0);

		vertexBufferLT9 = byteBufferr9.asFloatBuffer();
		vertexBufferLT9.put(thepositions8);
		vertexBufferLT9.position(0);

		vertexBufferLT12 = byteBufferr12.asFloatBuffer();
		vertexBufferLT12.put(thepositions11);
		vertexBufferLT12.position(0);

		vertexBufferLT13 = byteBufferr13.asFloatBuffer();
		vertexBufferLT13.put(thepositions12);
		vertexBufferLT13.position(0);

		vertexBufferLT14 = byteBufferr14.asFloatBuffer();
		vertexBufferLT14.put(thepositions13);
		vertexBufferLT14.position(0);

		vertexBufferLT15 = byteBufferr15.asFloatBuffer();
		vertexBufferLT15.put(thepositions14);
		vertexBufferLT15.position(0);

		vertexBufferLT16 = byteBufferr16.asFloatBuffer();
		vertexBufferLT16.put(thepositions15);
		vertexBufferLT16.position(0);

		vertexBufferLT18 = byteBufferr18.asFloatBuffer();
		vertexBufferLT18.put(thepositions17);
		vertexBufferLT18.position(0);

		vertexBufferLT19 = byteBufferr19.asFloatBuffer();
		vertexBufferLT19.put(thepositions18);
		vertexBufferLT19.position(0);

		// Index and texel buffers for four quads, 2 bytes per short index, stored in the static
		// indiceBufferp and textureBufferp.
		indicesp = TheLibrary.createQuadIndices(4);
		ByteBuffer ibp = ByteBuffer.allocateDirect(indicesp.length * 2);
		ibp.order(ByteOrder.nativeOrder());
		indiceBufferp = ibp.asShortBuffer();
		indiceBufferp.put(indicesp);
		indiceBufferp.position(0);

		float[] texelsp = TheLibrary.createQuadTexels(4);

		ByteBuffer byteBufferp = ByteBuffer.allocateDirect(4 * texelsp.length);
		byteBufferp.order(ByteOrder.nativeOrder());

		textureBufferp = byteBufferp.asFloatBuffer();

		textureBufferp.put(texelsp);

		textureBufferp.position(0);

		// initShapes relies on distance having been set above, since it uses distance for cluster
		// z positions.
		initShapes();

		// Each call returns its own vertex buffer but overwrites the shared texel and index
		// fields, so both spheres end up drawn with the second call's texels and indices.
		vertexBufferBS = createSphereBackground(850f, 0);
		vertexBufferBS2 = createSphereBackground(860f, 0);

	}

	/**
	 * Maps a speed level to the per-frame camera step for both modes. 0 stops the flight; -1 uses
	 * 70 without music and 190 with music; any level not listed leaves both values unchanged.
	 */
	public static void setSpeed(int _speed) {

		switch (_speed) {
		case -1:
			frameIncr = 70;
			musicFrameIncr = 190f;
			break;
		case 0:
			frameIncr = 0;
			musicFrameIncr = 0;
			break;
		case 1:
			frameIncr = 30;
			musicFrameIncr = 30;
			break;
		case 2:
			frameIncr = 75;
			musicFrameIncr = 75f;
			break;
		case 3:
			frameIncr = 130;
			musicFrameIncr = 130f;
			break;
		case 4:
			frameIncr = 190;
			musicFrameIncr = 190f;
			break;
		case 5:
			frameIncr = 300;
			musicFrameIncr = 300f;
			break;
		case 6:
			frameIncr = 400;
			musicFrameIncr = 400f;
			break;
		case 7:
			frameIncr = 700;
			musicFrameIncr = 700f;
			break;
		case 8:
			frameIncr = 1000;
			musicFrameIncr = 1000f;
			break;
		case 9:
			frameIncr = 3000;
			musicFrameIncr = 3000f;
			break;
		case 10:
			frameIncr = 6000;
			musicFrameIncr = 6000f;
			break;
		}

	}

	/**
	 * Reads the display size and sets landscape_X_Bigger when width exceeds height. It returns the
	 * short-over-long ratio, so 1920x1080 gives 1.777 before the swap, which makes landscape true,
	 * and returns 0.5625.
	 */
	private float aspectRatio() {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		float aspectRatio = (float) size.x / (float) size.y;
		float aspectRatioInv = (float) size.y / (float) size.x;

		if (aspectRatio > 1)
			landscape_X_Bigger = true;
		else
			landscape_X_Bigger = false;

		if (aspectRatio > 1) {
			aspectRatio = aspectRatioInv;
		}

		display.getSize(size);

		return aspectRatio;

	}

	/**
	 * 10 is the sentinel for the 22000 default. Any other value becomes the cluster spacing at the
	 * next initialize.
	 */
	public static void setDistance(int _distance) {

		if (_distance == 10)
			origingaldistance = 22000;
		else
			origingaldistance = _distance;
	}

	/**
	 * 10 maps to 43, the mode where each cluster chooses its own halo texture.
	 */
	public static void setColor(int _colorVariation) {
		if (_colorVariation == 10)
			colorVariation = 43;
		else
			colorVariation = _colorVariation;
	}

	/**
	 * 100 maps back to the default multiplier 10. Other values scale alpha linearly, so 20 doubles
	 * both alphas before later GL clamping.
	 */
	public static void setTrance(int _trance) {
		if (_trance == 100)
			ttransparensAdjuster = 10;
		else
			ttransparensAdjuster = _trance;
	}

	public void release() {
	}

	/**
	 * Builds one sphere with 400 vertices and kmaxb 20 and returns its vertex buffer. As a side
	 * effect it replaces textureBufferB, indicesb and indiceBufferB. trype 0 uses create; any
	 * other value uses createDetailedTexture.
	 */
	private final FloatBuffer createSphereBackground(float adjust, int trype) {

		int formula = 0;
		int vertices = 400;

		int kmaxb = 20;
		float radieAdjust = 1.0f * 6.0f;
		SphereSmooth BP = new SphereSmooth(vertices, kmaxb,
				adjust, radieAdjust);

		if (trype == 0)
			BP.create(trype, formula);
		else
			BP.createDetailedTexture(trype, formula);

		float[] positionsB = BP.getVertices();
		float[] texelsB = BP.getTexels();

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * positionsB.length);
		byteBuffer.order(ByteOrder.nativeOrder());
		final FloatBuffer vertexBufferX = byteBuffer.asFloatBuffer();
		vertexBufferX.put(positionsB);
		vertexBufferX.position(0);

		byteBuffer = ByteBuffer.allocateDirect(4 * texelsB.length);
		byteBuffer.order(ByteOrder.nativeOrder());

		textureBufferB = byteBuffer.asFloatBuffer();

		textureBufferB.put(texelsB);

		textureBufferB.position(0);

		// Indices are generated from the same vertices and kmaxb passed to SphereSmooth, so the
		// index grid matches the vertex layout.
		indicesb = TheLibrary.createIndices(vertices, kmaxb);
		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferB = ibb.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);
		return vertexBufferX;
	}

	// PLACE Astral SHAPES ON STARS POSITIONS

	public void initShapes() {

		// 43 slots are allocated for all per-cluster arrays. xi and yi stay at posStart, so every
		// centre lies at x = 2750 - 5500 = -2750 and y = 1375 - 5500 = -4125, offset from the
		// camera's cx -2650 and cy -4325.
		int numberShapes = 43;
		rowx = 0;
		rowsy = 0;
		rowsz = numberShapes - 1;
		posStart = -5500;
		int xi = posStart;
		int yi = posStart;
		yplace = 1375f;
		xplace = 2750f;
		distanceO = distance / 100;
		// Integer division, so -22000 / 2 = -11000. The first cluster sits at -11000 - 924000 =
		// -935000 and the last at -11000 - 22000 = -33000.
		zplace = -distance / 2;
		int tcounter = 0;
		randomizedpositions = new int[numberShapes];
		colorMode = new int[numberShapes];
		colorMode_2 = new int[numberShapes];
		colorCore = new int[numberShapes];
		musicColor = new int[numberShapes];

		positionsForEachCluster = new float[numberShapes][3];

		int shapeAtTheEnd1, shapeAtTheEnd2, shapeAtTheEnd3, musicColor1, musicColor2, musicColor3;
		int shapeAtTheEnd4, shapeAtTheEnd5, shapeAtTheEnd6, musicColor4, musicColor5, musicColor6;

		// In video mode the paired clusters get some fixed shapes (3, 0 and 14) and one fixed
		// music colour of 64; otherwise all six pairs are random.
		if (SettingsHandlerAFX.video) {

			// These writes go to index 0, which the loop below assigns again because cluster 0
			// takes the general branch.
			randomizedpositions[tcounter] = shapeAtTheEnd1 = RandomLibrary.Intervall(
					rand, 0, 180) / 10;
			shapeAtTheEnd2 = 3;
			randomizedpositions[tcounter] = shapeAtTheEnd3 = RandomLibrary.Intervall(
					rand, 0, 180) / 10;
			shapeAtTheEnd4 = 0;
			shapeAtTheEnd5 = 14;
			randomizedpositions[tcounter] = shapeAtTheEnd6 = RandomLibrary.Intervall(
					rand, 0, 180) / 10;

			musicColor1 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor2 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor3 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor4 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor5 = 64;
			musicColor6 = RandomLibrary.Intervall(rand, 0, 70) / 10;

		} else {
			shapeAtTheEnd1 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			shapeAtTheEnd2 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			shapeAtTheEnd3 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			shapeAtTheEnd4 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			shapeAtTheEnd5 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			shapeAtTheEnd6 = RandomLibrary.Intervall(rand, 0, 180) / 10;
			musicColor1 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor2 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor3 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor4 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor5 = RandomLibrary.Intervall(rand, 0, 70) / 10;
			musicColor6 = RandomLibrary.Intervall(rand, 0, 70) / 10;

		}

		// Six colour sets, one per cluster pair below, so both members of a pair look identical.
		int colorMode1 = RandomLibrary.Intervall(rand, 0, 30) / 10;
		int colorMode2 = RandomLibrary.Intervall(rand, 0, 30) / 10;
		int colorMode3 = RandomLibrary.Intervall(rand, 0, 30) / 10;
		int colorMode4 = RandomLibrary.Intervall(rand, 0, 30) / 10;
		int colorMode5 = RandomLibrary.Intervall(rand, 0, 30) / 10;
		int colorMode6 = RandomLibrary.Intervall(rand, 0, 30) / 10;

		int colorMode21 = RandomLibrary.Intervall(rand, 0, 120) / 10;
		int colorMode22 = RandomLibrary.Intervall(rand, 0, 120) / 10;
		int colorMode23 = RandomLibrary.Intervall(rand, 0, 120) / 10;
		int colorMode24 = RandomLibrary.Intervall(rand, 0, 120) / 10;
		int colorMode25 = RandomLibrary.Intervall(rand, 0, 120) / 10;
		int colorMode26 = RandomLibrary.Intervall(rand, 0, 120) / 10;

		int colorMode31 = RandomLibrary.Intervall(rand, 0, 110) / 10;
		int colorMode32 = RandomLibrary.Intervall(rand, 0, 110) / 10;
		int colorMode33 = RandomLibrary.Intervall(rand, 0, 110) / 10;
		int colorMode34 = RandomLibrary.Intervall(rand, 0, 110) / 10;
		int colorMode35 = RandomLibrary.Intervall(rand, 0, 110) / 10;
		int colorMode36 = RandomLibrary.Intervall(rand, 0, 110) / 10;

		// One iteration per cluster, with zi stepping by distance. drawLT repeats the same bounds
		// so its counter lines up with tcounter.
		for (int zi = -distance * rowsz; zi < 0; zi += distance) {
			// center position
			positionsForEachCluster[tcounter][0] = xplace + xi;
			positionsForEachCluster[tcounter][1] = yplace + yi;
			positionsForEachCluster[tcounter][2] = zplace + zi - distance * 0;

			// Clusters 10 and 42, 9 and 41, and so on down to 5 and 37 share shape, halo and core
			// choices through the six precomputed sets.
			if (tcounter == 42 || tcounter == 10) {
				randomizedpositions[tcounter] = shapeAtTheEnd1;
				colorMode[tcounter] = colorMode1;
				colorMode_2[tcounter] = colorMode21;
				colorCore[tcounter] = colorMode31;
				musicColor[tcounter] = musicColor1;

			} else if (tcounter == 41 || tcounter == 9) {
				randomizedpositions[tcounter] = shapeAtTheEnd2;
				colorMode[tcounter] = colorMode2;
				colorMode_2[tcounter] = colorMode22;
				colorCore[tcounter] = colorMode32;
				musicColor[tcounter] = musicColor2;
			} else if (tcounter == 40 || tcounter == 8) {
				randomizedpositions[tcounter] = shapeAtTheEnd3;
				colorMode[tcounter] = colorMode3;
				colorMode_2[tcounter] = colorMode23;
				colorCore[tcounter] = colorMode33;
				musicColor[tcounter] = musicColor3;

			} else if (tcounter == 39 || tcounter == 7) {
				randomizedpositions[tcounter] = shapeAtTheEnd4;
				colorMode[tcounter] = colorMode4;
				colorMode_2[tcounter] = colorMode24;
				colorCore[tcounter] = colorMode34;
				musicColor[tcounter] = musicColor4;

			} else if (tcounter == 38 || tcounter == 6) {
				randomizedpositions[tcounter] = shapeAtTheEnd5;
				colorMode[tcounter] = colorMode5;
				colorMode_2[tcounter] = colorMode25;
				colorCore[tcounter] = colorMode35;
				musicColor[tcounter] = musicColor5;

			} else if (tcounter == 37 || tcounter == 5) {
				randomizedpositions[tcounter] = shapeAtTheEnd6;
				colorMode[tcounter] = colorMode6;
				colorMode_2[tcounter] = colorMode26;
				colorCore[tcounter] = colorMode36;
				musicColor[tcounter] = musicColor6;
			}

			else {
				// In video mode cluster 14 is pinned to shape index 3. Every other unpaired
				// cluster draws a random shape index, the same as outside video mode.
				if (SettingsHandlerAFX.video) {
					switch (tcounter) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
						randomizedpositions[tcounter] = randomizedpositions[tcounter] = RandomLibrary
								.Intervall(rand, 0, 180) / 10;
						break;

					case 14:
						randomizedpositions[tcounter] = 3;
						break;

					}
				} else

					randomizedpositions[tcounter] = RandomLibrary.Intervall(
							rand, 0, 180) / 10;

				// Unpaired clusters get their own independent colour picks from the same ranges as
				// the pairs.
				musicColor[tcounter] = RandomLibrary.Intervall(rand, 0, 70) / 10;
				colorMode[tcounter] = RandomLibrary.Intervall(rand, 0, 30) / 10;
				colorMode_2[tcounter] = RandomLibrary.Intervall(rand, 0, 120) / 10;
				colorCore[tcounter] = RandomLibrary.Intervall(rand, 0, 110) / 10;
			}
			tcounter++;
		}
	}

	// PICK HALOS AND CORES COLOR

	private void chooseCoreColor(GL10 gl, int ccounter) {

		// With SettingsHandlerAFX.core 0 each cluster's colorCore picks the core texture, and
		// colorCore values 1, 2 and 10 all give textures[7]. Values 1 to 9 force one texture for
		// every cluster, and any other value binds nothing, so the last bound texture stays.
		if (color4f)
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaCore);

		if (SettingsHandlerAFX.core == 0) {
			switch (colorCore[ccounter]) {
			case 0:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[6]);
				break;
			case 1:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[7]);
				break;
			case 2:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[7]);
				break;
			case 3:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[20]);
				break;
			case 4:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[21]);
				break;
			case 5:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[22]);
				break;
			case 6:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[23]);
				break;
			case 7:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[24]);
				break;
			case 8:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[25]);
				break;
			case 9:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[26]);
				break;
			case 10:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[7]);
				break;

			}
		}

		else if (SettingsHandlerAFX.core == 1)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[6]);
		else if (SettingsHandlerAFX.core == 2)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[7]);
		else if (SettingsHandlerAFX.core == 3)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[20]);
		else if (SettingsHandlerAFX.core == 4)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[21]);
		else if (SettingsHandlerAFX.core == 5)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[22]);
		else if (SettingsHandlerAFX.core == 6)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[23]);
		else if (SettingsHandlerAFX.core == 7)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[24]);
		else if (SettingsHandlerAFX.core == 8)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[25]);
		else if (SettingsHandlerAFX.core == 9)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[26]);
	}

	/**
	 * colorVariation 0 chooses among three textures by colorMode, and 43 chooses among twelve by
	 * colorMode_2. Values 1 to 6, 8, 9 and 11 to 14 each force one texture, and any unlisted value
	 * leaves the previous texture and colour in place. Only the per-cluster modes check color4f
	 * before setting the colour.
	 */
	private void alfaTextures4Halo(GL10 gl, int ccounter, float alphaHalo) {

		switch (colorVariation) {

		case 0:
			if (colorMode[ccounter] == 0) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[1]);
			} else if (colorMode[ccounter] == 1) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[2]);
			} else if (colorMode[ccounter] == 2) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[3]);
			}
			break;

		case 1:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[0]);
			break;

		case 2:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[1]);
			break;

		case 3:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[2]);
			break;

		case 4:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[3]);
			break;

		case 5:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[4]);
			break;

		case 6:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[5]);
			break;

		case 8:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[11]);
			break;

		case 9:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[12]);
			break;

		case 11:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[16]);
			break;

		case 12:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[17]);
			break;

		case 13:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[18]);
			break;

		case 14:
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[13]);
			break;

		case 43:

			if (colorMode_2[ccounter] == 0) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[0]);
			} else if (colorMode_2[ccounter] == 1) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[1]);
			} else if (colorMode_2[ccounter] == 2) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[2]);
			} else if (colorMode_2[ccounter] == 3) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[3]);
			} else if (colorMode_2[ccounter] == 4) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[4]);
			} else if (colorMode_2[ccounter] == 5) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[5]);
			}

			else if (colorMode_2[ccounter] == 6) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[18]);
			}

			else if (colorMode_2[ccounter] == 7) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[11]);
			} else if (colorMode_2[ccounter] == 8) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[12]);
			}

			else if (colorMode_2[ccounter] == 9) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[13]);
			} else if (colorMode_2[ccounter] == 10) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[16]);
			} else if (colorMode_2[ccounter] == 11) {
				if (color4f)
					gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[17]);
			}

		}
	}

	// DRAW STARS CLUSTERS ( HALOS AND CORES

	private void drawStarCluster(GL10 gl, int ccounter) {

		// DRAW HALOS

		if (visualizeMusic)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[27]);
		else
			alfaTextures4Halo(gl, ccounter, alphaHalo);

		((GL11) gl).glPointSize(halosize);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, halosize);
		((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,
				spriteDistAtt, 0);

		// When musiccolor is 69 each cluster uses its own musicColor and the visualizer gets true;
		// otherwise the global musiccolor setting applies to all clusters with false.
		if (visualizeMusic) {
			if (SettingsHandlerAFX.musiccolor == 69)
				colorVisualizer.paintStarCluster(((GL11) gl), alphaHalo,
						getShapeLength(randomizedpositions[ccounter]),
						musicColor[ccounter], numberOfColors, true);
			else
				colorVisualizer.paintStarCluster(((GL11) gl), alphaHalo,
						getShapeLength(randomizedpositions[ccounter]),
						SettingsHandlerAFX.musiccolor, numberOfColors, false);

		} else
			((GL11) gl).glDrawArrays(GL10.GL_POINTS, 0,
					getShapeLength(randomizedpositions[ccounter]));

		// DRAW CORES
		if (color4f)
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphaCore);

		// Both branches make the same call, so the core texture depends only on
		// SettingsHandlerAFX.core and colorCore.
		if (colorVariation == 43)
			chooseCoreColor(gl, ccounter);
		else
			chooseCoreColor(gl, ccounter);

		((GL11) gl).glPointSize(coresize);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, coresize);
		((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,
				spriteDistAtt, 0);

		// The core pass redraws the same vertices as the halo pass at half the point size and with
		// the core alpha, so the brighter core sits inside the wider halo.
		if (visualizeMusic) {
			if (SettingsHandlerAFX.musiccolor == 69)
				colorVisualizer.paintStarCluster(((GL11) gl), alphaCore,
						getShapeLength(randomizedpositions[ccounter]),
						musicColor[ccounter], numberOfColors, true);
			else
				colorVisualizer.paintStarCluster(((GL11) gl), alphaCore,
						getShapeLength(randomizedpositions[ccounter]),
						SettingsHandlerAFX.musiccolor, numberOfColors, false);

		} else
			((GL11) gl).glDrawArrays(GL10.GL_POINTS, 0,
					getShapeLength(randomizedpositions[ccounter]));
	}

	/** SHAPES CHOOSER */

	private FloatBuffer chooseBuffer(int chooserX) {

		// Returns null if no branch matches, so SettingsHandlerAFX.shape and the cluster index
		// must be values mapped here.
		FloatBuffer positionsM = null;

		// Shape 0 lets each cluster's randomized index pick the buffer. Indices 16, 17 and 18
		// reuse LT9 and LT18.
		if (SettingsHandlerAFX.shape == 0) {

			switch (chooserX) {

			case 0:
				positionsM = vertexBufferLT1;
				break;
			case 1:
				positionsM = vertexBufferLT2;
				break;
			case 2:
				positionsM = vertexBufferLT3;
				break;
			case 3:
				positionsM = vertexBufferLT4;
				break;
			case 4:
				positionsM = vertexBufferLT5;
				break;
			case 5:
				positionsM = vertexBufferLT6;
				break;
			case 6:
				positionsM = vertexBufferLT7;
				break;
			case 7:
				positionsM = vertexBufferLT8;
				break;
			case 8:
				positionsM = vertexBufferLT9;
				break;
			case 9:
				positionsM = vertexBufferLT12;
				break;
			case 10:
				positionsM = vertexBufferLT13;
				break;
			case 11:
				positionsM = vertexBufferLT14;
				break;
			case 12:
				positionsM = vertexBufferLT15;
				break;

			// In video mode index 13 is shown with the first shape instead of LT16.
			case 13:

				if (SettingsHandlerAFX.video)
					positionsM = vertexBufferLT1;
				else
					positionsM = vertexBufferLT16;
				break;
			case 14:
				positionsM = vertexBufferLT18;
				break;
			case 15:
				positionsM = vertexBufferLT19;
				break;

			case 16:
				positionsM = vertexBufferLT9;
				break;

			case 17:
			case 18:
				positionsM = vertexBufferLT18;
				break;

			}
		}

		else if (SettingsHandlerAFX.shape == 1)
			positionsM = vertexBufferLT1;

		else if (SettingsHandlerAFX.shape == 2)
			positionsM = vertexBufferLT2;

		else if (SettingsHandlerAFX.shape == 3)
			positionsM = vertexBufferLT3;

		else if (SettingsHandlerAFX.shape == 4)
			positionsM = vertexBufferLT4;

		else if (SettingsHandlerAFX.shape == 5)
			positionsM = vertexBufferLT5;

		else if (SettingsHandlerAFX.shape == 6)
			positionsM = vertexBufferLT6;

		else if (SettingsHandlerAFX.shape == 7)
			positionsM = vertexBufferLT7;

		else if (SettingsHandlerAFX.shape == 8)
			positionsM = vertexBufferLT8;

		else if (SettingsHandlerAFX.shape == 9)
			positionsM = vertexBufferLT9;

		else if (SettingsHandlerAFX.shape == 17)
			positionsM = vertexBufferLT12;

		else if (SettingsHandlerAFX.shape == 11)
			positionsM = vertexBufferLT13;

		else if (SettingsHandlerAFX.shape == 12)
			positionsM = vertexBufferLT14;

		else if (SettingsHandlerAFX.shape == 13)
			positionsM = vertexBufferLT15;

		else if (SettingsHandlerAFX.shape == 14)
			positionsM = vertexBufferLT16;

		else if (SettingsHandlerAFX.shape == 15)
			positionsM = vertexBufferLT18;

		else if (SettingsHandlerAFX.shape == 16)
			positionsM = vertexBufferLT19;

		return positionsM;
	}

	// the draw count comes from the buffer that chooseBuffer picks for this shape
	private int getShapeLength(int chooserX) {

		if (SettingsHandlerAFX.shape == 0) {

			switch (chooserX) {

			case 0: {
				int i = thepositions0.length / 3;
				break;
			}
			case 1: {
				int i = thepositions1.length / 3;
				break;
			}
			case 2: {
				int i = thepositions2.length / 3;
				break;
			}
			case 3: {
				int i = thepositions3.length / 3;
				break;
			}
			case 4: {
				int i = thepositions4.length / 3;
				break;
			}
			case 5: {
				int i = thepositions5.length / 3;
				break;
			}
			case 6: {
				int i = thepositions6.length / 3;
				break;
			}
			case 7: {
				int i = thepositions7.length / 3;
				break;
			}
			case 8: {
				int i = thepositions8.length / 3;
				break;
			}
			case 9: {
				int i = thepositions8.length / 3;
				break;
			}
			case 10: {
				int i = thepositions11.length / 3;
				break;
			}
			case 11: {
				int i = thepositions12.length / 3;
				break;
			}
			case 12: {
				int i = thepositions13.length / 3;
				break;
			}
			case 13: {
				int i = thepositions14.length / 3;
				break;
			}
			case 14: {
				int i = thepositions15.length / 3;
				break;
			}
			case 15: {
				int i = thepositions1.length / 3;
				break;
			}
			case 16: {
				int i = thepositions17.length / 3;
				break;
			}
			case 17: {
				int i = thepositions18.length / 3;
				break;
			}
			}
		}

		// limit is the float count put into the buffer, and each point has three floats, so a
		// 300-float shape draws 100 points.
		return chooseBuffer(chooserX).limit() / 3;
	}

	// MAIN GRAPHICS LOOP
	@Override
	public void drawLT(GL10 gl) {

		// Unpaid builds also require MusicHandler.state to be 2 before the music visuals switch
		// on.
		if (MainMenuActivity.paid)
			visualizeMusic = (MainMenuActivity.audiomanager.isMusicActive()
					&& MainMenuActivity.enableMusic && MainMenuActivity.ready4Music);
		else
			visualizeMusic = (MainMenuActivity.audiomanager.isMusicActive()
					&& MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && MusicHandler.state == 2);

		gl.glMatrixMode(GL11.GL_PROJECTION);
		gl.glLoadIdentity();

		// The far plane equals optimZLimit, so clusters beyond the fade range are clipped as their
		// alpha reaches 0.
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight,
				3, optimZLimit);
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		if (visualizeMusic) {

			// Halos grow from 8 to 11.5 times particleSize while music is shown. With particleSize
			// 1 and spriteCorrection 1 that is 11.5 against 8 pixels, while cores stay at 4.
			halosize = 11.5f * SettingsHandlerAFX.particleSize * spriteCorrection;

		}

		else
			halosize = SettingsHandlerAFX.particleSize * 8 * spriteCorrection;

		coresize = SettingsHandlerAFX.particleSize * 4 * spriteCorrection;
		int scounter = 0;

		// These angles advance every frame whether or not anything uses them this frame.
		angle1 += 0.025;
		mangle -= 0.12;
		mangle2 -= 0.13;
		gl.glLoadIdentity();

		// Gyroscope rotation goes onto the identity modelview before gluLookAt, so device tilt
		// turns the whole view.
		if (visualizerObject.getSensorHandler() != null)
			visualizerObject.getSensorHandler()
					.handleGyroscopeRotation(gl, screenOrientation, 0, 36,
							null);

		// With defaults the camera starts at -616000 and moves 100 per frame. Once it passes end
		// at -737000 it jumps back to start at -33000, which replays the flight through the row.
		if (cz < end) {
			cz = start;
		} else if (visualizeMusic)
			cz -= musicFrameIncr;
		else
			cz -= frameIncr;

		// The camera looks 500 units further along -z from its own position with +y up, so
		// clusters ahead have z below cz.
		GLU.gluLookAt(gl, cx, cy, cz, cx, cy, cz
				- 500.0f, 0.0f, 1.0f, 0.0f);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending with source alpha, so overlapping halos brighten instead of hiding
		// each other. Draw order therefore does not matter and depth testing is not needed.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		((GL11) gl).glEnable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glEnableClientState(35743);
		((GL11) gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_FADE_THRESHOLD_SIZE, 0f);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MIN, 0.001f);


		// Same bounds as initShapes, so scounter walks indices 0 to 41 in the order the centres
		// were stored.
		for (int zi = -distance * rowsz; zi < 0; zi += distance) {

			gl.glPushMatrix();

			float zForStar = positionsForEachCluster[scounter][2];
			// The alphas are computed for every cluster, including those skipped below. When music
			// is on this also rebuilds FFT data per cluster.
			setAlphas2(zForStar);

			// cz - z is the distance ahead of the camera. A cluster is drawn from 10000 units
			// behind it to optimZLimit ahead; with defaults, one 50000 ahead draws and one 170000
			// ahead does not.
			if ((cz - positionsForEachCluster[scounter][2] < optimZLimit)
					&& (cz - positionsForEachCluster[scounter][2] > -10000)) {

				// move to center
				gl.glTranslatef(positionsForEachCluster[scounter][0],
						positionsForEachCluster[scounter][1], zForStar);
				gl.glVertexPointer(
						3,
						GL10.GL_FLOAT,
						0,
						chooseBuffer(randomizedpositions[scounter]));

				// In landscape the cluster shape is turned 90° about the view axis so it keeps its
				// orientation relative to the long screen side.
				if (landscape_X_Bigger)
					gl.glRotatef(90f, 0f, 0f, 1.0f);
				else
					gl.glRotatef(0f, 0f, 0f, 1.0f);

				drawStarCluster(gl, scounter);
			}

			// The counter advances outside the visibility check so later clusters keep their
			// matching positions and shapes.
			scounter++;
			gl.glPopMatrix();
		}

		gl.glPopMatrix();

		((GL11) gl).glDisable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glDisableClientState(35743);
		// Turns off the client arrays and modes enabled above so other drawers start from a plain
		// state.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);

		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);
	}

	// COSMOS SPEED   
	
	private void accelerate() {

		// AD HOC ACCELERATION

		if (dirSpeed) {

			// Adds a step that depends on which band frameIncr is in: above halvmax, between
			// quartermax and halvmax, or below quartermax. With defaults max 300, halvmax 150 and
			// quartermax 50, a frameIncr of 100 grows by 0.3 per call. Reaching max or min flips
			// the direction and rerolls the limits.
			if (frameIncr < max) {

				if (frameIncr > halvmax) {
					frameIncr += speedIncr1;
				} else if (frameIncr <= halvmax && frameIncr >= quartermax) {
					frameIncr += speedIncr2;
				} else if (frameIncr < quartermax) {
					frameIncr += speedIncr3;
				}
			} else {
				dirSpeed = false;
				randomSpeed();
			}
		}

		else {

			if (frameIncr > min) {

				if (frameIncr > halvmax) {
					frameIncr -= speedIncr1;
				}

				else if (frameIncr <= halvmax && frameIncr >= quartermax) {

					frameIncr -= speedIncr2;
				} else if (frameIncr < quartermax) {
					frameIncr -= speedIncr3;
				}

			}

			else {
				dirSpeed = true;
				randomSpeed();
			}
		}
	}   
	
	// ENABLE RANDOM ACCELERATION

	private void randomSpeed() {

		// nextFloat lies in [0, 1), so the adjuster is in [0.5, 1.5) and speedIncr1 lands between
		// 0.3 and 0.9.
		float speedAdjuster = 0.5f + rand.nextFloat();
		speedIncr1 = speedIncr1C * speedAdjuster;
		speedIncr2 = speedIncr2C * speedAdjuster;
		speedIncr3 = speedIncr3C * speedAdjuster;
		// quartermax is max / 6, like the initial 50 = 300 / 6. For example, max 300 gives halvmax
		// 150 and quartermax 50.
		max = RandomLibrary.Intervall(rand, 0, 300) + 150;
		min = RandomLibrary.Intervall(rand, 0, 50) + 25;
		halvmax = max / 2;
		quartermax = max / 6;
	}

	/**
	 * Draws two textured spheres centred on the camera, each at alpha 0.09, so they stay at a
	 * fixed distance as cz moves. The far plane of 108800 keeps them from being clipped. Only the
	 * first sphere spins, by mangle.
	 */
	private void drawBackgrounds(GL10 gl) {

		gl.glMatrixMode(GL11.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight,
				3, 108800);
		gl.glMatrixMode(GL11.GL_MODELVIEW);

		if (color4f)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.09f);

		gl.glPushMatrix();// BACKGROUND SPHERES
		gl.glTranslatef(cx, cy, cz);
		gl.glRotatef(103f, 1f, 0f, 1f);
		gl.glRotatef(mangle, 0f, 1f, 0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[14]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
		// Both spheres use the texels and indices left by the second createSphereBackground call
		// in initialize.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
				GL10.GL_UNSIGNED_SHORT, indiceBufferB);
		gl.glPopMatrix();

		if (color4f)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.09f);

		gl.glPushMatrix();// BACKGROUND SPHERES
		gl.glTranslatef(cx, cy, cz);
		gl.glRotatef(103f, 1f, 0f, 1f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterMC.textures[15]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
				GL10.GL_UNSIGNED_SHORT, indiceBufferB);
		gl.glPopMatrix();

	}

	private void setAlphas2(float zpos) {

		// fade clusters out with their distance from the camera
		alphaConstant = (float) (((optimZLimit - (cz - zpos)) / (float) optimZLimit));

		if (alphaConstant > 1.0f)
			alphaConstant = 1.0f;
		if (alphaConstant < 0.0f)
			alphaConstant = 0.0f;

		// Each call turns the latest MusicHandler FFT bytes into base, mid and treble input for
		// the colour visualizer.
		if (visualizeMusic) {
			FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
			colorVisualizer.renderBaseMidTreble(fftData);
		}

		alphaCore = 0.07f * ttransparensAdjuster * alphaConstant;
		alphaHalo = 0.038f * ttransparensAdjuster * alphaConstant;
	}

	// HANDLE ORIENTATION SCREEN ON SMARTPHONE SCREENS
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		if (height == 0) {
			height = 1;
		} // avoid divide by zero

		// Recomputed here because a rotation may have swapped the long side; alwaysLandscape still
		// overrides the result.
		aspectRatio();

		if (visualizerObject.alwaysLandscape)
			landscape_X_Bigger = true;

		gl.glViewport(0, 0, width, height); // Reset current viewport
		gl.glMatrixMode(GL11.GL_PROJECTION); // Select projection matrix
		gl.glLoadIdentity(); // Reset projection matrix
		// Uses the same far plane as drawLT; drawLT resets the projection each frame anyway.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 3,
				optimZLimit);
		gl.glMatrixMode(GL11.GL_MODELVIEW); // Select modelview matrix
		gl.glLoadIdentity(); // Reset modelview matrix

		thewidth = width;
		theheight = height;
		totalsize = thewidth + theheight;
		// Integer average of width and height, then float division. 1920x1080 gives 1500 / 1040 ≈
		// 1.442 as the sprite scale.
		averagesize = (thewidth + theheight) / 2;

		spriteCorrection = (float) (averagesize / 1040.0f);

		// Zero only when width plus height is below 2, for example 0x1 after the height guard. The
		// 1.92 fallback keeps sprites visible.
		if (spriteCorrection == 0.0f)
			spriteCorrection = 1.92f;

		// The display rotation is passed to the gyroscope handler in drawLT so tilt maps to screen
		// axes.
		screenOrientation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
	}

	/**
	 * Does nothing here; buffers are built in initialize, and viewport and projection are set in
	 * onSurfaceChanged and drawLT.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
