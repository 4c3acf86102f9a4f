/*
 * Renders an OpenGL ES flight through a swinging tunnel mesh. Two tunnel shapes sit in
 * double-buffered vertex buffers, each with its own camera path, and the camera's eye and look-at
 * point step along the active path every frame. drawVisual first blends the per-vertex colours in
 * morphPositions. Then drawLT places the camera, adds fog near both ends of the path, draws the
 * active tunnel, builds the hidden tunnel halfway along and swaps tunnels near the end. Each swap
 * advances a shared static counter that regenerates six colour arrays from one of fifteen schemes,
 * unless playing music drives the colours through ColorVisualizerMorphs instead. initialize must
 * run before any drawing.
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

/**
 * Tunnel to the astral plane. The camera travels along the path of a swinging tunnel shape while the
 * tunnel colours morph between several colour schemes, or follow the music when music visualization is active.
 */
public class Tunnel_to_the_astral_plane extends ThreeDVisual {
	/**
	 * Red and blue parts shared by the clear colour in surfaceCreated and the fog colour in both
	 * fog setters. With both at 0.5 and green fixed at 0.5, the fog matches the grey background.
	 */
	float redf = 0.5f;
	float bluef = 0.5f;
	
/**
 * Seeded from the clock in initialize; used for tunnel wave lengths, random scheme colours and
 * every chooser draw.
 */
Random rand;
/**
 * Writes music-driven colours into morphedColors while visualizeMusic is on, and receives the
 * smooth scheme picked at each tunnel swap.
 */
ColorVisualizerMorphs colorVisualizer;
/**
 * The six colour arrays of the current scheme, replaced by the scheme methods. Each must be at
 * least as long as morphedColors, because morphPositions indexes them by that length.
 */
float[] colorsV1, colorsV2, colorsV3, colorsV4, colorsV5, colorsV6;
/**
 * The two arrays being blended. Each holds a reference to one of colorsV1..V6, not a copy.
 */
float[] colorsM1, colorsM2;
/**
 * Triangle indices shared by both vertex buffers.
 */
ShortBuffer indiceBuffer;
/**
 * One buffer is drawn while the other is rebuilt; tunnel1 tells which one is active.
 */
FloatBuffer vertexBufferLT1, vertexBufferLT2;
private FloatBuffer colorBuffer;
FloatBuffer fogColorsBuffer;
float[] fogColor;
/**
 * Shape built last by makeRandomTunnel1. Every scheme method takes its colours from this shape,
 * even while the second buffer is on screen.
 */
SwingedShapeOpt tunnelShape;
short[] indices;
/**
 * Static, so it is shared by all instances. Only its absolute value is used, copied into
 * absoluteSpeed in the constructor.
 */
public static int speed = 2;
/**
 * The value 1000 means a random wave length is used. Any other value is passed straight to setMod.
 */
public static int radius = 1000;
/**
 * Static, so the scheme sequence carries on across instances instead of restarting.
 */
static int changeCounter = 0;
/**
 * Per-vertex RGBA colours computed each frame and copied into colorBuffer.
 */
float[] morphedColors;
/**
 * Camera paths for the first and second vertex buffer, each indexed by wayCounter and wayCounterC.
 */
float [][] theWay, theWay2;  
/**
 * Raw coordinate path of the shape most recently passed to constructPath.
 */
float[][] thePath;
/**
 * Number of camera path points: 4000 when total is 6000. Both path counters wrap at this value.
 */
int wayLength;
/**
 * Blend position from 0 to morphLength. colorsM1 gets the weight morphcount/80.
 */
int morphcount;
/**
 * Cached 1/morphLength (0.0125 for 80), so the blend loop multiplies instead of dividing.
 */
float mlInv;
float radieAjust;
int morphLength;
int paintcounter;
/**
 * jMax is total/20 = 300; kmax is total/jMax = 20. Both go to the shape and the colour generators.
 */
int jMax;
int kmax;
/**
 * wayCounter is the eye index into the active path and wayCounterC the look-at index 15 ahead of
 * it. drawCounter counts frames, so the fog and swap checks stay off for the first 100.
 */
int wayCounter, wayCounterC, drawCounter;
/**
 * True while vertexBufferLT1 and theWay are drawn; changeTunnel flips it.
 */
boolean tunnel1;
boolean tunnelChange1;
/**
 * Set on each swap. While it is true, drawLT builds the hidden tunnel once wayCounter passes
 * total/2, then clears it.
 */
boolean tunnelChange2;

/**
 * chooserc1 and chooserc2 are colour array indices kept different from each other. The music
 * fields start at 9 so the first draw is never rejected.
 */
int chooser1, chooser2, chooserc1, chooserc2, musicColor, oldMusicColor, musicSmoothColor, oldSmoothColor;
int fogLength;
int fogincreaseLength;
int fogendIncreasing;
/**
 * Upper bound for absoluteSpeed in increaseSpeed.
 */
int maxSpeed;
/**
 * Path points advanced per frame; decreaseSpeed keeps it at 1 or more.
 */
int absoluteSpeed;
/**
 * Direction of the colour blend: true counts morphcount down toward 0.
 */
boolean down;
/**
 * Recomputed from the audio state at the start of every drawLT.
 */
boolean visualizeMusic;
/**
 * Vertex count for the shape. wayLength, jMax, kmax, the fog bounds and the index buffer all
 * derive from it.
 */
int total;
/**
 * Display rotation read in surfaceChanged and passed to the gyroscope handler.
 */
private int screenOrientation;

/**
 * Sets only counters and derived sizes; buffers, paths and colours are built in initialize. With
 * total 6000: jMax 300, kmax 20, fogendIncreasing 4000.
 */
public Tunnel_to_the_astral_plane(Context context) {
	super();
	this.radieAjust = 0.5f;
	this.wayCounter = 0;
	// The look-at index starts 15 points ahead. Both counters always advance by the same amount,
	// so the gap holds.
	this.wayCounterC = 15;
	this.drawCounter = 0;
	this.tunnel1 = true;
	this.tunnelChange1 = false;
	this.tunnelChange2 = true;
	this.fogLength = 250;
	this.maxSpeed = 18;
	this.down = true;
	this.fogColor = new float[]{1f, 0f, 0f, 1f};
	this.fogincreaseLength = 250;
	this.visualizeMusic = false;
	this.total = 6000; 
	
	this.musicColor = 0;
	this.oldMusicColor = 9;
	this.musicSmoothColor = 0;
	this.oldSmoothColor = 9;
	
	super.context = context;
	this.jMax = total/20;
	this.kmax = total/jMax;
	this.fogendIncreasing = total - 2000;
	// The sign of speed is dropped here, and later changes to the static speed are not seen by
	// this instance.
	this.absoluteSpeed = speed < 0 ? -speed : speed;
	
	}
/**
 * Initializes the Tunnel to the astral plane.
 */
@Override
public void initialize(String nothing) {
// Minimum frame time in milliseconds; drawVisual sleeps off any remainder.
this.loopDelay = 10l;
paintcounter = 0;
// Camera path length: 6000 - 2000 = 4000 points.
wayLength = (total - 2000);
rand = new Random(System.currentTimeMillis());	
colorVisualizer = new ColorVisualizerMorphs(rand, 170, 6, 93, false);
// The compare values still hold 9, so these first picks are accepted on the first draw.
musicColor = getChooser(oldMusicColor);
musicSmoothColor = getSmoothChooser(oldSmoothColor);
// Built once and reused for every tunnel, so each new shape is drawn with the same index layout.
indices = TheLibrary.createIndicesTunnel(total, 20);
// Two bytes per short, direct and in native order so GL can read it in place. position(0) below
// makes GL start at the first index.
ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
ibb.order(ByteOrder.nativeOrder());
indiceBuffer = ibb.asShortBuffer();
indiceBuffer.put(indices);
indiceBuffer.position(0);
// Must run before transcendenttunnel, which reads colours from the tunnelShape field set here.
vertexBufferLT1 = makeRandomTunnel1();
transcendenttunnel();
// Sized from the first scheme's array, so later schemes must produce arrays at least this long.
morphedColors = new float[colorsV1.length];
// choosecolors1 runs first and avoids chooserc2 (still 0). choosecolors2 then avoids that result,
// so the two blend targets start out different.
colorsM1 = choosecolors1();
colorsM2 = choosecolors2();
// Allocated here but left empty; morphPositions fills it before each draw.
ByteBuffer cbb = ByteBuffer.allocateDirect(morphedColors.length * 4);
cbb.order(ByteOrder.nativeOrder());
colorBuffer = cbb.asFloatBuffer();				
// Direct buffer for glFogfv. The fog setters later overwrite its RGB slots.
fogColorsBuffer = makeFloatBuffer(fogColor);
morphLength = 80;
mlInv = (float) 1d/morphLength ;
inited = true;
}

/**
 * Adds 25 to the Intervall draw and folds values above 150 down by 134. For example, a draw of 140
 * gives 165, which becomes 31.
 */
private int waveLength(){
	int waveLength = RandomLibrary.Intervall(rand, 0, 155) + 25;
	if (waveLength > 150) {
		waveLength -=134;	
	}
	return waveLength;
}

/**
 * Builds the second tunnel with swing direction 0 and stores its camera path in theWay2, leaving
 * the tunnelShape field unchanged.
 */
private FloatBuffer makeRandomTunnel2() {
SwingedShapeOpt shape = makeTunnel(waveLength(), 0);
theWay2 = constructPath(shape);
FloatBuffer vertexBuffer = createVertexBuffer(shape);
float[] positions = shape.getVertices();
vertexBuffer.put(positions);
// Rewound so GL reads from the first vertex.
vertexBuffer.position(0);	
return vertexBuffer;
}																			

/**
 * Builds the first tunnel with swing direction 1. It stores the shape in tunnelShape, which the
 * scheme methods read, and its path in theWay.
 */
private FloatBuffer makeRandomTunnel1() {
tunnelShape = makeTunnel(waveLength(), 1);
theWay = constructPath(tunnelShape);
FloatBuffer vertexBuffer = createVertexBuffer(tunnelShape);
float[] positions = tunnelShape.getVertices();
vertexBuffer.put(positions);
vertexBuffer.position(0);	
return vertexBuffer;
}



/**
 * Creates a tunnel of total vertices with fixed shape settings. mod sets the wave length unless
 * the static radius differs from 1000; dir goes to setxswing. create is called last, after all
 * setters.
 */
private SwingedShapeOpt makeTunnel(int mod, int dir) {

double radieMin = 2.5;
float adjust = 3.0f;
int formula = 102;
int rideRadie = 12;
int slowconstant = 4;
int type = 1;
int inclination = 4;
// This local hides the tunnelShape field; only makeRandomTunnel1 assigns the field.
SwingedShapeOpt tunnelShape = new SwingedShapeOpt(total, jMax, adjust, radieMin, radieAjust, false, type);
tunnelShape.setwayLength(wayLength);
tunnelShape.setxswing(dir);
tunnelShape.setZAdjust(inclination);
tunnelShape.setrideRadie(rideRadie);
tunnelShape.setslowconstant(slowconstant);
		if (radius == 1000) {
		tunnelShape.setMod(mod);
		} else {
			tunnelShape.setMod(radius);
		}
tunnelShape.create(formula);
return tunnelShape;
}

/**
 * Builds the camera path by linear interpolation between every 20th point of the tunnel's path.
 */
private float[][] constructPath(SwingedShapeOpt tunnelShape) {
// One entry per camera step, indexed by mcounter, which counts loop steps from 0.
float[][] way = new float[wayLength][3];		
// Also kept in the thePath field.
thePath = tunnelShape.getCoordsPath();
int intvall = 20;
int mcounter = 0;	
float xpc = 0f, ypc = 0f, zpc = 0f;
float xpnext = 0f, ypnext = 0f, zpnext = 0f;
// Walks the shape path backwards from index 5818 down to 1820, so the camera moves toward lower
// path indices. Points outside that range are never used.
for (int i = total -1000 + 819 -1; i > 1819; i--) {
	float xp = thePath[i][0];
	float yp = thePath[i][1];
	float zp = thePath[i][2];
	int modcounter = mcounter%intvall;
	// Every 20th step is a key point copied straight from the path, and the point 20 indices
	// further on (i - 20) is kept as the next target. At the last key step i is 1838, so i - 20
	// stays at 1818.
	if (modcounter == 0){	
		xpc = xp; 
		ypc = yp;
		zpc = zp;
		xpnext = thePath[i -intvall][0];
		ypnext = thePath[i -intvall][1];
		zpnext = thePath[i -intvall][2];
		way[mcounter][0] = xp;
		way[mcounter][1] = yp;
		way[mcounter][2] = zp;
	} else {
	// Between key points the position is a linear blend. At modcounter 5 it is (5*next +
	// 15*current)/20, a quarter of the way from the current key point to the next.
	way[mcounter][0] = (modcounter * xpnext + (intvall - modcounter) * xpc) * (1f/intvall);
	way[mcounter][1] = (modcounter * ypnext + (intvall - modcounter) * ypc) * (1f/intvall);
	way[mcounter][2] = (modcounter * zpnext + (intvall - modcounter) * zpc) * (1f/intvall);
	}
	mcounter++;
}
return way;
}

/**
 * Copies arr into a direct, native-ordered float buffer rewound to 0, as GL pointer calls need.
 */
protected static FloatBuffer makeFloatBuffer(float[] arr) {
    ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer fb = bb.asFloatBuffer();
    fb.put(arr);
    fb.position(0);
    return fb;
}

/**
 * Fixed-colour scheme. Each of the six arrays comes from three constant colours through
 * createcolorsV_2jk, so it looks the same every time it is chosen.
 */
private void transcendenttunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	
	c4 = new float[]{0.005813241f,0.8326583f,0.81541324f};
	c5 = new float[]{0.07579517f,0.27060217f,0.9621709f};
	c6 = new float[]{0.99418676f,0.16734171f,0.18458676f};
	
	c7 = new float[]{0.44408154f,0.92320395f,0.10131204f};
	c8 = new float[]{0.7664783f,0.030382216f,0.5561166f};
	c9 = new float[]{0.55591846f,0.076796055f,0.89868796f};
	
	c10 = new float[]{0.22030294f,0.5063741f,0.971474f};
	c11 = new float[]{0.77969706f,0.49362588f,0.028526008f};
	c12 = new float[]{0.76355064f,0.9107308f,0.12969333f};
	
	c13 = new float[]{0.5409934f,0.7511016f,0.13024843f};
	c14 = new float[]{0.4590066f,0.24889839f,0.8697516f};
	c15 = new float[]{0.9885169f,0.55561393f,0.1157881f};
	
	c16 = new float[]{0.95126647f,0.7811306f,0.00033527613f};
	c17 = new float[]{0.3659156f,0.07237303f,0.45765352f};
	c18 = new float[]{0.048733532f,0.21886939f,0.9996647f};
	
	colorsV1 = tunnelShape.createcolorsV_2jk(c1,c2,c3, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_2jk(c4, c5, c6, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_2jk(c7, c8, c9, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_2jk(c10, c11, c12, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_2jk(c13, c14, c15, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_2jk(c16, c17, c18, jMax, 20);
	}

/**
 * The first array always uses red, yellow and blue. c4 is cyan, and every colour after it is drawn
 * again on each call, so the other arrays change every time the scheme is chosen.
 */
private void hypnotunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_3jk2(c1,c2,c3, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_3jk2(c4, c5, c6, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_3jk2(c7, c8, c9, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_3jk2(c10, c11, c12, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_3jk2(c13, c14, c15, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_3jk2(c16, c17, c18, jMax, 20);
	}

/**
 * Mixes generators. colorsV1 to V3 come from createColors with four or three colours, and V4 to V6
 * from generateColors_4jk52. Only c5 and c12 are random; colorsV6 passes c3 twice.
 */
private void energytunnel() {
	float[] c1,c2,c3,c5,c9,c12,c14;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{0f, 1f, 0f};
	c3 = new float[]{1f, 1f, 0f};
	c9 = new float[]{0f, 0f, 1f};
	c14 = new float[]{0f,1f,1f};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createColors(c1,c2,c3,c9);
	colorsV2 = tunnelShape.createColors(c1,c2,c3);
	colorsV3 = tunnelShape.createColors(c14, c1, c5, c12);
	colorsV4 = tunnelShape.generateColors_4jk52(c1, c2, c5, c9, jMax, 20);
	colorsV5 = tunnelShape.generateColors_4jk52(c14, c1, c5, c12, jMax, 20);
	colorsV6 = tunnelShape.generateColors_4jk52(c3, c9, c3, c1, jMax, 20);		
	}

/**
 * All eighteen colours are random on each call, three per array through createColors, so each
 * selection of this scheme looks different.
 */
private void amoubictunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c2 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c3 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c4 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createColors(c1,c2,c3);
	colorsV2 = tunnelShape.createColors(c4, c5, c6);
	colorsV3 = tunnelShape.createColors(c7, c8, c9);
	colorsV4 = tunnelShape.createColors(c10, c11, c12);
	colorsV5 = tunnelShape.createColors(c13, c14, c15);
	colorsV6 = tunnelShape.createColors(c16, c17, c18);
	}

/**
 * The first array uses four fixed colours; the rest are random. c4 through c9 each feed two slots
 * (c5 is both the second and the fourth colour of colorsV2), so several arrays share colours.
 */
private void magnetictunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.generateColors_4jk52(c1, c2, c3, c4, jMax, 20);
	colorsV2 = tunnelShape.generateColors_4jk52(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.generateColors_4jk52(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.generateColors_4jk52(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.generateColors_4jk52(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.generateColors_4jk52(c16, c17, c18, c9, jMax, 20);
	}

/**
 * Fixed-colour scheme through createcolorsV_2jkfix; c6 repeats red.
 */
private void thetunnelwithmanynames() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	
	c4 = new float[]{0.78414106f,0.72997314f,0.0809477f};
	c5 = new float[]{0.4f,0.05f,0.95f};
	c6 = new float[]{1f,0f,0f};
	
	c7 = new float[]{0.08850843f,0.2953002f,0.9293025f};
	c8 = new float[]{0.5483115f,0.040054083f,0.16461146f};
	c9 = new float[]{0.47152042f,0.6201883f,0.00569582f};
	
	c10 = new float[]{0.31759644f,0.6064059f,0.95137066f};
	c11 = new float[]{0.9758472f,0.5670562f,0.34539175f};
	c12 = new float[]{0.9451385f,0.9244576f,0.31942505f};
	
	c13 = new float[]{0.61211413f,0.8789246f,0.110272944f};
	c14 = new float[]{0.312029f,0.5281353f,0.9922895f};
	c15 = new float[]{0.8048269f,0.830101f,0.5855925f};
	
	c16 = new float[]{0.27453184f,0.10911375f,0.98059404f};
	c17 = new float[]{0.7437135f,0.51839644f,0.1267637f};
	c18 = new float[]{0.72546816f,0.89088625f,0.019405961f};
	
	colorsV1 = tunnelShape.createcolorsV_2jkfix(c1,c2,c3, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_2jkfix(c4, c5, c6, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_2jkfix(c7, c8, c9, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_2jkfix(c10, c11, c12, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_2jkfix(c13, c14, c15, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_2jkfix(c16, c17, c18, jMax, 20);	
	}

/**
 * Same colour-sharing pattern as magnetictunnel, with four fixed colours first, but built through
 * createcolorsV_3jkfix.
 */
private void hyperdimensionaltunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_3jkfix(c1,c2,c3, c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_3jkfix(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_3jkfix(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_3jkfix(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_3jkfix(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_3jkfix(c16, c17, c18, c9, jMax, 20);	
	}

/**
 * Fixed-colour scheme through createcolorsV_3jk, three constants per array.
 */
private void tunneltotheunderworld() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{0.57340246f,0.70221555f,0.14065886f};
	c2 = new float[]{0.42659754f,0.29778445f,0.85934114f};
	c3 = new float[]{0.751562f,0.35991073f,0.77009296f};
	
	c4 = new float[]{0.50893795f,0.089484334f,0.9698074f};
	c5 = new float[]{0.75212294f,0.42911345f,0.2728827f};
	c6 = new float[]{0.49106205f,0.91051567f,0.030192614f};
	
	c7 = new float[]{0.8241348f,0.8767073f,0.27941865f};
	c8 = new float[]{0.17586517f,0.123292685f,0.72058135f};
	c9 = new float[]{0.7569751f,0.93965137f,0.45845163f};
	
	c10 = new float[]{0.99935913f,0.29148006f,0.046610653f};
	c11 = new float[]{0.00064086914f,0.70851994f,0.95338935f};
	c12 = new float[]{0.70615214f,0.99120784f,0.47845888f};
	
	c13 = new float[]{0.4336102f,0.75019944f,0.23032546f};
	c14 = new float[]{0.5663898f,0.24980056f,0.76967454f};
	c15 = new float[]{0.19270217f,0.6580327f,0.8814943f};
	
	c16 = new float[]{0.7961106f,0.47522384f,0.071261704f};
	c17 = new float[]{0.20388943f,0.52477616f,0.9287383f};
	c18 = new float[]{0.70345557f,0.040011287f,0.49423963f};
	
	colorsV1 = tunnelShape.createcolorsV_3jk(c1,c2,c3, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_3jk(c4, c5, c6, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_3jk(c7, c8, c9, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_3jk(c10, c11, c12, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_3jk(c13, c14, c15, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_3jk(c16, c17, c18, jMax, 20);	
	}

/**
 * Four colours per array through createcolorsV_4. The first array is red, yellow, blue and cyan;
 * the other twenty colours are random on each call.
 */
private void infratunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18,c19,c20,c21,c22,c23,c24;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c19 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c20 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c21 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c22 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c23 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c24 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_4(c1,c2,c3,c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4(c5, c6, c7, c8, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4(c9, c10, c11, c12, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4(c13, c14, c15, c16, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4(c17, c18, c19, c20, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_4(c21, c22, c23, c24, jMax, 20);	
	}

/**
 * Every colour is random on each call, with the same slot sharing as magnetictunnel, through
 * createcolorsV_4jk.
 */
private void OBEtunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c2 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c3 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c4 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_4jk(c1,c2,c3, c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_4jk(c16, c17, c18, c9, jMax, 20);	
	}

/**
 * Same fixed-first and shared-slot pattern as magnetictunnel, built through createcolorsV_4jk2.
 */
private void intrusivetunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_4jk2(c1,c2,c3, c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk2(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk2(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk2(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk2(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_4jk2(c16, c17, c18, c9, jMax, 20);	
	}

/**
 * Same fixed-first and shared-slot pattern as magnetictunnel, built through createcolorsV_4jk5.
 */
private void selfawaretunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{1f, 0f, 0f};
	c2 = new float[]{1f, 1f, 0f};
	c3 = new float[]{0f, 0f, 1f};
	c4 = new float[]{0f,1f,1f};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_4jk5(c1,c2,c3, c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk5(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk5(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk5(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk5(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_4jk5(c16, c17, c18, c9, jMax, 20);	
	}

/**
 * Twenty-four fixed colours, four per array, through createcolorsV_4jk52. The last array uses
 * yellow, red, black and magenta.
 */
private void alienprobetunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18,c19,c20,c21,c22,c23,c24;
	c1 = new float[]{0.8777092f,0.8966485f,0.20015877f};
	c2 = new float[]{0.12229079f,0.103351474f,0.7998412f};
	c3 = new float[]{0.507125f,0.16231859f,0.67777336f};
	
	c4 = new float[]{0.49287498f,0.8376814f,0.32222664f};
	c5 = new float[]{0.77655417f,0.72375566f,0.06681925f};
	c6 = new float[]{0.22344583f,0.27624434f,0.93318075f};
	
	c7 = new float[]{0.9099679f,0.016415715f,0.877817f};
	c8 = new float[]{0.0900321f,0.9835843f,0.122183025f};
	c9 = new float[]{0.71884596f,0.94728106f,0.13293219f};
	
	c10 = new float[]{0.28115404f,0.052718937f,0.8670678f};
	c11 = new float[]{0.7208237f,0.13737524f,0.36439157f};
	c12 = new float[]{0.2791763f,0.86262476f,0.63560843f};
	
	c13 = new float[]{0.7374535f,0.9772138f,0.2709638f};
	c14 = new float[]{0.26254648f,0.0227862f,0.7290362f};
	c15 = new float[]{0.032841623f,0.22789663f,0.9907414f};
	
	c16 = new float[]{0.9671584f,0.77210337f,0.009258628f};
	c17 = new float[]{0.27891797f,0.8832278f,0.3294602f};
	c18 = new float[]{0.9480356f,0.2978348f,0.18544441f};
	
	c19 = new float[]{0.051964402f,0.7021652f,0.8145556f};
	c20 = new float[]{0.72108203f,0.116772175f,0.6705398f};
	c21 = new float[]{1f,1f,0f};
	c22 = new float[]{1f,0f,0f};
	c23 = new float[]{0f,0f,0f};
	c24 = new float[]{1f,0f,1f};
	
	colorsV1 = tunnelShape.createcolorsV_4jk52(c1,c2,c3,c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk52(c5, c6, c7, c8, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk52(c9, c10, c11, c12, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk52(c13, c14, c15, c16, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk52(c17, c18, c19, c20, jMax, 20);	
	colorsV6 = tunnelShape.createcolorsV_4jk52(c21, c22, c23, c24, jMax, 20);	
	}

/**
 * Twenty-four fixed colours, four per array, through createcolorsV_4jk4, so this scheme repeats
 * exactly each time.
 */
private void tunnelundertheGizapyramids() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18,c19,c20,c21,c22,c23,c24;
	c1 = new float[]{0.81488454f,0.64887315f,0.3091942f};
	c2 = new float[]{0.6084703f,0.45876825f,0.6519421f};
	c3 = new float[]{0.47152203f,0.32350588f,0.897784f};
	
	c4 = new float[]{0.48820508f,0.5768116f,0.7686666f};
	c5 = new float[]{0.78390634f,0.51457834f,0.06438929f};
	c6 = new float[]{0.36286908f,0.43976164f,0.7083326f};
	
	c7 = new float[]{0.42047977f,0.88542837f,0.33610266f};
	c8 = new float[]{0.15443987f,0.3652442f,0.4569345f};
	c9 = new float[]{0.91595113f,0.78536093f,0.29627156f};
	
	c10 = new float[]{0.19262064f,0.20537782f,0.69083506f};
	c11 = new float[]{0.41954893f,0.69516903f,0.14613867f};
	c12 = new float[]{0.43461758f,0.004477918f,0.6922364f};
	
	c13 = new float[]{0.049269557f,0.70528847f,0.75878376f};
	c14 = new float[]{0.8767491f,0.98351055f,0.024365902f};
	c15 = new float[]{0.9392718f,0.1479122f,0.2398569f};
	
	c16 = new float[]{0.07000911f,0.14597058f,0.07445824f};
	c17 = new float[]{0.69114083f,0.7644627f,0.48969382f};
	c18 = new float[]{0.018306732f,0.5063784f,0.9591184f};
	
	c19 = new float[]{0.039246798f,0.7553893f,0.54776794f};
	c20 = new float[]{0.4229514f,0.14264649f,0.6283255f};
	c21 = new float[]{0.1465438f,0.35151237f,0.533218f};
	
	c22 = new float[]{0.30296826f,0.27335978f,0.43880522f};
	c23 = new float[]{0.19097066f,0.6141231f,0.107458234f};
	c24 = new float[]{0.6214957f,0.5720371f,0.20121986f};
	
	colorsV1 = tunnelShape.createcolorsV_4jk4(c1,c2,c3,c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk4(c5, c6, c7, c8, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk4(c9, c10, c11, c12, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk4(c13, c14, c15, c16, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk4(c17, c18, c19, c20, jMax, 20);	
	colorsV6 = tunnelShape.createcolorsV_4jk4(c21, c22, c23, c24, jMax, 20);	
	}

/**
 * All colours are random on each call, with the shared-slot pattern of magnetictunnel, through
 * createcolorsV_4jk42.
 */
private void wormtunnel() {
	float[] c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16,c17,c18;
	c1 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c2 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c3 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c4 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c5 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c6 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c7 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c8 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c9 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c10 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c11 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c12 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c13 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c14 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c15 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c16 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c17 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	c18 = new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
	colorsV1 = tunnelShape.createcolorsV_4jk42(c1,c2,c3, c4, jMax, 20);
	colorsV2 = tunnelShape.createcolorsV_4jk42(c4, c5, c6, c5, jMax, 20);
	colorsV3 = tunnelShape.createcolorsV_4jk42(c7, c8, c9, c6, jMax, 20);
	colorsV4 = tunnelShape.createcolorsV_4jk42(c10, c11, c12, c7, jMax, 20);
	colorsV5 = tunnelShape.createcolorsV_4jk42(c13, c14, c15, c8, jMax, 20);
	colorsV6 = tunnelShape.createcolorsV_4jk42(c16, c17, c18, c9, jMax, 20);	
	}

/**
 * Draws one frame of the active tunnel and advances the camera. It relies on morphPositions having
 * filled colorBuffer this frame and on the hidden tunnel being built before the swap.
 */
public void drawLT(GL10 gl) {
	float thex, they, thez, thexC, theyC, thezC;		
	if (MainMenuActivity.paid){
	// Paid builds need playing music, the enable flag and readiness; other builds also need
	// MusicHandler.state to be 2.
	visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
	} else {
	visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && MusicHandler.state == 2;	
	}
	// Eye and look-at points come from the same path and are read before the counters advance.
	if (tunnel1){
	thex = theWay[wayCounter][0];
	they = theWay[wayCounter][1];
	thez = theWay[wayCounter][2];
	thexC = theWay[wayCounterC][0];
	theyC = theWay[wayCounterC][1];
	thezC = theWay[wayCounterC][2];
	}else {
	thex = theWay2[wayCounter][0];
	they = theWay2[wayCounter][1];
	thez = theWay2[wayCounter][2];
	thexC = theWay2[wayCounterC][0];
	theyC = theWay2[wayCounterC][1];
	thezC = theWay2[wayCounterC][2];
	}
	drawCounter++;
	gl.glEnable(GL10.GL_DEPTH_TEST);
	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	gl.glFrontFace(GL10.GL_CCW);
	// The modelview matrix is reset every frame. The optional gyroscope rotation goes on before
	// gluLookAt, so it turns the view around the eye.
	gl.glLoadIdentity();
	if (super.getSensorHandler() != null) {
		super.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation, 0,  36, null);
	}
	// Y is up, and the eye sits 15 path points behind its target.
	GLU.gluLookAt(gl, thex, they, thez, thexC, theyC, thezC, 0.0f, 1.0f, 0.0f);
	// Over the last 250 path points the fog thickens. Density is (250 - (4000 - wayCounter)) *
	// 0.0004: 0.02 at 3800 and 0.0996 at 3999.
	if (wayCounter > 3750 && wayCounter <= 4000){
	setIncreasingFog(gl);
	}
	// After a wrap, fog thins from 0.1 at point 0 to 0.0004 at point 249. The swap near 3980
	// therefore falls inside dense fog on both sides. drawCounter > 100 keeps this off at
	// start-up.
	if (drawCounter > 100 && wayCounter >= 0 && wayCounter < 250){	
	setDecreasingFog(gl);
	}
	// The counters advance after the camera is placed, so this frame still shows the old position.
	wayCounter += absoluteSpeed;
	wayCounterC += absoluteSpeed;	
	// near the end of the path: jump ahead and switch to the other tunnel
	if (drawCounter > 100 && (wayCounter > 3980 || wayCounter < 10)) {
	// Trace at speed 2: wayCounter 3980 becomes 3982, passes 3980 and jumps to 4012, which wraps
	// below to 12 on the new path. wayCounterC goes from 3995 to 4027, then 27.
	wayCounter += 30;
	wayCounterC += 30;
	// Music colour schemes change only at swaps, and each new pick differs from the last one.
	if (visualizeMusic){
		musicColor = getChooser(oldMusicColor);
		oldMusicColor =  musicColor;		
		musicSmoothColor = getSmoothChooser(oldSmoothColor);
		oldSmoothColor = musicSmoothColor;
		colorVisualizer.setColorScheme(musicSmoothColor);
		}
	// Flips tunnel1, so the rest of this frame already draws the other buffer with the wrapped
	// indices.
	changeTunnel();	
	}
	// Brings both indices back into 0..3999 after the jump. Swaps fire once wayCounter passes
	// 3980, so wayCounterC, 15 ahead, stays below 4000 between swaps.
	wayCounter = wayCounter % wayLength;
	wayCounterC = wayCounterC % wayLength;
	// halfway through, build the next tunnel in the buffer not currently drawn
	if (tunnelChange2 && wayCounter > total /2){
		// The hidden buffer gets a new random shape and path, once per swap, after index 3000.
		// That is well before the swap near 3980, so theWay2 and vertexBufferLT2 exist before they
		// are first read.
		if (tunnel1) {
		vertexBufferLT2 = makeRandomTunnel2();
		} else {
		vertexBufferLT1 = makeRandomTunnel1();
		}
	tunnelChange2 = false;
	tunnelChange1 = true;	
	}

	gl.glTranslatef(0.0f, 0.0f, 0.0f);
	// 35880 indices, or 11960 triangles, read from the start of indiceBuffer.
	int howMuchToDraw = 35880;
	if (tunnel1){
	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT1);
	}else {
	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT2);	
	}
	// Four floats per vertex colour (RGBA), filled by morphPositions this frame.
	gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
	gl.glDrawElements(GL10.GL_TRIANGLES, howMuchToDraw, GL10.GL_UNSIGNED_SHORT, indiceBuffer);
	paintcounter++;
	gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	// Fog is switched off each frame, so it only appears on frames where a fog setter ran.
	gl.glDisable(GL10.GL_FOG);
	gl.glDisable(GL10.GL_DEPTH_TEST);
}	

/**
 * Swaps to the other tunnel buffer and rearms the halfway rebuild. Unless music drives the
 * colours, it also regenerates the six colour arrays and picks new blend targets.
 */
private void changeTunnel() {
tunnel1 = !tunnel1;
tunnelChange1 = false;
tunnelChange2 = true;
// Incremented before the switch, so the first change selects hypnotunnel (case 1). The count also
// rises on changes made while music is visualized, and those schemes are skipped. After 14 it
// wraps to 0, so the schemes repeat in order.
changeCounter = (changeCounter + 1) % 15;
if (!visualizeMusic) {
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
		// Picked again because colorsM1 and colorsM2 still point at the previous scheme's arrays.
		// morphcount is not reset, so the blend goes on from its current weight.
		colorsM1 = choosecolors1();
		colorsM2 = choosecolors2();

	}
}

/**
 * Picks an index different from chooserc2, stores it in chooserc1 and returns the matching colour
 * array.
 */
private float[] choosecolors1(){
float[] colorsM = null;
chooserc1 = getChooser(chooserc2);
switch (chooserc1) {
case 0:
	colorsM = colorsV1;
	break;
case 1:
	colorsM = colorsV2;
	break;
case 2:
	colorsM = colorsV3;
	break;
case 3:
	colorsM = colorsV4;
	break;
case 4:
	colorsM = colorsV5;
	break;
case 5:
	colorsM = colorsV6;
	break;
}
return colorsM;
}

/**
 * Mirror of choosecolors1 that avoids chooserc1. Each call therefore differs from the last pick of
 * the other method.
 */
private float[] choosecolors2(){
float[] colorsM = null;
chooserc2 = getChooser(chooserc1);
switch (chooserc2) {
case 0:
	colorsM = colorsV1;
	break;
case 1:
	colorsM = colorsV2;
	break;
case 2:
	colorsM = colorsV3;
	break;
case 3:
	colorsM = colorsV4;
	break;
case 4:
	colorsM = colorsV5;
	break;
case 5:
	colorsM = colorsV6;
	break;
}
return colorsM;
}
	
/**
 * Takes a draw from the 0 to 60 interval and divides it by 10, so 37 gives index 3. If the result
 * equals chooserCompare, it recurses until a different index comes up.
 */
private int getChooser(int chooserCompare) {
int theChooser = 0;	
int chooserX = RandomLibrary.Intervall(rand, 0, 60)/10;
if (chooserX != chooserCompare) {
	theChooser = chooserX;
}else {
	theChooser = getChooser(chooserCompare);
}
return theChooser;
}


/**
 * Uses the same rejection draw as getChooser, then maps the index to a scheme number from 93
 * upward for setColorScheme. For example, index 2 gives 95.
 */
private int getSmoothChooser(int chooserCompare) {
	int smoothColor = 0;
	int theChooser = 0;	
	int chooserX = RandomLibrary.Intervall(rand, 0, 60)/10;
	if (chooserX != chooserCompare) {
		theChooser = chooserX;
	}else {
		theChooser = getSmoothChooser(chooserCompare);
	}
	
switch (theChooser) {
case 0:
	smoothColor = 93;
	break;
case 1:
	smoothColor = 94;
	break;
case 2:
	smoothColor = 95;
	break;
case 3:
	smoothColor = 96;
	break;
case 4:
	smoothColor = 97;
	break;
case 5:
	smoothColor = 98;
	break;	
}
return smoothColor;
}

/**
 * Fills morphedColors for this frame and copies it into colorBuffer. Without music it blends
 * colorsM1 and colorsM2; with music, colorVisualizer writes the colours from the current FFT
 * bytes.
 */
private void morphPositions(){	
if (!visualizeMusic){	
	for (int i=0; i < morphedColors.length;i++) { 
		// The weights are morphcount/80 and (80 - morphcount)/80. At morphcount 20 the result is
		// 0.25 of colorsM1 plus 0.75 of colorsM2.
		morphedColors[i]= (morphcount * colorsM1[i] * mlInv) + ((morphLength - morphcount) * colorsM2[i] * mlInv); 		
	}
}
if (visualizeMusic) {
		// Uses the FFT bytes as they are this frame. The bass, mid and treble levels are computed
		// before any scheme reads them.
		FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
		colorVisualizer.renderBaseMidTreble(fftData);
		int zoneCount = 0;
		colorVisualizer.calculateBassMidTrebleColors(zoneCount);
		// musicColor changes only at tunnel swaps. Each case writes into morphedColors in place,
		// using the band levels from above.
		switch (musicColor) {
		case 0:
			colorVisualizer.transcendent(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax, 1f, morphedColors);
			break;
		case 1:
			colorVisualizer.hypno(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax, 1f, morphedColors);
			break;
		case 2:
			colorVisualizer.underworld(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jMax, kmax, 1f, morphedColors);
			break;
		case 3:
			colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jMax, kmax, 1f, morphedColors);
			break;
		case 4:
			colorVisualizer.shiningEctoplasma(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jMax, kmax, 1f, morphedColors);
			break;
		case 5:
			colorVisualizer.underThePyramids(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jMax, kmax, 1f, morphedColors);
			break;
		}	
}
if (!visualizeMusic){
	// Ping-pong between endpoints. Counting down, colorsM1 is replaced once morphcount reaches 0,
	// where its weight is zero. Counting up, colorsM2 is replaced at 80, where its
	// weight is exactly zero. The replaced array is therefore hardly visible when it changes.
	if (down){
		if (morphcount > 0) {
			morphcount--;			
		}else {
			colorsM1 = choosecolors1();
			down = false;
		}
	} else {
		if (morphcount < morphLength) {
			morphcount++;			
		}else {
			colorsM2 = choosecolors2();
			down = true;
		}
	}
}
// put moves the buffer position to the end. position(0) lets GL read from the start and keeps the
// next frame's put from overflowing.
colorBuffer.put(morphedColors);
colorBuffer.position(0);	
}


/**
 * Allocates a direct, native-ordered buffer of four bytes per vertex float. It is returned empty;
 * the callers fill it and rewind it.
 */
private FloatBuffer createVertexBuffer(SwingedShapeOpt funnelshape) {
float[] positionsB = funnelshape.getVertices();
ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
byteBuffer.order(ByteOrder.nativeOrder());
FloatBuffer vertexBufferLT = byteBuffer.asFloatBuffer();
return vertexBufferLT;
}


/* (non-Javadoc)
 * @see astral.teffexf.ThreeDVisual#drawVisual(javax.microedition.khronos.opengles.GL10)
 */
@Override
public void drawVisual(GL10 gl) {	 				
// Clears colour and depth, then morphs colours before drawLT so the colour buffer is current when
// drawn.
gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	
// Only the morph and draw are timed; the clear above is not.
loopStartTime = System.currentTimeMillis(); 
morphPositions();
drawLT(gl);
loopEndTime = System.currentTimeMillis();
loopTime = (int) (loopEndTime - loopStartTime );
// Pads each frame to loopDelay (10 ms): a 4 ms frame sleeps 6 ms, and slower frames run without a
// pause.
if (loopTime < loopDelay){
	try {
		Thread.sleep(loopDelay - loopTime);
	} catch (InterruptedException e) {
		// An interruption only cuts the pause short; the frame is already drawn.
		e.printStackTrace();
	}
}
}

/**
 * Resets the projection for the new surface size and reads the display rotation for the gyroscope.
 */
@Override
public void surfaceChanged(GL10 gl, int width, int height) {
	// Keeps the aspect ratio from dividing by zero.
	if (height == 0) { 								
		height = 1; 
	}
	gl.glViewport(0, 0, width, height); 	
	gl.glMatrixMode(GL10.GL_PROJECTION); 	
	gl.glLoadIdentity(); 					
	// 45 degree field of view; the near plane at 3 and far plane at 10000 bound how much of the
	// tunnel shows.
	GLU.gluPerspective(gl, 45.0f, (float)width / (float)height, 3f, 10000f);		
	gl.glMatrixMode(GL10.GL_MODELVIEW); 	
	gl.glLoadIdentity(); 					
	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	screenOrientation = windowManager.getDefaultDisplay().getRotation();	
}

@Override
public void surfaceCreated(GL10 gl, EGLConfig config) {
	// Grey clear colour (redf, redf, bluef); the fog setters use the same RGB.
	gl.glClearColor(redf, redf, bluef, 0.5f); 	
	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
	gl.glEnable(GL10.GL_DEPTH_TEST); 		
	// Less-or-equal depth test, so fragments at equal depth still pass.
	gl.glDepthFunc(GL10.GL_LEQUAL); 			
	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,	GL10.GL_NICEST);
}

/* (non-Javadoc)
 * @see astral.teffexf.ThreeDVisual#garbageCollect()
 */
@Override
public void garbageCollect() {
// Drops the random source, shape and colour array. Drawing afterwards would dereference null until
// initialize runs again.
rand = null;
tunnelShape = null;
morphedColors = null;	
}

/* (non-Javadoc)
 * @see astral.teffexf.ThreeDVisual#decreaseSpeed()
 */
@Override
protected void decreaseSpeed() {
// Never drops below 1, so the camera always moves.
if (absoluteSpeed > 1){
	absoluteSpeed--;
}
}
/* (non-Javadoc)
 * @see astral.teffexf.ThreeDVisual#increaseSpeed()
 */
@Override
protected void increaseSpeed() {
// Capped at maxSpeed, 18.
if (absoluteSpeed < maxSpeed) {
	absoluteSpeed++;
}
}

/**
 * Enables exponential fog whose density grows as wayCounter nears 4000, in the same grey as the
 * background.
 */
private void setIncreasingFog(GL10 gl){
	gl.glEnable(GL10.GL_FOG);
	gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP); //GL_LINEAR,GL_EXP, GL_EXP2 
	float fdensE = 0f;
	// Points left before the path end; 4000 equals wayLength.
	int fogrelative = 4000 - wayCounter;
	fdensE = (fogincreaseLength - fogrelative) * 0.004f * 0.1f;
	gl.glFogf(GL10.GL_FOG_DENSITY, fdensE); 
	fogColor[0] = redf;
	fogColor[1] = 0.5f;
	fogColor[2] = bluef;
	// Only the RGB slots are rewritten; alpha keeps the 1 set in the constructor.
	fogColorsBuffer.put(0, fogColor[0]);
	fogColorsBuffer.put(1, fogColor[1]);
	fogColorsBuffer.put(2, fogColor[2]);
	gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);	
	}

/**
 * Mirrors setIncreasingFog, but the density falls as wayCounter moves away from 0 after a wrap.
 */
private void setDecreasingFog(GL10 gl){
	gl.glEnable(GL10.GL_FOG);
	gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);//linear, exp, exp2 
	float fdensE = 0f;
	// At wayCounter 100 this is 150, giving a density of 0.06.
	int fogrelative = 250 - wayCounter;
	fdensE = fogrelative * 0.004f * 0.1f;
	gl.glFogf(GL10.GL_FOG_DENSITY, fdensE); 
	fogColor[0] = redf;
	fogColor[1] = 0.5f;
	fogColor[2] = bluef;
	fogColorsBuffer.put(0, fogColor[0]);
	fogColorsBuffer.put(1, fogColor[1]);
	fogColorsBuffer.put(2, fogColor[2]);
	gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);	
}



}
