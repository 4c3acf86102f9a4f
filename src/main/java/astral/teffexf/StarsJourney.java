/*
 * Renders an endless flight through rows of point-sprite star clusters with OpenGL ES 1.x, and can
 * recolour them from live music levels. The constructor stores the shape source and seeds a
 * Random. initialize() must run next to build every direct buffer and per-cluster random table,
 * then onSurfaceChanged() sets the viewport and sprite scale, and onDrawFrame() calls drawLT()
 * once per call. drawLT() sways the camera, moves it along negative z and wraps it from end back
 * to start. It then draws two copies of the cluster row plus a few clusters that follow the
 * camera. Before each cluster is drawn, setAlphas2() writes shared alpha fields that the drawing
 * helpers read immediately afterwards.
 */
package astral.teffexf;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLU;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Keeps the geometry buffers, the per-cluster random choices and the animation state in plain
 * fields that every draw helper reads and writes, so the order of calls inside one frame matters.
 */
public class StarsJourney{
	/**
	 * Float count written by the last planeInits call: four corners of three floats per source
	 * point, so 12 for the single origo point.
	 */
	int numberOfQuadVertices;
	/**
	 * Most negative camera z; once cz passes below it, drawLT puts cz back to start.
	 */
	int end;
	int start;
	/**
	 * Set in initialize to twelve cluster spacings plus the zadjuster field, which is still 600 at
	 * that point.
	 */
	int musicLimit;
	/**
	 * Spacing along z between neighbouring clusters, derived from the distance setting in
	 * initialize; every z position and fade range scales with it.
	 */
	int clusterDistance;
	/**
	 * end minus start, which is negative because the camera travels toward negative z.
	 */
	float journeyLength;
	/**
	 * Set to eight cluster spacings. It is used both as the far clipping plane and as the fade
	 * distance in setAlphas2, so a cluster reaches zero alpha at the same depth where it is
	 * clipped.
	 */
	float alphaNormalizer;

	/**
	 * Seeded from the current time in the constructor, so cluster shapes, colours and camera sway
	 * differ between runs.
	 */
	Random rand;
	ColorVisualizerCosmos colorVisualizerCosmos;
	float[] positions3, positions5, positions12;
	float mangle;
	float mangle2;
	/**
	 * Sets the sway range: each new xVar or yVar is swing/3 (1333 in integer division) plus a
	 * random draw bounded by swing.
	 */
	int swing = 4000;
	int yVar=2000;
	int xVar=2000;
	/**
	 * Camera sway step in world units per frame on each axis.
	 */
	float xIncr = 25f, yIncr = 25f;
	float alphaMini = 1.0f,alphaStandard;
	/**
	 * Per-cluster alpha for the three blink phases; setAlphas2 recomputes them and caps them at 1.
	 */
	float alphaOrigo1,alphaOrigo2,alphaOrigo3;

	//number of available colors
	int numberOfColors = 68,  distanceO;
	
	float maxSpriteSizeBig;
	float galdist =-120000;
	boolean dirX = true,dirY = true;

	/**
	 * Static so that drawLT can rebuild the projection each frame from the size last seen by
	 * onSurfaceChanged.
	 */
	static int theheight, thewidth;
	int averagesize;
	/**
	 * Per-cluster random choices, indexed by cluster slot: shape index, speed/blink group, music
	 * colour and rotation case.
	 */
	int[] randomizedpositions, speedDir, musicColor, rotForEachCluster;
	int xyDistance;
	float xplace, yplace, zplace, cx, cy, cz;
	float nebIncrease = 1.5f;
	/**
	 * One x, y, z triple per cluster slot, filled by initShapes.
	 */
	float[] positionsForEachCluster[];
	FloatBuffer vertexBufferLT3,  vertexBufferRf, vertexBufferSphere,vertexBufferLT5,vertexBufferLT12;
	FloatBuffer vertexBufferBS,vertexBufferBS2;
	FloatBuffer vertexBufferLT18;
	FloatBuffer vertexBufferLT11;
	FloatBuffer vertexBufferOrigo;
	
	/**
	 * Shared quad indices, sized by initialize for the largest shape.
	 */
	ShortBuffer indiceBuffer;
	/**
	 * Quad texels sized for the largest shape. drawSirius points texturing at this buffer, so the
	 * origo quad uses its first four entries.
	 */
	FloatBuffer textureBufferS;
	short[] indices;
	FloatBuffer textureBufferp;
	ShortBuffer indiceBufferp;
	short[] indicesp;
	/**
	 * Overwritten by every createSphereBackground call, so after initialize it holds the second
	 * sphere's indices.
	 */
	ShortBuffer indiceBufferB;
	FloatBuffer textureBufferB;
	short[] indicesb;
	private Context context;
	int[] colorModeAll,colorMode,colorCore,siriusColor;
	AudioManager audiomanager;
	ShapeCreater3ds sc;

	/**
	 * Base bounds for the speed ramp in accelerate; randomSpeed draws new max and min around them.
	 */
	final int maxConstant = 3000,minConstant = 150;
	int max = maxConstant, min = minConstant;
	/**
	 * Band edges where accelerate switches step size; randomSpeed resets them to max/4 and max/10,
	 * which gives 750 and 300 for a max of 3000.
	 */
	int halvmax = 750, quartermax = 300;

	float positionsOrigo[]={0,0,0}; 
	/**
	 * Distance the camera moves along z per frame without music. It is static, so setSpeed changes
	 * it for every instance.
	 */
	public static float frameIncr = 500;
	/**
	 * Constant, linear and quadratic terms for the OpenGL ES point distance attenuation, which
	 * scales a sprite's size by sqrt(1/(a + b*d + c*d*d)) at eye distance d.
	 */
	float spriteDistAtt[] = {1,19f,0.05f};
	public static float musicFrameIncr = 900;
	
	/**
	 * Base step sizes for the three speed bands; the working copies below are scaled by
	 * randomSpeed.
	 */
	float speedIncr1C = 6; float speedIncr2C = 4; float speedIncr3C = 2.5f;
	float speedIncr1 = speedIncr1C; float speedIncr2 = speedIncr2C; float  speedIncr3=speedIncr3C;
	/**
	 * Three independent triangle waves between 0.3 and 1 that make the sirius quads pulse;
	 * drawSirius advances them.
	 */
	float blink =0f;
	boolean alphaUp =true;
	float alphaIncr = 0.005f;
	boolean alphaUp2 =true;
	float alphaIncr2 = 0.0035f;
	float blink2 =0f;
	boolean alphaUp3 =true;
	float alphaIncr3 = 0.0045f;
	float blink3 =0f;
	float blue=1f,green=1f,red=1f;
	boolean dirSpeed = true;
	/**
	 * Stride of cluster slots for drawDifferentStars (j = 0, 6, ... 30, six clusters), and also
	 * the divisor that sizes cuteCores.
	 */
	int vpart =6;
	/**
	 * Colour index per camera-following cluster. It is passed as the index into colorCore and
	 * colorModeAll, so it picks that slot's colours.
	 */
	int[] cuteCores;
	/**
	 * Recomputed at the start of every drawLT. It switches the star passes from fixed textures to
	 * ColorVisualizerCosmos colours and selects musicFrameIncr as the speed.
	 */
	boolean visualizeMusic=false;
	int rowx,rowsy,rowsz;
	float[] positions18;
	private SensorHandler sensorHandlerLW;
	private int screenOrientation;
	StarsJourneyVisualizer visualizerObject;
	float[] positions11;
	/**
	 * Sprite scale relative to a 1040-pixel average screen side, set in onSurfaceChanged.
	 */
	static float spriteCorrection;
	float[] positionsrf;
	/**
	 * Only stores dependencies and creates the random source; no GL work happens here, so
	 * initialize must be called before any drawing.
	 */
	public StarsJourney(Context context, ShapeCreater3ds _sc,StarsJourneyVisualizer _visualizer){
		this.context=context;
		sc = _sc;
		audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		visualizerObject = _visualizer;
		// Seeds with the current time, so two instances created in the same millisecond get the
		// same layout.
		rand = new Random(System.currentTimeMillis());
		colorVisualizerCosmos = new ColorVisualizerCosmos(rand,1200,25);
	}

	/**
	 * Builds every buffer and random table from the shapes held by sc. It must run after sc has
	 * its vertices and before onSurfaceChanged, because that method reads alphaNormalizer. With a
	 * distance setting of 1000: clusterDistance = 3450, end = -115575, start = -5175,
	 * journeyLength = -110400 and alphaNormalizer = 27600.
	 */
	final void initialize(){
		int planeSizeOrigo = 26000;
		int planes = 12;
		clusterDistance = (int) (SettingsHandlerAFX.distance * 3.45f);
		musicLimit = (int) (clusterDistance * 12 + zadjuster);
		end = (int) (-33.5 * clusterDistance);
		start = (int) (-1.5 * clusterDistance);
		journeyLength = end - start;
		alphaNormalizer = - journeyLength / 4;//the point from where the alphaShadow stops
		// Starting camera x and y; drawLT sways them from here.
		cx = -2650;
		cy = -9325;
		positions12 = sc.distinctSpiral.getVertices();
		positions18 = sc.cl3.getVertices();
		positions3 = sc.spiralWithFewArms.getVertices();
		positions11 = sc.cl9.getVertices();
		positions5 = sc.spiralWithManyArms.getVertices();
		positionsrf = sc.rf.getVertices();
		positionsSphere = sc.spheric.getVertices();
		
		// The largest vertex array decides the size of the shared index and texel buffers, so one
		// pair fits whichever shape a cluster draws.
		int maxLength = positions3.length;
		if(positions5.length>maxLength){
			maxLength=positions5.length;
		}

		if(positionsSphere.length>maxLength){
			maxLength=positionsSphere.length;
		}
		if(positionsrf.length>maxLength){
			maxLength=positionsrf.length;
		}
		if(positions12.length>maxLength){
			maxLength=positions12.length;
		}
		if(positions18.length>maxLength){
			maxLength=positions18.length;
		}
		if(positions11.length>maxLength){
			maxLength=positions11.length;
		}
		indices = TheLibrary.createQuadIndices(maxLength/3);
		// OpenGL ES pointers need direct buffers in native byte order, hence allocateDirect and
		// order() before each view is made.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length *2); 
		ibb.order(ByteOrder.nativeOrder()); 
		indiceBuffer = ibb.asShortBuffer(); 
		indiceBuffer.put(indices); 
		indiceBuffer.position(0);

		float[] texelsB = TheLibrary.createQuadTexels(maxLength/3);
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texelsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBufferS = byteBuffer.asFloatBuffer();
		textureBufferS.put(texelsB); 
		textureBufferS.position(0);
		
		// Each shape gets its own direct float buffer of four bytes per float. chooseBuffer hands
		// these to glVertexPointer, and the matching lengths come from getShapeLength.
		ByteBuffer byteBufferr3 = ByteBuffer.allocateDirect(positions3.length * 4);
		byteBufferr3.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr11 = ByteBuffer.allocateDirect(positions11.length * 4);
		byteBufferr11.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr5 = ByteBuffer.allocateDirect(positions5.length * 4);
		byteBufferr5.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr12 = ByteBuffer.allocateDirect(positions12.length * 4);
		byteBufferr12.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferr18 = ByteBuffer.allocateDirect(positions18.length * 4);
		byteBufferr18.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferRf = ByteBuffer.allocateDirect(positionsrf.length * 4);
		byteBufferRf.order(ByteOrder.nativeOrder());
		ByteBuffer byteBufferrSphere = ByteBuffer.allocateDirect(positionsSphere.length * 4);
		byteBufferrSphere.order(ByteOrder.nativeOrder());
	
		vertexBufferLT3 = byteBufferr3.asFloatBuffer();
		vertexBufferLT3.put(positions3);
		vertexBufferLT3.position(0);
		vertexBufferLT5 = byteBufferr5.asFloatBuffer();
		vertexBufferLT5.put(positions5);
		vertexBufferLT5.position(0);
		vertexBufferSphere = byteBufferrSphere.asFloatBuffer();
		vertexBufferSphere.put(positionsSphere);
		vertexBufferSphere.position(0);
		vertexBufferLT12 = byteBufferr12.asFloatBuffer();
		vertexBufferLT12.put(positions12);
		vertexBufferLT12.position(0);
		vertexBufferLT18 = byteBufferr18.asFloatBuffer();
		vertexBufferLT18.put(positions18);
		vertexBufferLT18.position(0);
		vertexBufferRf = byteBufferRf.asFloatBuffer();
		vertexBufferRf.put(positionsrf);
		vertexBufferRf.position(0);
		vertexBufferLT11 = byteBufferr11.asFloatBuffer();
		vertexBufferLT11.put(positions11);
		vertexBufferLT11.position(0);
		
		//indices and texels for the origo plane
		indicesp = TheLibrary.createQuadIndices(4);
		ByteBuffer ibp = ByteBuffer.allocateDirect(indicesp.length *2); 
		ibp.order(ByteOrder.nativeOrder()); 
		indiceBufferp = ibp.asShortBuffer(); 
		indiceBufferp.put(indicesp); 
		indiceBufferp.position(0);

		float[] texelsp = TheLibrary.createQuadTexels(4);
		ByteBuffer byteBufferp = ByteBuffer.allocateDirect(texelsp.length * 4);
		byteBufferp.order(ByteOrder.nativeOrder());
		textureBufferp = byteBufferp.asFloatBuffer();
		textureBufferp.put(texelsp); 
		textureBufferp.position(0);

		// initShapes needs clusterDistance and start, which are set above.
		initShapes();
		// Both spheres are built with type 0; the second call replaces the shared texel and index
		// fields written by the first.
		vertexBufferBS = createSphereBackground(30500,0);
		vertexBufferBS2 = createSphereBackground(30600,0);
		
		// Turns the single origin point into a 52000-wide square at z 0, and uploads its 12 floats
		// as the quad drawn after each cluster's sirius pass.
		positionsO = planeInits(planeSizeOrigo,positionsOrigo);
		vertexBufferOrigo = createPlane(planes, positionsO);

		// Must come after positionsrf is loaded, because the cuteCores length depends on it.
		randomCutes();
	}
	
	
	/**
	 * Handles a resize: sets the viewport and projection and records the size that drawLT and the
	 * sprite scale depend on.
	 */
	void onSurfaceChanged(GL10 gl, int width, int height) {
		// Forces a height of at least 1 so the aspect ratio below never divides by zero.
		if (height == 0)
			height = 1;
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The far plane is alphaNormalizer, so nothing beyond the full fade distance is rendered.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 3.0f, alphaNormalizer);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		thewidth = width;
		theheight = height;
		// Integer average, so for example 1080 by 1920 gives 1500 and a spriteCorrection of about
		// 1.442.
		averagesize =(thewidth+theheight)/2;
		spriteCorrection = (float)averagesize/1040f;
		// Only hits when averagesize is 0, for example a width of 0 with the height forced to 1,
		// and then a fixed scale is used instead.
		if(spriteCorrection==0){
			spriteCorrection = 1.92f;
		}
		// Stored for the gyroscope handler in drawLT, which needs the display rotation.
		screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}
	float[] positionsO,positionsSphere;

	/**
	 * Copies a float array into a direct buffer. The planes argument is the float count, because
	 * the allocation is planes * 4 bytes, so it must be at least plane.length or put overflows.
	 */
	private FloatBuffer createPlane(int planes, float plane[]) {
		FloatBuffer vertexBuffe;
		ByteBuffer byteBufferrp = ByteBuffer.allocateDirect(planes * 4);
		byteBufferrp.order(ByteOrder.nativeOrder());
		vertexBuffe = byteBufferrp.asFloatBuffer();
		vertexBuffe.put(plane);
		vertexBuffe.position(0);
		return vertexBuffe;
	}
	/**
	 * Binds the texture for a cluster's smaller core sprites. With core3ds 0, colorCore[ccounter]
	 * picks among cases 0 to 10; otherwise core3ds 1 to 9 picks one texture for all clusters. Any
	 * other value binds nothing, and the earlier texture stays bound.
	 */
	public void chooseCoreColor(GL10 gl, int ccounter){ 
		if(SettingsHandlerAFX.core3ds==0){
			switch (colorCore[ccounter]) {
			case 0:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[6]);
				break;
			case 1:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[7]);
				break;
			case 2:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[7]);
				break;
			case 3:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[20]);
				break;
			case 4:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[21]);
				break;
			case 5:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[22]);
				break;
			case 6:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[23]);
				break;
			case 7:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[24]);
				break;
			case 8:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[25]);
				break;
			case 9:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[26]);
				break;
			case 10:
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[7]);
				break;
			}
		}else{
			if(	SettingsHandlerAFX.core3ds==1){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[6]);
			}else if(SettingsHandlerAFX.core3ds==2){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[7]);
			}else if(SettingsHandlerAFX.core3ds==3){ 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[20]);
			}else if(SettingsHandlerAFX.core3ds==4){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[21]);
			}else if(	SettingsHandlerAFX.core3ds==5){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[22]);
			}else if(SettingsHandlerAFX.core3ds==6){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[23]);
			}else if(	SettingsHandlerAFX.core3ds==7){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[24]);
			}else if(	SettingsHandlerAFX.core3ds==8){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[25]);
			}else if(SettingsHandlerAFX.core3ds==9){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[26]);
			}
		}
	}
	/**
	 * Expands each three-float point into four corners of a square of half-width size in the XY
	 * plane at the point's z, in the order top-left, bottom-left, bottom-right, top-right. That
	 * order winds counter-clockwise seen from +z, which matches the GL_CCW front face set in
	 * drawLT.
	 */
	private float[] planeInits(int size, float positions[]) {
		int pcounter = 0;
		// Four output vertices per input vertex means four times the input float count; for one
		// point that is 12.
		numberOfQuadVertices=positions.length*4;
		float[] positionsQuad = new float[numberOfQuadVertices];
		for(int i =0; i<numberOfQuadVertices;i+=12){
			positionsQuad[i] = positions[pcounter] - size;
			positionsQuad[i + 1] = positions[pcounter+1 ] + size;
			positionsQuad[i + 2] = positions[pcounter+2 ];

			positionsQuad[i + 3] = positions[pcounter] - size;
			positionsQuad[i + 4] = positions[pcounter+1 ] - size;
			positionsQuad[i + 5] = positions[pcounter+2 ];

			positionsQuad[i + 6] = positions[pcounter] + size;
			positionsQuad[i + 7] = positions[pcounter+1 ] - size;
			positionsQuad[i + 8] = positions[pcounter +2];

			positionsQuad[i + 9] = positions[pcounter] + size;
			positionsQuad[i + 10] = positions[pcounter + 1] + size;
			positionsQuad[i + 11] = positions[pcounter+2];

			pcounter +=3;
		}
		return positionsQuad;
	}

	/**
	 * Builds a sphere with SphereSmooth and returns its vertex buffer. As a side effect it stores
	 * the sphere's texels and indices in textureBufferB, indiceBufferB and indicesb, so each call
	 * replaces the previous ones. A trype of 0 uses create; any other value uses
	 * createVeryDetailedTexture.
	 */
	private final FloatBuffer createSphereBackground(float adjust, int trype){
		FloatBuffer vertexBufferX;
		float[] positionsB, texelsB;
		int formula = 0;
		int vertices2 = 400;
		int kmaxb =20;
		float radieAdjust = 6;
		SphereSmooth BP;
		BP = new SphereSmooth(vertices2, kmaxb,adjust,radieAdjust);	
		if(trype==0){
			BP.create(trype, formula);
		} else{
			BP.createVeryDetailedTexture(trype, formula);
		}
		positionsB = BP.getVertices();
		texelsB = BP.getTexels();
		
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBufferX = byteBuffer.asFloatBuffer();
		vertexBufferX.put(positionsB);
		vertexBufferX.position(0);
		
		byteBuffer = ByteBuffer.allocateDirect(texelsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBufferB = byteBuffer.asFloatBuffer();
		textureBufferB.put(texelsB); 
		textureBufferB.position(0);

		// The second argument matches kmaxb, so the index layout agrees with the ring count given
		// to SphereSmooth.
		indicesb = TheLibrary.createIndices(vertices2,20);
		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesb.length *2); 
		ibb.order(ByteOrder.nativeOrder()); 
		indiceBufferB = ibb.asShortBuffer(); 
		indiceBufferB.put(indicesb); 
		indiceBufferB.position(0);
		return vertexBufferX;
	}

	/**
	 * Fills one colour index per vertex-count stride of positionsrf. drawDifferentStars reads
	 * entries 0 to 5, so positionsrf needs at least 108 floats (36 points) to keep those reads in
	 * range.
	 */
	private void randomCutes(){
		int iLength =positionsrf.length/(vpart*3);
		cuteCores = new int[iLength];
		for(int i=0;i<iLength;i++){	
			// Integer division by ten turns the random draw into a small colour index in buckets
			// of ten.
			cuteCores[i] = RandomLibrary.Intervall(rand, 0, 110)/10;
		}
	}
	
	/**
	 * Sets the camera start and assigns each cluster slot a random shape, colours, blink group and
	 * tilt. Each value comes from a RandomLibrary draw divided by ten, which gives a small case
	 * index for the switch statements in the draw helpers.
	 */
	public void initShapes(){
		int numberShapes = 43;
		rowx = 0;
		rowsy = 0;
		rowsz = numberShapes - 1;
		xyDistance = -35500;
		// The camera starts at start; drawLT resets it here after each pass.
		cz = start;
		yplace = 1375;
		xplace = 2750;
		distanceO = clusterDistance/100;
		zplace= - clusterDistance/2;

		randomizedpositions = new int[numberShapes];//randomized shape
		colorMode = new int[numberShapes];
		colorModeAll = new int[numberShapes];
		colorCore = new int[numberShapes];
		siriusColor = new int[numberShapes];
		speedDir = new int[numberShapes];
		musicColor = new int[numberShapes];
		rotForEachCluster = new int[numberShapes];

		positionsForEachCluster = new float[numberShapes][3];
		
		int tcounter = 0;
	    int xi =xyDistance;
	    int yi =xyDistance;
	    
		// Six shared sets of draws. Slots 5 to 10 and their mirrors 37 to 42 use the same set, so
		// the clusters near both ends of the row look alike.
		int shapeAtTheEnd1 = RandomLibrary.Intervall(rand, 0, 170)/10;
		int shapeAtTheEnd2 = RandomLibrary.Intervall(rand, 0, 170)/10;
		int shapeAtTheEnd3 = RandomLibrary.Intervall(rand, 0, 170)/10;
		int shapeAtTheEnd4 = RandomLibrary.Intervall(rand, 0, 170)/10;
		int shapeAtTheEnd5 = RandomLibrary.Intervall(rand, 0, 170)/10;
		int shapeAtTheEnd6 = RandomLibrary.Intervall(rand, 0, 170)/10;
		
		int colorMode1 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int colorMode2 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int colorMode3 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int colorMode4 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int colorMode5 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int colorMode6 = RandomLibrary.Intervall(rand, 0, 30)/10;

		int colorMode21 = RandomLibrary.Intervall(rand, 0, 130)/10+1;
		int colorMode22 = RandomLibrary.Intervall(rand, 0, 130)/10+1;
		int colorMode23 = RandomLibrary.Intervall(rand, 0, 130)/10+1;
		int colorMode24 = RandomLibrary.Intervall(rand, 0, 130)/10+1;
		int colorMode25 = RandomLibrary.Intervall(rand, 0, 130)/10+1;
		int colorMode26 = RandomLibrary.Intervall(rand, 0, 130)/10+1;

		int colorMode31 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode32 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode33 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode34 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode35 = RandomLibrary.Intervall(rand, 0, 110)/10;
		int colorMode36 = RandomLibrary.Intervall(rand, 0, 110)/10;
		
		// Subtracting one lets this index fall to -1, which matches no branch in drawSirius and
		// leaves the core texture bound.
		int siriusColor1 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		int siriusColor2 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		int siriusColor3 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		int siriusColor4 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		int siriusColor5 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		int siriusColor6 = RandomLibrary.Intervall(rand, 0, 70)/10-1;
		
		int musicColor1 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor2 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor3 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor4 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor5 = RandomLibrary.Intervall(rand, 0, 70)/10;
		int musicColor6 = RandomLibrary.Intervall(rand, 0, 70)/10;

		int speedDir1 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int speedDir2 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int speedDir3 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int speedDir4 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int speedDir5 = RandomLibrary.Intervall(rand, 0, 30)/10;
		int speedDir6 = RandomLibrary.Intervall(rand, 0, 30)/10;
		
		int rot1 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int rot2 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int rot3 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int rot4 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int rot5 = RandomLibrary.Intervall(rand, 0, 100)/10;
		int rot6 = RandomLibrary.Intervall(rand, 0, 100)/10;
		
		// Runs from -42 spacings up to just below 0, so with a positive clusterDistance it runs 42
		// times and fills slots 0 to 41. With zero or a negative spacing the condition fails at
		// once and nothing is filled.
		for (int zi =  -rowsz * clusterDistance;zi<0;zi+=clusterDistance){
			positionsForEachCluster[tcounter][0] = xplace + xi ;
			positionsForEachCluster[tcounter][1] = yplace + yi;
			// The z of each slot is offset by half a spacing (zplace) from the loop position.
			positionsForEachCluster[tcounter][2] = zplace +zi -  0 * clusterDistance;
			if(tcounter == 42 || tcounter==10){
				randomizedpositions[tcounter] = shapeAtTheEnd1;
				colorMode[tcounter] = colorMode1;
				colorModeAll[tcounter] = colorMode21;
				colorCore[tcounter] = colorMode31;
				siriusColor[tcounter] = siriusColor1;
				musicColor[tcounter] = musicColor1;
				rotForEachCluster[tcounter] = rot1;
				speedDir[tcounter] = speedDir1;
			} else if(tcounter == 41 || tcounter==9){
				randomizedpositions[tcounter] = shapeAtTheEnd2;
				colorMode[tcounter] = colorMode2;
				colorModeAll[tcounter] = colorMode22;
				colorCore[tcounter] = colorMode32;
				siriusColor[tcounter] = siriusColor2;	
				musicColor[tcounter] = musicColor2;
				speedDir[tcounter] = speedDir2;
				rotForEachCluster[tcounter] = rot2;
			} else if(tcounter == 40 || tcounter==8){
				randomizedpositions[tcounter] = shapeAtTheEnd3;
				colorMode[tcounter] = colorMode3;	
				colorModeAll[tcounter] = colorMode23;
				colorCore[tcounter] = colorMode33;
				siriusColor[tcounter] = siriusColor3;	
				musicColor[tcounter] = musicColor3;
				speedDir[tcounter] = speedDir3;
				rotForEachCluster[tcounter] = rot3;
			} else if(tcounter == 39 || tcounter==7){
				randomizedpositions[tcounter] = shapeAtTheEnd4;
				colorMode[tcounter] = colorMode4;	
				colorModeAll[tcounter] = colorMode24;
				colorCore[tcounter] = colorMode34;	
				siriusColor[tcounter] = siriusColor4;	
				musicColor[tcounter] = musicColor4;
				speedDir[tcounter] = speedDir4;
				rotForEachCluster[tcounter] = rot4;
			} else if(tcounter == 38 || tcounter==6){
				randomizedpositions[tcounter] = shapeAtTheEnd5;
				colorMode[tcounter] = colorMode5;	
				colorModeAll[tcounter] = colorMode25;
				colorCore[tcounter] = colorMode35;
				siriusColor[tcounter] = siriusColor5;	
				musicColor[tcounter] = musicColor5;
				speedDir[tcounter] = speedDir5;
				rotForEachCluster[tcounter] = rot5;
			} else if(tcounter == 37 || tcounter==5){
				randomizedpositions[tcounter] = shapeAtTheEnd6;
				colorMode[tcounter] = colorMode6;
				colorModeAll[tcounter] = colorMode26;
				colorCore[tcounter] = colorMode36;
				siriusColor[tcounter] = siriusColor6;	
				musicColor[tcounter] = musicColor6;
				speedDir[tcounter] = speedDir6;
				rotForEachCluster[tcounter] = rot6;
			} else{
				// Slots outside the mirrored pairs get draws of their own.
				randomizedpositions[tcounter] = RandomLibrary.Intervall(rand, 0, 170)/10;
				rotForEachCluster[tcounter] = RandomLibrary.Intervall(rand, 0, 100)/10;
				colorMode[tcounter] = RandomLibrary.Intervall(rand, 0, 30)/10;
				colorModeAll[tcounter] = RandomLibrary.Intervall(rand, 0, 130)/10+1;
				siriusColor[tcounter] = RandomLibrary.Intervall(rand, 0, 70)/10-1;
				colorCore[tcounter] = RandomLibrary.Intervall(rand, 0, 110)/10;
				speedDir[tcounter] = RandomLibrary.Intervall(rand, 0, 30)/10;
				musicColor[tcounter] = RandomLibrary.Intervall(rand, 0, 70)/10;
			}
			tcounter++;
		}
	}
	
	/**
	 * Binds the halo texture for a cluster's large sprites. With color3ds -1 the per-slot
	 * colorModeAll (cases 1 to 14) decides, and with 0 the per-slot colorMode (cases 0 to 2)
	 * decides. Values 1 to 14 force one texture for every cluster. Neither switch has a case 10,
	 * so that value keeps the previous binding.
	 */
	private void chooseTexture4Halo(GL10 gl, int ccounter) {
		switch (SettingsHandlerAFX.color3ds) {
		case -1:
			switch (colorModeAll[ccounter]) {
			case 1:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[0]); 
				break;
			case 2:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[1]); 
				break;
			case 3:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[2]); 
				break;
			case 4:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[3]); 	
				break;
			case 5:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[4]); 
				break;
			case 6:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[5]);
				break;
			case 7:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[8]); 
				break;
			case 8:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[11]);
				break;
			case 9:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[12]);
				break;
			case 11:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[16]);
				break;
			case 12:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[17]);
				break;
			case 13:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[18]);
				break;
				
			case 14:	
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[13]);
				break;
				}
			break;
		case 0:
			if(colorMode[ccounter] == 0){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[1]); 
			}else if(colorMode[ccounter] == 1){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[2]); 
			} else if (colorMode[ccounter] == 2){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[3]);
			}
			break;
		case 1:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[0]); 
			break;
		case 2:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[1]); 
			break;
		case 3:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[2]); 
			break;
		case 4:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[3]); 	
			break;
		case 5:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[4]); 
			break;
		case 6:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[5]);
			break;
		case 7:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[8]); 
			break;
		case 8:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[11]);
			break;
		case 9:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[12]);
			break;
		case 11:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[16]);
			break;
		case 12:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[17]);
			break;
		case 13:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[18]);
			break;
		case 14:
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  sc.textures[13]);
			break;
		}
	}
	
	/**
	 * Advances the three blink waves and sets the colour and texture that drawStars then uses for
	 * the origo quad; this method draws nothing itself. It runs once per drawn cluster, so the
	 * blink speed grows with the number of clusters on screen.
	 */
	private void drawSirius(GL10 gl, int ccounter, float alphaConstant){ //draws the blinking sirius sprites
			float blinkLowerLimit =0.3f,blinkUpperLimit =1f;
			// Each wave steps up until it reaches 1, then down until it reaches 0.3. Because the
			// check comes before the step, it can overshoot slightly, for example 0.998 + 0.005 =
			// 1.003, before turning round.
			if(alphaUp){
				if(blink<blinkUpperLimit){
					blink +=alphaIncr;
				}else{
					alphaUp =false;
				}
			}else{
				if(blink>blinkLowerLimit){
					blink -=alphaIncr;
				}else{
					alphaUp =true;
				}
			}
			if(alphaUp2){
				if(blink2<blinkUpperLimit){
					blink2 +=alphaIncr2;
				}else{
					alphaUp2 =false;
				}
			}else{
				if(blink2>blinkLowerLimit){
					blink2 -=alphaIncr2;
				}else{
					alphaUp2 =true;
				} 
			}
			if(alphaUp3){
				if(blink3<blinkUpperLimit){
					blink3 +=alphaIncr3;
				}else{
					alphaUp3 =false;
				}
			}else{
				if(blink3>blinkLowerLimit){
					blink3 -=alphaIncr3;
				}else{
					alphaUp3 =true;
				}
			}
			// With music, the quad alpha follows the first RMS level scaled by the cluster fade
			// and takes the bass colour; without music, the cluster's speedDir group picks one of
			// the three blink alphas.
			if(visualizeMusic){
				float [] rms = colorVisualizerCosmos.getRms();
				float alfaSiriusMusic = rms[0]*alphaConstant*0.0075f;
				gl.glColor4f(colorVisualizerCosmos.getBass_red(), colorVisualizerCosmos.getBass_green(), colorVisualizerCosmos.getBass_blue(), alfaSiriusMusic);
			}else{
				if(speedDir[ccounter]==0){
						gl.glColor4f(1f, 1f, 1f, alphaOrigo1);
				}else if(speedDir[ccounter]==1){
					gl.glColor4f(1f, 1f, 1f, alphaOrigo2);				
				} else if(speedDir[ccounter]==2){
					gl.glColor4f(1f, 1f, 1f, alphaOrigo3);
				}
			}
			// Texture coordinates must be set here because the vertex pointer is switched to the
			// four-vertex origo quad right after this call.
			gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, textureBufferS);
			// A shift of 0 lets the per-cluster siriusColor choose the texture; 1 to 4 force one
			// texture.
			switch (SettingsHandlerAFX.shift) {
			case 0:
				if(siriusColor[ccounter]==0){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[38]);
				}else if(siriusColor[ccounter]==1){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[39]);
				}else if(siriusColor[ccounter]==2){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[40]);
				}else if(siriusColor[ccounter]==3){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[26]);
				}else if(siriusColor[ccounter]==4){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[26]);
				}else if(siriusColor[ccounter]==5){
					((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[39]);
				}
				break;
			case 1:
				((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[38]);
				break;
			case 2:
				((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[39]);
				break;
			case 3:
				((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[40]);
				break;
			case 4:
				((GL11)gl).glBindTexture(GL11.GL_TEXTURE_2D, sc.textures[26]);
				break;
			}	
	}
	
	/**
	 * Returns the vertex buffer for a cluster's shape index. It must stay case-for-case in step
	 * with getShapeLength, or glDrawArrays would read past the chosen buffer. With shape3ds 0 the
	 * per-slot index 0 to 17 cycles through five shapes, and 15 to 17 give the sphere; shape3ds 1
	 * to 7 force one shape. Other values return null.
	 */
	private FloatBuffer chooseBuffer(int chooserX) {
		FloatBuffer r = null;
		if(SettingsHandlerAFX.shape3ds==0){
			switch (chooserX) {
			case 0:
				r = vertexBufferLT3;
				break;
			case 1:
				r = vertexBufferLT5;
				break;
			case 2:
				r = vertexBufferLT11;
				break;
			case 3:
				r = vertexBufferLT12;
				break;
			case 4:
				r = vertexBufferLT18;
				break;
			case 5:
				r = vertexBufferLT3;
				break;
			case 6:
				r = vertexBufferLT5;
				break;
			case 7:
				r = vertexBufferLT11;
				break;
			case 8:
				r = vertexBufferLT12;
				break;
			case 9:
				r = vertexBufferLT18;
				break;
			case 10:
				r = vertexBufferLT3;
				break;
			case 11:
				r = vertexBufferLT5;
				break;
			case 12:
				r = vertexBufferLT11;
				break;
			case 13:
				r = vertexBufferLT12;
				break;
			case 14:
				r = vertexBufferLT18;
				break;
			case 15:
				r = vertexBufferSphere;
				break;
			case 16:
			case 17:
				r = vertexBufferSphere;
				break;
			}							
		}else{
			if(	SettingsHandlerAFX.shape3ds==1){
				r = vertexBufferLT11;
			}else if(SettingsHandlerAFX.shape3ds==2){
				r = vertexBufferLT3;
			}else if(	SettingsHandlerAFX.shape3ds==3){
				r = vertexBufferRf;
			}else if(SettingsHandlerAFX.shape3ds==4){
				r = vertexBufferLT5;
			}else if(	SettingsHandlerAFX.shape3ds==5){
				r = vertexBufferLT12;
			}else if(	SettingsHandlerAFX.shape3ds==6){
				r = vertexBufferLT18;
			}else if(SettingsHandlerAFX.shape3ds==7){
				r = vertexBufferSphere;
			}
		}
		return r;
	}
	/**
	 * Returns the vertex count (floats / 3) of the buffer that chooseBuffer picks for the same
	 * index, or 0 when no case matches.
	 */
	private int getShapeLength(int chooserX) {
		int slength = 0;
		if(SettingsHandlerAFX.shape3ds==0){
			switch (chooserX) {
			case 0:
				slength = positions3.length / 3;
				break;
			case 1:
				slength = positions5.length / 3;
				break;
			case 2:
				slength = positions11.length / 3;
				break;
			case 3:
				slength = positions12.length / 3;
				break;
			case 4:
				slength = positions18.length / 3;
				break;
			case 5:
				slength = positions3.length / 3;
				break;
			case 6:
				slength = positions5.length / 3;
				break;
			case 7:
				slength = positions11.length / 3;
				break;
			case 8:
				slength = positions12.length / 3;
				break;
			case 9:
				slength = positions18.length / 3;
				break;
			case 10:
				slength = positions3.length / 3;
				break;
			case 11:
				slength = positions5.length / 3;
				break;
			case 12:
				slength = positions11.length / 3;
				break;
			case 13:
				slength = positions12.length / 3;
				break;
			case 14:
				slength = positions18.length / 3;
				break;
			case 15:
				slength = positionsSphere.length / 3;
				break;
			case 16:
			case 17:
				slength = positionsSphere.length / 3;
				break;
			}								
	} else{
			if(	SettingsHandlerAFX.shape3ds==1){
				slength = positions11.length / 3;
			}else if(SettingsHandlerAFX.shape3ds==2){
				slength = positions3.length / 3;
			}else if(	SettingsHandlerAFX.shape3ds==3){
				slength = positionsrf.length / 3;
				
			}else if(SettingsHandlerAFX.shape3ds==4){
				slength = positions5.length / 3;
			}else if(SettingsHandlerAFX.shape3ds==5){
				slength = positions12.length / 3;
				
			}else if(SettingsHandlerAFX.shape3ds==6){
				slength = positions18.length / 3;
				
			}else if(SettingsHandlerAFX.shape3ds==7){
				slength = positionsSphere.length /3;
			}
		}
		return slength;
	}

	/**
	 * Stores the argument in the static shape field, shared by every instance.
	 */
	public static void setShape(int _shape) {
		if (_shape==10){
			shape=10;
		}else{
			shape = _shape;	
			
		}
	}
	/**
	 * Maps a speed setting to the per-frame z step with and without music. Setting -1 uses 500 and
	 * 900; settings 0 to 9 use the same value for both, rising from 20 to 8000. Any other value
	 * leaves both unchanged.
	 */
	public static void setSpeed(int _speed){
		switch (_speed) {
		case -1:
			frameIncr = 500;
			musicFrameIncr=900;
			break;
		case 0:
			frameIncr = 20;
			musicFrameIncr=20;
			break;
		case 1:
			frameIncr = 100;
			musicFrameIncr=100;
			break;
		case 2:
			frameIncr = 250;
			musicFrameIncr=250;
			break;
		case 3:
			frameIncr = 500;
			musicFrameIncr=500;
			break;
		case 4:
			frameIncr = 900;
			musicFrameIncr=900;
			break;
		case 5:
			frameIncr = 1300;
			musicFrameIncr=1300;
			break;
		case 6:
			frameIncr = 2000;
			musicFrameIncr=2000;
			break;
		case 7:
			frameIncr = 3000;
			musicFrameIncr=3000;
			break;
		case 8:
			frameIncr =5000;
			musicFrameIncr=5000;
			break;
		case 9:
			frameIncr = 8000;
			musicFrameIncr=8000;
			break;
		}
	}
	
	static int shape = 0;
	/**
	 * Draws one frame. It picks music mode, resets the projection, enables additive point sprites,
	 * moves the camera, then draws the two cluster rows and the camera-following clusters, and
	 * finally restores GL state.
	 */
	public void drawLT(GL10 gl) {
		// Paid builds show music whenever it plays and is enabled; other builds also require
		// MusicHandler.state to be 2.
		if (MainMenuActivity.paid) {
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()&&MainMenuActivity.enableMusic&&MainMenuActivity.ready4Music;
		}else{
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()&&MainMenuActivity.enableMusic&&MainMenuActivity.ready4Music&&(MusicHandler.state==2);
		}
		float sidedist = 40000f;
		// Base sprite size in pixels. Later passes multiply it by 8, 4, 2.6 or 1.4.
		maxSpriteSizeBig= SettingsHandlerAFX.particleSize3ds*1149*spriteCorrection;
		gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight, 3.0f, alphaNormalizer);
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Additive blending, so overlapping sprites brighten instead of hiding each other; this is
		// why alpha acts as brightness.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		 
		((GL11)gl).glEnable(GL11.GL_POINT_SPRITE_OES);
		((GL11)gl).glEnableClientState(35743);
		((GL11)gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL11.GL_TRUE);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_FADE_THRESHOLD_SIZE, 0.0f);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MIN,0.001f); 
		gl.glFrontFace(GL10.GL_CCW);
		if(visualizeMusic){
			// The FFT is analysed once per frame, before any cluster asks ColorVisualizerCosmos
			// for colours.
			FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
			colorVisualizerCosmos.renderBaseMidTreble(fftData);
		}
		mangle +=0.06;
		mangle2 -=0.064;	
		// The gyroscope rotation is applied before gluLookAt, so it turns the view around the eye.
		gl.glLoadIdentity();
		if(visualizerObject.getSensorHandler()!=null){
		visualizerObject.getSensorHandler().handleGyroscopeRotation(gl,screenOrientation,0,18,null);
		}
		//camera sway within random boundaries
		if(dirX){
			// x sways between -2750 - xVar and -2750 in steps of xIncr, with a new random xVar at
			// each turn. The start value -2650 is already above -2750, so the first frame turns x
			// round at once.
			if(cx<-2750){
				cx +=xIncr;
			}else{
				dirX = false;
				xVar = swing/3+RandomLibrary.Intervall(rand,0, swing);//boundaries
			}
		}else{
			if(cx>-2750-xVar){
			cx -=xIncr;
			}else{
				dirX = true;
				xVar = swing/3+RandomLibrary.Intervall(rand,0, swing);//boundaries
			}
		}
		if(dirY){
			// y sways between -4125 - yVar and yVar - 4125, and yVar is redrawn at each turn.
			if(cy<yVar-4125){
			cy +=yIncr;
			}else{
				dirY = false;
				yVar = swing/3+RandomLibrary.Intervall(rand,0, swing);//boundaries
			}
		}else{
			if(cy>-4125-yVar){
			cy -=yIncr;
			}else{
				dirY = true;
				yVar = swing/3+RandomLibrary.Intervall(rand,0, swing);//boundaries
			}
		}
		
		// The camera moves forward by the speed step each frame and jumps back to start after
		// passing end. With a 3450 spacing and a step of 500, one pass covers 110400 units in
		// about 221 frames.
		if(cz<end){
			cz=start;
		}else{
			if(visualizeMusic){
				cz-=musicFrameIncr;
			}else{
				cz-=frameIncr;
			}
		}
		// Looks straight down negative z from the swayed position, so sway moves the view without
		// turning it.
		GLU.gluLookAt(gl,cx , cy, cz,cx ,cy, cz-500.0f , 0, 1, 0);
		if(!visualizeMusic){
		}
		
		// The second row sits 32 spacings further away, at -35 to -64 spacings. Near end (-33.5)
		// the camera sees -35 ahead at the same 1.5-spacing gap at which it sees -3 after
		// resetting to start (-1.5), so the jump back matches what was on screen.
		drawAllClusters(gl, 0, sidedist);
		drawAllClusters(gl, -32*clusterDistance, sidedist);
		drawDifferentStars(gl);

		if (SettingsHandlerAFX.background != 100) {
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluPerspective(gl, 45.0f, (float) thewidth / (float) theheight, 10.0f, 1.5088E6f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
		}

		((GL11)gl).glDisable(GL11.GL_POINT_SPRITE_OES);
		((GL11)gl).glDisableClientState(35743);
		// Turns the arrays, texturing and blending off again so that later drawing does not
		// inherit them.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Ramps frameIncr up to max, then down to min, and picks new limits and step sizes at each
	 * turn. The step is speedIncr1 above halvmax, speedIncr2 from quartermax to halvmax, and
	 * speedIncr3 below quartermax.
	 */
	private void accelerate(){
		if(dirSpeed){
			if (frameIncr<max){
				if (frameIncr>halvmax){
					frameIncr+=speedIncr1;
				} else if (frameIncr<=halvmax&&frameIncr>=quartermax){
					frameIncr+=speedIncr2;
				} else if (frameIncr<quartermax){
					frameIncr+=speedIncr3;
				}
			}else {
				dirSpeed = false;
				randomSpeed();
			}
		}else{
			if (frameIncr>min){
				if (frameIncr>halvmax){
					frameIncr-=speedIncr1;
				} else if (frameIncr<=halvmax&&frameIncr>=quartermax){
					frameIncr-=speedIncr2;
				} else if (frameIncr<quartermax){
					frameIncr-=speedIncr3;
				}
			}else {
				dirSpeed = true;
				randomSpeed();
			}
		}
	}
		
	/**
	 * Scales the three steps by a factor from 0.5 up to (but not including) 1.5, because nextFloat
	 * returns values in [0, 1). It draws max around 1500 upward and min around 75 upward, then
	 * places the band edges at max/4 and max/10.
	 */
	private void randomSpeed (){
		float speedAdjuster = 0.5f + rand.nextFloat();		
		speedIncr1 = speedIncr1C*speedAdjuster;
		speedIncr2 = speedIncr2C*speedAdjuster;
		speedIncr3 = speedIncr3C*speedAdjuster;
		max = RandomLibrary.Intervall(rand, 0,  maxConstant)+maxConstant/2;
		min =  RandomLibrary.Intervall(rand, 0,  minConstant)+minConstant/2;
		halvmax = max/4;
		quartermax = max/10;
	}

	/**
	 * Draws one cluster in three passes on the vertex buffer set by drawEachCluster: large halo
	 * sprites, half-size core sprites over the same points, then the textured origo quad. The
	 * alpha fields read here must have been set by setAlphas2 for this cluster.
	 */
	private void drawStars(GL10 gl, int ccounter,float zpos, float alphaConstant) { //draws actual star clouds in clusters
		float cuteSize;
		if(cz-zpos < musicLimit&&cz-zpos >-10000f){
		}
		gl.glColor4f(red, green, blue,alphaStandard);
		if (visualizeMusic) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[43]);
		}else{
			chooseTexture4Halo(gl, ccounter);
		}
		// POINT_SIZE_MAX is set to the same value as the point size, so distance attenuation can
		// shrink sprites but never grow them past this size.
		cuteSize = maxSpriteSizeBig*8;
		((GL11)gl).glPointSize(cuteSize);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, cuteSize);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
		if (visualizeMusic) {
			if (SettingsHandlerAFX.musiccolor3ds==numberOfColors) {	
				// When the music colour setting equals numberOfColors, each cluster uses its own
				// random musicColor; otherwise the chosen setting colours all of them.
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaStandard,getShapeLength(randomizedpositions[ccounter]),musicColor[ccounter],numberOfColors,true);
			} else {
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaStandard,getShapeLength(randomizedpositions[ccounter]),SettingsHandlerAFX.musiccolor3ds,numberOfColors,false);
			}
		}else{
			((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0,getShapeLength(randomizedpositions[ccounter]));
		}
		//mini part
		chooseCoreColor(gl, ccounter);
		// The core pass uses half the halo size; the vertex count still comes from the same shape
		// index, so it matches the bound buffer.
		cuteSize = maxSpriteSizeBig*(4);
		((GL11)gl).glPointSize(cuteSize);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, cuteSize);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
		((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0,getShapeLength(randomizedpositions[ccounter]));
		// Sets the quad's colour and texture; the vertex pointer is switched only after this call,
		// so the point passes above still used the shape buffer.
		drawSirius(gl,ccounter,alphaConstant);
	
		gl.glVertexPointer (3, GL10.GL_FLOAT, 0, vertexBufferOrigo);
		gl.glDrawElements (GL10.GL_TRIANGLES, indicesp.length, GL10.GL_UNSIGNED_SHORT, indiceBufferp);
		
		gl.glDisable(GL10.GL_ALPHA_TEST);
	}


	/**
	 * Binds the cluster's shape buffer and tilts it about x by its rotation case. Cases 8 and 10
	 * have no branch and leave the cluster untilted. The caller's push and pop keep the tilt from
	 * reaching the next cluster.
	 */
	private void drawEachCluster(GL10 gl, int scounter,float zpos, float alphaConstant) {
		gl.glVertexPointer (3, GL10.GL_FLOAT, 0, chooseBuffer(randomizedpositions[scounter]));
		
		switch (rotForEachCluster[scounter]) {//rotation shift
		case 0:
			gl.glRotatef(-20, 1, 0, 0);
			break;
		case 1:
			gl.glRotatef(-5, 1, 0, 0);
			break;
		case 2:
			gl.glRotatef(-10, 1, 0, 0);
			break;
		case 3:
			gl.glRotatef(5, 1, 0, 0);
			break;
		case 4:
			gl.glRotatef(20, 1, 0, 0);
			break;
		case 5:
			gl.glRotatef(30, 1, 0, 0);
			break;
		case 6:
			gl.glRotatef(10, 1, 0, 0);
			break;
		case 7:
			gl.glRotatef(40, 1, 0, 0);
			break;
		case 9:
			gl.glRotatef(50, 1, 0, 0);
			break;
		}
		drawStars(gl,  scounter, zpos, alphaConstant);
	}

	/**
	 * Draws an rf-shaped cluster centred on the camera's current x and y, so it follows the sway.
	 * There are two passes, halo then core, and the cluster's cuteCores entry picks the colours.
	 */
	private void drawEachDiffCluster(GL10 gl,float zpos, int csounter) {
		float cuteSize = maxSpriteSizeBig * 2.6f;
		float cuteSizeCore = maxSpriteSizeBig * 1.4f;
		// Always draws every rf point, whatever shape setting is active.
		int iLength =positionsrf.length/3;
		gl.glPushMatrix();
		gl.glTranslatef(cx, cy, zpos);
		gl.glVertexPointer (3, GL10.GL_FLOAT, 0,  vertexBufferRf);		    
		gl.glColor4f(red, green, blue,alphaStandard);
		((GL11)gl).glPointSize(cuteSize);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, cuteSize);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
		if(visualizeMusic){
			if (SettingsHandlerAFX.musiccolor3ds==numberOfColors) {	
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaStandard,iLength,musicColor[csounter],numberOfColors,true);
			} else {
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaStandard,iLength,SettingsHandlerAFX.musiccolor3ds,numberOfColors,false);
			}
		}else{
			chooseTexture4Halo(gl, cuteCores[csounter]);
			((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0,iLength);
		}
		
		//now for smaller core parts:
		((GL11)gl).glPointSize(cuteSizeCore);
		((GL11)gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX, cuteSizeCore);
		((GL11)gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
		
		// In music mode the core texture is fixed and only its colours come from the visualizer.
		if(visualizeMusic){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, sc.textures[9]);	
			if (SettingsHandlerAFX.musiccolor3ds==numberOfColors) {	
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaMini,iLength,musicColor[csounter],numberOfColors,true);
			} else {
				colorVisualizerCosmos.paintStarCluster((GL11)gl, alphaMini,iLength,SettingsHandlerAFX.musiccolor3ds,numberOfColors,false);
			}
		}else{
			gl.glColor4f(red, green, blue,alphaMini);
			chooseCoreColor(gl, cuteCores[csounter]);
			((GL11)gl).glDrawArrays(GL10.GL_POINTS, 0,iLength);
		}
		gl.glPopMatrix();
	}


	/**
	 * Places the camera-following clusters at every sixth spacing from 0 to 30, each shifted by
	 * the 600 field zadjuster. Clusters that setAlphas2 fades to 0 are skipped, but their index
	 * still advances.
	 */
	private void drawDifferentStars(GL10 gl){
		int csounter =0;

		for(int j=0;j<32;j+=vpart){
			float zpos = -j*clusterDistance + zadjuster ;//music and Speed
			float alphaConstant =setAlphas2(zpos);
			if(alphaConstant >0){	
				drawEachDiffCluster( gl, zpos, csounter);
			}
			csounter++;
		}
	}
	float zadjuster =600f;
	/**
	 * Draws the fixed row of 25 clusters at hand-placed x and y offsets. The zadjuster parameter
	 * hides the field of the same name, so the row is shifted by 0 or by -32 spacings as the
	 * caller asks. Each block fades its cluster with setAlphas2, skips it at zero alpha, and keeps
	 * its transform inside push and pop. The scounter index still advances for skipped clusters,
	 * so slot data stays tied to the position.
	 */
	private void drawAllClusters(GL10 gl, float zadjuster, float sidedist) {
		int scounter = 0;
		// A position of -3 spacings puts the first cluster 1.5 spacings ahead of the camera when
		// it sits at start.
		float zpos =  clusterDistance* -3 + zadjuster;//music and Speed
		float alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){	
			gl.glPushMatrix();
			gl.glTranslatef(-0.45f*sidedist*nebIncrease, 0.65f*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  clusterDistance* -5 + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){	
			gl.glPushMatrix();
			gl.glTranslatef(0f, 0.53f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -7* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.65f*sidedist*nebIncrease, 0.55f*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -8* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(1.3f*sidedist, -0.7f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -9* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.3f*sidedist, -0.61f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -10* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.4f, 2.35f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -12* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.6f*sidedist, 1.3f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -13* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){
			gl.glPushMatrix();
			gl.glTranslatef(-0.45f*sidedist*nebIncrease, -0.75f*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();

		}
		scounter++;

		zpos =  -13.5f* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.414f*sidedist, 0.55f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -15* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-1.8f*sidedist, -0.75f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -16* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.48f*sidedist, 0.39f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -17* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.15f*sidedist, 2.15f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -18.5f* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.55f*sidedist*nebIncrease, 0.55f*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -20* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.38f*sidedist, -1.58f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -21* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-1.15f*sidedist, 0.5f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -22* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.5f*sidedist, -1.1f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;

		zpos =  -23* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.4f*sidedist, -0.55f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -24* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.4f*sidedist, 0.7f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -25* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-2.6f*sidedist, -2.6f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -27* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){
			gl.glPushMatrix();
			gl.glTranslatef(1f*sidedist*nebIncrease, 1*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -28* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(0.35f*sidedist, -0.6f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -29* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.47f*sidedist, 0.38f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -30* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(1.5f*sidedist*nebIncrease, -0.5f*sidedist*nebIncrease, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -31* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.36f*sidedist, 0.6f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
		
		zpos =  -32* clusterDistance + zadjuster;//music and Speed
		alphaConstant =setAlphas2(zpos);
		if(alphaConstant >0){		
			gl.glPushMatrix();
			gl.glTranslatef(-0.38f*sidedist, -1.17f*sidedist, zpos);
			drawEachCluster(gl, scounter, zpos, alphaConstant);
			gl.glPopMatrix();
		}
		scounter++;
	}

	/**
	 * Returns 1 - d / alphaNormalizer, clamped to 0..1, where d = cz - zpos is how far the cluster
	 * lies ahead of the camera. It also sets the shared alpha fields for the next draw call. With
	 * a normalizer of 27600, a cluster 13800 ahead gives 0.5, one 27600 or more ahead gives 0, and
	 * one behind the camera gives 1.
	 */
	private float setAlphas2(float zpos) {
		float alphaConstant =(float)((double)(alphaNormalizer-(cz-zpos))/alphaNormalizer);
		if(alphaConstant>1)alphaConstant=1;
		if(alphaConstant<0)alphaConstant=0;
		// These alphas scale with the trance setting and are not capped, unlike the three
		// alphaOrigo values below.
		alphaStandard = 0.0373f*SettingsHandlerAFX.trance3ds*alphaConstant;
		alphaMini = 0.0573f*SettingsHandlerAFX.trance3ds*alphaConstant;
		alphaOrigo1 = SettingsHandlerAFX.trance3ds*0.0973f*alphaConstant*blink; 
		alphaOrigo2 = SettingsHandlerAFX.trance3ds*0.0973f*alphaConstant*blink2;
		alphaOrigo3 = SettingsHandlerAFX.trance3ds*0.0973f*alphaConstant*blink3;
		if(alphaOrigo1>1)alphaOrigo1=1;
		if(alphaOrigo2>1)alphaOrigo2=1;
		if(alphaOrigo3>1)alphaOrigo3=1;
		return alphaConstant;
	}

	/**
	 * Clears colour and depth, draws the scene, then blocks until GL has finished all commands for
	 * the frame.
	 */
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		drawLT(gl);
		gl.glFinish();
	}
	
	public void release() {
	}

	
}
