/*
 * Renders an endless flight along the negative z-axis through a row of star clusters drawn as
 * textured point sprites, which can be tinted by music from a player's FFT bytes or from the
 * microphone. surfaceCreated compiles the shaders, looks up the uniform and attribute handles and
 * loads the textures. initialize builds two spiral vertex buffers and calls initShapes to give
 * every cluster an offset, a shape and color indices, and surfaceChanged records the screen size
 * and rotation. Each drawGL call moves the camera value cz, rebuilds the projection and view
 * matrices, and for every cluster inside the visible depth window sets a distance-based alpha,
 * builds its MVP matrix and draws a core pass and then an additive halo pass. Most geometry and
 * color state is held in static fields, so it is shared by all instances and rewritten by
 * whichever instance last runs initialize.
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
import astral.teffexf.graphics.Spiral3dFixedGJ;
import astral.teffexf.music_visualization.ColorVisualizerCosmos;
import astral.teffexf.music_visualization.FFTData;
import astral.teffexf.music_visualization.VisualizerHandler;
import astral.teffexf.utilities.RandomLibrary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * Relies on the superclass for the matrices, texture arrays, perspective fields and microphone
 * objects. drawGL reads the cluster arrays and cz set by initialize, the handles and textures set
 * by surfaceCreated, and the screen size set by surfaceChanged, so all three must have run before
 * the first frame.
 */
public class Galaxy_Journey_GL2 extends GL2VisualAlien {

    // ****************************** Initialize coordinates of the Stars **************************************

    private static final int distance= 5500;
    // buffers for the vertices of the two cluster shapes
    private static FloatBuffer vertexBufferLTThin;
    /**
     * Filled from spiral3d_remote in initialize, while vertexBufferLTThin gets spiral3d. drawGL
     * picks one buffer per cluster from randomizedpositions, where true selects the thin buffer
     * and false selects this one.
     */
    private static FloatBuffer vertexBufferLTfast;
    // color choice of each cluster
    private static int[] colorMode, colorModeMany, colorModeOpt;
    // selects which of the two cluster shapes each cluster uses
    private static boolean[] randomizedpositions;
    // offsets for each cluster
    private static float[][] positionsForEachCluster;
    // number of drawn rows, number of clusters, start offset of the clusters
    private static int rowx, rowsz, posStart;
    // number of vertices of each cluster spiral
    private final static int vertices = 1050;
    // camera position on the z-axis
    private static float cz;
    // far plane, clusters fade out towards this distance
    private static int optimZLimit;
    // delay between frame changes
    private static long loopDelay = 30;

    // alpha of the halo, alpha of the core
    private static float alphaHalo = 0, alphaCore = 1.0f;
    /**
     * Subtracted from every cluster's z in initShapes; at zero it leaves the positions unchanged.
     * It is unrelated to the local dist_starcluster in drawStarCluster, which is passed to the
     * visualizer.
     */
    private final static int distance_starcluster = 0;

    // screen size
    private static int thewidth, theheight;

    // ****************************** Music Visualization Variables **************************************
    private final AudioManager audiomanager;

    /**
     * Source of the audio and window system services and of the drawable resources passed to
     * makeTexture.
     */
    private final Context context;
    // point sizes of the halo (glow around the star) and of the core
    private float halosize, coresize;
    // music visualizer
    private final ColorVisualizerCosmos colorVisualizer;
    /**
     * Seeded with the current time, so cluster shapes and color indices differ on each run; the
     * same generator is handed to colorVisualizer.
     */
    private final Random rand;
    /**
     * Near plane for Matrix.perspectiveM; with optimZLimit as the far plane, the visible depth
     * runs from 10 to 204985 units in front of the camera.
     */
    int lowerLimit = 10;
    // color of each cluster when visualizing music
    private int[] musicColor;
    // length of the vertex array of a cluster
    private int maxLength;
    // ######### Variables for shader programs which draw the stars
    // handle to program pointers of the shaders
    private int mProgramPointSprites;
    // handle to position of the points inside the vertex data
    private int mPositionHandlerReal;
    // handle to size of the points inside the vertex data
    private int mPointSizeHandler;
    // handle to color of the fragment
    private int mColorHandler;
    // an additional handle of MVP matrix
    private int mMVPMatrixHandle2, heightOfNearPlaneHandler;
    // pass in the texture
    private int mSamplerLoc;
    /**
     * Used in two places: decreaseSpeed multiplies loopDelay by it, and drawGL multiplies
     * frameIncr by it to move the camera. Changing it therefore also changes the flight speed when
     * not casting.
     */
    private final float loopDelayIncr = 1.2f;
    /**
     * Shrinks loopDelay in increaseSpeed. Because loopDelay is a long, the compound multiply
     * truncates, so 30 becomes 24 and then 19.
     */
    private final float loopDelayDec = 0.83f;
    /**
     * Display rotation captured in surfaceChanged and handed to handleGyroscopeRotation; it stays
     * 0 until surfaceChanged runs.
     */
    private int screenOrientation;

    /**
     * Sets the field of view to 45 with limits from 0.4 to 500 on the superclass and creates the
     * visualizer with the shared random generator.
     */
    public Galaxy_Journey_GL2(Context context) {
        this.context = context;
        super.perspective = 45;
        super.upperPerspectiveLimit = 500;
        super.lowerPerspectiveLimit = 0.4f;
        rand = new Random(System.currentTimeMillis());
        colorVisualizer = new ColorVisualizerCosmos(rand, 16000, 25);


        // Allocates the FFT transformer and both sample arrays with blockSize before the first
        // frame, so the microphone branch of drawGL finds them in place.
        if (1 == 1 || MainMenuActivity.adMic) {
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
        }

        // Without a context no AudioManager exists, and drawGL then treats player music as
        // inactive on every frame.
        if (context != null) {
            audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else audiomanager = null;
    }

    // bind the halo texture and choose its color
    private void chooseTexture4Halo(final int counter) {
        // Binds the halo sprite in slot 51 and sets u_color from the colorgj setting, always with
        // alphaHalo as alpha, so it must run after setAlphas2 for the same cluster. Settings 0, 15
        // and 16 look the RGB up per cluster through colorMode, colorModeMany and colorModeOpt. An
        // index not listed in those cases, or a setting with no case such as 10, leaves u_color as
        // the previous call set it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[51]);
        switch (SettingsHandlerAFX.colorgj) {
            case 0: {
                // Only indices 0, 1 and 2 of colorMode produce a color here.
                if (colorMode[counter] == 0)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                else if (colorMode[counter] == 1)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 1, 0.2f, alphaHalo);
                else if (colorMode[counter] == 2)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.0f, alphaHalo);
                break;
            }
            case 1:
                GLES20.glUniform4f(mColorHandler, 0.5f, 0.0f, 0.0f, alphaHalo);
                break;
            case 2:
                GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                break;
            case 3:
                GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.0f, alphaHalo);
                break;
            case 4:
                GLES20.glUniform4f(mColorHandler, 0.6f, 1, 0.2f, alphaHalo);
                break;
            case 5:
                GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.2f, alphaHalo);
                break;
            case 6:
                GLES20.glUniform4f(mColorHandler, 1, 0.4f, 1, alphaHalo);
                break;
            case 7:
                GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.2f, alphaHalo);
                break;
            case 8:
                GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0.75f, alphaHalo);
                break;
            case 9:
                GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                break;

            case 11:
                GLES20.glUniform4f(mColorHandler, 0.92f, 0.4f, 0.2f, alphaHalo);
                break;
            case 12:
                GLES20.glUniform4f(mColorHandler, 1, 0.2f, 0.0f, alphaHalo);
                break;
            case 13:
                GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0.6f, alphaHalo);
                break;
            case 14:
                GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0, alphaHalo);
                break;

            case 15: {
                // colorModeMany is also read by diffCores, so with both settings active a
                // cluster's halo color and core texture come from the same index.
                if (colorModeMany[counter] == 0)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                else if (colorModeMany[counter] == 1)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 1, 0.2f, alphaHalo);
                else if (colorModeMany[counter] == 2)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.0f, alphaHalo);
                else if (colorModeMany[counter] == 3)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.2f, alphaHalo);
                else if (colorModeMany[counter] == 4)
                    GLES20.glUniform4f(mColorHandler, 0, 0.8f, 0.4f, alphaHalo);
                else if (colorModeMany[counter] == 5)
                    GLES20.glUniform4f(mColorHandler, 0.2f, 0.2f, 0.8f, alphaHalo);
                else if (colorModeMany[counter] == 6)
                    GLES20.glUniform4f(mColorHandler, 1, 0, 1, alphaHalo);
                else if (colorModeMany[counter] == 7)
                    GLES20.glUniform4f(mColorHandler, 0.4f, 0, 1, alphaHalo);
                else if (colorModeMany[counter] == 8)
                    GLES20.glUniform4f(mColorHandler, 0.4f, 0.6f, 1, alphaHalo);
                else if (colorModeMany[counter] == 9)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.6f, 1, alphaHalo);
                else if (colorModeMany[counter] == 10)
                    GLES20.glUniform4f(mColorHandler, 0, 1, 1, alphaHalo);
                else if (colorModeMany[counter] == 11)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 0, 0, alphaHalo);
                else if (colorModeMany[counter] == 12)
                    GLES20.glUniform4f(mColorHandler, 0.5f, 0, 0, alphaHalo);
                else if (colorModeMany[counter] == 13)
                    GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0.75f, alphaHalo);
                else if (colorModeMany[counter] == 14)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                else if (colorModeMany[counter] == 15)
                    GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0, alphaHalo);
                break;
            }
            case 16: {
                // colorModeOpt has its own 13-color table, indices 0 to 12.
                if (colorModeOpt[counter] == 0)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                else if (colorModeOpt[counter] == 1)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 1, 0.2f, alphaHalo);
                else if (colorModeOpt[counter] == 2)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.0f, alphaHalo);
                else if (colorModeOpt[counter] == 3)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.4f, 0.2f, alphaHalo);
                else if (colorModeOpt[counter] == 4)
                    GLES20.glUniform4f(mColorHandler, 1, 0, 1, alphaHalo);
                else if (colorModeOpt[counter] == 5)
                    GLES20.glUniform4f(mColorHandler, 0.4f, 0, 1, alphaHalo);
                else if (colorModeOpt[counter] == 6)
                    GLES20.glUniform4f(mColorHandler, 0.4f, 0.6f, 1, alphaHalo);
                else if (colorModeOpt[counter] == 7)
                    GLES20.glUniform4f(mColorHandler, 0.6f, 0.6f, 1, alphaHalo);
                else if (colorModeOpt[counter] == 8)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 0, 0, alphaHalo);
                else if (colorModeOpt[counter] == 9)
                    GLES20.glUniform4f(mColorHandler, 0.5f, 0, 0, alphaHalo);
                else if (colorModeOpt[counter] == 10)
                    GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0.75f, alphaHalo);
                else if (colorModeOpt[counter] == 11)
                    GLES20.glUniform4f(mColorHandler, 0.8f, 1, 0.2f, alphaHalo);
                else if (colorModeOpt[counter] == 12)
                    GLES20.glUniform4f(mColorHandler, 1, 0.6f, 0, alphaHalo);
                break;
            }
            default:
                break;
        }

    }

    // bind a different core texture for each cluster
    private void diffCores(final int counter) {
        // Chooses the core sprite from the cluster's colorModeMany index, so clusters that
        // initShapes paired also get the same core. Indices 0 to 7 map to loaded slots; any other
        // index leaves the texture that is currently bound in use.
        switch (colorModeMany[counter]) {
            case 0:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[47]);
                break;
            case 1:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[49]);
                break;
            case 2:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[49]);
                break;
            case 3:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                break;
            case 4:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[47]);
                break;
            case 5:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[48]);
                break;
            case 6:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
                break;
            case 7:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
                break;
            default:
                break;
        }
    }

    // draw the galaxy cluster
    private void drawStarCluster(final int counter) {
        // Palettes 60 and 71 pass 82 and 77 to the visualizer calls below; all other palettes pass
        // 0.
        int dist_starcluster = 0;
        if (SettingsHandlerAFX.musiccolorgj == 60) {
            dist_starcluster = 82;
        } else if (SettingsHandlerAFX.musiccolorgj == 71) {
            dist_starcluster = 77;
        }

        // bind the core texture chosen in the settings
        switch (SettingsHandlerAFX.star) {
            case 1:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
            case 2:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                break;
            case 3:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
                break;
            case 4:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[46]);
                break;
            case 5:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[47]);
                break;
            case 6:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[48]);
                break;
            case 7:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[49]);
                break;
            case 8:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[68]);
                break;
            case 9:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[69]);
                break;
            // Star setting 11 picks a core per cluster instead of one texture for all clusters.
            // Star values with no case keep whatever texture is already bound.
            case 11: {
                diffCores(counter);
                break;
            }
            case 12:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
                break;
            default:
                break;
        }
        // The shader turns this value into pixels as psize_value times heightOfNearPlane divided
        // by w. For example, a cluster twice as far away gets cores half as wide.
        GLES20.glUniform1f(mPointSizeHandler, coresize * 0.003f * 8.0f);

        // Palettes 60, 71, 96 and 99 color each cluster with its own musicColor index and pass
        // true. Any other palette passes the palette number itself and false. pulsegj chooses
        // paintStarCluster_Partition over paintStarCluster_GL2. This branch issues no draw call of
        // its own, so drawing is left to these visualizer methods, which receive the vertex count
        // and the color uniform handle.
        if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
            // some music colors use a color per cluster
            if ((SettingsHandlerAFX.musiccolorgj == 60) | (SettingsHandlerAFX.musiccolorgj == 71) | (SettingsHandlerAFX.musiccolorgj == 96)
                    | (SettingsHandlerAFX.musiccolorgj == 99)) {
                if (SettingsHandlerAFX.pulsegj)
                    colorVisualizer.paintStarCluster_Partition(alphaCore, maxLength / 3, musicColor[counter], dist_starcluster, true, mColorHandler, null, false, 105);
                else
                    colorVisualizer.paintStarCluster_GL2(alphaCore, maxLength / 3, musicColor[counter], dist_starcluster, true, mColorHandler);

            } else {
                if (SettingsHandlerAFX.pulsegj)
                    colorVisualizer.paintStarCluster_Partition(alphaCore, maxLength / 3, SettingsHandlerAFX.musiccolorgj, dist_starcluster, false, mColorHandler, null, false, 105);
                else
                    colorVisualizer.paintStarCluster_GL2(alphaCore, maxLength / 3, SettingsHandlerAFX.musiccolorgj, dist_starcluster, false, mColorHandler);
            }
        } else {
            // Without music the cores are white at alphaCore. Mode 0 is GL_POINTS, and the count
            // is maxLength divided by 3 because every vertex has three floats, matching the
            // size-3, 12-byte stride set in drawGL; for example, a 3150-float array gives 1050
            // points.
            GLES20.glUniform4f(mColorHandler, 1, 1, 1, alphaCore);
            GLES20.glDrawArrays(0, 0, maxLength / 3);
        }

        //================ glow of the stars
        //***************** preparations ************************
        if (visualizeMusicPlayersOrRadio || visualizeMusicMic)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[51]);
        else chooseTexture4Halo(counter);
        // Put in the size of the point
        GLES20.glUniform1f(mPointSizeHandler, halosize * 0.003f * 15f);
        //***************** draw the texture points **************
        if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
            // The halo pass mirrors the core pass: it uses the same palette split with the test
            // inverted, but alphaHalo instead of alphaCore and halosize times 0.045 as the point
            // size. Because blending is additive, the halo adds light on top of the core rather
            // than covering it.
            if (!((SettingsHandlerAFX.musiccolorgj == 60) | (SettingsHandlerAFX.musiccolorgj == 71) | (SettingsHandlerAFX.musiccolorgj == 96)
                    | (SettingsHandlerAFX.musiccolorgj == 99))) {
                if (SettingsHandlerAFX.pulsegj)
                    colorVisualizer.paintStarCluster_Partition(alphaHalo, maxLength / 3, SettingsHandlerAFX.musiccolorgj, dist_starcluster, false, mColorHandler, null, false, 105);
                else
                    colorVisualizer.paintStarCluster_GL2(alphaHalo, maxLength / 3, SettingsHandlerAFX.musiccolorgj, dist_starcluster, false, mColorHandler);
            } else {
                if (SettingsHandlerAFX.pulsegj)
                    colorVisualizer.paintStarCluster_Partition(alphaHalo, maxLength / 3, musicColor[counter], dist_starcluster, true, mColorHandler, null, false, 105);
                else
                    colorVisualizer.paintStarCluster_GL2(alphaHalo, maxLength / 3, musicColor[counter], dist_starcluster, true, mColorHandler);
            }
        } else GLES20.glDrawArrays(0, 0, maxLength / 3);


    }

    // compute the position this polygon (star cluster) should be draw
    private void fixMatricesReal() {
        // Set the ModelViewProjection matrix by multiplying the model matrix with the view and projection matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        // The two multiplies give projection times view times model, so each vertex is moved by
        // the model translation first, then by the camera, then projected. This must run after
        // translateM in drawGL and before drawStarCluster, because it uploads the uniform that the
        // draw reads.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);

        // Pass in the matrix.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
    }

    // generate offsets, shapes and colors of all clusters
    private void initShapes() {
        // rowx 0 makes the drawGL loop bound 0. rowsz 42 sets how many clusters the loops visit;
        // the arrays get 43 slots.
        rowx = 0;
        rowsz = 42;
        int countOfArray = rowsz + 1;

        // -5500 serves both as the z step start and as the base for every cluster's x and y.
        posStart = -distance;

        randomizedpositions = new boolean[countOfArray];

        colorMode = new int[countOfArray];
        colorModeMany = new int[countOfArray];
        colorModeOpt = new int[countOfArray];
        musicColor = new int[countOfArray];

        positionsForEachCluster = new float[countOfArray][3];

        final int b = posStart;

        // Six shared shape flags and color index sets are drawn once here and reused for the
        // paired clusters handled inside the loop.
        boolean rand1 = rand.nextBoolean();
        boolean rand2 = rand.nextBoolean();
        boolean rand3 = rand.nextBoolean();
        boolean rand4 = rand.nextBoolean();
        boolean rand5 = rand.nextBoolean();
        boolean rand6 = rand.nextBoolean();

        // Integer division by 10 turns each drawn value into a color index rounded toward zero;
        // the three lists feed colorMode, colorModeMany and colorModeOpt respectively.
        int cULL1 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int cULL2 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int cULL3 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int cULL4 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int cULL5 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int cULL6 = RandomLibrary.Intervall(rand, 0, 30) / 10;

        int cULL1M = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL2M = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL3M = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL4M = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL5M = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL6M = RandomLibrary.Intervall(rand, 0, 80) / 10;

        int cULL1O = RandomLibrary.Intervall(rand, 0, 130) / 10;
        int cULL2O = RandomLibrary.Intervall(rand, 0, 130) / 10;
        int cULL3O = RandomLibrary.Intervall(rand, 0, 130) / 10;
        int cULL4O = RandomLibrary.Intervall(rand, 0, 130) / 10;
        int cULL5O = RandomLibrary.Intervall(rand, 0, 130) / 10;
        int cULL6O = RandomLibrary.Intervall(rand, 0, 130) / 10;

        int cULL1P = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL2P = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL3P = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL4P = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL5P = RandomLibrary.Intervall(rand, 0, 80) / 10;
        int cULL6P = RandomLibrary.Intervall(rand, 0, 80) / 10;

        //========= generate offsets for all galaxy clusters =================
        int counter = 0;
        // i starts at 42 times -5500, which is -231000, and steps by 5500 while below 0. The loop
        // therefore runs 42 times and fills indices 0 to 41.
        for (int i = rowsz * posStart; i < 0; i += distance) {
            // x is 2750 minus 5500, which is -2750, and y is 1375 minus 5500, which is -4125, for
            // every cluster. These equal the camera eye x and y in drawGL, so the flight passes
            // through the cluster centers.
            positionsForEachCluster[counter][0] = (distance / 2.0f) + b; // position x
            positionsForEachCluster[counter][1] = (distance / 4.0f) + b; // position y
            // z is -2750 plus i, giving -233750 for index 0 and -8250 for index 41, which is also
            // the value that drawGL resets cz to.
            positionsForEachCluster[counter][2] = -(distance / 2.0f) + i - distance_starcluster; // position z

            // these pairs of clusters share the same shape and colors
            if (counter == 42 || counter == 10) {
                randomizedpositions[counter] = rand1;
                colorMode[counter] = cULL1;
                colorModeMany[counter] = cULL1M;
                colorModeOpt[counter] = cULL1O;
                musicColor[counter] = cULL1P;
            } else if (counter == 41 || counter == 9) {
                randomizedpositions[counter] = rand2;
                colorMode[counter] = cULL2;
                colorModeMany[counter] = cULL2M;
                colorModeOpt[counter] = cULL2O;
                musicColor[counter] = cULL2P;
            } else if (counter == 40 || counter == 8) {
                randomizedpositions[counter] = rand3;
                colorMode[counter] = cULL3;
                colorModeMany[counter] = cULL3M;
                colorModeOpt[counter] = cULL3O;
                musicColor[counter] = cULL3P;
            } else if (counter == 39 || counter == 7) {
                randomizedpositions[counter] = rand4;
                colorMode[counter] = cULL4;
                colorModeMany[counter] = cULL4M;
                colorModeOpt[counter] = cULL4O;
                musicColor[counter] = cULL4P;
            } else if (counter == 38 || counter == 6) {
                randomizedpositions[counter] = rand5;
                colorMode[counter] = cULL5;
                colorModeMany[counter] = cULL5M;
                colorModeOpt[counter] = cULL5O;
                musicColor[counter] = cULL5P;
            } else if (counter == 37 || counter == 5) {
                randomizedpositions[counter] = rand6;
                colorMode[counter] = cULL6;
                colorModeMany[counter] = cULL6M;
                colorModeOpt[counter] = cULL6O;
                musicColor[counter] = cULL6P;
            } else {
                randomizedpositions[counter] = rand.nextBoolean();
                colorMode[counter] = RandomLibrary.Intervall(rand, 0, 30) / 10;
                colorModeMany[counter] = RandomLibrary.Intervall(rand, 0, 80) / 10;
                colorModeOpt[counter] = RandomLibrary.Intervall(rand, 0, 130) / 10;
                musicColor[counter] = RandomLibrary.Intervall(rand, 0, 80) / 10;
            }
            counter++;
        }
    }

    // load the texture handlers
    private int[] loadGLTexture() {
        // generate the texture pointers
        textureHandler = new int[72];
        // Reserves 72 names, but only ten slots are filled below: 7, 44 to 49, 51, 68 and 69.
        // These are exactly the slots that drawStarCluster, diffCores and chooseTexture4Halo bind,
        // so any new slot used there must also be loaded here.
        GLES20.glGenTextures(72, textureHandler, 0);

        // OpenGL never hands out 0 as a texture name, so a 0 in the first slot means generation
        // failed and no bitmap is loaded.
        if (textureHandler[0] != 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;

            makeTexture(7, R.drawable.c5, null, context);
            makeTexture(44, R.drawable.cc1, null, context);
            makeTexture(45, R.drawable.star2c, null, context);
            makeTexture(46, R.drawable.cc8, null, context);
            makeTexture(47, R.drawable.cc2, null, context);
            makeTexture(48, R.drawable.cc6, null, context);
            makeTexture(49, R.drawable.cc10, null, context);
            makeTexture(51, R.drawable.indexs, null, context);
            makeTexture(68, R.drawable.s17, null, context);
            makeTexture(69, R.drawable.cc4, null, context);

            System.gc();
        }

        // surfaceCreated stores the returned names as mTextureDataHandler for every later bind.
        return textureHandler;
    }

    /**
     * Compiles four shaders and links two programs; drawGL and surfaceCreated use
     * mProgramPointSprites.
     */
    private void setUpShaders() {
        int vertexShader;
        int fragmentShader, fragmentShaderCore;
        int vertexShaderReal;

        // Samples the texture at gl_PointCoord, so each point becomes a square textured sprite.
        // The sprite is tinted by u_color, whose alpha carries alphaCore or alphaHalo.
        final String fragmentShaderPointSpritesCode =
                "precision mediump float;                             \n"
                        + "uniform vec4 u_color;                                \n"
                        + "uniform sampler2D s_texture;                         \n"
                        + "varying vec2 v_TexCoordinate;"
                        + "void main()                                          \n"
                        + "{                                                    \n"
                        + "  vec4 texColor;                                     \n"
                        + "  texColor = texture2D( s_texture, gl_PointCoord );  \n"
                        + "  gl_FragColor = vec4( u_color ) * texColor;         \n"
                        + "}       \n";

        final String fragmentShaderCode =
                "precision mediump float;\n" +
                        "uniform sampler2D u_Texture;\n" +
                        "uniform float u_Alpha;" +
                        "varying vec2 v_TexCoordinate;\n" +
                        "varying vec4 v_Color_Buffer;\n" +
                        "void main()\n" +
                        "{\n" +
                        // the color applied to the texture.
                        "     gl_FragColor = v_Color_Buffer *" +

                        // look up the color in the texture as according to texture coordinate
                        "(texture2D(u_Texture, v_TexCoordinate));\n" +

                        // blend the texture
                        "gl_FragColor.a *= u_Alpha;" +
                        "}";

        // Divides the point size by gl_Position.w, the depth in clip space, so sprites shrink in
        // proportion to distance. heightOfNearPlane scales them to the screen height.
        final String vertexShaderCode = "attribute float pointSize;                          \n"
                + "uniform float heightOfNearPlane;"
                + "uniform mat4 u_MVPMatrix;"
                + "attribute vec4 a_Position;"
                + "uniform float psize_value;"
                + "attribute vec2 a_TexCoordinate;"
                + "varying vec2 v_TexCoordinate;"
                + "void main()                                          \n"
                + "{                                                    \n"
                + "gl_Position= u_MVPMatrix* a_Position; " +
                " gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; " +
                "gl_Position = u_MVPMatrix * a_Position;}";

        final String vertexShaderCodeReal = "uniform mat4 u_MVPMatrix; \n"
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

        // prepare shaders
        fragmentShader = ShaderLibrary.loadShader(
                GLES20.GL_FRAGMENT_SHADER, fragmentShaderPointSpritesCode);
        vertexShader = ShaderLibrary.loadShader(
                GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        fragmentShaderCore = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        vertexShaderReal = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCodeReal);

        //***** create the core star pointers
        //**********************************
        mProgramPointSprites = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(mProgramPointSprites, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(mProgramPointSprites, fragmentShader); // add the fragment shader to program

        // Attribute locations bound with glBindAttribLocation only take effect at link time, so
        // this call has to come before glLinkProgram.
        GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
        GLES20.glLinkProgram(mProgramPointSprites);                  // creates OpenGL program executables

        //********* create the halo pointers
        //***********************************
        final int programCore = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(programCore, vertexShaderReal);   // add the vertex shader to program
        GLES20.glAttachShader(programCore, fragmentShaderCore); // add the fragment shader to program
        GLES20.glBindAttribLocation(programCore, 0, "a_Position");
        GLES20.glLinkProgram(programCore);


        // Get the link status.
        final int[] linkStatus = new int[2];
        // Slot 0 receives the point-sprite program's status and slot 1 the other program's. A
        // failed point-sprite link resets the stored handle to 0.
        GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, linkStatus, 0);
        GLES20.glGetProgramiv(programCore, GLES20.GL_LINK_STATUS, linkStatus, 1);
        // If the link failed, delete the program.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(mProgramPointSprites);
            mProgramPointSprites = 0;
        }
        if (linkStatus[1] == 0) {
            GLES20.glDeleteProgram(programCore);
        }

    }

    /**
     * zPos here is a fade factor from 0 to 1 computed by setAlphas2, not a coordinate. For
     * example, tranceCore 8 at a factor of 0.6 gives alphaCore 8 times 0.125 times 0.6, which is
     * 0.6.
     */
    private void setAlphas(final float zPos) {
        alphaHalo = SettingsHandlerAFX.tranceHalo * 0.057f * zPos;
        alphaCore = SettingsHandlerAFX.tranceCore * 0.125f * zPos;
    }

    // fade the cluster out with its distance from the camera
    private void setAlphas2(final float zPos) {
        // Fades linearly from 1 beside the camera to 0 at the far plane. For example, with cz
        // -155000 and the cluster at -233750, the gap is 78750 and the factor is (204985 minus
        // 78750) divided by 204985, about 0.616. Clusters behind the camera give a negative gap
        // and a factor above 1, which is clamped to 1.
        final int currentZOptimDist = optimZLimit;

        float transparency = (cz - zPos);
        transparency = (float) ((double) (currentZOptimDist - (transparency)) / currentZOptimDist);
        transparency = transparency > 1 ? 1 : transparency;
        transparency = transparency < 0 ? 0 : transparency;
        setAlphas(transparency);
    }

    @Override
    public void calibrate() {
        // Resets the visualizer normalizers to match its equalizer step count; counts other than
        // 25 and 5 do nothing.
        if (colorVisualizer.getEqualizerSteps() == 25)
            colorVisualizer.initnormalizers25();
        else if (colorVisualizer.getEqualizerSteps() == 5)
            colorVisualizer.initnormalizers5();
    }

    /**
     * Uses the superclass ratio for the aspect. drawGL overwrites this matrix on every frame while
     * perspective is below 200, using the stored width and height instead.
     */
    @Override
    public void changePerspective() {
        // compute projection matrix
        Matrix.perspectiveM(mProjectionMatrix, 0, super.perspective, ratio, lowerLimit, optimZLimit);
    }

    /**
     * A frameIncr or loopDelay of 0 cannot grow by multiplication, so they restart at 1 and 2.
     * loopDelay only grows while below 100, so it ends at most at 118, from 99 times 1.2.
     */
    @Override
    public void decreaseSpeed() {
        if (SettingsHandlerAFX.frameIncr == 0.0f)
            SettingsHandlerAFX.frameIncr = 1.0f;
        else SettingsHandlerAFX.frameIncr *= 0.83f;
        if (loopDelay == 0) loopDelay = 2;
        else if (loopDelay < 100) loopDelay *= loopDelayIncr;
    }

    /**
     * Per frame, it updates the music sources, clears the screen, refreshes the spectrum, then
     * sets the projection, sprite sizes, camera and each visible cluster, and finally disables the
     * vertex array.
     */
    @Override
    protected void drawGL() {
        // check if music is playing
        if (audiomanager == null) visualizeMusicPlayersOrRadio = false;
        else
            visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
        // The player flag already excludes the mic setting, so at most one of the two music
        // sources is active in a frame.
        visualizeMusicMic = (1 == 1 || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;

        // check if mic is recording
        if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
            // Rebuilds the FFT objects after the microphone setting changes, then clears the flag
            // so the rebuild happens once per change.
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
            MicActivity.adMicChanged = false;
        }

        // Clear the scene before every frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Enables the a_Position array once per frame; each cluster only swaps the pointer, and
        // the array is disabled again at the end of drawGL.
        GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
        // enable texturing
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        // set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(mSamplerLoc, 0);

        // The band levels are updated once, before any cluster is drawn, so all clusters in a
        // frame share the same music state.
        if (visualizeMusicPlayersOrRadio) {
            // create an FFT object
            final FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
            // Initialize Visualization
            colorVisualizer.renderBaseMidTreble(fftData);
        }

        // Each microphone read refills the sample buffer before the transform.
        if (visualizeMusicMic && audioRecord != null && buffer != null && transformer != null) {
            // read a block of samples from the mic
            bufferReadResult = audioRecord.read(buffer, 0, blockSize);
            // Bounded by both blockSize and the read count, so a short read updates only its own
            // samples, and a negative error result updates none.
            for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                // Scales 16-bit samples to about -1 to 1; for example, -32768 becomes -1.0 and
                // 16384 becomes 0.5.
                toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
            }

            // transform the mic samples into frequencies
            transformer.ft(toTransform);

            if (toTransform != null)
                colorVisualizer.micBaseMidTreble(toTransform);
        }

        // At a perspective of 200 or more, the projection from an earlier frame or from
        // changePerspective stays in use.
        if (super.perspective < 200.0f) {
            Matrix.perspectiveM(mProjectionMatrix, 0, super.perspective, (float) thewidth / theheight, lowerLimit, optimZLimit);
        }

        // switch to program
        GLES20.glUseProgram(mProgramPointSprites);

        // This is the pixel height of a plane at distance 1. For example, with height 1920 and a
        // 45-degree view, tan(22.5°) is 0.414, so the result is 1920 divided by 0.828, about 2318.
        final float heightOfNearPlane = (float) (theheight / (Math.tan(super.perspective * 0.5 * Math.PI / 180) * 2.0f));
        GLES20.glUniform1f(heightOfNearPlaneHandler, heightOfNearPlane);

        // Narrower fields of view magnify the scene, so the sprite sizes drop to 0.46 and 0.75 at
        // or below 3, and to 0.31 and 0.5 at or below 1.5.
        if (perspective > 3.0f) {
            halosize = 0.625f * SettingsHandlerAFX.particleSizeHalo;
            coresize = 1 * SettingsHandlerAFX.particleSizegj;
        } else if (perspective <= 3.0f && perspective > 1.5f) {
            halosize = 0.46f * SettingsHandlerAFX.particleSizeHalo;
            coresize = 0.75f * SettingsHandlerAFX.particleSizegj;
        } else {
            halosize = 0.31f * SettingsHandlerAFX.particleSizeHalo;
            coresize = 0.5f * SettingsHandlerAFX.particleSizegj;
        }

        // Once the camera passes -184250 it jumps back to -8250, the z of cluster 41, and the
        // flight starts over along the same row. Otherwise each frame moves it frameIncr times
        // 1.2; for example, a frameIncr of 10 moves it 12 units, or 8 units when casting.
        if (cz < -184250) {
            cz = -8250;
        }
        else {
            // sets the frame increment
            if (!SettingsHandlerAFX.cast) cz -= SettingsHandlerAFX.frameIncr * loopDelayIncr;
            else cz -= SettingsHandlerAFX.frameIncr * 0.8f;
        }

        // set the camera location
        Matrix.setLookAtM(mViewMatrix, 0, -distance / 2f, -distance * 0.75f, cz, -distance / 2f, -distance * 0.75f, cz - 500, 0f, 1.0f, 0.0f);

        // j runs from -231000 up to 0 in 5500 steps, visiting the same 42 clusters that initShapes
        // filled. j only counts the passes, while counter indexes the arrays.
        int j = rowsz * posStart;
        int counter = 0;

        int rowt = rowx * distance;

        //===================================== drawings ================================================
        // draw clusters as long as they are in range of the camera
        for (; j < rowt; j += distance) {

            // A cluster is drawn while its z lies between cz minus 204985 and cz plus 10000. For
            // example, at cz -155000 this covers z from -233750 to -145750, which is 17 clusters.
            if (cz - positionsForEachCluster[counter][2] < optimZLimit && cz - positionsForEachCluster[counter][2] > -10000) {

                // clean the matrix and then calculate the ModelViewProjectionMatrix
                Matrix.setIdentityM(mModelMatrix, 0);

                // The alpha is set before drawing because both passes read alphaCore and
                // alphaHalo.
                setAlphas2(positionsForEachCluster[counter][2]);

                if (GLActivity.enableGyroscope)
                    handleGyroscopeRotation(1, screenOrientation);

                //======= apply translation ===========================================
                Matrix.translateM(mModelMatrix, 0, positionsForEachCluster[counter][0], positionsForEachCluster[counter][1], positionsForEachCluster[counter][2]);

                // The cluster's stored flag picks one of the two spiral buffers as the source for
                // a_Position.
                if (randomizedpositions[counter]) {
                    GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferLTThin);
                } else {
                    GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBufferLTfast);
                }
                // Must follow the translation so the MVP includes this cluster's offset.
                fixMatricesReal();
                drawStarCluster(counter);
            }
            // counter advances for skipped clusters too, keeping it aligned with
            // positionsForEachCluster.
            counter++;

        }

        // turn off vertex arrays
        GLES20.glDisableVertexAttribArray(mPositionHandlerReal);
        // Leaves texturing disabled after the frame; the next drawGL enables it again.
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
    }

    /**
     * frameIncr grows by 1.2 only while below 500, so it tops out under 600, and a value of 0
     * stays 0. loopDelay shrinks with truncation, for example 2 to 1 to 0, and stays 0 until
     * decreaseSpeed resets it to 2.
     */
    @Override
    public void increaseSpeed() {
        if (SettingsHandlerAFX.frameIncr < 500)
            SettingsHandlerAFX.frameIncr *= 1.2f;
        loopDelay *= loopDelayDec;
    }

    @Override
    public void initialize() {
        // init camera position (real)
        cz = -155000;
        // The camera starts at -155000, ahead of the reset threshold -184250 used in drawGL, and
        // the far plane is 204985.
        optimZLimit = 204985;

        //*************** the cluster shapes ********************************************************
        final Spiral3dFixedGJ spiral3d = new Spiral3dFixedGJ(vertices, 10f, 0, 1.5f, 1000, 500, 0, true);
        // The two spirals differ only in the fifth argument, 1000 versus 27000, and give the two
        // cluster shapes.
        final Spiral3dFixedGJ spiral3d_remote = new Spiral3dFixedGJ(vertices, 10f, 0, 1.5f, 27000, 500, 0, true);
        // extract vertices in an array
        final float[] arrayVertexLTThin = spiral3d.getVertices();
        final float[] arrayVertexLTFast = spiral3d_remote.getVertices();

        // allocate space for the buffer in memory
        final ByteBuffer byteBufferLTfast = ByteBuffer.allocateDirect(arrayVertexLTThin.length * 4);
        // maxLength is the thin array's float count and sets the draw count for both shapes. Both
        // direct buffers use four bytes per float and native order, as OpenGL reads client arrays
        // in native byte layout.
        maxLength = arrayVertexLTThin.length;
        final ByteBuffer byteBufferLTThin = ByteBuffer.allocateDirect(maxLength * 4);

        byteBufferLTfast.order(ByteOrder.nativeOrder());
        byteBufferLTThin.order(ByteOrder.nativeOrder());

        // allocate float buffer
        vertexBufferLTfast = byteBufferLTfast.asFloatBuffer();
        // put vertices to the float buffer
        vertexBufferLTfast.put(arrayVertexLTFast);
        // set position to the start of the buffer
        vertexBufferLTfast.position(0);

        // allocate float buffer
        vertexBufferLTThin = byteBufferLTThin.asFloatBuffer();
        // put vertices to the float buffer
        vertexBufferLTThin.put(arrayVertexLTThin);
        // set position to the start of the buffer
        vertexBufferLTThin.position(0);

        //****** separation part ********************************
        // place the star clusters along the z-axis
        initShapes();

        // Initialize the second buffer
        final float[] arrayVertex = new float[1600];
        // allocate space for the buffer in memory
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arrayVertex.length * 4);
        // set byte order
        byteBuffer.order(ByteOrder.nativeOrder());
        // allocate float buffer
        final FloatBuffer vertexBuffer = byteBuffer.asFloatBuffer();

        // set all the values of the array to 1
        int x;
        for (x = 0; x < 1600; x++) {
            arrayVertex[x] = 1.0f;
        }
        // put vertices to the float buffer
        vertexBuffer.put(arrayVertex);
        // set position to the start of the buffer
        vertexBuffer.position(0);

        // Set last, after the buffers and the cluster arrays are filled.
        inited = true;
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // theheight is a divisor both for the aspect ratio and for heightOfNearPlane in drawGL.
        if (height == 0) height = 1;   // To prevent divide by zero

        // Set the viewport (display area) to cover the entire window
        thewidth = width;
        theheight = height;
        GLES20.glViewport(0, 0, width, height);

        // get screen rotation
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the rotation again on each resize, so the gyroscope handling follows orientation
        // changes.
        screenOrientation = windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public void surfaceCreated() {
        // The black background lets the additive sprites show at their own brightness.
        GLES20.glClearColor(0, 0, 0, .5f);

        // Create the shaders, images
        setUpShaders();

        // The handle lookups must follow the link in setUpShaders, since locations exist only for
        // a linked program.
        mSamplerLoc = GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");
        mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
        mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
        mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");
        mMVPMatrixHandle2 = GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
        heightOfNearPlaneHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");

        // Textures are loaded after the program and handles.
        mTextureDataHandler = loadGLTexture();

        //****** prepare image drawing *************************************************
        GLES20.glEnable(GLES20.GL_BLEND);
        // Additive blending adds source color times its alpha to what is already drawn, so
        // overlapping sprites brighten and a zero alpha hides a cluster entirely.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);


    }

}
