/*
 * Renders an endless flight along a straight row of point-sprite star clusters, with rotating
 * textured background shells and a coloured nebula mesh behind them. initialize builds all
 * geometry and per-cluster random choices, and onSurfaceChanged records the viewport size and a
 * sprite scale. drawLT then runs once per frame: it moves the camera along negative z, fades each
 * cluster by distance, draws core and halo sprites, then draws the background under a much deeper
 * projection. Most state is static and shared through the camera position cx, cy, cz, so
 * initialize and onSurfaceChanged must both run before the first drawLT.
 */
package astral.teffexf;

import android.content.Context;
import android.opengl.GLU;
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
 * Drawer implementation whose frame entry point is drawLT; onSurfaceCreated does nothing, so all
 * GL-side preparation happens in initialize and onSurfaceChanged.
 */
public class GalaxyJourneyBG implements Drawer {

	static long loopStartTime;
	static long loopEndTime;
	static long loopDelay = 30;
	static int loopTime;
	/**
	 * Camera eye position shared by every draw: drawLT pins cx and cy to the line the clusters sit
	 * on and moves cz forward each frame, and the background shells and distant galaxy are
	 * translated to it so they travel with the viewer.
	 */
	static float cx;
	static float cy;
	static float cz;

	/**
	 * Core and halo sprite opacities, rewritten by setAlphas for each visible cluster just before
	 * that cluster is drawn, so their values always belong to the cluster currently being painted.
	 */
	static float alphaCore = 1.0f;
	static float alphaHalo;
	/**
	 * Spacing in world units between consecutive clusters along z; it also scales optimZLimit and
	 * the x, y and z offsets that initShapes computes.
	 */
	static int distance = 5500;

    static float loopDelayIncr2;
    static float loopDelayDec2;

	/**
	 * Constant, linear and quadratic terms of the OpenGL ES point distance attenuation, so a
	 * sprite's on-screen size shrinks as its distance from the eye grows.
	 */
	float[] spriteDistAtt = { 1.0f, 19f, 0.118f };

	/**
	 * Viewport size stored by onSurfaceChanged; drawLT divides by theheight for each aspect ratio,
	 * which the zero-height guard there keeps at least 1.
	 */
	static int thewidth, theheight;

	/**
	 * Stores the collaborators and builds the two colour helpers from one shared Random, so all
	 * random choices in this drawer come from a single time-seeded stream.
	 */
	public GalaxyJourneyBG(Context context, boolean _visualizer,
			ThreeDVisual _visualizerObject, ShapeCreaterGJ _sc) {
		this.context = context;
		// Seeding from the clock gives a different cluster layout, spiral choice and colour mix on
		// each run.
		rand = new Random(System.currentTimeMillis());
		colorVisualizer = new ColorVisualizerCosmos(rand, 16000, 25);
		visualizer = _visualizer;
		visualizerObject = _visualizerObject;
		sc = _sc;

		// Colour helper whose mentalColors call fills colors1, the per-vertex colours of the
		// nebula mesh drawn by drawDistantGalaxies.
		colorVisualizerM = new ColorVisualizerMorphs(rand, 170, 65, 99, true);
        colorVisualizerM.setColorChangeHowOften(22);
        colorVisualizerM.setStaticColor(0);

	}

	static Random rand;
	static boolean shapeChanged = false;

	/**
	 * Equals minus distance after initShapes; it is both the x and y start offset and, multiplied
	 * by rowsz, the z start of the cluster row.
	 */
	static int posStart;

	/**
	 * Index buffer for the background spheres; each createSphereBackground call replaces it, so
	 * the value that remains comes from the last sphere built.
	 */
	static ShortBuffer indiceBufferB;

	static short[] indicesb;

	private static Context context;
	DiffShape ds1;

	// Background galaxies
	FloatBuffer vertexBufferNeb1;
	/**
	 * Direct colour buffer for the nebula vertices, created in initialize only while realWiewing
	 * is true; drawLT points the colour array at it every frame, so realWiewing has to stay true.
	 */
	private FloatBuffer colorBuffer;

	/**
	 * Cluster visibility depth, set in initialize to (int)(7.27 × distance), about 39985. It is
	 * the far plane for the cluster pass, the farthest cluster still drawn, and the distance at
	 * which setAlphas2 fades a cluster to zero.
	 */
	static int optimZLimit;

	/**
	 * Vertex count handed to both spiral generators.
	 */
	static int vertices = 1050;
	/**
	 * Offsets added to posStart in initShapes: x = 2750 − 5500 = −2750 and y = 1375 − 5500 =
	 * −4125, the same values drawLT gives cx and cy, so the camera flies straight through the
	 * cluster centres.
	 */
	static float xplace;
	static float yplace;
	static float zplace;

	static float zadjuster = 600;
	/**
	 * Row bounds shared by the loops in initShapes and drawLT: z runs from rowsz × posStart up to
	 * distance × rowx, which with rowsz 42 and rowx 0 gives 42 steps.
	 */
	static int rowx;
	static int rowsz;
	static int rowsy;

	private int screenOrientation;

	static int viewDist = 1800;
	static int xmi = -2850;
	static int ymi = -4225;
	static int zmi = -8650;
	static int xm = 2950;
	static int ym = 100;
	static int zm = 3650;
	static int zview = 100;
	static int xadj = 100;
	static int xviewDist = 2000;
	static int viewDistLook = 1500;
	static int yadj = 380;

	static float galdist = -120000;
	static float nebdist = -20000;
	static float bxdist = 0;
	static float bydist = 0;

	/**
	 * Texture coordinates shared by both background spheres; like indiceBufferB it is overwritten
	 * by each createSphereBackground call, which works because both spheres use the same segment
	 * counts.
	 */
	static FloatBuffer textureBufferB;
    static FloatBuffer textureBufferB2;
	static FloatBuffer textureBufferLT;
    static FloatBuffer textureBufferNeb;

    /**
     * Vertex buffers for the two background sphere shells, built with size adjustments 850 and
     * 860.
     */
    static FloatBuffer vertexBufferBS;
    static FloatBuffer vertexBufferBS2;

	/**
	 * Triangle indices for the nebula mesh, produced by makeNeb.
	 */
	static ShortBuffer indiceBufferNeb;

	short[] indicesNeb;

	float[] positionsN;

	int totalsize;
	int averagesize;
	/**
	 * Sprite size scale from onSurfaceChanged: the average of width and height divided by 1040, so
	 * point sprites keep a similar proportion of the screen across resolutions.
	 */
	static float spriteCorrection;

	/**
	 * Point buffers for the two spiral shapes; LTfast holds the wide spiral and LTThin the thin
	 * one, and drawLT picks one per cluster.
	 */
	static FloatBuffer vertexBufferLTfast;
	static FloatBuffer vertexBufferLTThin;

	static float angle1;
	/**
	 * Rotation angles in degrees for the background shells; drawLT lowers them by 0.03 and 0.025
	 * per frame, so one full turn of mangle takes 12000 frames.
	 */
	static float mangle;
	static float mangle2;

	float angleIncr;
	float mangleIncr;

	/**
	 * RGBA colours of the nebula vertices, four floats for each of vertices2 (400) entries, 1600
	 * floats in all; mentalColors writes into it and drawLT copies it into colorBuffer.
	 */
	float[] colors1;

	private boolean landscape = false;

	int halvmax = 100;

	static int chooser1;
	static int chooser2;
	/**
	 * Raw spiral positions, three floats per point; maxLength is taken from the thin array.
	 */
	static float[] thepositionsThin;
    static float[] thepositionsw;

	/**
	 * Spiral generators that differ only in their z spread (1000 versus 27000), giving a flat and
	 * a deep variant of the same point cloud.
	 */
	static Spiral3dFixedGJ spiralThin;
    static Spiral3dFixedGJ spiralWide;

	int lowerLimit = 10;

	/**
	 * World position of each cluster as {x, y, z}; initShapes fills rows 0 to 41, the same rows
	 * the drawLT loop reads.
	 */
	static float[][] positionsForEachCluster;
	/**
	 * Per-cluster shape choice: true draws the thin spiral buffer, false the wide one.
	 */
	static boolean[] randomizedpositions;
	/**
	 * Per-cluster texture selectors: colorMode is read by colour setting 0 of chooseTexture4Halo,
	 * colorModeMany by setting 15 and diffCores, and colorModeOpt by settings 16 and 17.
	 */
	static int[] colorMode;
	static int[] colorModeMany;
	static int[] colorModeOpt;

	/**
	 * Per-cluster colour index handed to paintStarCluster when the music colour setting asks for
	 * per-cluster colours.
	 */
	int[] musicColor;

	int max = 200;

	int vertices2 = 400;
	int kmaxb = 20;

	boolean color4f =false;
	/**
	 * Gates background-galaxy colour work: creation of colorBuffer, the music colour update in
	 * drawLT, and musicFactor in drawDistantGalaxies.
	 */
	boolean realWiewing = true;
	/**
	 * Rising or falling direction of each colour channel in the four no-music band colours; the
	 * changeColorsNoMusic methods flip them at the ends of the range.
	 */
	boolean dirR1 = true;
	boolean dirG1 = false;
	boolean dirB1 = true;
	boolean dirR2 = true;
	boolean dirG2 = false;
	boolean dirB2 = true;
	boolean dirR3 = true;
	boolean dirG3 = false;
	boolean dirB3 = true;
	boolean dirR4 = true;
	boolean dirG4 = false;
	boolean dirB4 = true;

	/**
	 * Base per-frame colour step of the no-music drift, scaled per channel by the incR, incG and
	 * incB arguments.
	 */
	float colIncr1 = 0.0180f;

    /**
     * Scale on the nebula's music-driven colour strength; adjustBGGalaxies sets it to 0.5 and
     * drawDistantGalaxies resets it to 1 when realWiewing is off.
     */
    float musicFactor = 1;

	/**
	 * paintCounter drives the background-galaxy fade cycle; realPaintCounter is the frame divider
	 * that decides when paintCounter advances.
	 */
	int paintCounter = 0;
	int randomBGalaxy= 2;
	int oldRandomBGalaxy = 1;
	int realPaintCounter = 0;
	boolean first = true;

	ColorVisualizerCosmos colorVisualizer;
	boolean visualizer;
	ThreeDVisual visualizerObject;
	ShapeCreaterGJ sc;
	ColorVisualizerMorphs colorVisualizerM;
    float[] mid;
	float[] deepBass;
	float[] lightBass;
	float[] lightTreble;

    /**
     * Colour strength passed to mentalColors, recomputed every frame from the gtrance setting and
     * alphaShift.
     */
    float tranceBackgroundGalaxy;

    /**
     * Fade factor from bgGalaxyTrance in the range 0 to 1, letting the randomly chosen background
     * galaxy fade out, switch and fade back in.
     */
    float alphaShift = 1;
    /**
     * Opacity used instead of alphaHalo for a few halo textures; it is computed like alphaHalo but
     * with the smaller factor 0.038.
     */
    float alphaOrange;

    /**
     * Recomputed at the start of each drawLT; selects music-driven or drifting colours and several
     * texture and speed choices.
     */
    boolean visualizeMusic = false;

	/**
	 * Builds the nebula mesh through DiffShape and returns its vertex buffer, storing the texture
	 * coordinates and indices in fields as side effects. Every buffer is a direct buffer in native
	 * byte order, as the GL pointer calls need, and is rewound to position 0 so drawing reads from
	 * the start.
	 */
	private FloatBuffer makeNeb() {
		float planeSizen = 12.0f;
		int type = 1;
		int formula = 12;
		float[] c1 = { 1.0f, 0.0f, 0.0f };
		float[] c2 = { 0.0f, 1.0f, 0.0f };
		ds1 = new DiffShape(vertices2, kmaxb, planeSizen, 1, 1f, false);
		ds1.create(type, formula, c1, c2, kmaxb, kmaxb);
		positionsN = ds1.getVertices();

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsN.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBufferNeb = byteBuffer.asFloatBuffer();
		vertexBufferNeb.put(positionsN);
		vertexBufferNeb.position(0);

		float texels[] = ds1.getTexels();

		byteBuffer = ByteBuffer.allocateDirect(texels.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBufferNeb = byteBuffer.asFloatBuffer();
		textureBufferNeb.put(texels);
		textureBufferNeb.position(0);

		// Indices come from the tunnel index builder with the same vertices2 and kmaxb used to
		// build the shape, so they address exactly the generated vertices.
		indicesNeb = TheLibrary.createIndicesTunnel(vertices2, kmaxb);

		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesNeb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferNeb = ibb.asShortBuffer();
		indiceBufferNeb.put(indicesNeb);
		indiceBufferNeb.position(0);

		return vertexBufferNeb;
	}

	/**
	 * Draws the nebula mesh at the position and texture chosen by adjustBGGalaxies, inside a
	 * push/pop pair so the translation does not leak into later draws. A bgGalaxy setting of −1
	 * means the randomly rotated choice in randomBGalaxy.
	 */
	private void drawDistantGalaxies(GL10 gl) {

		gl.glPushMatrix();

		if (SettingsHandlerAFX.bgGalaxy == -1) {

			adjustBGGalaxies(randomBGalaxy, gl);

		} else {
			adjustBGGalaxies(SettingsHandlerAFX.bgGalaxy, gl);
		}

		// adjustBGGalaxies has just set musicFactor to 0.5; without realWiewing it is forced back
		// to 1 for this frame.
		if (!realWiewing)
			musicFactor = 1;

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferNeb1);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferNeb);
		// Only the first 95% of the indices are drawn, in integer arithmetic: with 1000 indices
		// that is 1000 × 95 / 100 = 950.
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesNeb.length * 95 / 100,
				GL10.GL_UNSIGNED_SHORT, indiceBufferNeb);

		gl.glPopMatrix();
	}

	/**
	 * Binds the texture for galaxy choice 0, 1 or 2 and translates to a point straight ahead of
	 * the camera, 2350 units ahead in landscape and 5000 in portrait. Any other value binds and
	 * translates nothing, leaving the previous texture bound and the mesh at the current matrix.
	 */
	private void adjustBGGalaxies(int xGalaxy, GL10 gl) {

		switch (xGalaxy) {

			case 0:
				musicFactor = 0.5f;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[50]);
	
				if (landscape) {
	
					gl.glTranslatef(cx, cy, cz - 2350);
	
				} else {
					gl.glTranslatef(cx, cy, cz - 5000);
	
				}
	
				break;
	
			case 1:
				musicFactor = 0.5f;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[57]);
	
				if (landscape) {
					gl.glTranslatef(cx, cy, cz - 2350);
				} else {
					gl.glTranslatef(cx, cy, cz - 5000);
	
				}
	
				break;
	
			case 2:
				musicFactor = 0.5f;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[58]);
	
				if (landscape) {
					gl.glTranslatef(cx, cy, cz - 2350);
	
				} else {
					gl.glTranslatef(cx, cy, cz - 5000);
	
				}
	
				break;
		}
	}

	float loopDelayIncr = 1.2f;
	float loopDelayDec = 0.83f;
    boolean dirSpeed = true;
    float speedIncr1 = 0.6f;
    float speedIncr2 = 0.3f;
    float speedIncr3 = 0.12f;
    float speedIncr1C = 0.58f;
    float speedIncr2C = 0.225f;
    float speedIncr3C = 0.09f;

    /**
     * Builds everything drawLT needs: starting camera depth, the fade limit, the four band colours
     * for the no-music drift, both spiral point buffers, the cluster layout, the two background
     * shells, the nebula mesh and its colour buffer. initShapes must run after rand exists, and
     * makeNeb must run before colors1 is sized, since both use vertices2.
     */
    @Override
    public void initialize() {

		// Start position inside the cluster row: clusters sit between z −8250 and −233750, and
		// drawLT wraps cz back to −8250 once it passes −184250.
		cz = -155000;

        loopDelayIncr2 = 1.3f;
        loopDelayDec2 = 0.8f;

        optimZLimit = (int) (7.27 * distance);

		float sradieAdjust = 1.5f;
		
		float zadjust = 1000;
		
		float zadjustWide = 27000;

		int rotanglle = 0;

		float sadjuster = 10f;
		float innerAdjust = 500f;

		// Starting colours for the four bands, which changeColorsNoMusic then drifts while no
		// music plays.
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

		spiralThin = new Spiral3dFixedGJ(vertices, sadjuster, rotanglle,
                sradieAdjust, zadjust, innerAdjust, 0, true);
		spiralWide = new Spiral3dFixedGJ(vertices, sadjuster, rotanglle,
                sradieAdjust, zadjustWide * 1.0f, innerAdjust, 0, true);

        thepositionsThin = spiralThin.getVertices();
        thepositionsw = spiralWide.getVertices();

		// Number of floats in one spiral, three per point; drawStarCluster draws maxLength / 3
		// points.
		maxLength = thepositionsThin.length;

		// Both direct buffers are sized from the thin spiral's length, so the wide spiral must
		// yield the same number of floats to fit in vertexBufferLTfast.
		ByteBuffer byteBufferr1 = ByteBuffer.allocateDirect(maxLength * 4);
		byteBufferr1.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr2 = ByteBuffer.allocateDirect(maxLength * 4);
		byteBufferr2.order(ByteOrder.nativeOrder());

		vertexBufferLTfast = byteBufferr1.asFloatBuffer();
		vertexBufferLTfast.put(thepositionsw);
		vertexBufferLTfast.position(0);

		vertexBufferLTThin = byteBufferr2.asFloatBuffer();
		vertexBufferLTThin.put(thepositionsThin);
		vertexBufferLTThin.position(0);

		initShapes();

		// The two shells are built one after the other; the second call's texels and indices stay
		// in textureBufferB and indiceBufferB and serve both.
		vertexBufferBS = createSphereBackground(850.0f, 0);

		vertexBufferBS2 = createSphereBackground(860.0f, 0);

		vertexBufferNeb1 = makeNeb();

        colors1 = new float[vertices2 * 4];

		ByteBuffer cbb = ByteBuffer.allocateDirect(colors1.length * 4);
		cbb.order(ByteOrder.nativeOrder());

		// colors1 is still all zeros here, so the buffer starts out transparent black until the
		// first colour update.
		if (realWiewing) {
			colorBuffer = cbb.asFloatBuffer();
			colorBuffer.put(colors1);
			colorBuffer.position(0);
		}

	}

	@SuppressWarnings("unused")
    private FloatBuffer createPlane(int planes, float[] plane) {

		ByteBuffer byteBufferrp = ByteBuffer.allocateDirect(planes * 4);
		byteBufferrp.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffe = byteBufferrp.asFloatBuffer();
		vertexBuffe.put(plane);
		vertexBuffe.position(0);

		return vertexBuffe;
	}

	/**
	 * Builds a sphere shell through SphereSmooth and returns its vertex buffer; type 0 uses the
	 * plain texture mapping, other values the detailed one. As a side effect it replaces the
	 * static textureBufferB and indiceBufferB, which the caller must keep in mind when building
	 * more than one sphere.
	 */
	private final FloatBuffer createSphereBackground(float adjust, int trype) {

		float[] positionsB, texelsB;
		int formula = 0;

		int vertices2 = 400;
		int kmaxb = 20;

		float radieAdjust = 6.0f;

		SphereSmooth BP = new SphereSmooth(vertices2, kmaxb, adjust,
				radieAdjust);
		if (trype == 0) {
			BP.create(trype, formula);
		} else {

			BP.createDetailedTexture(trype, formula);
		}

		positionsB = BP.getVertices();

		texelsB = BP.getTexels();

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBufferX = byteBuffer.asFloatBuffer();
		vertexBufferX.put(positionsB);
		vertexBufferX.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texelsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBufferB = byteBuffer.asFloatBuffer();
		textureBufferB.put(texelsB);
		textureBufferB.position(0);

		// The 20 here matches kmaxb, so the indices fit the vertex grid built above.
		indicesb = TheLibrary.createIndices(vertices2, 20);

		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferB = ibb.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);

		return vertexBufferX;

	}

	/**
	 * Lays out the clusters in a straight row along z and assigns each a spiral shape, texture
	 * modes and a music colour. The loop runs from z = 42 × −5500 = −231000 in steps of 5500 up to
	 * 0, that is 42 times, so tcounter covers 0 to 41. Pairs of indices near each end share six
	 * pre-drawn settings, making matching clusters appear at both ends of the flight.
	 */
	public void initShapes() {

		int numberShapes = 43;
		
		randomizedpositions = new boolean[numberShapes];
		colorMode = new int[numberShapes];
		colorModeMany = new int[numberShapes];
		colorModeOpt = new int[numberShapes];
		musicColor = new int[numberShapes];

		rowx = 0;
		rowsy = 0;
		rowsz = 42;

		// The same value serves as start offset for x, y and z: x = −5500 + 2750 = −2750 for every
		// cluster, and z = −2750 + zi.
		posStart = distance * -1;
		int xi = posStart;
		int yi = posStart;
		int tcounter = 0;

        yplace = distance / 4;
        xplace = (distance / 2);
        zplace =-(distance / 2);

		positionsForEachCluster = new float[numberShapes][3];

		boolean shapeAtTheEnd1 = rand.nextBoolean();
		boolean shapeAtTheEnd2 = rand.nextBoolean();
		boolean shapeAtTheEnd3 = rand.nextBoolean();
		boolean shapeAtTheEnd4 = rand.nextBoolean();
		boolean shapeAtTheEnd5 = rand.nextBoolean();
		boolean shapeAtTheEnd6 = rand.nextBoolean();

		// Integer division by 10 turns each interval draw into a small mode index for the texture
		// switches.
		int colorMode1 = (RandomLibrary.Intervall(rand, 0, 30) / 10);
		int colorMode2 = (RandomLibrary.Intervall(rand, 0, 30) / 10);
		int colorMode3 = (RandomLibrary.Intervall(rand, 0, 30) / 10);
		int colorMode4 = (RandomLibrary.Intervall(rand, 0, 30) / 10);
		int colorMode5 = (RandomLibrary.Intervall(rand, 0, 30) / 10);
		int colorMode6 = (RandomLibrary.Intervall(rand, 0, 30) / 10);

		int colorMode21 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode22 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode23 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode24 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode25 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode26 = (RandomLibrary.Intervall(rand, 0, 160) / 10);
		int colorMode21Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);
		int colorMode22Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);
		int colorMode23Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);
		int colorMode24Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);
		int colorMode25Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);
		int colorMode26Opt = (RandomLibrary.Intervall(rand, 0, 130) / 10);

		int musicColor1 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		int musicColor2 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		int musicColor3 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		int musicColor4 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		int musicColor5 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		int musicColor6 = (RandomLibrary.Intervall(rand, 0, 70) / 10);
		
		int repeatSameColor = 2;
		int randomColorMusic = 0;
		
		for (int zi = rowsz * posStart; zi < 0; zi += distance) {

			positionsForEachCluster[tcounter][0] = xplace + xi;
			positionsForEachCluster[tcounter][1] = yplace + yi;
			// The z of cluster k is −233750 + 5500 × k, so cluster 0 is farthest and cluster 41
			// sits at −8250.
			positionsForEachCluster[tcounter][2] = zplace + zi - distance * 0;

			// SHAPES AT THE END

			if (tcounter == 42 || tcounter == 10) {

				randomizedpositions[tcounter] = shapeAtTheEnd1;
				colorMode[tcounter] = colorMode1;
				colorModeMany[tcounter] = colorMode21;
				colorModeOpt[tcounter] = colorMode21Opt;
				musicColor[tcounter] = musicColor1;

			} else if (tcounter == 41 || tcounter == 9) {

				randomizedpositions[tcounter] = shapeAtTheEnd2;
				colorMode[tcounter] = colorMode2;
				colorModeMany[tcounter] = colorMode22;
				colorModeOpt[tcounter] = colorMode22Opt;
				musicColor[tcounter] = musicColor2;

			} else if (tcounter == 40 || tcounter == 8) {

				randomizedpositions[tcounter] = shapeAtTheEnd3;
				colorMode[tcounter] = colorMode3;
				colorModeMany[tcounter] = colorMode23;
				colorModeOpt[tcounter] = colorMode23Opt;
				musicColor[tcounter] = musicColor3;

			} else if (tcounter == 39 || tcounter == 7) {

				randomizedpositions[tcounter] = shapeAtTheEnd4;
				colorMode[tcounter] = colorMode4;
				colorModeMany[tcounter] = colorMode24;
				colorModeOpt[tcounter] = colorMode24Opt;
				musicColor[tcounter] = musicColor4;

			} else if (tcounter == 38 || tcounter == 6) {

				randomizedpositions[tcounter] = shapeAtTheEnd5;
				colorMode[tcounter] = colorMode5;
				colorModeMany[tcounter] = colorMode25;
				colorModeOpt[tcounter] = colorMode25Opt;
				musicColor[tcounter] = musicColor5;

			} else if (tcounter == 37 || tcounter == 5) {

				randomizedpositions[tcounter] = shapeAtTheEnd6;
				colorMode[tcounter] = colorMode6;
				colorModeMany[tcounter] = colorMode26;
				colorModeOpt[tcounter] = colorMode26Opt;
				musicColor[tcounter] = musicColor6;

			} else {

				randomizedpositions[tcounter] = rand.nextBoolean();
				colorMode[tcounter] = (RandomLibrary.Intervall(rand, 0, 30) / 10);
				colorModeMany[tcounter] = (RandomLibrary.Intervall(rand, 0, 160) / 10);
				colorModeOpt[tcounter] = (RandomLibrary.Intervall(rand, 0, 130) / 10);
			
				//Repeat same color musicalColor
				if (tcounter % repeatSameColor==0){
					randomColorMusic =RandomLibrary.Intervall(rand, 0, 30) / 10; 
				}
				musicColor[tcounter] = randomColorMusic;

			}
			tcounter++;
		}
	}



	/**
	 * Binds a core texture chosen per cluster by colorModeMany, used when the star setting is 6.
	 * Several modes map to the same texture, and a value with no case keeps whatever texture is
	 * bound, usually the previous cluster's halo.
	 */
	public static void diffCores(GL10 gl, int ccounter) {


        switch (colorModeMany[ccounter]) {

			case 0:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[6]);

				break;
			case 1:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[6]);

				break;
			case 2:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[7]);

				break;
			case 3:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[7]);

				break;
			case 4:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[48]);

				break;
			case 5:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[48]);

				break;
			case 6:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[44]);

				break;
			case 7:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[45]);

				break;
			case 8:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[45]);

				break;
			case 9:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[46]);

				break;
			case 10:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[47]);

				break;
			case 11:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[48]);

				break;
			case 12:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[49]);

				break;
			case 13:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[46]);

				break;
			case 14:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[47]);

				break;
			case 15:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[44]);

				break;
		}

	}

    /**
     * Draws one cluster twice from the vertex pointer set by drawLT: a pass of smaller core
     * sprites, then a pass of larger halo sprites, each with its own texture, point size and
     * opacity. In music mode both passes go through paintStarCluster, otherwise through plain
     * glDrawArrays of maxLength / 3 points.
     */
    private void drawStarCluster(GL10 gl, int ccounter) {

		int numberOfColors = 0;

		// Two music colour settings pass a colour count to paintStarCluster; every other setting
		// passes 0.
		if (SettingsHandlerAFX.musiccolorgj == 60) {
			numberOfColors = 78;

		} else if (SettingsHandlerAFX.musiccolorgj == 71) {
			numberOfColors = 77;

		}

		// Core opacity set by setAlphas for this cluster; in the plain path this colour tints
		// every point.
		gl.glColor4f(1.0f, 1.0f, 1.0f, alphaCore);

		// Core Cluster

		switch (SettingsHandlerAFX.star) {

			case 0:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[48]);
				break;
	
			case 1:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[44]);
	
				break;
	
			case 2:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[45]);
	
				break;
	
			case 3:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[49]);
	
				break;
	
			case 4:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[6]);
	
				break;
	
			case 5:
				((GL11) gl).glBindTexture(GL10.GL_TEXTURE_2D,
						ShapeCreaterGJ.textures[7]);
	
				break;
	
			case 6:
				diffCores(gl, ccounter);
	
				break;
	
        }

		((GL11) gl).glPointSize(coresize * 8.0f);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, coresize * 8.0f);
		((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,
				spriteDistAtt, 0);

		if (visualizeMusic){

			// Settings 60, 71, 96 and 99 colour each cluster by its own musicColor entry; any
			// other setting is passed through as the colour index for every cluster.
			if (SettingsHandlerAFX.musiccolorgj == 60||SettingsHandlerAFX.musiccolorgj == 71||
				SettingsHandlerAFX.musiccolorgj == 96||SettingsHandlerAFX.musiccolorgj == 99){

				colorVisualizer.paintStarCluster((GL11) gl, alphaCore,
						(maxLength / 3), musicColor[ccounter], numberOfColors,
						true);

			}else{


				colorVisualizer.paintStarCluster((GL11) gl, alphaCore, (maxLength / 3),
						SettingsHandlerAFX.musiccolorgj, numberOfColors, false);

			}

	    } else {
			((GL11) gl).glDrawArrays(GL10.GL_POINTS, 0, (maxLength / 3));

		}

		// Halo

        if (visualizeMusic){

            // In music mode the halo texture comes from one setting, not the per-cluster colour
            // modes used by chooseTexture4Halo.
            if (SettingsHandlerAFX.haloTextureMusic) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			}else{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[51]);

            }
			
        }else{

            chooseTexture4Halo(gl, ccounter);

        }

		((GL11) gl).glPointSize(halosize * 15f);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, halosize * 15.0f);
		((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,
				spriteDistAtt, 0);


		if (visualizeMusic){

			if (SettingsHandlerAFX.musiccolorgj == 60||SettingsHandlerAFX.musiccolorgj == 71|
			SettingsHandlerAFX.musiccolorgj == 96||SettingsHandlerAFX.musiccolorgj==99){

				colorVisualizer.paintStarCluster((GL11) gl, alphaHalo,
						(maxLength / 3), musicColor[ccounter], numberOfColors,
						true);


			}else{

				colorVisualizer.paintStarCluster((GL11) gl, alphaHalo,
						(maxLength / 3), SettingsHandlerAFX.musiccolorgj,
						numberOfColors, false);

			}

		} else {
			((GL11) gl).glDrawArrays(GL10.GL_POINTS, 0, (maxLength / 3));

		}

	}

	/**
	 * Sets halo colour and texture from the colorgj setting, some settings picking per cluster
	 * through colorMode, colorModeMany or colorModeOpt. Texture 2 is always paired with
	 * alphaOrange except in setting 17, where modes 5 and 6 use alphaHalo. Setting 10, default and
	 * mode values without a branch change nothing, so the core's colour and texture carry over
	 * into the halo pass.
	 */
	private void chooseTexture4Halo(GL10 gl, int ccounter) {

		switch (SettingsHandlerAFX.colorgj) {
		case 0:

			if (colorMode[ccounter] == 0) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[1]);

			} else if (colorMode[ccounter] == 1) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[3]);

			} else if (colorMode[ccounter] == 2) {
				gl.glColor4f(1, 1, 1, alphaOrange);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			}

			break;
		case 1:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[0]);

			break;
		case 2:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[1]);

			break;
		case 3:
			gl.glColor4f(1, 1, 1, alphaOrange);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			break;
		case 4:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[3]);

			break;
		case 5:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[4]);

			break;
		case 6:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[5]);

			break;
		case 7:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[8]);

			break;
		case 8:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[11]);

			break;
		case 9:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[12]);

			break;
		case 10:

			break;
		case 11:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[16]);

			break;

		case 12:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[10]);

			break;

		case 13:
			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[18]);

			break;

		case 14:

			gl.glColor4f(1, 1, 1, alphaHalo);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[13]);

			break;
		case 15:

			if (colorModeMany[ccounter] == 0) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[1]);

			} else if (colorModeMany[ccounter] == 1) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[3]);

			} else if (colorModeMany[ccounter] == 2) {
				gl.glColor4f(1, 1, 1, alphaOrange);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			} else if (colorModeMany[ccounter] == 3) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[4]);

			} else if (colorModeMany[ccounter] == 4) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[24]);

			} else if (colorModeMany[ccounter] == 5) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[25]);

			} else if (colorModeMany[ccounter] == 6) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[26]);

			} else if (colorModeMany[ccounter] == 7) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[27]);

			} else if (colorModeMany[ccounter] == 8) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[20]);

			} else if (colorModeMany[ccounter] == 9) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[21]);

			} else if (colorModeMany[ccounter] == 10) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[23]);

			} else if (colorModeMany[ccounter] == 11) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[28]);

			} else if (colorModeMany[ccounter] == 12) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[0]);

			} else if (colorModeMany[ccounter] == 13) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[11]);

			} else if (colorModeMany[ccounter] == 14) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[12]);

			} else if (colorModeMany[ccounter] == 15) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[13]);

			}

			break;
		case 16:

			if (colorModeOpt[ccounter] == 0) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[1]);

			} else if (colorModeOpt[ccounter] == 1) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[3]);

			} else if (colorModeOpt[ccounter] == 2) {
				gl.glColor4f(1, 1, 1, alphaOrange);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			} else if (colorModeOpt[ccounter] == 3) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[4]);

			} else if (colorModeOpt[ccounter] == 4) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[26]);

			} else if (colorModeOpt[ccounter] == 5) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[27]);

			} else if (colorModeOpt[ccounter] == 6) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[20]);

			} else if (colorModeOpt[ccounter] == 7) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[21]);

			} else if (colorModeOpt[ccounter] == 8) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[28]);

			} else if (colorModeOpt[ccounter] == 9) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[0]);

			} else if (colorModeOpt[ccounter] == 10) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[11]);

			} else if (colorModeOpt[ccounter] == 11) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[12]);

			} else if (colorModeOpt[ccounter] == 12) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[13]);

			}
		
			break;

		case 17:

			if (colorModeOpt[ccounter] == 0) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[1]);

			} else if (colorModeOpt[ccounter] == 1) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[54]);

			} else if (colorModeOpt[ccounter] == 2) {
				gl.glColor4f(1, 1, 1, alphaOrange);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[55]);

			} else if (colorModeOpt[ccounter] == 3) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[56]);

			} else if (colorModeOpt[ccounter] == 4) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[53]);

			} else if (colorModeOpt[ccounter] == 5) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			} else if (colorModeOpt[ccounter] == 6) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[2]);

			} else if (colorModeOpt[ccounter] == 7) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[56]);

			} else if (colorModeOpt[ccounter] == 8) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[54]);

			} else if (colorModeOpt[ccounter] == 9) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[10]);

			} else if (colorModeOpt[ccounter] == 10) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[10]);

			} else if (colorModeOpt[ccounter] == 11) {
				gl.glColor4f(1, 1, 1, alphaHalo);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[53]);

			} 
			break;

		default:

			break;

		}

	}

    /**
     * Maps a cluster's z to a fade factor: cz − zpos is its distance ahead of the camera, giving 1
     * at the camera and 0 at optimZLimit. With optimZLimit 39985, a cluster 10000 ahead gives
     * (39985 − 10000) / 39985 ≈ 0.75; clusters behind the camera exceed 1 and are clamped.
     */
    private void setAlphas2(float zpos) {

		float alphaConstant = (float) ((optimZLimit - (cz - zpos)) / (double) optimZLimit);

		if (alphaConstant > 1)
			alphaConstant = 1;

		if (alphaConstant < 0)
			alphaConstant = 0;

		setAlphas(alphaConstant);

	}

		/**
		 * Updates colors1 through mentalColors from four band colours: the music helper's own
		 * bands while music plays, otherwise the slowly drifting local arrays. Its strength is
		 * 0.002 × gtrance × alphaShift, and in music mode it is also scaled by musicFactor, so the
		 * random galaxy's fade reaches the colours.
		 */
		private void handleBackgroundGalaxyColors() {

			int wayLenght = 250;

			tranceBackgroundGalaxy = 0.002f * SettingsHandlerAFX.gtrance * alphaShift;

			if (visualizeMusic) {

				colorVisualizerM.mentalColors(colorVisualizerM.deepBass, colorVisualizerM.lightBass,
						colorVisualizerM.mid, colorVisualizerM.lightTreble, kmaxb, kmaxb, 28,
						tranceBackgroundGalaxy * musicFactor, colors1, wayLenght, 200, false);

			} else {

				colorVisualizerM.mentalColors(deepBass, lightBass, mid, lightTreble, kmaxb,
						kmaxb, 28, tranceBackgroundGalaxy, colors1, wayLenght, 200, false);

			}
			
		}

	/**
	 * Scales the three opacities by the user's trance settings and the distance factor; at a
	 * factor of 0 the cluster is fully transparent but still drawn.
	 */
	private void setAlphas(float alphaConstant) {

		alphaHalo = 0.057f * SettingsHandlerAFX.tranceHalo * alphaConstant;
		alphaCore = 0.125f * SettingsHandlerAFX.tranceCore * alphaConstant;
		alphaOrange = 0.038f * SettingsHandlerAFX.tranceHalo * alphaConstant;

	}

	/**
	 * Draws the background shells chosen by the backgroundgj setting, all at opacity 0.049 ×
	 * bgtrance. Each shell is centred on the camera, tilted 103 degrees about (1, 0, 1) and
	 * sometimes also turned by mangle or mangle2 about y, so layers drift against each other.
	 * Settings without a branch draw nothing.
	 */
	private void clouds(GL10 gl) {

		// Background Galaxy

		float alpbas = 0.049f * SettingsHandlerAFX.bgtrance;
		if (SettingsHandlerAFX.backgroundgj == 0) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			// Each shell has its own push/pop pair so the translation and rotations do not pile up
			// on the next shell.
			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[61]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[62]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 2) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[61]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[62]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[60]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);

			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);

			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 3) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[61]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 4) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, cz);

			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[59]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 5) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[62]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 6) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[60]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[61]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 7) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);
			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, cz);

			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[59]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[61]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 8) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

            gl.glPushMatrix();

            gl.glTranslatef(cx, cy, cz);
            gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
            gl.glRotatef(mangle2, 0, 1, 0);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[60]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

        } else if (SettingsHandlerAFX.backgroundgj == 16) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[59]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[60]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		} else if (SettingsHandlerAFX.backgroundgj == 17) {

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[59]);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbas);

			gl.glPushMatrix();

			gl.glTranslatef(cx, cy, cz);
			gl.glRotatef(103.0f, 1.0f, 0.0f, 1.0f);
			gl.glRotatef(mangle2, 0f, 1f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterGJ.textures[62]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,
					GL10.GL_UNSIGNED_SHORT, indiceBufferB);
			gl.glPopMatrix();

		}

	}


	/**
	 * Sets the viewport and a default projection, then derives orientation, sprite scale and
	 * screen rotation for later frames. drawLT replaces the projection every frame, so the
	 * projection set here only holds until the first frame.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		if (height == 0) {
			height = 1; // To prevent divide by zero
		}
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height,
				lowerLimit, 20000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		thewidth = width;
		theheight = height;

		// A square surface counts as portrait, which moves the distant galaxy to 5000 rather than
		// 2350 units ahead.
		if (thewidth > theheight) {

			landscape = true;

		} else {

			landscape = false;

		}

		totalsize = thewidth + theheight;
		averagesize = (thewidth + theheight) / 2;

		// Integer average divided by a float: a 1080 × 1920 surface averages 1500, giving 1500 /
		// 1040 ≈ 1.44.
		spriteCorrection = averagesize / 1040f;

		// Zero only when the integer average is 0, such as a surface 0 wide and 1 high, where 1.92
		// stands in.
		if (spriteCorrection == 0) {
			spriteCorrection = 1.92f;

		}
		
		 // Display rotation kept for the gyroscope handler, which needs it to map device axes to
		 // screen axes.
		 screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	float halosize;
	float coresize;

	int maxLength;

    /**
     * Renders one frame: decides music mode, sets up a cluster projection ending at optimZLimit,
     * moves the camera, updates colours, draws each cluster in range with its fade, then switches
     * to a projection reaching 208800 for the background shells and distant galaxy. All draws use
     * additive blending, so sprites and shells brighten where they overlap and need no sorting.
     */
    @Override
    public void drawLT(GL10 gl) {

		if (MainMenuActivity.paid) {

			// Unpaid builds also require MusicHandler.state to be 2 before music drives the
			// colours.
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()
					&& MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
		} else {

			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()
					&& MainMenuActivity.enableMusic && MainMenuActivity.ready4Music
					&& MusicHandler.state == 2;
		}

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight,
				lowerLimit, optimZLimit);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		halosize = SettingsHandlerAFX.particleSizeHalo * 0.625f * spriteCorrection;
		coresize = SettingsHandlerAFX.particleSizegj * spriteCorrection;

        int scounter = 0;
        angle1 += 0.025;
        mangle -= 0.03;
        mangle2 -= 0.025;

		gl.glLoadIdentity();

		// Applied after the identity load and before gluLookAt, so the device rotation turns the
		// whole view about the eye.
		if (visualizerObject.getSensorHandler() != null){

			visualizerObject.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation, 0, 36, null);

		}

		cx = -2750;
		cy = -4125;

		// Wrap point: once the camera passes −184250 it jumps back to −8250 and does not move this
		// frame, so the flight loops through the same clusters.
		if (cz<(-184250)){

		    cz =-8250;

        }else if (visualizeMusic && SettingsHandlerAFX.haloTextureMusic){

            // Music mode with the music halo texture slows the flight to 60% of the frame step.
            cz -= (SettingsHandlerAFX.frameIncr * 0.6f);

        }else {

            cz -= SettingsHandlerAFX.frameIncr;

        }

		// Always looks straight down negative z from the eye, with y as up.
		GLU.gluLookAt(gl, cx, cy, cz, cx, cy, cz - 500, 0, 1,	0);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		// Source alpha times colour is added to what is already drawn, so darker and fainter
		// sprites add less light.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		gl.glFrontFace(GL10.GL_CCW);

		((GL11) gl).glEnable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_BUFFER_BINDING_OES);
		((GL11) gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_FADE_THRESHOLD_SIZE, 0f);
		((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MIN, 0.001f);

		// The colour array is pointed here but not enabled by this method until the background
		// pass; the copy made now holds colors1 from before this frame's colour update, so the
		// uploaded colours trail one frame behind.
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		colorBuffer.put(colors1);
		colorBuffer.position(0);

		if (visualizeMusic) {

			FFTData fftData = new FFTData(MusicHandler.mFFTBytes);

			colorVisualizer.renderBaseMidTreble(fftData);

			if (realWiewing) {
				colorVisualizerM.renderBaseMidTreble(fftData);
				colorVisualizerM.calculateBassMidTrebleColors(0);
				handleBackgroundGalaxyColors();
			}

		} else {
			// Each band drifts its channels at different rates, so the band colours keep changing
			// hue rather than just brightness.
			changeColorsNoMusicDB(0.5f, 0.7f, 0.35f);
			changeColorsNoMusicLB(0.7f, 0.35f, 0.5f);
			changeColorsNoMusicM(0.35f, 0.5f, 0.7f);
			changeColorsNoMusicLT(0.42f, 0.59f, 0.48f);

			handleBackgroundGalaxyColors();

		}




		// Same 42-step loop as initShapes, so scounter walks rows 0 to 41 of the cluster arrays.
		for (int zi = rowsz * posStart; zi < (distance * rowx); zi += distance) {

			// Draws only clusters less than optimZLimit ahead and no more than 10000 behind the
			// camera.
			if (cz - positionsForEachCluster[scounter][2] < optimZLimit
					&& cz - positionsForEachCluster[scounter][2] > -10000) {


				gl.glPushMatrix();

				// Must come before drawStarCluster, which reads alphaCore and alphaHalo.
				setAlphas2(positionsForEachCluster[scounter][2]);

				gl.glTranslatef(positionsForEachCluster[scounter][0],
						positionsForEachCluster[scounter][1],
						positionsForEachCluster[scounter][2]);

				if (randomizedpositions[scounter]) {

					gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
							vertexBufferLTThin);
				} else {
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
							vertexBufferLTfast);
				}

				drawStarCluster(gl, scounter);

				gl.glPopMatrix();
			}
			scounter++;

		}
		
		gl.glPopMatrix();

		((GL11) gl).glDisable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_BUFFER_BINDING_OES);


		// Background

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The background needs a far plane well beyond the cluster pass so shells and the distant
		// galaxy are not clipped.
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight, lowerLimit,

				208800.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		if (SettingsHandlerAFX.backgroundgj != 1) {

			clouds(gl);
		}

		// Enabled only around the distant-galaxy draw, so its mesh takes per-vertex colours from
		// colorBuffer while the shells use the plain glColor4f opacity.
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		if (SettingsHandlerAFX.bgGalaxy != 3) {

			drawDistantGalaxies(gl);

		}

		// Frame divider for the galaxy fade: paintCounter advances every 4 frames in visualizer
		// music mode, every 8 in visualizer mode without music or in music mode without the
		// visualizer, and every 14 otherwise.
		if (visualizer) {

			if (visualizeMusic) {

				realPaintCounter %= 4;

			} else {

				realPaintCounter %= 8;
			}

		} else {

			if (visualizeMusic) {

				realPaintCounter %= 8;
			} else
				realPaintCounter %= 14;// very slow
		}

		if (realPaintCounter == 0) {

			paintCounter++;

			if (SettingsHandlerAFX.bgGalaxy == -1) {

				alphaShift = bgGalaxyTrance();

			} else {
				alphaShift = 1f;

			}

		}

		realPaintCounter++;

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);


		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);

	}

	/**
	 * Returns the random background galaxy's fade factor from paintCounter modulo 100: a ramp up
	 * over 0 to 9 (0, 0.1 … 0.9), 1 from 10 to 90, and a ramp down over 91 to 99 (0.9 … 0.1). At 0
	 * the factor is 0, so the galaxy is switched while invisible.
	 */
	private float bgGalaxyTrance() {
		
		float trance = 1f;
		
		int gCounter =  (paintCounter % 100);

        if (gCounter<(10)) {

			trance = gCounter * 0.1f;

		} else if (gCounter > 90) {

			trance = (10 - (gCounter - 90)) * 0.1f;

		}

        if ((gCounter==0)) {

			oldRandomBGalaxy = randomBGalaxy;
			randomBGalaxy = getBGalaxy(oldRandomBGalaxy);

		}

		return trance;
	}

	/**
	 * Draws a galaxy index by integer division of an interval draw by 10 and retries by recursion
	 * until it differs from chooserCompare, so two cycles in a row never show the same galaxy.
	 */
	private int getBGalaxy(int chooserCompare) {

		int theChooser;
		int chooserX = (RandomLibrary.Intervall(rand, 0, 30) / 10);

		if (chooserX != chooserCompare) {
			theChooser = chooserX;
		} else {

			theChooser = getBGalaxy(chooserCompare);
		}

		return theChooser;
	}

    /**
     * Moves each deep-bass channel by colIncr1 times its own factor per frame and reverses at the
     * ends, giving a triangle wave that stays between 0 and 1. The red step is 0.018 × 0.5 =
     * 0.009, so red climbs from 0.5 to just under 1 in about 55 frames. On a turning frame the
     * value stays put and only the direction flips.
     */
    private void changeColorsNoMusicDB(float incR, float incG, float incB) {

        float colIncrR1 = colIncr1 * incR;
        float colIncrg1 = colIncr1 * incG;
        float colIncrb1 = colIncr1 * incB;

		if (dirR1) {

			if (deepBass[0] < (1.0f - colIncrR1)) {

				deepBass[0] += colIncrR1;

			} else {

				dirR1 = false;
			}

		} else {

			if (deepBass[0] > colIncrR1) {
				deepBass[0] -= colIncrR1;
			} else {

				dirR1 = true;
			}

		}

		if (dirG1) {

			if (deepBass[1] < (1.0f - colIncrg1)) {

				deepBass[1] += colIncrg1;

			} else {

				dirG1 = false;
			}

		} else {

			if (deepBass[1] > colIncrg1) {
				deepBass[1] -= colIncrg1;
			} else {

				dirG1 = true;
			}

		}

		if (dirB1) {

			if (deepBass[2] < (1.0f - colIncrb1)) {

				deepBass[2] += colIncrb1;

			} else {

				dirB1 = false;
			}

		} else {

			if (deepBass[2] > colIncrb1) {
				deepBass[2] -= colIncrb1;
			} else {

				dirB1 = true;
			}

		}

	}
	
	

	/**
	 * Same triangle-wave drift as changeColorsNoMusicDB, applied to the light-treble colour with
	 * its own direction flags.
	 */
	private void changeColorsNoMusicLT(float incR, float incG, float incB) {

		float colIncrR1 = colIncr1 * incR;
		float colIncrg1 = colIncr1 * incG;
		float colIncrb1 = colIncr1 * incB;

		if (dirR4) {

			if (lightTreble[0] < (1.0f - colIncrR1)) {

				lightTreble[0] += colIncrR1;

			} else {

				dirR4 = false;
			}

		} else {

			if (lightTreble[0] > colIncrR1) {
				lightTreble[0] -= colIncrR1;
			} else {

				dirR4 = true;
			}

		}

		if (dirG4) {

			if (lightTreble[1] < (1.0f - colIncrg1)) {

				lightTreble[1] += colIncrg1;

			} else {

				dirG4 = false;
			}

		} else {

			if (lightTreble[1] > colIncrg1) {
				lightTreble[1] -= colIncrg1;
			} else {

				dirG4 = true;
			}

		}

		if (dirB4) {

			if (lightTreble[2] < (1.0f - colIncrb1)) {

				lightTreble[2] += colIncrb1;

			} else {

				dirB4 = false;
			}

		} else {

			if (lightTreble[2] > colIncrb1) {
				lightTreble[2] -= colIncrb1;
			} else {

				dirB4 = true;
			}

		}

	}

	/**
	 * Same triangle-wave drift as changeColorsNoMusicDB, applied to the light-bass colour with its
	 * own direction flags.
	 */
	private void changeColorsNoMusicLB(float incR, float incG, float incB) {

		float colIncrR1 = colIncr1 * incR;
		float colIncrg1 = colIncr1 * incG;
		float colIncrb1 = colIncr1 * incB;

		if (dirR2) {

			if (lightBass[0] < (1.0f - colIncrR1)) {

				lightBass[0] += colIncrR1;

			} else {

				dirR2 = false;
			}

		} else {

			if (lightBass[0] > colIncrR1) {
				lightBass[0] -= colIncrR1;
			} else {

				dirR2 = true;
			}

		}

		if (dirG2) {

			if (lightBass[1] < (1.0f - colIncrg1)) {

				lightBass[1] += colIncrg1;

			} else {

				dirG2 = false;
			}

		} else {

			if (lightBass[1] > colIncrg1) {
				lightBass[1] -= colIncrg1;
			} else {

				dirG2 = true;
			}

		}

		if (dirB2) {

			if (lightBass[2] < (1.0f - colIncrb1)) {

				lightBass[2] += colIncrb1;

			} else {

				dirB2 = false;
			}

		} else {

			if (lightBass[2] > colIncrb1) {
				lightBass[2] -= colIncrb1;
			} else {

				dirB2 = true;
			}

		}

	}

	/**
	 * Same triangle-wave drift as changeColorsNoMusicDB, applied to the mid colour with its own
	 * direction flags.
	 */
	private void changeColorsNoMusicM(float incR, float incG, float incB) {
		
		float colIncrR1 = colIncr1 * incR;
		float colIncrg1 = colIncr1 * incG;
		float colIncrb1 = colIncr1 * incB;

		if (dirR3) {

			if (mid[0] < (1.0f - colIncrR1)) {

				mid[0] += colIncrR1;

			} else {

				dirR3 = false;
			}

		} else {

			if (mid[0] > colIncrR1) {
				mid[0] -= colIncrR1;
			} else {

				dirR3 = true;
			}

		}

		if (dirG3) {

			if (mid[1] < (1.0f - colIncrg1)) {

				mid[1] += colIncrg1;

			} else {

				dirG3 = false;
			}

		} else {

			if (mid[1] > colIncrg1) {
				mid[1] -= colIncrg1;
			} else {

				dirG3 = true;
			}

		}

		if (dirB3) {

			if (mid[2] < (1.0f - colIncrb1)) {

				mid[2] += colIncrb1;

			} else {

				dirB3 = false;
			}

		} else {

			if (mid[2] > colIncrb1) {
				mid[2] -= colIncrb1;
			} else {

				dirB3 = true;
			}

		}

	}

}
