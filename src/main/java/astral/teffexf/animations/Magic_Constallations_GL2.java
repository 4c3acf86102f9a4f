/*
 * Animates a flight through a column of point-sprite star clusters inside textured background
 * spheres with OpenGL ES 2.0. initialize builds direct vertex buffers and per-slot shape, color
 * and z tables, and surfaceCreated compiles both shader programs and loads textures; both must run
 * before drawGL. Each frame drawGL derives colors from FFT data or the microphone, drifts the
 * camera and moves it down z with wrap-around. It then draws the backgrounds with the texture
 * program and each nearby cluster with the point-sprite program in a core and a halo pass. The
 * speed values and vertex buffers are static, so instances share them.
 */
package astral.teffexf.animations;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.activities.MicActivity;
import astral.teffexf.fft.RealDoubleFFT;
import astral.teffexf.graphics.ShapeCreaterMC;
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
 * Fields used here but not declared, such as perspective, ratio, the model, view and projection
 * matrices, mTextureDataHandler, loopDelay and the FFT arrays, are inherited from GL2VisualAlien.
 */
public class Magic_Constallations_GL2 extends GL2VisualAlien{

	private float coresize;
	private float halosize;
	private boolean perspectiveChange;
	/**
	 * Per-slot tables, each sized numberShapes by initShapes and indexed by cluster slot:
	 * randomizedpositions selects the shape buffer, colorCore and colorCore2 select core textures,
	 * and noMusicColor is the color index used when no audio is visualized.
	 */
	private int[] randomizedpositions,colorMode,colorCore,colorCore2,noMusicColor;
	/**
	 * Static, so the table written by the latest initShapes call is the one every instance reads
	 * in drawStarCluster.
	 */
	private static int[] musicColor;
	/**
	 * Locations whose names start with t come from the texture program; those starting with m,
	 * plus heightOfNearPlaneHandler and mSamplerLoc, come from the point-sprite program.
	 * surfaceCreated fills all of them.
	 */
	private int tPositionHandlerReal,tTextureCoordinateHandler,tMVPMatrixHandle,mPositionHandlerReal,mMVPMatrixHandle2;
	private int mPointSizeHandler,mColorHandler,heightOfNearPlaneHandler,tAlphaHandler,tColorHandler,mSamplerLoc;
	/**
	 * Surface height in pixels from surfaceChanged; drawGL turns it into the near-plane distance
	 * that scales point sizes in the vertex shader.
	 */
	private static int theheight;
	private int screenOrientation;
	private int mProgramPointSprites,mProgramTextures;
	/**
	 * z range of the camera flight, set by initialize from the background spacing; once cz falls
	 * below end it jumps back to start.
	 */
	private float end,start;
	private static FloatBuffer vertexBufferLT9,vertexBufferLT18,vertexBufferLT2,vertexBufferLT3,vertexBufferLT4,vertexBufferLT5,vertexBufferLT6,vertexBufferLT7,vertexBufferLT8,vertexBufferInfinitySpiral,
	vertexBufferLT12,vertexBufferLT13,vertexBufferLT14,vertexBufferpassage_to_the_other_side,vertexBufferLT16,vertexBufferLT19;
	private float[] thepositionsLT9,thepositionsLT18,thepositionsLT2,thepositionsLT3,thepositionsLT4,thepositionsLT5,thepositionsLT6,thepositionsLT7,thepositionsLT8,thepositionsInfinitySpiral
	,thepositionsLT12,thepositionsLT13,thepositionsLT14,thepositionspassage_to_the_other_side,thepositionsLT16,thepositionsLT19;
	/**
	 * angle1 grows by 0.006 per frame and mangle falls by 0.004, so two-layer backgrounds turn in
	 * opposite directions; mangle4 falls ten times faster and drives background 12.
	 */
	private float angle1;
	private float mangle;
	private float mangle4;
	/**
	 * Used both as the ring count of the background spheres and to size the per-vertex color
	 * arrays at four floats per entry, 1600 floats in all.
	 */
	int vertices2=400;
	private int rowsz;
	/**
	 * Camera eye position; cx and cy wander around the cluster axis at x -2750, y -4125, and cz
	 * decreases every frame.
	 */
	private float cx,cy,cz;
	private float alphaCore=1;
	private float alphaHalo;
	/**
	 * One x, y, z triple per slot: every used slot has x -2750 and y -4125, so the clusters form a
	 * single column spaced along z.
	 */
	private float[][] positionsForEachCluster;
	private static float frameIncr=165F;// The speed of forward movement. The higher the value,the higher the speed is.
	private final float loopDelayIncr=1.2f;
	/**
	 * Forward step per frame while audio is visualized, scaled by the same speed controls as
	 * frameIncr.
	 */
	private static float musicFrameIncr=155F;
	private final float loopDelayDec=0.83f;
	private boolean rotate=false;
	private AudioManager audiomanager=null;
	private final boolean color4f=true;
	/**
	 * Depth window in world units, (limit + 2.27) times the background spacing; it serves as the
	 * far plane, the cull distance and the fade distance.
	 */
	private float optimZLimit;
	private short[] indicesb;
	/**
	 * textureBufferB and indiceBufferB are overwritten by each createSphereBackground call, so
	 * both spheres draw with the texels and indices of the last one built; both calls use the same
	 * mesh layout.
	 */
	private static FloatBuffer textureBufferB,vertexBufferBS,vertexBufferBS2;
	private static ShortBuffer indiceBufferB;
	/**
	 * Set by chooseBuffer for the elongated shape so drawStarCluster draws that cluster's points
	 * 1.99 times larger.
	 */
	private boolean bigSize=false;
	private int yVar=4000,xVar=4000;//THE INITIAL CHANGE OF DIRECTION
	/**
	 * Direction of the camera drift on each axis; true means cx or cy is currently increasing.
	 */
	private boolean dirX=true,dirY=true;
	/**
	 * True when the surface is at least as wide as it is tall; drawGL then turns every cluster 90
	 * degrees about z.
	 */
	private boolean landscape_X_Bigger=true;
	/**
	 * morphedColors receives the audio-driven per-vertex colors, colors1 holds the all-white
	 * fallback, and colorBuffer is the direct buffer the texture program reads as a_Color_Buffer.
	 */
	private final float[] morphedColors;
	private float[]  colors1;
	private  FloatBuffer colorBuffer;
	private final ColorVisualizerMorphs colorVisualizerM;
	int nebuMusic=120;
	private final ColorVisualizerCosmos colorVisualizer;
    private Random rand;
    private int[] colorMode_2;
    private final Context context;
	private final int rotationSpeed=1;
	/**
	 * Table length; the placement loops fill and visit 42 slots, indices 0 to 41.
	 */
	private final int numberShapes=43;
	private final int staticCOlor=15;
	
	/**
	 * Sets the field-of-view default and its limits, then allocates the FFT transformer and sample
	 * arrays when the platform-version check or the adMic flag allows mic input. The audio manager
	 * is fetched only for a non-null context; drawGL treats a missing one as no music playing.
	 */
	public Magic_Constallations_GL2(Context context){
        super();
        this.context=context;
        rand=new Random(System.currentTimeMillis());	
		perspective=45;upperPerspectiveLimit=180;lowerPerspectiveLimit=0.4f;
		rand=new Random(System.currentTimeMillis());			
		colorVisualizer=new ColorVisualizerCosmos(rand,160000,25);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 || MainMenuActivity.adMic){
				transformer = new RealDoubleFFT(blockSize);
				buffer = new short[blockSize];
				toTransform = new double[blockSize];
		}
		if(context!=null){
		audiomanager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// Both arrays hold four color components for each of the vertices2 sphere vertices.
		morphedColors=new float[vertices2*4];
		colors1=new float[vertices2*4];
		// Direct native-order memory is needed because GLES20 reads client-side attribute arrays
		// from it; only the first colors1.length floats are filled.
		ByteBuffer bbv = ByteBuffer.allocateDirect(colors1.length * 32);
		bbv.order(ByteOrder.nativeOrder());
		colorBuffer = bbv.asFloatBuffer();	
		for(int i=0;i<colors1.length;i++){
			colors1[i]=1f;
		}
		// put advances the buffer position, so it is rewound to 0 because glVertexAttribPointer
		// reads from the current position.
		colorBuffer.put(colors1);		
		colorBuffer.position(0);
		colorVisualizerM=new ColorVisualizerMorphs(rand,120,65,nebuMusic,color4f);
		colorVisualizerM.setTunnelConstant(0.002f);
		colorVisualizerM.setStaticColor(0.14999999f);
	}
	
	@Override
	public void initialize(){
		// Spacing example for background 1000: end becomes -33500, start -1500 and cz -28000,
		// while initShapes places clusters from z -42500 up to -1500, so the flight always stays
		// inside the column.
		loopDelay=10f;
		end=(int)(SettingsHandlerAFX.background*-33.5);
		start=(int)(SettingsHandlerAFX.background*-1.5);
		cx=-2650;
		cy=-4325;
		cz=SettingsHandlerAFX.background*-28;
		// Each getVertices array is flat x, y, z triples; that is why getShapeLength divides by 3
		// and the position attribute is read with size 3 and stride 12.
		ShapeCreaterMC sp = ShapeCreaterMC.getShapeCreater();
		thepositionsInfinitySpiral=sp.infinitySpiral.getVertices();	
		thepositionsLT2=sp.sp2.getVertices();
		thepositionsLT3=sp.sp3.getVertices();
		thepositionsLT4=sp.sp4.getVertices();
		thepositionsLT5=sp.sp5.getVertices();
		thepositionsLT6=sp.allseeingeye.getVertices();
		thepositionsLT7=sp.cosmicriddle.getVertices();
		thepositionsLT8=sp.elongated.getVertices();
		thepositionsLT9=sp.sp9.getVertices();		
		thepositionsLT12=sp.ellongatedeye.getVertices();	
		thepositionsLT13=sp.sp13.getVertices();
		thepositionsLT14=sp.xshaped.getVertices();
		thepositionspassage_to_the_other_side=sp.passage_to_the_other_side.getVertices();
		thepositionsLT16=sp.sp16.getVertices();	
		thepositionsLT18=sp.sp18.getVertices();
		thepositionsLT19=sp.unpronouncable.getVertices();	
				
		// One direct native-order buffer per shape; each is filled and rewound below before GL may
		// read it.
		ByteBuffer bbb1 = ByteBuffer.allocateDirect(thepositionsInfinitySpiral.length * 32);
		bbb1.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb11 = ByteBuffer.allocateDirect(thepositionsLT2.length * 32);
		bbb11.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb2 = ByteBuffer.allocateDirect(thepositionsLT3.length * 32);
		bbb2.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb22 = ByteBuffer.allocateDirect(thepositionsLT4.length* 32);
		bbb22.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb3 = ByteBuffer.allocateDirect(thepositionsLT5.length * 32);
		bbb3.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb4 = ByteBuffer.allocateDirect(thepositionsLT6.length * 32);
		bbb4.order(ByteOrder.nativeOrder());
		    
		ByteBuffer bbb5 = ByteBuffer.allocateDirect(thepositionsLT7.length * 32);
		bbb5.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb6 = ByteBuffer.allocateDirect(thepositionsLT8.length * 32);
		bbb6.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb7 = ByteBuffer.allocateDirect(thepositionsLT9.length * 32);
		bbb7.order(ByteOrder.nativeOrder());
		
		ByteBuffer bbb10 = ByteBuffer.allocateDirect(thepositionsLT12.length * 32);
		bbb10.order(ByteOrder.nativeOrder());
		
		ByteBuffer bbb12 = ByteBuffer.allocateDirect(thepositionsLT13.length * 32);
		bbb12.order(ByteOrder.nativeOrder());
		
		ByteBuffer bbb13 = ByteBuffer.allocateDirect(thepositionsLT14.length * 32);
		bbb13.order(ByteOrder.nativeOrder());
		
		ByteBuffer bbb15 = ByteBuffer.allocateDirect(thepositionspassage_to_the_other_side.length * 32);
		bbb15.order(ByteOrder.nativeOrder());
		   
		ByteBuffer bbb16 = ByteBuffer.allocateDirect(thepositionsLT16.length * 32);
		bbb16.order(ByteOrder.nativeOrder());
		
		ByteBuffer bbb17 = ByteBuffer.allocateDirect(thepositionsLT18.length * 32);
		bbb17.order(ByteOrder.nativeOrder());

		ByteBuffer bbb18 = ByteBuffer.allocateDirect(thepositionsLT19.length * 32);
		bbb18.order(ByteOrder.nativeOrder());	
		
		// Each put is followed by position(0) so that the GL pointer starts at the first vertex
		// instead of at the end of the written data.
		vertexBufferInfinitySpiral = bbb1.asFloatBuffer();
		vertexBufferInfinitySpiral.put(thepositionsInfinitySpiral);
		vertexBufferInfinitySpiral.position(0);

		vertexBufferLT2 = bbb11.asFloatBuffer();
		vertexBufferLT2.put(thepositionsLT2);
		vertexBufferLT2.position(0);

		vertexBufferLT3 = bbb2.asFloatBuffer();
		vertexBufferLT3.put(thepositionsLT3);
		vertexBufferLT3.position(0);

		vertexBufferLT4 = bbb22.asFloatBuffer();
		vertexBufferLT4.put(thepositionsLT4);
		vertexBufferLT4.position(0);

		vertexBufferLT5 = bbb3.asFloatBuffer();
		vertexBufferLT5.put(thepositionsLT5);
		vertexBufferLT5.position(0);

		vertexBufferLT6 = bbb4.asFloatBuffer();
		vertexBufferLT6.put(thepositionsLT6);
		vertexBufferLT6.position(0);

		vertexBufferLT7 = bbb5.asFloatBuffer();
		vertexBufferLT7.put(thepositionsLT7);
		vertexBufferLT7.position(0);

		vertexBufferLT8 = bbb6.asFloatBuffer();
		vertexBufferLT8.put(thepositionsLT8);
		vertexBufferLT8.position(0);

		vertexBufferLT9 = bbb7.asFloatBuffer();
		vertexBufferLT9.put(thepositionsLT9);
		vertexBufferLT9.position(0);
		
		vertexBufferLT12 = bbb10.asFloatBuffer();
		vertexBufferLT12.put(thepositionsLT12);
		vertexBufferLT12.position(0);
		
		vertexBufferLT13 = bbb12.asFloatBuffer();
		vertexBufferLT13.put(thepositionsLT13);
		vertexBufferLT13.position(0);
		
		vertexBufferLT14 = bbb13.asFloatBuffer();
		vertexBufferLT14.put(thepositionsLT14);
		vertexBufferLT14.position(0);
		
		vertexBufferpassage_to_the_other_side = bbb15.asFloatBuffer();
		vertexBufferpassage_to_the_other_side.put(thepositionspassage_to_the_other_side);
		vertexBufferpassage_to_the_other_side.position(0);
		
		vertexBufferLT16 = bbb16.asFloatBuffer();
		vertexBufferLT16.put(thepositionsLT16);
		vertexBufferLT16.position(0);
		
		vertexBufferLT18 = bbb17.asFloatBuffer();
		vertexBufferLT18.put(thepositionsLT18);
		vertexBufferLT18.position(0);

		vertexBufferLT19 = bbb18.asFloatBuffer();
		vertexBufferLT19.put(thepositionsLT19);
		vertexBufferLT19.position(0);
		// quad indices and texels (kept in local buffers only)
		short[] quadIndices=TheLibrary.createQuadIndices(4);
		ByteBuffer ibbb = ByteBuffer.allocateDirect(quadIndices.length * 2 * 8);
		ibbb.order(ByteOrder.nativeOrder());
		ShortBuffer quadIndiceBuffer = ibbb.asShortBuffer();
		quadIndiceBuffer.put(quadIndices);
		quadIndiceBuffer.position(0);
		float corners[]=TheLibrary.createQuadTexels(4);
		ibbb = ByteBuffer.allocateDirect(corners.length * 32);
		ibbb.order(ByteOrder.nativeOrder());
		FloatBuffer quadTexelBuffer = ibbb.asFloatBuffer();
		quadTexelBuffer.put(corners);
		quadTexelBuffer.position(0);				
			
		// Must run after rand exists and before drawGL, which indexes the per-slot tables it
		// allocates.
		initShapes();	
		
		// Two spheres with radii 18500 and 18600, so the second layer of a two-layer background
		// sits just inside the first.
		vertexBufferBS=createSphereBackground(18500,0);
		vertexBufferBS2=createSphereBackground(18600, 0);
		// Flag read by the GL2VisualAlien base to know the buffers are ready.
		inited=true;
	}	

	/**
	 * Builds a SphereSmooth mesh with vertices2 rings and 20 segments at the given radius.
	 * texVariation 0 uses plain texels and any other value uses the detailed set. It returns the
	 * position buffer and, as a side effect, replaces the shared texel and index buffers.
	 */
	private FloatBuffer createSphereBackground(float radius,int texVariation){
		SphereSmooth sph=new SphereSmooth(vertices2,20,radius,6);
		if(texVariation==0){
			sph.create();
		}else{
			sph.createDetailedTexture();
		}
		float[] vertexData	= sph.getVertices();
		float[] textureVert = sph.getTexels();
		ByteBuffer bbb21 = ByteBuffer.allocateDirect(vertexData.length * 32);
		bbb21.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer= bbb21.asFloatBuffer();
		vertexBuffer.put(vertexData);
		vertexBuffer.position(0);
		
		ByteBuffer bbb2 = ByteBuffer.allocateDirect(textureVert.length * 32);
		bbb2.order(ByteOrder.nativeOrder());
		textureBufferB = bbb2.asFloatBuffer();
		textureBufferB.put(textureVert);
		textureBufferB.position(0);
		
		// Indices come from the same 400 by 20 layout as the sphere, so they stay valid for either
		// radius.
		indicesb=TheLibrary.createIndices(vertices2, 20);
		ByteBuffer ibbb = ByteBuffer.allocateDirect(indicesb.length * 2 * 8);
		ibbb.order(ByteOrder.nativeOrder());
		indiceBufferB = ibbb.asShortBuffer();
		indiceBufferB.put(indicesb);
		indiceBufferB.position(0);
		return vertexBuffer;
	}
	
	/**
	 * Returns the vertex count, floats divided by 3, of the shape the cluster will draw. A
	 * non-zero shape setting forces one shape for all clusters and ignores the argument; otherwise
	 * the argument picks the shape in the same order as chooseBuffer. Values with no match return
	 * 0.
	 */
	private int getShapeLength(int shape){
		int length = 0;
		if(SettingsHandlerAFX.shape!=0){
			// Setting values 1 to 9 map straight to shapes, 17 maps to the elongated eye, 11 to 16
			// to the later shapes, and 10 matches nothing, so the length stays 0.
			if(SettingsHandlerAFX.shape==1){length= thepositionsInfinitySpiral.length/3;}
			else{if(SettingsHandlerAFX.shape==2){length=thepositionsLT2.length/3;}
			else{if(SettingsHandlerAFX.shape==3){length=thepositionsLT3.length/3;}
			else{if(SettingsHandlerAFX.shape==4){length=thepositionsLT4.length/3;}
			else{if(SettingsHandlerAFX.shape==5){length=thepositionsLT5.length/3;}
			else{if(SettingsHandlerAFX.shape==6){length=thepositionsLT6.length/3;}
			else{if(SettingsHandlerAFX.shape==7){length=thepositionsLT7.length/3;bigSize=true;}
			else{if(SettingsHandlerAFX.shape==8){length=thepositionsLT8.length/3;}
			else{if(SettingsHandlerAFX.shape==9){length=thepositionsLT9.length/3;}
			else{
				if(SettingsHandlerAFX.shape==17){length=thepositionsLT12.length/3;}
				else{
					if(SettingsHandlerAFX.shape==11){length=thepositionsLT13.length/3;}else{
					if(SettingsHandlerAFX.shape==12){length=thepositionsLT14.length/3;}else{
					if(SettingsHandlerAFX.shape==13){length=thepositionspassage_to_the_other_side.length/3;rotate=true;}else{
					if(SettingsHandlerAFX.shape==14){length=thepositionsLT16.length/3;}else{
						if(SettingsHandlerAFX.shape==15){length=thepositionsLT18.length/3;}else{
							if(SettingsHandlerAFX.shape==16){length=thepositionsLT19.length/3;}
				}}}}}}}}}}}}}}}}else{
					// Per-slot index from randomizedpositions; case 7 and case 15 both give sp9
					// and cases 13 and 16 both give sp18, matching chooseBuffer entry for entry.
					switch (shape){
					case 0:length= thepositionsInfinitySpiral.length/3;break;
					case 1:length= thepositionsLT2.length/3;break;
					case 2:length= thepositionsLT3.length/3;break;
					case 3:length= thepositionsLT4.length/3;break;
					case 4:length= thepositionsLT5.length/3;break;
					case 5:length= thepositionsLT6.length/3;break;
					case 6:length= thepositionsLT7.length/3;break;
					case 7:length= thepositionsLT9.length/3;break;
					case 8:length= thepositionsLT12.length/3;break;
					case 9:length= thepositionsLT13.length/3;break;
					case 10:length= thepositionsLT14.length/3;break;
					case 11:length= thepositionspassage_to_the_other_side.length/3;break;
					// In video mode slot type 12 draws the infinity spiral, so the count has to
					// follow the same choice as chooseBuffer.
					case 12:length= SettingsHandlerAFX.video_mc ? thepositionsInfinitySpiral.length/3 : thepositionsLT16.length/3;break;
					case 13:length= thepositionsLT18.length/3;break;
					case 14:length= thepositionsLT19.length/3;break;
					case 15:length= thepositionsLT9.length/3;break;
					case 16:length= thepositionsLT18.length/3;break;
					}
		}
		return length;
	}

	/**
	 * Sets the alpha uniform, then with the core setting 0 binds a core texture chosen by the
	 * slot's colorCore2 entry; values from 5 up bind nothing and leave the previous texture bound.
	 */
	public void chooseDiffCoreTexture(int angle){
			GLES20.glUniform1f(tAlphaHandler,alphaCore);
			if(SettingsHandlerAFX.core==0){
				switch(colorCore2[angle]){			
				case 0:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);break;
				case 1:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);break;
				case 2:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[21]);break;				
				case 3:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);break;
				case 4:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);break;
				}
			}
	}
	/**
	 * Sets the alpha uniform and binds the core sprite texture. Core setting 0 picks per slot
	 * through colorCore, settings 1 to 7 bind one fixed texture for all clusters, and other values
	 * keep whatever texture is bound.
	 */
	private void chooseCoreColor(int angle){
		GLES20.glUniform1f(tAlphaHandler,alphaCore);
		if(SettingsHandlerAFX.core==0){
			// colorCore values run 0 to 10; several map to the same slot, for example 1, 9 and 10
			// all bind slot 7, which drawStarCluster enlarges by 1.6.
			switch(colorCore[angle]){
			case 0:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);break;
			case 1:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);break;
			case 2:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);break;				
			case 3:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);break;
			case 4:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[21]);break;
			case 5:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);break;
			case 6:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);break;
			case 7:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);break;
			case 8:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);break;			
			case 9:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);break;	
			case 10:GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);break;	
			}
		}else{if(SettingsHandlerAFX.core==1){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
		}else{if(SettingsHandlerAFX.core==2){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
		}else{if(SettingsHandlerAFX.core==3){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
		}else{if(SettingsHandlerAFX.core==4){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[21]);
		}else{if(SettingsHandlerAFX.core==5){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
		}else{if(SettingsHandlerAFX.core==6){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
		}else{if(SettingsHandlerAFX.core==7){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);
		}}}}}}}}
		

	}
	/**
	 * Draws the skybox sphere or spheres chosen by backgroundr using the texture program. The
	 * alpha uniform is set first from a per-background factor times backgroundt, then one branch
	 * binds the texture and sphere, builds the model matrix and draws the indexed triangles.
	 */
	private void drawBackgrounds() {
		// Texel pointer is set once and serves every sphere drawn below, since all share one mesh
		// layout.
		GLES20.glVertexAttribPointer ( tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false,8,textureBufferB);
		// Alpha example: backgroundt 50 with backgroundr 4 gives 0.006 times 50, that is 0.3; any
		// background without its own factor uses 0.01, giving 0.5.
		if(SettingsHandlerAFX.backgroundr==4){
			GLES20.glUniform1f(tAlphaHandler, 0.006f*SettingsHandlerAFX.backgroundt);	
		}else{
		if(SettingsHandlerAFX.backgroundr==5){
			GLES20.glUniform1f(tAlphaHandler, 0.01714f*SettingsHandlerAFX.backgroundt);
		}else{
		if(SettingsHandlerAFX.backgroundr==12){
			GLES20.glUniform1f(tAlphaHandler, 0.00857f*SettingsHandlerAFX.backgroundt);
		}else{
		if(SettingsHandlerAFX.backgroundr==0){
			GLES20.glUniform1f(tAlphaHandler, 0.005f*SettingsHandlerAFX.backgroundt);
		}else{
		if(SettingsHandlerAFX.backgroundr==1){
			GLES20.glUniform1f(tAlphaHandler, 0.0075f*SettingsHandlerAFX.backgroundt);
		}else{
		if(SettingsHandlerAFX.backgroundr==18){
			GLES20.glUniform1f(tAlphaHandler, 0.005f*SettingsHandlerAFX.backgroundt);
		}else{	
			GLES20.glUniform1f(tAlphaHandler, 0.01f*SettingsHandlerAFX.backgroundt);
		}}}}}}
		// Backgrounds 8 and 6 draw two layers, an outer sphere turning with angle1 and an inner
		// one turning the other way with mangle; 9, 4 and 5 draw one turning sphere; 12, 7, 0, 1
		// and 3 use a 103 degree tilt. Values with no branch draw no background.
		if(SettingsHandlerAFX.backgroundr==9){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			// The sphere is translated to the camera eye each frame, so the viewer stays at its
			// center however far the flight moves.
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			// With the post-multiplying Matrix calls the rotations act on the sphere before the
			// translation, so it spins about its own center.
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			// Must follow the model matrix build; it combines projection, view and model and
			// uploads the result to the texture program.
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{
		if(SettingsHandlerAFX.backgroundr==8){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[29]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
			
			// Inner layer on the smaller sphere, counter-rotating by mangle, drawn after the outer
			// one so additive blending lays it over it.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, mangle,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{
		if(SettingsHandlerAFX.backgroundr==4){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[31]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{		
		if(SettingsHandlerAFX.backgroundr==5){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[8]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{	
		if(SettingsHandlerAFX.backgroundr==6){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[31]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, mangle,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{
		if(SettingsHandlerAFX.backgroundr==6){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[30]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, angle1,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
			Matrix.rotateM(mModelMatrix, 0, mangle,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{
		// Tilted about the (1, 0, 1) axis and spun by mangle4, ten times the rate of the other
		// layers.
		if(SettingsHandlerAFX.backgroundr==12){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[32]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 103, 1, 0, 1);
			Matrix.rotateM(mModelMatrix, 0, mangle4,0, 1, 0);
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}else{
		// No spin angle here, so this background keeps a fixed orientation apart from the
		// gyroscope call.
		if(SettingsHandlerAFX.backgroundr==7){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[9]);
			GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
			Matrix.rotateM(mModelMatrix, 0, 103, 1, 0, 1);
			
			fixMatricesReal();
			GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}	else
				if(SettingsHandlerAFX.backgroundr==1||SettingsHandlerAFX.backgroundr==0||SettingsHandlerAFX.backgroundr==3){
					// For backgrounds 0, 1 and 3 the setting value itself is the texture slot,
					// matching the slots filled in loadGLTexture.
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[SettingsHandlerAFX.backgroundr]);
					GLES20.glVertexAttribPointer ( tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  vertexBufferBS2);
					Matrix.setIdentityM(mModelMatrix, 0);
					if(GLActivity.enableGyroscope){
						handleGyroscopeRotation(1.0f,screenOrientation);
					}
					Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
					Matrix.rotateM(mModelMatrix, 0, 103, 1, 0, 1);
					
					fixMatricesReal();
					GLES20.glDrawElements ( GLES20.GL_TRIANGLES, indicesb.length, GLES20.GL_UNSIGNED_SHORT,indiceBufferB);
		}
		}}}}}}}

	}
	/**
	 * Sets the point size and core texture for slot type, then hands the vertex count, alpha and
	 * color handle to the color visualizer once for the core and once more for the halo. It relies
	 * on chooseBuffer having set bigSize and the position pointer for this slot.
	 */
	private void drawStarCluster(int type) {		
		//DECIDE THE SIZE		
		chooseCoreColor(type);
		// Size example with particleSize 20 at perspective 45: coresize is 0.74; a bright core
		// texture makes it 1.184, and on a big shape 1.184 times 1.99, about 2.356.
		if(!MainMenuActivity.screenshot){
			if(bigSize){
				if(SettingsHandlerAFX.core==0&&(colorCore[type]==1||colorCore[type]==9||colorCore[type]==10)){
					GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f*1.99f);
				}else if(SettingsHandlerAFX.core==2){
					GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f*1.99f);
				}else{GLES20.glUniform1f(mPointSizeHandler, coresize*1.99f);}
			}else {
				if(SettingsHandlerAFX.core==0&&(colorCore[type]==1||colorCore[type]==9||colorCore[type]==10)){GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f);}
				else if(SettingsHandlerAFX.core==2){GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f);}
				else {GLES20.glUniform1f(mPointSizeHandler, coresize);}
			}
		}else{
			// In screenshot mode the 1.6 boost follows colorCore2 value 0 instead of the colorCore
			// set.
			if(bigSize){
				if(SettingsHandlerAFX.core==0&&(colorCore2[type]==0)){
					GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f*1.99f);
				}else{GLES20.glUniform1f(mPointSizeHandler, coresize*1.99f);}
				
			}else {
				if(SettingsHandlerAFX.core==0&&(colorCore2[type]==0)){GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f);}
				else {GLES20.glUniform1f(mPointSizeHandler, coresize);}
			}
		}
		// Same slot index as chooseBuffer, so the count matches the buffer bound for this cluster.
		int lengthOfVertices=getShapeLength(randomizedpositions[type]);
		// Idle coloring when neither player audio nor the microphone is visualized, driven by the
		// slot's noMusicColor index.
		if(!(visualizeMusicPlayersOrRadio || visualizeMusicMic)){
    		colorVisualizer.paintNoMusic_GL2(alphaCore,lengthOfVertices, noMusicColor[type],mColorHandler, 0.01f);
    	}else{
    		// Music color 69 means each slot uses its own musicColor entry; any other value
    		// applies that one color index to all clusters.
    		if(SettingsHandlerAFX.musiccolor==69){
    			if(MainMenuActivity.screenshot){
    			colorVisualizer.paintStarCluster_if(alphaCore,lengthOfVertices,musicColor[type],69,true,mColorHandler,this);
    			}else{
    			colorVisualizer.paintStarCluster_GL2(alphaCore,lengthOfVertices,musicColor[type],69,true,mColorHandler);	
    			}
    		}else{
    			if(MainMenuActivity.screenshot){
    				colorVisualizer.paintStarCluster_if(alphaCore,lengthOfVertices,SettingsHandlerAFX.musiccolor,69,false,mColorHandler,this);
    			}else{
    			colorVisualizer.paintStarCluster_GL2(alphaCore,lengthOfVertices,SettingsHandlerAFX.musiccolor,69,false,mColorHandler);
    			}
    		}
    	}
	//////////////HALO//////////////
		if(bigSize){
			GLES20.glUniform1f(mPointSizeHandler, halosize*1.99f);
		}else {
			GLES20.glUniform1f(mPointSizeHandler, halosize);
		}
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[27]);
		
	//DECIDE THE COLOR	
		if(!(visualizeMusicPlayersOrRadio || visualizeMusicMic)){
    		colorVisualizer.paintNoMusic_GL2(alphaHalo,lengthOfVertices, noMusicColor[type],mColorHandler, 0.01f);
    	}else{
    		if(SettingsHandlerAFX.musiccolor==69){
    			colorVisualizer.paintStarCluster_GL2(alphaHalo,lengthOfVertices,musicColor[type],69,true,mColorHandler);
    		}else{
    			colorVisualizer.paintStarCluster_GL2(alphaHalo,lengthOfVertices,SettingsHandlerAFX.musiccolor,69,false,mColorHandler);
    		}
    	}
	}

	/**
	 * Returns the vertex buffer for a slot and, as side effects, resets rotate and bigSize and
	 * sets them again for the elongated and passage shapes. drawGL reads both after the call, so
	 * the call must come before its rotate check and before drawStarCluster.
	 */
	private FloatBuffer chooseBuffer(int type){
		    FloatBuffer vActiveBuffer;	
		    rotate=false;
			vActiveBuffer=vertexBufferInfinitySpiral;
			bigSize=false;
			// A non-zero shape setting forces one shape for every cluster; setting 10 has no
			// branch and keeps the infinity spiral default.
			if(SettingsHandlerAFX.shape!=0){
				if(SettingsHandlerAFX.shape==1){vActiveBuffer=vertexBufferInfinitySpiral;}
				else{if(SettingsHandlerAFX.shape==2){vActiveBuffer=vertexBufferLT2;}
		    	else{if(SettingsHandlerAFX.shape==3){vActiveBuffer=vertexBufferLT3;}
		       	else{if(SettingsHandlerAFX.shape==4){vActiveBuffer=vertexBufferLT4;}
		           	   else{if(SettingsHandlerAFX.shape==5){vActiveBuffer=vertexBufferLT5;}
		         		else{if(SettingsHandlerAFX.shape==6){vActiveBuffer=vertexBufferLT6;}
		        		   else{if(SettingsHandlerAFX.shape==7){bigSize=true;vActiveBuffer=vertexBufferLT7;}
		        			else{if(SettingsHandlerAFX.shape==8){vActiveBuffer=vertexBufferLT8;}
		        			else{if(SettingsHandlerAFX.shape==9){vActiveBuffer=vertexBufferLT9;}
		        			else{if(SettingsHandlerAFX.shape==17){vActiveBuffer=vertexBufferLT12;}
		        			else{if(SettingsHandlerAFX.shape==11){vActiveBuffer=vertexBufferLT13;}else{
		        				if(SettingsHandlerAFX.shape==12){vActiveBuffer=vertexBufferLT14;}else{
		        					if(SettingsHandlerAFX.shape==13){vActiveBuffer=vertexBufferpassage_to_the_other_side;rotate=true;}else{
		        						if(SettingsHandlerAFX.shape==14){vActiveBuffer=vertexBufferLT16;}else{
		        							if(SettingsHandlerAFX.shape==15){vActiveBuffer=vertexBufferLT18;}else{
		        								if(SettingsHandlerAFX.shape==16){vActiveBuffer=vertexBufferLT19;}
		        							}}}}}}}}}}}}}}}}
			else{
				// Per-slot choice from randomizedpositions, index 0 to 16; any value without a
				// case keeps the infinity spiral. sp8 is reached only through the shape setting.
				switch (type){
				case 0:vActiveBuffer=vertexBufferInfinitySpiral;break;
				case 1:vActiveBuffer=vertexBufferLT2;break;
				case 2:vActiveBuffer=vertexBufferLT3;break;
				case 3:vActiveBuffer=vertexBufferLT4;break;
				case 4:vActiveBuffer=vertexBufferLT5;break;
				case 5:vActiveBuffer=vertexBufferLT6;break;
				// The elongated shape is drawn with enlarged sprites through bigSize.
				case 6:bigSize=true;vActiveBuffer=vertexBufferLT7;break;	
					
				case 7:vActiveBuffer=vertexBufferLT9;break;
				case 8:vActiveBuffer=vertexBufferLT12;break;
				case 9:vActiveBuffer=vertexBufferLT13;break;
				case 10:vActiveBuffer=vertexBufferLT14;break;
				// The passage shape is turned 45 degrees about y in drawGL through rotate.
				case 11:rotate=true;vActiveBuffer=vertexBufferpassage_to_the_other_side;break;
				case 12:vActiveBuffer=SettingsHandlerAFX.video_mc ? vertexBufferInfinitySpiral : vertexBufferLT16;break;
				case 13:vActiveBuffer=vertexBufferLT18;break;
				case 14:vActiveBuffer=vertexBufferLT19;break;
				case 15:vActiveBuffer=vertexBufferLT9;break;
				case 16:vActiveBuffer=vertexBufferLT18;break;
				}
			}
			return vActiveBuffer;}
	
	/**
	 * Fills every per-slot table and the cluster positions. Slots 5 to 10 and their mirrors 37 to
	 * 41 share six pre-drawn value sets, so pairs such as 10 and 42 or 9 and 41 repeat the same
	 * shape and colors; every other slot gets independent draws.
	 */
	private void initShapes() {
		this.rowsz =42;
		int r1, r2, r3, r4,r5,r6,c1,c2,c3,c4,c5,c6,noM,noM2,noM3,noM4,noM5,noM6;
		// Offset of half a spacing, so with background 1000 the slots sit at z -42500, -41500 and
		// so on up to -1500.
		float hDim=-SettingsHandlerAFX.background/2;
		
		randomizedpositions=new int[numberShapes];
		colorMode=new int[numberShapes];
		colorMode_2=new int[numberShapes];
		colorCore=new int[numberShapes];
		colorCore2=new int[numberShapes];
		musicColor=new int[numberShapes];
		noMusicColor=new int[numberShapes];
		positionsForEachCluster=new float[numberShapes][3];
		int i=0;
		// Video mode pins some anchor values: r2 3, r4 0, r5 14, music color 64 for the fifth set,
		// and idle colors 0, keeping the clip repeatable apart from the remaining random draws.
		if(SettingsHandlerAFX.video_mc ){
			r1=RandomLibrary.Intervall(rand, 0, 170)/10;randomizedpositions[i]=r1;
			r3=RandomLibrary.Intervall(rand, 0, 170)/10;randomizedpositions[i]=r3;
			r6=RandomLibrary.Intervall(rand, 0, 170)/10;randomizedpositions[i]=r6;
			
			c1=RandomLibrary.Intervall(rand, 0, 80)/10;;
			c2=RandomLibrary.Intervall(rand, 0, 80)/10;;
			c3=RandomLibrary.Intervall(rand, 0, 80)/10;;
			c4=RandomLibrary.Intervall(rand, 0, 80)/10;;
			c6=RandomLibrary.Intervall(rand, 0, 80)/10;;
			r2=3;
			r4=0;
			r5=14;
			c5=64;
			noM=0;
			noM2=0;
			noM3=0;
			noM4=0;
			noM5=0;
			noM6=0;
		}else{
		// Dividing the draw by 10 turns the 0 to 170 range into shape indices of at most 17; the
		// other ranges likewise give color indices up to 8, 3, 12, 10 and 5.
		r1=RandomLibrary.Intervall(rand, 0, 170)/10;
		r2=RandomLibrary.Intervall(rand, 0, 170)/10;
		r3=RandomLibrary.Intervall(rand, 0, 170)/10;
		r4=RandomLibrary.Intervall(rand, 0, 170)/10;
		r5=RandomLibrary.Intervall(rand, 0, 170)/10;
		r6=RandomLibrary.Intervall(rand, 0, 170)/10;
		
		c1=RandomLibrary.Intervall(rand, 0, 80)/10;;
		c2=RandomLibrary.Intervall(rand, 0, 80)/10;;
		c3=RandomLibrary.Intervall(rand, 0, 80)/10;;
		c4=RandomLibrary.Intervall(rand, 0, 80)/10;;
		c5=RandomLibrary.Intervall(rand, 0, 80)/10;;
		c6=RandomLibrary.Intervall(rand, 0, 80)/10;;
		
		noM=RandomLibrary.Intervall(rand, 0, 50)/10;	
		noM2=RandomLibrary.Intervall(rand, 0, 50)/10;		
		noM3=RandomLibrary.Intervall(rand, 0, 50)/10;
		noM4=RandomLibrary.Intervall(rand, 0, 50)/10;
		noM5=RandomLibrary.Intervall(rand, 0, 50)/10;
		noM6=RandomLibrary.Intervall(rand, 0, 50)/10;
		}
		int color1=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color2=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color3=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color4=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color5=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color6=RandomLibrary.Intervall(rand, 0, 30)/10;
		int color15=RandomLibrary.Intervall(rand, 0, 120)/10;
		int color25=RandomLibrary.Intervall(rand, 0, 120)/10;
		int color35=RandomLibrary.Intervall(rand, 0, 120)/10;
		int color45=RandomLibrary.Intervall(rand, 0, 120)/10;
		int color55=RandomLibrary.Intervall(rand, 0, 120)/10;
		int color65=RandomLibrary.Intervall(rand, 0, 120)/10;
		
		int color105=RandomLibrary.Intervall(rand, 0, 100)/10;
		int color205=RandomLibrary.Intervall(rand, 0, 100)/10;
		int color305=RandomLibrary.Intervall(rand, 0, 100)/10;
		int color405=RandomLibrary.Intervall(rand, 0, 100)/10;
		int color505=RandomLibrary.Intervall(rand, 0, 100)/10;
		int color605=RandomLibrary.Intervall(rand, 0, 100)/10;
		
		int color255=RandomLibrary.Intervall(rand, 0, 50)/10;
		int color25m2=RandomLibrary.Intervall(rand, 0, 50)/10;
		int color25m3=RandomLibrary.Intervall(rand, 0, 50)/10;
		int color25m4=RandomLibrary.Intervall(rand, 0, 50)/10;
		int color25m5=RandomLibrary.Intervall(rand, 0, 50)/10;
		int color25m6=RandomLibrary.Intervall(rand, 0, 50)/10;
		// Same bounds as the drawing loop in drawGL, so slot i here is type i there and the 42
		// iterations fill slots 0 to 41.
		for (int a = -rowsz * SettingsHandlerAFX.background; a < 0 ; a=a+SettingsHandlerAFX.background) {				
			float[] vec = positionsForEachCluster[i];
			vec[0]=-2750f;
			vec[1]=-4125f;
			vec[2]=a+hDim-0;
			// Anchor slots take the pre-drawn value sets; this has to be checked before the
			// general branch, which would otherwise redraw them.
			if(i==42 || i==10){
				randomizedpositions[i]=r1;
				colorMode[i]=color1;
				colorMode_2[i]=color15;
				colorCore[i]=color105;
				colorCore2[i]=color255;
				musicColor[i]=c1;
				noMusicColor[i]=noM;
			}else{
			if(i==41 || i==9){
				randomizedpositions[i]=r2;
				colorMode[i]=color2;
				colorMode_2[i]=color25;
				colorCore[i]=color205;
				colorCore2[i]=color25m2;
				musicColor[i]=c2;
				noMusicColor[i]=noM2;
			}else{
			if(i==40 || i==8){
				randomizedpositions[i]=r3;
				colorMode[i]=color3;
				colorMode_2[i]=color35;	
				colorCore[i]=color305;
				colorCore2[i]=color25m3;
				musicColor[i]=c3;
				noMusicColor[i]=noM3;
			}else{
			if(i==39|| i==7){
				randomizedpositions[i]=r4;
				colorMode[i]=color4;
				colorMode_2[i]=color45;
				colorCore[i]=color405;
				colorCore2[i]=color25m4;
				musicColor[i]=c4;
				noMusicColor[i]=noM4;
			}else{
			if(i==38 || i==6){
				randomizedpositions[i]=r5;
				colorMode[i]=color5;
				colorMode_2[i]=color55;
				colorCore[i]=color505;
				colorCore2[i]=color25m5;
				musicColor[i]=c5;
				noMusicColor[i]=noM5;
			}else{
			if(i==37 || i==5){
				randomizedpositions[i]=r6;
				colorMode[i]=color6;
				colorMode_2[i]=color65;	
				colorCore[i]=color605;
				colorCore2[i]=color25m6;
				musicColor[i]=c6;
				noMusicColor[i]=noM6;
			}else {		
					// In video mode every slot except 14 gets a random shape, and slot 14 is held
					// at shape 3.
					if(SettingsHandlerAFX.video_mc){
					switch(i){
					case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:case 9:case 10:case 11:case 12:case 13:case 15:case 16:case 17:case 18:case 19:case 20:case 21:case 22:case 23:case 24:case 25:case 26:case 27:case 28:case 29:case 30:case 31:case 32:case 33:case 34:case 35:case 36:case 37:case 38:case 39:case 40:case 41:case 42:	
					randomizedpositions[i]=RandomLibrary.Intervall(rand, 0, 170)/10;
				break;
				}
				if(i==14){
					randomizedpositions[i]=3;// fixed shape for the video clip
				}
			}else{
				randomizedpositions[i]=RandomLibrary.Intervall(rand, 0, 170)/10;
			}					
					// Colors of non-anchor slots are drawn fresh for each slot, using the same
					// ranges as the anchor sets.
					musicColor[i]=RandomLibrary.Intervall(rand, 0, 80)/10;
					colorMode[i]=RandomLibrary.Intervall(rand, 0, 30)/10;
					colorMode_2[i]=RandomLibrary.Intervall(rand, 0, 120)/10;
					colorCore[i]=RandomLibrary.Intervall(rand, 0, 100)/10;
					colorCore2[i]=RandomLibrary.Intervall(rand, 0, 50)/10;
					noMusicColor[i]=RandomLibrary.Intervall(rand, 0, 50)/10;
				}}}}}}
			++i;
		}
		                                           
	}
                                                                                                    
	/**
	 * Runs once per frame. It decides the audio source, updates the per-vertex color buffer, moves
	 * the camera, draws the backgrounds with the texture program, then switches to the
	 * point-sprite program and draws every cluster inside the depth window. Texture handles,
	 * shader handles and the buffers from initialize must already exist.
	 */
	@Override
	protected void drawGL() {
		if(audiomanager!=null){
		// Non-short-circuit & on booleans; player audio counts only when the microphone setting is
		// off.
		visualizeMusicPlayersOrRadio=audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
		}else {
			visualizeMusicPlayersOrRadio=false;
		}
		// Mic mode needs both the setting and the same platform or adMic condition under which the
		// constructor allocated the FFT arrays.
		visualizeMusicMic=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;
		// When MicActivity reports an adMic change the FFT transformer and arrays are rebuilt for
		// blockSize and the flag is cleared so this happens once per change.
		if(MainMenuActivity.adMic){
			if(MicActivity.adMicChanged){
				transformer = new RealDoubleFFT(blockSize);
				buffer = new short[blockSize];
				toTransform = new double[blockSize];
				MicActivity.adMicChanged=false;
			}
		}
		// Example: limit 3 and background 1000 give 5270, so clusters more than 5270 units ahead
		// are skipped and nearer ones fade in over that span.
		optimZLimit=(SettingsHandlerAFX.limit+2.27f)*SettingsHandlerAFX.background;
		
		// Depth testing is off, see surfaceCreated, so the clear only gives a fresh black frame
		// for the additive passes.
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
		GLES20.glEnableVertexAttribArray( mPositionHandlerReal );
		
		GLES20.glEnable(GLES20.GL_TEXTURE_2D); 
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(mSamplerLoc,0);
		
		// The background pass uses the per-vertex color attribute; its contents are updated later
		// in this frame, so this draw uses the colors left in colorBuffer by the previous frame.
		GLES20.glUseProgram(mProgramTextures);
		GLES20.glEnableVertexAttribArray(tColorHandler);
        GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
        
		GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);	
		// On a frame with a pending change the backgrounds get double the field of view and a far
		// plane of 300000; the flag is cleared further down after the cluster projection is built,
		// and later frames use that matrix for both passes.
		if(perspectiveChange){
			Matrix.perspectiveM(mProjectionMatrix, 0, perspective*2,ratio, 3.0f, 300000.0f);
			 }
		//FOR THE BACKGROUND
		drawBackgrounds();
		// Both attributes belong to the texture program and are disabled before the point-sprite
		// program, which has no such inputs, takes over.
		GLES20.glDisableVertexAttribArray( tColorHandler );
		GLES20.glDisableVertexAttribArray(tTextureCoordinateHandler);	
		GLES20.glUseProgram(mProgramPointSprites);
		// Sprite scale follows the field of view: above 3 degrees the factors are 0.0814 and
		// 0.037, between 1.5 and 3 three quarters of those, and at 1.5 or below half of them.
		if(perspective>3){
			halosize=SettingsHandlerAFX.halosize*0.0814f;
			coresize=SettingsHandlerAFX.particleSize*0.037f;
		}else{if(perspective<=3&&perspective>1.5f){
			halosize=SettingsHandlerAFX.halosize*0.061049998f;
			coresize=SettingsHandlerAFX.particleSize*0.02775f;
		}else{
			halosize=SettingsHandlerAFX.halosize*0.0407f;
			coresize=SettingsHandlerAFX.particleSize*0.0185f;
		}
		}
		//FOR THE SHAPES
		//Coloring
		if(visualizeMusicPlayersOrRadio){
			// Player spectrum from VisualizerHandler drives both visualizers: the cosmos one for
			// cluster colors and the morphs one for the per-vertex background colors.
			FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
			colorVisualizer.renderBaseMidTreble(fftData);
			colorVisualizerM.setStaticColor(0.14999999f);	
			// Normal mode writes the audio-morphed colors into colorBuffer; screenshot mode keeps
			// the all-white colors instead.
			if(!MainMenuActivity.screenshot){
				colorVisualizerM.renderOne(fftData);
				colorVisualizerM.calculateOneColors(nebuMusic);
				colorVisualizerM.nebColors(morphedColors,colorVisualizerM.allSounds,0.885f);
				colorBuffer.put(morphedColors);		
				colorBuffer.position(0);
			}else{
				GLES20.glUniform1f(tAlphaHandler,0.58f);
    			colorBuffer.put(colors1);		
    			colorBuffer.position(0);
			}
		}
		
		//MIC///////////////////////////////////////////////////////////
		if(visualizeMusicMic && audioRecord!=null && buffer!=null && transformer!=null){
			// Samples are read into buffer and only the first bufferReadResult of them are
			// converted, so a short or failed read leaves older values in the rest of toTransform.
			bufferReadResult = audioRecord.read(buffer, 0, blockSize);
			// Each signed 16-bit sample is divided by 32768, mapping it into the range -1 to just
			// under 1 before the transform.
			for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
			        toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
			    }
			// ft works in place, so the same toTransform array then feeds both visualizers as
			// spectrum data.
			transformer.ft(toTransform);
			if(toTransform!=null){
				colorVisualizer.micBaseMidTreble(toTransform);
				colorVisualizerM.setStaticColor(0.14999999f);	
				colorVisualizerM.renderOneMic(toTransform);
				colorVisualizerM.calculateOneColors(nebuMusic);
    			colorVisualizerM.nebColors(morphedColors,colorVisualizerM.allSounds,0.885f);
    			colorBuffer.put(morphedColors);		
    			colorBuffer.position(0);
			}
		}
	   //MIC///////////////////////////////////////////////////////////	
		if(!(visualizeMusicPlayersOrRadio || visualizeMusicMic)){
			colorBuffer.put(colors1);		
			colorBuffer.position(0);
		}
        
		// Camera drift in x: cx steps 5 units per frame toward -2750 plus xVar, then reverses
		// toward -2750 minus xVar; each turn draws a new half-width of 1066 plus a random amount
		// up to 3200. Starting from -2650 with xVar 4000 the first turn is at 1250.
		if(dirX){
			if(cx<(xVar-2750)){
				cx+=5f;
			}else{
				dirX=false;
				xVar=1066+RandomLibrary.Intervall(rand, 0, 3200);
			}
		}else{
			if(cx>(-xVar-2750)){
				cx-=5f;
			}else{
				dirX=true;
				xVar=1066+RandomLibrary.Intervall(rand, 0, 3200);
			}
		}
	
		// Same drift in y around -4125; from cy -4325 with yVar 4000 the first turn is at -125.
		if(dirY){
			if(cy<(yVar-4125)){
				cy+=5f;
			}else{
				dirY=false;
				yVar=1066+RandomLibrary.Intervall(rand, 0, 3200);
			}
		}else{
			if(cy>(-yVar-4125)){
				cy-=5f;
			}else{
				dirY=true;
				yVar=1066+RandomLibrary.Intervall(rand, 0, 3200);
			}
		}
		
		// Background spin is frozen while casting.
		if(!SettingsHandlerAFX.cast){
			angle1+=0.006;
			mangle-=0.004;
			mangle4-=0.04;
		}
			
	//CYCLE TO START
		if(cz<end){
			cz=start;
		}else{
		if(!(visualizeMusicPlayersOrRadio || visualizeMusicMic )){cz=cz-frameIncr;
		}else{
			cz=cz-musicFrameIncr;			
		}}
	   //NEW PERSPECTIVE
        float theDepth=(float) (theheight/(Math.tan(perspective*0.5 * Math.PI / 180)*2));
    	
		// The cluster projection uses the true field of view and optimZLimit as its far plane, so
		// clusters beyond the depth window are also clipped.
		if(perspectiveChange){
	    	Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3.0f, optimZLimit);
	    	perspectiveChange=false;
	    }
	    
		// The eye looks straight down negative z from its own x and y, so drift moves the view
		// sideways without turning it.
		Matrix.setLookAtM(mViewMatrix, 0, cx, cy,cz, cx, cy, cz-500f, 0f,1f,0f);
		// Near-plane distance in pixels, height over twice the tangent of half the field of view;
		// with height 1080 at 45 degrees it is about 1303.7, and the vertex shader multiplies it
		// by the point size and divides by w.
		GLES20.glUniform1f(heightOfNearPlaneHandler,theDepth);
		  
		int type=0;	
        
		// Same bounds as in initShapes, so type walks slots 0 to 41 in the order they were placed.
		for (int a=-rowsz * SettingsHandlerAFX.background; a <0; a=a+SettingsHandlerAFX.background) {
			if(type<numberShapes){
			float[] vec = positionsForEachCluster[type];
			float height=vec[2];
			float diff=cz-height;
			// diff is how far the cluster lies ahead of the eye. Clusters up to optimZLimit ahead
			// pass, and so do those up to 100000 behind, which the projection then clips.
			if(diff<optimZLimit&&diff>-100000){
	////////////////////////ALPHA PER DISTANCE////////////////////////////		
				setAlphas2(height);
				
	// UPDATE THE POSITION MATRIX 		
			Matrix.setIdentityM(mModelMatrix, 0);
			if(GLActivity.enableGyroscope){
				handleGyroscopeRotation(1.0f,screenOrientation);
			}
			// Only the z from the table is used with x and y, in the order set by the
			// post-multiplying Matrix calls after the identity reset and the gyroscope call.
			Matrix.translateM(mModelMatrix, 0, vec[0], vec[1], height);
			if(randomizedpositions!=null){
				if(mPositionHandlerReal>=0){
						// chooseBuffer also sets rotate and bigSize for this slot; when the
						// position location is missing it is not called and both keep their
						// previous values.
						GLES20.glVertexAttribPointer( mPositionHandlerReal, 3, GLES20.GL_FLOAT, false,12,  chooseBuffer(randomizedpositions[type]));
						}
				}
			if(landscape_X_Bigger){
				Matrix.rotateM(mModelMatrix, 0, 90, 0, 0, 1);
			}else{
				Matrix.rotateM(mModelMatrix, 0, 0, 0, 0, 1);	
			}
			// The passage shape turns 45 degrees about y on top of the landscape turn.
			if(rotate){
				Matrix.rotateM(mModelMatrix, 0, 45, 0, 1, 0);
			}
		//Update the matrices 		
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv( mMVPMatrixHandle2, 1, false, mMVPMatrix, 0 );
		
		
		// Runs after setAlphas2 and the matrix upload so both passes use this cluster's alphas and
		// transform.
		drawStarCluster(type);
					}
					++type;
			}
		}
					// Undoes the enable made at the start of the frame so the next frame starts
					// with the attribute off.
					GLES20.glDisableVertexAttribArray( mPositionHandlerReal );
					GLES20.glDisable(GLES20.GL_TEXTURE_2D); 
	}
	
	/**
	 * Same projection, view and model product as the cluster loop, but uploaded to the texture
	 * program's matrix uniform for the background spheres.
	 */
	private void fixMatricesReal(){
    	//FIX THE PROJECTION
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv( tMVPMatrixHandle, 1, false, mMVPMatrix, 0 );
	}
	
	/**
	 * Fades clusters with distance: expZ is 1 at the eye and 0 at optimZLimit ahead, scaled by the
	 * trance setting, and both alphas are clamped to 0 to 1. Example: trance 10 at half the limit
	 * gives expZ 0.5, core 0.35 and halo 0.19, or 0.07 in screenshot mode.
	 */
	private void setAlphas2(float height) {
		float diff=cz-height;
		float expZ=(optimZLimit-diff)/optimZLimit;
		alphaCore=0.07f*SettingsHandlerAFX.trance*expZ;
		
		if(MainMenuActivity.screenshot){
			alphaHalo=0.014f*SettingsHandlerAFX.trance*expZ;
		}else{
			alphaHalo=0.038f*SettingsHandlerAFX.trance*expZ;
		}
		
		if(alphaCore<0){
			alphaCore=0;
		}
		if(alphaCore>1){
			alphaCore=1;
		}
		if(alphaHalo<0){
			alphaHalo=0;
		}
		if(alphaHalo>1){
			alphaHalo=1;
		}
	}
	
	/**
	 * Only flags the change; drawGL rebuilds the projection on its next frame.
	 */
	@Override
	public void changePerspective() {
		perspectiveChange=true;
	}
	
	@Override
	public void surfaceChanged(int width, int height) {
	    	if(height==0){// avoid a zero height in the aspect ratio
	    		height=1;
	    	}
	        GLES20.glViewport(0, 0, width, height);
	        // Ties between width and height count as landscape.
	        landscape_X_Bigger = height <= width;
	        theheight=height;
	        // The aspect ratio and the perspective flag let drawGL rebuild the projection on the
	        // next frame.
	        ratio= (float) width / height;
	        perspectiveChange=true;
	        // The display rotation is passed to every handleGyroscopeRotation call. This path
	        // requires a non-null context, unlike the constructor.
	        WindowManager windowManager=(WindowManager)  Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
			Display display=windowManager.getDefaultDisplay();
	        screenOrientation=display.getRotation();
	}
	
    /**
     * Compiles and links two programs: a point-sprite program for the clusters and a texture
     * program for the background spheres. A program that fails to link is deleted and its handle
     * set to 0.
     */
    private void setUpShaders() {
    	// Point size is psize_value times the near-plane distance divided by clip-space w, so
    	// sprites shrink with depth.
    	final String vertexShaderS =
    			  "attribute float pointSize;                          \n" +
    					"uniform float heightOfNearPlane;"+
    			  "uniform mat4 u_MVPMatrix;" +
    			  "attribute vec4 a_Position;" +
    			  "uniform float psize_value;"+
    			  "attribute vec2 a_TexCoordinate;" +
    			  "varying vec2 v_TexCoordinate;"+
    			  "void main()                                          \n" +
    			  "{                                                    \n" +
    			   "gl_Position= u_MVPMatrix* a_Position;  "+
    			  "gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; "+
    			  "gl_Position = u_MVPMatrix * a_Position;"+
    			  "}";
        
		// Each point fragment samples the sprite texture at gl_PointCoord and tints it by the
		// u_color uniform.
		final String fragmentShaderS =
    			"precision mediump float;                             \n" +
				"uniform vec4 u_color;                                \n" +
				"uniform sampler2D s_texture;                         \n"+
				"varying vec2 v_TexCoordinate;" +
				"void main()                                          \n" +
                "{                                                    \n" +
                "  vec4 texColor;                                     \n"+
                "  texColor = texture2D( s_texture, gl_PointCoord );  \n" +
                "  gl_FragColor = vec4( u_color ) * texColor;         \n" +
                "}       \n";
	
		// Passes per-vertex color and texture coordinates through to the fragment stage of the
		// background program.
		final String vertexShader =
	            "uniform mat4 u_MVPMatrix; \n"        			
				+ "                      \n"        	
	            + "attribute vec4 a_Position; \n"        
	            + "attribute vec4 a_Color_Buffer;"  
				+ "attribute vec2 a_TexCoordinate;\n" 
	            + "varying vec4 v_Color_Buffer;                                        \n"                                
				+ "varying vec2 v_TexCoordinate; \n"   
	            + "\n"
	            + "void main()\n"        		
	            + "{                                                         \n" 
	            + "     v_Color_Buffer = a_Color_Buffer;"            
				+ "    v_TexCoordinate = a_TexCoordinate;\n"      
				+ "          \n"   
				+ "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n"
				+ "    gl_Position = u_MVPMatrix * a_Position;\n"
				+ "} ";
	            
	    // Texture color times vertex color, with the final alpha scaled by u_Alpha; that uniform
	    // is what drawBackgrounds and setAlphas2 set.
	    final String fragmentShader =
	            "precision mediump float;\n"        	
				+ "uniform sampler2D u_Texture;\n"   
				+ "uniform float u_Alpha;"
				+ "varying vec2 v_TexCoordinate;\n"  
	            + "varying vec4 v_Color_Buffer;\n"        				
	            + "void main()\n"        		
	            + "{\n"        		
				+ "     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n"
				+ "gl_FragColor.a *= u_Alpha;" 
	            +"}";                                          
    
        int vertexShaderHandle = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderS);
        int fragmentShaderHandle = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderS);
        mProgramPointSprites = GLES20.glCreateProgram();      
        GLES20.glAttachShader(mProgramPointSprites, vertexShaderHandle);
        GLES20.glAttachShader(mProgramPointSprites, fragmentShaderHandle);
        // Attribute locations must be bound before linking to take effect, so a_Position is pinned
        // to location 0 in both programs.
        GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
        GLES20.glLinkProgram(mProgramPointSprites);   
        
	        int vertexShaderHandle2 = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);            
	        int fragmentShaderHandle2 = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);               
	        mProgramTextures = GLES20.glCreateProgram();
	        GLES20.glAttachShader(mProgramTextures,vertexShaderHandle2);
	        GLES20.glAttachShader(mProgramTextures,fragmentShaderHandle2);
	        GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
	        GLES20.glLinkProgram(mProgramTextures);  
        
        // Slot 0 receives the point-sprite link status and slot 1 the texture program's; a status
        // of 0 means the link failed.
        final int[] programHandles = new int[2];
        GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, programHandles,0);
        GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, programHandles,1);
        if(programHandles[0]==0){
        	GLES20.glDeleteProgram(mProgramPointSprites);
        	mProgramPointSprites=0;
        }
        if(programHandles[1]==0){
        	GLES20.glDeleteProgram(mProgramTextures);
        	mProgramTextures=0;
        }
    }
	
	/**
	 * Runs when the GL surface is created: it builds the programs, looks up every location drawGL
	 * uses, loads textures and sets blend state. It must finish before drawGL.
	 */
	@Override
	public void surfaceCreated() {
	      	GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
	      	setUpShaders();
	      	mSamplerLoc = GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");
		    mPositionHandlerReal = GLES20.glGetAttribLocation ( mProgramPointSprites, "a_Position" );
		    mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
		    mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");
		    mMVPMatrixHandle2 = GLES20.glGetUniformLocation( mProgramPointSprites, "u_MVPMatrix" );
		    heightOfNearPlaneHandler=GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");   
		    
		    tTextureCoordinateHandler=GLES20.glGetAttribLocation ( mProgramTextures, "a_TexCoordinate" );
            tPositionHandlerReal = GLES20.glGetAttribLocation ( mProgramTextures, "a_Position" );
            tMVPMatrixHandle = GLES20.glGetUniformLocation( mProgramTextures, "u_MVPMatrix" );
            tAlphaHandler=GLES20.glGetUniformLocation(mProgramTextures,"u_Alpha");
        	tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
        	
            mTextureDataHandler=loadGLTexture();
      	 	
        	// Additive blending with source alpha and no depth test makes overlapping sprites and
        	// layers brighten each other regardless of draw order.
        	GLES20.glDisable(GLES20.GL_DEPTH_TEST);    
	      	GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	}
	
	 /**
	  * Generates 33 texture names and fills only the listed slots; these slot numbers are the ones
	  * chooseCoreColor, drawStarCluster and drawBackgrounds bind. If the first generated name is 0
	  * no image is loaded.
	  */
	 private int[] loadGLTexture() {
		 	textureHandler=new int[33];
			GLES20.glGenTextures(33, textureHandler, 0);
			if (textureHandler[0] != 0) {	
				final BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inScaled = false;
				makeTexture(7, R.drawable.star2c, null, context);
				makeTexture(8,R.drawable.sp4,null, context);
				makeTexture(9,R.drawable.bigsp3,null, context);
				makeTexture(15,R.drawable.space2,null, context);
				makeTexture(1,R.drawable.dreamstime_xxl_40574250,null, context);
				makeTexture(0,R.drawable.dreamstime_146012496,null, context);
				makeTexture(3,R.drawable.dreamstime_149189939,null, context);
				makeTexture(20,R.drawable.cc10,null, context);
				makeTexture(21,R.drawable.cc2,null, context);
				makeTexture(22,R.drawable.cc1,null, context);
				makeTexture(23,R.drawable.cc6,null, context);
				makeTexture(24,R.drawable.cc8,null, context);
				makeTexture(25,R.drawable.cc9,null, context);
				makeTexture(26,R.drawable.s17,null, context);
				makeTexture(27,R.drawable.indexs,null, context);	
				makeTexture(29,R.drawable.space2red,null, context);
				makeTexture(30,R.drawable.bigsp3,null, context);
				makeTexture(31,R.drawable.alieneyes,null, context);
				makeTexture(32,R.drawable.sp11,null, context);
				System.gc();
			}
			return textureHandler;
		 }
	
	/**
	 * Slows the flight by scaling both forward steps by 0.83, resetting an exact 0 to 1 since
	 * scaling zero would keep it at zero. loopDelay grows below 200 by at least 1 per call: 3
	 * becomes 4 because 3 times 1.2 truncates to 3, and 10 becomes 12.
	 */
	@Override
	public void decreaseSpeed() {
		if(frameIncr==0.0f){
			frameIncr=1f;
		}else{
			frameIncr=frameIncr*loopDelayDec;
		}	
		if(musicFrameIncr==0.0f){
			musicFrameIncr=1f;
		}else{
			musicFrameIncr=musicFrameIncr*loopDelayDec;
		}
		if(loopDelay==0.0f){
			loopDelay=5;
		}else{
			if(loopDelay<200f){
				loopDelay=Math.max(loopDelay+1, (long) (loopDelay*loopDelayIncr));
			}
		}
	}

	/**
	 * Speeds up by 1.2 times while a step is under 900, so one call can pass it, 800 becoming 960.
	 * loopDelay is cut to the truncated 0.83 share: 10 becomes 8, and 1 becomes 0, which
	 * decreaseSpeed later resets to 5.
	 */
	@Override
	public void increaseSpeed() {
		if (frameIncr<900) {
			frameIncr=frameIncr*1.2f;
		}
	    if (musicFrameIncr<900) {
			musicFrameIncr=musicFrameIncr*1.2f;
		}
	    if (loopDelay>0.01F) {
	    		loopDelay = (long)(loopDelay*loopDelayDec);
	    }
	}
	/**
	 * Rebuilds the equalizer normalizers for the cosmos visualizer's step count, 25 as constructed
	 * here or 5; other counts are left untouched.
	 */
	@Override
	public void calibrate() {
		if (colorVisualizer.getEqualizerSteps() == 25)colorVisualizer.initnormalizers25();
		else if (colorVisualizer.getEqualizerSteps() == 5)colorVisualizer.initnormalizers5();
	}
	

}
