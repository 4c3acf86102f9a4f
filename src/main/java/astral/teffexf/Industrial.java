/*
 * Renders a music-reactive 3D scene in OpenGL ES 2.0 with two layers: a shape that morphs between
 * precomputed vertex sets, and a textured background sphere behind it. initialize() builds all
 * geometry and direct buffers once, and surfaceCreated() compiles both shader programs and uploads
 * 16 textures. Each frame, drawVisual() blends the current pair of shapes on the CPU through
 * morphPositions(), then drawGL() binds textures, builds model matrices and calls draw(1) for the
 * shape and draw(3) for the sphere. fade() runs inside draw() and drives a shared alpha that
 * cross-fades two textures, swapping a texture only while it is fully hidden. The frame rate and
 * spin speed are tuned through loopDelay and mangleIncr.
 */
package astral.teffexf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Industrial extends ThreeDVisual {
	/**
	 * Instance field initializers run before this body, so random already exists when it is handed
	 * to ColorVisualizerMorphs. aspectRatio() sets landscape_X_Bigger from the display size, and
	 * alwaysLandscape then forces the landscape layout.
	 */
	public Industrial(Context context) {
		this.context = context;
		zplace =-10f;
		colorVisualizer = new ColorVisualizerMorphs(random,160,66,101,false);
		aspectRatio();
		if (alwaysLandscape) {
			landscape_X_Bigger = true;
		}
	}

	/**
	 * Scratch matrices. drawGL() rebuilds mModelMatrix for each pass, surfaceChanged() sets
	 * mProjectionMatrix, surfaceCreated() sets mViewMatrix, and draw() combines them into
	 * mMVPMatrix.
	 */
	private final float[] mMVPMatrix = new float[16];
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	private final float[] mModelMatrix = new float[16];
	
	/**
	 * Both programs share one vertex shader; mProgram draws the morphing shape and mProgramBG
	 * draws the background sphere. Both stay 0 until setUpShaders() links them.
	 */
	private int mProgram;
	private int mProgramBG;

	private int [] textures;
	
	/**
	 * Uniform and attribute locations. drawGL() looks them up again for whichever program the next
	 * draw() pass uses, so they always belong to the most recent lookup.
	 */
	private int mMVPMatrixHandle;
	private int mPositionHandler;
	private int mColorHandler;
	private int mTextureCoordinateHandler;
	private int mTextureUniformHandler;
	private int mColorSwitchHandler;
	private int mAlphaValueHandler;
	
	/**
	 * Sampler uniform locations for the second shape texture and the two background textures.
	 */
	private static int mTextureHandler;
	private static int mTextureBackgroundHandler1;
	private static int mTextureBackgroundHandler2;
	
	private Context context;
	
	/**
	 * The 16 texture names from loadGLTexture(). The chooser and random texture values index into
	 * this array. It is static, so it is shared by every instance and is replaced whenever
	 * surfaceCreated() reloads the textures.
	 */
	private static int [] mTextureDataHandler;
	
	/**
	 * Direct buffer holding the shape's current vertex positions. morphPositions() rewrites it
	 * each frame.
	 */
	FloatBuffer vertexBufferLT1;
	
	ShortBuffer indiceBuffer;
	/**
	 * Per-vertex RGBA colors. They start as s1's colors and are overwritten only while music is
	 * being visualized.
	 */
	private FloatBuffer colorBuffer;
	
	
	/**
	 * Rotation of the shape about its Y axis, in degrees. It grows by mangleIncr each frame, and
	 * the speed controls change mangleIncr.
	 */
	float mangle = 0.0f;
	Random rand = new Random(System.currentTimeMillis());
	/**
	 * Background sphere rotation step per frame, in degrees. initialize() lowers it to 0.18 when
	 * music visualization is already on.
	 */
	float angleIncr = 0.27f;
	float mangleIncr = 0.45f;
	
	float zplace;
	/**
	 * ytimes rows times xmax columns gives the vertex grid. With xmax = 2400 / 120 = 20, that is
	 * 120 * 20 = 2400 vertexes.
	 */
	int ytimes = 120;
	int xmax;
	float [] positions1;
	float[] positions2;
	float [] positions3;
	float[] positions4;
	float [] positions5;
	float[] positions6;
	float[] positions7;
	float [] positions8;
	
	float [] colors;
	float [] colors1;
	
	FloatBuffer texBufferSmooth;
	
	int jmax = 30;
	float radie = 6.0f;
	float angle = 0.0f;
	short[] indices;
	
	/**
	 * Index of the current shape on each side of the morph. Each one is chosen to differ from the
	 * other.
	 */
	int chooser1;
	int chooser2;
	
	/**
	 * Output of the per-frame blend. Positions use 3 floats per vertex and colors use 4.
	 */
	float[] morphedPositions;
	float [] morphedColors;
	
	/**
	 * The two shapes being blended. positionsM1 has weight morphcount/100 and positionsM2 has the
	 * rest.
	 */
	float[] positionsM1;
	float[] positionsM2;
	
	/**
	 * Morph step, 0 to morphLength. down says whether it is currently falling.
	 */
	int morphcount;
	int morphLength;
	/**
	 * Reciprocal of morphLength, so the blend can multiply instead of divide: 1/100 = 0.01.
	 */
	float mlInv;
	boolean down = false;
	boolean landscape_X_Bigger = true;
	
	/**
	 * Passes the vertex color and texture coordinate through to the fragment stage, and projects
	 * the position with the combined MVP matrix.
	 */
	private final String vertexShaderCode =
	"uniform mat4 u_MVPMatrix;"
	+"attribute vec4 a_Position;"
	+"attribute vec4 a_Color_Buffer;"
	+"attribute vec2 a_TexCoordinates;"
	+"varying vec2 v_TexCoordinates;"
	+"varying vec4 v_Color_Buffer;"
	
	+"void main() {"
	+"v_Color_Buffer = a_Color_Buffer;"
	+"v_TexCoordinates = a_TexCoordinates;"
	+"gl_Position= u_MVPMatrix"
	+ "* a_Position;"
	+"}"; 
	
	/**
	 * Mixes two textures by alpha_value: 0 gives only u_Texture and 1 gives only v_Texture, while
	 * 0.25 gives 75% and 25%. When u_Boolean is above 0.5 the mix is also tinted by the vertex
	 * color.
	 */
	private final String fragmentShaderCode =
	"precision mediump float;"

	+"uniform sampler2D u_Texture;"
	+"uniform sampler2D v_Texture; " 
	+"uniform float alpha_value;"
	
	+"uniform float u_Boolean;"
	
	+"varying vec2 v_TexCoordinates;"
	+"varying vec4 v_Color_Buffer;"

	+"void main() {"
	
	+"vec4 frag_color;"
	
	+"if(u_Boolean > 0.5){"
	+"frag_color = v_Color_Buffer * (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(v_Texture, v_TexCoordinates) * alpha_value));"
	+"} else {"	
	+"frag_color = (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(v_Texture, v_TexCoordinates) * alpha_value));"
	+"} "

	+" gl_FragColor = frag_color;" 
	+"}" ;	
	
	/**
	 * Same blend as the shape shader, but on the two background samplers, so one alpha value
	 * cross-fades both layers at once.
	 */
	private final String fragmentShaderBGCode =
	"precision mediump float;"
	+"uniform sampler2D bg_texture1;"
	+"uniform sampler2D bg_texture2;"
	+"uniform float alpha_value;"
	+"uniform float u_Boolean;"
	
	+"varying vec2 v_TexCoordinates;"
	+"varying vec4 v_Color_Buffer;"
	
	+"void main(){"
	+"vec4 frag_color;"

	+"if(u_Boolean > 0.5){"
	+"frag_color = v_Color_Buffer * (texture2D(bg_texture1, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(bg_texture2, v_TexCoordinates) * alpha_value));"
	+"} else {"	
	+"frag_color = (texture2D(bg_texture1, v_TexCoordinates) * (1.0 - alpha_value) + (texture2D(bg_texture2, v_TexCoordinates) * alpha_value));"
	+"}"

	+" gl_FragColor = frag_color;" 
	+"}" ;
	
	/**
	 * Vertex count of the morphing shape. It must match the vertex count of every DiffShape array,
	 * because all of them are blended element by element into one buffer.
	 */
	static final int numberOfVertexes = 2400;
	private Bitmap photo;
	private Bitmap photo2;
	private Bitmap photo3;
	private Bitmap photo4;
	private Bitmap photo5;
	private Bitmap photo6;
	private Bitmap photo7;
	private Bitmap photo8;
	private Bitmap photo9;
	private Bitmap photo10;
	private Bitmap photo11;
	private Bitmap photo12;
	private Bitmap photo13;
	private Bitmap photo14;
	private Bitmap photo15;
	private Bitmap photo16;
	
	/**
	 * s1 supplies the starting color array and the smooth texture coordinates. The vertex
	 * positions that are drawn come from the DiffShape arrays.
	 */
	RoundShapeNotZero s1;
	FloatBuffer vertexBufferB2;
	FloatBuffer vertexBufferB3;
	ShortBuffer indiceBufferB;
	FloatBuffer textureBufferB;
	short[] indicesb2;
	
	//for music:
	
	boolean visualizeMusic;
	/**
	 * Indexes into mTextureDataHandler for the shape's two textures: chooserTexture1 goes to unit
	 * 0 and chooserTexture2 to unit 1.
	 */
	int chooserTexture1;
	int chooserTexture2;
	/**
	 * Indexes into mTextureDataHandler for the background's two textures, in 0..15 from
	 * nextInt(16).
	 */
	int randomTexture1;
	int randomTexture2;
	
	/**
	 * Separate from rand: this one goes to the color visualizer and picks the background textures
	 * in fade().
	 */
	Random random = new Random();
	
	ColorVisualizerMorphs colorVisualizer;
	
	//3D-shapes
	
	DiffShape ds1;
	DiffShape ds2;
	DiffShape ds3;
	DiffShape ds4;
	DiffShape ds5;
	DiffShape ds6;
	DiffShape ds7;
	DiffShape ds8;
	
	/**
	 * Fixed primary and secondary colors used as color pairs for the DiffShapes.
	 */
	float min = 0f;
	float[] c1 = {1f, min, min};
	float[] c5 = {min, 1f, min};
	float[] c3 = {min, min, 1f};
	float[] c2 = {1f, 1f, min}; //yellow
	float[] c4 = {min, 1f, 1f}; //cyan
	float[] c6 = {1f, min, 1f}; //magenta
	/**
	 * Each channel is 0.35 + 0.65 * [0,1), so it lies in [0.35, 1.0). This keeps the two random
	 * colors from getting too dark.
	 */
	float[] c7 = {0.35f+0.65f*rand.nextFloat(), 0.35f+0.65f*rand.nextFloat(), 0.35f+0.65f*rand.nextFloat()};
	float[] c8 = {0.35f+0.65f*rand.nextFloat(), 0.35f+0.65f*rand.nextFloat(), 0.35f+0.65f*rand.nextFloat()};
	
	@Override
	public void initialize(String parameters)  {
		// Target frame time in milliseconds. drawVisual() sleeps up to this value, and the speed
		// controls change it.
		loopDelay = 23;
		// Columns of the vertex grid: 2400 / 120 = 20. It is passed to the color visualizer
		// together with ytimes.
		xmax = 2400/ytimes;
		textures = new int[17];
		if (rand == null) {
			rand = new Random(System.currentTimeMillis());
		}
		
		// This check sees only the value of visualizeMusic at initialization. drawGL() sets the
		// flag again every frame but does not change angleIncr.
		if (visualizeMusic) {
			angleIncr = 0.18f;
		}
		
		// createShapes() must run first because s1 is read just below. createDShapes() fills
		// positions1, which sizes the vertex buffer.
		createShapes();
		createDShapes();
		
		colors1 = s1.getColors();
		// GL reads vertex data from direct buffers in native byte order. Each float takes 4 bytes.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(colors1.length*4);
		byteBuf.order(ByteOrder.nativeOrder());

		colorBuffer = byteBuf.asFloatBuffer(); 
		colorBuffer.put(colors1); 
		colorBuffer.position(0); 
		
		
		// The shape's vertex buffer is sized from positions1. morphPositions() later writes 7200
		// floats into it each frame.
		ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(positions1.length*4); 
		byteBuf3.order(ByteOrder.nativeOrder()); 
	
		vertexBufferLT1 = byteBuf3.asFloatBuffer(); 
		vertexBufferLT1.put(positions1); 
		vertexBufferLT1.position(0); 
		

		// Texture coordinates are built only once. A later call to initialize() reuses the
		// existing array and buffer.
		if (texelsSmooth == null) {
			texelsSmooth = s1.ccreateTexelsSmoothest();
		}
		
		
			if (texBufferSmooth == null) {
				texBufferSmooth = createTexBuffer(texelsSmooth);
				
			}
			
			// Triangle indices for the 2400-vertex grid. draw(1) uses them as GL_UNSIGNED_SHORT,
			// so every index has to fit in 16 bits.
			indices = TheLibrary.createIndices(numberOfVertexes, 20);
		
		ByteBuffer indiceByteB = ByteBuffer.allocateDirect(indices.length * 2);
		
		indiceByteB.order(ByteOrder.nativeOrder());
		indiceBuffer = indiceByteB.asShortBuffer();
		indiceBuffer.put(indices);
		indiceBuffer.position(0);
		
		// 2400 vertexes times 3 coordinates = 7200 floats.
		morphedPositions = new float[7200];
		
		// chooseShape1() excludes the current chooser2 (0 on first use), and chooseShape2() then
		// excludes the chooser1 just picked. The two indexes therefore differ, though two
		// different indexes can still map to the same array.
		positionsM1 = chooseShape1();
		positionsM2 = chooseShape2();
		
		// One morph ramp therefore takes 100 frames, plus one frame at each turning point to swap
		// shapes.
		morphLength = 100;
		
		mlInv = 1.0f/morphLength;
		
		// 2400 vertexes times 4 RGBA components = 9600 floats, matching the 4-component color
		// attribute in draw(1).
		morphedColors = new float[9600];
		
		// Each call also replaces textureBufferB, indiceBufferB and indicesb2, so those fields
		// keep the data from the last call, the 1.8 sphere.
		vertexBufferB2 = createSphereBackground(1.7f); 
		
		vertexBufferB3 = createSphereBackground(1.8f); 
		

		
		inited = true;
		
		// 100 is outside the possible results, so the first pick is unrestricted. The two shape
		// textures are chosen independently of each other.
		chooserTexture1 = getChooserTexture(100);
		chooserTexture2 = getChooserTexture(100);
	}

	private void createShapes() {
		// Builds s1, whose colors and texels the shape uses. Its size factor is adjusted for
		// screen proportions.
		int turnMin = 20;
		int radieMin = 9;
		float radieadjust = 4.3f;
		float allAdjust = 0.4f;
		int morphtype = 28;
		int type = 2;
		// The ratio is flipped when it is above 1, so CO6 is always the short side over the long
		// side, whatever the orientation.
		float CO6 = (float) MainMenuView.mCanvasWidth
				/ (float) MainMenuView.mCanvasHeight;
		if (CO6 > 1)
			CO6 = 1.0f / CO6;
		// For a 1080x1920 canvas: 0.5625 * 16/9 = 1.0, then * 0.85 = 0.85. A 3:4 canvas gives 0.75
		// * 16/9 * 0.85 ≈ 1.13.
		CO6 = 0.85f * CO6 * (16f / 9f);
		s1 = new RoundShapeNotZero(numberOfVertexes, ytimes, 1.7f, allAdjust, radieMin, radieadjust, turnMin, 14, CO6);
		s1.create(c1, type, morphtype);
	}

	private void createDShapes() {
		float adjust = 6.0f;
		float alladjust = 0.1252f;
		int radieMin = 9;
		int type = 1;
		// Eight shape variants with slightly different scale factors (0.1252 times 2.57 to 2.75),
		// radius 4.5, and different setManualMod values and color pairs. All of them share the
		// 2400-vertex, 120-row layout, so they can be blended with each other.
		ds2 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.59f,
				radieMin * 0.5f, adjust, true);
		ds2.create(type, 1, c1, c2);
		ds6 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.68f,
				radieMin * 0.5f, adjust, true);
		ds6.setManualMod(10);
		ds6.create(type, 5, c3, c4);
		ds7 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.57f,
				radieMin * 0.5f, adjust, true);
		ds7.setManualMod(16);
		ds7.create(type, 11, c5, c6);
		ds3 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.75f,
				radieMin * 0.5f, adjust, true);
		ds3.setManualMod(18);
		ds3.create(type, 5, c4, c7);
		ds4 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.68f,
				radieMin * 0.5f, adjust, true);
		ds4.setManualMod(26);
		ds4.create(type, 5, c3, c6);
		ds5 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.68f,
				radieMin * 0.5f, adjust, true);
		ds5.setManualMod(8);
		ds5.create(type, 5, c2, c8);
		ds1 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.7f,
				radieMin * 0.5f, adjust, true);
		ds1.setManualMod(14);
		ds1.create(type, 5, c5, c7);
		ds8 = new DiffShape(numberOfVertexes, ytimes, alladjust * 2.66f,
				radieMin * 0.5f, adjust, true);
		ds8.setManualMod(12);
		ds8.create(type, 11, c1, c8);
		
		// Only positions1, 3, 4, 6 and 7 are reachable through the chooser switches. positions1
		// also sizes the vertex buffer in initialize().
		positions1 = ds1.getVertices();
		positions2 = ds2.getVertices();
		positions3 = ds3.getVertices();
		positions4 = ds4.getVertices();
		positions5 = ds5.getVertices();
		positions6 = ds6.getVertices();
		positions7 = ds7.getVertices();
		positions8 = ds8.getVertices();
	}
	
	float [] texelsSmooth;
	byte [] texels;
	
	/**
	 * Wraps a float array in a native-order direct buffer with its position reset to 0, ready for
	 * glVertexAttribPointer.
	 */
	private FloatBuffer createTexBuffer(float[] thetexels) {
		ByteBuffer byteBuf2X = ByteBuffer.allocateDirect(thetexels.length*4);
		byteBuf2X.order(ByteOrder.nativeOrder());

		FloatBuffer textureBufferLT = byteBuf2X.asFloatBuffer(); 
		textureBufferLT.put(thetexels); 
		textureBufferLT.position(0);
		
		return textureBufferLT;
	}
	
	/**
	 * Builds a 400-vertex textured sphere scaled by adjust and returns its vertex buffer. As a
	 * side effect it replaces the shared background texel and index buffers with this sphere's
	 * data.
	 */
	private final FloatBuffer createSphereBackground(float adjust) {
		int formula = 0;
		int type = 1;
		int vertexes2 = 400;
		int kmaxb = 20;
		float radieAdjust = 6.0f;
		SphereSmooth sphere = new SphereSmooth(vertexes2, kmaxb, adjust, radieAdjust);
		sphere.createDetailedTex(type, formula);
		float [] positionsB = sphere.getVertices();
		float [] texelsB = sphere.getTexels();
		
		ByteBuffer byteBufferX = ByteBuffer.allocateDirect(positionsB.length*4);
		byteBufferX.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBufferX = byteBufferX.asFloatBuffer();
		vertexBufferX.put(positionsB); 
		vertexBufferX.position(0); 
		
		// The byteBufferX variable is reused for a new allocation; the vertex buffer returned
		// keeps its own memory.
		byteBufferX = ByteBuffer.allocateDirect(texelsB.length*4);
		byteBufferX.order(ByteOrder.nativeOrder());
		
		textureBufferB = byteBufferX.asFloatBuffer(); 
		textureBufferB.put(texelsB); 
		textureBufferB.position(0);
		
		// 400 vertexes indexed with the same grid helper as the shape. draw(3) draws
		// indicesb2.length of these indices.
		indicesb2 = TheLibrary.createIndices(vertexes2, 20);
		ByteBuffer indiceByteBB = ByteBuffer.allocateDirect(indicesb2.length * 2);
		indiceByteBB.order(ByteOrder.nativeOrder());
		indiceBufferB = indiceByteBB.asShortBuffer();
		indiceBufferB.put(indicesb2);
		indiceBufferB.position(0);
		
		return vertexBufferX;
	}
	
	private float[] chooseShape1() {
		//0 to 7
		float [] positionsM = null;
		
		//select one of the other positions...
		
		chooser1= getChooser(chooser2);
		
		// Maps chooser values 0..7 onto five arrays. Values 5, 6 and 7 repeat positions1, 3 and 7,
		// which makes those shapes twice as likely. Any value outside 0..7 would leave positionsM
		// null.
		switch (chooser1) {
		
		case 0:
			positionsM = positions1;
			break;
		case 1:
			positionsM = positions3;
			break;
		case 2:
			positionsM = positions4;
			break;
		case 3:
			positionsM = positions6;
			break;
		case 4:
			positionsM = positions7;
			break;
		case 5:
			positionsM = positions1;
			break;
		case 6:
			positionsM = positions3;
			break;
		case 7:
			positionsM = positions7;
			break;
		}
		
		return positionsM;
	}

	private float[] chooseShape2() {
	//0 to 7
		
		float [] positionsM = null;
		
		//select one of the other positions...
		
		chooser2= getChooser(chooser1);
		
		// Same mapping as chooseShape1(), so both sides of the morph draw from the same weighted
		// set.
		switch (chooser2) {
		
		case 0:
			positionsM = positions1;
			break;
		case 1:
			positionsM = positions3;
			break;
		case 2:
			positionsM = positions4;
			break;
		case 3:
			positionsM = positions6;
			break;
		case 4:
			positionsM = positions7;
			break;
		case 5:
			positionsM = positions1;
			break;
		case 6:
			positionsM = positions3;
			break;
		case 7:
			positionsM = positions7;
			break;
		}
		
		return positionsM;
	}
	
	private int getChooserTexture(int chooserCompare) {
		// Integer division by 10 turns the random interval into one of a few buckets. For example,
		// 137 becomes 13.
		int chooserX = RandomLibrary.Intervall(rand, 0, 160)/10;
		
		int theChooser;
		if (chooserX != chooserCompare) {
			theChooser = chooserX;
		} else {
			// If the value equals chooserCompare, the method draws again by recursion until it
			// gets a different one.
			theChooser = getChooserTexture(chooserCompare);
		}
		
		return theChooser;
	}

	
	private int getChooser(int chooserCompare) {
		// Same retry scheme as getChooserTexture(), but the interval is divided into the buckets
		// that chooseShape1() and chooseShape2() handle.
		int chooserX = RandomLibrary.Intervall(rand, 0, 80)/10;
		
		int theChooser;
		if (chooserX != chooserCompare) {
			theChooser = chooserX;
		} else {
			theChooser = getChooser(chooserCompare);
		}
		
		return theChooser;
	}
	
	private void morphPositions() {
		
		
		// Linear blend of the two shapes. At morphcount 0 the result is entirely positionsM2, and
		// at 100 it is entirely positionsM1.
		for (int i = 0; i < morphedPositions.length; i++) {
			
			// Worked example: at morphcount 25, a coordinate of 2.0 in M1 and 6.0 in M2 gives
			// 25*2.0*0.01 + 75*6.0*0.01 = 0.5 + 4.5 = 5.0.
			morphedPositions[i] = morphcount*positionsM1[i]*mlInv+ (morphLength-morphcount) *positionsM2[i]*mlInv; 
			
		}
		
		if (visualizeMusic) {
		// Reads the current FFT bytes and lets the visualizer compute bass, mid and treble colors.
		// morphedColors is passed in and uploaded afterwards, so the music colors must end up in
		// that array.
		FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
		colorVisualizer.renderBaseMidTreble(fftData);
		colorVisualizer.calculateBassMidTrebleColors(0);
		colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, ytimes, xmax, 1, morphedColors);
		}
		
		
		// morphcount runs up to 100 and then back down to 0. Each shape array is replaced only
		// at the turning point where its own weight is at the bottom of the ramp: positionsM2 at
		// 100, positionsM1 at 0.
		if (down) {
			// The blend above has already used the current count, so a swap takes effect from the
			// next frame on, when the new shape still has weight 0.
			if (morphcount > 0) {
				morphcount--;
			} else {
				positionsM1 = chooseShape1();
				down = false;
			}
		} else if (morphcount < morphLength){
			// A full cycle is 100 frames up, one swap frame at 100, 100 frames down and one swap
			// frame at 0, so 202 frames in all.
			morphcount++;
		} else {
			positionsM2 = chooseShape2();
			down = true;
		}
		
		
		// put() advances the buffer position. Resetting it to 0 lets GL read from the start and
		// lets the next frame's put() overwrite the data instead of overflowing.
		vertexBufferLT1.put(morphedPositions); 
		vertexBufferLT1.position(0); 
		
		// Without music the color buffer keeps its previous contents, but draw(1) then disables
		// the color tint anyway.
		if (visualizeMusic) {
		colorBuffer.put(morphedColors); 
		colorBuffer.position(0); 
		}

	}
	
	public void draw(int render) {
		
		// fade() runs once per draw() call, and drawGL() calls draw() twice per frame.
		// paintcounter therefore rises by 2 per frame, and one 2000-count fade cycle lasts 1000
		// frames.
		fade();
		
		paintcounter++;
		
		switch(render) {
		
		case 1:

			// With music, the shape is drawn with the background program. Both programs bind
			// a_Position, a_Color_Buffer and a_TexCoordinates to the same locations 0, 1 and 2, so
			// the attribute handles still match.
			if (visualizeMusic) {
			GLES20.glUseProgram(mProgramBG);
			} else {
			GLES20.glUseProgram(mProgram);
			}
			// Uploads the cross-fade weight from fade() for the two shape textures.
			GLES20.glUniform1f(this.mAlphaValueHandler, this.alphaC1);
			
			//Set up texel coordinates. 
			texBufferSmooth.position(0); 
			// Two floats per vertex, so the stride is 8 bytes.
			GLES20.glVertexAttribPointer(this.mTextureCoordinateHandler, 2, 
			GLES20.GL_FLOAT, false, 2 * 4, texBufferSmooth); 
			GLES20.glEnableVertexAttribArray(this.mTextureCoordinateHandler); 
			
			int mPositionHandle = this.mPositionHandler;
			
			vertexBufferLT1.position(0); 
			// Three floats per vertex, so the stride is 12 bytes. This is the buffer that
			// morphPositions() rewrote this frame.
			GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.
			GL_FLOAT, false, 3 * 4, vertexBufferLT1); 
			GLES20.glEnableVertexAttribArray(mPositionHandle);
			
			// With music, the vertex colors tint the textures (u_Boolean = 1). Without music, the
			// color attribute is left disabled and the shader ignores it.
			if (visualizeMusic) {
			GLES20.glUniform1f(mColorSwitchHandler, 1.0f);
			colorBuffer.position(0);
			GLES20.glVertexAttribPointer(this.mColorHandler, 4, GLES20.GL_FLOAT, false, 4*4, colorBuffer);
			GLES20.glEnableVertexAttribArray(this.mColorHandler);
			} else {
			GLES20.glUniform1f(mColorSwitchHandler, 0.0f);
			}
			
			// Builds projection * view * model, so model transforms act first on each vertex.
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix,
			0); 
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
			
			//Pass in the combined matrix.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0); //GL_TRIANGLES !
			// Draws indexed triangles over the 2400-vertex grid using the indices from
			// initialize().
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
			// All three arrays are disabled after drawing so that no enabled attribute keeps
			// pointing at this pass's buffers when the next pass runs.
			GLES20.glDisableVertexAttribArray(mPositionHandler);
			GLES20.glDisableVertexAttribArray(mColorHandler);
			GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
			break;
			
		case 3:
			// The background always uses its own program and never uses vertex colors.
			GLES20.glUseProgram(mProgramBG);
			GLES20.glUniform1f(this.mAlphaValueHandler, this.alphaC1);
			
			GLES20.glUniform1f(mColorSwitchHandler, 0.0f);
			
			// These texels and indices come from the last createSphereBackground() call. They are
			// combined here with vertexBufferB2, the 1.7-scaled sphere.
			textureBufferB.position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBufferB);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);	
			
			vertexBufferB2.position(0); 
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 3*4, vertexBufferB2);
			GLES20.glEnableVertexAttribArray(mPositionHandler);
			
			// Same matrix chain as draw(1), but with the sphere's model matrix from drawGL().
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0); 
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
			
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
			// Draws every index of the background sphere as triangles.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb2.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
			
			GLES20.glDisableVertexAttribArray(mPositionHandler);
			GLES20.glDisableVertexAttribArray(mColorHandler);
			GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
			break;
			
		}
		
	}
	
	private int paintcounter = 0;
	private float alphaC1 = 0f;
	
	private void fade() {
		
		// fadeLengthInverted = 0.002 spreads a fade over 500 counts (500 * 0.002 = 1.0). The
		// boundaries are 500, 1000 and 1500 within a 2000-count cycle.
		float fadeLengthInverted = 2*0.001f;
		int phaseMax = 1000;
		int boundaryOneHalf = phaseMax-500;
		int boundaryZero = (phaseMax*2)/2;
		int boundaryOneHalf2 = (phaseMax*2)-500;
		
		// The modulo wraps the counter into 0..1999 before any of the phase checks run.
		paintcounter = paintcounter%(phaseMax*2);
		
		// Counts 0–499 hold alpha at 1, so only the second texture of each pair is visible.
		if (paintcounter >= 0 && paintcounter < boundaryOneHalf) {
			alphaC1 = 1f;
		} else if (paintcounter >= boundaryOneHalf &&  paintcounter < boundaryZero) {
			// Fades out: count 500 gives 1.0, 750 gives 0.5 and 999 gives 0.002.
			alphaC1 = (phaseMax-paintcounter)*fadeLengthInverted;
		} else if (paintcounter >= boundaryZero && paintcounter < boundaryOneHalf2) {
			alphaC1 = 0f;
		} else if (paintcounter >= boundaryOneHalf2 && paintcounter < phaseMax*2) {
			// Fades back in: count 1500 gives 0.0, 1750 gives 0.5 and 1999 gives 0.998.
			alphaC1 = (paintcounter-(phaseMax+phaseMax/2))*fadeLengthInverted;
		}
		
		//more variation using this code for just one changer!
		if (paintcounter == boundaryZero) {
			// At count 1000 alpha is 0, so only the first textures are visible. The hidden second
			// textures can therefore be replaced without a visible jump.
			chooserTexture2 = getChooserTexture(chooserTexture1);
			randomTexture2 = random.nextInt(16);
			
		} else if (paintcounter == 0) {
			// At count 0 alpha is 1, so the first textures are hidden and can be replaced.
			chooserTexture1 = getChooserTexture(chooserTexture2);
			randomTexture1 = random.nextInt(16);
			// The new first background texture is redrawn until it differs from the second. The
			// draw at count 1000 has no such check against the first.
			while (randomTexture2 == randomTexture1) {
				randomTexture1 = rand.nextInt(16);
			}
		}
		
	}
	
	private void drawGL() {
		
		if (MainMenuActivity.paid) {
			// Music is visualized only while music is playing and the app has enabled music and
			// marked itself ready. The unpaid path also requires MusicHandler.state == 2.
			visualizeMusic = (MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music);
		} else {
			visualizeMusic = (MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && MusicHandler.state == 2);
		}
		
		// Looks up the locations in mProgram for the shape pass. Later in this method they are
		// overwritten with mProgramBG's locations for the background pass.
		this.mMVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgram, "u_MVPMatrix");
		this.mTextureUniformHandler = GLES20.glGetUniformLocation(this.mProgram, "u_Texture");
		this.mColorSwitchHandler = GLES20.glGetUniformLocation(mProgram, "u_Boolean");
		this.mPositionHandler = GLES20.glGetAttribLocation(this.mProgram, "a_Position");
		this.mColorHandler = GLES20.glGetAttribLocation(this.mProgram, "a_Color_Buffer");
		this.mTextureCoordinateHandler = GLES20.glGetAttribLocation(this.mProgram, "a_TexCoordinates");
		this.mAlphaValueHandler = GLES20.glGetUniformLocation(this.mProgram, "alpha_value");
		this.mTextureHandler = GLES20.glGetUniformLocation(this.mProgram, "v_Texture");
		
		
		// Loads the textures only if nothing is loaded yet. surfaceCreated() normally loads them
		// already.
		if (mTextureDataHandler == null) {
			this.mTextureDataHandler = this.loadGLTexture(this.context);
		}
		
		// glUniform1i sets a sampler on the program in use, so mProgram has to be made current
		// before units 0 and 1 are assigned.
		GLES20.glUseProgram(this.mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Unit 0 gets the first shape texture for u_Texture, and unit 1 gets the second for
		// v_Texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[chooserTexture1]);
		GLES20.glUniform1i(this.mTextureUniformHandler, 0);
		
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[chooserTexture2]);
		GLES20.glUniform1i(this.mTextureHandler, 1);
		
		// Both angles grow without bound. rotateM only uses them as degrees, so wrapping is not
		// needed for correctness.
		angle+=angleIncr;
		mangle += mangleIncr;
		
		// Android's Matrix calls post-multiply, so the steps take effect on vertices in reverse
		// order: spin about Y first, then scale, then the 90° Z turn, then the translation.
		Matrix.setIdentityM(mModelMatrix, 0);
		
		if (landscape_X_Bigger) {
			// In landscape the shape is moved 5.1 units along x, turned 90° and enlarged 1.7
			// times. In portrait it is only lowered 3.4 units.
			Matrix.translateM(mModelMatrix, 0, 5.1f, 0.0f, zplace);
			Matrix.rotateM(mModelMatrix, 0, 90.0f, 0f, 0f, 1f);
			Matrix.scaleM(mModelMatrix, 0, 1.7f, 1.7f, 1.7f);
		} else {
			Matrix.translateM(mModelMatrix, 0, 0.0f, -3.4f, zplace);
		}
		
		Matrix.rotateM(mModelMatrix, 0, mangle, 0f, 1f, 0f);
		
		draw(1);
		
		// Switches every handle over to mProgramBG before the background pass, so draw(3) uses its
		// locations.
		this.mMVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgramBG, "u_MVPMatrix");
		this.mTextureBackgroundHandler1 = GLES20.glGetUniformLocation(this.mProgramBG, "bg_texture1");
		this.mColorSwitchHandler = GLES20.glGetUniformLocation(mProgramBG, "u_Boolean");
		this.mPositionHandler = GLES20.glGetAttribLocation(this.mProgramBG, "a_Position");
		this.mColorHandler = GLES20.glGetAttribLocation(this.mProgramBG, "a_Color_Buffer");
		this.mTextureCoordinateHandler = GLES20.glGetAttribLocation(this.mProgramBG, "a_TexCoordinates");
		this.mAlphaValueHandler = GLES20.glGetUniformLocation(this.mProgramBG, "alpha_value");
		this.mTextureBackgroundHandler2 = GLES20.glGetUniformLocation(this.mProgramBG, "bg_texture2");
		
		//it'd not be good to have equal textures as the other, but it's a minor problem.
		GLES20.glUseProgram(this.mProgramBG);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// The background textures come from randomTexture1 and randomTexture2, independent of the
		// shape's chooser textures.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture1]);
		GLES20.glUniform1i(this.mTextureBackgroundHandler1, 0);
		
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[randomTexture2]);
		GLES20.glUniform1i(this.mTextureBackgroundHandler2, 1);
		
		
		// The sphere sits at the same depth as the shape. It is tilted 103° about the diagonal
		// (1,0,1) axis and then tumbles about that same axis by angle.
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, 0.0f, 0.0f, zplace);
		Matrix.rotateM(mModelMatrix, 0, 103f, 1f, 0f, 1f);
		Matrix.rotateM(mModelMatrix, 0, 0f, 1f, 0f, 1f);
		Matrix.rotateM(mModelMatrix, 0, angle, 1f, 0f, 1f);
		draw(3);
	}
	
	@Override
	public void surfaceChanged(GL10 unused, int width, int height) {
		// The projection and the landscape flag are recalculated on every size change, so rotating
		// the device updates the layout.
		GLES20.glViewport(0, 0, width, height);
		aspectRatio();
		
		if (alwaysLandscape) {
			landscape_X_Bigger = true;
		}
		
		// For a 1080x1920 surface the ratio is 0.5625. The perspective uses a 45° vertical field
		// of view with near 1 and far 1000, which covers the shapes placed at z = -10.
		float ratio = (float) width / height;
		// this projection matrix is applied to object coordinates in draw()
		Matrix.perspectiveM(mProjectionMatrix, 0, 45, ratio, 1f, 1000f);
		
	}
	
	private float aspectRatio() {
		// Returns short side over long side and sets landscape_X_Bigger when width exceeds height.
		// For example, 1920x1080 gives 1.78, which is above 1, so the flag is set and 0.5625 is
		// returned. A square display leaves the flag false.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float aspectRatio = (float) size.x / (float) size.y;
		float aspectRatioInv = (float) size.y / (float) size.x;
		if (aspectRatio>1) {
			landscape_X_Bigger = true;
			aspectRatio = aspectRatioInv;
		} else {
			landscape_X_Bigger = false;
		}
		display.getSize(size);
		return aspectRatio;
	}
	
	@Override
	public void surfaceCreated(GL10 unused, EGLConfig eglConfig) {
		// Depth testing with LEQUAL lets fragments at equal depth pass. Alpha blending uses the
		// standard source-alpha factors.
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		setUpShaders();
		// A new GL context invalidates earlier texture names, so the textures are uploaded again
		// here instead of relying on the static array.
		this.mTextureDataHandler = this.loadGLTexture(this.context);

		// Set the camera position (View matrix)
		Matrix.setLookAtM(mViewMatrix, 0, 
				0f, 0f, -0.5f, 
				0f, 0f, -1f,
				0f, 1f, 0f);
	}
	
	/**
	 * Compiles the three shaders, links the two programs that share the vertex shader, and throws
	 * if either program fails to link.
	 */
	private void setUpShaders() {
		
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

		int fragmentShaderBG = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderBGCode);

		
		// create empty OpenGL ES Program
		this.mProgram = GLES20.glCreateProgram();
		
		// add the vertex shader to program
		GLES20.glAttachShader(this.mProgram, vertexShader); 
		
		// add the fragment shader to program
		GLES20.glAttachShader(this.mProgram, fragmentShader);
		
		// create empty OpenGL ES Program
		this.mProgramBG = GLES20.glCreateProgram();
		
		// add the vertex shader to program
		GLES20.glAttachShader(this.mProgramBG, vertexShader); 
		
		// add the fragment shader to program
		GLES20.glAttachShader(this.mProgramBG, fragmentShaderBG);
		
		// Attribute bindings take effect only at link time, so they have to come before
		// glLinkProgram. Fixing them to 0, 1 and 2 in both programs keeps attribute handles
		// interchangeable between the two.
		GLES20.glBindAttribLocation(this.mProgram, 0, "a_Position");
		GLES20.glBindAttribLocation(this.mProgram, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(this.mProgram, 2, "a_TexCoordinates"); 
		
		GLES20.glBindAttribLocation(this.mProgramBG, 0, "a_Position");
		GLES20.glBindAttribLocation(this.mProgramBG, 1, "a_Color_Buffer");
		GLES20.glBindAttribLocation(this.mProgramBG, 2, "a_TexCoordinates"); 
		
		// creates OpenGL ES program executables
		GLES20.glLinkProgram(this.mProgram);
		
		GLES20.glLinkProgram(this.mProgramBG);
		
		// Slot 0 receives mProgram's link status and slot 1 receives mProgramBG's.
		final int[] linkStatus = new int[2];
		GLES20.glGetProgramiv(this.mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		
		GLES20.glGetProgramiv(this.mProgramBG, GLES20.GL_LINK_STATUS, linkStatus, 1);
		
		// If the link failed, delete the program.
		if (linkStatus[0] == 0)
		{
			// If mProgram fails, mProgramBG is not checked, but the exception below is thrown
			// either way.
			GLES20.glDeleteProgram(this.mProgram);
			this.mProgram = 0;
		} else {
			if (linkStatus[1] == 0)
			{
				GLES20.glDeleteProgram(this.mProgramBG);
				this.mProgramBG = 0;
			}
		}
		
		if (this.mProgram == 0 || this.mProgramBG == 0)
		{
			throw new RuntimeException("Error creating program.");
		}
	}
	
	/**
	 * Compiles one shader and returns its name. If compilation fails it throws with the driver's
	 * info log.
	 */
	public static int loadShader(int type, String shaderCode){
	
		// create a vertex shader type (GLES20.GL_VERTEX_SHADER)
		// or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
		int shader = GLES20.glCreateShader(type);
	
		// add the source code to the shader and compile it
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		
		final int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		
		// If the compilation failed, delete the shader.
		if (compileStatus[0] == 0)
		{
			// The log is read before the shader is deleted, because deleting the shader discards
			// it.
			String error = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Error creating shader. "+error);
		}
		
		return shader;
	}

	public int[] loadGLTexture(Context context){
		
		// Generates all 16 texture names in one call. The index into this array is what the
		// texture chooser values select.
		int[] textureHandler = new int[16]; 
		GLES20.glGenTextures(textureHandler.length, textureHandler, 0); 
		// Retrieve the texture handler 
		
		BitmapFactory.Options mOptions = new BitmapFactory.Options(); 
		// inScaled = false keeps each bitmap at its stored pixel size instead of scaling it to
		// screen density.
		if (textureHandler[0]!=0) { 
			//Setup options. 
			mOptions.inScaled = false; 
		}
		
		// Decodes all 16 bitmaps before any upload. Resource order sets the array index; for
		// example, index 0 holds c17 and index 14 holds c25.
		this.photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.c17, mOptions); 
		this.photo2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c1, mOptions); 
		this.photo3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c2, mOptions);
		this.photo4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c3, mOptions);
		this.photo5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c4, mOptions);
		this.photo6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c6, mOptions); 
		
		this.photo7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c7, mOptions); 
		this.photo8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c8, mOptions);
		this.photo9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c9, mOptions);
		this.photo10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c10, mOptions);
		this.photo11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c11, mOptions); 
		this.photo12 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c12, mOptions); 
		
		this.photo13 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c13, mOptions);
		this.photo14 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c14, mOptions);
		this.photo15 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c25, mOptions);
		this.photo16 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c16, mOptions);
		

		{
			// Each texture gets linear filtering, edge clamping and a single level-0 upload. With
			// no mipmaps, a non-mipmap minification filter is needed for the texture to be
			// complete, and ES 2.0 accepts non-power-of-two sizes only with clamping.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[0]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[1]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo2, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[2]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo3, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[3]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo4, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[4]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo5, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[5]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo6, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[6]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo7, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[7]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo8, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[8]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo9, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[9]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo10, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[10]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo11, 0);
		}
		
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[11]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo12, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[12]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo13, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[13]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo14, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[14]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo15, 0);
		}
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[15]); 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			
			// Set filtering 
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
			// Set wrapping mode 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
			
			//Load the bitmap into the bound texture. 
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo16, 0);
		}
		
		
		// After texImage2D, GL holds its own copy of the pixels, so the bitmap references are
		// dropped and a collection is requested.
		photo = null;
		photo2 = null;
		photo3 = null;
		photo4 = null;
		photo5 = null;
		photo6 = null;
		photo7 = null;
		photo8 = null;
		photo9 = null;
		photo10 = null;
		photo11 = null;
		photo12 = null;
		photo13 = null;
		photo14 = null;
		
		photo15 = null;
		photo16 = null;
		
		System.gc();
		
		// Any texture name that is 0 aborts with an exception. This check runs only after all
		// uploads have been attempted.
		for (int i=0;i<=textureHandler.length-1;i++) {
			if (textureHandler[i]==0) { 
				throw new RuntimeException("Error loading texture.");
			}
		}
		
		
		return textureHandler;
	}
	
	@Override
	public void garbageCollect() {
		// Drops references to large arrays and helpers. Afterwards, morphPositions() and the
		// texture choosers need initialize() to run again before they are used.
		textures = null;
		rand = null;
		s1 = null;
		morphedPositions = null;
	}
	
	@Override
	public void drawVisual(GL10 gl) {
		// Color and depth are cleared together, so each frame's depth test starts fresh.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The shape is blended and uploaded before drawing, and that CPU time is not counted in
		// loopTime.
		morphPositions();
		
		// Only drawGL() is timed. The thread then sleeps the rest of loopDelay: with loopDelay 23
		// and a 8 ms draw, it sleeps 15 ms.
		loopStartTime = System.currentTimeMillis();
		drawGL();
		loopEndTime = System.currentTimeMillis();
		
		loopTime = (int)( (loopEndTime - loopStartTime) );
		
		// If the draw took loopDelay milliseconds or longer, there is no sleep and the next frame
		// starts at once.
		if (loopTime < loopDelay) {
			try {
				Thread.sleep(loopDelay-loopTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void decreaseSpeed() {
		// Slows the spin by the inherited decrease factor until mangleIncr falls to 0.035 or
		// below.
		if (mangleIncr > 0.035f) {
			mangleIncr = mangleIncr*loopDelayDec;
		}
		
		// A delay of 0 cannot grow by multiplication, so it restarts at 5 ms.
		if (loopDelay == 0) {
			loopDelay = 5;
		} else if (loopDelay < 200) {
			// The max with loopDelay + 1 makes sure the delay grows even when the truncated
			// product equals the current value. Growth stops once the delay reaches 200.
			loopDelay = Math.max(loopDelay + 1, (long)(loopDelay*loopDelayIncr));
		}
	}
	
	@Override
	protected void increaseSpeed() {
		// Speeds up the spin until mangleIncr reaches 2.0. The last step may pass slightly beyond
		// that value.
		if (mangleIncr < 2.0f) {
			mangleIncr = mangleIncr*loopDelayIncr;
		}
		
		// Any delay of at least 1 is scaled down and truncated. Repeated calls can reach 0, after
		// which only decreaseSpeed() moves it again.
		if (loopDelay > 0.01) {
			loopDelay = (long)(loopDelay*loopDelayDec);
		}
	}
}
