/*
 * Renders an OpenGL ES 1.x star cluster of point sprites, which music FFT data can tint, with
 * textured background spheres behind it, while the camera climbs in repeating 400-frame cycles.
 * surfaceCreated and surfaceChanged set GL state and the projection. initialize must run once to
 * build the direct vertex buffers before drawLT is called each frame. drawLT advances the cycle
 * counter, lets ascend move the camera and swap shapes, and picks point sizes and alphas. It then
 * draws the cluster as a halo pass and a core pass over the same vertex array, followed by the
 * backgrounds. Behaviour is steered by static fields of SettingsHandlerAFX and MainMenuActivity,
 * and some of them (cameraDistance, background_a2t) are also written here.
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
 * The camera height cy and the cluster offset yGal both rise over time. The cluster stays ahead of
 * the camera because yGal is pushed up by moveDistance at each shape change.
 */
public class Ascent
{
	 
	/**
	 * Texture coordinates from the most recent createSpherebackground call; both background
	 * spheres are drawn with them.
	 */
	FloatBuffer textureBufferB,textureBufferB2;
		/**
		 * Shape index from getShapeChooser. When shape_a2t is 0 it picks the buffer in
		 * chooseBuffer, and several methods also test it for tilt, offset and size tweaks.
		 */
		int currentshapeChooser;
	FloatBuffer vertexBufferB,vertexBufferB2,vertexBufferBS,vertexBufferBS2; 
	FloatBuffer vertexBufferLTp;
	FloatBuffer vertexBufferLT1,vertexBufferLT3,vertexBufferLT4,vertexBufferLT6,vertexBufferLT9,vertexBufferLT11,vertexBufferLT13,vertexBufferLT16,vertexBufferLT18;
	FloatBuffer vertexBufferSgal,vertexBufferSGal2,vertexBufferSGal3;
	private int screenOrientation;
	AscentVisualizer ascentVisualizer;
	/**
	 * Static request flag: the next drawLT picks a new random shape and clears it. For a fixed
	 * shape setting it also resets camera, cluster offset and spins to zero.
	 */
	static boolean changeShape=false;
	
	/**
	 * Y-axis spin angles of the background sphere layers; ascend advances them, faster while the
	 * camera climbs.
	 */
	float mangle,mangle2,angle1;
	/**
	 * Z-axis spin of the cluster, lowered by frameIncr_a2t × 3.5 each frame in rotate.
	 */
	public float manglebg;
	float moveIncr;
	int moveCounter;
	/**
	 * Vertical offset of the cluster. It starts equal to cy and jumps by moveDistance at each
	 * shape change, so the next cluster sits above the climbing camera.
	 */
	float yGal;
	/**
	 * Shape ids matching SettingsHandlerAFX.shape_a2t values; chooseBuffer stores one in
	 * currentShapeReal so drawLT can choose sprite sizes.
	 */
	final int All_seeing_eye=6;
	final int Plasma_spiral=1;
	final int Vortex_constellation=11;
	final int Pleiadian_clusters=15;
	final int Pulsating_plasma_bridge=4;
	final int Vortex_Energy_structures=3;
	final int Interdimensional_eye=9;
	final int Merkhaba_Vortex_structure=14;
	/**
	 * Raw xyz vertex arrays from the shape builder; length / 3 gives the point count slength.
	 */
	float[] thepositions0,thepositions1,thepositions2,thepositions3,thepositions11,thepositions5,thepositions12,thepositions15,thepositions17,thepositions8;
	float[] thepositionsSgal;
	/**
	 * Constant, linear and quadratic terms for GL_POINT_DISTANCE_ATTENUATION: a sprite at eye
	 * distance d is scaled by sqrt(1 / (1 + 100·d + 0.0005·d²)) before size clamping.
	 */
	float[] spriteDistAtt;
	ShapeCreaterA2t sc;
	float alphaCore;
	float alphaHalo;
	int loopNumber=0,loopNumberReal=0;

	int[] reds,greens,blues,colorNumbers,colorNumbers2,colorNumbers3,textureNumbers1,textureNumbers2,textureNumbers0;
	/**
	 * Number of points in the current shape; every glDrawArrays bound uses it.
	 */
	int slength;
	int theheight;
	int thewidth;
	int averagesize;
	int totalsize,totalsizeAdjusted;
	protected double rms;
	private Context context;

	/**
	 * Screen-size factor for point sizes, set in surfaceChanged; being static, all instances share
	 * the last value.
	 */
	static float spriteCorrection;
	Random rand;

	float angleIncr=0.35f;
	float counter=0;
	int toLoop;
	
	int timeToChange;
	ColorVisualizerCosmos colorVisualizer;
	float spriteDistAtt3Here=0.0005f;
	int spriteDistAtt2=100;
	int rwcounter;
	ShortBuffer indiceBufferB;
	short[] indicesb;
	float sizeCore,sizeHalo;
	int currentShapeReal;
	int rwCounter1=0,rwCounter2=0,rwCounter3=0;
	int oldcolorChooser,oldshapeChooser;
	/**
	 * Camera position for gluLookAt; only cy is changed in this class, by ascend and by the reset
	 * in drawLT.
	 */
	float cx=0f,cy=0f,cz=50000f;
	boolean down=false;
	/**
	 * Tilt about x for the cluster; rotate sweeps it back and forth and chooseBuffer may preset
	 * it.
	 */
	public float rangle=30.0f;
	int numberOfPulses=10;
	/**
	 * Height climbed per cycle, and a float frame counter used for the every-100-frames checks in
	 * drawStarCluster.
	 */
	float moveDistance=140000,loopCounter;
	/**
	 * Length of one climb cycle in frames; moveCounter wraps at this value.
	 */
	int numberOfRedraws=400;
	/**
	 * Starts null, because field initializers run before initialize builds vertexBufferLT1; drawLT
	 * fills it on the first frame.
	 */
	FloatBuffer currentShape=vertexBufferLT1;
	float mangleIncr;
	int pulseChooser=0;
	boolean first=true;
	int numberOfMoves,changeCounter=0;
	float normalizedRms=1;
	/**
	 * Points per glDrawArrays in the batched colour paths: 1 normally, 2 once
	 * AscentVisualizer.loopTime reaches 75.
	 */
	int mod=1;
	int visualizationType=-1;
	boolean visualizeMusic=false;

	
	/**
	 * Keeps only the context; sc, rand, colorVisualizer and ascentVisualizer stay null with this
	 * constructor.
	 */
	public Ascent(Context con)
	{ 
		this.context=con;
	}


	/**
	 * Constructor used for rendering; the builder supplies the shapes and textures read by
	 * initialize and surfaceCreated.
	 */
	public Ascent(Context con,ShapeCreaterA2t builder,AscentVisualizer ascentVisualizer)
	{ 
		this.context=con;
		this.ascentVisualizer=ascentVisualizer;
		// Seeded from the clock so shape and colour picks differ between runs.
		rand=new Random(System.currentTimeMillis());
		colorVisualizer=new ColorVisualizerCosmos(rand,18500,25);
		sc=builder;
		
		// In video mode the shape and music-style settings are forced before any frame is drawn.
		if(MainMenuActivity.video)
		{
			SettingsHandlerAFX.shape_a2t=All_seeing_eye;
			SettingsHandlerAFX.musicStyle_a2t=64;
		}
	}

	/**
	 * Resets the viewport and a 45° perspective for the new size, and recomputes sprite scaling.
	 */
	void surfaceChanged(GL10 gl,int w,int h)
	{  
		// Avoids division by zero in the aspect ratio below.
		if(h==0){h=1;}

		thewidth=w;theheight=h;
		// Example: 1080×1920 gives averagesize 1500 and spriteCorrection 1500 / 1040 ≈ 1.44, so
		// sprites grow with the screen.
		averagesize=(thewidth+theheight)/2;
		spriteCorrection=(float)averagesize/1040;
		// Only true when the integer average is 0, e.g. a 0×0 surface (h becomes 1, and (0 + 1) /
		// 2 = 0).
		if(spriteCorrection==0){spriteCorrection=1.92f;}

		gl.glViewport(0,0,w,h);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Near 3, far 400000; the cluster sits 50000 plus cameraDistance (up to 90000) in front of
		// the camera.
		GLU.gluPerspective(gl,45.0f,(float)w/h,3f,400000.0f);


		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Kept for the gyroscope handler, which receives it before each camera or background
		// setup.
		screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}

	void surfaceCreated(GL10 gl,EGLConfig conf)
	{ 		
		// Textures load here because a live GL context exists; later binds index
		// ShapeCreaterA2t.textures.
		sc.loadGLTexture(gl,context);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glClearColor(0.0f, 0.0f, 0.0f,0.5f);
		gl.glClearDepthf(1.0f);
		// With depth testing off, draw order alone decides how sprites and background layers
		// overlap.
		gl.glDisable(GL10.GL_DEPTH_TEST);


		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
	}


	/**
	 * Builds all buffers and the cycle timing; it must run before the first drawLT, whose
	 * chooseBuffer reads the vertex arrays set here.
	 */
	void initialize()
	{ 
		// Cluster and camera start at the same height.
		yGal=cy;


		changeCounter=0;
		// With numberOfRedraws 400, the camera moves in the last 100 frames of each cycle, at
		// moveIncr = 140000 / 100 = 1400 per unit of speed.
		numberOfMoves=numberOfRedraws/4;
		moveIncr=moveDistance/(numberOfMoves);
		// Band edges for ascend in integer arithmetic: 300, 310, 320 … 390. Before 300 only the
		// backgrounds spin; each following 10-frame band has its own climb speed.
		numberOfStandingStill1=(numberOfRedraws-(numberOfMoves*10/10)); 
		numberOfStandingStill2=(numberOfRedraws-(numberOfMoves*9/10));
		numberOfStandingStill3=(numberOfRedraws-(numberOfMoves*8/10));
		numberOfStandingStill4=(numberOfRedraws-(numberOfMoves*7/10));
		numberOfStandingStill5=(numberOfRedraws-(numberOfMoves*6/10));                                                                             
		numberOfStandingStill6=(numberOfRedraws-(numberOfMoves*5/10));
		numberOfStandingStill7=(numberOfRedraws-(numberOfMoves*4/10));
		numberOfStandingStill8=(numberOfRedraws-(numberOfMoves*3/10));
		numberOfStandingStill9=(numberOfRedraws-(numberOfMoves*2/10));
		numberOfStandingStill10=(numberOfRedraws-(numberOfMoves*1/10));
		// 400 − 50 = 350: the shape swaps midway through the climb. By then the bands from 300 to
		// 349 have raised the camera (0.2 + 0.4 + 0.8 + 1.5 + 2.1) × 10 × 1400 = 70000 of the
		// 140000.
		timeToChange=numberOfRedraws-numberOfMoves/2;

		counter=5.0f;
		// Fills the attenuation terms 1, 100 and 0.0005 that are sent to GL before each cluster
		// pass.
		spriteDistAtt=new float[3];
		spriteDistAtt[0] = 1.0f;spriteDistAtt[1] = spriteDistAtt2; spriteDistAtt[2] = spriteDistAtt3Here;





		// Vertex arrays come from the builder; the array names do not line up with the buffer
		// names (thepositions1 feeds vertexBufferSGal3, thepositions11 feeds vertexBufferSGal2).
		thepositions0 = sc.sp1.getVertices();thepositions1=sc.sgal3.getVertices();thepositions2 = sc.sp3.getVertices();thepositions3 = sc.sp4.getVertices();thepositions5 = sc.sp6.getVertices();thepositions8 = sc.sp9.getVertices();thepositions11=sc.sgal2.getVertices();
		thepositions12=sc.sp13.getVertices();thepositions15=sc.sp16.getVertices();thepositions17=sc.sp18.getVertices(); 
		thepositionsSgal=sc.sgal.getVertices();

		// Each array is copied into a direct, native-order float buffer, as glVertexPointer needs,
		// and rewound to position 0 so GL reads from the start.
		ByteBuffer byteBufferr1 = ByteBuffer.allocateDirect(thepositions0.length * 4);byteBufferr1.order(ByteOrder.nativeOrder());vertexBufferLT1 = byteBufferr1.asFloatBuffer();vertexBufferLT1.put(thepositions0);vertexBufferLT1.position(0);
		ByteBuffer byteBufferr2 = ByteBuffer.allocateDirect(thepositions1.length * 4);byteBufferr2.order(ByteOrder.nativeOrder());vertexBufferSGal3 = byteBufferr2.asFloatBuffer();vertexBufferSGal3.put(thepositions1);vertexBufferSGal3.position(0); 
		ByteBuffer byteBufferr3 = ByteBuffer.allocateDirect(thepositions2.length * 4);byteBufferr3.order(ByteOrder.nativeOrder());vertexBufferLT3 = byteBufferr3.asFloatBuffer();vertexBufferLT3.put(thepositions2);vertexBufferLT3.position(0);
		ByteBuffer byteBufferr4 = ByteBuffer.allocateDirect(thepositions3.length * 4);byteBufferr4.order(ByteOrder.nativeOrder());vertexBufferLT4 = byteBufferr4.asFloatBuffer();vertexBufferLT4.put(thepositions3);vertexBufferLT4.position(0);
		ByteBuffer byteBufferr6 = ByteBuffer.allocateDirect(thepositions5.length * 4);byteBufferr6.order(ByteOrder.nativeOrder());vertexBufferLT6 = byteBufferr6.asFloatBuffer();vertexBufferLT6.put(thepositions5);vertexBufferLT6.position(0);
		ByteBuffer byteBufferr9 = ByteBuffer.allocateDirect(thepositions8.length * 4);byteBufferr9.order(ByteOrder.nativeOrder());vertexBufferLT9 = byteBufferr9.asFloatBuffer();vertexBufferLT9.put(thepositions8);vertexBufferLT9.position(0);
		ByteBuffer byteBufferr12 = ByteBuffer.allocateDirect(thepositions11.length * 4);byteBufferr12.order(ByteOrder.nativeOrder());vertexBufferSGal2 = byteBufferr12.asFloatBuffer();vertexBufferSGal2.put(thepositions11);vertexBufferSGal2.position(0);
		ByteBuffer byteBufferr13 = ByteBuffer.allocateDirect(thepositions12.length * 4);byteBufferr13.order(ByteOrder.nativeOrder());vertexBufferLT13 = byteBufferr13.asFloatBuffer();vertexBufferLT13.put(thepositions12);vertexBufferLT13.position(0);
		ByteBuffer byteBufferr16 = ByteBuffer.allocateDirect(thepositions15.length * 4);byteBufferr16.order(ByteOrder.nativeOrder());vertexBufferLT16 = byteBufferr16.asFloatBuffer();vertexBufferLT16.put(thepositions15);vertexBufferLT16.position(0);
		ByteBuffer byteBufferr18 = ByteBuffer.allocateDirect(thepositions17.length * 4);byteBufferr18.order(ByteOrder.nativeOrder());vertexBufferLT18 = byteBufferr18.asFloatBuffer();vertexBufferLT18.put(thepositions17);vertexBufferLT18.position(0);
		ByteBuffer byteBuffersGal= ByteBuffer.allocateDirect(thepositionsSgal.length * 4);byteBuffersGal.order(ByteOrder.nativeOrder());vertexBufferSgal = byteBuffersGal.asFloatBuffer();vertexBufferSgal.put(thepositionsSgal);vertexBufferSgal.position(0);

		// Integer division by 10 turns the random value into a coarse index, and +1 shifts it.
		currentshapeChooser=RandomLibrary.Intervall(rand,0,110)/10+1;


		// Two background spheres; the second call overwrites textureBufferB, indicesb and
		// indiceBufferB, so those fields hold the second sphere's data afterwards.
		vertexBufferB=createSpherebackground(11050,0);
		vertexBufferB2=createSpherebackground(11860,84);


		
		getShapeChooser(changeCounter);
		// changeCounter becomes 1 here; drawLT draws the cluster only while it is below 14.
		changeCounter++;
	}
	/**
	 * Builds a SphereSmooth mesh (plain texture when trype is 0, detailed otherwise) and returns
	 * its vertices as a direct buffer. As side effects it replaces textureBufferB, indicesb and
	 * indiceBufferB. The indices use the same 400, 20 arguments as the mesh, so one index buffer
	 * serves both spheres.
	 */
	private final FloatBuffer createSpherebackground(float adjust,int trype)
	{
		SphereSmooth BP = new SphereSmooth(400,20,adjust, 6);
		if(trype==0)BP.create(trype,0);else BP.createDetailedTexture(trype,0);
		float[] positionsB = BP.getVertices();
		float[] texelsB = BP.getTexels();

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
		indicesb= TheLibrary.createIndices(400, 20);
		// Two bytes per short index.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBufferB = ibb.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);
		return vertexBufferX;
	}

	/**
	 * Picks one of 11 halo textures by (rwCounter1 + couner3) % 11, so successive batches and
	 * frames step through the list. Colour is reset to white so only alpha tints. Example:
	 * rwCounter1 40 and couner3 3 give 43 % 11 = 10, texture 18.
	 */
	private void changingHaloTextures(GL10 gl,int couner3)
	{
		gl.glColor4f(1.0f, 1.0f,1.0f, alphaHalo);

		switch((rwCounter1+couner3)%11)
		{
		case 0:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[19]);break;
		case 1:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[1]);break;
		case 2:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[1]);break;
		case 3:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[2]);break;
		case 4:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[3]);break;
		case 5:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[5]);break;
		case 6:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[10]);break;
		case 7:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[11]);break;
		case 8:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[12]);break;
		case 9:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[17]);break;
		case 10:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[18]);break;
		}
	}
	/**
	 * Same scheme over a 9-entry list, used for shift 101 and for pulse style 6. Example: a sum of
	 * 20 gives 20 % 9 = 2, texture 19.
	 */
	private void changingHaloTextures2(GL10 gl,int couner3)
	{
		gl.glColor4f(1.0f, 1.0f,1.0f, alphaHalo);
		switch((rwCounter1+couner3)%9)
		{

		case 0:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[0]);break;
		case 1:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[2]);break; 
		case 2:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[19]);break;
		case 3:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[1]);break;
		case 4:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[5]);break;    
		case 5:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[21]);break;
		case 6:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[9]);break; 
		case 7:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[37]);break;
		case 8:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[38]);break;
		}
	}

	/**
	 * Sets one halo batch's colour from shift_a2t and, for shift 0, from pulseChooser. Each
	 * channel is ((counter + offset) % 130) × 0.008333, a ramp from 0 to about 1.07 that moves as
	 * the rw counters grow. Example: rwCounter1 200 and counter3 5 give 205 % 130 = 75, so 0.625.
	 * Shift values with no case keep the previous colour.
	 */
	private void differentHaloColor(GL10 gl,int counter3)
	{  
		switch( SettingsHandlerAFX.shift_a2t){
		case 0:
			switch(pulseChooser)
			{
			case 0:gl.glColor4f(((rwCounter2+counter3) % 130) * 0.008333f, ((rwCounter1+counter3) % 130)* 0.008333f,((rwCounter3+counter3) % 130)* 0.008333f,alphaHalo); break;
			case 1:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter3+counter3) % 130)* 0.008333f,((rwCounter2+counter3) % 130)* 0.008333f,alphaHalo); break;
			case 2:gl.glColor4f(((rwCounter3+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)* 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
			case 3:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, 0.5f,((rwCounter2+counter3) % 130)* 0.008333f,alphaHalo);break;
			case 4:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter1+counter3) % 130) * 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
			case 5:gl.glColor4f(((rwCounter2+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)* 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
			case 6:changingHaloTextures2(gl,counter3);break;
			// Blue becomes 0.6 plus 0.4 of the ramp, so it never drops below 0.6.
			case 7:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)*0.004333f,((rwCounter2+counter3) % 130)*0.4f* 0.008333f+0.6f,alphaHalo);break;
			}break;
		// A fresh random colour per batch, so it changes every frame.
		case 1:gl.glColor4f(rand.nextFloat(), rand.nextFloat(),rand. nextFloat(),alphaHalo);break;
		// Green and blue use % 13, so they stay at or below 12 × 0.008333 = 0.1 and red dominates.
		case 2:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 13)* 0.008333f,((rwCounter3+counter3) % 13)* 0.008333f,alphaHalo); break;
		case 3:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter3+counter3) % 130)* 0.008333f,((rwCounter2+counter3) % 130)* 0.008333f,alphaHalo); break;
		case 5:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, 0.5f,((rwCounter2+counter3) % 130)* 0.008333f,alphaHalo);break;
		case 6:gl.glColor4f(((rwCounter2+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)* 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
		case 7:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter1+counter3) % 130) * 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
		case 8:gl.glColor4f(((rwCounter3+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)* 0.008333f,((rwCounter1+counter3) % 130)* 0.008333f,alphaHalo); break;
		case 9:gl.glColor4f(((rwCounter2+counter3) % 130) * 0.008333f, ((rwCounter1+counter3) % 130)* 0.008333f,((rwCounter3+counter3) % 130)* 0.008333f,alphaHalo); break;
		case 11:gl.glColor4f(((rwCounter1+counter3) % 130) * 0.008333f, ((rwCounter2+counter3) % 130)*0.004333f,((rwCounter2+counter3) % 130)*0.4f* 0.008333f+0.6f,alphaHalo);break;
		case 100:changingHaloTextures(gl,counter3);break;
		case 101:changingHaloTextures2(gl,counter3);break;
		} 
	}

	/**
	 * Binds one of 15 core textures (22–36) by (rwCounter1 + couner3) % 15, then advances
	 * rwCounter1/2/3 by 2, 4 and 6. Running once per batch, it shifts the index by mod + 2 between
	 * batches, e.g. steps of 3 when mod is 1.
	 */
	private void changingCores(GL10 gl,int couner3)
	{

		switch((rwCounter1+couner3)%15)
		{
		case 0:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[22]);break;
		case 1:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[23]);break;
		case 2:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[24]);break;
		case 3:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[25]);break;
		case 4:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[26]);break;
		case 5:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[27]);break; 
		case 6:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[28]);break;
		case 7:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[29]);break;    
		case 8:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[30]);break; 
		case 9:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[31]);break;
		case 10:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[32]);break;
		case 11:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[33]);break;
		case 12:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[34]);break;
		case 13:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[35]);break;
		case 14:((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[36]);break;
		}

		rwCounter1=rwCounter1+1;rwCounter2=rwCounter2+2;rwCounter3=rwCounter3+3;

		rwCounter1=rwCounter1+1;rwCounter2=rwCounter2+2;rwCounter3=rwCounter3+3; 

	}
	/**
	 * GL_POINT_SIZE_MAX equal to the size means distance attenuation can shrink a sprite but never
	 * enlarge it. The texture-cycling shifts and the shape-0 pick 2 use 60 % of sizeHalo.
	 */
	private void setHaloSize(GL10 gl)
	{

		if(SettingsHandlerAFX.shift_a2t==100||(SettingsHandlerAFX.shift_a2t==0&&currentshapeChooser==2))
		{
			((GL11)gl).glPointSize(sizeHalo*0.6f);
			((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeHalo*0.6f);
		}
		else {if(SettingsHandlerAFX.shift_a2t==101||(SettingsHandlerAFX.shift_a2t==0&&currentshapeChooser==2))
		{
			((GL11)gl).glPointSize(sizeHalo*0.6f);
			((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeHalo*0.6f);
		}
		else
		{
			((GL11)gl).glPointSize(sizeHalo);  

			((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeHalo);		
		}
		}
	}
	/**
	 * Halo pass without music colouring. Shifts 20, 21 and 12 draw every point in one call with
	 * texture 20. Otherwise points go in batches of mod, so differentHaloColor can give each batch
	 * its own colour or texture.
	 */
	private void noColorVisualizationInHalos(GL10 gl)
	{
		if(SettingsHandlerAFX.shift_a2t==20||SettingsHandlerAFX.shift_a2t==21||SettingsHandlerAFX.shift_a2t==12)sameHalos(gl,1);else
		{

			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[20]);	
			int pCount = 0;

			// toLoop is 3 × slength, so the loop runs past the last point and later iterations
			// only update colour state. Example: slength 1000 and mod 2 give 1500 iterations, 500
			// of which draw.
			for(int i=0;i<toLoop;i+=mod)
			{
				differentHaloColor(gl,i);
				// Halo drawing starts at vertex 0. The guard keeps the start inside the vertex
				// array and the count within its end.
				if(pCount<slength) 

				{
					((GL11)gl).glDrawArrays(GL10.GL_POINTS,pCount,Math.min(mod,slength-pCount));
				}
				pCount+=mod;
			}
		}
	}

	/**
	 * Core pass without music colouring, skipped entirely when layers is 1 or less. Shifts 20 and
	 * 21 texture each batch separately; other shifts draw all points with one texture.
	 */
	private void noColorVisualizationInCores(GL10 gl)
	{
		if(SettingsHandlerAFX.layers>1){
			if(SettingsHandlerAFX.shift_a2t==0)
			{
				sameCores(gl,false);			
			}
			else

				if(SettingsHandlerAFX.shift_a2t==20||SettingsHandlerAFX.shift_a2t==21)
					differentTextures4Cores(gl);
				else sameCores(gl,false);
		}
	}
	/**
	 * One frame of the cluster: large halo sprites first, then smaller cores over the same vertex
	 * array. With music visualized and musicStyle_a2t at least 2, colorVisualizer paints them;
	 * otherwise the noColor paths run.
	 */
	private void drawStarCluster(GL10 gl)
	{

		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,spriteDistAtt,0);

		// Every 100 frames the batch size adapts to frame time. loopTime below 75 keeps one point
		// per batch; otherwise two, halving draw calls in the batched paths.
		if(loopCounter%100==0)
		{
			if(((AscentVisualizer)ascentVisualizer).loopTime<75)mod=1;else mod=2;

		}

		if(loopCounter%100==0)
		{
			// Overwrites the shared background setting on frames 0, 100, 200 …, selecting 6 while
			// music is not visualized.
			if(visualizeMusic){SettingsHandlerAFX.background_a2t=7;}else
				SettingsHandlerAFX.background_a2t=6;

		}
		loopCounter+=1;
		setHaloSize(gl);

		if(SettingsHandlerAFX.musicStyle_a2t<2)
		{
			noColorVisualizationInHalos(gl);
		}
		else
		{
			// Styles 2 and 3 set visualizationType; the halos are then tinted by colorVisualizer
			// with alphaHalo.
			if(visualizeMusic){if(SettingsHandlerAFX.musicStyle_a2t==2){visualizationType=-1;} else if(SettingsHandlerAFX.musicStyle_a2t==3){visualizationType=99;}

			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[20]);		

			colorVisualizer.paintStarCluster(((GL11)gl), alphaHalo,
					slength,SettingsHandlerAFX.musicStyle_a2t,
					66,
					false);}
			else	noColorVisualizationInHalos(gl);

		}

		// loopNumberReal counts blocks of 500 frames.
		loopNumber++;
		if(loopNumber%500==0){loopNumberReal++;}
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION,spriteDistAtt,0);
		if(SettingsHandlerAFX.musicStyle_a2t<2)
		{
			noColorVisualizationInCores(gl);
		}
		else
		{if(visualizeMusic)
		{
			sameCores(gl,true);
		}
		else	noColorVisualizationInCores(gl);


		}
		// Counters advance by 2, 4 and 6 each frame, so the colour and texture ramps move even
		// when no batch loop runs.
		rwCounter1=rwCounter1+1;rwCounter2=rwCounter2+2;rwCounter3=rwCounter3+3;

		rwCounter1=rwCounter1+1;rwCounter2=rwCounter2+2;rwCounter3=rwCounter3+3; 
		 
	}

	/**
	 * Core pass with a texture per batch. Sprites start at 1.35 × sizeCore, but any whose
	 * attenuated size exceeds 1.2 × sizeCore are clamped there by GL_POINT_SIZE_MAX.
	 */
	private void differentTextures4Cores(GL10 gl)
	{
		int cCount = 0;
		((GL11)gl).glPointSize(sizeCore*1.35f);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeCore*1.2f);

		for(int i=0;i<toLoop;i+=mod)
		{
			changingCores(gl,cCount);
			if(cCount<slength)
			{
				((GL11)gl).glDrawArrays(GL10.GL_POINTS,cCount,Math.min(mod,slength-cCount));
			}
			cCount+=mod;
		}
	}
	/**
	 * Draws all core points at once. The texture follows distance_a2t (0, 1, 2); other values keep
	 * the texture already bound. With useColorMusic, colorVisualizer paints with alphaCore instead
	 * of the plain glDrawArrays.
	 */
	private void sameCores(GL10 gl,boolean useColorMusic)
	{
		if(SettingsHandlerAFX.shift_a2t==100||SettingsHandlerAFX.shift_a2t==101||(SettingsHandlerAFX.shift_a2t==0&&currentshapeChooser==2))
		{
			((GL11)gl).glPointSize(sizeCore*0.6f);  
			((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeCore*0.6f);
		}
		else
		{
			((GL11)gl).glPointSize(sizeCore);  
			((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,sizeCore); 
		}
		if(SettingsHandlerAFX.distance_a2t==0)
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[7]);
		else if(SettingsHandlerAFX.distance_a2t==1)
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[44]);
		else if(SettingsHandlerAFX.distance_a2t==2)
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[25]);

		if(useColorMusic)
					colorVisualizer.paintStarCluster(((GL11)gl), alphaCore,
					slength,SettingsHandlerAFX.musicStyle_a2t,
					66, false);
		else ((GL11)gl).glDrawArrays(GL10.GL_POINTS,0,slength);
	}
	/**
	 * Draws all halo points in one call, white with alphaHalo; tchooser 0 uses texture 1, anything
	 * else texture 20.
	 */
	private void sameHalos(GL10 gl,int tchooser)
	{ 
		gl.glColor4f(1.0f, 1.0f, 1.0f, alphaHalo);

		if(tchooser==0)
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[1]);	
			
		else ((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[20]);	
		((GL11)gl).glDrawArrays(GL10.GL_POINTS,0,slength); 
	}
	/**
	 * Maps a shape pick to its vertex buffer and, as side effects, sets slength, toLoop,
	 * cameraDistance, sometimes rangle, and currentShapeReal. With shape_a2t 0 the random chooserX
	 * picks among 12 cases; other shape_a2t values ignore it. Example: shape_a2t 0 and chooserX 7
	 * return vertexBufferLT13 with cameraDistance 32000.
	 */
	private FloatBuffer chooseBuffer(int chooserX)
	{
		// 99 matches no size case in drawLT, so shapes that set no id of their own get the default
		// sprite sizes.
		currentShapeReal=99;
		// Stays null if nothing matches; slength then keeps its previous value and drawLT skips
		// glVertexPointer.
		FloatBuffer positionsM = null;


		if(SettingsHandlerAFX.shape_a2t==0)   
		{
			switch(chooserX)
			{
			case 0:positionsM = vertexBufferLT1;SettingsHandlerAFX.cameraDistance=0; slength = thepositions0.length / 3;currentShapeReal=Plasma_spiral;break;
			case 1:positionsM = vertexBufferLT3;SettingsHandlerAFX.cameraDistance=17000; slength = thepositions2.length / 3;currentShapeReal=Vortex_Energy_structures; break;
			case 2:positionsM = vertexBufferLT4;currentShapeReal=Pulsating_plasma_bridge;SettingsHandlerAFX.cameraDistance=50000;rangle=90;slength = thepositions3.length / 3; break;
			case 3:positionsM = vertexBufferLT6; SettingsHandlerAFX.cameraDistance=0; slength = thepositions5.length / 3;currentShapeReal=All_seeing_eye;break;
			case 4:positionsM = vertexBufferLT9; slength = thepositions8.length / 3;SettingsHandlerAFX.cameraDistance=0;currentShapeReal=Interdimensional_eye;break;
			case 5:positionsM = vertexBufferLT9; SettingsHandlerAFX.cameraDistance=0; slength = thepositions8.length / 3;currentShapeReal=Interdimensional_eye;break;
			case 6:positionsM = vertexBufferSGal2;SettingsHandlerAFX.cameraDistance=75000;rangle=50;slength = thepositions11.length / 3; break;
			case 7:positionsM = vertexBufferLT13; SettingsHandlerAFX.cameraDistance=32000; slength = thepositions12.length / 3;currentShapeReal=Vortex_constellation;break;
			case 8:positionsM = vertexBufferLT16; slength = thepositions15.length / 3;SettingsHandlerAFX.cameraDistance=12000;currentShapeReal=Merkhaba_Vortex_structure;break;
			case 9:positionsM = vertexBufferLT18; SettingsHandlerAFX.cameraDistance=25000;rangle=90;slength = thepositions17.length / 3;currentShapeReal=Pleiadian_clusters; break;
			case 10:
				// With music style 1 visualized, the SGal2 buffer replaces Sgal.
				if(visualizeMusic&&SettingsHandlerAFX.musicStyle_a2t==1){
				positionsM=vertexBufferSGal2;SettingsHandlerAFX.cameraDistance=90000;rangle=50;  slength = thepositions11.length / 3;
				}else {positionsM = vertexBufferSgal;SettingsHandlerAFX.cameraDistance=90000;rangle=50;  slength = thepositionsSgal.length / 3;}
				
				break;
			case 11:positionsM = vertexBufferSGal3;SettingsHandlerAFX.cameraDistance=90000;slength = thepositions1.length / 3; break;
			} 
		}
		else if(SettingsHandlerAFX.shape_a2t==1){ positionsM = vertexBufferLT1; SettingsHandlerAFX.cameraDistance=0;slength = thepositions0.length / 3;currentShapeReal=Plasma_spiral;}
		else if(SettingsHandlerAFX.shape_a2t==3){positionsM = vertexBufferLT3; SettingsHandlerAFX.cameraDistance=17000;slength = thepositions2.length / 3;currentShapeReal=Vortex_Energy_structures; } 
		else if(SettingsHandlerAFX.shape_a2t==4){positionsM = vertexBufferLT4; SettingsHandlerAFX.cameraDistance=50000;rangle=90;slength = thepositions3.length / 3;currentShapeReal=Pulsating_plasma_bridge; }
		else if(SettingsHandlerAFX.shape_a2t==6){ positionsM = vertexBufferLT6;SettingsHandlerAFX.cameraDistance=0;slength = thepositions5.length / 3;currentShapeReal=All_seeing_eye; }
		else if(SettingsHandlerAFX.shape_a2t==9){positionsM = vertexBufferLT9;SettingsHandlerAFX.cameraDistance=0; slength = thepositions8.length / 3;currentShapeReal=Interdimensional_eye;}
		else if(SettingsHandlerAFX.shape_a2t==17){ positionsM = vertexBufferSGal2;SettingsHandlerAFX.cameraDistance=90000;rangle=50;  slength = thepositions11.length / 3;}
		else if(SettingsHandlerAFX.shape_a2t==11){positionsM = vertexBufferLT13; SettingsHandlerAFX.cameraDistance=32000;slength = thepositions12.length / 3;currentShapeReal=Vortex_constellation;}
		else if(SettingsHandlerAFX.shape_a2t==14){positionsM=vertexBufferLT16; slength = thepositions15.length / 3;SettingsHandlerAFX.cameraDistance=12000;currentShapeReal=Merkhaba_Vortex_structure;}
		else if(SettingsHandlerAFX.shape_a2t==15){ positionsM = vertexBufferLT18;SettingsHandlerAFX.cameraDistance=25000;rangle=90;slength = thepositions17.length / 3;  currentShapeReal=Pleiadian_clusters;}
		else if(SettingsHandlerAFX.shape_a2t==18)
		{
			if(visualizeMusic&&SettingsHandlerAFX.musicStyle_a2t==1){positionsM=vertexBufferSGal2;SettingsHandlerAFX.cameraDistance=90000;rangle=50;  slength = thepositions11.length / 3;}
			else {positionsM = vertexBufferSgal;SettingsHandlerAFX.cameraDistance=90000;  slength = thepositionsSgal.length / 3;}
		}
		else if(SettingsHandlerAFX.shape_a2t==19){positionsM = vertexBufferSGal3;SettingsHandlerAFX.cameraDistance=90000;slength = thepositions1.length / 3;}
		else if(SettingsHandlerAFX.shape_a2t==20){  positionsM = vertexBufferLT1;
			SettingsHandlerAFX.cameraDistance=0; slength = thepositions0.length / 3;}
		else if(SettingsHandlerAFX.shape_a2t==21){   positionsM = vertexBufferLT1;
		SettingsHandlerAFX.cameraDistance=0; slength = thepositions0.length / 3;}
		else if(SettingsHandlerAFX.shape_a2t==22){  positionsM = vertexBufferLT1;
		SettingsHandlerAFX.cameraDistance=0; slength = thepositions0.length / 3;}
		// Three loop iterations per point for the batched halo and core paths.
		toLoop=slength*3;

		return positionsM;
	}
	/**
	 * Spins the cluster about z and sweeps rangle by frameIncr_a2t / 2 per frame, flipping
	 * direction at shape-dependent limits. Galaxy picks sweep about 39–71, the bridge 0–180,
	 * Pleiadian is held at 90, others use rows ± maxAngle. Example: rangle 70.8 rising with
	 * frameIncr 1 becomes 71.3; the next frame sets down and it falls.
	 */
	private void rotate()
	{
		manglebg=(float) (manglebg-SettingsHandlerAFX.frameIncr_a2t*3.5);
		if((SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==6)||(SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==10)||SettingsHandlerAFX.shape_a2t==17||SettingsHandlerAFX.shape_a2t==18)
		{
			if(down)
			{ if(rangle>=39){rangle-=(SettingsHandlerAFX.frameIncr_a2t/2);}
			else down=false;
			}else if(rangle<71){rangle+=(SettingsHandlerAFX.frameIncr_a2t/2);}else down=true;
		}else if((SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==9)||SettingsHandlerAFX.shape_a2t==15)
		{rangle=90;
		}else if((SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==2)||SettingsHandlerAFX.shape_a2t==4)
		{
			if(down)
			{ if(rangle>=0){rangle-=(SettingsHandlerAFX.frameIncr_a2t/2);}
			else down=false;}else if(rangle<180){rangle+=(SettingsHandlerAFX.frameIncr_a2t/2);}else down=true;

		}else{

			if(down)
			{ if(rangle>=(SettingsHandlerAFX.rows-SettingsHandlerAFX.maxAngle)){rangle-=(SettingsHandlerAFX.frameIncr_a2t/2);}
			else down=false;
			}else if(rangle<(SettingsHandlerAFX.rows+SettingsHandlerAFX.maxAngle)){rangle+=(SettingsHandlerAFX.frameIncr_a2t/2);}else down=true;
		}
	}
	/**
	 * Draws Intervall(rand, 0, 120) / 10 and retries recursively until it differs from
	 * chooserCompare, so the same shape is not picked twice in a row.
	 */
	private int getShapeChooser(int chooserCompare)
	{
		int chooserX=RandomLibrary.Intervall(rand,0,120)/10;
		int theChooser;
		if(chooserX!=chooserCompare)theChooser=chooserX;else theChooser=getShapeChooser(chooserCompare);
		return theChooser;
	}
	/**
	 * Same reroll over Intervall(rand, 0, 80) / 10 for pulse styles.
	 */
	private int getColorChooser(int chooserCompare)
	{

		int chooserX=RandomLibrary.Intervall(rand,0,80)/10;
		int theChooser;
		if(chooserX!=chooserCompare)theChooser=chooserX;else theChooser=getColorChooser(chooserCompare);
		// Pulse style 6 cycles halo textures. It is rerolled away for the galaxy shapes (17, 18,
		// 19, or automatic picks 6, 10, 11).
		if((SettingsHandlerAFX.shape_a2t==17)||(SettingsHandlerAFX.shape_a2t==18)||(SettingsHandlerAFX.shape_a2t==19)||SettingsHandlerAFX.shape_a2t==0&&((currentshapeChooser==6)||(currentshapeChooser==10)||(currentshapeChooser==11)))if(theChooser==6)theChooser=getColorChooser(chooserCompare);
		return theChooser;
	}

	/**
	 * Frame thresholds for the speed bands of ascend, set in initialize.
	 */
	int numberOfStandingStill1=0,numberOfStandingStill2=0,numberOfStandingStill3=0,numberOfStandingStill4=0,numberOfStandingStill5=0,numberOfStandingStill6=0,numberOfStandingStill7=0, numberOfStandingStill8=0,numberOfStandingStill9=0,numberOfStandingStill10=0;


	/**
	 * Runs every frame while shape_a2t is 0, with moveCounter cycling through 0–399. Before 300
	 * only the background spins advance. Then ten 10-frame bands raise cy by moveIncr × 0.2, 0.4,
	 * 0.8, 1.5, 2.1, 2.1, 1.5, 0.8, 0.4, 0.2. These factors sum to 10, so each cycle climbs 10 ×
	 * 10 × 1400 = 140000 = moveDistance. Spin steps scale by the same factors.
	 */
	private void ascend()
	{

		if(moveCounter<numberOfStandingStill1)
		{
			angle1 = (float) (angle1+0.107);
			mangle = (float) (mangle-0.112);
			mangle2 = (float) (mangle2-0.092); 


		}else
			if(moveCounter>=numberOfStandingStill1&&moveCounter<numberOfStandingStill2)
			{
				cy+=moveIncr*0.2f;
				angle1 = (float) (angle1+0.21400000318884851);
				mangle = (float) (mangle-0.22400000333786013);
				mangle2 = (float) (mangle2-0.18400000274181366); 

			}
			else if(moveCounter>=numberOfStandingStill2&&moveCounter<numberOfStandingStill3)
			{
				cy+=moveIncr*0.4f;
				angle1 = (float) (angle1+0.42800000637769703);
				mangle = (float) (mangle-0.44800000667572026);
				mangle2 = (float) (mangle2-0.3680000054836273); 

			}
			else if(moveCounter>=numberOfStandingStill3&&moveCounter<numberOfStandingStill4)
			{
				cy+=moveIncr*0.8f;
				angle1 = (float) (angle1+0.8560000127553941);
				mangle = (float) (mangle-0.8960000133514405);
				mangle2 = (float) (mangle2-0.7360000109672546); 

			}
			else if(moveCounter>=numberOfStandingStill4&&moveCounter<numberOfStandingStill5)
			{
				cy+=moveIncr*1.5f;
				angle1 = (float) (angle1+1.605);
				mangle = (float) (mangle-1.6800000000000002);
				mangle2 = (float) (mangle2-1.3800000000000001); 


			}
			else if(moveCounter>=numberOfStandingStill5&&moveCounter<numberOfStandingStill6)
			{
				cy+=moveIncr*2.1f;
				angle1 = (float) (angle1+2.246999897956848);
				mangle = (float) (mangle-2.3519998931884767);
				mangle2 = (float) (mangle2-1.9319999122619629); 


			}

			else if(moveCounter>=numberOfStandingStill6&&moveCounter<numberOfStandingStill7)
			{
				cy+=moveIncr*2.1f;
				angle1 = (float) (angle1+2.246999897956848);
				mangle = (float) (mangle-2.3519998931884767);
				mangle2 = (float) (mangle2-1.9319999122619629); 


			}
			else if(moveCounter>=numberOfStandingStill7&&moveCounter<numberOfStandingStill8)
			{
				cy+=moveIncr*1.5f;
				angle1 = (float) (angle1+1.605);
				mangle = (float) (mangle-1.6800000000000002);
				mangle2 = (float) (mangle2-1.3800000000000001); 


			}
			else if(moveCounter>=numberOfStandingStill8&&moveCounter<numberOfStandingStill9)
			{
				cy+=moveIncr*0.8f;
				angle1 = (float) (angle1+0.8560000127553941);
				mangle = (float) (mangle-0.8960000133514405);
				mangle2 = (float) (mangle2-0.7360000109672546); 


			}
			else if(moveCounter>=numberOfStandingStill9&&moveCounter<numberOfStandingStill10)
			{
				cy+=moveIncr*0.4f;
				angle1 = (float) (angle1+0.42800000637769703);
				mangle = (float) (mangle-0.44800000667572026);
				mangle2 = (float) (mangle2-0.3680000054836273); 


			}
			else if(moveCounter>=numberOfStandingStill10)
			{
				cy+=moveIncr*0.2f;
				angle1 = (float) (angle1+0.21400000318884851);
				mangle = (float) (mangle-0.22400000333786013);
				mangle2 = (float) (mangle2-0.18400000274181366); 


			}

		// At frame 350 the cluster moves up by moveDistance, a new shape and pulse style are
		// picked that differ from the last ones, and the camera is about halfway up. The old
		// cluster then lies roughly 70000 below and the new one roughly 70000 above.
		if(moveCounter==(timeToChange)) 
		{
			yGal+=moveDistance;

			currentshapeChooser=getShapeChooser(oldshapeChooser);
			oldshapeChooser=currentshapeChooser;
			currentShape=chooseBuffer(currentshapeChooser);

			pulseChooser=getColorChooser(oldcolorChooser);
			oldcolorChooser=pulseChooser;
			colorVisualizer.change=true; 
		}
	}
	/**
	 * Places the cluster: back along the view axis by cameraDistance, vertically by yGal plus a
	 * per-shape offset, then tilted about x. With rows 99, some picks get a fixed tilt and the
	 * chooser checks there do not test shape_a2t; otherwise rangle is used.
	 */
	private void clusterAtRightDistanceFromCamera(GL10 gl)
	{
		if(SettingsHandlerAFX.shape_a2t==1||(SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==0))gl.glTranslatef(0f, -4500f+yGal,-SettingsHandlerAFX.cameraDistance);
			else 
				if(SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==11)gl.glTranslatef(0f, -15500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else if(SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==12)gl.glTranslatef(0f, -9500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else if(SettingsHandlerAFX.shape_a2t==0&&currentshapeChooser==2)gl.glTranslatef(0f, -26500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else if(SettingsHandlerAFX.shape_a2t==20)gl.glTranslatef(0f, -9500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else if(SettingsHandlerAFX.shape_a2t==21)gl.glTranslatef(0f, -9500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else  if(SettingsHandlerAFX.shape_a2t==4)gl.glTranslatef(0f, -23500f+yGal,-SettingsHandlerAFX.cameraDistance);
		else if(SettingsHandlerAFX.shape_a2t==19)gl.glTranslatef(0f, 6500+yGal,-SettingsHandlerAFX.cameraDistance);
		else gl.glTranslatef(0f, yGal,-SettingsHandlerAFX.cameraDistance);

			if(SettingsHandlerAFX.rows==99){	if(currentshapeChooser==9)
					gl.glRotatef(90, 1f, 0f, 0f);
				else if(currentshapeChooser==11)
					gl.glRotatef(45, 1f, 0f, 0f);
				else if(currentshapeChooser==12)
					gl.glRotatef(135, 1f, 0f, 0f);
				else if(currentshapeChooser==13)
					gl.glRotatef(180, 1f, 0f, 0f);
				else if(SettingsHandlerAFX.shape_a2t==20)
					gl.glRotatef(145, 1f, 0f, 0f);
					else if(SettingsHandlerAFX.shape_a2t==21)
						gl.glRotatef(135, 1f, 0f, 0f);
						else if(SettingsHandlerAFX.shape_a2t==22)
							gl.glRotatef(180, 1f, 0f, 0f);
							else gl.glRotatef(rangle, 1f, 0f, 0f);}else  gl.glRotatef(rangle, 1f, 0f, 0f);
	}
	
	/**
	 * With music style 1 visualized, both alphas follow the FFT magnitude; otherwise both are
	 * trance_a2t / 10, e.g. trance 8 gives 0.8. drawLT builds fftData under the same conditions,
	 * so it is non-null here.
	 */
	private void setAlphas(FFTData fftData)
	{

		if(visualizeMusic&&SettingsHandlerAFX.musicStyle_a2t==1){		 
			renderMagnitudeTotal(fftData);}else
		{
			alphaCore=0.1f*SettingsHandlerAFX.trance_a2t;
			alphaHalo=0.1f*SettingsHandlerAFX.trance_a2t; 
		}

	}
	/**
	 * Per-frame entry point. The cycle counter and shape changes come first, then alphas, sizes
	 * and rotate, GL state, camera, the cluster inside a push/pop pair, and last the backgrounds.
	 */
	public void drawLT(GL10 gl)
	{  
		

		// Visualizing music needs active playback, the user switch and readiness; the unpaid path
		// also needs MusicHandler.state 2.
		if(MainMenuActivity.paid){visualizeMusic=MainMenuActivity.audiomanager.isMusicActive()&&MainMenuActivity.enableMusic&&MainMenuActivity.ready4Music;}else
		{visualizeMusic=MainMenuActivity.audiomanager.isMusicActive()&&MainMenuActivity.enableMusic&&MainMenuActivity.ready4Music&&MusicHandler.state==2;}
		FFTData fftData=null;

		// Wraps at 400, so ascend sees 1…399, 0 and the cycle repeats.
		moveCounter+=1;moveCounter%=numberOfRedraws;
		
		// changeShape is handled here and again after ascend. For fixed shapes, camera, cluster
		// and spins return to zero so the new shape starts at the cycle origin.
		if(changeShape){if(SettingsHandlerAFX.shape_a2t!=0){cy=0;angle1=0;mangle=0;mangle2=0;yGal=0;}currentshapeChooser=getShapeChooser(0);currentShape=chooseBuffer(currentshapeChooser);changeShape=false;}

		if(SettingsHandlerAFX.shape_a2t==0)
		{ ascend();}else if(moveCounter==timeToChange)changePulseColors(); 
		if(changeShape){if(SettingsHandlerAFX.shape_a2t!=0){cy=0;angle1=0;mangle=0;mangle2=0;yGal=0;}currentShape=chooseBuffer(getShapeChooser(0));changeShape=false;}

		// On the first frame, loads the buffer for the pick made in initialize.
		if(first){currentShape=chooseBuffer(currentshapeChooser);first=false;}

		// fftData wraps MusicHandler.mFFTBytes only when music drives the look; every reader of it
		// is gated by the same conditions.
		if(visualizeMusic&&SettingsHandlerAFX.musicStyle_a2t>0){	 fftData=new FFTData(MusicHandler.mFFTBytes);	}

		setAlphas(fftData);


		if(visualizeMusic&&(SettingsHandlerAFX.musicStyle_a2t>1)){
			colorVisualizer.renderBaseMidTreble(fftData); 
		}
		// Base sprite sizes in pixels before attenuation. Example: particleSize 1 and
		// spriteCorrection 1.44 give default cores of 160 × 1.44 ≈ 230 and halos of 720.
		switch(currentShapeReal)
		{  
		case Pulsating_plasma_bridge:sizeCore=196*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;sizeHalo=612.5f*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;break;
		case Vortex_constellation:
			if(visualizeMusic&&(SettingsHandlerAFX.musicStyle_a2t>1)){sizeCore=240*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;sizeHalo=750f*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;}else{sizeCore=160*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;sizeHalo=500f*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;}
			
			
			break; 
		default:sizeCore=160*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;sizeHalo=500f*SettingsHandlerAFX.particleSize_a2t*spriteCorrection;break; 
		}


		rotate();
		((GL11)gl).glEnable(GL10.GL_TEXTURE_2D);
		((GL11)gl).glEnable(GL11.GL_POINT_SPRITE_OES);
		((GL11)gl).glEnableClientState(35743);
		((GL11)gl).glEnableClientState(GL10.GL_VERTEX_ARRAY);
		((GL11)gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES,GL10.GL_TRUE);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_FADE_THRESHOLD_SIZE,0);
		
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MIN,0.001f);
		gl.glLoadIdentity();


		// Gyroscope rotation goes in before gluLookAt, so device motion turns the whole view.
		if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
		// Looks straight down −z from (cx, cy, cz) with y up; as only cy changes, the view rises
		// without turning.
		GLU.gluLookAt(gl,cx, cy, cz, 0+cx, 0+cy, -500+cz, 0, 1.0f, 0.0f);

		gl.glPushMatrix();
		// Skipped when chooseBuffer returned null, leaving the previously set pointer in place.
		if(currentShape!=null)gl.glVertexPointer(3,GL10.GL_FLOAT,0,currentShape);  
		clusterAtRightDistanceFromCamera(gl);

		// manglebg spins the cluster about z after the tilt.
		gl.glRotatef(manglebg, 0.0f,0.0f, 1.0f);
		// changeCounter is 1 after initialize, so the cluster is drawn while it stays below 14.
		if(changeCounter<14)drawStarCluster(gl);
		gl.glPopMatrix();
		
		// Backgrounds are left out while music is visualized.
		if(!visualizeMusic)drawBackgrounds(gl);

		((GL11)gl).glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Texture-coordinate arrays are enabled only in drawBackgrounds; this disables them every
		// frame.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		((GL11)gl).glDisable(GL11.GL_POINT_SPRITE_OES);
		((GL11)gl).glDisableClientState(35743);
		((GL11)gl).glDisable(GL10.GL_TEXTURE_2D);
		 
}

	/**
	 * Pulse-style change for fixed shapes, avoiding the previous style.
	 */
	private void changePulseColors()
	{

		pulseChooser=getColorChooser(oldcolorChooser);
		oldcolorChooser=pulseChooser;
	}
	/**
	 * Draws background sphere layers chosen by background_a2t. Each layer reloads identity and
	 * reapplies the gyroscope rotation but not gluLookAt, so the spheres stay centred on the
	 * viewer while the camera climbs. The 90° x-turn stands each sphere up, and angle1, mangle or
	 * mangle2 spins it.
	 */
	private void drawBackgrounds(GL10 gl)
	{ 
		// Alphas scale with bgTrance_a2t: e.g. 8 gives 8 × 0.10625 = 0.85, so layers of about
		// 0.42, 0.17 and 0.25.
		float alpbab=0.49f*SettingsHandlerAFX.bgTrance_a2t*0.10625f;
		float alpbabStars=0.2f*SettingsHandlerAFX.bgTrance_a2t*0.10625f;
		float alpbab3=0.29f*SettingsHandlerAFX.bgTrance_a2t*0.10625f;
		if(visualizeMusic&&(SettingsHandlerAFX.musicStyle_a2t>1)){alpbab=0.7f*alpbab;alpbabStars=0.7f*alpbabStars;alpbab3=0.7f*alpbab3;}
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);  
		// Type 1: two star layers of texture 13 at different spin rates.
		if(SettingsHandlerAFX.background_a2t==1)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbabStars);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);	
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(angle1, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[13]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbabStars);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(mangle, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[13]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);


		}
		// Types 4 and 5 add the second sphere, drawn with the texture coordinates and indices of
		// the last createSpherebackground call.
		if(SettingsHandlerAFX.background_a2t==4||SettingsHandlerAFX.background_a2t==5)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbabStars);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(angle1, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[13]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		// Types 2, 4 and 6: a texture-14 layer spun by mangle2.
		if(SettingsHandlerAFX.background_a2t==2||SettingsHandlerAFX.background_a2t==4||SettingsHandlerAFX.background_a2t==6)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbab);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(mangle2, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[14]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		// Types 3, 5 and 6: two texture-15 layers. Types combine, so type 4 draws two layers,
		// while 5 and 6 draw three.
		if(SettingsHandlerAFX.background_a2t==3||SettingsHandlerAFX.background_a2t==5||SettingsHandlerAFX.background_a2t==6)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbab3);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(angle1, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[15]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbab3);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(mangle, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[15]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);

		}
		// Type 0: two layers of texture 40.
		if(SettingsHandlerAFX.background_a2t==0)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbab3);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(angle1, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[40]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);

			gl.glColor4f(1.0f, 1.0f, 1.0f, alpbab3);
			gl.glLoadIdentity();
			if(ascentVisualizer.getSensorHandler()!=null)ascentVisualizer.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0, 36, null);
			gl.glTranslatef(0f, 0f, 0f);
			gl.glRotatef(90, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(mangle, 0.0f, 1.0f, 0.0f);
			((GL11)gl).glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterA2t.textures[40]);
			gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBufferB);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferB);
			gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length,GL11.GL_UNSIGNED_SHORT, indiceBufferB);

		}
	}
	/**
	 * normalizedRms = rms × 0.005, so rms 200 gives the full trance alpha, 100 gives half, and
	 * louder input goes beyond.
	 */
	public void renderMagnitudeTotal(FFTData data) {
		renderMagnitudeTotalSuper(data);
		normalizedRms=(float)rms*0.005f;
	alphaCore=0.1f*SettingsHandlerAFX.trance_a2t*normalizedRms;alphaHalo=0.1f*SettingsHandlerAFX.trance_a2t*normalizedRms;		
	}
	/**
	 * Reads bytes as real/imaginary pairs and takes the square root of the summed squared
	 * magnitudes, with no division by the pair count. Each signed byte lies in −128…127. Example:
	 * a single pair (3, 4) gives 25 and rms 5. An odd trailing byte is ignored.
	 */
	public void renderMagnitudeTotalSuper(FFTData data) {
		// Compute the total magnitude of the FFT data
		float magnitudeForAll = 0;
		for (int i = 0; i < data.bytes.length / 2; i++) {

			byte realPart = data.bytes[2 * i];
			byte imaginaryPart = data.bytes[2 * i + 1];
			// The byte products are computed as int, so they cannot overflow before the float add.
			float magnitude = realPart * realPart + imaginaryPart * imaginaryPart;
			magnitudeForAll += magnitude;
		}
		rms = Math.sqrt(magnitudeForAll);
	}


}
