/*
 * Renders an animated backdrop of up to three stacked, textured grid planes. Each plane sits at
 * its own depth, tilts back and forth and spins at its own rate, and when music is playing its
 * vertices take colours from audio analysis. initialize builds direct GL buffers from DiffShape
 * and Spiral3dOld geometry, surfaceCreated uploads the textures, and surfaceChanged sets the
 * projection and records orientation. drawVisual then calls drawLT once per frame and sleeps to
 * pad each frame to loopDelay milliseconds. increaseSpeed and decreaseSpeed change the shared
 * frameIncr and loopDelay statics, which set both the animation step and the frame pacing.
 */
package astral.teffexf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLU;
import android.opengl.GLUtils;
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

public class SpiralGalaxyPE extends ThreeDVisual {

	/**
	 * Holds 36 GL texture names filled by glGenTextures; slots are used directly by index, so only
	 * the slots loaded in loadGLTexture hold images.
	 */
	private int[] textures = new int[36];

	FloatBuffer vertexBufferPlane,textureBufferPlane,vertexBufferStars;
	private FloatBuffer colorBuffer;
	ShortBuffer indiceBuffer;
	short[] indices;
	/**
	 * Per-frame angle step; static, so every instance shares it, and initialize resets it to 0.1.
	 */
	static float frameIncr;
	float loopDelayIncr2;
	float loopDelayDec2;

	int verticesStars = 1200;
	int numberOfVertexes = 400;
	float[] positions1, thepositions1,colors1;
	float[] spriteDistAtt;

	float angle;
	int ytimes = 20;
	int xmax = numberOfVertexes/ytimes;

	float cx=0.0f,cy=0.0f;
	/**
	 * Target frame duration in milliseconds used by drawVisual to pad frames; static and reset to
	 * 50 by initialize.
	 */
	static long loopDelay = 30; //higher number = slower!
	static float spriteDistAtt3 = 0.005f;
	static int spriteDistAtt2 = 19;
	boolean down = false;
	int zoomFactor = 1;
	static int colorVariation = 0;
	static int background = 0;
	static Random rand;

	float mangle,mangle2,mangle3, manglebg,manglebg2,manglebg3;

	int size = 1;
	/**
	 * The value 99 makes each plane tilt by the oscillating rangle; any other value is used as a
	 * fixed tilt in degrees.
	 */
	int rotation = 99;
	/**
	 * Selects the layers drawn: anything but 5 draws the far plane, and values above 5 add two
	 * nearer planes; the default 6 draws all three.
	 */
	int bg = 6;
	float rangle, cz;
	int chooser1, chooser2;
	float min = 0.0f;
	float[] c1 = {1f,min,min}, c2 = {min,1f,min};

	/**
	 * Base z offset of the planes; they are drawn at 1.0, 1.2 and 1.4 times this, that is -4050,
	 * -4860 and -5670.
	 */
	float gdistance = -4050f;

	static int shape = 0;
	static boolean first = true;
	Bitmap bitmap2, bitmap3, bitmap7,bitmap8, bitmap12,bitmap13, bitmap15,bitmap16, bitmap24, bitmap26;

	float alphaBPlane, trance, alphaOne;
	private Context context;
	int thewidth,theheight,totalsize;

	boolean landscape_X_Bigger = true;
	private int screenOrientation;

	int upper;
	int lower;
	Spiral3dOld spiral1;
	DiffShape ds1;

	long loopStartTime,loopEndTime;
	int loopTime;

	boolean visualizeMusic = false;

	ColorVisualizerMorphs colorVisualizer;


	public SpiralGalaxyPE(Context context){
		this.context = context;
		// Reassigns the static generator, so the latest instance's time seed applies to all users
		// of rand.
		rand = new Random(System.currentTimeMillis());

		colorVisualizer = new ColorVisualizerMorphs(rand, 170, 7, 93, false);
		colorVisualizer.setStaticColor(0.5f);

		// aspectRatio sets landscape_X_Bigger from the display, and alwaysLandscape then overrides
		// it to true.
		aspectRatio();
		if(alwaysLandscape){
			landscape_X_Bigger = true;
		}

	}

	@Override
	public void initialize(String musicFileName){

		// Holds three attenuation values, here 1, 19 and 0.005.
		spriteDistAtt = new float[3];
		spriteDistAtt[0] = 1f;
		spriteDistAtt[1] = spriteDistAtt2;
		spriteDistAtt[2] = spriteDistAtt3;

		frameIncr = 0.1f;
		loopDelay = 50;
		colorVariation = 0;
		shape = 0;
		cz = 0f;

		loopDelayIncr = 1.15f;
		loopDelayDec = 0.85f;
		loopDelayIncr2 = 1.15f;
		loopDelayDec2 = 0.85f;

		float alladjust = 8.5f;

		//MAIN GRID

		int type = 1;
		int formula = 12;
		// The grid has 400 vertices in 20 rows, so xmax is 400 / 20 = 20 per row.
		ds1 = new DiffShape(numberOfVertexes,ytimes,alladjust,1d,1f,false);
		ds1.create(type,formula,c1,c2,ytimes,xmax);
		positions1 = ds1.getVertices();
		// GL needs direct, native-order buffers; the size is in bytes, 4 per float, and
		// position(0) rewinds each buffer so GL reads it from the start.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(positions1.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBufferPlane = byteBuf.asFloatBuffer();
		vertexBufferPlane.put(positions1);
		vertexBufferPlane.position(0);

		//TEXTURES
		float[] texels = ds1.getTexels();
		ByteBuffer byteBufT = ByteBuffer.allocateDirect(texels.length * 4);
		byteBufT.order(ByteOrder.nativeOrder());
		textureBufferPlane = byteBufT.asFloatBuffer();
		textureBufferPlane.put(texels);
		textureBufferPlane.position(0);

		//INDICES
		indices = TheLibrary.createIndicesTunnel(numberOfVertexes, ytimes);
		// Indices are shorts, so 2 bytes each.
		ByteBuffer byteBuffI = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffI.order(ByteOrder.nativeOrder());
		indiceBuffer = byteBuffI.asShortBuffer();
		indiceBuffer.put(indices);
		indiceBuffer.position(0);

		//Music
		colors1 = new float[numberOfVertexes*4];
		ByteBuffer byteColorMain = ByteBuffer.allocateDirect(colors1.length * 4);
		byteColorMain.order(ByteOrder.nativeOrder());
		colorBuffer = byteColorMain.asFloatBuffer();
		colorBuffer.put(colors1);
		colorBuffer.position(0);

		float sradieAdjust = 1.2f * zoomFactor * 1.25f, sadjuster = 2.1f;
		int rotanglle = 9;
		float innerAdjust = 500f;
		int zadjust = 450;
		spiral1 = new Spiral3dOld(verticesStars, sadjuster, rotanglle ,sradieAdjust,zadjust,innerAdjust);
		thepositions1 = spiral1.getVertices();
		ByteBuffer byteBuffStar = ByteBuffer.allocateDirect(thepositions1.length * 4);
		byteBuffStar.order(ByteOrder.nativeOrder());
		vertexBufferStars = byteBuffStar.asFloatBuffer();
		vertexBufferStars.put(thepositions1);
		vertexBufferStars.position(0);

		// Set only after every buffer exists, so the flag is not raised while geometry is still
		// missing.
		inited = true;


	}

	/**
	 * Returns the short side over the long side, always at most 1; for example 1920x1080 gives
	 * 1.777 > 1, so landscape_X_Bigger is true and 0.5625 is returned, while a square screen gives
	 * false and 1.
	 */
	private float aspectRatio() {

		float aspectRatio,aspectRatioInv;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		aspectRatio = (float) size.x / (float) size.y;
		aspectRatioInv = (float) size.y / (float) size.x;

		if (aspectRatio > 1) {
			landscape_X_Bigger = true;
			aspectRatio = aspectRatioInv;
		} else {
			landscape_X_Bigger = false;
		}

		display.getSize(size);

		return aspectRatio;
	}

	public void drawLT(GL10 gl) {

		int howMuchToDrawToAvoidDefect = 95;
		float scaleLand = 2.9f, scalePortrait = 2.0f;

		// Unpaid builds additionally require MusicHandler.state to equal 2 before music drives the
		// colours.
		if (MainMenuActivity.paid) {
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic
					&& MainMenuActivity.ready4Music;
		}else {
			visualizeMusic = MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic
					&& MainMenuActivity.ready4Music && MusicHandler.state == 2;
		}
		alphaBPlane = 0.09f;
		// trance and alphaOne scale with MainMenuActivity.factor.
		alphaOne = 0.1f*MainMenuActivity.factor;


		if(visualizeMusic){

			FFTData fftData = new FFTData(MusicHandler.mFFTBytes);

			colorVisualizer.renderBaseMidTreble(fftData);
			colorVisualizer.calculateBassMidTrebleColors(0);

			// colors1 is passed in, then copied into colorBuffer and rewound so glColorPointer
			// reads the new values this frame.
			colorVisualizer.mentalColors(colorVisualizer.deepBass,colorVisualizer.lightBass,
					colorVisualizer.mid,colorVisualizer.lightTreble,ytimes,xmax,
					100,0.173f,colors1,300,numberOfVertexes,true);
			colorBuffer.put(colors1);
			colorBuffer.position(0);

			trance = 0.063f * MainMenuActivity.factor;

		}else{
			trance = 0.012f * MainMenuActivity.factor;
		}

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// With SRC_ALPHA, ONE blending, each plane adds its light to what is already drawn, so
		// overlapping layers brighten instead of hiding each other.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);  //nice effects!!!
		gl.glEnable(GL11.GL_POINT_SPRITE_OES);
		gl.glEnableClientState(35743);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, 1.0f);

		// rangle sweeps between about -65 and 65 degrees by frameIncr/2 per frame; on the frame it
		// passes a bound it only flips direction. At frameIncr 0.1 that is 0.05 per frame, about
		// 2600 frames per sweep.
		if (down) {
			if (rangle >= -65) {
				rangle = rangle - frameIncr/2;
			} else {
				down = false;
			}
		} else {
			if (rangle < 65) {
				rangle = rangle + frameIncr/2;
			} else {
				down = true;
			}
		}

		// These angles only ever decrease, so the rotations keep going in one direction; each
		// layer uses its own rate so the layers drift against each other.
		mangle3 = mangle3- frameIncr*6;
		mangle = mangle - frameIncr*5;
		mangle2 = mangle2 - frameIncr*4;

		manglebg = (float) (manglebg - (frameIncr*3.5));
		manglebg2 = (float) (manglebg2 - (frameIncr*4.5));
		manglebg3 = (float) (manglebg3 - (frameIncr*2.5));

		angle = angle + frameIncr*2;

		// The modelview is reset every frame, so the gyroscope rotation and camera placement below
		// do not build up across frames.
		gl.glLoadIdentity();


		/************************************************************************************/

		if (getSensorHandler() != null){
			getSensorHandler().handleGyroscopeRotation(gl,screenOrientation,0,18, null);
		}

		/************************************************************************************/

		//this is how we move around...
		GLU.gluLookAt(gl, cx, cy, cz, cx, cy, cz - 500f, 0f, 1f, 0f); // eye position, center position and up vector

		/*************************************************************************************************/


		//Enable the vertex and texture state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);        //Enable Texture Mapping
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// With music active, per-vertex colours replace the glColor4f tint, which is why the tint
		// calls below are skipped in that case.
		if(visualizeMusic){
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}


		//MAIN GRID

		gl.glFrontFace(GL10.GL_CCW);
		gl.glPopMatrix();
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferPlane );
		gl.glPushMatrix();


		/**********************************************************************************************/

		//ACTUAL DRAWING

		if(bg !=5){


			// Farthest plane at 1.4 * gdistance; the order of translate, tilt, spin and then scale
			// makes the plane spin in its own tilted plane and grow around its own centre.
			gl.glTranslatef(cx, cy, (gdistance*1.4f));
			if (rotation == 99) {
				gl.glRotatef(rangle, 1f, 0f, 0);
			} else {
				gl.glRotatef(rotation, 1f, 0f, 0);
			}


			// Spins the plane around the view axis by its own angle.
			gl.glRotatef(manglebg, 0.0f, 0.0f, 1.0f);

			if (!visualizeMusic) {
				// The far plane is dimmer (0.09) when the nearer layers are also drawn and uses
				// alphaOne otherwise; with GL_MODULATE the alpha scales the texture's brightness.
				if (bg > 5) {
					gl.glColor4f(1f, 1f, 1f, alphaBPlane);
				} else {
					gl.glColor4f(1f, 1f, 1f, alphaOne);
				}
			}


			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[24]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferPlane);

			// Landscape screens get a larger scale (2.9 against 2.0) so the plane still fills the
			// wider view.
			if(landscape_X_Bigger){
				gl.glScalef(scaleLand, scaleLand, 1f);
			}else{
				gl.glScalef(scalePortrait, scalePortrait, 1f);
			}

			// Draws howMuchToDrawToAvoidDefect percent of the indices, by integer arithmetic: for
			// 1200 indices that is 1200*95/100 = 1140.
			gl.glDrawElements(GL10.GL_TRIANGLES, (indices.length*howMuchToDrawToAvoidDefect)/100,
					GL10.GL_UNSIGNED_SHORT, indiceBuffer );
		}

		gl.glPopMatrix();


		// Two nearer layers reuse the same grid and texture coordinates but use their own texture,
		// depth and spin angle.
		if(bg > 5){
			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, (1f*gdistance));
			if (rotation == 99) {
				gl.glRotatef(rangle, 1f, 0f, 0);
			} else {
				gl.glRotatef(rotation, 1f, 0f, 0);
			}


			gl.glRotatef(manglebg2, 0.0f, 0.0f, 1.0f);

			if (!visualizeMusic) {
				gl.glColor4f(1f, 1f, 1f, alphaBPlane);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferPlane);

			if(landscape_X_Bigger){
				gl.glScalef(scaleLand, scaleLand, 1f);
			}else{
				gl.glScalef(scalePortrait, scalePortrait, 1f);
			}

			gl.glDrawElements(GL10.GL_TRIANGLES, (indices.length*howMuchToDrawToAvoidDefect)/100,
					GL10.GL_UNSIGNED_SHORT, indiceBuffer );
			gl.glPopMatrix();


			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, 1.2f*gdistance);
			if (rotation == 99) {
				gl.glRotatef(rangle, 1f, 0f, 0);
			} else {
				gl.glRotatef(rotation, 1f, 0f, 0);
			}
			gl.glRotatef(manglebg3, 0.0f, 0.0f, 1.0f);

			if (!visualizeMusic) {
				gl.glColor4f(1f, 1f, 1f, alphaBPlane);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[24]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBufferPlane);

			if(landscape_X_Bigger){
				gl.glScalef(scaleLand, scaleLand, 1f);
			}else{
				gl.glScalef(scalePortrait, scalePortrait, 1f);
			}

			gl.glDrawElements(GL10.GL_TRIANGLES, (indices.length*howMuchToDrawToAvoidDefect)/100,
					GL10.GL_UNSIGNED_SHORT, indiceBuffer );
			gl.glPopMatrix();

		}


		/*******************************************************************************************************/

		if(visualizeMusic){  gl.glDisableClientState(GL10.GL_COLOR_ARRAY); }


		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);



	}

	/**
	 * Binds textures[tchooser] for the listed values; any other value leaves the current binding
	 * unchanged.
	 */
	private void chooseTexture(GL10 gl,int tchooser){

		switch (tchooser) {
			case 1:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);	 break;
			case 2:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);	 break;
			case 3:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);	 break;
			case 4:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);	 break;
			case 5:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);	 break;
			case 8:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]);	 break;
			case 9:	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[9]);	break;
			case 10: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]); break;
			case 11: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]); break;
			case 12: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]); break;
			case 16: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[16]); break;
			case 17: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[17]); break;
			case 25: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[25]); break;
			case 26: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[26]); break;
			case 27: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[27]); break;
			case 28: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[28]); break;
			case 29: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[29]); break;
			case 30: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[30]); break;
			case 31: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[31]); break;
			case 32: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[32]); break;
			case 33: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[33]); break;
			case 34: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[34]); break;
			case 35: gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[35]); break;

			default: break;
		}

	}

	/**
	 * Needs a current GL context, which is why surfaceCreated calls it. GL_MODULATE multiplies
	 * each texel by the current colour, so glColor4f alpha controls each plane's strength.
	 */
	public void loadGLTexture(GL10 gl, Context context) {

		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		bitmap7 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.starr);
		bitmap8 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.star2c);
		bitmap12 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.whir100);
		bitmap13 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.whiy75);

		bitmap15 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mag50);
		bitmap16 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mag74p);

		bitmap26 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.blue50);
		bitmap24 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.origs2);

		//This generates actual places in memory for our textures....
		gl.glGenTextures(36, textures, 0);


		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap7, 0);
		// Nearest filtering when shrinking and linear when enlarging; these apply to whichever
		// texture is currently bound.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap8, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap12, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap13, 0);


		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[13]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap15, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[26]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap26, 0);


		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[24]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap24, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap16, 0);



		// After texImage2D the image is held by GL, so the references are dropped and a collection
		// is requested.
		bitmap2 = null;
		bitmap3 = null;

		bitmap7 = null;
		bitmap8= null;

		bitmap13= null;
		bitmap12= null;
		bitmap24= null;
		bitmap26= null;
		bitmap15= null;
		bitmap16= null;
		System.gc();

	}

	@Override
	public void surfaceChanged(GL10 gl, int width, int height) {

		// A height of 0 is raised to 1 so the aspect ratio passed to gluPerspective has no
		// division by zero.
		if (height == 0) {
			height = 1;
		}

		aspectRatio();

		if (alwaysLandscape) {
			landscape_X_Bigger = true;
		}

		upper = height / 3;
		lower = height * 2 / 3;
		gl.glViewport(0,0,width,height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// 45 degree field of view; the far plane of 20000 reaches past the deepest layer at -5670.
		GLU.gluPerspective(gl, 45.0f  , ((float) (width)) / ((float) (height)), 5.0f, 20000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		thewidth = width;
		theheight = height;
		totalsize = thewidth+theheight;

		// Screens smaller than 2032 total pixels shrink totalsize further: 480+800 = 1280 gives
		// (1280/2032)^1.75 ≈ 0.4455, so totalsize becomes 570. Larger sums such as 1080+1920 =
		// 3000 are clamped at a factor of 1 and stay 3000.
		double relativeFactor = Math.pow(totalsize / 2032d, 1.75);
		if (relativeFactor > 1.0) {
			relativeFactor = 1.0;
		}
		totalsize = (int) (totalsize * relativeFactor);

		/**************************************************************************************/

		screenOrientation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

	}

	@Override
	public void drawVisual(GL10 gl) {
			// Clears every frame, so the additive blending only sums the layers of the current
			// frame.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			loopStartTime = System.currentTimeMillis();
			drawLT(gl);
			loopEndTime = System.currentTimeMillis();
			loopTime = (int) (loopEndTime - loopStartTime);
			// Pads the frame to loopDelay: with 50 ms and a 12 ms draw it sleeps 38 ms; a draw
			// taking longer than loopDelay is not padded.
			if (loopTime < loopDelay) {
				try {
					Thread.sleep(loopDelay - loopTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Textures are loaded first because they need the new context. Depth testing is off, so the
	 * blended planes are all visible whatever their order.
	 */
	@Override
	public void surfaceCreated(GL10 gl, EGLConfig config) {
		loadGLTexture(gl, context);
		gl.glEnable(GL10.GL_TEXTURE_2D); //Enable Texture Mapping
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f); //Black Background
		gl.glClearDepthf(1.0f); //Depth buffer setup
		gl.glDisable(GL10.GL_DEPTH_TEST); //Disables depth testing
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

	}

	@Override
	public void garbageCollect() {

	}

	@Override
	protected void increaseSpeed() {
		// frameIncr grows by 1.15 per call only while below 0.8, so it can end just above it, for
		// example 0.76 becomes 0.874.
		if(frameIncr <0.8f){
			frameIncr = frameIncr*loopDelayIncr;
		}
		if (loopDelay > 0.01) {
			// The float product is cut to a whole number: 50 becomes 42, then 35. At 1 it becomes
			// 0, and 0 stays 0, which means no padding at all.
			loopDelay = (long) ((long) loopDelay * loopDelayDec2);

		}

	}

	@Override
	protected void decreaseSpeed() {

		// A step of zero could never grow by multiplying, so it restarts at 1.0; otherwise it
		// shrinks by 0.85.
		if(frameIncr==0f){
			frameIncr = 1.0f;
		}else{
			frameIncr = frameIncr*loopDelayDec;
		}
		// A delay of 0 restarts at 5, since multiplying 0 would keep it at 0.
		if (loopDelay == 0) {
			loopDelay = 5;
		}else if (loopDelay < 200) {
			// Growth is at least 1 ms, because small values truncate back to themselves: 5*1.15 =
			// 5.75 gives 5, so max picks 6. For 50 it gives 57. Growth stops once the delay
			// reaches 200.
			loopDelay = Math.max(loopDelay + 1, (long) ((long) loopDelay*loopDelayIncr));
		}

	}


}
