/*
 * Renders a music-reactive flight through a corridor of textured star clusters, drawn as OpenGL ES
 * 2.0 point sprites. initialize builds one direct vertex buffer per cluster shape, and initShapes
 * gives each of 31 depth slots a random shape, tint, core texture, tilt and x/y offset.
 * surfaceCreated compiles two shader programs, looks up their handles and loads the textures. Each
 * drawVisual call runs drawGL, which moves the camera along -z by frameIncr, wraps it from end
 * back to start, and lets drawAllClusters fade and draw every cluster in range; drawVisual then
 * sleeps to pad the frame to loopDelay. Colours come from ColorVisualizerCosmos, fed by the music
 * player's FFT bytes or by microphone samples run through RealDoubleFFT, and from the settings in
 * SettingsHandlerAFX.
 */
package astral.teffexf.animations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import astral.teffexf.graphics.ShapeCreater3ds;
import astral.teffexf.graphics.SphereSmooth;
import astral.teffexf.music_visualization.ColorVisualizerCosmos;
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
 * State is shared through fields. setAlphas2 writes the alpha fields that drawStars and drawCenter
 * then read for the same cluster, and the GL handles looked up in surfaceCreated are used by every
 * draw method.
 */
public class Stars_Journey_GL2 extends GL2VisualAlien {
    /**
     * Passed to handleGyroscopeRotation wherever a cluster or sphere model matrix is built.
     */
    private final int rotationSpeed = 8;
    private final Context context;
    /**
     * Segment count handed to both SphereSmooth and TheLibrary.createIndices; the two must agree
     * so the index buffer matches the sphere vertices.
     */
    private final int vertices2 = 400;
    /**
     * Thirty-one depth slots. initShapes copies slots 0 to 5 into 25 to 30, and the camera wraps
     * after 25 cluster spacings, so the clusters ahead just before the wrap repeat the ones ahead
     * just after it.
     */
    private final int numberShapes = 31;
    private final Random rand;
    private final ShapeCreater3ds sc;
    private final ColorVisualizerCosmos colorVisualizer;
    /**
     * The texel and index data here are rewritten by each createSphereBackground call, so they
     * hold whatever the last call built.
     */
    private FloatBuffer textureBufferB;
    private FloatBuffer colorBuffer;
    private short[] indicesb;
    private ShortBuffer indiceBufferB;
    private FloatBuffer vertexBufferBS;
    private FloatBuffer vertexBufferBS2;
    private FloatBuffer vertexBufferClusterTimewarper;
    private FloatBuffer vertexBufferClusterWaveformed;
    private FloatBuffer vertexBufferHourglass;
    private FloatBuffer vertexBufferRf;
    private FloatBuffer vertexBufferspiralWithManyArms;
    private FloatBuffer vertexBufferspiralWithFewArms;
    /**
     * Per-cluster choices, indexed by depth slot and filled by initShapes; each entry is an
     * integer bucket that a switch elsewhere maps to a buffer, tilt, texture or colour.
     */
    private int[] rotForEachCluster;
    private int[] randomizedpositions;
    private int[] colorModeAll;
    private int[] colorCore;
    private int[] siriusColor;
    private int[] musicColor;
    private int[] speedDir;
    private int[] noMusicColor;
    /**
     * mangle and mangle2 are spin angles in degrees for the two background spheres; cx, cy and cz
     * are the camera position, with only cz moving along the flight path.
     */
    private float alphaHalo, mangle, mangle2, alphaNormalizer, cx, cy, cz;
    private float alphaCore = 1.0f;
    /**
     * Centre-sprite alphas, one per blink level; setAlphas2 computes them and drawCenter picks one
     * by the cluster's speedDir bucket.
     */
    private float alphaOrigo1, alphaOrigo2, alphaOrigo3;
    /**
     * start and end bound the camera's z travel; clusterDistance is the z gap between consecutive
     * clusters.
     */
    private int thewidth, theheight, start, end, clusterDistance;
    /**
     * Raw xyz vertex arrays of the shapes; getShapeLength divides their lengths by 3 to get vertex
     * counts.
     */
    private float[] positionsTimewarper;
    private float[] positionsspiralWithManyArms;
    private float[] positionsrf;
    private float[] positionsHourglass;
    private float[] positionsspiralWithFewArms;
    private float[] positionsCluster2;
    /**
     * Stays null without a context, and drawGL then treats player music as inactive.
     */
    private AudioManager audiomanager = null;
    private float blink = 0f;
    private boolean alphaUp = true;
    private boolean alphaUp2 = true;
    private float blink2 = 0f;
    private boolean alphaUp3 = true;
    private float blink3 = 0f;
    /**
     * Display rotation captured in surfaceChanged and passed to handleGyroscopeRotation.
     */
    private int screenOrientation;
    /**
     * Attribute and uniform locations in mProgramTextures, used by drawBackgrounds and
     * fixMatricesReal.
     */
    private int tPositionHandlerReal, tMVPMatrixHandle, tAlphaHandler, tColorHandler, tTextureCoordinateHandler;
    /**
     * World x and y offsets of each cluster, in the same units as clusterDistance.
     */
    private int[] xPositions;
    private int[] yPositions;
    /**
     * Palette size passed to paintStarCluster_GL2; it stays 0 unless musiccolor3ds is 60 or 71
     * when the constructor runs.
     */
    private int numberOfColors;
    private boolean landscape = false;
    /**
     * When set, drawVisual reloads all textures before the next frame and clears the flag.
     */
    private boolean reload = false;
    /**
     * Set by surfaceChanged and changePerspective; drawGL rebuilds the projection once and clears
     * it.
     */
    private boolean perspectiveChange;
    private static final int ttransparensAdjuster = 15;
    /**
     * Program handles from setUpShaders; a handle is 0 after its program failed to link.
     */
    private int mProgramPointSprites, mProgramTextures;
    /**
     * Locations in mProgramPointSprites, looked up in surfaceCreated after the programs are
     * linked.
     */
    private int mPositionHandlerReal;
    private int mColorHandler;
    private int mSamplerLoc;
    private int mPointSizeHandler;
    private int mMVPMatrixHandle2;
    private int heightOfNearPlaneHandler;
    /**
     * Camera z step per frame. It is static, so every instance shares it and speed changes outlive
     * a recreated visual; 84 * 25 starts it at 2100.
     */
    private static float frameIncr = 84 * 25f;
    /**
     * Base point-sprite size, recomputed each frame from particleSize3ds; the core, halo and
     * centre sprites use multiples of it.
     */
    private float maxSpriteSizeBig;

    /**
     * Sets the field of view and its limits, seeds the random source from the clock, and prepares
     * FFT storage before any surface exists.
     */
    public Stars_Journey_GL2(Context context) {
        this.context = context;
        perspective = 25f;
        upperPerspectiveLimit = 180;
        lowerPerspectiveLimit = 0.4f;
        sc = ShapeCreater3ds.getShapeCreater();
        rand = new Random(System.currentTimeMillis());
        // ColorVisualizerCosmos shares rand, so its random choices draw from the same time-seeded
        // sequence as initShapes.
        colorVisualizer = new ColorVisualizerCosmos(rand, 1200, 25);
        // Only musiccolor3ds values 60 and 71 set a palette size, and only here at construction,
        // so a later change of that setting is not reflected in numberOfColors.
        if (SettingsHandlerAFX.musiccolor3ds == 60) {
            numberOfColors = 83;
        } else if (SettingsHandlerAFX.musiccolor3ds == 71) {
            numberOfColors = 77;
        }

        if (true || MainMenuActivity.adMic) {
            // FFT transformer and sample buffers sized by blockSize, so the microphone path in
            // drawGL has storage ready; drawGL rebuilds them when MicActivity flags a change.
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
        }
        // A null context skips the audio lookup, but surfaceChanged and the texture loading still
        // dereference the context.
        if (context != null) {
            audiomanager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
        }
    }


    /**
     * Maps a cluster's shape bucket to its vertex buffer. In mode 0 (shape3ds 0) the bucket
     * decides, with 5 and 6 both giving the rf shape; modes 1 to 6 force one shape for every
     * cluster and ignore i. An unmatched bucket or mode returns null. getShapeLength must map
     * exactly the same way, because its count is what colorVisualizer receives for the buffer
     * bound here.
     */
    private FloatBuffer chooseBuffer(int i) {
        FloatBuffer temp = null;
        if (SettingsHandlerAFX.shape3ds == 0) {
            switch (i) {
                case 0:
                    temp = vertexBufferspiralWithFewArms;
                    break;
                case 1:
                    temp = vertexBufferspiralWithManyArms;
                    break;
                case 2:
                    temp = vertexBufferClusterWaveformed;
                    break;
                case 3:
                    temp = vertexBufferHourglass;
                    break;
                case 4:
                    temp = vertexBufferClusterTimewarper;
                    break;
                case 5:
                    temp = vertexBufferRf;
                    break;
                case 6:
                    temp = vertexBufferRf;
                    break;
                default:
                    break;
            }
        } else if (SettingsHandlerAFX.shape3ds == 1) {
            temp = vertexBufferClusterWaveformed;
        } else if (SettingsHandlerAFX.shape3ds == 2) {
            temp = vertexBufferspiralWithFewArms;
        } else if (SettingsHandlerAFX.shape3ds == 3) {
            temp = vertexBufferRf;
        } else if (SettingsHandlerAFX.shape3ds == 4) {
            temp = vertexBufferspiralWithManyArms;
        } else if (SettingsHandlerAFX.shape3ds == 5) {
            temp = vertexBufferHourglass;
        } else if (SettingsHandlerAFX.shape3ds == 6) {
            temp = vertexBufferClusterTimewarper;
        }
        return temp;
    }

    /**
     * Binds the texture for the cluster's core sprites. core3ds 0 picks by the cluster's colorCore
     * bucket, with buckets 0 and 1 sharing slot 7; values 1 to 9 and 11 pin one texture for all
     * clusters. Any other value binds nothing, so the texture bound last stays in use.
     */
    private void chooseCore(int ii) {
        if (SettingsHandlerAFX.core3ds == 0) { //Random
            switch (colorCore[ii]) {
                case 0:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                    break;
                case 1:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                    break;
                case 2:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
                    break;
                case 3:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                    break;
                case 4:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[47]);
                    break;
                case 5:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
                    break;
                case 6:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                    break;
                case 7:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);
                    break;
                case 8:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
                    break;
                case 9:
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[46]);
                    break;
                default:
                    break;
            }
        } else if (SettingsHandlerAFX.core3ds == 1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
        } else if (SettingsHandlerAFX.core3ds == 2) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
        } else if (SettingsHandlerAFX.core3ds == 3) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
        } else if (SettingsHandlerAFX.core3ds == 4) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
        } else if (SettingsHandlerAFX.core3ds == 5) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[47]);
        } else if (SettingsHandlerAFX.core3ds == 6) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
        } else if (SettingsHandlerAFX.core3ds == 7) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
        } else if (SettingsHandlerAFX.core3ds == 8) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);
        } else if (SettingsHandlerAFX.core3ds == 9) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[45]);
        } else if (SettingsHandlerAFX.core3ds == 11) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[46]);
        }
    }

    /**
     * Builds a sphere of radius r with SphereSmooth (type 0 calls create, any other type
     * createDetailedTexture) and returns its vertices as a direct float buffer. As side effects it
     * replaces textureBufferB, indicesb and indiceBufferB. The indices depend only on vertices2
     * and 20, so the two spheres built in initialize can share them.
     */
    private FloatBuffer createSphereBackground(float r, int type) {
        FloatBuffer result = null;
        SphereSmooth sp = new SphereSmooth(vertices2, 20, r, 6.0f);
        if (type == 0) {
            sp.create();
        } else {
            sp.createDetailedTexture();
        }
        float[] vertices = sp.getVertices();
        float[] textures = sp.getTexels();
        // A direct, native-order buffer at 4 bytes per float is what GL reads from native memory;
        // position(0) rewinds after put so GL starts at the first element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        result = vbb.asFloatBuffer();
        result.put(vertices);
        result.position(0);
        vbb = ByteBuffer.allocateDirect(textures.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        textureBufferB = vbb.asFloatBuffer();
        textureBufferB.put(textures);
        textureBufferB.position(0);
        // indicesb.length is the element count that drawBackgrounds passes to glDrawElements.
        indicesb = TheLibrary.createIndices(vertices2, 20);
        // Two bytes per index, read as GL_UNSIGNED_SHORT, so every index must stay within 65535.
        vbb = ByteBuffer.allocateDirect(indicesb.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        indiceBufferB = vbb.asShortBuffer();
        indiceBufferB.put(indicesb);
        indiceBufferB.position(0);
        return result;
    }

    @Override
    public void calibrate() {
        // Re-initialises the visualizer's normalizers for its equalizer step count; counts other
        // than 25 and 5 leave them as they are.
        if (colorVisualizer.getEqualizerSteps() == 25) {
            colorVisualizer.initnormalizers25();
        } else if (colorVisualizer.getEqualizerSteps() == 5) {
            colorVisualizer.initnormalizers5();
        }
    }

    @Override
    public void changePerspective() {
        // Only flags the change; the projection itself is rebuilt at the start of the next drawGL.
        perspectiveChange = true;
    }

    /**
     * Scales the camera step by loopDelayDec and, while the frame delay is under 100 ms, scales
     * loopDelay by loopDelayIncr. increaseSpeed applies the same two factors the other way round.
     */
    @Override
    public void decreaseSpeed() {
        // A zero step would stay zero under any scaling, so it restarts at 1.
        if (frameIncr == 0.0f)
            frameIncr = 1.0f;
        else
            frameIncr *= loopDelayDec;
        if (loopDelay < 100)
            loopDelay *= loopDelayIncr;
    }

    /**
     * Places cluster i at depth z - i * clusterDistance and draws it only when setAlphas2 gives it
     * a positive fade. Example: clusterDistance 700, alphaNormalizer 4375 and the camera at cz 0.
     * Cluster 3 sits at -2100 and fades to (4375 - 2100) / 4375 = 0.52. Cluster 6 at -4200 still
     * gets 0.04. Clusters 7 and up, 4900 or more ahead, get 0 and are skipped.
     */
    private void drawAllClusters(float z, int numbers) {
        float nz = 0.0f;
        for (int i = 0; i < numbers; i++) {
            nz = -i * clusterDistance + z;

            // setAlphas2 must run first, because it writes alphaCore, alphaHalo and the centre
            // alphas that drawStars and drawCenter read for this cluster.
            if (setAlphas2(nz) > 0) {
                // The model matrix is rebuilt from identity for each cluster; drawEachCluster then
                // adds the tilt on top of the translation.
                Matrix.setIdentityM(mModelMatrix, 0);
                // handleGyroscopeRotation is called after the identity reset and before the
                // translation, in the same place for every cluster and sphere.
                if (GLActivity.enableGyroscope) {
                    handleGyroscopeRotation(rotationSpeed, screenOrientation);
                }
                Matrix.translateM(mModelMatrix, 0, xPositions[i], yPositions[i], nz);

                drawEachCluster(i);
            }
        }
    }

    /**
     * Draws one or two textured spheres centred on the camera, chosen by background3ds, using the
     * texture program's handles. The glUniform calls and fixMatricesReal write to whichever
     * program is current, so mProgramTextures must be in use when this runs. background3ds values
     * above 7 draw nothing.
     */
    private void drawBackgrounds() {
        GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8,
                textureBufferB);
        // Opacity scales with bgtrance3ds: a setting of 25 gives 0.975, and the texture fragment
        // shader multiplies the sampled alpha by it.
        GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.bgtrance3ds * 0.039f);
        if (SettingsHandlerAFX.background3ds == 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[8]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            // Translating to the camera position keeps the sphere around the viewer while cz runs
            // along the path.
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            // rotateM post-multiplies, so each vertex is spun about the sphere's own y axis first
            // and then tipped 90 degrees about x, which turns that axis onto the z axis the camera
            // looks along.
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            // The 6.0 radius sphere spins by mangle2 and the 6.5 one by mangle; drawGL moves these
            // angles in opposite directions.
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[8]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 2) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            // Mode 2 lifts the sphere 10 units above the camera.
            Matrix.translateM(mModelMatrix, 0, cx, cy + 10, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 3) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 4) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[33]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 5) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[14]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[42]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 6) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[33]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[42]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        } else if (SettingsHandlerAFX.background3ds == 7) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[11]);
            GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                    vertexBufferBS2);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, cx, cy, cz);
            if (GLActivity.enableGyroscope) {
                handleGyroscopeRotation(rotationSpeed, screenOrientation);
            }
            Matrix.rotateM(mModelMatrix, 0, 90, 1, 0, 0);
            Matrix.rotateM(mModelMatrix, 0, mangle2, 0, 1, 0);
            fixMatricesReal();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                    GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
        }
    }

    /**
     * Three blink levels swing between 0.3 and 1 at different rates; blink3 rises and falls at
     * 0.0045. They start at 0, so the first climb begins below the range. They advance once per
     * call, that is once per visible cluster, not once per frame. At 0.005 per call, blink takes
     * 140 calls to go from 0.3 to 1.
     */
    private void drawCenter(int i) {
        if (alphaUp) {
            if (blink < 1) {
                blink += 0.005f;
            } else {
                alphaUp = false;
            }
        } else {
            if (blink > 0.3f) {
                blink -= 0.005f;
            } else {
                alphaUp = true;
            }
        }
        if (alphaUp2) {
            if (blink2 < 1) {
                blink2 += 0.0035f;
            } else {
                alphaUp2 = false;
            }
        } else {
            if (blink2 > 0.3f) {
                blink2 -= 0.0035f;
            } else {
                alphaUp2 = true;
            }
        }
        if (alphaUp3) {
            if (blink3 < 1) {
                blink3 += 0.0045f;
            } else {
                alphaUp3 = false;
            }
        } else {
            if (blink3 > 0.3f) {
                blink3 -= 0.0045f;
            } else {
                alphaUp3 = true;
            }
        }

        // The speedDir bucket selects which blink phase the centre sprite pulses with, through the
        // alpha that setAlphas2 computed; other buckets leave u_color unchanged here.
        if (speedDir[i] == 0) {
            GLES20.glUniform4f(mColorHandler, 1, 1, 1, alphaOrigo1);
        } else if (speedDir[i] == 1) {
            GLES20.glUniform4f(mColorHandler, 1, 1, 1, alphaOrigo2);
        } else if (speedDir[i] == 2) {
            GLES20.glUniform4f(mColorHandler, 1, 1, 1, alphaOrigo3);
        }
        // shift 0 picks per cluster by siriusColor; shift 1, 2 and 4 to 8 pin one texture. shift
        // 3, values above 8, and siriusColor values outside 0 to 4 bind nothing, so the centre
        // sprite keeps whatever texture is already bound.
        switch (SettingsHandlerAFX.shift) {
            case 0: {
                switch (siriusColor[i]) {
                    case 0:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[27]);

                        break;
                    case 1:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[41]);

                        break;
                    case 2:

                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[9]);
                        break;
                    case 3:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[28]);


                        break;
                    case 4:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[41]);

                        break;
                    default:
                        break;
                }
                break;
            }
            case 1:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[27]);

                break;
            case 2:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[10]);

                break;

            case 4:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[26]);
                break;
            case 5:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
                break;
            case 6:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[28]);
                break;
            case 7:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[41]);

                break;
            case 8:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[9]);

                break;
            default:
                break;
        }
    }

    /**
     * Binds the cluster's shape buffer and tilts it about x by its rotForEachCluster bucket, from
     * -20 to 50 degrees; bucket 8 and any bucket without a case stay level. It then uploads
     * projection × view × model to the point-sprite program and hands over to drawStars.
     */
    private void drawEachCluster(int i) {
        // Clusters are drawn only after initShapes has filled the per-cluster arrays, that is
        // after initialize.
        if (randomizedpositions == null) {
            return;
        }
        GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12,
                chooseBuffer(randomizedpositions[i]));
        switch (rotForEachCluster[i]) {
            case 0:
                Matrix.rotateM(mModelMatrix, 0, -20, 1, 0, 0);
                break;
            case 1:
                Matrix.rotateM(mModelMatrix, 0, -5, 1, 0, 0);
                break;
            case 2:
                Matrix.rotateM(mModelMatrix, 0, -10, 1, 0, 0);
                break;
            case 3:
                Matrix.rotateM(mModelMatrix, 0, 5, 1, 0, 0);
                break;
            case 4:
                Matrix.rotateM(mModelMatrix, 0, 20, 1, 0, 0);
                break;
            case 5:
                Matrix.rotateM(mModelMatrix, 0, 30, 1, 0, 0);
                break;
            case 6:
                Matrix.rotateM(mModelMatrix, 0, 10, 1, 0, 0);
                break;
            case 7:
                Matrix.rotateM(mModelMatrix, 0, 40, 1, 0, 0);
                break;
            case 9:
                Matrix.rotateM(mModelMatrix, 0, 50, 1, 0, 0);
                break;
            default:
                break;
        }

        // These two steps give P * (V * M); the order must stay so that each vertex gets the model
        // transform first, then the view, then the projection.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
        drawStars(i);
    }

    /**
     * Sets up three sprite layers for one cluster over the bound shape buffer: the core with
     * chooseCore's texture at 4 times the base size, a centre glow at 120 times for some shapes,
     * and the halo with slot 43 at 8 times. Core and halo colour comes from colorVisualizer:
     * paintNoMusic_GL2 when no music source is active, otherwise paintStarCluster_GL2. Each call
     * gets the layer alpha, the shape's vertex count and mColorHandler.
     */
    private void drawStars(int i) {
        chooseCore(i);

        // Example: particleSize3ds 10 gives maxSpriteSizeBig 34.47, so core 137.88, halo 275.76
        // and centre 4136.4, before the shader scales them by heightOfNearPlane / w.
        GLES20.glUniform1f(mPointSizeHandler, maxSpriteSizeBig * 4.0f);
        if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
            colorVisualizer.paintNoMusic_GL2(alphaCore, getShapeLength(randomizedpositions[i]),
                    noMusicColor[i], mColorHandler, 0.015f);
        } else {
            // Setting 60 lets each cluster use its own musicColor bucket, with the flag true; any
            // other setting value is passed through as the colour for all clusters, with the flag
            // false.
            if (SettingsHandlerAFX.musiccolor3ds == 60) {
                colorVisualizer.paintStarCluster_GL2(alphaCore, getShapeLength(
                        randomizedpositions[i]), musicColor[i], numberOfColors,
                        true, mColorHandler);
            } else {
                colorVisualizer.paintStarCluster_GL2(alphaCore, getShapeLength(
                        randomizedpositions[i]), SettingsHandlerAFX.musiccolor3ds, numberOfColors,
                        false, mColorHandler);
            }
        }
        // && binds tighter than ||, so the centre is drawn in random mode when the shape bucket is
        // 0 to 2 (spiralWithFewArms, spiralWithManyArms, waveformed) and in fixed modes 1, 2 and
        // 4, which force those same three shapes.
        if (SettingsHandlerAFX.shape3ds == 0 && randomizedpositions[i] < 3 ||
                SettingsHandlerAFX.shape3ds == 1 || SettingsHandlerAFX.shape3ds == 2 ||
                SettingsHandlerAFX.shape3ds == 4) {
            GLES20.glUniform1f(mPointSizeHandler, maxSpriteSizeBig * 120.0f);
            drawCenter(i);
            // Mode 0 is GL_POINTS and the count is 1, so only the first vertex of the bound shape
            // is drawn, as one large sprite.
            GLES20.glDrawArrays(0, 0, 1);
        }
        // The halo layer always uses slot 43, whatever the settings.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[43]);
        GLES20.glUniform1f(mPointSizeHandler, maxSpriteSizeBig * 8.0f);
        if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
            colorVisualizer.paintNoMusic_GL2(alphaHalo, getShapeLength(randomizedpositions[i]),
                    noMusicColor[i], mColorHandler, 0.015f);
        } else {
            if (SettingsHandlerAFX.musiccolor3ds == 60) {
                colorVisualizer.paintStarCluster_GL2(alphaHalo, getShapeLength(
                        randomizedpositions[i]), musicColor[i], numberOfColors,
                        true, mColorHandler);
            } else {
                colorVisualizer.paintStarCluster_GL2(alphaHalo, getShapeLength(
                        randomizedpositions[i]), SettingsHandlerAFX.musiccolor3ds, numberOfColors,
                        false, mColorHandler);
            }
        }
    }

    /**
     * Same P * V * M composition as drawEachCluster, but uploaded to the texture program's matrix
     * uniform for the background spheres.
     */
    private void fixMatricesReal() {
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    }

    /**
     * Returns the vertex count (floats / 3) of the shape that chooseBuffer picks for the same
     * bucket and mode; unmatched cases give 0. The two switches must change together.
     */
    private int getShapeLength(int i) {
        int tempLength = 0;
        if ((SettingsHandlerAFX.shape3ds == 0)) {

            switch (i) {
                case 0:
                    tempLength = positionsspiralWithFewArms.length / 3;

                    break;
                case 1:
                    tempLength = positionsspiralWithManyArms.length / 3;

                    break;
                case 2:
                    tempLength = positionsCluster2.length / 3;

                    break;
                case 3:
                    tempLength = positionsHourglass.length / 3;

                    break;
                case 4:
                    tempLength = positionsTimewarper.length / 3;

                    break;
                case 5:
                    tempLength = positionsrf.length / 3;

                    break;
                case 6:
                    tempLength = positionsrf.length / 3;

                    break;
                default:
                    break;
            }
        } else if (SettingsHandlerAFX.shape3ds == 1) {
            tempLength = positionsCluster2.length / 3;
        } else if (SettingsHandlerAFX.shape3ds == 2) {
            tempLength = positionsspiralWithFewArms.length / 3;
        } else if (SettingsHandlerAFX.shape3ds == 3) {
            tempLength = positionsrf.length / 3;
        } else if (SettingsHandlerAFX.shape3ds == 4) {
            tempLength = positionsspiralWithManyArms.length / 3;
        } else if (SettingsHandlerAFX.shape3ds == 5) {
            tempLength = positionsHourglass.length / 3;
        } else if (SettingsHandlerAFX.shape3ds == 6) {
            tempLength = positionsTimewarper.length / 3;
        }
        return tempLength;
    }

    /**
     * Resets the camera to start and draws every per-cluster choice from rand. Six bundles of
     * values are drawn up front and shared by slots 0 to 5 and 25 to 30; slots 6 to 24 each draw
     * their own. Dividing each draw by 10 turns it into a bucket for the switches in chooseBuffer,
     * chooseCore, drawCenter and drawEachCluster.
     */
    private void initShapes() {
        // start must already be assigned when this runs, as initialize does before calling it.
        cz = start;
        randomizedpositions = new int[numberShapes];

        colorModeAll = new int[numberShapes];
        colorCore = new int[numberShapes];
        siriusColor = new int[numberShapes];
        speedDir = new int[numberShapes];
        musicColor = new int[numberShapes];
        rotForEachCluster = new int[numberShapes];
        xPositions = new int[numberShapes];
        yPositions = new int[numberShapes];
        noMusicColor = new int[numberShapes];

        int shapetemp0 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int shapetemp1 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int shapetemp2 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int shapetemp3 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int shapetemp4 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int shapetemp5 = RandomLibrary.Intervall(rand, 0, 70) / 10;
        int colortemp0 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int colortemp1 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int colortemp2 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int colortemp3 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int colortemp4 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int colortemp5 = RandomLibrary.Intervall(rand, 0, 160) / 10;
        int coretemp0 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int coretemp1 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int coretemp2 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int coretemp3 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int coretemp4 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int coretemp5 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int siriustemp0 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int siriustemp1 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int siriustemp2 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int siriustemp3 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int siriustemp4 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int siriustemp5 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int musictemp0 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int musictemp1 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int musictemp2 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int musictemp3 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int musictemp4 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int musictemp5 = RandomLibrary.Intervall(rand, 0, 90) / 10;
        int nomusictemp0 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int nomusictemp1 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int nomusictemp2 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int nomusictemp3 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int nomusictemp4 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int nomusictemp5 = RandomLibrary.Intervall(rand, 0, 50) / 10;
        int speedtemp0 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int speedtemp1 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int speedtemp2 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int speedtemp3 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int speedtemp4 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int speedtemp5 = RandomLibrary.Intervall(rand, 0, 30) / 10;
        int rottemp0 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int rottemp1 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int rottemp2 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int rottemp3 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int rottemp4 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        int rottemp5 = RandomLibrary.Intervall(rand, 0, 100) / 10;
        // Subtracting 150000 moves the offsets around 0: a draw of 150000 lands at 0 and a draw of
        // 0 at -150000. coordtemp00 and coordtemp4 use a 30000 span, so they stay near -150000 to
        // -120000.
        int coordtemp00 = -150000 + RandomLibrary.Intervall(rand, 0, 30000);
        int coordtemp01 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp1 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp2 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp3 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp4 = -150000 + RandomLibrary.Intervall(rand, 0, 30000);
        int coordtemp40 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp5 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp6 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        int coordtemp7 = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
        // Randomizing Of Shapes
        for (int i = 0; i < numberShapes; i++) {
            switch (i) {
                case 0:
                case 25: {
                    randomizedpositions[i] = shapetemp0;
                    colorModeAll[i] = colortemp0;
                    colorCore[i] = coretemp0;
                    siriusColor[i] = siriustemp0;
                    musicColor[i] = musictemp0;
                    noMusicColor[i] = nomusictemp0;
                    rotForEachCluster[i] = rottemp0;
                    speedDir[i] = speedtemp0;
                    xPositions[i] = coordtemp00;
                    yPositions[i] = coordtemp4;
                    break;
                }
                case 1:
                case 26: {
                    randomizedpositions[i] = shapetemp1;
                    colorModeAll[i] = colortemp1;
                    colorCore[i] = coretemp1;
                    siriusColor[i] = siriustemp1;
                    musicColor[i] = musictemp1;
                    noMusicColor[i] = nomusictemp1;
                    speedDir[i] = speedtemp1;
                    rotForEachCluster[i] = rottemp1;
                    xPositions[i] = coordtemp01;
                    yPositions[i] = coordtemp40;
                    break;
                }
                case 2:
                case 27: {
                    randomizedpositions[i] = shapetemp2;
                    colorModeAll[i] = colortemp2;
                    colorCore[i] = coretemp2;
                    siriusColor[i] = siriustemp2;
                    musicColor[i] = musictemp2;
                    noMusicColor[i] = nomusictemp2;
                    speedDir[i] = speedtemp2;
                    rotForEachCluster[i] = rottemp2;
                    // Slots 1 and 2, and so 26 and 27, both take coordtemp01 and coordtemp40, so
                    // they share x and y and differ only in depth.
                    xPositions[i] = coordtemp01;
                    yPositions[i] = coordtemp40;
                    break;
                }
                case 3:
                case 28: {
                    randomizedpositions[i] = shapetemp3;
                    colorModeAll[i] = colortemp3;
                    colorCore[i] = coretemp3;
                    siriusColor[i] = siriustemp3;
                    musicColor[i] = musictemp3;
                    noMusicColor[i] = nomusictemp3;
                    speedDir[i] = speedtemp3;
                    rotForEachCluster[i] = rottemp3;
                    xPositions[i] = coordtemp1;
                    yPositions[i] = coordtemp5;
                    break;
                }
                case 4:
                case 29: {
                    randomizedpositions[i] = shapetemp4;
                    colorModeAll[i] = colortemp4;
                    colorCore[i] = coretemp4;
                    siriusColor[i] = siriustemp4;
                    musicColor[i] = musictemp4;
                    noMusicColor[i] = nomusictemp4;
                    speedDir[i] = speedtemp4;
                    rotForEachCluster[i] = rottemp4;
                    xPositions[i] = coordtemp2;
                    yPositions[i] = coordtemp6;
                    break;
                }
                case 5:
                case 30: {
                    randomizedpositions[i] = shapetemp5;
                    colorModeAll[i] = colortemp5;
                    colorCore[i] = coretemp5;
                    siriusColor[i] = siriustemp5;
                    musicColor[i] = musictemp5;
                    noMusicColor[i] = nomusictemp5;
                    speedDir[i] = speedtemp5;
                    rotForEachCluster[i] = rottemp5;
                    xPositions[i] = coordtemp3;
                    yPositions[i] = coordtemp7;
                    break;
                }
                default: {
                    // Slots 6 to 24 draw fresh values one at a time from the same rand sequence.
                    randomizedpositions[i] = RandomLibrary.Intervall(rand, 0, 70) / 10;
                    rotForEachCluster[i] = RandomLibrary.Intervall(rand, 0, 100) / 10;
                    colorModeAll[i] = RandomLibrary.Intervall(rand, 0, 160) / 10;
                    siriusColor[i] = RandomLibrary.Intervall(rand, 0, 50) / 10;
                    colorCore[i] = RandomLibrary.Intervall(rand, 0, 100) / 10;
                    speedDir[i] = RandomLibrary.Intervall(rand, 0, 30) / 10;
                    musicColor[i] = RandomLibrary.Intervall(rand, 0, 90) / 10;
                    noMusicColor[i] = RandomLibrary.Intervall(rand, 0, 50) / 10;
                    // Of the slots that reach this point, 7, 10, 13, 16, 19 and 22 take offsets
                    // one tenth as wide, which keeps them closer to the camera's line of travel at
                    // cx = cy = 0.
                    if (i == 1 || i == 4 || i == 7 || i == 10 || i == 13 || i == 16 || i == 19 ||
                            i == 22) {
                        xPositions[i] = -15000 + RandomLibrary.Intervall(rand, 0, 30000);
                        yPositions[i] = -15000 + RandomLibrary.Intervall(rand, 0, 30000);
                    } else {
                        xPositions[i] = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
                        yPositions[i] = -150000 + RandomLibrary.Intervall(rand, 0, 300000);
                    }
                }
            }
        }
    }

    /**
     * Creates 63 texture names and uploads the star images through makeTexture, whose first
     * argument uses the same numbering as the mTextureDataHandler indices bound in the draw
     * methods. It needs a current GL context, so it runs from surfaceCreated and, when reload is
     * set, from drawVisual.
     */
    private int[] loadGLTexture() {
        textureHandler = new int[63];
        GLES20.glGenTextures(63, textureHandler, 0);
        // glGenTextures never hands out 0 as a name, so 0 in the first entry means generation
        // failed and nothing is uploaded; the array is returned either way.
        if (textureHandler[0] != 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            makeTexture(6, R.drawable.c5, null, context);
            makeTexture(7, R.drawable.star2c, null, context);
            makeTexture(9, R.drawable.cc30, null, context);
            makeTexture(10, R.drawable.gangsta, null, context);
            makeTexture(41, R.drawable.thug, null, context);
            makeTexture(43, R.drawable.indexs, null, context);
            makeTexture(44, R.drawable.cc6, null, context);
            makeTexture(45, R.drawable.cc8, null, context);
            makeTexture(46, R.drawable.cc9, null, context);
            makeTexture(47, R.drawable.cc10, null, context);
            makeTexture(20, R.drawable.cc1, null, context);
            makeTexture(23, R.drawable.cc2, null, context);
            makeTexture(24, R.drawable.s17, null, context);
            makeTexture(25, R.drawable.cc4, null, context);
            makeTexture(26, R.drawable.sir4, null, context);
            makeTexture(27, R.drawable.cc10o, null, context);
            makeTexture(28, R.drawable.cc1o, null, context);
            // Requests garbage collection once the bitmap uploads are done.
            System.gc();
        }
        return textureHandler;
    }

    @Override
    public void drawVisual() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        loopStartTime = System.currentTimeMillis();
        if (reload) {
            // The reload runs before drawing, so the frame already binds the new texture names.
            mTextureDataHandler = loadGLTexture();
            reload = false;
        }
        drawGL();
        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);

        if (loopTime < loopDelay) {
            try {
                Thread.sleep((long) (loopDelay - loopTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interruption it opens MainMenuActivity; the cast requires the context to be
                // an Activity.
                context.startActivity(new Intent(
                        ((Activity) context).getBaseContext(), MainMenuActivity.class));
            }
        }
    }

    /**
     * Scales the camera step by loopDelayIncr while it is under 26000, and scales loopDelay by
     * loopDelayDec.
     */
    @Override
    public void increaseSpeed() {
        if (frameIncr < 26000.0f) {
            frameIncr *= loopDelayIncr;
        }
        loopDelay *= loopDelayDec;
    }

    /**
     * Builds all geometry and per-cluster state, and must run before drawing: drawGL's projection
     * uses alphaNormalizer, and drawEachCluster returns early until initShapes has run.
     */
    @Override
    public void initialize() {

        // Example: distance 100 gives clusterDistance 700, end -17500 and alphaNormalizer 4375, so
        // the camera loops over 25 spacings and clusters fade out 6.25 spacings ahead.
        clusterDistance = SettingsHandlerAFX.distance * 7;
        end = clusterDistance * -25;
        start = 0;
        alphaNormalizer = (-end) / 4.0f;
        cx = 0;
        cy = 0;
        positionsHourglass = sc.hourglass.getVertices();
        positionsTimewarper = sc.timewarper.getVertices();
        positionsspiralWithFewArms = sc.spiralWithFewArms.getVertices();
        positionsCluster2 = sc.waveformed.getVertices();
        positionsspiralWithManyArms = sc.spiralWithManyArms.getVertices();
        positionsrf = sc.rf.getVertices();
        // mlength ends as the float count of the largest shape, then divided by 3 as its vertex
        // count, which sizes the quad indices and texels.
        int mlength = positionsspiralWithFewArms.length;


        if (positionsspiralWithManyArms.length > mlength) {
            mlength = positionsspiralWithManyArms.length;
        }
        if (positionsrf.length > mlength) {
            mlength = positionsrf.length;
        }
        if (positionsHourglass.length > mlength) {
            mlength = positionsHourglass.length;
        }

        if (positionsTimewarper.length > mlength) {
            mlength = positionsTimewarper.length;
        }
        if (positionsCluster2.length > mlength) {
            mlength = positionsCluster2.length;
        }

        mlength = mlength / 3;
        short[] quadIndices = TheLibrary.createQuadIndices(mlength);
        ByteBuffer vbb = ByteBuffer.allocateDirect(quadIndices.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        ShortBuffer quadIndiceBuffer = vbb.asShortBuffer();
        quadIndiceBuffer.put(quadIndices);
        quadIndiceBuffer.position(0);
        float[] texels = TheLibrary.createQuadTexels(mlength);
        vbb = ByteBuffer.allocateDirect(texels.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer quadTextureBuffer = vbb.asFloatBuffer();
        quadTextureBuffer.put(texels);
        quadTextureBuffer.position(0);
        // One direct, native-order buffer per shape at 4 bytes per float; each is rewound after
        // put so glVertexAttribPointer reads from its first vertex.
        ByteBuffer vbbFewArms = ByteBuffer.allocateDirect(positionsspiralWithFewArms.length * 4);
        vbbFewArms.order(ByteOrder.nativeOrder());
        ByteBuffer vbbWaveformed = ByteBuffer.allocateDirect(positionsCluster2.length * 4);
        vbbWaveformed.order(ByteOrder.nativeOrder());
        ByteBuffer vbbManyArms = ByteBuffer.allocateDirect(positionsspiralWithManyArms.length * 4);
        vbbManyArms.order(ByteOrder.nativeOrder());
        ByteBuffer vbbTimewarper = ByteBuffer.allocateDirect(positionsTimewarper.length * 4);
        vbbTimewarper.order(ByteOrder.nativeOrder());
        ByteBuffer vbbRf = ByteBuffer.allocateDirect(positionsrf.length * 4);
        vbbRf.order(ByteOrder.nativeOrder());
        ByteBuffer vbbHourglass = ByteBuffer.allocateDirect(positionsHourglass.length * 4);
        vbbHourglass.order(ByteOrder.nativeOrder());

        vertexBufferspiralWithFewArms = vbbFewArms.asFloatBuffer();
        vertexBufferspiralWithFewArms.put(positionsspiralWithFewArms);
        vertexBufferspiralWithFewArms.position(0);

        vertexBufferspiralWithManyArms = vbbManyArms.asFloatBuffer();
        vertexBufferspiralWithManyArms.put(positionsspiralWithManyArms);
        vertexBufferspiralWithManyArms.position(0);

        vertexBufferClusterTimewarper = vbbTimewarper.asFloatBuffer();
        vertexBufferClusterTimewarper.put(positionsTimewarper);
        vertexBufferClusterTimewarper.position(0);

        vertexBufferRf = vbbRf.asFloatBuffer();
        vertexBufferRf.put(positionsrf);
        vertexBufferRf.position(0);

        vertexBufferClusterWaveformed = vbbWaveformed.asFloatBuffer();
        vertexBufferClusterWaveformed.put(positionsCluster2);
        vertexBufferClusterWaveformed.position(0);

        vertexBufferHourglass = vbbHourglass.asFloatBuffer();
        vertexBufferHourglass.put(positionsHourglass);
        vertexBufferHourglass.position(0);


        // Four hundred floats set to 1.0, written to colorBuffer as an all-white colour array.
        float colors[] = new float[400];
        vbb = ByteBuffer.allocateDirect(colors.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        colorBuffer = vbb.asFloatBuffer();
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 1.0f;
        }
        colorBuffer.put(colors);
        colorBuffer.position(0);

        // initShapes reads start and rand. The spheres are built afterwards, and the shared texels
        // and indices are the ones left by the 6.0 radius call.
        initShapes();


        // The radius 6.5 sphere goes to vertexBufferBS and the 6.0 sphere to vertexBufferBS2;
        // drawBackgrounds spins them with mangle and mangle2.
        vertexBufferBS = createSphereBackground(6.5f, 0);
        vertexBufferBS2 = createSphereBackground(6.0f, 0);
    }

    @Override
    protected void drawGL() {

        // Per-frame work: rebuild the projection if flagged, select the point-sprite program,
        // update the music analysis, advance the camera and draw the clusters.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mSamplerLoc, 0);

        if (perspectiveChange) {
            // Near plane 3 and far plane alphaNormalizer, so a cluster reaches the far plane just
            // as setAlphas2 fades it to 0; ratio comes from surfaceChanged.
            Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3f, alphaNormalizer);
            perspectiveChange = false;
        }
        GLES20.glUseProgram(mProgramPointSprites);
        // Pixels per world unit at depth 1. With height 1920 and perspective 25, tan(12.5°) ≈
        // 0.2217, which gives about 4330. The vertex shader multiplies psize_value by this and
        // divides by clip w, the view depth, so sprites shrink in proportion to distance.
        float heightOfNearPlaneObjSpace = (float) (theheight /
                (2.0 * Math.tan(perspective * .5 * Math.PI / 180)));
        GLES20.glUniform1f(heightOfNearPlaneHandler, heightOfNearPlaneObjSpace);
        if (audiomanager == null) {
            visualizeMusicPlayersOrRadio = false;
        } else {
            // Player music counts only while the mic setting is off, and mic input only while it
            // is on, so the two sources never drive the visualizer together.
            visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerAFX.mic;
        }
        visualizeMusicMic = (true || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;
        // When MicActivity flags a change, the FFT storage is rebuilt once and the flag is
        // cleared.
        if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
            MicActivity.adMicChanged = false;
        }
        // Recomputed every frame, so a particle-size setting change applies on the next frame.
        maxSpriteSizeBig = SettingsHandlerAFX.particleSize3ds * 3.447f;
        if (visualizeMusicPlayersOrRadio) {
            // The player spectrum is read from VisualizerHandler.mFFTBytes on every frame that has
            // player music.
            FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
            colorVisualizer.renderBaseMidTreble(fftData);
        }
        if (visualizeMusicMic && audioRecord != null && buffer != null &&
                transformer != null) {
            // Only the samples actually read are converted, each short divided by 32768 into the
            // range -1 to just under 1 (16384 gives 0.5). The rest of toTransform keeps its
            // earlier contents, and a negative read result copies nothing.
            bufferReadResult = audioRecord.read(buffer, 0, blockSize);
            for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                toTransform[i] = buffer[i] / 32768.0;
            }
            // The array passed to ft is then handed to micBaseMidTreble, so the visualizer reads
            // the transformed values.
            transformer.ft(toTransform);
            if (toTransform != null) {
                colorVisualizer.micBaseMidTreble(toTransform);
            }
        }
        // Background spin angles in degrees: +0.011 and -0.014 per frame turn the two spheres in
        // opposite directions.
        mangle += 0.011;
        mangle2 -= 0.014;
        // Camera wrap: with frameIncr 2100 and end -17500, cz runs 0, -2100, ... -16800, -18900,
        // and the frame after -18900 restarts at 0.
        if (cz < end) {
            cz = start;
        } else {
            cz -= frameIncr;
        }
        // The eye sits at the camera position, looks 500 units down -z, and keeps y up.
        Matrix.setLookAtM(mViewMatrix, 0, cx, cy, cz, cx, cy, cz - 500.0f, 0f, 1.0f, 0f);
        // Cluster depths start at 0 and step by clusterDistance whatever cz is; only the camera
        // moves.
        drawAllClusters(0.0f, numberShapes);
        GLES20.glDisableVertexAttribArray(mPositionHandlerReal);
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
    }

    /**
     * Fade factor for a cluster at depth z: (alphaNormalizer - (cz - z)) / alphaNormalizer,
     * clamped to 0..1. That gives 1 at the camera, 0 at alphaNormalizer ahead, and 1 for clusters
     * behind the camera. It also writes the halo, core and centre alphas for that cluster, scaled
     * by trance3ds, and caps only the centre alphas at 1. Example: trance3ds 10 and a factor of
     * 0.52 give halo 0.194 and core 0.298.
     */
    private float setAlphas2(float z) {
        float alphaHelper = (float) ((double) (alphaNormalizer - (cz - z)) / alphaNormalizer);
        float transparensHelper = alphaHelper;
        if (transparensHelper > 1) {
            transparensHelper = 1;
        }
        if (transparensHelper < 0) {
            transparensHelper = 0;
        }
        alphaHalo = SettingsHandlerAFX.trance3ds * 0.0373f * transparensHelper;
        alphaCore = SettingsHandlerAFX.trance3ds * 0.0573f * transparensHelper;
        // The centre alphas also carry the current blink levels, which drawCenter advances, so
        // they use the blink step left by the previously drawn cluster.
        alphaOrigo1 = SettingsHandlerAFX.trance3ds * 0.0973f * transparensHelper * blink;
        alphaOrigo2 = SettingsHandlerAFX.trance3ds * 0.0973f * transparensHelper * blink2;
        alphaOrigo3 = SettingsHandlerAFX.trance3ds * 0.0973f * transparensHelper * blink3;
        if (alphaOrigo1 > 1) {
            alphaOrigo1 = 1;
        }
        if (alphaOrigo2 > 1) {
            alphaOrigo2 = 1;
        }
        if (alphaOrigo3 > 1) {
            alphaOrigo3 = 1;
        }
        return transparensHelper;
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // A zero height becomes 1 so the aspect ratio stays finite.
        if (height == 0) {
            height = 1;
        }
        // Records the viewport size, aspect ratio and orientation, and flags the projection for a
        // rebuild in the next drawGL.
        if (width > height) {
            landscape = true;
        } else {
            landscape = false;
        }
        thewidth = width;
        theheight = height;
        ratio = (float) width / height;
        perspectiveChange = true;
        GLES20.glViewport(0, 0, width, height);
        // requireNonNull throws if the window service is missing, and a null context fails here as
        // well.
        screenOrientation = ((WindowManager) Objects.requireNonNull(context.getSystemService(
                Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
    }

    @Override
    public void surfaceCreated() {
        // GL setup on a new surface: compile the shaders, look up the handles, load the textures,
        // then set the initial view and blending.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        setUpShaders();
        // The handle lookups query the linked programs, so setUpShaders must run before them.
        mSamplerLoc = GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");
        mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
        mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
        mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");
        mMVPMatrixHandle2 = GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
        heightOfNearPlaneHandler = GLES20.glGetUniformLocation(mProgramPointSprites,
                "heightOfNearPlane");
        tTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
        tPositionHandlerReal = GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
        tMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramTextures, "u_MVPMatrix");
        tAlphaHandler = GLES20.glGetUniformLocation(mProgramTextures, "u_Alpha");
        tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
        mTextureDataHandler = loadGLTexture();
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 0f, 0f, 0f, -500.0f, 0f, 1.0f, 0f);
        // Additive blending (source alpha, one) sums the light of every sprite, and a sum does not
        // depend on draw order, so overlapping clusters need no depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    }

    private void setUpShaders() {
        // The point-sprite fragment shader samples its texture across each point with
        // gl_PointCoord and tints it by u_color.
        final int pointSpriteFragmentShader = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;                             \n" + "uniform vec4 u_color;                                \n"
                        + "uniform sampler2D s_texture;                         \n"
                        + "varying vec2 v_TexCoordinate;"
                        + "void main()                                          \n" + "{                                                    \n"
                        + "  vec4 texColor;                                     \n"
                        + "  texColor = texture2D( s_texture, gl_PointCoord );  \n"
                        + "  gl_FragColor = vec4( u_color ) * texColor;         \n"
                        + "}       \n");
        // Sprite size is psize_value * heightOfNearPlane / w, so a sprite's pixel size falls as
        // its view depth grows.
        final int pointSpriteVertexShader = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER,
                "attribute float pointSize;                          \n"
                        + "uniform float heightOfNearPlane;"
                        + "uniform mat4 u_MVPMatrix;"
                        + "attribute vec4 a_Position;" + "uniform float psize_value;"
                        + "attribute vec2 a_TexCoordinate;"
                        + "varying vec2 v_TexCoordinate;"
                        + "void main()                                          \n"

                        + "{                                                    \n" + "gl_Position= u_MVPMatrix* a_Position;"
                        + "  gl_PointSize = ( psize_value"
                        + "*heightOfNearPlane/ gl_Position.w) ; "
                        + "gl_Position = u_MVPMatrix * a_Position;"
                        + "}");

        // The texture program multiplies the interpolated vertex colour by a texel and scales the
        // result's alpha by u_Alpha.
        final int textureFragmentShader = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\n" + "uniform sampler2D u_Texture;\n"
                        + "uniform float u_Alpha;" + "varying vec2 v_TexCoordinate;\n"
                        + "varying vec4 v_Color_Buffer;\n"
                        + "void main()\n"
                        + "{\n"
                        + "     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n"
                        + "gl_FragColor.a *= u_Alpha;" + "}");

        final int textureVertexShader = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix; \n"
                        + "                      \n"
                        + "attribute vec4 a_Position; \n"
                        + "attribute vec4 a_Color_Buffer;" + "attribute vec2 a_TexCoordinate;\n"
                        + "varying vec4 v_Color_Buffer;                                        \n"
                        + "varying vec2 v_TexCoordinate; \n"
                        + "\nvoid main()\n"
                        + "{                                                         \n"
                        + "     v_Color_Buffer = a_Color_Buffer;"
                        + "    v_TexCoordinate = a_TexCoordinate;"
                        + "\n          \n"
                        + "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n"
                        + "    gl_Position = u_MVPMatrix * a_Position;\n"
                        + "} ");

        mProgramPointSprites = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramPointSprites, pointSpriteVertexShader);
        GLES20.glAttachShader(mProgramPointSprites, pointSpriteFragmentShader);
        // An attribute location bound before linking takes effect at link time, which pins
        // a_Position to 0 in both programs.
        GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
        GLES20.glLinkProgram(mProgramPointSprites);

        mProgramTextures = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramTextures, textureVertexShader);
        GLES20.glAttachShader(mProgramTextures, textureFragmentShader);
        GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
        GLES20.glLinkProgram(mProgramTextures);

        // Each program's link status goes into its own array slot; a program that failed to link
        // is deleted and its handle set to 0.
        final int[] link1 = new int[2];
        GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, link1, 0);
        GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, link1, 1);
        if (link1[0] == 0) {
            GLES20.glDeleteProgram(mProgramPointSprites);
            mProgramPointSprites = 0;
        }
        if (link1[1] == 0) {
            GLES20.glDeleteProgram(mProgramTextures);
            mProgramTextures = 0;

        }
    }
} // End Class
