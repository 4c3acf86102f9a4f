/*
 * Renders an OpenGL ES 1.x fly-through: the camera drifts down the negative z axis past a row of
 * point-sprite star clusters, large textured background spheres and flat nebula meshes, and music
 * FFT data can tint them. The constructor stores the context and the color visualizers and reads
 * the screen shape. initialize() must then run to build every vertex, texel and index buffer and
 * to lay out the clusters through initShapes(). onSurfaceChanged() sets the viewport and sprite
 * scale. drawLT() runs once per frame: it moves the camera, draws the visible clusters, then the
 * backgrounds, then the nebulas, each with its own projection. Most tuning values come from static
 * SettingsHandlerAFX fields that are read again on every frame.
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
 * drawLT relies on the buffers and cluster data that initialize builds, so initialize must run
 * before the first frame is drawn.
 */
public class Interstellar implements Drawer{
	/**
	 * Shared by all instances; each constructor replaces it with a clock-seeded generator, which
	 * is passed to both color visualizers and used for every random pick in this class.
	 */
	static Random rand;
	ShapeCreaterIf sc;
	Cluster up9;
	DiffShape ds1;
	
	//For visualizing audio with colors:
	ColorVisualizerCosmos colorVisualizer;
	/**
	 * Turns band colors into the colors1 RGBA array for the background and nebula meshes.
	 */
	ColorVisualizerMorphs colorVisualizerM;
	/**
	 * RGB band colors used when no music plays; the changeColorsNoMusic methods cycle each of them
	 * every frame.
	 */
	float[] deepBass, lightBass, lightTreble, mid;
	
	/**
	 * One direct buffer per cluster shape, each sized for the longest shape. The suffix numbers do
	 * not follow the thepositions numbering, so chooseBuffer holds the mapping.
	 */
	FloatBuffer vertexBufferLT11, vertexBufferLT12, vertexBufferLT18, vertexBufferLT16, vertexBufferLT19, vertexBufferLT13;
	
	FloatBuffer vertexBufferLT2, vertexBufferLT3, vertexBufferLT4, vertexBufferLT5, vertexBufferLT6, vertexBufferLT7, vertexBufferLT8, vertexBufferLT9;
	/**
	 * vertexBufferBS is the sphere mesh bound by drawBackgrounds, and vertexBufferNeb1 is the mesh
	 * bound by drawNeb.
	 */
	FloatBuffer vertexBufferBS, vertexBufferBS2, vertexBufferNeb1;
	ShortBuffer indiceBuffer, indiceBufferB;
	/**
	 * Static, so one buffer is shared by every instance; each makeNeb call replaces it.
	 */
	static ShortBuffer indiceBufferNeb;
	private FloatBuffer colorBuffer;
	FloatBuffer textureBufferLT, textureBufferB, textureBufferB2;
	static FloatBuffer textureBufferNeb;
	short[] indicesNeb;
	float[] thepositions1, thepositions2, thepositions3, thepositions4, thepositions5, thepositions6, thepositions7,
	thepositions8, thepositions9, thepositions10, thepositions11, thepositions12, thepositions13;
	
	static int shape = 0, background = 0;
	/**
	 * World position (x, y, z) of each cluster, set once by initShapes.
	 */
	float[][] positionsForEachCluster;
	/**
	 * Per-cluster random picks, indexed like positionsForEachCluster: shape index for
	 * chooseBuffer, halo texture mode, core texture mode and music color.
	 */
	int[] colorMode, colorCore, musicColor, randomizedpositions;
	private int screenOrientation;
	/**
	 * realViewing (false here) and realWiewing (true, below) are separate flags: the first sets
	 * nebula size and spread, the second enables colorBuffer and per-vertex background colors.
	 */
	boolean realViewing = false;
	
	/**
	 * cx, cy, cz are the camera eye; xplace, yplace, zplace are offsets that initShapes adds to
	 * cluster positions.
	 */
	float cx, cy, cz, zplace, yplace, xplace;
	static float galdist = -120000, bxdist = 6200, bydist = 6200;
	float[] positionspOrig = new float[]{0, 0, galdist};
	float alphaHalo, alphaNormalizer, alphaCore = 1;
	float[] positionsN;
	boolean dirX = true, dirY = true;
	
	float[] colors1;
	/**
	 * vertices2 and kmaxb (below) set the mesh resolution of the spheres and the nebula, and
	 * vertices2 also sets the size of colors1.
	 */
	int vertices2 = 400, adjvertNumber;
	Context context;
	
	/**
	 * optimZLimit is the view range for clusters, and start and end bound the camera's z travel;
	 * initialize sets all three.
	 */
	int optimZLimit, end, start, lower, upper; 
	float journeyLength;
	/**
	 * Static spacing between clusters along z, shared by every instance and rewritten by each
	 * initialize.
	 */
	static int clusterDistance;
	int posStart, theheight, thewidth,  totalsize, averagesize, maxLength;
	/**
	 * Sprite scale for the current screen size, computed in onSurfaceChanged.
	 */
	float spriteCorrection;
	
	/**
	 * Camera swing: xVar and yVar are the current half-widths, swing sets the range for new ones,
	 * and xIncr and yIncr are the steps per frame.
	 */
	int swing = 16000, yVar = 5000, xVar = 5000;
	float xIncr = 20, yIncr = 20, zadjuster = 600;
	
	long loopStartTime, loopEndTime;
	int loopTime;
	static long loopDelay = 30;
	float loopDelayIncr = 1.2f, loopDelayDec = 0.83f;
	int smoothAdjuster = 3;
	
	int distanceO, rowsz, rowsy, rowx, kmaxb = 20;
	/**
	 * angle1 and mangle are rotation angles in degrees for the two background sphere layers.
	 */
	float angleIncr, angle1, mangle, mangleIncr;
	
	AudioManager audiomanager;
	protected double rms;
	float normalizedRms;
	boolean visualizer, color4f, realWiewing = true, landscape_X_Bigger = true ;
	int chooser1, chooser2;
	
	//For Visualizing:
	boolean visualizeMusic = false;
	/**
	 * Host object that supplies the alwaysLandscape flag and the gyroscope handler.
	 */
	ThreeDVisual visualizerObject;

	@Override
	public void initialize(){
		// Starting RGB values for the four band colors used without music; the changeColorsNoMusic
		// methods then move each channel up and down every frame, so these only set where the
		// cycle begins.
		deepBass = new float[3]; deepBass[0] = 0.5f; deepBass[1] = 0.15f; deepBass[2] = 0.75f;
		lightBass = new float[3]; lightBass[0] = 0.25f; lightBass[1] = 0.35f; lightBass[2] = 0.45f;
		lightTreble = new float[3]; lightTreble[0] = 0.25f; lightTreble[1] = 0.95f; lightTreble[2] = 0.45f;
		mid = new float[3]; mid[0] = 0.11f; mid[1] = 0.5f; mid[2] = 0.4f;	
		
		// All depths derive from clusterDistance. Example with distanceif 1000: clusterDistance
		// 2250, optimZLimit 2250*5+600 = 11850, end -75375, start -3375, journeyLength -72000
		// (negative, since end lies further down -z) and alphaNormalizer 36000.
		clusterDistance = (int)  (SettingsHandlerAFX.distanceif*2.25f);
		// optimZLimit is both the far clip plane for the cluster pass and the depth over which
		// setAlphas2 fades cluster alpha.
		optimZLimit = (int) (clusterDistance*5 + zadjuster);
		end = (int) (-33.5*clusterDistance);
		start = (int) (-1.5*clusterDistance);
		journeyLength = (float) (end-start);	
		alphaNormalizer = -journeyLength/2;		
		// Initial camera x and y; the swing in drawLT moves them around the centre -2750, -4125
		// that initShapes gives to every cluster.
		cx = -2650; cy = -9325;
		
		// Thirteen shape vertex arrays from static fields of ShapeCreaterIf, which must be filled
		// before initialize runs. Each array holds x,y,z triples, so getShapeLength divides its
		// length by 3.
		thepositions1 = ShapeCreaterIf.sp2.getVertices();
		thepositions2 = ShapeCreaterIf.sp3.getVertices();
		thepositions3 =ShapeCreaterIf.sp4.getVertices();
		thepositions4 =ShapeCreaterIf.sp5.getVertices();
		thepositions5 = ShapeCreaterIf.sp6.getVertices();
		thepositions6 =ShapeCreaterIf.sp7.getVertices();
		thepositions7 =ShapeCreaterIf.sp8.getVertices();
		thepositions8 =ShapeCreaterIf.sp9.getVertices();
		thepositions9 =ShapeCreaterIf.sp12.getVertices();
		thepositions10 =ShapeCreaterIf.sp13.getVertices();
		thepositions11 =ShapeCreaterIf.sp16.getVertices();
		thepositions12 =ShapeCreaterIf.sp18.getVertices();
		thepositions13 =ShapeCreaterIf.sp19.getVertices();
		
		
		// maxLength is the longest of the thirteen arrays, and every shape buffer gets that
		// capacity. Shorter shapes leave trailing zeros that are never drawn, because draw counts
		// come from each array's own length in getShapeLength.
		maxLength = thepositions1.length;
		if(thepositions2.length > maxLength){ maxLength = thepositions2.length;}
		if(thepositions3.length > maxLength){ maxLength = thepositions3.length;}
		if(thepositions4.length > maxLength){ maxLength = thepositions4.length;}
		if(thepositions5.length > maxLength){ maxLength = thepositions5.length;}
		if(thepositions6.length > maxLength){ maxLength = thepositions6.length;}
		if(thepositions7.length > maxLength){ maxLength = thepositions7.length;}
		if(thepositions8.length > maxLength){ maxLength = thepositions8.length;}
		if(thepositions9.length > maxLength){ maxLength = thepositions9.length;}
		if(thepositions10.length > maxLength){ maxLength = thepositions10.length;}
		if(thepositions11.length > maxLength){ maxLength = thepositions11.length;}
		if(thepositions12.length > maxLength){ maxLength = thepositions12.length;}
		if(thepositions13.length > maxLength){ maxLength = thepositions13.length;}
		
		// 4 bytes per float in native byte order, as OpenGL needs for client-side arrays; direct
		// allocation keeps the data outside the Java heap where the GL driver can read it.
		ByteBuffer byteBufferr1 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr1.order(ByteOrder.nativeOrder());
		
		ByteBuffer byteBufferr2 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr2.order(ByteOrder.nativeOrder());		
		ByteBuffer byteBufferr3 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr3.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr4 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr4.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr5 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr5.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr6 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr6.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr7 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr7.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr8 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr8.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr9 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr9.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr10 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr10.order(ByteOrder.nativeOrder());
		
		ByteBuffer byteBufferr12 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr12.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr13 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr13.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr14 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr14.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr15 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr15.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr16 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr16.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr17 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr17.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr18 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr18.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr19 = ByteBuffer.allocateDirect(maxLength*4);
		byteBufferr19.order(ByteOrder.nativeOrder());
		
		// put() advances the buffer position, and resetting it to 0 makes glVertexPointer read
		// from the first vertex; the same put-then-rewind pattern repeats for each shape.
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
		vertexBufferLT12.put(thepositions9);
		vertexBufferLT12.position(0);	
		
		vertexBufferLT13 = byteBufferr13.asFloatBuffer();
		vertexBufferLT13.put(thepositions10);
		vertexBufferLT13.position(0);	
		
		vertexBufferLT16 = byteBufferr16.asFloatBuffer();
		vertexBufferLT16.put(thepositions11);
		vertexBufferLT16.position(0);	
		
		vertexBufferLT18 = byteBufferr18.asFloatBuffer();
		vertexBufferLT18.put(thepositions12);
		vertexBufferLT18.position(0);	
		
		vertexBufferLT19 = byteBufferr19.asFloatBuffer();
		vertexBufferLT19.put(thepositions13);
		vertexBufferLT19.position(0);	
		
		// initShapes needs clusterDistance and start, which are set above. The two
		// createSphereBackground calls each overwrite textureBufferB, indicesb and indiceBufferB,
		// so afterwards those hold the second call's data while vertexBufferBS keeps the first
		// call's vertices.
		initShapes();
		vertexBufferBS = createSphereBackground(4850, 0);
		vertexBufferBS2 = createSphereBackground(4860, 84);
		vertexBufferNeb1 = makeNeb();

		// 400 * 4 floats, read by glColorPointer with 4 components per color; filled by
		// colorVisualizerM.mentalColors and copied into colorBuffer before the background and
		// nebula draws.
		colors1 = new float[vertices2*4];
		
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors1.length*4);
		cbb.order(ByteOrder.nativeOrder());
		
		// colorBuffer is created only here, and drawLT writes to it on every frame, so the
		// renderer relies on realWiewing being true at this point.
		if(realWiewing){
			colorBuffer = cbb.asFloatBuffer();
			colorBuffer.put(colors1);
			colorBuffer.position(0);
		}
	}
	
	/**
	 * Gathers dependencies and the screen shape only; no GL buffers exist until initialize runs.
	 * aspectRatio sets landscape_X_Bigger, and alwaysLandscape then forces it to true.
	 */
	public Interstellar(Context context, boolean visualizer, ThreeDVisual visualizerObject, ShapeCreaterIf _sc){
		this.context = context;
		this.sc = _sc;
		this.audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		this.visualizer = visualizer;
		this.visualizerObject = visualizerObject;
		rand = new Random(System.currentTimeMillis());
		this.colorVisualizer = new ColorVisualizerCosmos(rand, 120, 5);
		this.colorVisualizerM = new ColorVisualizerMorphs(rand, 170, 65, 99, true);
		colorVisualizerM.setColorChangeHowOften(22); colorVisualizerM.setStaticColor(0);
		//aspectRatio for screen:
		aspectRatio();
		if(visualizerObject.alwaysLandscape){landscape_X_Bigger = true;}
	}
	
	/**
	 * Sets landscape_X_Bigger from the display size and returns the short-to-long side ratio; both
	 * calls in this class use only the flag. Example: 1920x1080 gives widthRatio 1.78 > 1, so
	 * ratio 0.5625 and landscape; a square 1080x1080 gives widthRatio 1, which is not > 1, so it
	 * counts as portrait.
	 */
	private float aspectRatio(){	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		float widthRatio = (float)size.x/(float)size.y;//how big as ratio to portrait
		float heightRatio =  (float)size.y/(float)size.x;//how many times bigger is portrait than landscape
		float ratio = 1;
		if(widthRatio > 1){ratio = heightRatio; landscape_X_Bigger = true;} else{ratio = widthRatio; landscape_X_Bigger = false;}		
		disp.getSize(size);
		return ratio;
	}
	
	/**
	 * Builds the nebula mesh: a DiffShape of vertices2 x kmaxb points with plane size 50 (32 when
	 * realViewing is set), its texture coordinates, and triangle indices from
	 * TheLibrary.createIndicesTunnel. The texels and indices go into static fields and the
	 * vertices into the returned buffer; drawNeb binds all three together, so they must come from
	 * the same DiffShape.
	 */
	private FloatBuffer makeNeb(){
		float planeSizen;
		if(realViewing){planeSizen = 32;} else {planeSizen = 50;}
		
		int type = 1, formula = 12;
		
		float[] c1 = new float[]{1,0,0}, c2 = new float[]{0,1,0};
		ds1 = new DiffShape(vertices2, kmaxb, planeSizen, 1.0, 1, false);
		ds1.create(type, formula, c1, c2, kmaxb, kmaxb);

		positionsN = ds1.getVertices();		
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsN.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
	     FloatBuffer vertexBufferNeb = byteBuffer.asFloatBuffer();
	     vertexBufferNeb.put(positionsN);
	     vertexBufferNeb.position(0);
	     
	     float[] texels = ds1.getTexels();
	     ByteBuffer byteBufferT = ByteBuffer.allocateDirect(texels.length*4);
	     byteBufferT.order(ByteOrder.nativeOrder());
	     
	     textureBufferNeb = byteBufferT.asFloatBuffer();
	     textureBufferNeb.put(texels);
	     textureBufferNeb.position(0);
	     
	     indicesNeb = TheLibrary.createIndicesTunnel(vertices2, kmaxb);	     
	     // Two bytes per index, matching GL_UNSIGNED_SHORT in the glDrawElements call of drawNeb.
	     ByteBuffer ibb = ByteBuffer.allocateDirect(indicesNeb.length * 2);//convert to short.
	     ibb.order(ByteOrder.nativeOrder());
	     indiceBufferNeb = ibb.asShortBuffer();
	     indiceBufferNeb.put(indicesNeb);
	     indiceBufferNeb.position(0);	     
	     return vertexBufferNeb;
	}
	
	/**
	 * Fills colors1 for the 400-vertex meshes. With music it uses colorVisualizerM's own
	 * FFT-driven band colors and the given alpha, then points GL at colorBuffer and refreshes it;
	 * client arrays are read at draw time, so filling them after glColorPointer still affects the
	 * next draw. Without music it uses this class's cycling band colors, with alpha taken from
	 * bgtranceif, and leaves the upload to drawLT.
	 */
	private void handleMusicColors(GL10 gl, float theAlpha){	
		int wayLength = 250, alphaMod = 200; 
		if(visualizeMusic){
			colorVisualizerM.mentalColors(colorVisualizerM.deepBass, colorVisualizerM.lightBass, colorVisualizerM.mid, colorVisualizerM.lightTreble, kmaxb, kmaxb,  28, theAlpha, colors1, wayLength, alphaMod, false);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);//4 for 4d
			colorBuffer.put(colors1);
			colorBuffer.position(0);
		}
		else{
			// Alpha example: bgtranceif 11 gives 0.2 * 11 * 0.09091 = 0.2.
			colorVisualizerM.mentalColors(deepBass, lightBass, mid, lightTreble, kmaxb, kmaxb, 28,(0.2f * SettingsHandlerAFX.bgtranceif*0.09091f), colors1, wayLength, alphaMod, false);
		}		
	}
	
	//Chooses color of core according to which id is in the array (and also to user settings)
	private void chooseCoreColor(GL10 gl, int ccounter){
		// color4f is set in drawLT after the cluster pass, so the value read here comes from the
		// previous frame and is false on the first frame.
		if(color4f){gl.glColor4f(1.0f, 1.0f, 1.0f, alphaCore);}
		// coreif 0 picks the texture per cluster from colorCore. A colorCore of 11, or a coreif
		// outside 0-9, binds nothing and leaves the last bound texture in place.
		if(SettingsHandlerAFX.coreif == 0){
			switch(colorCore[ccounter]){
			case 0: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[23]);break;//glowy sprite
			case 1: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[20]);break;
			case 2: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[7]);break;
			case 3: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[37]);break;
			case 4: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[37]);break;//plus in center
			case 5: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[16]);break;//flower
			case 6: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[21]);break;
			case 7: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[12]);break;
			case 8: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[22]);break;//glowy
			case 9: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[0]);break;
			case 10: gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[0]);break;
			default : break;}		
		}
		else if(SettingsHandlerAFX.coreif ==1){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[6]);//spike
		}
		else if(SettingsHandlerAFX.coreif ==2){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[7]);//sun
		}
		else if(SettingsHandlerAFX.coreif ==3){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[20]);//futurichor
		}
		else if(SettingsHandlerAFX.coreif ==4){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[21]);//cosW
		}
		else if(SettingsHandlerAFX.coreif ==5){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[22]);//gala	
		}
		else if(SettingsHandlerAFX.coreif ==6){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[23]);//glowy
		}
		else if(SettingsHandlerAFX.coreif ==7){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[24]);//toxic
		}
		else if(SettingsHandlerAFX.coreif ==8){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[25]);//toxic2
		}
		else if(SettingsHandlerAFX.coreif ==9){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[26]);//toxic3
		}
	}
	
	/**
	 * Builds a SphereSmooth of vertices2 x kmaxb points from adjust and radieAdjust 6. trype 0
	 * uses create(); any other value uses createVeryDetailedTexture() with trype passed as the
	 * type. Returns the vertex buffer and, as a side effect, replaces textureBufferB, indicesb and
	 * indiceBufferB, which drawBackgrounds binds alongside vertexBufferBS.
	 */
	private final FloatBuffer createSphereBackground(float adjust, int trype) {	
		int type = trype;	

		int formula =0;
        float radieAdjust = 6;
    	SphereSmooth BP = new SphereSmooth(vertices2, kmaxb, adjust, radieAdjust);
    	if(trype ==0){
    		BP.create(type, formula);
    	}    	
    	else{
    		BP.createVeryDetailedTexture(type, formula);
    	}
    	
    	float[] positionsB = BP.getVertices();
    	float[] texelsB = BP.getTexels();
    	
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBufferX = byteBuffer.asFloatBuffer();
		vertexBufferX.put(positionsB);
		vertexBufferX.position(0);
    	
    	byteBuffer = ByteBuffer.allocateDirect(texelsB.length*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBufferB = byteBuffer.asFloatBuffer();
		textureBufferB.put(texelsB);
		textureBufferB.position(0);	
		
		indicesb = TheLibrary.createIndices(vertices2, kmaxb);
		
	     ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length * 2);//convert to short.
	     ibb.order(ByteOrder.nativeOrder());
	     indiceBufferB = ibb.asShortBuffer();
	     indiceBufferB.put(indicesb);
	     indiceBufferB.position(0);  	
     	return vertexBufferX;
	}
	
	/**
	 * Index array of the most recently built sphere; its length is the element count used in
	 * drawBackgrounds.
	 */
	short[] indicesb;
	
	/**
	 * Places the clusters on one line along -z and draws their random looks. Every cluster gets x
	 * = 2750 - 5500 = -2750 and y = 1375 - 5500 = -4125, the centre of the camera swing, and z =
	 * -clusterDistance/2 + zi. Example with clusterDistance 2250: index 0 sits at z -95625 and
	 * index 41 at -3375, which equals start.
	 */
	public void initShapes(){
		int numberShapes = 43;
		rowx = 0;
		rowsy = 0;	
		rowsz = numberShapes - 1;
		posStart = -5500;
		cz = start;
		yplace = 1375;
		xplace = 2750;
		distanceO = clusterDistance/100;
		zplace = -clusterDistance/2;
		int tcounter = 0;
		int xi = posStart;
		int yi = posStart;
		
		randomizedpositions = new int[numberShapes];
		colorMode = new int[numberShapes];		
		colorCore = new int[numberShapes];
		musicColor = new int[numberShapes];
		
		positionsForEachCluster = new float[numberShapes][3];
		// Six draws that the paired clusters below reuse. The Intervall result is divided by 10 in
		// integer arithmetic, so a draw of 137 selects shape 13 in chooseBuffer.
		int shapeAtTheEnd1 = RandomLibrary.Intervall(rand, 0,   150)/10;
		int shapeAtTheEnd2 = RandomLibrary.Intervall(rand, 0,   150)/10;
		int shapeAtTheEnd3 = RandomLibrary.Intervall(rand, 0, 150)/10;
		int shapeAtTheEnd4 = RandomLibrary.Intervall(rand, 0, 150)/10;
		int shapeAtTheEnd5 = RandomLibrary.Intervall(rand, 0, 150)/10;
		int shapeAtTheEnd6 = RandomLibrary.Intervall(rand, 0, 150)/10;

		int colorMode1 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int colorMode2 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int colorMode3 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int colorMode4 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int colorMode5 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int colorMode6 = RandomLibrary.Intervall(rand, 0, 100)/10;
		
		int colorMode31 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode32 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode33 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode34 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode35 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode36 = RandomLibrary.Intervall(rand, 0, 110)/10;
		
		int musicColor1 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor2 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor3 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor4 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor5 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor6 = RandomLibrary.Intervall(rand, 0, 70)/10;
		
		// Runs rowsz = 42 times, with zi from -42*clusterDistance up to -clusterDistance, filling
		// indices 0 to 41.
		for(int zi = -rowsz*clusterDistance; zi<0; zi+=clusterDistance){
			positionsForEachCluster[tcounter][0] = xplace + xi;
			positionsForEachCluster[tcounter][1] = yplace + yi;
			positionsForEachCluster[tcounter][2] = zplace + zi - 0* clusterDistance;
						
			// Indices 5-9 and 37-41 lie 32 apart, and 32 clusterDistances is exactly
			// journeyLength. So the nearby clusters ahead just before cz wraps from end to start
			// match the ones ahead just after it in shape, halo, core and music color. Index 10
			// takes the first shared set, and all other indices draw fresh values.
			if(tcounter == 42 || tcounter == 10) {randomizedpositions[tcounter] = shapeAtTheEnd1; colorMode[tcounter] = colorMode1; colorCore[tcounter] = colorMode31; musicColor[tcounter] = musicColor1;}
			else if(tcounter == 41|| tcounter == 9) {randomizedpositions[tcounter] = shapeAtTheEnd2; colorMode[tcounter] = colorMode2; colorCore[tcounter] = colorMode32; musicColor[tcounter] = musicColor2;}
			else if(tcounter == 40 || tcounter == 8) {randomizedpositions[tcounter] = shapeAtTheEnd3; colorMode[tcounter] = colorMode3; colorCore[tcounter] = colorMode33; musicColor[tcounter] = musicColor3;}
			else if(tcounter == 39 || tcounter == 7) {randomizedpositions[tcounter] = shapeAtTheEnd4; colorMode[tcounter] = colorMode4; colorCore[tcounter] = colorMode34; musicColor[tcounter] = musicColor4;}
			else if(tcounter == 38 || tcounter == 6 ) {randomizedpositions[tcounter] = shapeAtTheEnd5; colorMode[tcounter] = colorMode5; colorCore[tcounter] = colorMode35; musicColor[tcounter] = musicColor5;}
			else if(tcounter == 37 || tcounter == 5 ) {randomizedpositions[tcounter] = shapeAtTheEnd6; colorMode[tcounter] = colorMode6; colorCore[tcounter] = colorMode36; musicColor[tcounter] = musicColor6;}
			else{randomizedpositions[tcounter] = RandomLibrary.Intervall(rand, 0,   150)/10; colorMode[tcounter] = RandomLibrary.Intervall(rand, 0, 100)/10;
			colorCore[tcounter] = RandomLibrary.Intervall(rand, 0, 110)/10; musicColor[tcounter] = RandomLibrary.Intervall(rand, 0, 70)/10;}
				
			tcounter++;
		}
	}

	/**
	 * Redraws only musicColor, using the same pairing as initShapes so the two ends of the journey
	 * still match, then clears colorVisualizer.change.
	 */
	private void changeColors(){
		int tcounter = 0;
		int musicColor1 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor2 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor3 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor4 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor5 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor6 = RandomLibrary.Intervall(rand, 0, 70)/10;
		
		for(int zi = -rowsz*clusterDistance; zi<0; zi+=clusterDistance){
			if(tcounter == 42 || tcounter == 10) {musicColor[tcounter] = musicColor1;}	
			else if(tcounter == 41 || tcounter == 9) {musicColor[tcounter] = musicColor2;}
			else if(tcounter == 40 || tcounter == 8) {musicColor[tcounter] = musicColor3;}
			else if(tcounter == 39 || tcounter == 7) {musicColor[tcounter] = musicColor4;}
			else if(tcounter == 38 || tcounter == 6) {musicColor[tcounter] = musicColor5;}
			else if(tcounter == 37 || tcounter == 5) {musicColor[tcounter] = musicColor6;}
			
			else{musicColor[tcounter] = RandomLibrary.Intervall(rand, 0, 70)/10;}
			tcounter++;
		}
		colorVisualizer.change = false;
    }
	
	/**
	 * Sets white at alphaHalo for the halo pass and binds its texture: colorif 0 maps each
	 * cluster's colorMode 0-9 to a texture, and colorif 1-7, 9 and 11 each pick one fixed texture.
	 * colorMode 10 and colorif 8, 10 or other values bind nothing, so the texture chosen by
	 * chooseCoreColor stays bound for the halo.
	 */
	private void alfaTextures4Halo(GL10 gl, int ccounter){
		gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);
		
		switch(SettingsHandlerAFX.colorif){
		case 0://Mixed
			switch(colorMode[ccounter]){
			case 0: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[11]);break;
			case 1: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[1]);break;
			case 2: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[1]);break;
			case 3: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[1]);break;
			case 4: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[1]);break;
			case 5: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[10]);break;
			case 6: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[11]);break;
			case 7: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[11]);break;
			case 8: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[11]);break;
			case 9: 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[11]);break;
			default: break;}break;
		case 1: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[0]);break;
		case 2: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[1]);break;
		case 3: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[2]);break;
		case 4: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[3]);break;
		case 5: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[4]);break;
		case 6: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[5]);//softring
			break;
		case 7: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[28]);
			break;
		case 9: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[12]);//color circle
			break;
		case 11: 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[16]);//flower
			break;
		default: break;}
	}
	
	/**
	 * Draws one cluster twice from the vertex pointer that drawLT set: small core sprites first,
	 * then larger halo sprites over them. With attenuation {1, 19, 0.05}, GL scales each sprite by
	 * sqrt(1 / (1 + 19d + 0.05d^2)) for eye distance d. That factor is at most 1 for d >= 0, so
	 * sprites only shrink below the size set here.
	 */
	private void drawStarCluster(GL10 gl, int ccounter){
		//core
		chooseCoreColor(gl, ccounter);

		((GL11)gl).glPointSize(coresize);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, coresize);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
	
		
		// Music modes 60 and 71 color each cluster by its own musicColor; other modes pass
		// musiccolorif itself. Both get the count from getShapeLength, so they cover the same
		// vertices the plain glDrawArrays branch would.
		if(visualizeMusic){
			if(SettingsHandlerAFX.musiccolorif == 60 || SettingsHandlerAFX.musiccolorif == 71){
				colorVisualizer.paintStarCluster((GL11)gl, alphaCore, getShapeLength(randomizedpositions[ccounter]), musicColor[ccounter], numberOfColors, true);
			}
			else{
				colorVisualizer.paintStarCluster((GL11)gl,  alphaCore, getShapeLength(randomizedpositions[ccounter]),  SettingsHandlerAFX.musiccolorif, numberOfColors, false);	
			}
		}
		else{
			((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0, getShapeLength(randomizedpositions[ccounter]));	
		}
		
		//halo
		alfaTextures4Halo(gl, ccounter);
		
		((GL11)gl).glPointSize(halosize);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, halosize);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
		
		if(visualizeMusic){
			if(SettingsHandlerAFX.musiccolorif == 60 || SettingsHandlerAFX.musiccolorif == 71){
				colorVisualizer.paintStarCluster((GL11)gl, alphaHalo, getShapeLength(randomizedpositions[ccounter]), musicColor[ccounter], numberOfColors, true);
			}
			else{
				colorVisualizer.paintStarCluster((GL11)gl,  alphaHalo, getShapeLength(randomizedpositions[ccounter]), SettingsHandlerAFX.musiccolorif, numberOfColors, false);	
			}
		}
		else{
			((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0, getShapeLength(randomizedpositions[ccounter]));	
		}
		
		
		// Leaves alpha testing off for the draws that follow.
		gl.glDisable(GL10.GL_ALPHA_TEST);
	}	
	
	/**
	 * Constant, linear and quadratic coefficients for GL_POINT_DISTANCE_ATTENUATION.
	 */
	float spriteDistAtt [] = new float[] { 1.0f, 19.0f, 0.05f };
	
	/**
	 * Sprite sizes in pixels before attenuation; drawLT recomputes both every frame, so these
	 * starting values matter only until the first frame.
	 */
	float coresize = 8, halosize = 12;
	
	/**
	 * Maps a cluster's shape index to its vertex buffer. It must stay in step with getShapeLength,
	 * which maps the same index to that buffer's source array; for example, 12 is vertexBufferLT16
	 * filled from thepositions11, and 11 and 13 both give LT18. shapeif 0 lets each cluster's
	 * index decide, shapeif 1-9 and 11-14 force one shape for every cluster, and any other value
	 * returns null.
	 */
	private FloatBuffer chooseBuffer(int chooserX){
		FloatBuffer positionsM = null;
		if(SettingsHandlerAFX.shapeif == 0){
			switch(chooserX){
			case 0: positionsM = vertexBufferLT2; break;
			case 1: positionsM = vertexBufferLT2; break;
			case 2: positionsM = vertexBufferLT3; break;
			case 3: positionsM = vertexBufferLT4;break;
			case 4: positionsM = vertexBufferLT5;break;
			case 5: positionsM = vertexBufferLT6;break;
			case 6: positionsM = vertexBufferLT7;break;
			case 7: positionsM = vertexBufferLT8;break;
			case 8: positionsM = vertexBufferLT9;break;
			case 9: positionsM = vertexBufferLT12; break;
			case 10: positionsM = vertexBufferLT13; break;
			case 11: positionsM = vertexBufferLT18; break;
			case 12: positionsM = vertexBufferLT16; break;
			case 13: positionsM = vertexBufferLT18; break;
			case 14: case 15: positionsM = vertexBufferLT19; break;
			default: break;}		
		}else if(SettingsHandlerAFX.shapeif == 1){
			positionsM = vertexBufferLT2;		}
		else if(SettingsHandlerAFX.shapeif == 2){
			positionsM = vertexBufferLT3;		}
		else if(SettingsHandlerAFX.shapeif == 3){
			positionsM = vertexBufferLT4;		}
		else if(SettingsHandlerAFX.shapeif == 4){
			positionsM = vertexBufferLT5;
		}
		else if(SettingsHandlerAFX.shapeif == 5){
			positionsM = vertexBufferLT6;
		}
		else if(SettingsHandlerAFX.shapeif == 6){
			positionsM = vertexBufferLT7;
		}
		else if(SettingsHandlerAFX.shapeif == 7){
			positionsM = vertexBufferLT8;
		}
		else if(SettingsHandlerAFX.shapeif == 8){
			positionsM = vertexBufferLT9;
		}
		else if(SettingsHandlerAFX.shapeif == 9){
			positionsM = vertexBufferLT12;
		}
		else if(SettingsHandlerAFX.shapeif == 11){
			positionsM = vertexBufferLT13;
		}
		else if(SettingsHandlerAFX.shapeif == 12){
			positionsM = vertexBufferLT16;
		}
		else if(SettingsHandlerAFX.shapeif == 13){
			positionsM = vertexBufferLT18;
		}
		else if(SettingsHandlerAFX.shapeif == 14){
			positionsM = vertexBufferLT19;
		}
		
		return positionsM;
	}
	
	/**
	 * Returns the vertex count (floats / 3) of the shape that chooseBuffer picks for the same
	 * index and setting. A mismatch would either draw into another shape's zero padding or cut the
	 * shape short. Unmapped cases give 0, so nothing is drawn.
	 */
	private int getShapeLength(int chooserX){
		int slength = 0;
		if(SettingsHandlerAFX.shapeif == 0){
			switch(chooserX){
			case 0: slength = thepositions1.length/3; break;
			case 1: slength = thepositions1.length/3; break;
			case 2: slength = thepositions2.length/3; break;
			case 3: slength = thepositions3.length/3;break;
			case 4: slength = thepositions4.length/3;break;
			case 5: slength = thepositions5.length/3;break;
			case 6: slength = thepositions6.length/3;break;
			case 7: slength = thepositions7.length/3;break;
			case 8: slength = thepositions8.length/3;break;
			case 9: slength = thepositions9.length/3; break;
			case 10: slength = thepositions10.length/3; break;
			case 11: slength = thepositions12.length/3; break;
			case 12: slength = thepositions11.length/3; break;
			case 13: slength = thepositions12.length/3; break;
			case 14: case 15: slength = thepositions13.length/3; break;
			default: break;}		
		}else if(SettingsHandlerAFX.shapeif == 1){
			slength = thepositions1.length/3;		}
		else if(SettingsHandlerAFX.shapeif == 2){
			slength = thepositions2.length/3;		}
		else if(SettingsHandlerAFX.shapeif == 3){
			slength = thepositions3.length/3;		}
		else if(SettingsHandlerAFX.shapeif == 4){
			slength = thepositions4.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 5){
			slength = thepositions5.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 6){
			slength = thepositions6.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 7){
			slength = thepositions7.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 8){
			slength = thepositions8.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 9){
			slength = thepositions9.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 11){
			slength = thepositions10.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 12){
			slength = thepositions11.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 13){
			slength = thepositions12.length/3;
		}
		else if(SettingsHandlerAFX.shapeif == 14){
			slength = thepositions13.length/3;
		}
		
		return slength;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0) {
			height = 1; // height of 0 would crash us and is an invalid size
		}
		
		aspectRatio();
		//allows to set landscape always
		if(visualizerObject.alwaysLandscape){landscape_X_Bigger = true;}
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The far plane optimZLimit matches the range over which setAlphas2 fades clusters; drawLT
		// rebuilds this projection every frame because it switches projections partway through.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, optimZLimit);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		thewidth = width;
		theheight = height;
		
		totalsize = thewidth + theheight;	
		averagesize = (thewidth+theheight)/2;
		
		// Scales sprite sizes to the screen relative to 1040 pixels: 1920x1080 averages 1500 and
		// gives 1.44. The 1.92 fallback applies only when the integer average is 0, as with a 0x1
		// surface.
		spriteCorrection =  ((float)averagesize)/1040.0f;
		
		if(spriteCorrection ==0){spriteCorrection = 1.92f;}
		
		// Cached display rotation, passed to the gyroscope handler on every frame.
		screenOrientation = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();	
	}
	
	/**
	 * No setup here: buffers come from initialize and textures come from ShapeCreaterIf.textures.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	/**
	 * Color count passed to paintStarCluster; drawLT sets 66 for mode 60 and 77 for mode 71 and
	 * leaves it unchanged for other modes.
	 */
	int numberOfColors = 66;	
	
	@Override
	public void drawLT(GL10 gl){
		//checking if we visualize music or not:
		if(MainMenuActivity.paid){
			// Music drives the visuals only when music is playing, the user enabled it and the
			// main menu is ready; the unpaid branch also requires MusicHandler.state 2.
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
		}
		else{
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && MusicHandler.state==2;
		}
		
		// Sideways spread of the nebulas, passed to drawNebulas as sidedist.
		float distanceToNebula;
		if(realViewing){distanceToNebula = 150000;}
		else{distanceToNebula = 250000;}
		// angle1 and mangle (below) advance by 0.025 and 0.12 degrees per frame, so the two
		// background sphere layers turn at different rates.
		angle1 += 0.025;
		
		// The cluster pass uses a 45 degree projection clipped at optimZLimit; the backgrounds and
		// nebulas later load their own projections.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight, 0.1f, optimZLimit);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);	
		gl.glEnable(GL10.GL_TEXTURE_2D);//texturing
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		((GL11) gl).glEnable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
		((GL11) gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
		gl.glFrontFace(GL10.GL_CW);

		// Example: particleSizeif 1 and spriteCorrection 1.44 give a halo of 28.8 and a core of
		// 15.1 pixels before distance attenuation.
		halosize = (SettingsHandlerAFX.particleSizeif*20) * spriteCorrection;
		coresize = (10.5f*SettingsHandlerAFX.particleSizeif) * spriteCorrection;		
		
		FFTData fftData;
		// FFT bytes are wrapped only while music drives the visuals; otherwise fftData stays null
		// and is not passed on.
		if(visualizeMusic){fftData = new FFTData(MusicHandler.mFFTBytes);}
		else{fftData = null;}
		
		if(visualizeMusic){
			colorVisualizer.renderBaseMidTreble(fftData);
			if(realWiewing){colorVisualizerM.renderBaseMidTreble(fftData);
			colorVisualizerM.calculateBassMidTrebleColors(0);}
		}
			else{
			// Without music the four band colors drift at their own per-channel rates, and
			// handleMusicColors turns them into colors1 for the background pass.
			changeColorsNoMusicDB(0.5f, 0.7f, 0.35f);
			changeColorsNoMusicLB(0.7f, 0.35f, 0.5f);
			changeColorsNoMusicM(0.35f, 0.5f, 0.7f);
			changeColorsNoMusicLT(0.42f, 0.59f, 0.48f);
			handleMusicColors(gl, 0);
		}
		
		mangle += 0.12;
		
    	// Resets the modelview so each frame's view starts fresh; the gyroscope rotation is
    	// applied before gluLookAt, so it turns the view around the eye.
    	gl.glLoadIdentity();    
    	
		if(visualizerObject.getSensorHandler() != null){
			visualizerObject.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation, 0, 36, null);
		}
		
		//camera swings back and forth in x and y
		if(dirX){
			if(cx<xVar-2750){cx+=xIncr;}
			else{dirX=false; xVar = swing/3 + RandomLibrary.Intervall(rand, 0, swing);}
		}else{
			if(cx>-2750-xVar){cx-=xIncr;}
			else{dirX=true;xVar = swing/3 + RandomLibrary.Intervall(rand, 0, swing);}
		}
		if(dirY){
			if(cy<yVar - 4125){cy+=yIncr;}
			else{dirY=false; yVar = swing/3 + RandomLibrary.Intervall(rand, 0, swing);}
		}else{
			if(cy>-4125-yVar){cy-=yIncr;}
			else{dirY=true;yVar = swing/3 + RandomLibrary.Intervall(rand, 0, swing);}
		}
	
		// The check comes before the step, so cz can go one step past end before jumping back to
		// start. The two ends lie journeyLength apart, and clusters and nebulas repeat over that
		// distance, so the jump does not show.
		if(cz < end){cz = start;} 
		else { 
			if(visualizeMusic){cz -= SettingsHandlerAFX.musicFrameIncr;} 
			else{cz -= SettingsHandlerAFX.frameIncrIf;}}
	    
		// The eye looks 500 units straight down -z with y up, so only cx, cy and cz move the view.
		GLU.gluLookAt(gl, cx , cy , cz, cx, cy , cz - 500, 0, 1, 0);
	
		if(SettingsHandlerAFX.musiccolorif == 60){
			numberOfColors = 66;
		}
		else if(SettingsHandlerAFX.musiccolorif == 71){
			numberOfColors = 77;
		}
		
		int scounter = 0;
		
		// Uses the same loop bounds as initShapes, so scounter covers indices 0 to 41.
		for(int zi = -rowsz*clusterDistance; zi<0; zi+=clusterDistance){
			gl.glPushMatrix();
			// Draws a cluster only if it lies less than optimZLimit ahead of the camera and no
			// more than 10000 behind it; cz - z is positive for clusters ahead because the camera
			// looks down -z.
			if(cz-positionsForEachCluster[scounter][2] <optimZLimit && cz-positionsForEachCluster[scounter][2] > -10000){
				float zForStar = positionsForEachCluster[scounter][2];
				setAlphas2(zForStar);
				gl.glTranslatef(positionsForEachCluster[scounter][0], positionsForEachCluster[scounter][1], zForStar);
				gl.glVertexPointer (3, GL10.GL_FLOAT, 0, chooseBuffer(randomizedpositions[scounter]));
			
				if(landscape_X_Bigger){gl.glRotatef(90, 0, 0, 1);}
				else{gl.glRotatef(0, 0, 0, 1);}
				
				drawStarCluster(gl, scounter);
			}
			scounter++;
			// The push/pop pair runs for every cluster, drawn or not, so one cluster's translation
			// and rotation never carry into the next.
			gl.glPopMatrix();
		}
		gl.glPopMatrix();
		
		((GL11) gl).glDisable(GL11.GL_POINT_SPRITE_OES);
		((GL11) gl).glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);//texturing
	
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The backgrounds get a near plane of 10 and a far plane of 10880000.
		GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight, 10.0f, 10880000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// color4f is read by chooseCoreColor on the next frame; with realWiewing set, the
		// backgrounds take per-vertex colors from colorBuffer.
		if(realWiewing){gl.glEnableClientState(GL10.GL_COLOR_ARRAY); color4f = false;}
		else{color4f = true;}
		// colors1 holds the latest colors written by handleMusicColors; copying it in and
		// rewinding makes it current for drawBackgrounds.
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);//4 for 4d
		colorBuffer.put(colors1);
		colorBuffer.position(0);
		drawBackgrounds(gl);
		// Without music the nebulas use glColor4f, so the color array is switched off; with music
		// it stays on and handleMusicColors refreshes it for each nebula.
		if(!visualizeMusic){
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		// If the screen is landscape than the dimensions of the space in x are made bigger (see aspectRatio() to
		// change between portrait and landscape)
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Nebula pass: a 25 degree field of view with a far plane of -journeyLength, which is 32
		// clusterDistances, for example 72000.
		GLU.gluPerspective(gl, 25.0f, (float) thewidth / (float) theheight, 1, -journeyLength);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	
		// The second set repeats the first one exactly journeyLength further down -z, so the
		// nebulas ahead of the camera match before and after cz wraps.
		drawNebulas(gl, 0, distanceToNebula);
		drawNebulas(gl, clusterDistance*-32, distanceToNebula);
		
		if(visualizeMusic){
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * Base speed steps (the C values), their current scaled copies, and the max/min bounds that
	 * randomSpeed redraws.
	 */
	float speedIncr1C = 8, speedIncr2C = 4, speedIncr3C = 2, speedIncr1 = speedIncr1C, speedIncr2 = speedIncr2C, speedIncr3 = speedIncr3C;
	int max = 4000, min = 400, halvmax = 1000, quartermax = 400;
	final int maxConstant = 4000, minConstant = 400;
	boolean dirSpeed = true;
	
	/**
	 * Scales the three speed steps by a factor in [0.5, 1.5) taken from nextFloat; 0.8 gives 6.4,
	 * 3.2 and 1.6. It also redraws max as 2000 plus Intervall(0, 4000) and min as 200 plus
	 * Intervall(0, 400), then derives halvmax = max/2 and quartermax = max/10.
	 */
	private void randomSpeed(){
		float speedAdjuster = 0.5f +  rand.nextFloat();
		speedIncr1 = speedIncr1C * speedAdjuster;
		speedIncr2 = speedIncr2C * speedAdjuster;
		speedIncr3 = speedIncr3C * speedAdjuster;
		max = RandomLibrary.Intervall(rand, 0,   maxConstant) + 2000;
		min = RandomLibrary.Intervall(rand, 0,   minConstant) + 200;
		halvmax = max/2;
		quartermax = max/10;
	}
	
	/**
	 * For backgroundif 1, 2, 3, 5 and 6, draws the same sphere mesh twice around a point 5500 to
	 * the side of the camera, so it travels with the camera and never comes nearer. Both copies
	 * are tipped 90 degrees about x, then spun about y, one by angle1 and the other by mangle.
	 * Only the textures differ between modes, and other values draw no background.
	 */
	private void drawBackgrounds(GL10 gl){	
		// if Spheres:-------------------------------
		if(SettingsHandlerAFX.backgroundif ==3){	
			// Each copy has its own push/pop, so one rotation does not stack onto the other.
			gl.glPushMatrix();		 
			 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
			 gl.glRotatef(90, 1, 0, 0);
			 gl.glRotatef(angle1, 0, 1, 0);		
		     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[14]);
		     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
		     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
		     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);				     
		     gl.glPopMatrix();	
		     
		     gl.glPushMatrix();		
			 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
			 gl.glRotatef(90, 1, 0, 0);
			 gl.glRotatef(mangle, 0, 1, 0);			
		     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[14]);
		     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
		     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
		     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);						     
		     gl.glPopMatrix();		
		}
		else if(SettingsHandlerAFX.backgroundif ==1){
			gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(angle1, 0, 1, 0);		
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[60]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);				     
			     gl.glPopMatrix();	
			     
			     gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(mangle, 0, 1, 0);			
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[14]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);						     
			     gl.glPopMatrix();			
		}
		else if(SettingsHandlerAFX.backgroundif ==2){
			gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(angle1, 0, 1, 0);		
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[63]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);				     
			     gl.glPopMatrix();	
			     
			     gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(mangle, 0, 1, 0);			
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[63]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);						     
			     gl.glPopMatrix();			
		}
		else if(SettingsHandlerAFX.backgroundif ==5){
			gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(angle1, 0, 1, 0);		
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[59]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);				     
			     gl.glPopMatrix();			     
			     
			     gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(mangle, 0, 1, 0);			
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[14]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);						     
			     gl.glPopMatrix();			
		}
		else if(SettingsHandlerAFX.backgroundif ==6){
			gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(angle1, 0, 1, 0);		
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[63]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);				     
			     gl.glPopMatrix();			     
			     
			     gl.glPushMatrix();		
				 gl.glTranslatef(cx + 5500*1 ,cy ,cz);
				 gl.glRotatef(90, 1, 0, 0);
				 gl.glRotatef(mangle, 0, 1, 0);			
			     gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[14]);
			     gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBS);
			     gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			     gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);						     
			     gl.glPopMatrix();			
		}		
	}
	
	/**
	 * Draws one nebula at the current matrix with an alpha based on depth: with music the alpha
	 * goes into the per-vertex colors, otherwise into glColor4f. Only the first 95 percent of the
	 * indices are drawn, multiplying before dividing, so 3000 indices give 2850.
	 */
	private void drawNeb(GL10 gl, float zpos, int textureNumber){
		float alphasNeb = getAlphasNeb(zpos);
		if(visualizeMusic){
			handleMusicColors(gl, alphasNeb);
		}
		else{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alphasNeb);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterIf.textures[textureNumber]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferNeb1);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferNeb);	
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesNeb.length*95/100, GL10.GL_UNSIGNED_SHORT, indiceBufferNeb);	
	}
	
	/**
	 * Extra factor on some nebula offsets, placing those 1.5 times further out.
	 */
	float nebIncrease = 1.5f;
	
	/**
	 * Places 25 nebulas at fixed multiples of clusterDistance down -z, from -3 to -32, each
	 * shifted by zadjuster and given its own texture index and a sideways offset in units of
	 * sidedist. In portrait each offset swaps x and y, mirroring the landscape layout across the
	 * diagonal. Each nebula is wrapped in push/pop so the translations do not add up.
	 */
	private void drawNebulas(GL10 gl, float zadjuster, float sidedist){
		gl.glPushMatrix();
		// Example with clusterDistance 2250 and sidedist 250000: this nebula sits at z -6750 and,
		// in landscape, at x 0.65*250000*1.5 = 243750 and y -168750.
		float zpos = clusterDistance*-3 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.65f*sidedist*nebIncrease, -0.45f*sidedist*nebIncrease, zpos);}
		else {gl.glTranslatef(-0.45f*sidedist*nebIncrease, 0.65f*sidedist*nebIncrease, zpos);}	 
		drawNeb(gl, zpos, 39);
		gl.glPopMatrix();	
		
		gl.glPushMatrix();
		zpos =clusterDistance*-5 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.53f*sidedist, 0, zpos);}
		else {gl.glTranslatef(0, 0.53f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 27);	
		gl.glPopMatrix();	
		
		gl.glPushMatrix();
		zpos =clusterDistance*-7 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.55f*sidedist*nebIncrease, 0.65f*sidedist*nebIncrease, zpos);}
		else {gl.glTranslatef(0.65f*sidedist*nebIncrease, 0.55f*sidedist*nebIncrease, zpos);}	 	
		drawNeb(gl, zpos, 38);
		gl.glPopMatrix();	
		
		gl.glPushMatrix();
		zpos =clusterDistance*-8 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.36f*sidedist, 0.5f*sidedist, zpos);}
		else {gl.glTranslatef(0.5f*sidedist, -0.36f*sidedist, zpos);}		
		drawNeb(gl, zpos, 49);	
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-9 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.75f*sidedist, 0, zpos);}
		else {gl.glTranslatef(0, -0.75f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 53);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-10 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.35f*sidedist, 0.15f, zpos);}
		else {gl.glTranslatef(0.15f, 0.35f*sidedist, zpos);}	
		drawNeb(gl, zpos, 28);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-12 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(1.3f*sidedist, 0.6f*sidedist, zpos);}
		else {gl.glTranslatef(0.6f*sidedist, 1.3f*sidedist, zpos);}	
		drawNeb(gl, zpos, 50);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-13 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.75f*sidedist*nebIncrease, -0.45f*sidedist*nebIncrease, zpos);}
		else {gl.glTranslatef(-0.45f*sidedist*nebIncrease, -0.75f*sidedist*nebIncrease, zpos);}	 	
		drawNeb(gl, zpos, 41);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-13.5f + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.35f*sidedist, -0.114f*sidedist, zpos);}
		else {gl.glTranslatef(-0.114f*sidedist, 0.35f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 54);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-15 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.22f*sidedist, -0.2f*sidedist, zpos);}
		else {gl.glTranslatef(-0.2f*sidedist, -0.22f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 44);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-16 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.59f*sidedist, 0.78f, zpos);}
		else {gl.glTranslatef(0.78f, 0.59f*sidedist, zpos);}	 		
		drawNeb(gl, zpos, 58);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-17 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.25f*sidedist, -0.25f*sidedist, zpos);}
		else {gl.glTranslatef(-0.25f*sidedist, 0.25f*sidedist, zpos);}	 		
		drawNeb(gl, zpos, 37);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-18.5f + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.55f*sidedist*nebIncrease, 0.55f*sidedist*nebIncrease, zpos);}
		else {gl.glTranslatef(0.55f*sidedist*nebIncrease, 0.55f*sidedist*nebIncrease, zpos);}	 	
		drawNeb(gl, zpos, 41);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-20 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.18f*sidedist, 0.28f*sidedist, zpos);}
		else {gl.glTranslatef(0.28f*sidedist, -0.18f*sidedist, zpos);}		
		drawNeb(gl, zpos, 45);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-21 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.5f*sidedist, -0.7f*sidedist, zpos);}
		else {gl.glTranslatef(-0.7f*sidedist, 0.5f*sidedist, zpos);}		
		drawNeb(gl, zpos, 40);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-22 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.5f*sidedist, -0.5f*sidedist, zpos);}
		else {gl.glTranslatef(-0.5f*sidedist, -0.5f*sidedist, zpos);}		
		drawNeb(gl, zpos, 51);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-23 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0, -0.4f*sidedist, zpos);}
		else {gl.glTranslatef(-0.4f*sidedist, 0, zpos);}	 	
		drawNeb(gl, zpos, 56);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-24 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0, -0.4f*sidedist, zpos);}
		else {gl.glTranslatef(-0.4f*sidedist, 0, zpos);}		
		drawNeb(gl, zpos, 55);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-25 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-1.6f*sidedist, -1.6f*sidedist, zpos);}
		else {gl.glTranslatef(-1.6f*sidedist, -1.6f*sidedist, zpos);}		
		drawNeb(gl, zpos, 46);
		gl.glPopMatrix();
		
		//First outside, point towards player
		gl.glPushMatrix();
		zpos =clusterDistance*-27 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(nebIncrease*sidedist, nebIncrease*sidedist, zpos);}
		else {gl.glTranslatef(nebIncrease*sidedist, nebIncrease*sidedist, zpos);}		
		drawNeb(gl, zpos, 38);
		gl.glPopMatrix();
		
		//rosette:
		gl.glPushMatrix();
		zpos =clusterDistance*-28 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.6f*sidedist, 0, zpos);}
		else {gl.glTranslatef(0, -0.6f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 52);		
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-29 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.38f*sidedist, -0.27f*sidedist, zpos);}
		else {gl.glTranslatef(-0.27f*sidedist, 0.38f*sidedist, zpos);}	
		drawNeb(gl, zpos, 47);
		gl.glPopMatrix();
	
		//outside, point away from player
		gl.glPushMatrix();
		zpos =clusterDistance*-30 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.5f*sidedist*nebIncrease, 0.5f*sidedist*nebIncrease, zpos);}
		else {gl.glTranslatef(0.5f*sidedist*nebIncrease, -0.5f*sidedist*nebIncrease, zpos);}
	
		drawNeb(gl, zpos, 39);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		zpos =clusterDistance*-31 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(0.28f*sidedist, 0, zpos);}
		else {gl.glTranslatef(0, 0.28f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 57);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		zpos =clusterDistance*-32 + zadjuster;
		if(landscape_X_Bigger){gl.glTranslatef(-0.17f*sidedist, -0.38f*sidedist, zpos);}
		else {gl.glTranslatef(-0.38f*sidedist, -0.17f*sidedist, zpos);}	 	
		drawNeb(gl, zpos, 48);
		gl.glPopMatrix();	
		
	}
	
	/**
	 * Fades nebulas in over alphaNormalizer, half the journey, ahead of the camera. Example with
	 * clusterDistance 2250: alphaNormalizer is 36000, and cz -3375 with zpos -6750 gives (36000 -
	 * 3375) / 36000 = 0.91, which is then multiplied by 0.025*tranceif. Nebulas level with or
	 * behind the camera clamp to 1, and those 36000 or more ahead clamp to 0.
	 */
	private float getAlphasNeb(float zpos){
		float alphaConstant = (float) ((alphaNormalizer-(cz-zpos)) / (alphaNormalizer));
		if (alphaConstant > 1) {alphaConstant = 1;}
		if (alphaConstant < 0) {alphaConstant = 0;}
		float alphaNeb = 0.025f*SettingsHandlerAFX.tranceif*alphaConstant;
		
		return alphaNeb;
	}
	
	/**
	 * Applies the same fade to the cluster being drawn, over optimZLimit. Example: with
	 * optimZLimit 11850, a cluster 5925 ahead gets 0.5, and tranceif 10 then gives a halo alpha of
	 * 0.14 and a core alpha of 0.45. Only the core is capped at 1, so the halo alpha passes 1 once
	 * tranceif exceeds about 35.
	 */
	private void setAlphas2(float zpos){
		float alphaConstant = (float) ((double) (optimZLimit-(cz-zpos)) / (optimZLimit));
		if (alphaConstant > 1) {alphaConstant = 1;}
		if (alphaConstant < 0) {alphaConstant = 0;}
		
		alphaHalo = 0.028f*SettingsHandlerAFX.tranceif*alphaConstant;
		alphaCore = 0.09f*SettingsHandlerAFX.tranceif*alphaConstant;
		if(alphaCore > 1){alphaCore = 1;}
	}
	
	/**
	 * Stores the argument unchanged in the shared static field on both branches.
	 */
	public static void setShape(int _shape){
		if(_shape == 10){
			shape = 10;
		}else{
			shape = _shape;
		}
	}
	
	/**
	 * Base step for the no-music color cycles; each channel scales it by its own rate.
	 */
	float colIncr1 = 0.018f;
	boolean dirR1 = true, dirG1 = false, dirB1 = true;
	/**
	 * Moves each deepBass channel one step in its current direction and reverses at the edges, so
	 * it stays between 0 and 1; on a reversing frame only the direction changes. Example: the red
	 * step is 0.018*0.5 = 0.009, so red climbs from 0.5 and turns once it reaches 0.991 or more.
	 */
	private void changeColorsNoMusicDB(float incR, float incG, float incB){
    	float colIncrR1 = colIncr1*incR;
    	float colIncrg1 = colIncr1*incG;
    	float colIncrb1 =  colIncr1*incB;
    	
    	if(dirR1){
			if(deepBass[0] <1-colIncrR1){deepBass[0] +=colIncrR1;}else{dirR1 = false;}
		}else{
			if(deepBass[0] >colIncrR1){deepBass[0] -=colIncrR1;}else{dirR1 = true;}
		}
    	if(dirG1){
			if(deepBass[1] <1-colIncrg1){deepBass[1] +=colIncrg1;}else{dirG1 = false;}
		}else{
			if(deepBass[1] >colIncrg1){deepBass[1] -=colIncrg1;}else{dirG1 = true;}
		}
    	if(dirB1){
			if(deepBass[2] <1-colIncrb1){deepBass[2] +=colIncrb1;}else{dirB1 = false;}
		}else{
			if(deepBass[2] >colIncrb1){deepBass[2] -=colIncrb1;}else{dirB1 = true;}
		}
    }
	boolean dirR2 = true, dirG2 = false, dirB2 = true;
	/**
	 * The same back-and-forth cycle for lightBass with its own direction flags; drawLT passes
	 * rates 0.7, 0.35 and 0.5, so red moves fastest here.
	 */
	private void changeColorsNoMusicLB(float incR, float incG, float incB){
    	float colIncrR1 = colIncr1*incR;
    	float colIncrg1 = colIncr1*incG;
    	float colIncrb1 =  colIncr1*incB;
    	
    	if(dirR2){
			if(lightBass[0] <1-colIncrR1){lightBass[0] +=colIncrR1;}else{dirR2 = false;}
		}else{
			if(lightBass[0] >colIncrR1){lightBass[0] -=colIncrR1;}else{dirR2 = true;}
		}
    	if(dirG2){
			if(lightBass[1] <1-colIncrg1){lightBass[1] +=colIncrg1;}else{dirG2 = false;}
		}else{
			if(lightBass[1] >colIncrg1){lightBass[1] -=colIncrg1;}else{dirG2 = true;}
		}
    	if(dirB2){
			if(lightBass[2] <1-colIncrb1){lightBass[2] +=colIncrb1;}else{dirB2 = false;}
		}else{
			if(lightBass[2] >colIncrb1){lightBass[2] -=colIncrb1;}else{dirB2 = true;}
		}
    }
	boolean dirR3 = true, dirG3 = false, dirB3 = true;
	/**
	 * The same cycle for mid; with rates 0.35, 0.5 and 0.7, blue moves fastest.
	 */
	private void changeColorsNoMusicM(float incR, float incG, float incB){
    	float colIncrR1 = colIncr1*incR;
    	float colIncrg1 = colIncr1*incG;
    	float colIncrb1 =  colIncr1*incB;
    	
    	if(dirR3){
			if(mid[0] <1-colIncrR1){mid[0] +=colIncrR1;}else{dirR3 = false;}
		}else{
			if(mid[0] >colIncrR1){mid[0] -=colIncrR1;}else{dirR3 = true;}
		}
    	if(dirG3){
			if(mid[1] <1-colIncrg1){mid[1] +=colIncrg1;}else{dirG3 = false;}
		}else{
			if(mid[1] >colIncrg1){mid[1] -=colIncrg1;}else{dirG3 = true;}
		}
    	if(dirB3){
			if(mid[2] <1-colIncrb1){mid[2] +=colIncrb1;}else{dirB3 = false;}
		}else{
			if(mid[2] >colIncrb1){mid[2] -=colIncrb1;}else{dirB3 = true;}
		}
    }
	boolean dirR4 = true, dirG4 = false, dirB4 = true;
	/**
	 * The same cycle for lightTreble; rates 0.42, 0.59 and 0.48 keep the three channels close in
	 * speed.
	 */
	private void changeColorsNoMusicLT(float incR, float incG, float incB){
    	float colIncrR1 = colIncr1*incR;
    	float colIncrg1 = colIncr1*incG;
    	float colIncrb1 =  colIncr1*incB;
    	
    	if(dirR4){
			if(lightTreble[0] <1-colIncrR1){lightTreble[0] +=colIncrR1;}else{dirR4 = false;}
		}else{
			if(lightTreble[0] >colIncrR1){lightTreble[0] -=colIncrR1;}else{dirR4 = true;}
		}
    	if(dirG4){
			if(lightTreble[1] <1-colIncrg1){lightTreble[1] +=colIncrg1;}else{dirG4 = false;}
		}else{
			if(lightTreble[1] >colIncrg1){lightTreble[1] -=colIncrg1;}else{dirG4 = true;}
		}
    	if(dirB4){
			if(lightTreble[2] <1-colIncrb1){lightTreble[2] +=colIncrb1;}else{dirB4 = false;}
		}else{
			if(lightTreble[2] >colIncrb1){lightTreble[2] -=colIncrb1;}else{dirB4 = true;}
		}
    }
	
	
	
}
