/*
 * Renders a fog-shaded tunnel with OpenGL ES 2.0 and moves the camera along a path built from the
 * tunnel's own vertices, while vertex colors slowly blend between palettes that music levels can
 * scale. Two tunnels alternate: the camera rides one, the other is rebuilt with a new random shape
 * once the camera passes index 3000, and near the end of the 4000-point path the roles swap behind
 * thick fog. The expected order is surfaceCreated to compile the shaders, initialize to build the
 * first tunnel and buffers, surfaceChanged to set the projection, then drawVisual once per frame,
 * which runs drawGL, morphPositions and draw. The palettes colorsV1 to colorsV7 are shared by both
 * tunnels and are overwritten by each tunnel build and by a palette change from the settings.
 */
package astral.teffexf.animations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.WindowManager;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.activities.MicActivity;
import astral.teffexf.fft.RealDoubleFFT;
import astral.teffexf.graphics.SwingedShapeOpt;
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
 * Per-frame state lives in fields because drawGL advances the camera counters, the morph counter
 * and the tunnel flags a little on every call.
 */
public class Tunnel_to_the_Mental_plane_OpenGL2 extends TunnelOrMorph {


    /**
     * True while the camera rides vertexBufferLT1 and theWay; false for vertexBufferLT2 and
     * theWay2.
     */
    private boolean tunnel1 = true;
    /**
     * Set when the tunnels swap; drawGL then rebuilds the inactive tunnel once and clears it.
     * Starts true so the second tunnel gets built on the first pass.
     */
    private boolean tunnelChange2 = true;

    /**
     * Index of the eye position in the active path, kept in 0 to wayLength - 1 by the modulo in
     * drawGL.
     */
    private  int wayCounter;

    private int wayLength;
    private float[][] theWay;
    private float[][] theWay2;
    /**
     * Index of the look-at point; starting 15 ahead of wayCounter and advancing by the same
     * amounts keeps the camera looking 15 path points forward.
     */
    private  int wayCounterC = 15;
    /**
     * Index 0 to 5 of the color-scheme set used by the last makeTunnel call, reused when the
     * settings request a palette change.
     */
    private  int order;
    private final int  jMax;

    private final Random rand;
    /**
     * Static, so the scheme rotation carries across instances; each makeTunnel call takes it
     * modulo 6 and then increments it.
     */
    private static int changeCounter;

    /**
     * Read by choosecolors1Video, which maps 0 to 6 to a palette and increments it on each call.
     */
    private int videoCounter = 4;
    /**
     * Frames drawn so far; thinning fog at the path start and tunnel swapping wait until it
     * exceeds 500.
     */
    private int drawCounter ;

    /**
     * Blend weight of colorsM1, from 0 to morphLength; see the ping-pong in morphPositions.
     */
    private int morphcount;

    private final float redf =1f;
    private final float greenf =1f;

    private SwingedShapeOpt shape;

    private  FloatBuffer vertexBufferLT1;

    private FloatBuffer vertexBufferLT2;

    private FloatBuffer colorBuffer;

    private ShortBuffer indiceBuffer;
    private float[] morphedColors;
    /**
     * Vertex count handed to SwingedShapeOpt and to the index builder.
     */
    private final int total =6000;

    private ColorVisualizerMorphs colorVisualizer;

    private AudioManager audiomanager = null;


    /*COLORS*/
    private float[] colorsM1;
    /**
     * colorsM1 and colorsM2 are the two palettes blended into morphedColors; colorsV1 to colorsV7
     * are the seven palettes copied from a created shape.
     */
    private float[] colorsM2;
    private float[] colorsV1;
    private float[] colorsV2;
    private float[] colorsV3;
    private float[] colorsV4;
    private float[] colorsV5;
    private float[] colorsV6;
    private float[] colorsV7;

    /**
     * Indices of the palettes chosen for colorsM1 and colorsM2; each new choice is made to differ
     * from the other's index.
     */
    private int chooserc1;
    private int chooserc2;
    /**
     * Direction of the morph: true while morphcount counts down toward pure colorsM2, false while
     * it counts up toward pure colorsM1.
     */
    private boolean down = true;
    /**
     * Path points the camera advances per frame, kept between 1 and maxSpeed by decreaseSpeed and
     * increaseSpeed.
     */
    int absoluteSpeed;
    final int maxSpeed =30;



    /*-----------------------------------------------------------------------*/
    private int mMVPMatrixHandle;
    private int fogProgram;
    private int mPositionHandler;
    private int mColorHandler;
    private int mFogColorHandler;
    private int mDensityUniformHandler;

    private FloatBuffer fogColorsBuffer;
    /**
     * Starts red, but handleFog overwrites its RGB part with yellow the first time fog is applied;
     * alpha stays 1.
     */
    private final float[] fogColor = {1.0f,0.0f,0.0f,1.0f};




    private final Context context;





    /**
     * Seeds the random source with the clock so each run differs, and allocates the FFT
     * transformer and sample buffers of blockSize up front. The starting speed is 1 when
     * SettingsHandlerAFX.cast is set and 2 otherwise. Without a context, audiomanager stays null
     * and drawGL then never turns on player visualization.
     */
    public Tunnel_to_the_Mental_plane_OpenGL2(Context context){
        this.context=context;



        jMax=300;
        rand = new Random(System.currentTimeMillis());
        changeCounter = RandomLibrary.Intervall(rand,0,100)/10;

        drawCounter =0;
        if(!SettingsHandlerAFX.cast) {
            absoluteSpeed =2;
        }
        else {
            absoluteSpeed =1;
        }

        if(true || MainMenuActivity.adMic) {
            transformer = new RealDoubleFFT(blockSize);

            buffer = new short[blockSize];

            toTransform = new double[blockSize];
        }

        // Initial field of view of 45 degrees, used by changePerspective and surfaceChanged.
        perspective = 45;
        upperPerspectiveLimit = 100;
        lowerPerspectiveLimit = 1;
        if (context !=null) {
            audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Swaps the active tunnel, marks the now inactive one for rebuilding and picks a fresh pair of
     * palettes. drawGL calls it near the end of the path, so the camera continues on the other
     * tunnel's path from its wrapped index.
     */
    private void changeTunnel(){
        tunnel1 =!tunnel1;

        tunnelChange2 =true;
        colorsM1 =choosecolors1();

        colorsM2 =choosecolors2();

    }



    /**
     * Picks a palette index different from chooserc2, records it in chooserc1 and returns the
     * matching colorsV array; an index outside 0 to 6 leaves the result null.
     */
    private float[] choosecolors1(){

        float[] colorpalett1 =null;
        switch(chooserc1 =getChooser(chooserc2)){
            case 0: colorpalett1 = colorsV1;
                break;
            case 1: colorpalett1 = colorsV2;
                break;
            case 2: colorpalett1 = colorsV3;
                break;
            case 3: colorpalett1 = colorsV4;
                break;
            case 4: colorpalett1= colorsV5;
                break;
            case 5: colorpalett1 = colorsV6;
                break;
            case 6: colorpalett1 = colorsV7;
                break;
        }
        return colorpalett1;
    }

    /**
     * Maps videoCounter to a palette, with 0 and 4 both giving colorsV5, then increments the
     * counter; from 7 onward the result is null.
     */
    private float[] choosecolors1Video(){

        float[] colorpalett1 =null;
        switch(videoCounter){
            case 0: colorpalett1 = colorsV5;
                break;
            case 1: colorpalett1 = colorsV2;
                break;
            case 2: colorpalett1 = colorsV3;
                break;
            case 3: colorpalett1 = colorsV4;
                break;
            case 4: colorpalett1= colorsV5;
                break;
            case 5: colorpalett1 = colorsV6;
                break;
            case 6: colorpalett1 = colorsV7;
                break;
        }
        videoCounter++;
        return colorpalett1;
    }


    /**
     * Mirror of choosecolors1: picks an index different from chooserc1, stores it in chooserc2 and
     * returns that palette.
     */
    private float[] choosecolors2(){
        float[] colorpalett =null;

        switch(chooserc2 =getChooser(chooserc1)){
            case 0: colorpalett =colorsV1;
                break;
            case 1: colorpalett =colorsV2;
                break;
            case 2: colorpalett =colorsV3;
                break;
            case 3: colorpalett =colorsV4;
                break;
            case 4: colorpalett =colorsV5;
                break;
            case 5: colorpalett =colorsV6;
                break;
            case 6: colorpalett =colorsV7;
                break;
        }
        return colorpalett;

    }


    /**
     * Builds a tunnel's camera path as a wayLength by 3 array. It walks the shape's path
     * coordinates from index 5818 down to 1820, so j runs 0 to 3998; wayLength must be set first
     * and the shape must provide at least 5819 path points.
     */
    private float[][] constructPath(SwingedShapeOpt shapeOpt){

        float[][] result=new float[wayLength][3];

        float[][] coords =shapeOpt.getCoordsPath();


        // colx to colz hold the key point 20 steps ahead, coltx to coltz the current key point.
        float colx=0,coly=0,colz=0,coltx=0,colty=0,coltz=0;


        // Every 20th point is taken from the shape, the points between are interpolated towards the point 20 steps ahead
        for (int i=5818,j=0;i>1819;i--,j++) {



            // j counts filled entries while i walks the shape backwards, so a key point j is
            // copied from coords[5818 - j].
            float[] tiletopleft=coords[i];

            float x = tiletopleft[0];
            float y = tiletopleft[1];
            float z = tiletopleft[2];

            int ti = j % 20;

            // Every 20th entry is a key point copied as is, and the point 20 steps further along
            // becomes the target for the next 19 entries.
            if (ti == 0) {

                float[] rp = coords[i-20];
                colx = rp[0];
                coly = rp[1];
                colz = rp[2];




                float[] col = result[j];
                col[0] = x;
                col[1] = y;
                col[2] = z;

                coltx = x;
                colty = y;
                coltz = z;

            } else {
                // Linear blend from key point to target: entry ti gets ti/20 of the target and (20
                // - ti)/20 of the key point, 0.05 being 1/20. For ti = 5 that is 0.25 * target +
                // 0.75 * key point.
                float mix = ti;
                float rest = 20 - ti;
                float[] col = result[j];
                col[0] = (mix * colx + rest * coltx) * 0.05f;
                col[1] = (mix * coly + rest * colty) * 0.05f;
                col[2] = (mix * colz + rest * coltz) * 0.05f;

            }

        }

        return result;
    }

    /**
     * Issues the tunnel draw call: binds the active tunnel's positions, the morphed colors and the
     * MVP matrix, then draws the indexed triangles. drawGL calls it after looking up the handles
     * for the current frame.
     */
    private void draw() {
        /*DRAW*/
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
         if (this.tunnel1) {
            // Positions are tightly packed xyz floats, hence a stride of 3 * 4 bytes.
            GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false,3 * 4, vertexBufferLT1);

        }
        else {
            GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false,3 * 4, vertexBufferLT2);
        }
        GLES20.glEnableVertexAttribArray(mPositionHandler);


         GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);



         // Colors are RGBA per vertex, 4 floats and 16 bytes each; the buffer is rewound after the
         // copy so GL reads from the start.
         colorBuffer.put(morphedColors);
        colorBuffer.position(0);
        GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 4 * 4, colorBuffer);
        GLES20.glEnableVertexAttribArray(mColorHandler);

        GLES20.glUseProgram(fogProgram);

        // With the gyroscope on, the model matrix is reset to identity each frame before the
        // rotation, so rotations do not pile up.
        if (GLActivity.enableGyroscope) {
            Matrix.setIdentityM(mModelMatrix, 0);
            handleGyroscopeRotation(0.2f);
        }
        // MVP = projection * view * model, built in two steps that reuse mMVPMatrix.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        // 35880 unsigned short indices, that is 11960 triangles, read from the index buffer built
        // in initialize.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 35880, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glEnableVertexAttribArray(mColorHandler);


    }

    /**
     * Divides RandomLibrary.Intervall(rand, 0, 70) by 10 and retries recursively until the result
     * differs from a, so the two morph palettes never get the same index.
     */
    private int getChooser(int a){
         int i =RandomLibrary.Intervall(rand, 0, 70)/10;
        return (i==a) ? getChooser(a):i;
    }

    /**
     * Sets the fog density uniform and the fog color, keeping fogColor and fogColorsBuffer in
     * step; only RGB is replaced, alpha keeps its value.
     */
    private void handleFog(final float density, final float r, final float g, final float b){
        GLES20.glUniform1f ( mDensityUniformHandler, density );
        this.fogColor[0]=r;
        this.fogColor[1]=g;
        this.fogColor[2]=b;
        fogColorsBuffer.put(0,r);
        fogColorsBuffer.put(1,this.fogColor[1]);
        fogColorsBuffer.put(2,this.fogColor[2]);
        GLES20.glUniform4fv(mFogColorHandler, 1, this.fogColor, 0);
    }

    /**
     * Compiles a shader of the given type; on a compile error it logs the info log, deletes the
     * shader and returns 0 instead of a handle.
     */
    private static int loadShader(int type, String shaderCode){

        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("loadShader", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));

            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Copies the array into a direct buffer in native byte order, the form GLES20 calls take, and
     * rewinds it for reading.
     */
    private static FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    /**
     * Builds a new random tunnel for slot 1: the shape is kept in the shape field for later
     * palette changes, its path goes to theWay, and its vertices are returned in a rewound buffer.
     */
    private FloatBuffer makeRandomTunnel1(){

        shape=makeTunnel(waveLength(),0);

        theWay=this.constructPath(shape);

        FloatBuffer vertexBufferT1;

        vertexBufferT1 = createVertexBuffer(shape);

        vertexBufferT1.put(shape.getVertices());

        // FloatBuffer of vertices


        vertexBufferT1.position(0);

        return vertexBufferT1;
    }

    /**
     * Same as makeRandomTunnel1 for slot 2 with xswing 1; the shape itself is not kept, only
     * theWay2 and the returned buffer.
     */
    private FloatBuffer makeRandomTunnel2(){

        SwingedShapeOpt shape2=makeTunnel(waveLength(),1);
        theWay2=this.constructPath(shape2);


        FloatBuffer vertexBufferT2;

        vertexBufferT2 = createVertexBuffer(shape2);

        vertexBufferT2.put(shape2.getVertices());

        // FloatBuffer of vertices


        vertexBufferT2.position(0);

        return vertexBufferT2;
    }

    /**
     * Creates a tunnel shape from the settings. A value of 99 for dir or tunnel, or 1000 for
     * radius, means no user choice, so the passed swing, the random wave length or the rotating
     * scheme set is used. After create, the seven palettes are copied into colorsV1 to colorsV7,
     * replacing the previous ones.
     */
    private SwingedShapeOpt makeTunnel(int waveLength, int xswing){

        SwingedShapeOpt result;


        // Six scheme sets are used in rotation; changeCounter 7, for example, gives order 1.
        order =changeCounter%6;
        changeCounter=changeCounter+1;


        result =new SwingedShapeOpt(total,jMax, 3, 2.5,0.5f,2);
        result.setwayLength(wayLength);
        if(SettingsHandlerAFX.dir==99)
            result.setxswing(xswing);
        else
            result.setxswing(SettingsHandlerAFX.dir);

        result.setZAdjust(4);
        result.setrideRadie(12);
        result.setslowconstant(4);

        if (SettingsHandlerAFX.radius ==1000)
            result.setMod(waveLength);
        else
            result.setMod( SettingsHandlerAFX.radius);

        if (SettingsHandlerAFX.tunnel==99) {
            switch (order) {
                case 0:
                    result.setcolorschemes(15, 19, 24, 2);
                    result.setMorecolorschemes(17,18,20);
                    break;
                case 1:
                    result.setcolorschemes(3, 7, 1, 21);
                    result.setMorecolorschemes(12,19,16);
                    break;
                case 2:
                    result.setcolorschemes(8, 5, 14, 17);
                    result.setMorecolorschemes(18,23,26);
                    break;
                case 3:
                    result.setcolorschemes(13, 27, 1, 21);
                    result.setMorecolorschemes(15,24,3);
                    break;
                case 4:
                    result.setcolorschemes(19, 23, 20, 26);
                    result.setMorecolorschemes(27   ,14,16);
                    break;
                case 5:
                    result.setcolorschemes(8, 13, 17, 21);
                    result.setMorecolorschemes(18,24,12);
                    break;
            }

        }
        else {
            // A fixed user scheme fills all seven palette slots with the same scheme number.
            result.setcolorschemes(SettingsHandlerAFX.tunnel,SettingsHandlerAFX.tunnel,SettingsHandlerAFX.tunnel,SettingsHandlerAFX.tunnel);
            result.setMorecolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
        }


        result.create();
        colorsV1=result.colors1;
        colorsV2=result.colors2;
        colorsV3=result.colors3;
        colorsV4=result.colors4;
        colorsV5=result.colors5;
        colorsV6=result.colors6;
        colorsV7=result.colors7;
        return result;

    }

    /**
     * Advances the color morph by one step and writes the result to colorBuffer. When music drives
     * the colors it first updates the band levels, from the player's FFT bytes or from a
     * microphone block transformed here, and derives one multiplier each for red, green and blue.
     */
    private void morphPositions(){

        float addR=0,addG=0,addBlue=0;

        if (visualizeMusicPlayersOrRadio || visualizeMusicMic){
            // Each multiplier is rgb + (1 - rgb) * level: a level of 0 gives rgb and a level of 1
            // gives 1. For rgb = 0.3 and a level of 0.5 the multiplier is 0.3 + 0.7 * 0.5 = 0.65.
            float rgb= 0.1f*SettingsHandlerAFX.howMuchColorsFromMusicInverted;
            if (visualizeMusicPlayersOrRadio){
                FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
                colorVisualizer.renderBaseMidTreble(fftData);
            }
            if (visualizeMusicMic && audioRecord != null && buffer != null && transformer != null) {
                // Reads one block of 16-bit samples; only the samples actually read are scaled,
                // entries beyond bufferReadResult keep their old values.
                bufferReadResult = audioRecord.read(buffer, 0, blockSize);

                int i;
                for (i = 0; i < blockSize && i < bufferReadResult; i++) {
                    toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit


                }
                // The transform works in place, so toTransform then holds the spectrum handed to
                // the visualizer.
                transformer.ft(toTransform);
                if (toTransform !=null)
                    colorVisualizer.micBaseMidTreble(toTransform);

            }
            // Bass, mid and treble levels: normalizer times RMS per band, with fixed gains of 1.3,
            // 2.19 and 2.29.
            float p = colorVisualizer.getNormalizers()[0] * colorVisualizer.getRms()[0] * 1.3f;
            float q = colorVisualizer.getNormalizers()[1] * colorVisualizer.getRms()[1]* 2.19f;
            float r = colorVisualizer.getNormalizers()[2] * colorVisualizer.getRms()[2]* 2.29f;
            addR = rgb + (1 - rgb) * p;
            addG = rgb + (1 - rgb) * q;
            addBlue = rgb + (1 - rgb) * r;
        }



        if (morphedColors !=null) {
            for (int i = 0; i < morphedColors.length; i++) {

                // Blend of the two palettes weighted by morphcount and morphLength - morphcount,
                // scaled by morphLengthInverted. With morphLength 100, morphLengthInverted 0.01
                // and morphcount 25, each value is 0.25 * colorsM1 + 0.75 * colorsM2.
                morphedColors[i] = (morphcount * colorsM1[i] * SettingsHandlerAFX.morphLengthInverted) +
                        ((SettingsHandlerAFX.morphLength - morphcount) * colorsM2[i]* SettingsHandlerAFX.morphLengthInverted);



                if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
                    // rgbMusic values 1 to 6 pin one or two channels at 1 so only the others
                    // follow the music; any other value leaves all three modulated.
                    switch (SettingsHandlerAFX.rgbMusic){
                        case 1:
                            addBlue=1.0f;
                            addG=1.0f;
                            break;
                        case 2:
                            addBlue=1.0f;
                            addR=1.0f;
                            break;
                        case 3:
                            addR=1.0f;
                            addG=1.0f;
                            break;
                        case 4:
                            addG=1.0f;
                            break;
                        case 5:
                            addR=1.0f;
                            break;
                        case 6:
                            addBlue=1.0f;
                            break;
                    }
                    // Values are RGBA, so i % 4 picks the channel; each color channel is scaled
                    // and clamped to 0..1, while alpha (i % 4 == 3) stays as blended.
                    switch (i % 4) {
                        case 0: morphedColors[i]=morphedColors[i]*addR; if (morphedColors[i]>1) morphedColors[i]=1; if (morphedColors[i]<0) morphedColors[i]=0;
                            break;
                        case 1: morphedColors[i]=morphedColors[i]*addG; if (morphedColors[i]>1) morphedColors[i]=1; if (morphedColors[i]<0) morphedColors[i]=0;
                            break;
                        case 2: morphedColors[i]=morphedColors[i]*addBlue; if (morphedColors[i]>1) morphedColors[i]=1; if (morphedColors[i]<0) morphedColors[i]=0;
                            break;
                    }
                }

            }


        }






        // Ping-pong between the two palettes. Counting down, colorsM1 is replaced only after
        // morphcount reaches 0, where its weight is zero. Counting up, colorsM2 is
        // replaced at morphLength, where its weight is zero. Either way the swap causes no visible
        // jump.
        if(down){
            if (morphcount>0)
                morphcount =morphcount-1;
            else{
                colorsM1 =choosecolors1();
                down =false;
            }
        }
        else if(morphcount<SettingsHandlerAFX.morphLength)
            morphcount =morphcount +1;
        else{
            colorsM2 =choosecolors2();
            down =true;
        }

        if (morphedColors !=null) {
            colorBuffer.put(morphedColors);
        }


        // Rewound so draw hands GL the colors from index 0.
        colorBuffer.position(0);

    }
    /**
     * Fog for the path start: density = (250 - wayCounter) * 0.0004, falling from 0.1 at index 0
     * to 0.0004 at 249 as the new tunnel comes into view.
     */
    private void setDecreasingFog(){
        float density=(250 - wayCounter) * 0.004F * 0.1F;
        float r=1.0F;
        float g=1.0F;
        float b=0.0F;
        handleFog(density,r,g,b);
    }
    /**
     * Fog for the path end: density = (wayCounter - 3750) * 0.0004, rising from 0.0004 at 3751 to
     * 0.1 at 4000, which hides the tunnel swap.
     */
    private void setIncreasingFog(){

        float density=(250 - (4000-wayCounter)) * 0.004F * 0.1F;
        float r=1.0F;
        float g=1.0F;
        float b=0.0F;
        handleFog(density,r,g,b);
    }


    /**
     * Compiles and links the fog shader program; it needs a live GL context, which is why
     * surfaceCreated calls it. On a link failure the program is deleted and fogProgram becomes 0.
     */
    private void setUpTunnle() {

        Matrix.setIdentityM(mModelMatrix, 0);

        // Exponential squared fog: with LOG2 = 1/ln 2, exp2(-d*d*z*z*LOG2) equals e^-(d*z)^2. For
        // density 0.1 at eye distance 10 the factor is e^-1, about 0.37, so the fragment is 37
        // percent vertex color and 63 percent fog color.
        String fragmentShaderCode =
                        "precision mediump float;"
                        + "uniform float u_Density;" // Used to control fog density
                        + "uniform vec4 u_Fog_Color;"  //Fog Color
                        + "varying vec4 v_Color;"
                        + "void main() {"
                        + "vec4 frag_color;"
                        + "const float LOG2 = 1.442695;" // = 1 / log (2)
                        + "float z = gl_FragCoord.z / gl_FragCoord.w;"
                        + "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);"
                        + "fogFactor = clamp(fogFactor, 0.0, 1.0);"
                        + "frag_color = v_Color;"
                        + "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" // interpolated color between fragColor and u_Fog_Color
                        + "}";

        // Passes the vertex color through and transforms positions by the MVP matrix.
        String vertexShaderCode =
                "uniform mat4 u_MVPMatrix;"
                        + "attribute vec4 a_Position;"
                        + "attribute vec4 a_Color;"
                       + "varying vec4 v_Color;"

                        + "void main() {"
                        + "v_Color= a_Color;"
                        + "gl_Position= u_MVPMatrix"
                        +"* a_Position;"
                        + "}";


        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);

        fogProgram = GLES20.glCreateProgram();

        GLES20.glAttachShader(fogProgram, vertexShader);
        GLES20.glAttachShader(fogProgram, fragmentShader);
        // Attribute locations are bound before linking, which is when GL applies them.
        GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");
        GLES20.glBindAttribLocation(fogProgram, 1, "a_Color");
        GLES20.glLinkProgram(fogProgram);


        int[] linkStatus = new int[2];
        GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(fogProgram);
            fogProgram = 0;
        }
    }


    /**
     * Random wave length for the shape: Intervall(rand, 0, 125) plus 25, with any value above 150
     * folded down by 134, so 151 would become 17.
     */
    private int waveLength(){
        int result=RandomLibrary.Intervall(rand, 0,125)+25;
        if(result>150){
            result=result-134;
        }
        return result;

    }

    @Override
    public void calibrate(){
        colorVisualizer.initnormalizers();
    }

    @Override
    public void changePerspective(){
        // Rebuilds the projection from the current perspective angle and aspect ratio, with the
        // near plane at 3 and the far plane at 10000.
        Matrix.perspectiveM(mProjectionMatrix, 0, this.perspective, this.ratio, 3.0f, 10000.0f);
    }

    @Override
    public void decreaseSpeed(){
        // Speed never drops below 1 point per frame.
        if(absoluteSpeed>1)
            absoluteSpeed--;
    }

    /**
     * Runs one frame: chooses the music source, morphs the colors, places the camera on the active
     * path, applies fog near both path ends, advances and wraps the counters, swaps or rebuilds
     * tunnels, applies palette changes from the settings, looks up the shader handles and draws.
     */
    void drawGL(){

        if (this.audiomanager == null) {
            visualizeMusicPlayersOrRadio = false;
        } else {
            // Player music is visualized only while music is playing and the microphone is not
            // selected.
            visualizeMusicPlayersOrRadio = (this.audiomanager.isMusicActive()&!SettingsHandlerAFX.mic);

        }

        visualizeMusicMic =(true||MainMenuActivity.adMic)&&SettingsHandlerAFX.mic;
        // After the microphone setting changed, the FFT and its buffers are replaced with fresh
        // ones of blockSize.
        if(MainMenuActivity.adMic && MicActivity.adMicChanged){
            transformer = new RealDoubleFFT(blockSize);

            buffer = new short[blockSize];

            toTransform = new double[blockSize];
            MicActivity.adMicChanged =false;
        }

        morphPositions();

               float eyex, eyey, eyez;

                    float centerx, centery, centerz;

        // The eye sits on path point wayCounter and looks at point wayCounterC, 15 points further
        // along, with y as the up axis.
        if(this.tunnel1){

          eyex=this.theWay[this.wayCounter][0];
          eyey=this.theWay[this.wayCounter][1];
          eyez=this.theWay[this.wayCounter][2];

          centerx=this.theWay[this.wayCounterC][0];
          centery=this.theWay[this.wayCounterC][1];
          centerz=this.theWay[this.wayCounterC][2];
      }else{

          eyex=this.theWay2[this.wayCounter][0];
          eyey=this.theWay2[this.wayCounter][1];
          eyez=this.theWay2[this.wayCounter][2];

          centerx=this.theWay2[this.wayCounterC][0];
          centery=this.theWay2[this.wayCounterC][1];
          centerz=this.theWay2[this.wayCounterC][2];

      }
       drawCounter++;
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glFrontFace(GLES20.GL_CCW);


        Matrix.setLookAtM(mViewMatrix, 0, eyex, eyey, eyez, centerx, centery, centerz, 0f, 1f, 0f);

        // Last 250 points of the 4000-point path: fog thickens toward the swap.
        if(this.wayCounter>(4000 - 250) && wayCounter<=4000) {
            this.setIncreasingFog();
        }
        // First 250 points: fog thins out. The frame guard keeps this from running during the
        // first 500 frames, when the camera also starts at index 0.
        if(this.drawCounter >500&& this.wayCounter>=0 && this.wayCounter<250)
            this.setDecreasingFog();
        // Both counters grow by the same speed, so their distance stays fixed apart from wraps.
        this.wayCounter =this.wayCounter +this.absoluteSpeed;
        this.wayCounterC =this.wayCounterC +this.absoluteSpeed;
        // Swap point: beyond 3980, or below 10 after a wrap, both counters jump 30 further and the
        // tunnels swap. From 3979 at speed 2 this gives 3981, then 4011, which the modulo turns
        // into 11, so the next frame does not swap again. The 500-frame guard stops a swap at the
        // starting index 0, before the second tunnel exists.
        if(this.drawCounter >500&&(this.wayCounter > (4000 - 20) || this.wayCounter<10)) {
            this.wayCounter =this.wayCounter +30;
            this.wayCounterC =this.wayCounterC +30;
            changeTunnel();

        }

        // Wraps both indices into 0 to wayLength - 1, that is 0 to 3999.
        this.wayCounter =this.wayCounter %this.wayLength;

        this.wayCounterC =this.wayCounterC %this.wayLength;

        // The inactive tunnel is rebuilt once past index 3000. At up to maxSpeed, 30 points per
        // frame, the counter cannot skip from 3000 or below past 3980 in one frame, so the new
        // path exists before the swap.
        if (this.tunnelChange2) {
            if (this.wayCounter> (4000 - 1000)) {

                if (this.tunnel1) {
                    vertexBufferLT2 = makeRandomTunnel2();
                } else
                    vertexBufferLT1 = makeRandomTunnel1();
                        this.tunnelChange2 = false;
            }
        }

        // A palette change from the settings re-creates the colors of the stored slot 1 shape with
        // the current scheme, reloads all seven palettes and restarts both morph endpoints, then
        // clears the request.
        if(SettingsHandlerAFX.tunnelChange) {
            if (SettingsHandlerAFX.tunnel == 99) {
                switch (order) {
                    case 0:
                        shape.setcolorschemes(15, 19, 24, 2);
                        shape.setMorecolorschemes(17, 18, 20);
                        break;
                    case 1:
                        shape.setcolorschemes(3, 7, 1, 21);
                        shape.setMorecolorschemes(12, 19, 16);
                        break;
                    case 2:
                        shape.setcolorschemes(8, 5, 14, 17);
                        shape.setMorecolorschemes(18, 23, 26);
                        break;
                    case 3:
                        shape.setcolorschemes(13, 27, 1, 21);
                        shape.setMorecolorschemes(15, 24, 3);
                        break;
                    case 4:
                        shape.setcolorschemes(19, 23, 20, 26);
                        shape.setMorecolorschemes(27,14,16);
                        break;
                    case 5:
                        shape.setcolorschemes(8, 13, 17, 21);
                        shape.setMorecolorschemes(18,24,12);
                        break;
                }
            } else {
                shape.setcolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
                shape.setMorecolorschemes(SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel, SettingsHandlerAFX.tunnel);
            }


            shape.create();
            this.colorsV1 = shape.colors1;
            this.colorsV2 = shape.colors2;
            this.colorsV3 = shape.colors3;
            this.colorsV4 = shape.colors4;
            this.colorsV5 = shape.colors5;
            this.colorsV6 = shape.colors6;
            this.colorsV7 = shape.colors7;
            colorsM1 = choosecolors1();
            colorsM2 = choosecolors2();
            SettingsHandlerAFX.tunnelChange =false;


        }

        // Handles are looked up from fogProgram on every frame, before draw uses them.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(fogProgram, "u_MVPMatrix");
        mPositionHandler = GLES20.glGetAttribLocation(fogProgram, "a_Position");
        mColorHandler = GLES20.glGetAttribLocation(fogProgram, "a_Color");
         mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color" );
        mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density" );

        draw();


    }

    @Override
    public void drawVisual() {
        // Clears color and depth, draws, then sleeps for what is left of loopDelay, which caps the
        // frame rate. With loopDelay 20 and a frame taking 8 ms it sleeps 12 ms, about 50 frames
        // per second.
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
        loopStartTime = System.currentTimeMillis();
        drawGL();
        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        if (loopTime < loopDelay) {
            try {
                Thread.sleep((long) (loopDelay - loopTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted sleep sends the user back to the main menu; this needs context to
                // be an Activity.
                Intent back;
                back = new Intent(((Activity)context).getBaseContext(), MainMenuActivity.class);

                context.startActivity(back);
            }
        }
    }

    @Override
    public void increaseSpeed(){
        // Speed never exceeds maxSpeed, 30 points per frame.
        if(absoluteSpeed<maxSpeed)
            absoluteSpeed++;
    }



    @Override
    public void initialize(){

        // 4000 path points; this must be set before makeRandomTunnel1, since constructPath sizes
        // the path from it.
        wayLength =3750+250;




        colorVisualizer = new ColorVisualizerMorphs(rand,170,6,55,false);
        colorVisualizer.setTunnelConstant(0.0004f);


        // Triangle indices for the 6000-vertex tunnel, copied into a direct native-order buffer
        // for glDrawElements.
        short[] indices =TheLibrary.createIndicesTunnel(total,20);


        ByteBuffer tempib = ByteBuffer.allocateDirect(indices.length * 2);
        tempib.order(ByteOrder.nativeOrder());
        indiceBuffer = tempib.asShortBuffer();
        indiceBuffer.put(indices);

        // Set the buffer to read the first coordinate
        indiceBuffer.position(0);

        // Only tunnel 1 is built here; tunnel 2 follows in drawGL once the camera passes index
        // 3000.
        vertexBufferLT1=makeRandomTunnel1();

        // morphedColors and colorBuffer are sized from the palette just created. With morphcount 0
        // and down true, the first frame shows colorsM2 alone and then replaces colorsM1 while its
        // weight is zero.
        morphedColors = new float[colorsV1.length];
        colorsM1 =colorsV5;
        colorsM2 =choosecolors2();



        ByteBuffer cb;
        cb = ByteBuffer.allocateDirect(colorsV1.length * 4);
        cb.order(ByteOrder.nativeOrder());
        colorBuffer = cb.asFloatBuffer();

        fogColorsBuffer = makeFloatBuffer(fogColor);

        // Target frame time in milliseconds for drawVisual.
        loopDelay=20;





        // Set last, after all buffers and the first tunnel exist.
        inited =true;
    }

    @Override
    public void surfaceChanged(int w, int h) {

        // Adjust the viewport based on geometry changes,
        // such as screen rotation
        if(h==0){
           // A height of 0 is raised to 1 so the aspect ratio never divides by zero.
           h=1;
        }

        // Set the OpenGL viewport to the same size as the surface.
        GLES20.glViewport(0, 0, w, h);

        // Create a new perspective projection matrix. The height will stay the same
        // while the width will vary as per aspect ratio.
         ratio = (float) w / h;

        Matrix.perspectiveM(mProjectionMatrix, 0, this.perspective, ratio, 3.0f, 10000.0f);



        screenOrientation = ((WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();

    }

    @Override
    public void surfaceCreated(){
        // Clears to transparent black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Enable depth testing to draw based on Z axis
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // LEQUAL also lets fragments at exactly the stored depth pass.
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        // Shaders are compiled here because a GL context exists at this point.
        setUpTunnle();

    }




}
