/*
 * Renders a tunnel of textured, vertex-coloured funnel meshes with OpenGL ES 1.x (GL10) and moves
 * the viewer through it each frame. The expected order is initialize to build the meshes and
 * direct buffers, surfaceCreated to upload the textures, and surfaceChanged to set the projection
 * and read the screen rotation; drawLT then runs once per frame. drawLT takes per-band colours
 * either from the FFT of playing music or from four self-oscillating RGB triples, and advances
 * zplace. It then draws 33 opaque funnels at odd slots, followed by 33 blended ones at even slots.
 * Both passes share one index buffer, one texture-coordinate pair and one colour buffer, and the
 * colour buffer is rewritten from morphedColors before each pass.
 */
package astral.teffexf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.Display;
import android.view.WindowManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds mutable per-frame state such as zplace, the colour triples and their direction flags, so
 * one instance serves one GL surface. Its GL methods must be called on the thread that owns the GL
 * context.
 */
public class CrystalTunnelReal {
    /**
     * Recomputed at the start of every drawLT and read by handleMusicColors in the same frame, so
     * it only has meaning during a draw.
     */
    boolean visualizeMusic;
    // Creation members
    private Context context;
    /**
     * mid, lightBass, deepBass and lightTreble each hold one RGB triple. When no music drives the
     * colours, the changeColorsNoMusic methods keep these values between 0 and 1.
     */
    float[] mid, positions1;
    float[] lightBass;
    float[] deepBass;
    float[] lightTreble;
    /**
     * Holds four floats per vertex, 600 × 4 = 2400 in all. The colorVisualizer mode functions fill
     * it, it is copied into colorBuffer, and glColorPointer reads it with a size of 4.
     */
    float[] morphedColors;
    /**
     * Set in initialize to numberOfVertices / jmax, which is 600 / 60 = 10, and passed with jmax
     * to every colour mode function.
     */
    int kmax;

    // general stuff
    Random rand;

    // Visual members
    private FloatBuffer colorBuffer;
    /**
     * Direct native-order copy of indices at two bytes per short. It is drawn as
     * GL_UNSIGNED_SHORT, so every index must stay below 65536.
     */
    ShortBuffer indiceBuffer;
    /**
     * Each colour channel has one direction flag: true means rising and false means falling.
     * Suffix 1 pairs with deepBass, 2 with lightBass, 3 with mid and 4 with lightTreble. Red and
     * blue start rising and green starts falling.
     */
    boolean dirR1 = true;
    boolean dirG1 = false;
    boolean dirB1 = true;
    boolean dirR2 = true;
    boolean dirG2 = false;
    boolean dirB2 = true;
    boolean dirR3 = true;
    boolean dirG3 = false;
    boolean dirB3 = true;
    boolean dirR4 = true;
    boolean dirG4 = false;
    boolean dirB4 = true;
    boolean down = false;

    /**
     * Viewer position along the tunnel. It is added to every funnel's z translation, grows by the
     * speed setting each frame and drops back to 0 once it passes 81910.
     */
    float zplace = 0;
    float thinness = 0.13f;
    float alladjust = 4.2f;
    /**
     * Base step for the no-music colour oscillators. Each channel's step is this value times its
     * own factor, for example 0.018 × 0.5 = 0.009 per frame.
     */
    float colIncr1 = .018f;

    /**
     * Vertex count of every funnel; it sizes morphedColors at four floats per vertex. 600 / 60
     * divides evenly; if jmax did not divide this count, kmax would be truncated.
     */
    int numberOfVertices = 600;
    int jmax = 60;

    float zStart;
    float zEnd;

    /**
     * Built once in initialize. funnelTransp and funnelOpaque are 1/1 shapes with radii 6 and 12,
     * and f13 and f31 use shape modes 1/3 and 3/1. funnelSmooth is used only for its smooth-mapped
     * texture coordinates.
     */
    FunnelShapeReal  f13;
    FunnelShapeReal  f31;
    FunnelShapeReal  funnelTransp;
    FunnelShapeReal funnelOpaque;
    FunnelShapeReal  funnelSmooth;
    /**
     * Direct copies of the funnel vertex arrays; drawLT chooses among them according to the
     * background_ct setting.
     */
    FloatBuffer vertexBufferLT13;
    FloatBuffer vertexBufferLT31;
    FloatBuffer vertexBufferLT11Opaque;
    FloatBuffer vertexBufferLT11Transp;
    /**
     * Twenty-five GL texture names generated in loadGLTexture; drawFunnel indexes into this array
     * with its texture argument.
     */
    private int[] textures;

    /**
     * texBufferDetailed and texBufferSmooth are two UV layouts for the same vertices. The draw
     * passes switch between them funnel by funnel when smooth is 0.
     */
    FloatBuffer vertexBufferb, texBufferDetailed, texBufferSmooth, textureBufferb;// buffer
                                                                                   // holding
                                                                                   // the
                                                                                   // texture
                                                                                   // coordinates
    short[] indices;
    /**
     * Index count for each glDrawElements call. It is set to the full length of indices, so every
     * triangle of a funnel is drawn.
     */
    int howMuchToDraw;
    /**
     * distance is the z spacing between neighbouring funnel slots and start is the offset of slot
     * 0; drawFunnel combines both with zplace.
     */
    float distance = 1315;
    float start = -1265;
    int chooser1;
    int chooser2;
    public boolean tchanged = false;// is texture changed?
    Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap9, bitmap11, bitmap12,
            bitmap13, bitmap14, bitmap15, bitmap16, bitmap17, bitmap18, bitmap20, bitmap21;

    ColorVisualizerMorphs colorVisualizer;
    ThreeDVisual visual;
    AudioManager audiomanager;

    // gyroscope rotation
    private int screenOrientation;

    /**
     * Last viewport size from surfaceChanged; a height of zero is stored as 1.
     */
    int cwidth, cheight;

    /**
     * Seeds rand from the current time, so the colour visualizer and the random start depth differ
     * from run to run. context is kept for the later resource and window-service lookups.
     */
    public CrystalTunnelReal(Context context, ThreeDVisual _visual) {
        this.context = context;
        rand = new Random(System.currentTimeMillis());
        audiomanager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        visual = _visual;
    }

    /**
     * Must run before the first drawLT, which reads every buffer and array created here. Java
     * zero-fills new float arrays, so all four colour triples start at black and the oscillators
     * move them up from there.
     */
    public void initialize() {
        deepBass = new float[3];
        lightBass = new float[3];
        lightTreble = new float[3];
        mid = new float[3];
        textures = new int[25];

        colorVisualizer = new ColorVisualizerMorphs(rand, 170, 65, 99, true);
        colorVisualizer.setColorChangeHowOften(22);

        // Video mode always starts at depth 15150. Otherwise the start comes from
        // RandomLibrary.Intervall with bounds 0 and 77000, both below the 81910 wrap limit.
        if (MainMenuActivity.video)
            zplace = 15150;
        else
            zplace = RandomLibrary.Intervall(rand, 0, 77000);

        kmax = numberOfVertices / jmax;
        morphedColors = new float[numberOfVertices * 4];

        // create vertex buffers
        funnelTransp = createFunnel(1, 1, 6f, 1);
        funnelOpaque = createFunnel(1, 1, 12f, 1);
        f13 = createFunnel(1, 3, 6f, 1);
        f31 = createFunnel(3, 1, 6f, 1);
        funnelSmooth = createFunnel(1, 1, 6f, 0);

        vertexBufferLT11Transp = createVertexBuffer(funnelTransp);
        vertexBufferLT11Opaque = createVertexBuffer(funnelOpaque);
        vertexBufferLT13 = createVertexBuffer(f13);
        vertexBufferLT31 = createVertexBuffer(f31);

        indices = TheLibrary.createIndices(numberOfVertices, 10);

        // GL10 pointer calls need direct buffers in native byte order, hence allocateDirect and
        // nativeOrder. Without position(0) after put, the buffer would start at its end rather
        // than at the first index.
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indiceBuffer = ibb.asShortBuffer();
        indiceBuffer.put(indices);
        indiceBuffer.position(0);

        texBufferDetailed = createTexBuffer(funnelTransp);
        texBufferSmooth = createTexBuffer(funnelSmooth);
        howMuchToDraw = indices.length;

        // The colour buffer is sized from funnelTransp's colours. drawOpaqueObjs later writes all
        // 2400 floats of morphedColors into it, so it must hold at least that many or put throws
        // BufferOverflowException.
        float[] colors = funnelTransp.getColors();

        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);

    }

    /**
     * Copies any float array into a direct native-order buffer at 4 bytes per float, with the
     * position left at 0 for GL.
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
     * Every funnel is built with the same vertex count, jmax, alladjust and zadjuster of 20, which
     * the single shared index and colour buffer rely on. Only the two shape modes, the radius and
     * the texture mapping differ.
     */
    private FunnelShapeReal createFunnel(int xmode, int ymode, float radie, int mapMode) {
        float zadjuster = 20;
        FunnelShapeReal funnelshape = new FunnelShapeReal(numberOfVertices, jmax, xmode, ymode, alladjust, radie, zadjuster,
                true);
        funnelshape.create(mapMode);// 0 smooth, 1 detailed

        return funnelshape;
    }

    /**
     * Copies the funnel's vertex array once into its own direct buffer; later changes to the
     * funnel's array do not reach GL.
     */
    private FloatBuffer createVertexBuffer(FunnelShapeReal funnelshape) {
        float[] positionsB = funnelshape.getVertices();

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBufferLT = byteBuffer.asFloatBuffer();
        vertexBufferLT.put(positionsB);
        vertexBufferLT.position(0);

        return vertexBufferLT;
    }

    /**
     * Same one-time direct copy as createVertexBuffer, applied to the funnel's texture
     * coordinates.
     */
    private FloatBuffer createTexBuffer(FunnelShapeReal funnelshape) {
        float[] texelsB = funnelshape.getTexels();

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texelsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer textureBufferLT = byteBuffer.asFloatBuffer();
        textureBufferLT.put(texelsB);
        textureBufferLT.position(0);

        return textureBufferLT;
    }

    /**
     * Moves each deepBass channel one step per frame in its current direction, bouncing between 0
     * and 1. A channel rises only while below 1 − step and falls only while above step, so it
     * never leaves [0, 1]. On the frame it cannot step, it only flips its flag. Example: red moves
     * 0.018 × 0.5 = 0.009 per frame, so climbing from 0 takes about 111 frames. Green starts at 0
     * with dirG1 false, so on its first frame it only turns to rising.
     */
    private void changeColorsNoMusicDB(float incR, float incG, float incB) {
        float colIncrR1 = colIncr1 * incR;
        float colIncrg1 = colIncr1 * incG;
        float colIncrb1 = colIncr1 * incB;

        if (dirR1) {
            if (deepBass[0] < 1 - colIncrR1)
                deepBass[0] += colIncrR1;
            else
                dirR1 = false;
        } else {
            if (deepBass[0] > colIncrR1)
                deepBass[0] += -(colIncrR1);
            else
                dirR1 = true;
        }

        if (dirG1) {
            if (deepBass[1] < 1 - colIncrg1)
                deepBass[1] += colIncrg1;
            else
                dirG1 = false;
        } else {
            if (deepBass[1] > colIncrg1)
                deepBass[1] += -(colIncrg1);
            else
                dirG1 = true;
        }

        if (dirB1) {
            if (deepBass[2] < 1 - colIncrb1)
                deepBass[2] += colIncrb1;
            else
                dirB1 = false;
        } else {
            if (deepBass[2] > colIncrb1)
                deepBass[2] += -(colIncrb1);
            else
                dirB1 = true;
        }

    }

    /**
     * Same bounce rule as changeColorsNoMusicDB, applied to lightTreble with flags dirR4, dirG4
     * and dirB4.
     */
    private void changeColorsNoMusicLT(float incR, float incG, float incB) {
        float colIncrR1 = colIncr1 * incR;
        float colIncrg1 = colIncr1 * incG;
        float colIncrb1 = colIncr1 * incB;

        if (dirR4) {
            if (lightTreble[0] < 1 - colIncrR1)
                lightTreble[0] += colIncrR1;
            else
                dirR4 = false;
        } else {
            if (lightTreble[0] > colIncrR1)
                lightTreble[0] += -(colIncrR1);
            else
                dirR4 = true;
        }

        if (dirG4) {
            if (lightTreble[1] < 1 - colIncrg1)
                lightTreble[1] += colIncrg1;
            else
                dirG4 = false;
        } else {
            if (lightTreble[1] > colIncrg1)
                lightTreble[1] += -(colIncrg1);
            else
                dirG4 = true;
        }

        if (dirB4) {
            if (lightTreble[2] < 1 - colIncrb1)
                lightTreble[2] += colIncrb1;
            else
                dirB4 = false;
        } else {
            if (lightTreble[2] > colIncrb1)
                lightTreble[2] += -(colIncrb1);
            else
                dirB4 = true;
        }

    }

    /**
     * Same bounce rule as changeColorsNoMusicDB, applied to lightBass with flags dirR2, dirG2 and
     * dirB2.
     */
    private void changeColorsNoMusicLB(float incR, float incG, float incB) {
        float colIncrR1 = colIncr1 * incR;
        float colIncrg1 = colIncr1 * incG;
        float colIncrb1 = colIncr1 * incB;

        if (dirR2) {
            if (lightBass[0] < 1 - colIncrR1)
                lightBass[0] += colIncrR1;
            else
                dirR2 = false;
        } else {
            if (lightBass[0] > colIncrR1)
                lightBass[0] += -(colIncrR1);
            else
                dirR2 = true;
        }

        if (dirG2) {
            if (lightBass[1] < 1 - colIncrg1)
                lightBass[1] += colIncrg1;
            else
                dirG2 = false;
        } else {
            if (lightBass[1] > colIncrg1)
                lightBass[1] += -(colIncrg1);
            else
                dirG2 = true;
        }

        if (dirB2) {
            if (lightBass[2] < 1 - colIncrb1)
                lightBass[2] += colIncrb1;
            else
                dirB2 = false;
        } else {
            if (lightBass[2] > colIncrb1)
                lightBass[2] += -(colIncrb1);
            else
                dirB2 = true;
        }

    }

    /**
     * Same bounce rule as changeColorsNoMusicDB, applied to mid with flags dirR3, dirG3 and dirB3.
     */
    private void changeColorsNoMusicM(float incR, float incG, float incB) {
        float colIncrR1 = colIncr1 * incR;
        float colIncrg1 = colIncr1 * incG;
        float colIncrb1 = colIncr1 * incB;

        if (dirR3) {
            if (mid[0] < 1 - colIncrR1)
                mid[0] += colIncrR1;
            else
                dirR3 = false;
        } else {
            if (mid[0] > colIncrR1)
                mid[0] += -(colIncrR1);
            else
                dirR3 = true;
        }

        if (dirG3) {
            if (mid[1] < 1 - colIncrg1)
                mid[1] += colIncrg1;
            else
                dirG3 = false;
        } else {
            if (mid[1] > colIncrg1)
                mid[1] += -(colIncrg1);
            else
                dirG3 = true;
        }

        if (dirB3) {
            if (mid[2] < 1 - colIncrb1)
                mid[2] += colIncrb1;
            else
                dirB3 = false;
        } else {
            if (mid[2] > colIncrb1)
                mid[2] += -(colIncrb1);
            else
                dirB3 = true;
        }

    }

    /**
     * Per-frame entry point. It decides whether music drives the colours, sets up GL state,
     * updates the colours and advances zplace. It then draws the opaque funnels before the
     * transparent ones and switches the state off again. Music visualisation needs music playing,
     * music enabled and ready4Music; the free build also needs MusicHandler.state to equal 2.
     */
    public void drawLT(GL10 gl) {

        // If false, then free version
        if (MainMenuActivity.paid)
            visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()
                    && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
        else
            visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()
                    && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music
                    && MusicHandler.state == 2;

        // Vertex, texture-coordinate and colour arrays are all switched on because glDrawElements
        // in drawFunnel reads a position, a UV and a colour for each vertex from the bound
        // buffers.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // draw texture
        gl.glEnable(GL10.GL_TEXTURE_2D); // Enable Texture Mapping
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Enable depth buffer
        gl.glEnable(GL10.GL_DEPTH_TEST); // Enables Depth Testing
        gl.glEnable(GL10.GL_ALPHA_TEST);

        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // Alpha blending computes src × srcAlpha + dst × (1 − srcAlpha), so a funnel with alpha
        // 0.5 contributes half its own colour over what is behind it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // With GL_ALWAYS every fragment passes the alpha test and the 0.1 reference value has no
        // effect, so transparency comes from blending alone.
        gl.glAlphaFunc(GL10.GL_ALWAYS, .1f);

        gl.glFrontFace(GL10.GL_CCW);

        if (visualizeMusic) {// if music is running
            // renderBaseMidTreble and calculateBassMidTrebleColors update the visualizer state
            // from the latest FFT bytes. handleMusicColors later reads that state as
            // colorVisualizer.deepBass and the other bands.
            FFTData fftData = new FFTData(MusicHandler.mFFTBytes);

            // Renders base, mid and treble of the Music signal
            colorVisualizer.renderBaseMidTreble(fftData);
            colorVisualizer.calculateBassMidTrebleColors(0);

        } else {
            // Without music the four triples oscillate on their own. A different factor per
            // channel gives each channel its own period; for example, deepBass red steps 0.009 per
            // frame while green steps 0.0126.
            changeColorsNoMusicDB(0.5f, 0.7f, 0.35f);
            changeColorsNoMusicLB(0.7f, 0.35f, 0.5f);
            changeColorsNoMusicM(0.35f, 0.5f, 0.7f);
            changeColorsNoMusicLT(0.42f, 0.59f, 0.48f);
        }
        float speed = SettingsHandlerAFX.speedIncr_ct;

        // Example: at speed 10, zplace starting from 0 reaches 81920 on frame 8192, which passes
        // 81910 and snaps it back to 0.
        zplace += speed;
        if (zplace > 81910) {
            zplace = 0;
        }

        // One colour buffer serves both passes; drawOpaqueObjs and drawTransparentObjs each
        // rewrite its contents before they draw.
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        // draw opaque objects first
        switch (SettingsHandlerAFX.background_ct) {
            // A background_ct of 0 uses the radius-12 mesh for the opaque pass and the radius-6
            // mesh for the transparent pass. Values 1 and 2 use f13 or f31 for both passes. Any
            // other value keeps whatever vertex pointer was set before.
            case 0:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT11Opaque);
                break;
            case 1:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT13);
                break;
            case 2:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT31);
                break;
        }

        // Default UVs for the pass; drawOpaqueObjs replaces them when smooth is 0, 1 or 2.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);

        // Drawing the opaque funnels first fills the depth buffer before the blended ones are
        // tested against it.
        drawOpaqueObjs(gl, 90);

        // then the transparent ones
        switch (SettingsHandlerAFX.background_ct) {
            case 0:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT11Transp);
                break;
            case 1:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT13);
                break;
            case 2:
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferLT31);
                break;
        }

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);

        drawTransparentObjs(gl, 90);

        // All seven enables and client arrays switched on at the top of drawLT are switched off
        // again here.
        gl.glDisable(GL10.GL_TEXTURE_2D); // Disable Texture Mapping
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_BLEND);

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

    }

    /**
     * Fills morphedColors through the colour mode chosen by mcolors_ct, from 0 to 5. With music it
     * passes the visualizer's FFT-derived band arrays; otherwise it passes this class's
     * oscillating arrays. Modes 1 and 2 receive only three bands and are not given lightTreble.
     * For any other mcolors_ct, morphedColors keeps its previous contents.
     */
    private void handleMusicColors(float alpha) {

        if (visualizeMusic) {
            switch (SettingsHandlerAFX.mcolors_ct) {
                case 0:
                    colorVisualizer.moreInfra(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid,
                            colorVisualizer.lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
                case 1:
                    colorVisualizer.transcendent(colorVisualizer.deepBass, colorVisualizer.lightBass,
                            colorVisualizer.mid, jmax, kmax, alpha, morphedColors);
                    break;
                case 2:
                    colorVisualizer.hypno(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jmax,
                            kmax, alpha, morphedColors);
                    break;
                case 3:
                    colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid,
                            colorVisualizer.lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
                case 4:
                    colorVisualizer.shiningEctoplasma(colorVisualizer.deepBass, colorVisualizer.lightBass,
                            colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
                case 5:
                    colorVisualizer.underThePyramids(colorVisualizer.deepBass, colorVisualizer.lightBass,
                            colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
            }

        }
        else {

            switch (SettingsHandlerAFX.mcolors_ct) {
                case 0:
                    colorVisualizer
                            .moreInfra(deepBass, lightBass, mid, lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
                case 1:
                    colorVisualizer.transcendent(deepBass, lightBass, mid, jmax, kmax, alpha, morphedColors);
                    break;
                case 2:
                    colorVisualizer.hypno(deepBass, lightBass, mid, jmax, kmax, alpha, morphedColors);
                    break;
                case 3:
                    colorVisualizer.infraColors(deepBass, lightBass, mid, lightTreble, jmax, kmax, alpha, morphedColors);
                    break;
                case 4:
                    colorVisualizer.shiningEctoplasma(deepBass, lightBass, mid, lightTreble, jmax, kmax, alpha,
                            morphedColors);
                    break;
                case 5:
                    colorVisualizer.underThePyramids(deepBass, lightBass, mid, lightTreble, jmax, kmax, alpha,
                            morphedColors);
                    break;
            }
        }

    }

    /**
     * Draws the 33 funnels at odd slots 1 to 65. A closeAdjust of 0.4 pulls each one 0.4 × 1315 =
     * 526 units nearer the viewer. alpha = 0.5 × textureDetail_ct × 0.1, so a detail of 10 gives
     * 0.5 and a detail of 5 gives 0.25.
     */
    private void drawOpaqueObjs(GL10 gl, int rotationSpeed) {

        float alpha = .5f * SettingsHandlerAFX.textureDetail_ct * 0.1f;

        handleMusicColors(alpha);

        // put advances the position by 2400. Resetting it to 0 lets the transparent pass and the
        // next frame write from the first vertex again.
        colorBuffer.put(morphedColors);

        colorBuffer.position(0);

        // With smooth 1 every funnel uses the detailed UVs, and with smooth 2 every funnel uses
        // the smooth UVs. With smooth 0, slots 9, 17, 25, 29, 31, 41, 43, 45, 59, 61 and 65 switch
        // to smooth UVs and the rest stay detailed. A funnel call inserted below takes whichever
        // buffer was last set above it.
        if (SettingsHandlerAFX.smooth == 1)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        else if (SettingsHandlerAFX.smooth == 2) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        } else if (SettingsHandlerAFX.smooth == 0) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        }
        // Example at zplace 0: slot 1 with closeAdjust 0.4 gives z = −1265 − 0.6 × 1315 = −2054,
        // inside the 3 to 4550 depth range that surfaceChanged sets.
        drawFunnel(gl, 1, 3, rotationSpeed, .4f);
        drawFunnel(gl, 3, 0, rotationSpeed, .4f);
        drawFunnel(gl, 5, 1, rotationSpeed, .4f);
        drawFunnel(gl, 7, 4, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 9, 5, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 11, 8, rotationSpeed, .4f);
        drawFunnel(gl, 13, 5, rotationSpeed, .4f);
        drawFunnel(gl, 15, 15, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 17, 14, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 19, 1, rotationSpeed, .4f);
        drawFunnel(gl, 21, 13, rotationSpeed, .4f);
        drawFunnel(gl, 23, 19, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 25, 5, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 27, 13, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 29, 3, rotationSpeed, .4f);
        drawFunnel(gl, 31, 12, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 33, 8, rotationSpeed, .4f);
        drawFunnel(gl, 35, 17, rotationSpeed, .4f);
        drawFunnel(gl, 37, 15, rotationSpeed, .4f);
        drawFunnel(gl, 39, 13, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 41, 16, rotationSpeed, .4f);
        drawFunnel(gl, 43, 1, rotationSpeed, .4f);
        drawFunnel(gl, 45, 17, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 47, 3, rotationSpeed, .4f);
        drawFunnel(gl, 49, 16, rotationSpeed, .4f);
        drawFunnel(gl, 51, 13, rotationSpeed, .4f);
        drawFunnel(gl, 53, 8, rotationSpeed, .4f);

        drawFunnel(gl, 55, 14, rotationSpeed, .4f);
        drawFunnel(gl, 57, 7, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);

        drawFunnel(gl, 59, 20, rotationSpeed, .4f);

        drawFunnel(gl, 61, 17, rotationSpeed, .4f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 63, 3, rotationSpeed, .4f);

        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 65, 0, rotationSpeed, .4f);
        // Ends on the detailed UVs, so the smooth-0 sequence leaves the same pointer it started
        // with.
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);

    }

    /**
     * Counterpart for the 33 even slots 0 to 64, with a closeAdjust of 0 and alpha = 0.49 ×
     * textureDetail_ct × 0.1. It calls handleMusicColors again, so the colours are recomputed with
     * this alpha and rewritten into colorBuffer. With smooth 0, slots 8, 22, 24, 28, 30, 58 and 60
     * use the smooth UVs.
     */
    private void drawTransparentObjs(GL10 gl, int rotationSpeed) {
        float alpha = .49f * SettingsHandlerAFX.textureDetail_ct * 0.1f;

        handleMusicColors(alpha);

        colorBuffer.put(morphedColors);

        colorBuffer.position(0);

        if (SettingsHandlerAFX.smooth == 1)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        else if (SettingsHandlerAFX.smooth == 2) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        } else if (SettingsHandlerAFX.smooth == 0) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        }
        // At zplace 0, slot 0 sits at z = −1265 and slot 2 at −1265 − 2 × 1315 = −3895. Opaque
        // slot 3 would be at −4684, beyond the far plane of 4550, so at any one zplace only a few
        // slots' translations fall in view.
        drawFunnel(gl, 0, 5, rotationSpeed, 0f);
        drawFunnel(gl, 2, 6, rotationSpeed, 0f);
        drawFunnel(gl, 4, 19, rotationSpeed, 0f);
        drawFunnel(gl, 6, 14, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 8, 7, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 10, 3, rotationSpeed, 0f);
        drawFunnel(gl, 12, 14, rotationSpeed, 0f);
        drawFunnel(gl, 14, 13, rotationSpeed, 0f);
        drawFunnel(gl, 16, 11, rotationSpeed, 0f);
        drawFunnel(gl, 18, 8, rotationSpeed, 0f);
        drawFunnel(gl, 20, 12, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 22, 14, rotationSpeed, 0f);
        drawFunnel(gl, 24, 10, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 26, 0, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);
        drawFunnel(gl, 28, 20, rotationSpeed, 0f);
        drawFunnel(gl, 30, 14, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 32, 3, rotationSpeed, 0f);

        drawFunnel(gl, 34, 3, rotationSpeed, 0f);
        drawFunnel(gl, 36, 5, rotationSpeed, 0f);
        drawFunnel(gl, 38, 6, rotationSpeed, 0f);
        drawFunnel(gl, 40, 14, rotationSpeed, 0f);
        drawFunnel(gl, 42, 5, rotationSpeed, 0f);
        drawFunnel(gl, 44, 14, rotationSpeed, 0f);
        drawFunnel(gl, 46, 1, rotationSpeed, 0f);
        drawFunnel(gl, 48, 14, rotationSpeed, 0f);
        drawFunnel(gl, 50, 1, rotationSpeed, 0f);
        drawFunnel(gl, 52, 17, rotationSpeed, 0f);

        drawFunnel(gl, 54, 20, rotationSpeed, 0f);
        drawFunnel(gl, 56, 3, rotationSpeed, 0f);

        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferSmooth);

        drawFunnel(gl, 58, 3, rotationSpeed, 0f);
        drawFunnel(gl, 60, 1, rotationSpeed, 0f);
        if (SettingsHandlerAFX.smooth == 0)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBufferDetailed);
        drawFunnel(gl, 62, 5, rotationSpeed, 0f);
        drawFunnel(gl, 64, 6, rotationSpeed, 0f);

    }

    /**
     * Places one funnel at its slot and draws it with the given texture, at z = start + zplace −
     * (distanceFrom − closeAdjust) × distance. Example: zplace 15150, slot 12 and closeAdjust 0
     * give −1265 + 15150 − 15780 = −1895.
     */
    private void drawFunnel(GL10 gl, int distanceFrom, int texture, int rotationSpeed,
            float closeAdjust) {
        // Resets the modelview matrix that surfaceChanged selected, so translations from earlier
        // funnels do not add up.
        gl.glLoadIdentity();

        // The sensor rotation comes after the identity reset and before the translation, so it is
        // applied afresh for every funnel.
        handleGyroscopeRotation(gl);

        gl.glTranslatef(0, 0, start + zplace - (distanceFrom - closeAdjust) * distance);

        // The texture index must be a slot that loadGLTexture filled.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]); // Bind the
                                                                 // texture
        // draw the triangles
        gl.glDrawElements(GL10.GL_TRIANGLES, howMuchToDraw, GL10.GL_UNSIGNED_SHORT,
                indiceBuffer);
    }

    // orienting with the smartphone
    private void handleGyroscopeRotation(GL10 gl) {
        // Skipped when the visual has no sensor handler. screenOrientation comes from the last
        // surfaceChanged, and the other arguments are fixed.
        if (visual.getSensorHandler() != null)
            visual.getSensorHandler().handleGyroscopeRotation(gl, screenOrientation, 0, 36, null);

    }

    /**
     * Decodes 19 drawable images and uploads them into slots 0–8, 10–17, 19 and 20 of 25 generated
     * names. Every texture index that the draw passes give to drawFunnel is one of these slots. It
     * needs a current GL context, as surfaceCreated provides.
     */
    public void loadGLTexture(GL10 gl, Context context) {
        // loading texture
        bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c13);
        bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x2);
        bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x5);
        bitmap4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x17);
        bitmap5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c26);
        bitmap6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x9);
        bitmap7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c24);
        bitmap8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x30);
        bitmap9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x15);
        bitmap11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cc20);
        bitmap12 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x7);
        bitmap13 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x21);
        bitmap14 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x19);
        bitmap15 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x20);
        bitmap16 = BitmapFactory.decodeResource(context.getResources(), R.drawable.c30);
        bitmap17 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x26);
        bitmap18 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x25);
        bitmap20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x27);
        bitmap21 = BitmapFactory.decodeResource(context.getResources(), R.drawable.x24);

        // Generates all 25 names at once into textures, starting at array offset 0.
        gl.glGenTextures(25, textures, 0); // Create Texture

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap1, 0);
        // Nearest sampling when shrinking and linear when enlarging. No mipmaps are uploaded, so a
        // mipmapped MIN_FILTER would leave the texture incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap2, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap3, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap4, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap5, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap6, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap7, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap8, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap9, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap11, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap12, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap13, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[13]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap14, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[14]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap15, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap16, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[16]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap17, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[17]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap18, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[19]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap20, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[20]); // Bind the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap21, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        // Clean up
        bitmap1.recycle();
        bitmap2.recycle();
        bitmap3.recycle();
        bitmap4.recycle();
        bitmap5.recycle();
        bitmap6.recycle();
        bitmap7.recycle();
        bitmap8.recycle();
        bitmap9.recycle();
        bitmap11.recycle();
        bitmap12.recycle();
        bitmap13.recycle();
        bitmap14.recycle();
        bitmap15.recycle();
        bitmap16.recycle();
        bitmap17.recycle();
        bitmap18.recycle();
        bitmap20.recycle();
        bitmap21.recycle();

        // texImage2D has already copied each image into GL, so the bitmaps were recycled above. gc
        // only requests a collection of the freed Java objects.
        System.gc();
    }

    /**
     * Rebuilds the projection for the new size with a 105° vertical field of view, a near plane of
     * 3 and a far plane of 4550. Example: 1080 × 1920 gives an aspect of 0.5625. It leaves GL in
     * MODELVIEW mode, which the glLoadIdentity calls in drawFunnel rely on.
     */
    public void surfaceChanged(GL10 gl, int width, int height) {
        if (height == 0)
            height = 1; // prevent divide by zero

        cwidth = width;
        cheight = height;
        float aspect = (float) width / height;

        gl.glViewport(0, 0, width, height); // Reset The Current Viewport
        gl.glMatrixMode(GL10.GL_PROJECTION); // Select The Projection Matrix

        gl.glLoadIdentity(); // Reset The Projection Matrix

        GLU.gluPerspective(gl, 105.0f, aspect, 3.0f, 4550.0f);

        gl.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix
        gl.glLoadIdentity(); // Reset The Modelview Matrix

        // screen rotation for the gyroscope
        WindowManager wmgr = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display dspl = wmgr.getDefaultDisplay();
        // The display rotation is read here, so handleGyroscopeRotation uses the value current at
        // the last surface change.
        screenOrientation = dspl.getRotation();
    }

    /**
     * A new GL context does not keep texture names from an earlier one, so the textures are loaded
     * here before any drawLT. Only the depth buffer is cleared at this point.
     */
    public void surfaceCreated(GL10 gl, EGLConfig config) {
        loadGLTexture(gl, context);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f); // Black Background
        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

        // render only the shape closest to the screen
        gl.glEnable(GL10.GL_DEPTH_TEST); // Enable depth test

        // LEQUAL also lets a fragment pass when its depth equals the stored value, not only when
        // it is nearer.
        gl.glDepthFunc(GL10.GL_LEQUAL);

        // nicest perspective calculations
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }
}
