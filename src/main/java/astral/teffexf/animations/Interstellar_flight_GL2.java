/*
 * Renders a flight through a corridor of point-sprite star clusters, textured nebula meshes and
 * one or two textured background spheres, coloured by FFT data from the playing music or from
 * microphone samples. initialize builds the vertex, texel, index and colour buffers and the
 * cluster layout. surfaceCreated compiles the two shader programs, looks up their handles and
 * loads the textures. surfaceChanged sets the viewport, aspect ratio and orientation. Each drawGL
 * call updates the audio analysis, draws nebulas and backgrounds with the texture program, then
 * switches to the point-sprite program, moves the camera and draws the clusters in range.
 * Projection changes and speed changes go through flags and shared SettingsHandlerAFX fields.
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
import astral.teffexf.graphics.ShapeCreaterIf;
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
import java.util.Objects;
import java.util.Random;

/**
 * Fields such as perspective, ratio, the model, view and projection matrices, mTextureDataHandler,
 * blockSize and audioRecord are used here without being declared, so they come from
 * GL2VisualAlien.
 */
public class Interstellar_flight_GL2 extends GL2VisualAlien {
	
	
	/**
	 * Stays null when the constructor gets a null context; drawGL then treats music-player
	 * visualization as off.
	 */
	private AudioManager audiomanager=null;
	
	//Libraries
	private ColorVisualizerCosmos colorVisualizer;
	/**
	 * colorVisualizerM writes the per-vertex colours for nebulas and backgrounds into
	 * morphedColors, while colorVisualizer paints the point colours of the star clusters.
	 */
	private final ColorVisualizerMorphs colorVisualizerM;
	/**
	 * Surface size saved by surfaceChanged; theheight feeds the near-plane height that the
	 * point-sprite shader uses to scale point sizes.
	 */
	private int theheight;
	private int thewidth;
	/**
	 * Camera position: cx and cy wander back and forth each frame, and cz moves from start toward
	 * end and then jumps back to start.
	 */
	private float cx, cy, cz;
	/**
	 * Z bounds of the camera run, set in initialize as -1.5 and -33.5 times clusterDistance, which
	 * is a span of exactly 32 cluster spacings.
	 */
	private float start, end;
	/**
	 * Far plane of the background and cluster projections, and the distance over which cluster
	 * alpha ramps in (setAlphas2); set to 7.27*clusterDistance+600.
	 */
	private float optimZLimit;
	//Animation Parameters
	private static long loopDelay=30;
	/**
	 * Passed to the gyroscope handler for clusters and backgrounds; nebulas pass 2 instead.
	 */
	private final int rotationSpeed=10;
	/**
	 * Colour count handed to the cluster painter; drawGL raises it to 84 or 77 when musiccolorif
	 * is 60 or 71.
	 */
	private int numberOfColors=66;
	/**
	 * Speed multipliers: increaseSpeed multiplies frame increments by 1.2 and loopDelay by 0.83,
	 * and decreaseSpeed does the reverse, e.g. loopDelay 30 becomes (long)24.9 = 24.
	 */
	private final float loopDelayIncr=1.2f;
	private final float loopDelayDec=0.83f;
	/**
	 * Direction flags for the camera wander in x and y; each flips when its axis reaches the
	 * current bound.
	 */
	private boolean dirX=true;
	private boolean dirY=true;
	
	/**
	 * Per-cluster alphas for the core and halo passes, recomputed by setAlphas2 before each
	 * cluster is tested.
	 */
	private float alphaCore=1.0f;
	private float alphaHalo;
	/**
	 * Nebula fade distance, -(end-start)/4, which is 8*clusterDistance; with distance 225 it is
	 * 1800.
	 */
	private float alphaNormalizer;
	/**
	 * Spacing along z between clusters and between nebula placements, 2.25 times the distance
	 * setting.
	 */
	private static float clusterDistance;
	/**
	 * Set to 42 in initShapes; both cluster loops step i from -42*clusterDistance toward 0, while
	 * the per-cluster arrays have 43 slots.
	 */
	private int rowsz;

	
	
	//Sizes
	private float coresize=8f;
	private float halosize=12f;

	
	//Positions
	private float[][] positionsForEachCluster;
	/**
	 * Current half-range of the camera wander in y and x; they start at 10000 and are redrawn at
	 * random each time a direction flips.
	 */
	private int yVar=+10000;
	private int xVar=+10000;
	
	//Shapes, Positions
	private float[] thepositions1;
	private float[] thepositions2;
	private float[] thepositions3;
	private float[] thepositions4;
	private float[] thepositions5;
	private float[] thepositions6;
	private float[] thepositions7;
	private float[] thepositions8;
	private float[] thepositions9;
	private float[] thepositions10;
	private float[] thepositions11;
	private float[] thepositions12;
	private float[] thepositions13;




	/**
	 * One direct xyz float buffer per shape; initialize allocates each with the float count of the
	 * largest shape, so a smaller shape leaves unused tail space.
	 */
	private FloatBuffer vertexBufferLT2;
	private FloatBuffer vertexBufferLT3;
	private FloatBuffer vertexBufferLT4;
	private FloatBuffer vertexBufferLT5;
	private FloatBuffer vertexBufferLT6;
	private FloatBuffer vertexBufferLT7;
	private FloatBuffer vertexBufferLT8;
	private FloatBuffer vertexBufferLT9;
	private FloatBuffer vertexBufferLT12;
	private FloatBuffer vertexBufferLT13;
	private FloatBuffer vertexBufferLT16;
	private FloatBuffer vertexBufferLT18;
	private FloatBuffer vertexBufferLT19;
	
	
	//Shaders for Point etc.
	private int mColorHandler;
	private int mPositionHandlerReal;
	private int mPointSizeHandler;
	private int mMVPMatrixHandle2;
	private int mProgramPointSprites;
	private int mSamplerLoc;
	//shaders for pictures
	private int tPositionHandlerReal;
	private int tTextureCoordinateHandler;
	private int tMVPMatrixHandle;
	private int tAlphaHandler;
	private int tColorHandler;
	private int mProgramTextures;
	/**
	 * RGBA per-vertex colours read through tColorHandler with a 16-byte stride; it is overwritten
	 * before each nebula and background draw.
	 */
	private FloatBuffer colorBuffer;
	/**
	 * 1600 ones, copied into colorBuffer when no music is visualized, so the textures show
	 * unchanged.
	 */
	private float[] colors1;
	private final boolean color4f=false;
	
	/**
	 * Per-cluster indices chosen in initShapes: shape index for chooseBuffer and getShapeLength,
	 * core texture choice, music colour and no-music colour.
	 */
	private int[] randomizedpositions;
	private int[] colorCore;
	private int[] noMusicColor;
	private int[] musicColor;
	
	/**
	 * Seeded from the current time and shared by the visualizers, the shape creator and every
	 * layout and wander choice, so each run differs.
	 */
	private final Random rand;
	
	/**
	 * Display rotation from surfaceChanged, passed to the gyroscope handler.
	 */
	private int screenOrientation;
	
	/**
	 * Constant levels of 1 handed to nebColors in place of sound levels when no music is
	 * visualized.
	 */
	private float[] oneArray; 
	/**
	 * Created with 1600 floats in makeNeb and filled by nebColors before each copy into
	 * colorBuffer, so drawing depends on makeNeb having run.
	 */
	private float[] morphedColors;
	/**
	 * Mesh parameters shared by SphereSmooth, DiffShape and the index builders; the index arrays
	 * are built from the same values, so change them together.
	 */
	private final int kmaxb=20;
	private final int vertices2=400;
	/**
	 * Index and texel buffers of the background sphere; both sphere builds write them, and the
	 * second build leaves its own copies in place.
	 */
	private ShortBuffer indiceBufferB;
    private short[] indicesb;
	private FloatBuffer textureBufferB;
	
	/**
	 * Position buffers of the two background spheres, radius 18600 (BS2) and 18500 (BS).
	 */
	private FloatBuffer vertexBufferBS2;
	private FloatBuffer vertexBufferBS;
	/**
	 * Spin angles in degrees about the sphere's own axis; drawGL adds 0.011 to angle1 and 0.01 to
	 * mangle each frame.
	 */
	private float angle1;
	private float mangle;

	
	/**
	 * Set by changePerspective and surfaceChanged, and cleared by drawGL after it rebuilds the
	 * background and cluster projections.
	 */
	private boolean perspectiveChangeBg;
	
	
	/**
	 * Location of heightOfNearPlane, which drawGL uploads each frame for distance-based point
	 * sizes.
	 */
	private int heightOfNearPlaneHandler;
	private final Context context;
	//for nebulas...using sphere and texture
	private static FloatBuffer textureBufferNeb;
	private FloatBuffer vertexBufferNeb1;
	private static ShortBuffer indiceBufferNeb;
	private short[] indicesNeb;
	/**
	 * Set together with perspectiveChangeBg and cleared once the nebula projection has been set.
	 */
	private boolean perspectiveChangeNebus;
	/**
	 * True when width >= height; it swaps the nebula x and y offsets and turns each cluster 90
	 * degrees about z.
	 */
	private boolean landscape_X_Bigger=true;

	//constructor of the simulation---------------------------------------------------------	
	@SuppressWarnings("unused")
	public Interstellar_flight_GL2(Context context){
		super();

		this.context=context;
		// Field of view in degrees for Matrix.perspectiveM; the three projections in drawGL take
		// fixed multiples of it.
		perspective=45f;
		
		// Bounds for perspective stored in the inherited fields.
		upperPerspectiveLimit=270;
		lowerPerspectiveLimit=0.4f;
		
		// Time-based seed, so cluster layout and colours change between sessions.
		rand=new Random(System.currentTimeMillis());
		colorVisualizer=new ColorVisualizerCosmos(rand,120,10);
		
		
		colorVisualizerM=new ColorVisualizerMorphs(rand,170,65,56,true);
		colorVisualizerM.setColorChangeHowOften(22);
		colorVisualizerM.setStaticColor(0);
		
		
		// Allocates the FFT transformer and the sample and transform arrays of blockSize; the
		// leading true makes this run whatever adMic holds.
		if (true || MainMenuActivity.adMic){
			transformer=new RealDoubleFFT(blockSize); 

			buffer=new short[blockSize];
			toTransform=new double[blockSize];
		}
	
		// Without a context there is no AudioManager, and music-player detection stays off.
		if (context!=null){
			audiomanager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);}
		
		
		
	}//end constructor-----------------------------------------------------------------------------------------
	
	//method to make background sphere
	private FloatBuffer createSphereBackground(float radius,int optimizationFlag){
		// Builds a sphere mesh and returns its position buffer, while storing its texels and
		// indices in textureBufferB, indicesb and indiceBufferB; flag 0 calls create and any other
		// value calls createVeryDetailedTexture.
		SphereSmooth themesh=new SphereSmooth(vertices2,kmaxb,radius,6);
		if (optimizationFlag==0){
			themesh.create();
		}
		else{
			themesh.createVeryDetailedTexture();
		}
		float[] thepositions=themesh.getVertices();
		
		// Four bytes per float in a direct, native-order buffer, which the GL attribute pointer
		// reads.
		ByteBuffer thr=ByteBuffer.allocateDirect(thepositions.length*4);
		thr.order(ByteOrder.nativeOrder());
		//fill the float buffer
		FloatBuffer thepositionsB=thr.asFloatBuffer();
		thepositionsB.put(thepositions);
		// Rewinds so glVertexAttribPointer reads from the first float rather than past the data
		// just written.
		thepositionsB.position(0);
		
		//background texture
		float[] textures=themesh.getTexels();
		ByteBuffer thr3=ByteBuffer.allocateDirect(textures.length*4);
		thr3.order(ByteOrder.nativeOrder());
		textureBufferB=thr3.asFloatBuffer();
		textureBufferB.put(textures);
		textureBufferB.position(0);
		//indices
		indicesb=TheLibrary.createIndices(vertices2,kmaxb);
		ByteBuffer thr2=ByteBuffer.allocateDirect(indicesb.length*2);
		thr2.order(ByteOrder.nativeOrder());
		indiceBufferB=thr2.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);
		return thepositionsB;
	}//end createSphereB-------------------------------------------------------------
	
	//draw the background sphere (1 or 2)
	private void drawBackgrounds(){

		// With music the morph colours follow colorVisualizerM.allSounds with factor 0.8;
		// otherwise they follow the constant ones with factor 0.4.
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
			colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds, 0.8f);
		}else{
			colorVisualizerM.nebColors(morphedColors,oneArray, 0.4f);
		}
		
		// colorBuffer is the array already bound to tColorHandler in drawGL, so refilling it and
		// rewinding changes the colours of the next draw.
		colorBuffer.put(morphedColors);
		colorBuffer.position(0);
		// Both spheres share the one texel buffer, which fits because both are built with the same
		// vertex count and rings.
		GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 4 *2, textureBufferB);
		
		// Background alpha from bgtranceif; for example 10*0.2*0.09091 gives about 0.18.
		GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.bgtranceif*0.2f*0.09091f);
		// Background mode picks the spheres: 3, or 99 with no music, draws both spheres with
		// texture 14; 1 draws texture 14 outside and 60 inside; 2 and 5 draw one unspun sphere; 6
		// draws one spinning sphere; any other value draws nothing.
		if ((SettingsHandlerAFX.backgroundif==3) || (SettingsHandlerAFX.backgroundif==99 && !visualizeMusicPlayersOrRadio && !visualizeMusicMic)){
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
					GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS2);
					// The matrix is rebuilt from identity for every sphere. Because Matrix calls
					// post-multiply, vertices are spun about the mesh axis first, then tilted 90
					// degrees about x, then moved to the camera position so the sphere stays
					// centred on the viewer.
					Matrix.setIdentityM(mModelMatrix, 0);
					if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
			    	Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
					Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
					Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
					fixMatricesReal();
					// Uses the texture program's MVP just set by fixMatricesReal, and draws all
					// triangles of the shared index buffer.
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
					
					// Second pass uses the smaller sphere at radius 18500, spun by angle1 instead
					// of mangle, so the two layers drift at different rates.
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
					GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS);
					Matrix.setIdentityM(mModelMatrix, 0);
					if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
					Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
					Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
					Matrix.rotateM(mModelMatrix, 0, angle1, 0, 1, 0);
					fixMatricesReal();
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}else if (SettingsHandlerAFX.backgroundif==1){
					// Outer sphere spun by mangle; the inner sphere below binds texture slot 60
					// instead of 14.
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
					GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS2);
					Matrix.setIdentityM(mModelMatrix, 0);
					if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
					Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
					Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
					Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
					fixMatricesReal();
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
				
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[60]);
					GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS);
					Matrix.setIdentityM(mModelMatrix, 0);
					if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
					Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
					Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
					Matrix.rotateM(mModelMatrix, 0, angle1, 0, 1, 0);
					fixMatricesReal();
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
				}
				
		else if (SettingsHandlerAFX.backgroundif==2){
			// Single sphere with texture slot 63 and no spin; the background projection for this
			// mode uses the wider 1.571x field of view.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[63]);
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		
		else if (SettingsHandlerAFX.backgroundif==5){
			// Single inner sphere with texture slot 59 and no spin; like mode 2, this mode gets
			// the wider background projection.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[59]);
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
		else if (SettingsHandlerAFX.backgroundif==6){
			// Single inner sphere with texture slot 14, spun by mangle.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
			GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
		}
	}//end method backgrounds-----------------------------------------
	
	
	//drawNebulas: yvalue shifts along z, xvalue scales the x/y offsets-------------------------------------
	private void drawNebulas(float yvalue, float xvalue){
		
		// Places 18 nebula copies of one mesh, each at z = -k*clusterDistance + yvalue with k from
		// 31 down to 5, and x/y offsets scaled by xvalue. Portrait mode swaps or negates the
		// offsets. Position and texel pointers are set once here, and drawNeb only binds a texture
		// and draws.
		GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 4 * 2, textureBufferNeb);
		GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferNeb1);
		// With xvalue 1620000, this first landscape placement sits at x = 275400 and y = -615600;
		// zlength also sets the fade in drawNeb.
		float zlength=(-31*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		// The model matrix is reset for each placement, so offsets do not accumulate; the
		// gyroscope rotation uses rate 2 here.
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.17f*xvalue, -0.38f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, -0.38f*xvalue, -0.17f*xvalue, zlength);
		}
		drawNeb(zlength,47);
		
		// Each block repeats the same pattern with a different depth multiple, offset and texture
		// slot; the slot passed to drawNeb must be one that loadGLTexture filled.
		zlength=(-30*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.5f*xvalue*(-1.5f), 0.5f*xvalue*1.5f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.5f*xvalue*(1.5f), 0.5f*xvalue*(-1.5f), zlength);
		}
		drawNeb(zlength,28);
		
		zlength=(-28*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.6f*xvalue, 0f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.0f, -0.6f*xvalue, zlength);
		}
		drawNeb(zlength,48);
				
		zlength=(-27*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 1.5f*xvalue, 1.5f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 1.5f*xvalue, 1.5f*xvalue, zlength);
		}
		drawNeb(zlength,44);
		
		zlength=(-23*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0f, -0.4f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, -0.4f*xvalue, 0f, zlength);
		}
		drawNeb(zlength,49);
		
		zlength=(-22*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.5f*xvalue*(-1f), 0.5f*xvalue*(-1f), zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.5f*xvalue*(-1f), 0.5f*xvalue*(-1f), zlength);
		}
		drawNeb(zlength,45);
		
		zlength=(-20*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.18f*xvalue, 0.28f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.28f*xvalue, -0.18f*xvalue, zlength);
		}
		drawNeb(zlength,51);
		
		zlength=(-18.5f*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.55f*xvalue*1.5f, 0.55f*xvalue*1.5f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.55f*xvalue*1.5f, 0.55f*xvalue*1.5f, zlength);
		}
		drawNeb(zlength,28);
		
		zlength=(-17*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.75f*xvalue, -0.25f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, -0.75f*xvalue, 0.25f*xvalue, zlength);
		}
		drawNeb(zlength,52);
		
		zlength=(-16*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	// Here and at the -10 placement one offset is a plain constant, not scaled by xvalue,
	    	// so it barely moves the nebula at this scale.
	    	Matrix.translateM(mModelMatrix, 0, 0.59f*xvalue, 0.78f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.78f, 0.59f*xvalue, zlength);
		}
		drawNeb(zlength,44);
		
		zlength=(-15*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.42f*xvalue, -0.2f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, -0.4f*xvalue, -0.22f*xvalue, zlength);
		}
		drawNeb(zlength,53);
		
		zlength=(-13*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.75f*1.5f*xvalue, -0.45f*xvalue*1.5f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, -0.45f*1.5f*xvalue, -0.75f*1.5f*xvalue, zlength);
		}
		drawNeb(zlength,54);
		
		zlength=(-12*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 1.3f*xvalue, 0.6f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.6f*xvalue, 1.3f*xvalue, zlength);
		}
		
		drawNeb(zlength,56);
	
		zlength=(-10*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.35f*xvalue, 0.15f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.15f, 0.35f*xvalue, zlength);
		}
		
		drawNeb(zlength,57);
		
		zlength=(-9*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.75f*xvalue, 0f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.0f, -0.75f*xvalue, zlength);
		}
		
		drawNeb(zlength,58);
		
		zlength=(-8*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, -0.36f*xvalue, 0.5f*xvalue, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.5f*xvalue, -0.36f*xvalue, zlength);
		}
		drawNeb(zlength,28);
		
		zlength=(-7*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.55f*xvalue*1.5f, 0.65f*xvalue*1.5f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0.65f*xvalue*1.5f, 0.55f*xvalue*1.5f, zlength);
		}
		drawNeb(zlength,28);
		
		zlength=(-5*clusterDistance)+yvalue;
		Matrix.setIdentityM(mModelMatrix, 0);
		if (GLActivity.enableGyroscope==true) handleGyroscopeRotation(2,screenOrientation);
		if (landscape_X_Bigger){
	    	Matrix.translateM(mModelMatrix, 0, 0.73f*xvalue, 0f, zlength);
		}else{
			Matrix.translateM(mModelMatrix, 0, 0f, 0.73f*xvalue, zlength);
		}
		// Last placement at k = 5; with yvalue -32*clusterDistance the second layer runs from -63
		// to -37 spacings, beyond the first layer.
		drawNeb(zlength,27);
	}
	
	
	//method chooses the vertex buffer of the corresponding shape-----------------------------
	private FloatBuffer chooseBuffer(int range){
		// When shapeif is 0 the per-cluster random index picks the buffer; any other shapeif
		// forces one buffer for all clusters. Every mapping must agree with getShapeLength: for
		// example index 10 and 12 both give LT18, which holds thepositions12, the array
		// getShapeLength measures for them.
		FloatBuffer tempBuffer=null;
		if (SettingsHandlerAFX.shapeif==0){
			switch(range){
			   case 0:
				   tempBuffer=vertexBufferLT2;
				   break;
			   case 1:
				   tempBuffer=vertexBufferLT2;
				   break;
			   case 2:
				   tempBuffer=vertexBufferLT3;
				   break;
			   case 3:
				   tempBuffer=vertexBufferLT4;
				   break;
			   case 4:
				   tempBuffer=vertexBufferLT5;
				   break;
			   case 5:
				   tempBuffer=vertexBufferLT6;
				   break;
			   case 6:
				   tempBuffer=vertexBufferLT7;
				   break;
			   case 7:
				   tempBuffer=vertexBufferLT8;
				   break;
			   case 8:
				   tempBuffer=vertexBufferLT9;
				   break;
			   case 9:
				   tempBuffer=vertexBufferLT12;
				   break;
			   case 10:
				   tempBuffer=vertexBufferLT18;
				   break;	
			   case 11:
				   tempBuffer=vertexBufferLT16;
				   break;
			   case 12:
				   tempBuffer=vertexBufferLT18;
				   break;	
			   case 13:
				   tempBuffer=vertexBufferLT19;
				   break;
			   case 14:
				   tempBuffer=vertexBufferLT19;
				   break;
			}//end switch for range
		}//end if
		else if (SettingsHandlerAFX.shapeif==1){
			tempBuffer=vertexBufferLT2;
		}else if (SettingsHandlerAFX.shapeif==2){
			tempBuffer=vertexBufferLT3;
		
		}else if (SettingsHandlerAFX.shapeif==3){
			tempBuffer=vertexBufferLT4;
		}
		else if (SettingsHandlerAFX.shapeif==4){
			tempBuffer=vertexBufferLT5;
		}
		else if (SettingsHandlerAFX.shapeif==5){
			tempBuffer=vertexBufferLT6;
		}
		else if (SettingsHandlerAFX.shapeif==6){
			tempBuffer=vertexBufferLT7;
		}
		else if (SettingsHandlerAFX.shapeif==7){
			tempBuffer=vertexBufferLT8;
		}
		else if (SettingsHandlerAFX.shapeif==8){
			tempBuffer=vertexBufferLT9;
		}
		else if (SettingsHandlerAFX.shapeif==9){
			tempBuffer=vertexBufferLT12;
		}
		else if (SettingsHandlerAFX.shapeif==11){
			tempBuffer=vertexBufferLT13;
		}
		else if (SettingsHandlerAFX.shapeif==12){
			tempBuffer=vertexBufferLT16;
		}
		else if (SettingsHandlerAFX.shapeif==13){
			tempBuffer=vertexBufferLT18;
		}
		else if (SettingsHandlerAFX.shapeif==14){
			tempBuffer=vertexBufferLT19;
		}
		return tempBuffer;
	}//end chooseBuffer
	
	//load the textures
	private int[] loadGLTexture(){
		
		//Load Textures
		textureHandler=new int[64];
		// Reserves 64 texture names. The slot numbers used below must match the indexes the draw
		// methods bind, such as 11 for the halo pass and 14, 59, 60 and 63 for backgrounds.
		GLES20.glGenTextures(64,textureHandler,0);
	    // Textures are only created when the first generated name is non-zero; the array is
	    // returned either way and becomes mTextureDataHandler.
	    if(textureHandler[0] != 0)
	    {
	               final BitmapFactory.Options opt = new BitmapFactory.Options();
	               opt.inScaled = false;





	                     makeTexture(7,R.drawable.cc2, null, context);
							makeTexture(0,R.drawable.cc6, null, context);
							makeTexture(11,R.drawable.indexs, null, context);
							makeTexture(12,R.drawable.cc8, null, context);
							makeTexture(16,R.drawable.cc4, null, context);
                            makeTexture(14,R.drawable.space2, null, context);
							makeTexture(37,R.drawable.cc10, null, context);
							makeTexture(20,R.drawable.s17, null, context);
							makeTexture(22,R.drawable.cc9, null, context);
							makeTexture(23,R.drawable.cc1, null, context);
							makeTexture(24,R.drawable.star2c, null, context);
							makeTexture(27,R.drawable.dreamstime_35059734, null, context);
							makeTexture(28,R.drawable.dreamstime_14055819, null, context);
							makeTexture(44, R.drawable.gangsta, null,context);
							makeTexture(45, R.drawable.n18, null,context);
							makeTexture(47, R.drawable.n2, null,context);
							makeTexture(48, R.drawable.n19, null,context);
							makeTexture(49, R.drawable.n7, null,context);
							makeTexture(53, R.drawable.plei2, null,context);
							makeTexture(52, R.drawable.n20, null,context);
							makeTexture(51, R.drawable.n6s, null,context);
							makeTexture(54, R.drawable.n19, null,context);
							makeTexture(56, R.drawable.n11, null,context);
							makeTexture(57, R.drawable.n24, null,context);
							makeTexture(58, R.drawable.n14, null,context);
							makeTexture(59, R.drawable.dreamstime_149189939, null,context);
							makeTexture(60, R.drawable.space2red, null,context);
							makeTexture(63, R.drawable.dreamstime_xxl_40574250, null,context);
	                    
	                    // Requests a collection after decoding many bitmaps.
	                    System.gc();

	    	
	    }//end if
	    return textureHandler;
	}//-------------------------- end load textures
	
	
	
	
	//make the nebula mesh
	private FloatBuffer makeNeb(){
		// Same buffer pattern as createSphereBackground, but for a DiffShape mesh; its texels and
		// tunnel-style indices go into the static nebula buffers.
		DiffShape themesh=new DiffShape(vertices2, 20, 95f,1f,1f,false);
		themesh.create(12,20f,20f);//does create the vertices
		float[] thepositions=themesh.getVertices();
		ByteBuffer thr=ByteBuffer.allocateDirect(thepositions.length*4);
		thr.order(ByteOrder.nativeOrder());
		FloatBuffer thepositionsB=thr.asFloatBuffer();
		thepositionsB.put(thepositions);
		thepositionsB.position(0);
		//texture buffer
		float[] textures=themesh.getTexels();
		ByteBuffer thr3=ByteBuffer.allocateDirect(textures.length*4);
		thr3.order(ByteOrder.nativeOrder());
		textureBufferNeb=thr3.asFloatBuffer();
		textureBufferNeb.put(textures);
		textureBufferNeb.position(0);
				
		 //index buffer
		indicesNeb=TheLibrary.createIndicesTunnel(vertices2,20);
		ByteBuffer thr2=ByteBuffer.allocateDirect(indicesNeb.length*2);
		thr2.order(ByteOrder.nativeOrder());
		indiceBufferNeb=thr2.asShortBuffer();
		indiceBufferNeb.put(indicesNeb);
		indiceBufferNeb.position(0);
		// Morph colour array sized like colors1; colorBuffer holds 12800 floats, so either array
		// fits.
		morphedColors=new float[1600];
		return thepositionsB;
	}//end makeNeb
	
	

	
	
	
	//drawNeb----------------------------------------------------------------------------------------------
		private void drawNeb(float zLoc,int textureIndex){
			//alphasneb
			float tAlphasNeb=getAlphasNeb(zLoc);
			// The nebula's distance fade multiplies the colour factor, so a far nebula gets factor
			// 0 and is drawn fully dark under the additive blend.
			if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
				colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds, 0.8f * tAlphasNeb);
			}else{
				colorVisualizerM.nebColors(morphedColors,oneArray, 0.4f*tAlphasNeb);
			}
			
			// Colours are refilled for every nebula because each has its own fade.
			colorBuffer.put(morphedColors);
			colorBuffer.position(0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[textureIndex]);
			fixMatricesReal();
			// Draws 95 percent of the indices using integer arithmetic, e.g. 1000 indices gives
			// 950; the rest of the mesh is not rendered.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesNeb.length*95/100, GLES20.GL_UNSIGNED_SHORT, indiceBufferNeb);
			}
	
	
	//-----------------------------------------STAR CLUSTER-----------------------------------------------
	
	//draw a star cluster
	private void drawStarCluster(int thei){
		// Two passes share the cluster's vertex buffer and MVP set by drawGL. The core pass uses
		// the chosen core texture, coresize and alphaCore; the halo pass uses texture slot 11,
		// halosize and alphaHalo. Each pass hands the point count and colour uniform handle to
		// colorVisualizer.
		chooseCoreTexture(thei);	
		GLES20.glUniform1f(mPointSizeHandler, coresize);
		// Point count from getShapeLength, which must describe the same shape chooseBuffer bound
		// for this cluster.
		int length = getShapeLength(randomizedpositions[thei]);
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic){
			// Modes 60 and 71 use each cluster's own random musicColor, while other modes pass the
			// setting value itself as the colour choice.
			if (SettingsHandlerAFX.musiccolorif==60|| SettingsHandlerAFX.musiccolorif==71){
				// When screenshot is set, the _if painter is used and also receives this renderer.
				if (MainMenuActivity.screenshot == true) {
					colorVisualizer.paintStarCluster_if(alphaCore, length, musicColor[thei], numberOfColors, true, mColorHandler, this);
				}else{
					colorVisualizer.paintStarCluster_GL2(alphaCore, getShapeLength(randomizedpositions[thei]),musicColor[thei],numberOfColors,true,mColorHandler);
				}
			}else{
				if (MainMenuActivity.screenshot == true) {
					colorVisualizer.paintStarCluster_if(alphaCore,length, SettingsHandlerAFX.musiccolorif, numberOfColors, false, mColorHandler, this);
				}else{
					colorVisualizer.paintStarCluster_GL2(alphaCore, getShapeLength(randomizedpositions[thei]),SettingsHandlerAFX.musiccolorif,numberOfColors,true,mColorHandler);
				}
			}
		}//if visualize
		else{
			// Without music, colours come from the cluster's no-music index with step 0.015.
			colorVisualizer.paintNoMusic_GL2(alphaCore,length,noMusicColor[thei],mColorHandler,0.015f);
			
		}
		////-------------------halo ---------------
		GLES20.glUniform1f(mPointSizeHandler, halosize);
		// Halo texture is fixed, whatever the core texture was.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[11]);
	
		if (visualizeMusicPlayersOrRadio || visualizeMusicMic){
			if (SettingsHandlerAFX.musiccolorif==60|| SettingsHandlerAFX.musiccolorif==71){
				colorVisualizer.paintStarCluster_GL2(alphaHalo, getShapeLength(randomizedpositions[thei]),musicColor[thei],numberOfColors,true,mColorHandler);
			}else{
				colorVisualizer.paintStarCluster_GL2(alphaHalo, getShapeLength(randomizedpositions[thei]),SettingsHandlerAFX.musiccolorif,numberOfColors,false,mColorHandler);
			}
		}else{
			colorVisualizer.paintNoMusic_GL2(alphaHalo,length,noMusicColor[thei],mColorHandler,0.015f);
		}	
	}//end drawStar cluster------------------------------------------------------------------------------
	
	
	
	//---------------------------------------help functions-----------------------------------------------------------
	
	//define alphas for star clusters
	private void setAlphas2(float zDist){
			// Ramp is (limit - (cz - z)) / limit, clamped to 0..1. Example: clusterDistance 225
			// gives a limit of 2235.75; a cluster 1000 ahead gets about 0.553, so with tranceif 10
			// the halo gets about 0.155 and the core about 0.497. Clusters behind the camera have
			// a negative distance and clamp to 1.
			float optimLimit=optimZLimit;
			float changeTranceLimit=optimLimit-(cz-zDist);
			float relevantAlpha=(float) ((double) changeTranceLimit/optimLimit);
			if (relevantAlpha>1) relevantAlpha=1;
			if (relevantAlpha<0) relevantAlpha=0;
			alphaHalo=SettingsHandlerAFX.tranceif*0.028f*relevantAlpha;
			alphaCore=SettingsHandlerAFX.tranceif*0.09f*relevantAlpha;
			if (alphaCore>1) alphaCore=1;

	}//end alphas--------------------------------------------------------------------
	
	/**
	 * Fade is 2*(N - distance)/N with N = 8*clusterDistance, clamped to 0..1, so it is 0 beyond 8
	 * spacings and full within 4. With N 1800, a nebula 1350 ahead gets 0.5 and one 2700 ahead
	 * gets 0.
	 */
	private float getAlphasNeb(float zdist){
		float alphasNeb;
		float lengthToGoZ=this.alphaNormalizer-(cz-zdist);
		alphasNeb=lengthToGoZ/this.alphaNormalizer*2f;
		if (alphasNeb>1f) alphasNeb=1f;
		if (alphasNeb<0) alphasNeb=0f;
		return alphasNeb;
	}
	
	
	//fix matrices for nebulas etc. (sphere and curved texture)
	private void fixMatricesReal(){
		// Builds projection*view*model into mMVPMatrix and uploads it to the texture program's
		// uniform, so it only serves draws made while mProgramTextures is active.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
    	Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);
	}
	
	//setup shaders for point sprites etc.
	private void setUpShaders(){
		// READ POINT SPRITE SHADERS
	      final String strVertexShader2 =
	    		  "attribute float pointSize;                          \n"+
	    		  "uniform float heightOfNearPlane;"+
	              "uniform mat4 u_MVPMatrix;"+
	               "attribute vec4 a_Position;"+     
	             
	               "uniform float psize_value;" +   
	               
	               "attribute vec2 a_TexCoordinate;"+
	               "varying vec2 v_TexCoordinate;"+
	               
	              
	               "void main()                                          \n" +
	               "{                                                    \n" +
	            
	               "gl_Position= u_MVPMatrix* a_Position; "+
	               " gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; "+
	               "gl_Position = u_MVPMatrix * a_Position;"+
	               "}";  

	      // In the point-sprite pair, the vertex shader sets gl_PointSize to
	      // psize_value*heightOfNearPlane/w, so sprites shrink with depth (3*1086.4/1000 is about
	      // 3.26 px). The fragment shader multiplies u_color by the sprite texture sampled at
	      // gl_PointCoord.
	      final String strFragmentShader2 = 
	            
	    		  "precision mediump float;                             \n" +
	               "uniform vec4 u_color;                                \n" +
	               "uniform sampler2D s_texture;                         \n" +
	               "varying vec2 v_TexCoordinate;"+    
	               "void main()                                          \n" +
	               "{                                                    \n" +
	               "  vec4 texColor;                                     \n" +
	              "  texColor = texture2D( s_texture, gl_PointCoord );  \n" + 
	               "  gl_FragColor = vec4( u_color ) * texColor;         \n" +       
	               "}       \n";  

	      
	      
	      // END POINT SPRITE SHADERS
	      
	      
	      final String strVertexShader="uniform mat4 u_MVPMatrix; \n"+ 
	    		  "                      \n"+
	    			"attribute vec4 a_Position; \n"+
	    			"attribute vec4 a_Color_Buffer;"+
	    			"attribute vec2 a_TexCoordinate;\n"+
	    			"varying vec4 v_Color_Buffer;                                        \n"+
	    			"varying vec2 v_TexCoordinate; \n"+
	    			"\n"+
	    			"void main()\n"+
	    			"{                                                         \n"+
	    			"     v_Color_Buffer = a_Color_Buffer;"+
	    			"    v_TexCoordinate = a_TexCoordinate;\n"+
	    			"          \n"+
	    			"    // multiply the vertex by the matrix to get the normalized screen coordinates.\n"+
	    			"    gl_Position = u_MVPMatrix * a_Position;\n"+
	    			"} ";

	      
	      // Texture program fragment: the per-vertex colour times the texel, with alpha scaled by
	      // u_Alpha so backgrounds can be dimmed.
	      final String strFragmentShader="precision mediump float;\n"+
	    		  "uniform sampler2D u_Texture;\n"+
	    		  "uniform float u_Alpha;"+
	    		  "varying vec2 v_TexCoordinate;\n"+
	    		  "varying vec4 v_Color_Buffer;\n"+ 
	    		  "void main()\n"+
	    		  "{\n"+
	    		  "     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n"+
	    			  "gl_FragColor.a *= u_Alpha;}";
	   
	    // compile the vertex shader
	    final int vertexShaderHandle2 = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, strVertexShader2);
	     
	    // compile the fragment shader
	    final int fragmentShaderHandle2 = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, strFragmentShader2);
	     
	    // Second shader pair for the texture program.
	    int vertexShaderHandle=ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, strVertexShader);
	    // compile the fragment shader
	    int fragmentShaderHandle=ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, strFragmentShader);
	    
	    // create a program object and store the handle to it
	    mProgramPointSprites = GLES20.glCreateProgram();
	 
	    // bind the vertex shader to the program object
	            GLES20.glAttachShader(mProgramPointSprites, vertexShaderHandle2);
	     
	            // bind the fragment shader to the program object
	            GLES20.glAttachShader(mProgramPointSprites, fragmentShaderHandle2);
	     
	     
	            // bind attributes
	            GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
	             
	      
	    // a_Position is bound to location 0 before linking, since bindings only take effect at
	    // link time.
	    GLES20.glLinkProgram(mProgramPointSprites);  
	    
	    
	    //mProgramTextures
	    // create a program object and store the handle to it
	    mProgramTextures = GLES20.glCreateProgram();
	 
	    // bind the vertex shader to the program object
	            GLES20.glAttachShader(mProgramTextures, vertexShaderHandle);
	     
	            // bind the fragment shader to the program object
	            GLES20.glAttachShader(mProgramTextures, fragmentShaderHandle);
	     
	     
	            // bind attributes
	            GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
	             
	      
	    GLES20.glLinkProgram(mProgramTextures);  
	    
	    
	    // One status slot per program; a program that fails to link is deleted and its handle set
	    // to 0.
	    final int[] linkStatus = new int[2];
	    // get the link status for both programs
	    GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, linkStatus, 0);
	     
	    GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, linkStatus, 1);
	    // if the link failed, delete the programs
	     
	    if (linkStatus[0] == 0)
	    {                
	            GLES20.glDeleteProgram(mProgramPointSprites);
	            mProgramPointSprites = 0;
	    }
	     
	    if (linkStatus[1] == 0)
	    {               
	            GLES20.glDeleteProgram(mProgramTextures);
	            mProgramTextures = 0;
	    }
	    
	}//end shaders---------------------------------------------
	
	//different textures for diffshape-----------------------------------------
	public void chooseDiffCoreTexture(int textPosition){
		//23-azurblue r
		//24-white center
		//11-halo
		//12-blue
		//7-reddish 
		//20-white bigger
		//37-orange
		if (SettingsHandlerAFX.coreif==0){
			// Per-cluster choice when coreif is 0: values 0 to 4 pick one of five textures, and
			// any other value matches no case, so the texture bound earlier stays.
			switch(colorCore[textPosition]){
				   case 0: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);//whitish with glow
				   	       break;
				   case 1: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);//azure blue
				   		   break;
				   case 2: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);//reddish
					   	   break;
				   case 3: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[37]);//full orange with blue center
			   	           break;
				   case 4: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[12]);//blue
			   		       break;

				}
		}
		else if (SettingsHandlerAFX.coreif==1){//whitish
			 // Any coreif other than 0 gives every cluster the same core texture; values outside 0
			 // to 6 bind nothing.
			 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
		}else if (SettingsHandlerAFX.coreif==2){//azurblue
			 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
		}else if (SettingsHandlerAFX.coreif==3){//reddish
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
		}else if (SettingsHandlerAFX.coreif==4){//orange with blue center
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[37]);
		}else if (SettingsHandlerAFX.coreif==5){//blue
			 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[12]);
		}else if (SettingsHandlerAFX.coreif==6){//slightly pinkish white
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
		}
	}//end chooseDiffCoreTexture--------------------------------------------
	
	
	
	//choose the core texture of a star cluster-------------------------------------
	public void chooseCoreTexture(int textPosition){
		//23-azurblue
		//24-white center
		//11-halo
		//12-blue
		//7-reddish ico
		//20-white ico
		//37-orange
		if (SettingsHandlerAFX.coreif==0){
			// Eight cases where the even values 0, 2, 4 and 6 all bind slot 24, so that texture
			// appears about half the time; other values leave the previous binding.
			switch(colorCore[textPosition]){
				   case 0: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);//whitish center
				   break;
				   case 1: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);//azure blue
				   break;
				   case 2: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
				      break;
				   case 3: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
				      break;
				   case 4:  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
			          break;
				   case 5:  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[37]);
					  break;
				   case 6: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
						  break;
				   case 7: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[12]);
						  break;	   
				}
		}
		else if (SettingsHandlerAFX.coreif==1){//whitish
			  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
		}else if (SettingsHandlerAFX.coreif==2){//azurblue
			  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
		}else if (SettingsHandlerAFX.coreif==3){//reddish
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
		}else if (SettingsHandlerAFX.coreif==4){//orange with blue center
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[37]);
		}else if (SettingsHandlerAFX.coreif==5){//blue
			  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[12]);
		}else if (SettingsHandlerAFX.coreif==6){//slightly pinkish white
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
		}
	}//end chooseCoreTexture-----------------------------------
	
	
	//initialize shapeLength----------------------------------------------
		private int getShapeLength(int thex){
			// Returns the point count (floats / 3) of the shape chooseBuffer binds for the same
			// index; a shape of 3000 floats gives 1000 points. No matching branch gives 0.
			int length=0;
			if (SettingsHandlerAFX.shapeif==0){
				switch(thex){
				   case 0:
					   length = thepositions1.length/3;
					   break;
				   case 1:
					   length = thepositions1.length/3;
					   break;
				   case 2:
					   length = thepositions2.length/3;
					   break;
				   case 3:
					   length = thepositions3.length/3;
					   break;
				   case 4:
					   length = thepositions4.length/3;
					   break;
				   case 5:
					   length = thepositions5.length/3;
					   break;
				   case 6:
					   length = thepositions6.length/3;
					   break;
				   case 7:
					   length = thepositions7.length/3;
					   break;
				   case 8:
					   length = thepositions8.length/3;
					   break;
				   case 9:
					   length = thepositions9.length/3;
					   break;
				   case 10:
					   length = thepositions12.length/3;
					   break;		   
				   case 11:
					   length = thepositions11.length/3;
					   break;
				   case 12:
					   length = thepositions12.length/3;
					   break;		   
				   case 13:
					   length = thepositions13.length/3;
					   break;
				   case 14:
					   length = thepositions13.length/3;
					   break;   
				}
			}else if (SettingsHandlerAFX.shapeif==1){
				length = thepositions1.length/3;
			}else if (SettingsHandlerAFX.shapeif==2){
				length = thepositions2.length/3;
			}else if (SettingsHandlerAFX.shapeif==3){
				length = thepositions3.length/3;
			}else if (SettingsHandlerAFX.shapeif==4){
				length = thepositions4.length/3;
			}else if (SettingsHandlerAFX.shapeif==5){
				length = thepositions5.length/3;
			}else if (SettingsHandlerAFX.shapeif==6){
				length = thepositions6.length/3;
			}else if (SettingsHandlerAFX.shapeif==7){
				length = thepositions7.length/3;
			}else if (SettingsHandlerAFX.shapeif==8){
				length = thepositions8.length/3;
			}else if (SettingsHandlerAFX.shapeif==9){
				length = thepositions9.length/3;
			}
			else if (SettingsHandlerAFX.shapeif==11){
				length = thepositions10.length/3;
			}
			else if (SettingsHandlerAFX.shapeif==12){
				length = thepositions11.length/3;
			}
			else if (SettingsHandlerAFX.shapeif==13){
				length = thepositions12.length/3;
			}
			else if (SettingsHandlerAFX.shapeif==14){
				length = thepositions13.length/3;
			}
			return length;
		}//end getShapeLength-----------------------------------------------------------------
		

	


	/**
	 * Lays out the clusters along z and draws random shape and colour indices. Clusters 5 to 10
	 * share their values with clusters 37 to 42, exactly 32 spacings further on, matching the
	 * 32-spacing camera wrap and the 32-spacing nebula layers, so the scene at the jump point
	 * repeats.
	 */
	private void initShapes(){
		rowsz=42;
		// Puts the camera back at the start of its run.
		cz=start;
		// Clusters sit half a spacing past each multiple: the first at -42.5 and the last at -1.5
		// spacings, which is the camera's start depth.
		float zDistance=-clusterDistance/2f;//initial distance to neb
		randomizedpositions=new int[43];
		colorCore=new int[43];
		noMusicColor=new int[43];
		musicColor=new int[43];
		positionsForEachCluster=new float[43][3];
		//shared shape and colors for each pair of clusters listed below
		int hole1=RandomLibrary.Intervall(rand, 0, 140)/10;
		int hole2=RandomLibrary.Intervall(rand, 0, 140)/10;
		int hole3=RandomLibrary.Intervall(rand, 0, 140)/10;
		int hole4=RandomLibrary.Intervall(rand, 0, 140)/10;
		int hole5=RandomLibrary.Intervall(rand, 0, 140)/10;
		int hole6=RandomLibrary.Intervall(rand, 0, 140)/10;
		
		int hole1a=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole2a=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole3a=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole4a=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole5a=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole6a=RandomLibrary.Intervall(rand, 0, 80)/10;
		
		int hole1b=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole2b=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole3b=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole4b=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole5b=RandomLibrary.Intervall(rand, 0, 80)/10;
		int hole6b=RandomLibrary.Intervall(rand, 0, 80)/10;
		
		int hole1c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int hole2c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int hole3c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int hole4c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int hole5c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int hole6c=RandomLibrary.Intervall(rand, 0, 50)/10;
		int countch=0;
		for (float i=-rowsz*clusterDistance;i<0;i+=clusterDistance){
			// Every cluster gets x -2750 and y -4125; only z differs, so the wandering camera
			// gives the sideways variety.
			positionsForEachCluster[countch][0]=-5500+2750f;
			positionsForEachCluster[countch][1]=-5500+1375f;
			positionsForEachCluster[countch][2]=zDistance+i-(clusterDistance*0);
			// Nested tests route the pairs (10,42), (9,41), (8,40), (7,39), (6,38) and (5,37) to
			// their shared values; every other index gets fresh random values.
			if (countch!=42 && countch!=10){
			   if (countch!=41 && countch!=9){
				   if (countch!=40&& countch!=8){
					   if (countch!=39 && countch!=7){
						   if(countch!=38 && countch!=6){
							   if(countch!=37 && countch!=5){
								   randomizedpositions[countch]=RandomLibrary.Intervall(rand, 0, 140)/10;
								   colorCore[countch]=RandomLibrary.Intervall(rand, 0, 80)/10;
								   musicColor[countch]=RandomLibrary.Intervall(rand, 0, 80)/10;
								   noMusicColor[countch]=RandomLibrary.Intervall(rand, 0, 50)/10;  
										 
							   }else{
								   randomizedpositions[countch]=hole6;
								   colorCore[countch]=hole6a;
								   musicColor[countch]=hole6b;
								   noMusicColor[countch]=hole6c;
							   }
						   }else{
							   randomizedpositions[countch]=hole5;
							   colorCore[countch]=hole5a;
							   musicColor[countch]=hole5b;
							   noMusicColor[countch]=hole5c;
						   }
					   }else{
						   randomizedpositions[countch]=hole4;
						   colorCore[countch]=hole4a;
						   musicColor[countch]=hole4b;
						   noMusicColor[countch]=hole4c;
					   }
				   }else{
					   randomizedpositions[countch]=hole3;
					   colorCore[countch]=hole3a;
					   musicColor[countch]=hole3b;
					   noMusicColor[countch]=hole3c;
				   }
			   }else{
				   randomizedpositions[countch]=hole2;
				   colorCore[countch]=hole2a;
				   musicColor[countch]=hole2b;
				   noMusicColor[countch]=hole2c;
			   }
			}else{
				randomizedpositions[countch]=hole1;
				colorCore[countch]=hole1a;
				musicColor[countch]=hole1b;
				noMusicColor[countch]=hole1c;
			}
			
			countch++;	
		}//end for loop
	}//end shape generator...initShapes-----------------------------------------------------------------------------------
	
	//---onDraw---------------------------------------------------------------
	@Override
	protected void drawGL(){
		
		// Player visualization needs an AudioManager reporting active music and the microphone
		// setting off; the non-short-circuit & evaluates isMusicActive either way.
		if (audiomanager==null){
			visualizeMusicPlayersOrRadio=false;
		}
		else{
			visualizeMusicPlayersOrRadio=!(SettingsHandlerAFX.mic)&(audiomanager.isMusicActive());
		}
			
			// The leading true makes this follow SettingsHandlerAFX.mic alone.
			visualizeMusicMic=(true||MainMenuActivity.adMic)&&SettingsHandlerAFX.mic;
					
			
			// When the microphone setting changed, the cosmos visualizer and FFT arrays are
			// rebuilt once and the flag is cleared so it does not repeat each frame.
			if (MainMenuActivity.adMic==true){
				
				if (MicActivity.adMicChanged==true){
			
					colorVisualizer=new ColorVisualizerCosmos(rand,120,10);
					transformer=new RealDoubleFFT(blockSize); 

					buffer=new short[blockSize];
					toTransform=new double[blockSize];
					MicActivity.adMicChanged=false;
				}//if changed
			}//end adMic
		angle1= (float) (angle1+0.011);
		// Clears colour and depth each frame before any layer is drawn.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		
		// Point position attribute is enabled here and disabled at the end of the frame, around
		// all point-sprite draws.
		GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
		
			////----------------------------------------------start drawing Pictures-----------------------------
			GLES20.glEnable(GLES20.GL_TEXTURE_2D);
	 	    
		    // Set the active texture unit to texture unit 0.
		    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		    
		 // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
		    GLES20.glUniform1i(mSamplerLoc, 0);
			
			// Texture program first; its colour attribute reads colorBuffer at 4 floats per
			// vertex, and drawNeb and drawBackgrounds refill that buffer in place.
			GLES20.glUseProgram(mProgramTextures);
			GLES20.glEnableVertexAttribArray(tColorHandler);
			GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT, false,
					   4*4, colorBuffer);
			GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);
			// Nebula projection with a narrower field of view (45 gives about 25.0 degrees), near
			// 1 and a very far plane; it is set only on frames flagged by changePerspective or
			// surfaceChanged.
			if (perspectiveChangeNebus==true){
				Matrix.perspectiveM(mProjectionMatrix, 0, perspective*0.556f, ratio, 1f, 30000000);
				perspectiveChangeNebus=false;
			}
			// Full alpha for nebulas; drawBackgrounds later sets its own dimmer value.
			GLES20.glUniform1f(tAlphaHandler,1f);
			// Without music the textures are drawn under plain white; with music, new FFT results
			// update both visualizers before any colour array is built.
			if (visualizeMusicPlayersOrRadio==false && visualizeMusicMic==false){
				colorBuffer.put(colors1);
				colorBuffer.position(0);
			}else{
				if (visualizeMusicPlayersOrRadio==true && VisualizerHandler.mFFTBytes!=null){
							FFTData fftdata=new FFTData(VisualizerHandler.mFFTBytes);
							colorVisualizer.renderBaseMidTreble(fftdata);
							
							colorVisualizerM.renderOne(fftdata);
							colorVisualizerM.calculateOneColors(56);
							
				}//end if visualize players or radio
				if (visualizeMusicMic==true && audioRecord!=null && buffer!=null && transformer!=null){
					// Reads up to blockSize samples and scales each short by 1/32768, e.g. -16384
					// becomes -0.5. Entries beyond the count read keep their previous values, and
					// a negative result skips the loop.
					bufferReadResult = audioRecord.read(buffer, 0, blockSize);

					for(int i = 0; i < blockSize && i < bufferReadResult; i++) {
						toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit

					}
					// In-place transform; the result is read from toTransform by both visualizers.
					transformer.ft(toTransform);
					if (toTransform!=null){
						colorVisualizer.micBaseMidTreble(toTransform);
					
						colorVisualizerM.renderOneMic(toTransform);
						colorVisualizerM.calculateOneColors(56);
					}
				}//end visualize microphone
				
			}//if visualize
		
		
			//----------------two layers of nebulas---------------------
			drawNebulas(0,1620000);
			// Second nebula layer 32 spacings deeper, so nebulas cover the depths the clusters
			// span during a run.
			drawNebulas(-32*clusterDistance,1620000);
			
			//projection for the backgrounds
			if (perspectiveChangeBg==true){
				// On a flagged frame, backgrounds get a field of view 1.571x the base for modes 5
				// and 2 and 0.571x otherwise, with near 10 and far optimZLimit; the projection set
				// last this frame stays in mProjectionMatrix for later frames.
				if ((SettingsHandlerAFX.backgroundif==5) || (SettingsHandlerAFX.backgroundif==2))
					Matrix.perspectiveM(mProjectionMatrix, 0, perspective*1.571f, ratio, 10f, optimZLimit);
				else
					Matrix.perspectiveM(mProjectionMatrix, 0, perspective*0.571f, ratio, 10f, optimZLimit);
				
			}
			
			
			//draw backgrounds
			drawBackgrounds();
		
			
			
			//--------------projection for the star clusters--------------------------------
			if (perspectiveChangeBg==true){
				// Cluster projection with the base field of view and a very near plane of 0.03;
				// clearing the flag here ends the recompute for both background and clusters.
				Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 0.03f, optimZLimit);
				perspectiveChangeBg=false;
			}
			
			// Texture attributes are disabled before switching programs so they do not stay
			// enabled during point-sprite draws.
			GLES20.glDisableVertexAttribArray(tColorHandler);
			GLES20.glDisableVertexAttribArray(tTextureCoordinateHandler);
			
			GLES20.glUseProgram(mProgramPointSprites);
		
			// Point sizes shrink in steps as the field of view narrows: above 3, from 1.5 to 3,
			// and below that. For example, particleSizeif 30 with a wide view gives halo 9.24 and
			// core 3.99.
			if (perspective>3){
					
					halosize=SettingsHandlerAFX.particleSizeif*0.308f;
					coresize=SettingsHandlerAFX.particleSizeif*0.133f;
			}else{
				if (perspective<=3 && perspective>1.5){
					halosize=SettingsHandlerAFX.particleSizeif*0.2f;
					coresize=SettingsHandlerAFX.particleSizeif*0.097f;
				}
				else{
					halosize=SettingsHandlerAFX.particleSizeif*0.154f;
					coresize=SettingsHandlerAFX.particleSizeif*0.067f;
				}
			}
			
			
			mangle=(float) (mangle+0.01);
		    // cx moves 5 per frame toward xVar-4250, then back toward -4250-xVar, drawing a new
		    // xVar of 10666 plus a random offset at each turn. From -2650 with the initial 10000,
		    // the first leg ends at 5750 after 1680 frames.
		    if (dirX==true){
		    	if (cx<(xVar-4250)){
			    	  cx+=5;
			    }else{
			    	dirX=false;
			    	xVar =10666+(RandomLibrary.Intervall(rand,0, 32000)) ;
			    }
		    }
		    else{
		    	if (cx>(-4250-xVar)){
			    	   cx-=5;
			    }else{
			       dirX=true;
			       xVar =10666+(RandomLibrary.Intervall(rand,0, 32000));
			    }
		   }
			
		    // Same bounce in y with margin 6125 and a larger range: a random draw of 20000 gives
		    // yVar 10666 + 30000 = 40666.
		    if (dirY==true){
		    	if (cy<(yVar-6125)){
			    	  cy+=5;
			    }else{
			    	dirY=false;
			    	yVar =10666+((RandomLibrary.Intervall(rand,0, 32000)*3)/2) ;
			    }
		    }
		    else{
		    	if (cy>(-6125-yVar)){
			    	   cy-=5;
			    }else{
			    	dirY=true;
			       yVar =10666+((RandomLibrary.Intervall(rand,0, 32000)*3)/2) ;
			    }
		   }
		   
		   
		   // Past end the camera jumps back to start, 32 spacings earlier, where clusters and
		   // nebulas repeat. Otherwise it advances by the music or idle increment, so speed
		   // controls change the flight rate.
		   if (cz<end) {
			   cz=start;			   
		   }
		   else{
			   if ((visualizeMusicPlayersOrRadio==true)||(visualizeMusicMic==true)){
				   cz =  cz - SettingsHandlerAFX.musicFrameIncr;
			   }else cz=cz-SettingsHandlerAFX.frameIncrIf;
		   }
		   
			// Camera looks straight down -z from its own position with +y up, so only the camera
			// moves while the layers stay fixed in world space.
			Matrix.setLookAtM(this.mViewMatrix, 0, cx,cy, cz, cx, cy, cz - 500f, 0f, 1f, 0f);
		
			  if (SettingsHandlerAFX.musiccolorif==60){
				  numberOfColors=84;
			  }else if (SettingsHandlerAFX.musiccolorif==71){
				  numberOfColors=77;
			  }
		   
		   // Near-plane height in pixels, h / (2*tan(fov/2)); 900 px at 45 degrees gives about
		   // 1086.4.
		   float heightOfNearPlane=(float) ((theheight/(2*Math.tan(perspective*0.5*Math.PI/180))));
		   //pass it to glsl
		   GLES20.glUniform1f(heightOfNearPlaneHandler, heightOfNearPlane);
		   
		   //Loop around
		   int clusterI=0;
		   // Same loop as initShapes, so clusterI walks the same indices; only clusters less than
		   // optimZLimit ahead and less than 400000 behind are drawn.
		   for (float i=-rowsz*clusterDistance;i<0;i+=clusterDistance){
			   float differpart1=positionsForEachCluster[clusterI][2];
			   // Alphas are computed before the range test, but only clusters that pass it use
			   // them.
			   setAlphas2(differpart1);
	    	   if ((cz-differpart1)< optimZLimit && (cz-differpart1)>-400000){
	    		   //-----------------------draw a star cluster-----------------------
	    		   //translate model matrix to position of star cluster' center
	    		   Matrix.setIdentityM(mModelMatrix, 0);
	    		   if (GLActivity.enableGyroscope==true) handleGyroscopeRotation((float)rotationSpeed,screenOrientation);
		    	   Matrix.translateM(mModelMatrix, 0, positionsForEachCluster[clusterI][0], positionsForEachCluster[clusterI][1],differpart1);
		    	   //bind a Shape
		    	   
		    	   GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, chooseBuffer(randomizedpositions[clusterI]));
		    	   // Landscape turns the shape 90 degrees about z; in portrait the rotation angle
		    	   // is 0 and nothing changes.
		    	   if (landscape_X_Bigger){
		    	   Matrix.rotateM(mModelMatrix, 0, 90, 0, 0, 1);
		    	   }else {
		    		   Matrix.rotateM(mModelMatrix, 0, 0, 0, 0, 1);   
		    	   }
		    	   // MVP is built inline because the point-sprite program uses mMVPMatrixHandle2,
		    	   // not the texture program handle that fixMatricesReal writes.
		    	   Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		    	   Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		    	   GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);//apply matrix
		    	   drawStarCluster(clusterI);
		    	  
	    	   }//end if
		    	   clusterI++;	
		    	
		}   
		    
		 // Disables what this frame enabled, leaving the next frame to set its own state.
		 GLES20.glDisableVertexAttribArray(mPositionHandlerReal);
		 GLES20.glDisable(GLES20.GL_TEXTURE_2D);

	}//end onDraw----------------------------------------------------
	
	//Transform Screen-------------------------
	
	//flags the projection matrices for recalculation on the next frame
		@Override
		public void changePerspective() {
			 // Only sets flags; drawGL rebuilds the projections on its next frame, inside the GL
			 // thread.
			 perspectiveChangeNebus=true;
			 perspectiveChangeBg=true;
		}
		
		/**
		 * Re-initialises the cosmos normalizers for 25, 10 or 5 equalizer steps (at most one
		 * matches), then the morph normalizers.
		 */
		@Override
		public void calibrate() {
			if (colorVisualizer.getEqualizerSteps()==25){
				colorVisualizer.initnormalizers25();
			}
			if (colorVisualizer.getEqualizerSteps()==10){
				colorVisualizer.initnormalizers10();
			}else if (colorVisualizer.getEqualizerSteps()==5){
				colorVisualizer.initnormalizers5();
			}
			colorVisualizerM.initnormalizers();
		}
		
		/**
		 * Idle increment grows 1.2x only while below 7000. The music increment grows only while
		 * the updated idle increment is below 6000, e.g. 5500 becomes 6600 and the music increment
		 * stays. loopDelay shrinks by 0.83.
		 */
		@Override
		public void increaseSpeed() {
			if (SettingsHandlerAFX.frameIncrIf<7000){
				SettingsHandlerAFX.frameIncrIf*=loopDelayIncr;
			}
			if (SettingsHandlerAFX.frameIncrIf<6000){
				SettingsHandlerAFX.musicFrameIncr*=loopDelayIncr;
			}
			loopDelay=(long) (loopDelay*loopDelayDec);
		}
		
		/**
		 * A zero increment is set to 1 so later multiplications can grow it again; otherwise it
		 * shrinks by 0.83. loopDelay grows 1.2x only while below 100, e.g. 30 becomes 36.
		 */
		@Override
		public void decreaseSpeed() {
			if (SettingsHandlerAFX.frameIncrIf==0){
				SettingsHandlerAFX.frameIncrIf=1;
			}else{
				SettingsHandlerAFX.frameIncrIf*=loopDelayDec;
			}
			if (SettingsHandlerAFX.musicFrameIncr==0){
				SettingsHandlerAFX.musicFrameIncr=1;
			}else{
				SettingsHandlerAFX.musicFrameIncr*=loopDelayDec;
			}
			if (loopDelay<100){
				loopDelay=(long) (loopDelay*loopDelayIncr);
			}
		}
		
		
	//Initialization/Reset to initial state---------------------------------------------
		   @Override
		public void initialize() {
				//Values for intensity optimization
				clusterDistance=SettingsHandlerAFX.distanceif*2.25f;
				// Derived depths: with distanceif 100, clusterDistance is 225, optimZLimit
				// 2235.75, start -337.5, end -7537.5 and alphaNormalizer 1800.
				optimZLimit=7.27f*clusterDistance+600;
				start=-1.5f*clusterDistance;
				end=-33.5f*clusterDistance;
				alphaNormalizer=-(end-start)/4;
				
				// Camera starting offset in x and y; the wander starts from here.
				cx=-2650;
				cy=-9325;
				 // Creates the shapes with the shared Random, then reads the vertex arrays of sp2
				 // to sp19.
				 final ShapeCreaterIf tempShaper=ShapeCreaterIf.getCreator();
				 tempShaper.createShapes(rand);
				 
				 
				 
				 
				 
				    	  thepositions1=tempShaper.sp2.getVertices();
				    	   thepositions2=tempShaper.sp3.getVertices();
						  thepositions3=tempShaper.sp4.getVertices();
						  thepositions4=tempShaper.sp5.getVertices();
						  thepositions5=tempShaper.sp6.getVertices();
						  thepositions6=tempShaper.sp7.getVertices();
						  thepositions7=tempShaper.sp8.getVertices();
						  thepositions8=tempShaper.sp9.getVertices();
						  thepositions9=tempShaper.sp12.getVertices();
						  thepositions10=tempShaper.sp13.getVertices();
						  thepositions11=tempShaper.sp16.getVertices();
						  thepositions12=tempShaper.sp18.getVertices();
						  thepositions13=tempShaper.sp19.getVertices();
						 
						  
						 
			    	   //largest shape decides the size of every buffer
			    	   int bla3=thepositions1.length;
			    	   if (thepositions2.length>bla3)
			 	    		   bla3=thepositions2.length;
			    	  
			    	   if (thepositions3.length>bla3)
			     	    		   bla3=thepositions3.length;   
			    	   
			    	   if (thepositions4.length>bla3)
				     	    		   bla3=thepositions4.length;   
			    	   
			    	   if (thepositions5.length>bla3)
				     	    		   bla3=thepositions5.length;
			    	   if (thepositions6.length>bla3)
				     	    		   bla3=thepositions6.length;
			    	   if (thepositions7.length>bla3)
				     	    		   bla3=thepositions7.length;
			    	   if (thepositions8.length>bla3)
				     	    		   bla3=thepositions8.length;
			    	   if (thepositions9.length>bla3)
				     	    		   bla3=thepositions9.length;
			    	   if (thepositions10.length>bla3){
				     	    		   bla3=thepositions10.length;
			    	   }
			    	   if (thepositions11.length>bla3){
				  	    		   bla3=thepositions11.length;
			    	   }
			    	   if (thepositions12.length>bla3){
				  	    		   bla3=thepositions12.length;
			    	   }
			    	   if (thepositions13.length>bla3){
						  	    		   bla3=thepositions13.length;
					    }
			    	   
			    	    // Each buffer is sized bla3 floats (4 bytes each); the repeated
			    	    // allocations leave only the last buffer assigned to each field.
			    	    ByteBuffer thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT2=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT3=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT4=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT5=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT6=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT7=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT8=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT9=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT12=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT13=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT16=thr2.asFloatBuffer();
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT18=thr2.asFloatBuffer();
			    	    thr2=ByteBuffer.allocateDirect(bla3*4);
			    	    thr2.order(ByteOrder.nativeOrder());
			    	    vertexBufferLT19=thr2.asFloatBuffer();
			    	    
			    	    
					  	   // Fills each buffer and rewinds it; the pairing here fixes which
					  	   // thepositions array each LT buffer holds, and chooseBuffer and
					  	   // getShapeLength depend on it.
					  	   vertexBufferLT2.put(thepositions1);
					  	   vertexBufferLT2.position(0);
					  	   vertexBufferLT3.put(thepositions2);
					  	   vertexBufferLT3.position(0);
					  	   vertexBufferLT4.put(thepositions3);
					  	   vertexBufferLT4.position(0);
					  	   vertexBufferLT5.put(thepositions4);
					  	   vertexBufferLT5.position(0);
					  	   vertexBufferLT6.put(thepositions5);
					  	   vertexBufferLT6.position(0);
					  	   vertexBufferLT7.put(thepositions6);
					  	   vertexBufferLT7.position(0);
					  	   vertexBufferLT8.put(thepositions7);
					  	   vertexBufferLT8.position(0);
					  	   vertexBufferLT9.put(thepositions8);
					  	   vertexBufferLT9.position(0);
					  	   vertexBufferLT12.put(thepositions9);
					  	   vertexBufferLT12.position(0);
					  	   vertexBufferLT13.put(thepositions10);
					  	   vertexBufferLT13.position(0);
					  	   vertexBufferLT16.put(thepositions11);
					  	   vertexBufferLT16.position(0);
					  	   vertexBufferLT18.put(thepositions12);
					  	   vertexBufferLT18.position(0);
					  	   vertexBufferLT19.put(thepositions13);
					  	   vertexBufferLT19.position(0);
					  	   // Needs clusterDistance and start from above, so it runs after they are
					  	   // set.
					  	   initShapes();
			 
					   
					   
					   
					   
					   // The second sphere build overwrites the shared texel and index fields with
					   // its own equally sized data.
					   vertexBufferBS=createSphereBackground(18500,0);
					   vertexBufferBS2=createSphereBackground(18600,0);
					   // Also creates morphedColors, which drawNeb and drawBackgrounds need.
					   vertexBufferNeb1=makeNeb();
					   
					   //colors for colorbuffers
					   colors1=new float[1600];
					   // 1600*4*8 bytes gives room for 12800 floats, more than the 1600 written by
					   // any one fill.
					   ByteBuffer cb=ByteBuffer.allocateDirect(colors1.length*4*8);
					   cb.order(ByteOrder.nativeOrder());
					   colorBuffer=cb.asFloatBuffer();
					   for (int counter2=0;counter2<colors1.length;counter2++){
						   colors1[counter2]=1f;
					   }
					   colorBuffer.put(colors1);
					   colorBuffer.position(0);
					   
					   
					   // Constant level of 1 for each of three channels when no music is
					   // visualized.
					   oneArray=new float[3];
					   oneArray[0]=1;
					   oneArray[1]=1;
					   oneArray[2]=1;
				}

	    //--------END initialize-----------------------------------------------------------------------
				
		//Automatic Surface changed reaction------------------------------------------------

		@Override
		public void surfaceChanged(int width, int height) {
					// A height of 0 would make the aspect ratio divide by zero, so it is clamped
					// to 1.
					if (height==0) height=1;
					perspectiveChangeNebus=true;
					 perspectiveChangeBg=true;
					GLES20.glViewport(0, 0, width, height);
					// Square surfaces count as landscape.
					landscape_X_Bigger = height <= width;
					thewidth=width;
					theheight=height;
					// Update the viewport's aspect ratio.
					this.ratio = (float) thewidth/ theheight;
					//for gyroscope
					WindowManager window = (WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
					// Rotation of the default display, used for the gyroscope mapping.
					screenOrientation=window.getDefaultDisplay().getRotation();
		}//end surfacechanged-----------------------------------------------------------------
		//get notified when surface has been created and start working-----------------------------------------------------------------
			@Override
			public void surfaceCreated() {
				// Set the background clear color to black.
				GLES20.glClearColor(0, 0, 0, 0.5f);
				// Shaders must be linked before the handle lookups below, which query the linked
				// programs.
				setUpShaders();
				//shaders for point etc
				
				
				mSamplerLoc = GLES20.glGetUniformLocation (mProgramPointSprites, "s_texture" );
				// Point-sprite locations; a program that failed to link has handle 0, so these
				// lookups do not find its names.
				this.mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
				this.mPointSizeHandler=GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
				this.mColorHandler=GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");
				mMVPMatrixHandle2=GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
				 heightOfNearPlaneHandler=GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");
				 
				//shaders for pictures
				 tTextureCoordinateHandler=GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
				 // Texture-program locations used by drawNebulas, drawNeb, drawBackgrounds and
				 // fixMatricesReal.
				 tPositionHandlerReal =GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
				 tMVPMatrixHandle=GLES20.glGetUniformLocation(mProgramTextures, "u_MVPMatrix");
				 tAlphaHandler=GLES20.glGetUniformLocation(mProgramTextures, "u_Alpha");
				 tColorHandler=GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
				 // Textures are loaded with the GL context current; their slot numbers must match
				 // the indexes used by the draw methods.
				 mTextureDataHandler=loadGLTexture();

				GLES20.glUseProgram(mProgramPointSprites);
				
				// Additive blending (source alpha, one): overlapping sprites, nebulas and
				// backgrounds add brightness, and black or zero-alpha areas add nothing.
				GLES20.glEnable(GLES20.GL_BLEND);
			    GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			}//end surface created---------------------------------------------------------------------
	  
}//end class
