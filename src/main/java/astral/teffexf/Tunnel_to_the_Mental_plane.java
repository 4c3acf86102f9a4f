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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class implements the Tunneldrawer
 */

public class Tunnel_to_the_Mental_plane implements Drawer{
	SwingedShapeOpt tunnelShape;
	float[] colorsV1;
	float[] colorsV2;
	float[] colorsV3;
	float[] colorsV4;
	float[] colorsV5;
	float[] colorsV6;
	float[] colorsV7;
	float[] colorsM1;
	float[] colorsM2;
	int paintcounter;
	private FloatBuffer colorBuffer;
	float [][] thePath;
	float [][] theWay;
	float [][] theWay2;
	FloatBuffer vertexBufferLT1;
	FloatBuffer vertexBufferLT2;
	short[] indices;
	ShortBuffer indiceBuffer;
	float[] morphedColors;
	// which colors do we start with?
	float redf = 1.0f;
	float greenf = 1.0f;
	float bluef = 0.0f;
	// How thick is the fog?
	float fdens = 0.004f;  
	private int screenOrientation;
	// for how many positions do we create?
	int total = 20 * 300;  
	int wayLength;
	int chooser1;
	int chooser2;
	int chooserc1;
	int chooserc2;
	static int changeCounter = 0;
	static int type = 0;
	int morphcount;
	// how often will we paint? Needed for tracking a good point of time to kickoff the fog
	int drawCounter;
	// Two tunnels, we need counters for that
	boolean tunnel1;
	boolean tunnelChange1;
	boolean tunnelChange2;
	// How fast do we go?
	static int absoluteSpeed = 2;
	// maximum speed
	int maxSpeed; 
	// We need a counter for the theme changes triggered by videomode
	int videoCounter;
	// Need it for a special way how the tunnel looks like
	int order;
	// used to set the tunnel
	int jMax;
	// used to set the tunnel
	int kmax;
	// used to adjust the fog
	int fogincreaseLength;
	// used to adjust the fog
	int fogendIncreasing;
	// length of the fog
	int fogLength ; 
	Random rand;
	// for the morphing we need a downward counter-
	boolean down;
	float[] fogColor;
	FloatBuffer fogColorsBuffer;
	// position of the cursor on the way and of the point we look at
	int wayCounter;
	int wayCounterC;
	float radieAjust;
	Context context;
	ColorVisualizerMorphs colorVisualizer;
	AudioManager audiomanager;
	boolean visualizeMusic;
	boolean visualizer;
	ThreeDVisual visualizerObject;
	
	
	
	public Tunnel_to_the_Mental_plane (Context context, boolean _visualizer, ThreeDVisual _visualizerObject){
		fogLength = 250;  
		maxSpeed = 30;
		visualizeMusic = false;
		redf = 1.0f;
		greenf = 1.0f;
		bluef = 0.0f;
		down = true;
		wayCounter = 0;
		wayCounterC = 15;
		drawCounter = 0;
		tunnel1 = true;
		tunnelChange1 = false;
		tunnelChange2 = true;
		fogColor = new float[] { 1f, 0f, 0f, 1f };
		fogincreaseLength = 250;
		videoCounter = 0;
		radieAjust = 1f/2f;
		this.context = context;
		audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		visualizer = _visualizer;
		visualizerObject = _visualizerObject;
		// With total 6000, jMax is 300, kmax is 20 and fogendIncreasing is 4000.
		jMax = total / 20;
		kmax = total / jMax;
		fogendIncreasing = total - 2000;
		rand = new Random(System.currentTimeMillis());
		// The starting theme is 0 to 10, taken from a 0 to 100 draw. In video mode the static
		// counter keeps its current value.
		int randomTheme = RandomLibrary.Intervall(rand, 0, 100)/10;
		if (!MainMenuActivity.video){
			changeCounter = randomTheme;
		}
		videoCounter = 0;
		drawCounter = 0;
	}
	
	
	private int waveLength (){
		// very often we choose a length of 25 to 150
		int waveLength;
		if (MainMenuActivity.video){
			waveLength = 75;
		}
		else{
			waveLength = RandomLibrary.Intervall(rand, 0, 125) +25; 
		}
		// Lengths above 150 are folded down by 134; for example, 151 becomes 17.
		if (waveLength > 150){
			waveLength = waveLength - 134;
		}
		return waveLength;
	}

	
	
	
	private FloatBuffer makeRandomTunnel2(){
		final SwingedShapeOpt randomTunnel2 = makeTunnel(waveLength(), 1);
		// We need the path for our cursor
		theWay2 = constructPath(randomTunnel2);
		final FloatBuffer vertexBufferLT = createVertexBuffer(randomTunnel2);
		final float[] positions = randomTunnel2.getVertices();
		vertexBufferLT.put(positions);
		vertexBufferLT.position(0);
		return vertexBufferLT;
	}

	
	
	private FloatBuffer makeRandomTunnel1(){
		tunnelShape = makeTunnel(waveLength(), 0);
		//We need the path for our cursor
		theWay = constructPath(tunnelShape);
		final FloatBuffer vertexBufferLT = createVertexBuffer(tunnelShape);
		final float[] positions = tunnelShape.getVertices();
		vertexBufferLT.put(positions);
		vertexBufferLT.position(0);
		return vertexBufferLT;
	}

	
	
	
	private SwingedShapeOpt makeTunnel(int mod, int dir){ 	
	 	// change the look of the funnel, cycling through six themes
		order = changeCounter % 6;
		changeCounter++;
		final double radieMin = 2.5;
		final float adjust = 3f; 
		final int formula = 102; 
		final int rideRadie = 12; 
		final int slowconstant = 4;
		final int trype = 2; 
		final int inclination = 4; 
		SwingedShapeOpt swingedShapeOpt = new SwingedShapeOpt(total, jMax, adjust, radieMin, radieAjust, false, trype);
		swingedShapeOpt.setwayLength(wayLength);
		// The values 99 for dir and tunnel and 1000 for radius mean no override. In those cases
		// the per-tunnel direction (0 or 1), the random wave length and the theme cycle are used.
		if (SettingsHandlerAFX.dir == 99){
			swingedShapeOpt.setxswing(dir);
		}
		else{
			swingedShapeOpt.setxswing(SettingsHandlerAFX.dir);
		}
		swingedShapeOpt.setZAdjust(inclination);
		swingedShapeOpt.setrideRadie(rideRadie);
		swingedShapeOpt.setslowconstant(slowconstant);
		if (SettingsHandlerAFX.radius == 1000){
			swingedShapeOpt.setMod(mod);
		}
		else{
			swingedShapeOpt.setMod(SettingsHandlerAFX.radius);
		}
		if (SettingsHandlerAFX.tunnel == 99){
			switch (order){
case(0):
	// In video mode, the first seven colour steps use one fixed scheme set whatever the order.
	if (MainMenuActivity.video && (videoCounter<7)){
		swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
		swingedShapeOpt.setMorecolorschemes(19, 16, 13);
	} 
	else{
		swingedShapeOpt.setcolorschemes(15, 19, 24, 2);
		swingedShapeOpt.setMorecolorschemes(17, 18, 20);
	}
break;
case(1):
	if (MainMenuActivity.video && (videoCounter<7)){
		swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
		swingedShapeOpt.setMorecolorschemes(19, 16, 13);
	} 
	else{
		swingedShapeOpt.setcolorschemes(3, 7, 1, 21);
		swingedShapeOpt.setMorecolorschemes(12, 19, 16);
	}
break;
case(2):
	if (MainMenuActivity.video && (videoCounter<7)){
		swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
		swingedShapeOpt.setMorecolorschemes(19, 16, 13);
	} 
	else{
		swingedShapeOpt.setcolorschemes(8, 5, 14, 17);
		swingedShapeOpt.setMorecolorschemes(18, 23, 26);
	}
break;	
case(3):
	if (MainMenuActivity.video && (videoCounter<7)){
		swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
		swingedShapeOpt.setMorecolorschemes(19, 16, 13);
	} 
	else{
		swingedShapeOpt.setcolorschemes(13, 27, 1, 21);
		swingedShapeOpt.setMorecolorschemes(15, 24, 3);
	}
break;	
	case(4):
		if (MainMenuActivity.video && (videoCounter<7)){
			swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
			swingedShapeOpt.setMorecolorschemes(19, 16, 13);
		} 
		else{
			swingedShapeOpt.setcolorschemes(19, 23, 20, 26);
			swingedShapeOpt.setMorecolorschemes(27, 14, 16);
		}
	break;	
			case(5):
				if (MainMenuActivity.video && (videoCounter<7)){
					swingedShapeOpt.setcolorschemes(18, 17, 18, 15);
					swingedShapeOpt.setMorecolorschemes(19, 16, 13);
				} 
				else{
					swingedShapeOpt.setcolorschemes(8, 13, 17, 21);
					swingedShapeOpt.setMorecolorschemes(18, 24, 12);
				}
			break;	
			}
		}
		else{
			swingedShapeOpt.setcolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
			swingedShapeOpt.setMorecolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
		}
		swingedShapeOpt.create(formula);
		// Assign all colors to local arrays for morphing)
		colorsV1 = swingedShapeOpt.colors1;
		colorsV2 = swingedShapeOpt.colors2;
		colorsV3 = swingedShapeOpt.colors3;
		colorsV4 = swingedShapeOpt.colors4;
		colorsV5 = swingedShapeOpt.colors5;
		colorsV6 = swingedShapeOpt.colors6;
		colorsV7 = swingedShapeOpt.colors7;
		
		return swingedShapeOpt;
	}
	
	
	
	private float[][] constructPath(SwingedShapeOpt swingedShapeOptX){
		final float[][] way = new float[wayLength][3];
		thePath = swingedShapeOptX.getCoordsPath();
		// We need a modulo-counter
		int mcounter = 0;
		// We need helpers for dividing the position from one ring to another
		float xpc = 0f;
		float ypc = 0f;
		float zpc = 0f;
		float xpnext = 0f;
		float ypnext = 0f;
		float zpnext = 0f;
		// Now go for it
		for (int i = total - 1000 + 819 - 1 ; i > 1819; i--){
			final float xp = thePath[i][0];
			final float yp = thePath[i][1];
			final float zp = thePath[i][2];
			// calculate the mod 20 of the counter to get position
			int modcounter = mcounter % 20; 
			// in position 0
			if (modcounter == 0){ 
				// set x, y, z current
				xpc = xp;
				ypc = yp;
				zpc = zp;
				// set x, y, z to the next one
				xpnext = thePath[i - 20][0];
				ypnext = thePath[i - 20][1];
				zpnext = thePath[i - 20][2];
				// and use current 
				// We build it reverse so consider the difference to the next one
				way[mcounter][0] = xp;
				way[mcounter][1] = yp;
				way[mcounter][2] = zp;
			}
			else{
				// interpolate between the points
				// move 1/20
				way[mcounter][0]= (((float)(modcounter*xpnext))+ ((float)((20 - modcounter)*xpc))) * 0.05f;
				way[mcounter][1]= (((float)(modcounter*ypnext))+ ((float)((20 - modcounter)*ypc))) * 0.05f;
				way[mcounter][2]= (((float)(modcounter*zpnext))+ ((float)((20 - modcounter)*zpc))) * 0.05f;
			}
			// calculate the nextmodcounter
			mcounter = mcounter +1;
		}	
		return way;
	}



	protected static FloatBuffer makeFloatBuffer(float[] arr) {
		// Four bytes per float, in a direct buffer with native byte order for GL.
		final ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		final FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}


	
	
	
	@Override
	public void initialize() {
		paintcounter = 0;
		// This is 4000, and it must be set before makeRandomTunnel1, which sizes the cursor path
		// by wayLength and passes it to the shape.
		wayLength = total - 2000;
		colorVisualizer = new ColorVisualizerMorphs(rand, 170, 6, 55, false);
		indices = TheLibrary.createIndicesTunnel(total,  20);
		// Two bytes per short, in a direct buffer with native byte order as GL expects. Unsigned
		// short indices limit the vertex count to 65536, and 6000 fits.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length*2);
		ibb.order(ByteOrder.nativeOrder());
		indiceBuffer = ibb.asShortBuffer();
		indiceBuffer.put(indices);
		indiceBuffer.position(0);
		// and create a random tunnel
		vertexBufferLT1 = makeRandomTunnel1();
		// Morphing
		int morphLength = colorsV1.length;
		morphedColors = new float[morphLength];
		// Set initially to our first colorscheme if nothing is edited
		if (MainMenuActivity.video && (videoCounter<7)){
			colorsM1 = choosecolors1Video();
		} 
		else{
			colorsM1 = colorsV5;
		}
		if (MainMenuActivity.video && (videoCounter<7)){
			colorsM2 = choosecolors1Video();
		} 
		else{
			colorsM2 = choosecolors2();
		}
		ByteBuffer cbb = ByteBuffer.allocateDirect(morphLength*4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		// fog colors
		fogColorsBuffer = makeFloatBuffer(fogColor);
	}
	
	
	
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Avoids division by zero in the aspect ratio.
		if (height == 0) height = 1;
		gl.glViewport(0, 0, width, height);
		// perspective mode
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// real loading
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 
		SettingsHandlerAFX.perspective,  
		(width / (float) height), 
		3f,            
		// 10000 means, far objects will be drawn to 10000
		10000f);      
		// matrix mode modelview
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// load
		gl.glLoadIdentity();
		// get the rotation of the screen
		screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation(); 
	}


	
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(redf, greenf, bluef, 0.5f);  
		// Clear the depth buffer
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		//Enables the depth test
		gl.glEnable(GL10.GL_DEPTH_TEST);
		//Sets the type of depth tests for buffers.
		gl.glDepthFunc(GL10.GL_LEQUAL);  
		//Selects the best perspective for the specified target.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); 
	}
	

	
	
	
	@Override
	public void drawLT(GL10 gl) {
		// Defines the cursor's position in the tunnel
		float thex;
		float they;
		float thez;
		// Defines the position we should look at
		float thexC;
		float theyC;
		float thezC;
		// check if we should visualize the music
		if (MainMenuActivity.paid){
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
		}
		else{
			// Without the paid flag, MusicHandler.state must also be 2.
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && (MusicHandler.state==2);
		}
		morphPositions(gl);
		// depending on which tunnel is currently shown
		if (tunnel1){
			// we need the cursor to see the tunnel ( its a tunnel simulator)
			thex = theWay[wayCounter][0];
			they = theWay[wayCounter][1];
			thez = theWay[wayCounter][2];
			// int the direction of a ring some more in front
			thexC = theWay[wayCounterC][0];
			theyC = theWay[wayCounterC][1];
			thezC = theWay[wayCounterC][2];
		}
		else{
			thex = theWay2[wayCounter][0];
			they = theWay2[wayCounter][1];
			thez = theWay2[wayCounter][2];
			thexC = theWay2[wayCounterC][0];
			theyC = theWay2[wayCounterC][1];
			thezC = theWay2[wayCounterC][2];
		}
		//increaseCounter to see that it is not at the beginning
		drawCounter = drawCounter+1;
		// enable the depth test
		gl.glEnable(GL10.GL_DEPTH_TEST);
		//  depends what we will draw: must be activated
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		// specifies the direction of the triangle
		gl.glFrontFace(GL10.GL_CCW);
		// restores camera to current position
		gl.glLoadIdentity();
		// Gyroscope
		if (visualizerObject.getSensorHandler() != null){
			visualizerObject.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation, 0, 36, null);
		}
		// in this function we can move the actual view  
        GLU.gluLookAt(gl,         
		// where the position of the camera is. 
		thex,      they,   thez,
		// where the eye looks. camera points to this location      
		thexC,     theyC,   thezC,
		//looks up so the horizon doesnt look rotated  
		0f,        1f,      0f     
		);
		// If we reached 3750 which is 250 in to set it
		if ((wayCounter > 3750) && (wayCounter <= 4000)){
			setIncreasingFog(gl);
		}
		// if we are at the beginning we set the after flickering fog
		if ((drawCounter > 500 && (wayCounter >= 0)) && (wayCounter < 250)){
			setDecreasingFog(gl);
		}
		// set up move left
		wayCounter = wayCounter + absoluteSpeed; 
		// set up move left at a longer distance
		wayCounterC = wayCounterC + absoluteSpeed;
		// Check if we changed the tunnel and we are in a zone we maybe do not want to show.
		// Endof tunnel is: wayCounter > 3980
		// beginning of tunnel is: (wayCounter < 10)
		if ((drawCounter > 500) && (wayCounter > 3980 || (wayCounter < 10))){
			wayCounter = wayCounter + 30; 
			wayCounterC = wayCounterC + 30;
			changeTunnel();
		}
		// count from 0 to wayLength
		wayCounter = wayCounter%wayLength; 
		// count from 0 to wayLength
		wayCounterC = wayCounterC%wayLength;
		// after half of the tunnel we create the next one
		if (tunnelChange2 && wayCounter > total/2){ 
			if (tunnel1){
				vertexBufferLT2 = makeRandomTunnel2();
			}
			else{
				vertexBufferLT1 = makeRandomTunnel1();
			}
			tunnelChange2 = false;
			tunnelChange1 = true;
		}
		// Recolours tunnelShape only, the shape last made by makeRandomTunnel1, then resets the
		// morph targets. Clearing the flag makes this happen once per request.
		if (SettingsHandlerAFX.tunnelChange){
			if (SettingsHandlerAFX.tunnel == 99){ 
				switch (order){
	case(0):
						if (MainMenuActivity.video && (videoCounter<7)){
							tunnelShape.setcolorschemes(18, 17, 18, 15);
							tunnelShape.setMorecolorschemes(19, 16, 13);
						} 
						else{
							tunnelShape.setcolorschemes(15, 19, 24, 2);
							tunnelShape.setMorecolorschemes(17, 18, 20);
						}
	break;
	case(1):
						if (MainMenuActivity.video && (videoCounter<7)){
							tunnelShape.setcolorschemes(18, 17, 18, 15);
							tunnelShape.setMorecolorschemes(19, 16, 13);
						} 
						else{
							tunnelShape.setcolorschemes(3, 7, 1, 21);
							tunnelShape.setMorecolorschemes(12, 19, 16);
						}
	break;
	case(2):
						if (MainMenuActivity.video && (videoCounter<7)){
							tunnelShape.setcolorschemes(18, 17, 18, 15);
							tunnelShape.setMorecolorschemes(19, 16, 13);
						} 
						else{
							tunnelShape.setcolorschemes(8, 5, 14, 17);
							tunnelShape.setMorecolorschemes(18, 23, 26);
						}
	break;	
	case(3):
						if (MainMenuActivity.video && (videoCounter<7)){
							tunnelShape.setcolorschemes(18, 17, 18, 15);
							tunnelShape.setMorecolorschemes(19, 16, 13);
						} 
						else{
							tunnelShape.setcolorschemes(13, 27, 1, 21);
							tunnelShape.setMorecolorschemes(15, 24, 3);
						}
	break;	
	case(4):	
						if (MainMenuActivity.video && (videoCounter<7)){
							tunnelShape.setcolorschemes(18, 17, 18, 15);
							tunnelShape.setMorecolorschemes(19, 16, 13);
						} 
						else{
							tunnelShape.setcolorschemes(19, 23, 20, 26);
							tunnelShape.setMorecolorschemes(27, 14, 16);
						}
	break;	
										case(5):
											if (MainMenuActivity.video && (videoCounter<7)){
												tunnelShape.setcolorschemes(18, 17, 18, 15);
												tunnelShape.setMorecolorschemes(19, 16, 13);
											} 
											else{
												tunnelShape.setcolorschemes(8, 13, 17, 21);
												tunnelShape.setMorecolorschemes(18, 24, 12);
											}
	break;	
	}		
			}
			else{
				tunnelShape.setcolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
				tunnelShape.setMorecolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
			}
			tunnelShape.create(102);
			// Assign all colors to local arrays for morphing)
			colorsV1 = tunnelShape.colors1;
			colorsV2 = tunnelShape.colors2;
			colorsV3 = tunnelShape.colors3;
			colorsV4 = tunnelShape.colors4;
			colorsV5 = tunnelShape.colors5;
			colorsV6 = tunnelShape.colors6;
			colorsV7 = tunnelShape.colors7;
			// And set the initial morphing colors local for the tunnelshape again!
			// here if it is a videotheme
			if (MainMenuActivity.video && (videoCounter<7)){
				colorsM1 = choosecolors1Video();
			} 
			else{
				colorsM1 = choosecolors1();
			}
			// here if it is a videotheme
			if (MainMenuActivity.video && (videoCounter<7)){
				colorsM2 = choosecolors1Video();
			} 
			else{
				colorsM2 = choosecolors2();
			}
		SettingsHandlerAFX.tunnelChange = false;
		}
		//moves the place where it is drawn  
		gl.glTranslatef(0f, 0f, 0f);
		// How much shall we draw of our funnel? 
		int howMuchToDraw = 35880;
		//apply the Vertex array
		if (tunnel1){
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT1);
		}
		else{
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT2);
		}
		// RGBA
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, howMuchToDraw, GL10.GL_UNSIGNED_SHORT, indiceBuffer);
		paintcounter++;
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY); 
		// saver draw: disable the vertices
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);  
		// disable fogging
		gl.glDisable(GL10.GL_FOG);
		// also disable the depth test
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}

	
	
	private void changeTunnel() {
		// Switches the drawn tunnel, re-arms the prebuild, and takes new morph targets from the
		// colours of the latest built shape.
		tunnel1 = !tunnel1;
		tunnelChange1 = false;
		tunnelChange2 = true;
		// here if it is a videotheme
		if (MainMenuActivity.video && (videoCounter<7)){
			colorsM1 = choosecolors1Video();
		} 
		else{
			colorsM1 = choosecolors1();
		}
		// here if it is a videotheme
		if (MainMenuActivity.video && (videoCounter<7)){
			colorsM2 = choosecolors1Video();
		} 
		else{
			colorsM2 = choosecolors2();
		}
}



	private float[] choosecolors1() {
		float [] colorsM = null;
		chooserc1 = getChooser(chooserc2);
		switch (chooserc1){
			case(0):
				colorsM = colorsV1;
			break;
			case(1):
				colorsM = colorsV2;
			break;
			case(2):
				colorsM = colorsV3;
			break;
			case(3):
				colorsM = colorsV4;
			break;
			case(4):
				colorsM = colorsV5;
			break;
			case(5):
				colorsM = colorsV6;
			break;
			case(6):
				colorsM = colorsV7;
			break;
		}
		return colorsM;
	}

	

	// for the video theme
	private float[] choosecolors1Video() {
		float [] colorsM = null;
		switch (videoCounter){
		case(0):
			colorsM = colorsV1;
		break;
		case(1):
			colorsM = colorsV2;
		break;
		case(2):
			colorsM = colorsV3;
		break;
		case(3):
			colorsM = colorsV4;
		break;
		case(4):
			colorsM = colorsV5;
		break;
		case(5):
			colorsM = colorsV6;
		break;
		case(6):
			colorsM = colorsV7;
		break;
	}
	videoCounter ++;
	return colorsM;
}





private float[] choosecolors2() {
	float [] colorsM = null;
	chooserc2 = getChooser(chooserc1);
	switch (chooserc2){
		case(0):
			colorsM = colorsV1;
		break;
		case(1):
			colorsM = colorsV2;
		break;
		case(2):
			colorsM = colorsV3;
		break;
		case(3):
			colorsM = colorsV4;
		break;
		case(4):
			colorsM = colorsV5;
		break;
		case(5):
			colorsM = colorsV6;
		break;
		case(6):
			colorsM = colorsV7;
		break;
	}
	return colorsM;
}

	
	// Get a non-equal chooser
	private int getChooser(int chooserCompare){
		// Draws 0 to 70 divided by 10, and retries by recursion until the result differs from
		// chooserCompare, so the two morph targets never share a colour array index.
		int chooserX = RandomLibrary.Intervall(rand, 0, 70)/10;
		int theChooser;
		if (chooserX != chooserCompare){
			theChooser = chooserX;
		}
		else{
			theChooser = getChooser(chooserCompare);
		}
		return theChooser;
	}

	
	
	
	private void morphPositions(GL10 gl) {
		float red = 0;
		float green = 0;
		float blue = 0;
		if (visualizeMusic){
			float howMuchColorsFromMusicInverted = 0.1f * SettingsHandlerAFX.howMuchColorsFromMusicInverted;
			FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
			colorVisualizer.renderBaseMidTreble(fftData);
			red = colorVisualizer.getNormalizers()[0] * colorVisualizer.getRms()[0] * 1.3f;
			green = colorVisualizer.getNormalizers()[1] * colorVisualizer.getRms()[1] * 2.19f;
			blue = colorVisualizer.getNormalizers()[2] * colorVisualizer.getRms()[2] * 2.29f;
			// Each channel is lifted to a floor set by the setting. A setting of 5 gives a floor
			// of 0.5, so a channel of 0.4 becomes 0.5 + 0.5*0.4 = 0.7.
			red = howMuchColorsFromMusicInverted + (1f - howMuchColorsFromMusicInverted)*red;
			green = howMuchColorsFromMusicInverted + (1f - howMuchColorsFromMusicInverted)*green;
			blue = howMuchColorsFromMusicInverted + (1f - howMuchColorsFromMusicInverted)*blue;
		}
		if (morphedColors != null){
			for (int i = 0; i < morphedColors.length; i++){
				// This blends the two targets linearly: colorsM1 is weighted by morphcount and
				// colorsM2 by morphLength - morphcount, both scaled by morphLengthInverted. With a
				// morphLength of 100, a morphcount of 25 and a factor of 0.01, the result is
				// 0.25*M1 + 0.75*M2.
				morphedColors[i] = (((float)(morphcount*colorsM1[i]))*SettingsHandlerAFX.morphLengthInverted)
							+ (((float)(SettingsHandlerAFX.morphLength - morphcount)*colorsM2[i])*SettingsHandlerAFX.morphLengthInverted);
				if (visualizeMusic){
					// A channel forced to 1 here passes the morphed colour through unchanged, so
					// only the remaining channels follow the music.
					switch(SettingsHandlerAFX.rgbMusic){
					case(1):
						green = 1;
						blue = 1;
					break;
					case(2):
						red = 1;
						blue = 1;
					break;
					case(3):
						red = 1;
						green = 1;
					break;
					case(4):
						green = 1;
					break;
					case(5):
						red = 1;
					break;
					case(6):
						blue = 1;
					break;
					default:
				}
					// The array holds RGBA in groups of four. The fourth value of each group,
					// alpha, is never scaled.
					if (i%4 == 0){
						morphedColors[i] = morphedColors[i] * red;
						if (morphedColors[i] > 1f){
							morphedColors[i] = 1f;
						}
						if (morphedColors[i] < 0f){
							morphedColors[i] = 0f;
						}
					}
					else if (i%4 == 1){
						morphedColors[i] = morphedColors[i] * green;
						if (morphedColors[i] > 1f){
							morphedColors[i] = 1f;
						}
						if (morphedColors[i] < 0f){
							morphedColors[i] = 0f;
						}
					}
					else if (i%4 == 2){
						morphedColors[i] = morphedColors[i] * blue;
						if (morphedColors[i] > 1f){
							morphedColors[i] = 1f;
						}
						if (morphedColors[i] < 0f){
							morphedColors[i] = 0f;
						}
					}
				}
			}
		}
		// While counting down, the weight of colorsM1 shrinks to nothing, so colorsM1 is swapped
		// only at the bottom, where the swap cannot be seen. Counting up does the same for
		// colorsM2 at morphLength, so the colours drift without jumps.
		if (down){
			if (morphcount > 0){
				morphcount = morphcount-1;
			}
		else{
			// here if it is a videotheme
			if (MainMenuActivity.video && (videoCounter<7)){
						colorsM1 = choosecolors1Video();
			} 
			else{
						colorsM1 = choosecolors1();
			}
			down = false;
		}
	}
	else{
		if (morphcount < SettingsHandlerAFX.morphLength){
			morphcount = morphcount+1;
		}
		else{
			// here if it is a videotheme
			if (MainMenuActivity.video && (videoCounter<7)){
					colorsM2 = choosecolors1Video();
			} 
			else{
					colorsM2 = choosecolors2();
			}
			down = true;
		}
	} 
	if (morphedColors != null){
		// put advances the position. Resetting it lets glColorPointer read from the start and lets
		// the next frame's put overwrite from index 0 again.
		colorBuffer.put(morphedColors);
	}
	colorBuffer.position(0);
	
}

	
	
	
	/**
	 * Only allocates the buffer; callers put the vertices and reset the position themselves.
	 */
	private FloatBuffer createVertexBuffer(SwingedShapeOpt funnelshape){
		float[] positionsB = funnelshape.getVertices();
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		// create a floatbuffer from the ByteBuffer
		FloatBuffer vertexBufferLT = byteBuffer.asFloatBuffer();
		return vertexBufferLT;
	}
	
	
	
	
	private void setIncreasingFog(GL10 gl) {
		//activate fog
		gl.glEnable(GL10.GL_FOG);
		// what function (smoothness) of fog density is used - linear, exponential, etc.
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
		// What is the density/thickness of the fog
		int fogrelative = 4000 - wayCounter;
		float fdensE = ((((float)fogincreaseLength))-(float)fogrelative)*0.004f*(0.1f);
		gl.glFogf(GL10.GL_FOG_DENSITY, fdensE);
		// red
		fogColor[0] = redf; 
		// green
		fogColor[1] = greenf;    
		// blue
		fogColor[2] = 0f;    
		fogColorsBuffer.put(0, fogColor[0]);
		fogColorsBuffer.put(1, fogColor[1]);
		fogColorsBuffer.put(2, fogColor[2]);
		// gl.GL_Fog_Color, color buffer
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);   
	}

	
	private void setDecreasingFog(GL10 gl) {
		//activate fog
		gl.glEnable(GL10.GL_FOG);
		// what function (smoothness) of fog density is used - linear, exponential, etc.
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
		// What is the density/thickness of the fog
		int fogrelative = 250 - wayCounter;
		float fdensE = (float)fogrelative*0.004f*(0.1f);
		gl.glFogf(GL10.GL_FOG_DENSITY, fdensE);
		// red
		fogColor[0] = redf; 
		// green
		fogColor[1] = greenf;    
		// blue
		fogColor[2] = 0f;    
		fogColorsBuffer.put(0, fogColor[0]);
		fogColorsBuffer.put(1, fogColor[1]);
		fogColorsBuffer.put(2, fogColor[2]);
		// gl.GL_Fog_Color, color buffer
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorsBuffer);   
	}
	
}
