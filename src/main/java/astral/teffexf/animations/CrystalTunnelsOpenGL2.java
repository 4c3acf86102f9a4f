/*
 * Draws an endless tunnel of 66 textured funnel segments spaced along the z-axis, seen by a camera
 * held near z = -90000 and looking toward more negative z. Each frame drawGL chooses a color
 * source: spectrum bytes from the music visualizer, microphone samples run through an FFT, or four
 * free-running color oscillators. It then advances the shared offset cz, points the shader
 * attributes at the chosen buffers, and draws the odd-indexed segments at full alpha and the
 * even-indexed ones at a settings-driven alpha. initialize must run before the first drawGL,
 * because initCT builds every buffer drawGL reads. surfaceCreated must come before drawing so that
 * the program, attribute handles and textures exist.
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
import astral.teffexf.graphics.FunnelShapeReal;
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
 * Holds the GL handles, geometry buffers and color state that the setup methods share with the
 * per-frame draw path.
 */
public class CrystalTunnelsOpenGL2 extends GL2VisualAlien{
    private AudioManager audiomanager = null;
    /**
     * Attribute and uniform locations looked up in surfaceCreated after the program links; drawGL
     * and both draw passes use them every frame.
     */
    private int tTextureCoordinateHandler, tPositionHandlerReal, tMVPMatrixHandle, tAlphaHandler, tColorHandler;

    private ColorVisualizerMorphs colorVisualizer;
    private FloatBuffer colorBufferCT;
    private FloatBuffer vertexBufferLT13;
    private FloatBuffer vertexBufferLT31;
    private FloatBuffer vertexBufferLT11Opaque;
    private FloatBuffer texBufferDetailed, texBufferSmoothCT;
    private ShortBuffer indiceBufferCT;
    private int mProgramTextures;
    private final Random rand = new Random(System.currentTimeMillis());
    /**
     * Travel offset added to every segment's z in drawFunnel; drawGL raises it each frame and sets
     * it back to -85000 once it passes ENDPOINT, so the segments move toward positive z.
     */
    private float cz;
    /**
     * colIncr1 is the base step of the no-music color oscillators; each channel scales it by its
     * own weight.
     */
    private final float cx = 0, cy = 0, colIncr1 = 0.018f;
    /**
     * Direction flags of the oscillators, one per RGB channel per band: set 1 drives deepBass, 2
     * lightBass, 3 mid and 4 lightTreble; true means the channel is rising.
     */
    private boolean dirR1 = true, dirG1 = false, dirB1 = true,
            dirR2 = true, dirG2 = false, dirB2 = true,
            dirR3 = true, dirG3 = false, dirB3 = true,
            dirR4 = true, dirG4 = false, dirB4 = true;
    /**
     * RGB triples with components in 0..1, animated by the changeColorsNoMusic methods and handed
     * to the morph functions only when no music source is active.
     */
    private float[] deepBass, lightBass, lightTreble, mid;
    /**
     * RGBA per vertex, sized 4 * kmax * jmax in initCT, i.e. 4 * 10 * 60 = 2400 floats; refilled
     * by handleMusicColors before each draw pass.
     */
    private float[] morphedColors;
    /**
     * Running extremes of the z that each segment was translated to; drawFunnel updates them,
     * starting from sentinels that any real value replaces.
     */
    private float biggest = -100000, smallest = 100000;
    /**
     * Number of indices per glDrawElements call, equal to the full length of the index array built
     * in initCT.
     */
    private int howMuchToDraw;
    private int kmax;
    /**
     * Vertex count per funnel mesh, passed to FunnelShapeReal and TheLibrary.createIndices; since
     * the indices are unsigned shorts, it must stay at or below 65536.
     */
    private final int numberOfVertices = 600;
    private final int jmax = 60;
    /**
     * Threshold at which cz wraps, and the base of its random starting value.
     */
    private final float ENDPOINT = -4000;
    private final Context context;


    /**
     * Only stores parameters and allocates audio helpers; GL resources are created later, in
     * surfaceCreated and initialize.
     */
    public CrystalTunnelsOpenGL2(Context context) {
        this.context = context;
        this.perspective = 105f;
        upperPerspectiveLimit = 500; lowerPerspectiveLimit = 0.5f;
        // The condition always holds, so the FFT transformer and its short and double sample
        // arrays are always allocated here with blockSize entries.
        if (true || MainMenuActivity.adMic) {transformer = new RealDoubleFFT(blockSize); buffer = new short[blockSize]; toTransform = new double[blockSize];}
        // With a null context audiomanager stays null, and drawGL then treats music playback as
        // inactive.
        if (context != null) {
            audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Moves each deepBass channel one step along a triangle wave between about 0 and 1. With
     * rWeight 0.5 the step is 0.5 * 0.018 = 0.009: red climbs by 0.009 per call while below 0.991,
     * spends one call flipping direction, then falls by 0.009 while above 0.009. A value that
     * starts inside 0..1 therefore never leaves it.
     */
    private void changeColorsNoMusicDB(float rWeight, float gWeight, float bWeight) {
        float rInc = rWeight * colIncr1;
        float gInc = gWeight * colIncr1;
        float bInc = bWeight * colIncr1;

        // A flipping call changes no value, so each reversal costs one frame; the arrays start at
        // 0, so rising channels begin moving at once and falling ones flip first.
        if (dirR1) {
            if (deepBass[0] < 1 - rInc) {
                deepBass[0] += rInc;
            } else {
                dirR1 = false;
            }
        } else {
            if (deepBass[0] > rInc) {
                deepBass[0] -= rInc;
            } else {
                dirR1 = true;
            }
        }
        if (dirG1) {
            if (deepBass[1] < 1 - gInc) {
                deepBass[1] += gInc;
            } else {
                dirG1 = false;
            }
        } else {
            if (deepBass[1] > gInc) {
                deepBass[1] -= gInc;
            } else {
                dirG1 = true;
            }
        }
        if (dirB1) {
            if (deepBass[2] < 1 - bInc) {
                deepBass[2] += bInc;
            } else {
                dirB1 = false;
            }
        } else {
            if (deepBass[2] > bInc) {
                deepBass[2] -= bInc;
            } else {
                dirB1 = true;
            }
        }
    }
    /**
     * Same triangle-wave step for lightBass, driven by the second set of direction flags.
     */
    private void changeColorsNoMusicLB(float rWeight, float gWeight, float bWeight) {
        float rInc = rWeight * colIncr1;
        float gInc = gWeight * colIncr1;
        float bInc = bWeight * colIncr1;

        if (dirR2) {
            if (lightBass[0] < 1 - rInc) {
                lightBass[0] += rInc;
            } else {
                dirR2 = false;
            }
        } else {
            if (lightBass[0] > rInc) {
                lightBass[0] -= rInc;
            } else {
                dirR2 = true;
            }
        }
        if (dirG2) {
            if (lightBass[1] < 1 - gInc) {
                lightBass[1] += gInc;
            } else {
                dirG2 = false;
            }
        } else {
            if (lightBass[1] > gInc) {
                lightBass[1] -= gInc;
            } else {
                dirG2 = true;
            }
        }
        if (dirB2) {
            if (lightBass[2] < 1 - bInc) {
                lightBass[2] += bInc;
            } else {
                dirB2 = false;
            }
        } else {
            if (lightBass[2] > bInc) {
                lightBass[2] -= bInc;
            } else {
                dirB2 = true;
            }
        }
    }
    /**
     * Same step for lightTreble, using the fourth flag set.
     */
    private void changeColorsNoMusicLT(float rWeight, float gWeight, float bWeight) {
        float rInc = rWeight * colIncr1;
        float gInc = gWeight * colIncr1;
        float bInc = bWeight * colIncr1;

        if (dirR4) {
            if (lightTreble[0] < 1 - rInc) {
                lightTreble[0] += rInc;
            } else {
                dirR4 = false;
            }
        } else {
            if (lightTreble[0] > rInc) {
                lightTreble[0] -= rInc;
            } else {
                dirR4 = true;
            }
        }
        if (dirG4) {
            if (lightTreble[1] < 1 - gInc) {
                lightTreble[1] += gInc;
            } else {
                dirG4 = false;
            }
        } else {
            if (lightTreble[1] > gInc) {
                lightTreble[1] -= gInc;
            } else {
                dirG4 = true;
            }
        }
        if (dirB4) {
            if (lightTreble[2] < 1 - bInc) {
                lightTreble[2] += bInc;
            } else {
                dirB4 = false;
            }
        } else {
            if (lightTreble[2] > bInc) {
                lightTreble[2] -= bInc;
            } else {
                dirB4 = true;
            }
        }
    }
    /**
     * Same step for mid, using the third flag set; drawGL gives each band different weights, so
     * the four colors drift apart in phase.
     */
    private void changeColorsNoMusicM(float rWeight, float gWeight, float bWeight) {
        float rInc = rWeight * colIncr1;
        float gInc = gWeight * colIncr1;
        float bInc = bWeight * colIncr1;

        if (dirR3) {
            if (mid[0] < 1 - rInc) {
                mid[0] += rInc;
            } else {
                dirR3 = false;
            }
        } else {
            if (mid[0] > rInc) {
                mid[0] -= rInc;
            } else {
                dirR3 = true;
            }
        }
        if (dirG3) {
            if (mid[1] < 1 - gInc) {
                mid[1] += gInc;
            } else {
                dirG3 = false;
            }
        } else {
            if (mid[1] > gInc) {
                mid[1] -= gInc;
            } else {
                dirG3 = true;
            }
        }
        if (dirB3) {
            if (mid[2] < 1 - bInc) {
                mid[2] += bInc;
            } else {
                dirB3 = false;
            }
        } else {
            if (mid[2] > bInc) {
                mid[2] -= bInc;
            } else {
                dirB3 = true;
            }
        }
    }

    /**
     * Builds one funnel mesh from the shared vertex and ring counts; verlaufA, verlaufB and slim
     * vary per funnel, textureType is passed on to create, and the other constructor arguments are
     * the same for every funnel.
     */
    private FunnelShapeReal createFunnel (int verlaufA, int verlaufB, float slim, int textureType) {
        FunnelShapeReal strd = new FunnelShapeReal(numberOfVertices, jmax, verlaufA, verlaufB, 4.2f, slim, 20, true);
        strd.create(textureType);
        return strd;
    }
    /**
     * Draws one segment with the position, texture-coordinate and color arrays currently bound,
     * translated along z by its index; callers set those arrays and the alpha uniform first.
     */
    private void drawFunnel (int sequenzIndex, int texIndex) {
        Matrix.setIdentityM(mModelMatrix, 0);
        // The gyroscope rotation is applied to the fresh identity model matrix before the
        // translation.
        if (GLActivity.enableGyroscope) {
            handleGyroscopeRotation(.30f, screenOrientation);
        }
        // Consecutive indices sit 1315 units apart. With cz = -50000, index 0 lands at -50000 -
        // 1265 + 0.4 * 1315 = -50739 and index 65 at -50000 - 1265 - 64.6 * 1315 = -136214. With
        // the near and far planes at 3 and 7550, only segments within that depth window ahead of
        // the camera at -90000 can appear.
        float actual_cz =cz + -1265 - (sequenzIndex - 0.40f) * 1315;
        if (actual_cz > biggest) {
            biggest = actual_cz;
        }
        if (actual_cz < smallest) {
            smallest = actual_cz;
        }
        Matrix.translateM(mModelMatrix,0,0,0, actual_cz);

        // texture_CT 0 keeps the per-segment texture chosen by the caller, and a larger in-range
        // value forces one texture on every segment. An out-of-range value binds nothing, so the
        // texture bound last stays in use.
        if (SettingsHandlerAFX.texture_CT == 0) {
            GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, mTextureDataHandler[texIndex]);
        } else if (SettingsHandlerAFX.texture_CT < mTextureDataHandler.length) {
            GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, mTextureDataHandler[SettingsHandlerAFX.texture_CT]);
        }
        fixMatricesReal();
        // Draws the whole index list as triangles, reading the indices straight from the direct
        // buffer built in initCT.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.howMuchToDraw, GLES20.GL_UNSIGNED_SHORT, indiceBufferCT);
    }
    /**
     * Draws the odd segments from 65 down to 1 at alpha 1, from the most negative z toward the
     * least, each with a fixed texture slot.
     */
    private void drawOpaqueObjs() {
        handleMusicColors(1.0f);
        // The color buffer needs room for all of morphedColors, or put throws. The position must
        // return to 0 because put advances it, and both the attribute pointer set in drawGL and
        // the next put start from position 0.
        colorBufferCT.put(morphedColors);
        colorBufferCT.position(0);

        // smooth 1 uses detailed coordinates and smooth 2 uses smooth ones for the whole pass.
        // Under 0 the pointer is switched between the two at fixed points below, giving a fixed
        // pattern of mixed segments. Any other value keeps the pointer drawGL set.
        if (SettingsHandlerAFX.smooth == 1) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        } else if (SettingsHandlerAFX.smooth == 2) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        } else if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        // Index 65 lies at the most negative z of the whole tunnel.
        drawFunnel(65, 0);

        // These switches act only under smooth 0, and each choice holds for the segments that
        // follow until the next switch.
        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(63, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(61, 17);

        drawFunnel(59, 20);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(57, 7);

        drawFunnel(55, 14);

        drawFunnel(53, 8);

        drawFunnel(51, 13);

        drawFunnel(49, 16);

        drawFunnel(47, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(45, 17);

        drawFunnel(43, 1);

        drawFunnel(41, 16);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(39, 13);

        drawFunnel(37, 15);

        drawFunnel(35, 17);

        drawFunnel(33, 8);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(31, 12);

        drawFunnel(29, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(27, 13);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(25, 5);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(23, 19);

        drawFunnel(21, 13);

        drawFunnel(19, 1);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(17, 14);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(15, 15);

        drawFunnel(13, 5);

        drawFunnel(11, 8);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(9, 5);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(7, 4);
        drawFunnel(5, 1);

        drawFunnel(3, 0);
        drawFunnel(1, 3);
    }
    /**
     * Draws the even segments from 64 down to 0 over the odd ones, using the same per-segment
     * steps as drawOpaqueObjs but a settings-driven alpha and its own pattern of textures and
     * coordinates.
     */
    private void drawTransparentObjs() {
        // The alpha scales textureDetail_ct by 0.029, so a setting of 20 gives 0.58; the fragment
        // shader multiplies each fragment's alpha by it.
        handleMusicColors(SettingsHandlerAFX.textureDetail_ct * 0.029f);
        colorBufferCT.put(morphedColors);
        colorBufferCT.position(0);

        // The pass restarts its coordinate choice here instead of inheriting whatever the opaque
        // pass left bound.
        if (SettingsHandlerAFX.smooth == 1) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        } else if (SettingsHandlerAFX.smooth == 2) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        } else if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(64, 6);

        drawFunnel(62, 5);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(60, 1);

        drawFunnel(58, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(56, 3);

        drawFunnel(54, 20);

        drawFunnel(52, 17);

        drawFunnel(50, 1);

        drawFunnel(48, 14);

        drawFunnel(46, 1);

        drawFunnel(44, 14);

        drawFunnel(42, 5);

        drawFunnel(40, 14);

        drawFunnel(38, 6);

        drawFunnel(36, 5);

        drawFunnel(34, 3);

        drawFunnel(32, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(30, 14);

        drawFunnel(28, 20);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(26, 0);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(24, 10);

        drawFunnel(22, 14);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(20, 12);

        drawFunnel(18, 8);

        drawFunnel(16, 11);

        drawFunnel(14, 13);

        drawFunnel(12, 14);

        drawFunnel(10, 3);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferSmoothCT);
        }
        drawFunnel(8, 7);

        if (SettingsHandlerAFX.smooth == 0) {
            GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);
        }
        drawFunnel(6, 14);
        drawFunnel(4, 19);
        drawFunnel(2, 6);
        // Segment 0 draws last, at the least negative z of the pass.
        drawFunnel(0, 5);
    }


    /**
     * Builds projection * view * model into mMVPMatrix in two steps, the first leaving view *
     * model there, then uploads the result to u_MVPMatrix; it must run after the segment's model
     * matrix is final.
     */
    private void fixMatricesReal() {
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    }

    /**
     * Uploads the pass alpha and refills morphedColors with the morph that mcolors_ct selects;
     * opacity is also passed to the morph itself. A setting outside 0..5 leaves morphedColors as
     * the previous call wrote it.
     */
    private void handleMusicColors(float opacity) {
        GLES20.glUniform1f(tAlphaHandler, opacity);
        if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
            // with music, the colors come from the visualizer's own bass/mid/treble arrays
            switch (SettingsHandlerAFX.mcolors_ct) {
                case 0: colorVisualizer.moreInfra(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 1: colorVisualizer.transcendent(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jmax, kmax, opacity, morphedColors); break;
                case 2: colorVisualizer.hypno(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, jmax, kmax, opacity, morphedColors); break;
                case 3: colorVisualizer.infraColors(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 4: colorVisualizer.shiningEctoplasma(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 5: colorVisualizer.underThePyramids(colorVisualizer.deepBass, colorVisualizer.lightBass, colorVisualizer.mid, colorVisualizer.lightTreble, jmax, kmax, opacity, morphedColors); break;
            }
        } else {
            // Without music the morphs read this class's oscillator colors; transcendent and hypno
            // take no lightTreble.
            switch (SettingsHandlerAFX.mcolors_ct) {
                case 0: colorVisualizer.moreInfra(deepBass, lightBass, mid, lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 1: colorVisualizer.transcendent(deepBass, lightBass, mid, jmax, kmax, opacity, morphedColors); break;
                case 2: colorVisualizer.hypno(deepBass, lightBass, mid, jmax, kmax, opacity, morphedColors); break;
                case 3: colorVisualizer.infraColors(deepBass, lightBass, mid, lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 4: colorVisualizer.shiningEctoplasma(deepBass, lightBass,mid, lightTreble, jmax, kmax, opacity, morphedColors); break;
                case 5: colorVisualizer.underThePyramids(deepBass, lightBass,mid, lightTreble, jmax, kmax, opacity, morphedColors); break;
            }
        }
    }

    /**
     * Creates the color state, picks the starting offset and builds every mesh and direct buffer
     * that drawGL uses; initialize calls it.
     */
    private void initCT() {
        deepBass = new float[3]; lightBass = new float[3]; lightTreble = new float[3]; mid = new float[3];
        colorVisualizer = new ColorVisualizerMorphs(rand, 170, 65, 117, true);
        colorVisualizer.setColorChangeHowOften(22);  colorVisualizer.setTunnelConstant(0.0007f);
        // Screenshot mode fixes the starting offset and turns on static colors.
        if (MainMenuActivity.screenshot) {
            cz = -30150f;
            colorVisualizer.setStaticColor(1.0f);
        } else {
            // Otherwise the tunnel starts at ENDPOINT minus a random amount drawn by
            // RandomLibrary.Intervall over 0 and 77000.
            cz = ENDPOINT - RandomLibrary.Intervall(rand, 0, 77000);
        }
        // kmax sets the ring count for the index list and the size of morphedColors.
        this.kmax = 10;
        morphedColors = new float[4 * kmax * jmax];
        
        // ctFunnel0 supplies the detailed texture coordinates and sizes the color buffer;
        // ctFunnel0T, built with slim 12, supplies the positions for background_ct 0.
        FunnelShapeReal ctFunnel0 = createFunnel(1, 1, 6, 1);
        FunnelShapeReal ctFunnel0T = createFunnel(1, 1, 12, 1);

        // The 1,3 and 3,1 variants supply the positions for background_ct 1 and 2.
        FunnelShapeReal CT13 = createFunnel(1, 3, 6, 1);
        FunnelShapeReal CT31 = createFunnel(3, 1, 6, 1);

        // Built with textureType 0; only its texture coordinates are used, for the smooth setting.
        FunnelShapeReal CTSmooth = createFunnel(1,1, 6, 0);

        this.vertexBufferLT11Opaque = createVertexBuffer(ctFunnel0T);
        this.vertexBufferLT13 = createVertexBuffer(CT13);
        this.vertexBufferLT31 = createVertexBuffer(CT31);

        // One index list serves every mesh, so all position buffers must keep the same vertex
        // layout. The indices are copied into a native-order direct buffer, as GLES20 client-side
        // arrays require, at two bytes per short.
        short[] indicesBack = TheLibrary.createIndices(this.numberOfVertices, this.kmax);
        ByteBuffer ibb = ByteBuffer.allocateDirect(indicesBack.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        this.indiceBufferCT = ibb.asShortBuffer();
        this.indiceBufferCT.put(indicesBack);
        this.indiceBufferCT.position(0);

        this.texBufferDetailed = createTexBuffer(ctFunnel0);
        this.texBufferSmoothCT = createTexBuffer(CTSmooth);

        // Every draw uses the whole index list, so all segments share one mesh per frame.
        this.howMuchToDraw = indicesBack.length;

        // Four bytes per float; the capacity follows the funnel's color array and must be at least
        // morphedColors.length for the put below and the puts in each pass.
        ByteBuffer cbb = ByteBuffer.allocateDirect(ctFunnel0.getColors().length * 4);
        cbb.order(ByteOrder.nativeOrder());
        this.colorBufferCT = cbb.asFloatBuffer();
        this.colorBufferCT.put(morphedColors);
        this.colorBufferCT.position(0);
    }

    /**
     * Generates 48 texture names and fills slots 1 to 20 from drawables, which covers every
     * nonzero texture index the passes use. A first name of zero is taken as failure, and no image
     * is loaded. surfaceCreated stores the returned array in mTextureDataHandler, which drawFunnel
     * indexes.
     */
    private int[] loadGLTexture() {
        textureHandler = new int[48];
        GLES20.glGenTextures(48, textureHandler, 0);
        if (textureHandler[0] != 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No pre-scaling
            makeTexture(8, R.drawable.dreamstime_xxl_19858671, null, context); //octagon
            makeTexture(9, R.drawable.x2, null, context); //red
            makeTexture(10, R.drawable.dreamstime_xxl_177118665, null, context); //lines red
            makeTexture(11, R.drawable.x17, null, context); //green crystal
            makeTexture(12, R.drawable.dreamstime_33981656, null, context); //white silk
            makeTexture(13, R.drawable.x9, null, context); //circles
            makeTexture(7, R.drawable.cm10, null, context); //red2
            makeTexture(14, R.drawable.dreamstime_xxl_164667764, null, context); // game of thrones purple
            makeTexture(15, R.drawable.x15, null, context); //orange silk
            makeTexture(2, R.drawable.x7, null, context); //web
            makeTexture(16, R.drawable.dreamstime_xxl_17458559, null, context); //smoke red
            makeTexture(5, R.drawable.cw, null, context); // octagon 3D red
            makeTexture(6, R.drawable.dreamstime_3768678, null, context); // rock
            makeTexture(17, R.drawable.x19, null, context); //relaxthree
            makeTexture(18, R.drawable.x20, null, context); //lightbulbs
            makeTexture(19, R.drawable.dreamstime_xxl_17458559, null, context); //smokered
            makeTexture(3, R.drawable.dreamstime_46559304, null, context); // rainbow of sorrows
            makeTexture(4, R.drawable.x25, null, context); //red squares
            makeTexture(1, R.drawable.x27, null, context); //zebra lines green
            makeTexture(20, R.drawable.kaleido, null, context);
            System.gc();
        }
        return textureHandler;
    }
    /**
     * Compiles a vertex shader that passes color and texture coordinates through and projects each
     * position with u_MVPMatrix, and a fragment shader that multiplies the vertex color by the
     * texture sample and scales its alpha by u_Alpha.
     */
    private void setUpShaders() {
        int mFragmentShaderTextures = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\n" +
                        "uniform sampler2D u_Texture;\n" +
                        "uniform float u_Alpha;" +
                        "varying vec2 v_TexCoordinate;\n" +
                        "varying vec4 v_Color_Buffer;\n" +
                        "void main()\n" +
                        "{\n     " +
                        "gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n" +
                        "gl_FragColor.a *= u_Alpha;" +
                        "}");
        String mVertexShaderTextures = "uniform mat4 u_MVPMatrix; \n                      \n" +
                "attribute vec4 a_Position; \n" +
                "attribute vec4 a_Color_Buffer;" +
                "attribute vec2 a_TexCoordinate;\n" +
                "varying vec4 v_Color_Buffer;                                        \n" +
                "varying vec2 v_TexCoordinate; \n\n" +
                "void main()\n" +
                "{                                                         \n     " +
                "v_Color_Buffer = a_Color_Buffer;    " +
                "v_TexCoordinate = a_TexCoordinate;\n          \n" +
                "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
                "    gl_Position = u_MVPMatrix * a_Position;\n" +
                "} ";
        int mVertexShaderTexturesHandle = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, mVertexShaderTextures);
        mProgramTextures = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(mProgramTextures, mVertexShaderTexturesHandle);   // add the vertex shader to program
        GLES20.glAttachShader(mProgramTextures, mFragmentShaderTextures); // add the fragment shader to program
        // Attribute locations must be bound before linking to take effect; this fixes a_Position
        // at 0, while the others get linker-chosen locations that surfaceCreated looks up.
        GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
        GLES20.glLinkProgram(mProgramTextures);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a failed link the program is deleted and mProgramTextures becomes 0.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(mProgramTextures);
            mProgramTextures = 0;
        }
    }





    /**
     * Resets the visualizer's normalizers; initialize must already have created colorVisualizer.
     */
    @Override
    public void calibrate() {
        colorVisualizer.initnormalizers();
    }

    /**
     * Re-applies the current field of view with the same near and far planes as surfaceChanged, 3
     * and 7550.
     */
    @Override
    public void changePerspective() {
        Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3f, 7550f);
    }

    /**
     * Scales the tunnel speed by loopDelayDec while it is above 0.02, and loopDelay by
     * loopDelayIncr while it is below 200. A loopDelay of 0 is first set to 5, since scaling zero
     * would leave it at zero.
     */
    @Override
    public void decreaseSpeed() {
        if (SettingsHandlerAFX.speedIncr_ct > 0.02f) {
            SettingsHandlerAFX.speedIncr_ct *= loopDelayDec;
        }
        if (loopDelay == 0) {
            loopDelay = 5;
        } else if (loopDelay < 200) {
            loopDelay *= loopDelayIncr;
        }
    }

    /**
     * Runs once per frame: picks the color source, updates the colors, advances cz, sets up
     * attributes and blending, draws both passes, then turns the arrays and blending off.
     */
    @Override
    protected void drawGL() {
        // visualizeMusicPlayersOrRadio holds only when playback is active and the mic setting is
        // off, so the two music modes never hold together.
        if (audiomanager == null) {
            visualizeMusicPlayersOrRadio = false;
        } else {
            visualizeMusicPlayersOrRadio = (audiomanager.isMusicActive()) & (!SettingsHandlerAFX.mic);
        }
        // With the constant true, the condition reduces to SettingsHandlerAFX.mic.
        if ((true || MainMenuActivity.adMic)  && SettingsHandlerAFX.mic) {
            visualizeMusicMic = true;
        } else {
            visualizeMusicMic = false;
        }
        // Rebuilds the FFT and sample arrays once after a change flagged by MicActivity, and
        // clears the flag so later frames do not repeat it.
        if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
            transformer = new RealDoubleFFT(blockSize); buffer = new short[blockSize]; toTransform = new double[blockSize];
            MicActivity.adMicChanged = false;
        }
        // Color and depth are cleared together because depth testing is on from surfaceCreated.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
            if (visualizeMusicPlayersOrRadio) {
                // Spectrum bytes from VisualizerHandler are reduced to bass, mid and treble
                // levels, which are then turned into the visualizer's band colors.
                FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
                colorVisualizer.renderBaseMidTreble(fftData);
                colorVisualizer.calculateBassMidTrebleColors(0);
            }
            if (visualizeMusicMic) {
                // Microphone input is skipped for the frame until audioRecord and the arrays
                // exist.
                if (audioRecord != null && buffer != null && transformer != null) {
                    bufferReadResult = audioRecord.read(buffer, 0, blockSize);
                    // Only the samples actually read are refreshed; after a short read or a
                    // negative error code, the rest of toTransform keeps earlier values. For
                    // example, a sample of 16384 becomes 0.5.
                    for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                        toTransform[i] = (double) buffer[i] / 32768.0;// signed 16 bit
                    }
                    // ft transforms toTransform in place, and micBaseMidTreble reads the result.
                    transformer.ft(toTransform);
                    if (toTransform != null) {
                        colorVisualizer.micBaseMidTreble(toTransform);
                        colorVisualizer.calculateBassMidTrebleColors(0);
                    }
                }
            }
        } else {
            // Without music the four oscillators step with different weights per channel, so each
            // band cycles at its own rates.
            changeColorsNoMusicDB(.5f, .7f, .35f); changeColorsNoMusicLB(.7f, .35f, .5f);
            changeColorsNoMusicM(.35f, .5f, .7f); changeColorsNoMusicLT(.42f, .59f, .48f);
        }
        // The strides match the layouts: 8 bytes for two texture floats, 16 for four color floats,
        // and 12 further down for three position floats.
        GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);
        GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, texBufferDetailed);

        GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBufferCT);
        GLES20.glEnableVertexAttribArray(tColorHandler);

        // Blending is enabled again every frame because the frame ends by disabling it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Casting moves at a quarter of the normal rate: a speed of 5 adds 4 per frame normally
        // and 1 while casting.
        if (!SettingsHandlerAFX.cast) {
            cz += SettingsHandlerAFX.speedIncr_ct * 0.8f;
        } else {
            cz += SettingsHandlerAFX.speedIncr_ct * 0.2f;
        }

        // wrap the tunnel back once it passes the end point
        if (cz > ENDPOINT) {
            // The jump back is 81000 units, about 61 segment spacings.
            cz = -85000f;
        }

        GLES20.glEnableVertexAttribArray(tPositionHandlerReal);

        // background_ct selects which funnel geometry feeds a_Position; a value outside 0..2
        // leaves whatever pointer was set before.
        switch (SettingsHandlerAFX.background_ct) {
            case 1: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT13);  break;
            case 2: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT31);  break;
            case 0: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT11Opaque); break;
        }

        // The odd segments draw first at full alpha, then the even ones blend over them.
        drawOpaqueObjs();
        switch (SettingsHandlerAFX.background_ct) {
            case 1: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT13);  break;
            case 2: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT31);  break;
            case 0: GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT11Opaque); break;
        }
        drawTransparentObjs();

        // The view matrix is rebuilt each frame to the same camera: at z = -90000, looking 500
        // units further toward negative z, with +y up.
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, -90000, 0f, 0f, -90000 -500.0f, 0.0f, 1.0f, 0.0f);

        // The arrays and blending stay off until the next frame enables them again.
        GLES20.glDisableVertexAttribArray(tPositionHandlerReal);
        GLES20.glDisableVertexAttribArray(tColorHandler);
        GLES20.glDisableVertexAttribArray(tTextureCoordinateHandler);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Scales the speed by loopDelayIncr while it is below 20, and loopDelay by loopDelayDec while
     * it is above 0.01, with the factors swapped relative to decreaseSpeed.
     */
    @Override
    public void increaseSpeed() {
        if (SettingsHandlerAFX.speedIncr_ct < 20) {
            SettingsHandlerAFX.speedIncr_ct *= loopDelayIncr;
        }
        if (loopDelay > 0.01) {
            loopDelay *= loopDelayDec;
        }
    }

    /**
     * Marks the renderer ready, then builds the colors, meshes and buffers.
     */
    @Override
    public void initialize() {
        inited = true;
        initCT();
    }

    /**
     * The aspect ratio feeds the projection, and the display rotation is read for the gyroscope
     * handling in drawFunnel; context must not be null here.
     */
    @Override
    public void surfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        ratio = (float) width / height;
        Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3, 7550f);
        WindowManager mWindowManager = (WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
        screenOrientation = mWindowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Sets the depth and blend state, builds the program, reads its locations, makes it current
     * for all later draws, loads the textures and sets the view matrix.
     */
    @Override
    public void surfaceCreated() {
        GLES20.glClearColor(0, 0, 0, .5f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // LEQUAL also lets fragments at a depth equal to the stored one pass.
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        setUpShaders();

        // The locations are read only after linking; the bind in setUpShaders has already fixed
        // a_Position at 0.
        tTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
        tPositionHandlerReal = GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
        tMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramTextures, "u_MVPMatrix");
        tAlphaHandler = GLES20.glGetUniformLocation(mProgramTextures, "u_Alpha");
        tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
        GLES20.glUseProgram(mProgramTextures);

        // Load the texture
        mTextureDataHandler = loadGLTexture();
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, -90000, 0f, 0f, -90000 -500.0f, 0f, 1f, 0f);
    }

}
