/*
 * Renders a fly-through of a colored tunnel mesh with OpenGL ES 1.x. initialize builds the mesh,
 * six color gradients and a smoothed camera path from the shape's raw path. Each drawVisual call
 * then blends or music-drives the vertex colors in morphPositions, moves the camera along the path
 * in drawLT with distance-based fog near the path's ends, and sleeps to pad the frame to loopDelay
 * milliseconds. The surface callbacks set up depth testing and the perspective projection, and
 * increaseSpeed/decreaseSpeed change how many path rows the camera advances per frame.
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

public class Hypno_tunnel extends ThreeDVisual {	
	
	int total;	
	SwingedShapeOpt swingedShape;
	// tunnel variables	
	
	FloatBuffer vertexBufferLT1;
	/**
	 * Vertex coordinates from swingedShape, copied into vertexBufferLT1 once in initialize.
	 */
	float[] positions1;
	/**
	 * xmax is total/ytimes, 6000/300 = 20 with the values set in initialize; both are passed to
	 * the visualizer's hypno call.
	 */
	int xmax,ytimes;
	ShortBuffer indiceBuffer;
	short[] indices;
	private FloatBuffer colorBuffer;

	private int screenOrientation;
	
	ColorVisualizerMorphs colorVisualizer;
	Random rand;
	int wayLength;
	/**
	 * Rows of theWay the camera and its look-at point advance per frame; increaseSpeed and
	 * decreaseSpeed keep it between 1 and 50.
	 */
	int wayIncr=5;// speed of moving trough the tunnel
	/**
	 * theWay holds the smoothed camera path (wayLength rows of x, y, z); thePath is the raw path
	 * taken from swingedShape.
	 */
	float[][] theWay;
	float[][] thePath;
	/**
	 * Direction of the color morph: true while morphcount counts down toward 0, false while it
	 * counts up to morphLength.
	 */
	boolean down=true;
		
	/**
	 * Camera position index into theWay; wayCounterC is the look-at index, starting 15 rows ahead
	 * and advanced by the same amounts so the gap stays 15 modulo wayLength.
	 */
	int wayCounter=0;
	int wayCounterC=15;
	//Color morph
	int morphcount;
	int morphLength;
	int chooser1;
	int chooser2;
	/**
	 * Indices (0 to 5) of the gradients currently in colorsM1 and colorsM2; each new pick avoids
	 * the other's index.
	 */
	int chooserc1;
	int chooserc2;
	/**
	 * RGBA fog color; the fog setters overwrite red, green and blue, and alpha stays 1.
	 */
	float[] fogColor = {1.0f, 0.0f, 0.0f, 1.0f};
	float[] colorsM1;
	float[] colorsM2;
    float[] colorsV1;
    float[] colorsV2;
    float[] colorsV3;
    float[] colorsV4;
    float[] colorsV5;
    float[] colorsV6;

	/**
	 * Per-frame vertex colors, RGBA per vertex since glColorPointer reads 4 floats each.
	 */
	float[] morphedColors;
	
	float redf=0.5f;
	float fdens =0.004f;
	float fogdensVar;
	float greenf=0.5f;
	float bluef=0.5f;
	float colIncr = 0.69f*0.1f;
	/**
	 * Reciprocal of morphLength so the per-element blend multiplies instead of dividing.
	 */
	float mlInv;
	
	static float fogDens=0.004f;//Initializing Density of fog
	/**
	 * Frames drawn so far; the start-of-path fog is skipped for the first 100 frames.
	 */
	int drawCounter=0;
	int fogincreaseLength=250;
	
	static int fogMode = 4;
	FloatBuffer fogColorsBuffer;
	
	public Hypno_tunnel(Context context){
		this.context=context;

	}
	
	@Override
	public void initialize(String args) {
		double funnelRadie=2.5;
		float composeFactor=3;
		float funnelRadie2=0.062f  ;	
		int formula=102;
		int zeroFactor=40;
		int rideRadie=12;
		int slowconstant=4;
		
		int theJmax=4000;
		// Target frame time in milliseconds; drawVisual sleeps off whatever the frame did not use.
		loopDelay=70;
		
		//Oszillation----------------

		int xswing=1;
		float zAdjust=2.0f;

			
		int type=0;
		//Oszillation end==============
		
		total=6000;
		
		wayLength=theJmax;
		ytimes=300;
		xmax = total/ytimes;

		
		
		// Seeded from the clock, so the random gradient colors and the morph order differ between
		// runs.
		rand = new Random(System.currentTimeMillis());
		colorVisualizer = new ColorVisualizerMorphs(rand, 180, 66, 101, false);// Color moderator

		indices=TheLibrary.createIndicesTunnel(total,20);		
		
		// Two bytes per short, in native byte order so OpenGL reads the indices correctly; the
		// position is rewound so drawing starts at the first index.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBuffer = ibb.asShortBuffer();
		indiceBuffer.put(indices);
		indiceBuffer.position(0);

		swingedShape=new SwingedShapeOpt(total, ytimes, composeFactor, funnelRadie, funnelRadie2, true,  type);
		swingedShape.setwayLength(wayLength);		
		swingedShape.setxswing(xswing);
		swingedShape.setZAdjust(zAdjust);
		swingedShape.setrideRadie(rideRadie);
		swingedShape.setslowconstant(slowconstant);
		swingedShape.setMod(zeroFactor);

		
		swingedShape.create(formula);//Create funnel
		
		
		float[] col1 =  new float[]{1.0f,0.0f,0.0f};
		float[] col2 =  new float[]{1.0f,1.0f,0.0f};
		float[] col3 =  new float[]{0.0f,0.0f,1.0f};
		float[] col4 =  new float[]{0.0f,1.0f,1.0f};
		float[] col5 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col6 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};		
		
		float[] col7 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col8 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col9 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col10 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col11 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col12 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col13 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col14 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col15 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col16 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col17 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		float[] col18 =  new float[]{rand.nextFloat(),rand.nextFloat(),rand.nextFloat()};
		
		// Six gradients of three colors each: the first uses fixed red, yellow and blue, cyan
		// starts the second, and the rest are random. All are built with the same ytimes and 20,
		// and morphPositions reads any two of them at the same indices as morphedColors.
		colorsV1 = swingedShape.createcolorsV_3jk2(col1, col2, col3,ytimes,20);
		colorsV2 = swingedShape.createcolorsV_3jk2(col4, col5, col6,ytimes,20);
		colorsV3 = swingedShape.createcolorsV_3jk2(col7, col8, col9,ytimes,20);
		colorsV4 = swingedShape.createcolorsV_3jk2(col10, col11, col12,ytimes,20);
		colorsV5 = swingedShape.createcolorsV_3jk2(col13, col14, col15,ytimes,20);
		colorsV6 = swingedShape.createcolorsV_3jk2(col16, col17, col18,ytimes,20);

		// Get cam path
		theWay=new float[wayLength][3];
		
		thePath=swingedShape.getCoordsPath();// cam path

		// get from thePath	raw coords and create theWay	with smooth coords
		int down=5818,up=1819;
		// Row of theWay being written; it counts up while i walks down.
		int mcounter=0;
		
		float xpc=0,ypc=0,zpc=0,xpnext=0,ypnext=0,zpnext=0;
		
		// Walks the raw path backwards from index 5818 down to 1820, so the camera travels it in
		// reverse. Every 20th step takes the raw point as a key point and remembers the raw point
		// 20 indices further on; the steps in between ignore their own raw point and blend those
		// two key points linearly.
		for(int i=down; i>up;i--){
			float xp=thePath[i][0];
			float yp=thePath[i][1];
			float zp=thePath[i][2];

		// Position within the current run of 20; 0 marks a key point.
		int modcounter=mcounter%20;


		if (modcounter==0) { 
			xpc=xp;ypc=yp;zpc=zp;
			xpnext=thePath[i-20][0];
			ypnext=thePath[i-20][1];
			zpnext=thePath[i-20][2];
		
			theWay[mcounter][0]=xp ;
			theWay[mcounter][1]=yp ;
			theWay[mcounter][2]=zp ;
		}		
		else{
		// interpolate between the current raw point and the one 20 steps ahead
		theWay[mcounter][0]=(((modcounter*xpnext) + (20-modcounter)*xpc))*0.05f  ;
		// Weight modcounter/20 goes to the next key point: at modcounter 5 the result is 0.25 of
		// next plus 0.75 of current, and the next key point is reached exactly when modcounter
		// wraps to 0.
		theWay[mcounter][1]=(((modcounter*ypnext) + (20-modcounter)*ypc))*0.05f  ;
		theWay[mcounter][2]=(((modcounter*zpnext) + (20-modcounter)*zpc))*0.05f  ;
		}

			mcounter++;
		}

		// Only allocates a direct buffer sized to the vertex array; the vertices are put in and
		// the position rewound right after, so GL reads from the first float.
		vertexBufferLT1= createVertexBuffer(swingedShape);
		
		positions1 = swingedShape.getVertices();
		vertexBufferLT1.put(positions1);
		vertexBufferLT1.position(0);
		
	//Fog
		fogColorsBuffer=makeFloatBuffer(fogColor);

// Buffers for colors
		// ColorVisualizer needs an array
		morphedColors = new float[colorsV1.length];
		// choosecolors1 runs first with chooserc2 still 0, so colorsM1 never starts as colorsV1;
		// choosecolors2 then excludes whatever colorsM1 picked.
		colorsM1=choosecolors1();
		colorsM2=choosecolors2();
		
		// Now you have to create a new float buffer with the array and make a FloatBuffer out of it to be able to give it to OpenGL
		ByteBuffer cbb = ByteBuffer.allocateDirect(morphedColors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		
		morphLength = 80;
		// 1/80 = 0.0125.
		mlInv = 1f/morphLength;
		inited=true;		
	}
	
	/**
	 * Copies arr into a new native-order direct buffer rewound to position 0, the form the glFog
	 * calls read.
	 */
	protected static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
	
	/**
	 * Picks a new gradient for colorsM1, avoiding the index held by colorsM2, and records it in
	 * chooserc1 so the next choosecolors2 avoids it.
	 */
	private float[] choosecolors1(){
		float[] colorsM = null;
		chooserc1=getChooser(chooserc2);
		switch(chooserc1){
		case 0: colorsM = colorsV1;break;
		case 1: colorsM = colorsV2;break;
		case 2: colorsM = colorsV3;break;
		case 3: colorsM = colorsV4;break;
		case 4: colorsM = colorsV5;break;
		case 5: colorsM = colorsV6;break;
		}
	
		return colorsM;
	}
	
	/**
	 * Mirror of choosecolors1 for colorsM2, avoiding chooserc1.
	 */
	private float[] choosecolors2(){
		float[] colorsM=null;
		chooserc2=getChooser(chooserc1);
		switch(chooserc2){
			case 0: colorsM = colorsV1;break;
			case 1: colorsM = colorsV2;break;
			case 2: colorsM = colorsV3;break;
			case 3: colorsM = colorsV4;break;
			case 4: colorsM = colorsV5;break;
			case 5: colorsM = colorsV6;break;
		}
		
		return colorsM;
	}
	
	/**
	 * Scales the random interval value down by 10 to a gradient index and recurses with a fresh
	 * draw until it differs from chooserCompare, so the two morph endpoints are never the same
	 * gradient.
	 */
	private int getChooser(int chooserCompare){
		int chooserX=RandomLibrary.Intervall(rand, 0, 60)/10;
		int theChooser=chooserX;
		if(chooserX==chooserCompare){
			theChooser=getChooser(chooserCompare);
		}
		
		return theChooser;
	}

	/**
	 * Writes this frame's vertex colors into morphedColors and uploads them to colorBuffer.
	 * Without music the colors are a weighted blend of two gradients; with music ready, playing
	 * and enabled, FFT bytes from MusicHandler feed the visualizer, which is handed morphedColors.
	 */
	private void morphPositions(){
		//This morphs between the current color array (colorsM1) and the one it will morph to (colorsM2)
		
		if (!MainMenuActivity.ready4Music || !MainMenuActivity.audiomanager.isMusicActive() || !MainMenuActivity.enableMusic ){
		// At morphcount 20 of 80 each element is 0.25 of colorsM1 plus 0.75 of colorsM2; at 0 it
		// equals colorsM2 and at 80 colorsM1.
		for (int i = 0; i < morphedColors.length; i++) {
			morphedColors[i] = morphcount*colorsM1[i]*mlInv+(morphLength-morphcount)*colorsM2[i]*mlInv;
		}
		}
		
		if (MainMenuActivity.ready4Music && MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic)
		{
		FFTData fftData;
		fftData = new FFTData(MusicHandler.mFFTBytes);
		colorVisualizer.renderBaseMidTreble(fftData);
		colorVisualizer.calculateBassMidTrebleColors(0);
		colorVisualizer.hypno(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, ytimes, xmax, 1f, morphedColors);
		}
		
		
		// This unbraced if governs the whole down/else block, so the morph only advances while
		// music is not driving the colors.
		if(!MainMenuActivity.ready4Music || !MainMenuActivity.audiomanager.isMusicActive() || !MainMenuActivity.enableMusic)
		//morphing
		if (down){
			if(morphcount>0) morphcount--;
			else {
				// A gradient is swapped only when its weight is zero (colorsM1 at 0, colorsM2 at
				// morphLength), so the swap causes no visible jump; a full cycle is 80 frames down
				// and 80 up plus one turning frame at each end.
				colorsM1=choosecolors1();
				down=false;
			}
		} else {
			if(morphcount<morphLength) morphcount++;
			else {
				colorsM2=choosecolors2();
				down=true;
			}
		}

		// put advances the position, so it is reset to 0 before glColorPointer reads the buffer.
		colorBuffer.put(morphedColors); // This prepares the morphedColors array to be parsed by OpenGL
	    colorBuffer.position(0);
	}
	
	private FloatBuffer createVertexBuffer(SwingedShapeOpt funnelshape) {// vertex buffer for tunnel
		
		// Init the temp array of positions
		float[] positionsB =funnelshape.getVertices();

		// Every float is 4 bytes, so we need to initialize our ByteBuffer accordingly
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		// Now we can make a FloatBuffer out of it

		FloatBuffer vertexBufferLT = byteBuffer.asFloatBuffer();
        
		return vertexBufferLT;
	}
	
	@Override
	public void drawVisual(GL10 gl){// Start Drawing one Frame
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	

		//starttime
		loopStartTime = System.currentTimeMillis();

		// Colors are updated before drawLT binds colorBuffer, so each frame draws its own colors.
		morphPositions();
		drawLT(gl);

		loopEndTime = System.currentTimeMillis();
		loopTime = (int) (loopEndTime-loopStartTime);
		
		// A frame that took 20 ms sleeps 50 ms to reach loopDelay 70; slower frames are not
		// shortened.
		if (loopTime<loopDelay){
			try {
				Thread.sleep(loopDelay-(loopTime));
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}				
		
		gl.glFinish();
		
	}
	private void setFogMusic(GL10 gl){
		gl.glEnable(GL10.GL_FOG);//enable Fog
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
		gl.glFogf(GL10.GL_FOG_DENSITY, fdens);

		fogColor[0]=redf;
		fogColor[1]=0.5f;
		fogColor[2]=bluef;
		
		
		 fogColorsBuffer.put(0,fogColor[0]);
		 fogColorsBuffer.put(1,fogColor[1]);
		 fogColorsBuffer.put(2,fogColor[2]);

		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);
	
		
	}
	/**
	 * Used while wayCounter is in (3750, 4000]: density is (250 - (4000 - wayCounter)) * 0.0004,
	 * so at 3900 it is 150 * 0.0004 = 0.06, thickening toward the path's end.
	 */
	private void setIncreasingFog(GL10 gl){

		gl.glEnable(GL10.GL_FOG);//enable Fog
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
		int fogrelative=4000-wayCounter;
		float fdensE=((fogincreaseLength-fogrelative)*0.004f)*0.1f;
		gl.glFogf(GL10.GL_FOG_DENSITY, fdensE);

		fogColor[0]=redf;
		fogColor[1]=0.5f;
		fogColor[2]=bluef;

		 // Absolute puts keep the buffer position at 0, so glFogfv reads all four components;
		 // green stays 0.5.
		 fogColorsBuffer.put(0,fogColor[0]);
		 fogColorsBuffer.put(1,fogColor[1]);
		 fogColorsBuffer.put(2,fogColor[2]);

		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);


	}
	/**
	 * Used while wayCounter is in [0, 250): density is (250 - wayCounter) * 0.0004, 0.1 at 0 and
	 * 0.02 at 200, thinning as the camera leaves the start.
	 */
	private void setDecreasingFog(GL10 gl){
		gl.glEnable(GL10.GL_FOG);//enable Fog
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
		int fogrelative=250-wayCounter;
		float fdensE=fogrelative*0.004f*0.1f;
		gl.glFogf(GL10.GL_FOG_DENSITY, fdensE);

		fogColor[0]=redf;
		fogColor[1]=0.5f;
		fogColor[2]=bluef;

		 fogColorsBuffer.put(0,fogColor[0]);
		 fogColorsBuffer.put(1,fogColor[1]);
		 fogColorsBuffer.put(2,fogColor[2]);

		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);

	}
	
	/**
	 * Sets up one frame's camera and fog, advances the path counters, and draws the tunnel mesh
	 * from the vertex, color and index buffers.
	 */
	public void drawLT(GL10 gl){
		//Fog
		drawCounter++;
		gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glFrontFace(GL10.GL_CCW);
        // Resets the modelview so the gyroscope rotation and gluLookAt apply fresh each frame, the
        // rotation first.
        gl.glLoadIdentity();
        
		if(super.getSensorHandler() != null) super.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation,0,3*12, null);
	     	
		float thex=theWay[wayCounter][0];
		float they=theWay[wayCounter][1];
		float thez=theWay[wayCounter][2];
		
		float thexC=theWay[wayCounterC][0];
		float theyC=theWay[wayCounterC][1];
		float thezC=theWay[wayCounterC][2];
		
		// Eye at the current path row, looking at row wayCounterC, with +y as up.
		GLU.gluLookAt(gl, thex, they, thez, thexC, theyC, thezC, 0.0f, 1.0f, 0.0f);
		
		if(wayCounter > 3750 && wayCounter <=4000) setIncreasingFog(gl);//if camera of way is in end of way Fog will be set
		if(drawCounter > 100) if(wayCounter >=0 && wayCounter < 250) setDecreasingFog(gl);//if camera of a way is in start area fog will be set
		
		wayCounter+=wayIncr;
		wayCounterC+=wayIncr;
        
        // Near either end of the path an extra 30 rows are skipped: from 3980 with wayIncr 5 the
        // counter reaches 3985, then 4015, and wraps to 15; from 0 the first frame goes to 5, then
        // 35.
        if (wayCounter > 3980 || wayCounter<10){
        	wayCounter+=30;
        	wayCounterC+=30;
        }
        
        // Wraps both counters independently into 0..wayLength-1 so they stay valid theWay rows.
        wayCounter%=wayLength;
        wayCounterC%=wayLength;

		gl.glTranslatef(0.0f, 0.0f, 0.0f);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT1);
		// Four floats per color, matching the RGBA layout of morphedColors.
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

		// draw the tunnel mesh
		gl.glDrawElements(GL10.GL_TRIANGLES, 35880, GL10.GL_UNSIGNED_SHORT, indiceBuffer);
		// Client states, fog and depth test are switched off again so later drawing starts without
		// them.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_FOG);//disable Fog
		gl.glDisable(GL10.GL_DEPTH_TEST);	

	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {
		//configrenderer
		if(height == 0) height = 1; // prevent div by zero
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 45-degree vertical field of view with near plane 3 and far plane 100000.
		GLU.gluPerspective(gl, 45, (float)width / (float)height, 3, 100000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		//get the current screenorientation
		screenOrientation = ((WindowManager)(this.context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
	}

	@Override
	public void surfaceCreated(GL10 gl, EGLConfig config) {
		//configrenderer
		gl.glClearColor(0, 0, 0, 0.5f);	
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL lets fragments at equal depth pass.
		gl.glDepthFunc(GL10.GL_LEQUAL);
	 	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

	}

	@Override
	public void garbageCollect(){	
		// Drops references so they can be collected; morphPositions reads morphedColors, so no
		// frame may be drawn afterwards.
		rand=null;
		swingedShape=null;

		morphedColors=null;

	}
	
	@Override
	protected void decreaseSpeed(){
		if(wayIncr>1) wayIncr--;
		
	}

	@Override
	protected void increaseSpeed(){
		if(wayIncr < 50) wayIncr++;
		
	}
	
}
