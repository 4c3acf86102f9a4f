/*
 * Renders an animated OpenGL ES 1.x space scene made of eight star clusters set up as point
 * sprites, sixteen nebula meshes and textured background spheres, all seen by a camera that glides
 * between preset targets. initialize() has to run before drawLT. It builds every direct vertex,
 * texel and index buffer, derives all distances from the background sphere's size, places clusters
 * and nebulas, and picks the first camera target. onSurfaceChanged sets the viewport, the
 * projection and a sprite-size correction taken from the screen size. Each drawLT call chooses
 * music-driven or idle colouring, advances the camera through move(), then draws clusters, nebulas
 * and backgrounds with additive blending. SettingsHandlerAFX.movecount and the static buffers and
 * flags are shared beyond one instance.
 */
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
import javax.microedition.khronos.opengles.GL11;

/**
 * Most scene state lives in instance fields that drawLT changes on every frame, while the static
 * fields (buffers, first, worldChange, rand) are shared by every instance of the class.
 */
public class Cosmos implements Drawer{
    
    /**
     * The buffers are direct and in native byte order. LT1 to LT10 hold the five cluster shapes,
     * Neb1 holds the nebula mesh, B holds the smaller background sphere and B2 the sphere built 10
     * units larger.
     */
    static FloatBuffer vertexBufferLT10,vertexBufferLT8,vertexBufferLT1,vertexBufferLT2,vertexBufferLT4,vertexBufferNeb1,vertexBufferB,vertexBufferB2;
    /**
     * indiceBufferB comes from whichever background sphere createSphereBackground built last, and
     * indiceBufferNeb comes from makeNeb.
     */
    static ShortBuffer indiceBufferB,indiceBufferNeb;
    /**
     * textureBufferB is overwritten by each createSphereBackground call, so both spheres are drawn
     * with the texels of the last sphere built.
     */
    static FloatBuffer textureBufferB,textureBufferB2,textureBufferNeb,textureBufferLT;
    /**
     * Set in onSurfaceChanged and used there to compute averagesize.
     */
    static int  thewidth,theheight;
    private static Context context;
    private FloatBuffer colorBuffer;
    /**
     * These colour triples are walked by the changeColorsNoMusic methods while no music is
     * visualized, and each component moves back and forth inside 0 to 1.
     */
    float[]  deepBass,lightBass,lightTreble,mid;
    int []textureNumbers1,textureNumbers2,textureNumbers0;
    int[] reds,greens,blues,colorNumbers,colorNumbers2,colorNumbers3;
    int chooser1,chooser2;
    long loopStartTime,loopEndTime;
    int loopTime;
    float[] positionsM1,positionsM2;
     
    float [] positions1;
    float [] positions2;
    float [] positions4;
    float [] positions8;
    float [] positions10;
    /**
     * cx1..cz1 is the camera's current target and cx2..cz2 the previous one, which move() blends
     * into cx, cy, cz. clearPartOfSphere (0.7) scales every distance that initialize derives from
     * sphereSize.
     */
    float cx,cy,cz,cx1,cy1,cz1,cx2,cy2,cz2,xm,ym,zm,xmi,ymi,zmi,sphereSize,inFrontOfCluster=1.3f,inFrontOfNeb;
    /**
     * adjust4ClustersInZ is reset to 0 in initialize, so the camera stops that add it use the
     * cluster coordinates unchanged.
     */
    float moveSize,nebDistance,nebZ,nebSize,alphaHalo,baseStarSize,adjust4ClustersInZ;
    int adjvertNumber,averagesize,averagesizeAdjusted,numberOfQuadVertices;
    /**
     * angle1 rises by 0.015 and mangle falls by 0.056 degrees per frame, so the spheres they
     * rotate in drawBackgrounds spin in opposite directions at different rates.
     */
    float alpbaCloud, alpbaRedColoud,mangle,mangleIncr,angle1,angleIncr,clusterDistance,clearPartOfSphere=0.7f,viewerDistanceToCentre;
    short []indicesb,indicesNeb;
    /**
     * With numberNebsHalf at 2, the nebula grid in drawNebs runs from −2 to +1 times nebDistance
     * on each axis, giving 4 × 4 = 16 nebulas.
     */
    int rowx=2,rowsy=2,numberNebsHalf=2,numberOfColors=0;  
    float [] positionspOrig6={0f,0f,0f}; 
    float blue=1.0f,green=1.0f,red=1.0f;
    static int ttransparensAdjuster=11;
    boolean orbitDecrease=false;
    /**
     * Because this flag is static it survives re-initialization, so chooseSecondValues runs only
     * on the first chooseNextMove call after the class is loaded.
     */
    static boolean first=true;
    float alphaCore=0,ranglee=45;
    /**
     * These are the GL point distance-attenuation coefficients a, b, c: sprite size is multiplied
     * by 1/sqrt(a + b·d + c·d²). At d = 10 that gives 1/sqrt(1 + 190 + 5) = 1/14, and at d = 100
     * it gives 1/sqrt(2401) = 1/49.
     */
    float[] spriteDistAtt={1,19,0.05f};
    boolean shapeChanged=false;
    float[] positionsN;
    int[]  shapeChoosers,nebChooser,nebRandX,nebRandY,nebRandZ,rotForEachCluster,colorCore,musicColor,noMusicColor;
    int moves=0;
    /**
     * Each of the 50 entries is filled with a random value in initialize.
     */
    int[] colorMode=new int[50]; 
    /**
     * Holds the centre of cluster i, where i = 4x + 2y + z and each of x, y, z is 0 for
     * −clusterDistance/2 or 1 for +clusterDistance/2. For example, index 0 is the (−,−,−) corner
     * and index 7 the (+,+,+) corner, and chooseNextMove refers to clusters by these indices.
     */
    float[][] positionsForEachCluster;
    /**
     * drawNebs records here the positions of nebulas 5, 6, 9 and 10 (stored as 1, 2, 3 and 4), and
     * chooseNextMove uses them as camera targets. Until drawNebs has run once they hold 0.
     */
    float nebx1,neby1,nebz1,nebx2,neby2,nebz2,nebx3,neby3,nebz3,nebx4,neby4,nebz4;
    /**
     * realWiewing selects per-vertex nebula colours from colorBuffer. color4f, set in drawLT as
     * its opposite, decides whether drawNebs and drawBackgrounds set a constant glColor4f.
     */
    boolean realWiewing=true,color4f=true;
    /**
     * When set, the next drawLT rebuilds the whole scene through initialize and then clears the
     * flag.
     */
    static boolean worldChange=false;
    /**
     * frame runs from 0 up to framecount (90) in steps of aFrameIncr, and one full run is one
     * camera move. tranceMusic is a fade level that alpha4Backgrounds adjusts and that is passed
     * to the nebula colouring.
     */
    float frame=0,framecount=90,aFrameIncr,tranceMusic;
    float xClusterPlace,yClusterplace,zplace;
    /**
     * Selects the viewing direction in drawLT: 0 looks straight down −z, and 1 looks diagonally to
     * the left and forward. chooseNextMove sets it to 1 at move 36 and back to 0 at move 40.
     */
    int look=0;
    DiffShape ds1;
    float loopDelayIncr=1.2f;
    float loopDelayDec=0.83f;
    /**
     * This vertex count is handed to both background spheres and to the nebula shape. It also
     * sizes colors1 at 400 × 4 = 1600 floats, one RGBA value per vertex.
     */
    int vertices2=400;
    /**
     * This is the second size parameter of the nebula shape and of its tunnel index list.
     */
    int kmaxb=20; 
    /**
     * chooseNextMove multiplies the configured frame step by this factor whenever the target is a
     * nebula.
     */
    float nebspeed=8;
    int counter42=0,counter0=0,counter1=0;
    /**
     * Each flag is true while its colour component is rising. Sets 1 to 4 belong to deepBass,
     * lightBass, mid and lightTreble respectively.
     */
    boolean dirR1=true,dirG1=false,dirB1=true,dirR2=true,dirG2=false,dirB2=true,dirR3=true,dirG3=false,dirB3=true,
    dirR4=true,dirG4=false,dirB4=true;
    /**
     * Base per-frame colour step, which each changeColorsNoMusic method scales by its own
     * per-component factor.
     */
    float colIncr1=0.018f; 
    /**
     * Display rotation captured in onSurfaceChanged and passed to the gyroscope handler on each
     * frame.
     */
    private int screenOrientation;
    boolean visualizeMusic=false;
    
    ShapeCreaterCosmos sc;
    ThreeDVisual visualizerObject;
    AudioManager audiomanager;
    boolean visualizer;
    ColorVisualizerCosmos colorVisualizer;
    ColorVisualizerMorphs colorVisualizerM;
    /**
     * Shared by all instances and reseeded by each constructor call.
     */
    static Random rand;
    protected double rms;
    
    /**
     * Only stores collaborators and builds the two colour visualizers; no GL or buffer work
     * happens until initialize runs.
     */
    public Cosmos(Context _context,boolean _visualizer,ThreeDVisual _visualizerObject,ShapeCreaterCosmos _sc) {
        super();
        context=_context;
        sc=_sc;
        visualizerObject=_visualizerObject;
        audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
        visualizer=_visualizer;
        // Seeding with the current time makes cluster shapes, colours, nebula offsets and the
        // first camera move differ from run to run.
        rand = new Random(System.currentTimeMillis());
        colorVisualizer=new ColorVisualizerCosmos(rand, 160, 5);
        colorVisualizerM=new ColorVisualizerMorphs(rand, 170, 65, 99,true);
        colorVisualizerM.setColorChangeHowOften(22);
        colorVisualizerM.setStaticColor(0);
    }
    
    
    /**
     * Builds or rebuilds the whole scene, and drawLT calls it again whenever worldChange is set.
     * The order of steps matters, because each derived distance depends on sphereSize, which only
     * exists once the background spheres are built.
     */
    @Override
    public void initialize() {
	
        // The random draw, whose bounds 0 and 420 become 0 and 42 after division by 10, picks
        // where the camera tour starts among the move cases chooseNextMove handles.
        SettingsHandlerAFX.movecount=RandomLibrary.Intervall(rand, 0, 420)/10;
        // Each call overwrites textureBufferB, indiceBufferB, indicesb and sphereSize, so after
        // these two lines those values all come from the larger B2 sphere.
        vertexBufferB=createSphereBackground(SettingsHandlerAFX.worldsize,0);
        vertexBufferB2=createSphereBackground(SettingsHandlerAFX.worldsize+10,84);
        // Worked example with sphereSize 1000: clusterDistance = 1000 × 0.7646 × 0.7 = 535.22,
        // viewerDistanceToCentre = 160.57, moveSize = nebDistance = 350, nebZ = −700, inFrontOfNeb
        // = 297.15.
        clusterDistance=sphereSize*0.7646f*clearPartOfSphere;
        viewerDistanceToCentre=clusterDistance*0.3f;
        moveSize=sphereSize*0.5f*clearPartOfSphere;
        nebDistance=sphereSize*0.5f*clearPartOfSphere;
        nebZ=-1.0f*sphereSize*clearPartOfSphere;
        // Nebula size grows with the square root of the sphere size: sphereSize 1000 gives 0.1035
        // × 31.62 × 0.7 ≈ 2.29.
        nebSize=(float) (0.1035f*Math.sqrt(sphereSize)*clearPartOfSphere);
        adjust4ClustersInZ=0;
        inFrontOfNeb=sphereSize*0.4245f*clearPartOfSphere;
        // Starting colours for the idle colour cycles that drawLT runs while no music is being
        // visualized.
        deepBass=new float[3];
        deepBass[0]=0.5f;
        deepBass[1]=0.15f;
        deepBass[1]=0.75f;
        lightBass=new float[3];
        lightBass[0]=0.25f;
        lightBass[1]=0.35f;
        lightBass[1]=0.45f;
        lightTreble=new float[3];
        lightTreble[0]=0.25f;
        lightTreble[1]=0.95f;
        lightTreble[1]=0.45f;
        mid=new float[3];
        mid[0]=0.11f;
        mid[1]=0.5f;
        mid[1]=0.4f;
        
        // These are the vertex arrays of the five cluster shapes, selected by shape choosers 0 to
        // 4 in chooseBuffer and getShapeLength.
        positions1=ShapeCreaterCosmos.sp1.getVertices();
        positions2=ShapeCreaterCosmos.sp2.getVertices();
        positions4=ShapeCreaterCosmos.sp4.getVertices();
        positions8=ShapeCreaterCosmos.sp9.getVertices();
        positions10=ShapeCreaterCosmos.sp13.getVertices();

        // GL pointer calls read from direct buffers laid out in the platform's byte order, hence
        // allocateDirect with 4 bytes per float plus nativeOrder.
        ByteBuffer byteBufferr1 = ByteBuffer.allocateDirect(positions1.length * 4);
        byteBufferr1.order(ByteOrder.nativeOrder());
        ByteBuffer byteBufferr2 = ByteBuffer.allocateDirect(positions2.length * 4);
        byteBufferr2.order(ByteOrder.nativeOrder());
        ByteBuffer byteBufferr4 = ByteBuffer.allocateDirect(positions4.length * 4);
        byteBufferr4.order(ByteOrder.nativeOrder());
        ByteBuffer byteBufferr8 = ByteBuffer.allocateDirect(positions8.length * 4);
        byteBufferr8.order(ByteOrder.nativeOrder());
        ByteBuffer byteBufferr10 = ByteBuffer.allocateDirect(positions10.length * 4);
        byteBufferr10.order(ByteOrder.nativeOrder());
                    
        vertexBufferLT1 = byteBufferr1.asFloatBuffer();
        vertexBufferLT1.put(positions1);
	// Rewinding to 0 after put makes GL read from the first vertex; left at the end, the pointer
	// would start past the data.
	vertexBufferLT1.position(0);		
        
        vertexBufferLT2 = byteBufferr2.asFloatBuffer();
        vertexBufferLT2.put(positions2);
	vertexBufferLT2.position(0);

        vertexBufferLT4 = byteBufferr4.asFloatBuffer();
        vertexBufferLT4.put(positions4);
	vertexBufferLT4.position(0);

        vertexBufferLT8= byteBufferr8.asFloatBuffer();
        vertexBufferLT8.put(positions8);
	vertexBufferLT8.position(0);

        vertexBufferLT10 = byteBufferr10.asFloatBuffer();
        vertexBufferLT10.put(positions10);
	vertexBufferLT10.position(0);
      
        // Fills each of the 50 entries with a random draw between 0 and 110 divided by 10.
        for(int i=0;i<colorMode.length;i++){
            colorMode[i]=RandomLibrary.Intervall(rand, 0, 110)/10;
        }
        // initShapes must come after the distance setup above, since it places clusters by
        // clusterDistance and spreads nebulas by sphereSize. makeNeb likewise needs nebSize.
        initShapes();
        vertexBufferNeb1=makeNeb();
        // Four floats per vertex for RGBA. The colour visualizers write into this array, and
        // drawLT copies it into colorBuffer on each frame.
        colors1=new float[vertices2*4];
        ByteBuffer cbb=ByteBuffer.allocateDirect(colors1.length*4);
        cbb.order(ByteOrder.nativeOrder());
        // colorBuffer is created only here and only when realWiewing is set.
        if (realWiewing){
            colorBuffer=cbb.asFloatBuffer();
            colorBuffer.put(colors1);
            colorBuffer.position(0);
        }
        
        // Picks the first camera target. On the first call after class load, chooseSecondValues
        // replaces it with the target one step earlier in the tour.
        chooseNextMove();
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A height of 0 would make the aspect ratio below a division by zero, so it is treated as
        // 1.
        if( height==0 ) { 
            height=1; 
        }
	thewidth=width;
	theheight=height;
        // Integer average of the two sides. For example, 1080 × 1920 gives 1500, and
        // spriteCorrection becomes 1500/1040 ≈ 1.442.
        averagesize=(thewidth+theheight)/2;
        spriteCorrection=averagesize/1040f;
        // The result is 0 only when width + height is below 2, and then a fixed 1.92 is used so
        // that stars keep a visible size.
        if (spriteCorrection==0f){
            spriteCorrection=1920f/1000f;
        }
        gl.glViewport(0, 0, width, height); 
        gl.glMatrixMode(GL10.GL_PROJECTION); 
        gl.glLoadIdentity(); 
        // 45° vertical field of view with near plane 3 and far plane 8,088,000, so even the far
        // background spheres stay inside the frustum.
        GLU.gluPerspective(gl, 45.0f, ((float)width)/height, 3.0f, 8088000f);
        gl.glMatrixMode(GL10.GL_MODELVIEW); 
        gl.glLoadIdentity();
        // The current display rotation is kept so that gyroscope handling in drawLT can match the
        // screen orientation.
        screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getRotation();
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    
    float spriteCorrection;
    float [] colors1;
    
    @Override
    public void drawLT(GL10 gl) {
        // Music is visualized only while music is playing, enabled and ready, and unpaid builds
        // also require MusicHandler.state to be 2.
        if (MainMenuActivity.paid) {
            visualizeMusic=MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music;
        } else {
            visualizeMusic=MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && MainMenuActivity.ready4Music && (MusicHandler.state==2);
        }
        // Additive blending (source alpha, one) with depth testing off makes overlapping sprites
        // and meshes brighten each other, regardless of draw order.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glDisable(GL10.GL_DEPTH_TEST); 
        gl.glDisable(GL10.GL_ALPHA_TEST);
        // move() and alpha4Backgrounds read this step size later in the same frame.
        aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
        ((GL11)gl).glEnable(GL11.GL_POINT_SPRITE_OES);
        ((GL11)gl).glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_BUFFER_BINDING_OES);
        ((GL11) gl).glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL11.GL_TRUE);
        // Worked example: particle size 1 with spriteCorrection 1.442 gives 167 × 1.442 ≈ 240.9,
        // which drawStars scales to about 1662 for cores and 3661 for halos.
        baseStarSize=SettingsHandlerAFX.particleSize_cv*167*spriteCorrection;
        ((GL11) gl).glPointParameterf(GL11.GL_POINT_FADE_THRESHOLD_SIZE, 0);
        ((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MIN, 0.001f);
        // Rebuilding happens here on the rendering call rather than where the flag is set, and the
        // flag is cleared afterwards so the rebuild runs once.
        if (worldChange){
            initialize();
            worldChange=false;
        }
        int scounter=0;        
        // Advances the background sphere rotations by one frame.
        angle1=(float)(angle1+0.015);
        mangle=(float)(mangle-0.056);
        // The modelview is reset on every frame, and any transform the gyroscope handler adds
        // comes before gluLookAt, so it acts in eye space on top of the camera view.
        gl.glLoadIdentity();
        if (visualizerObject.getSensorHandler() != null){

                visualizerObject.getSensorHandler().handleGyroscopeRotation(
                        gl, screenOrientation, 0, 36, null);
        }
        
        // move() must run before gluLookAt so that the camera position used is this frame's
        // interpolated one.
        move();
        // Every view direction points at a spot 500 units from the camera. Look 1 aims 45° to the
        // left and forward, and look 2 aims right, up and forward.
        if (look==0){
            GLU.gluLookAt(gl,cx,cy,cz,cx,cy,cz-500.0f,0,1,0);
        } else if (look==1){
            GLU.gluLookAt(gl,cx,cy,cz,cx-500.0f,cy,cz-500.0f,0,1,0);
        } else if (look==2){
            GLU.gluLookAt(gl,cx,cy,cz,cx+500.0f,cy+500,cz-500.0f,0,1,0);
        }
        // Vertex and texture-coordinate arrays stay enabled for clusters, nebulas and backgrounds
        // and are turned off at the end of the frame.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glFrontFace(GL10.GL_CCW);
        
        // Settings 60 and 71 are the two per-cluster music colour modes, using 7 and 77 colours.
        // Any other setting leaves numberOfColors as it was.
        if (SettingsHandlerAFX.musiccolor_cv==60){
            numberOfColors=7;
        }else if (SettingsHandlerAFX.musiccolor_cv==71){
            numberOfColors=77;
        }
            
        // The copy into colorBuffer happens before this frame's colour update below, so the
        // nebulas drawn in this frame use whatever colors1 held beforehand.
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        colorBuffer.put(colors1);
        colorBuffer.position(0);
        
        // When the FFT bytes are still null, no colour is updated in this frame and the previous
        // colours stay in place.
        if (visualizeMusic){
            if (MusicHandler.mFFTBytes!=null){
                FFTData fftData = new FFTData(MusicHandler.mFFTBytes);
                colorVisualizer.renderBaseMidTreble(fftData);
                if (realWiewing){
                    // Per-vertex nebula colours are computed only when realWiewing is set, which
                    // matches the only case in which colorBuffer exists.
                    colorVisualizerM.renderOne(fftData);
                    colorVisualizerM.calculateOneColors(56);
                    colorVisualizerM.nebColors(colors1,colorVisualizerM.allSounds,tranceMusic);
                }
            }
        } else {
            // per-component speed factors of the colour cycling
            changeColorsNoMusicDB(0.5f,0.7f,0.35f);
            // With the factors given, the deep-bass red step is 0.018 × 0.5 = 0.009 per frame and
            // its green step is 0.0126, so the four triples drift out of step with each other.
            changeColorsNoMusicLB(0.7f,0.35f,0.5f);
            changeColorsNoMusicM(0.35f,0.5f,0.7f);
            changeColorsNoMusicLT(0.42f,0.59f,0.48f);
            // The idle nebula colouring is fed from the colorVisualizer's lightBass, not from this
            // class's lightBass array.
            colorVisualizerM.nebColors(colors1,colorVisualizer.lightBass,tranceMusic);
        }
        // Halo and core opacity scale linearly with the trance setting; for example, a setting of
        // 5 gives 0.25 and 0.5.
        alphaHalo=0.05f*SettingsHandlerAFX.trance_cv;
        alphaCore=0.1f*SettingsHandlerAFX.trance_cv;
        // Each loop runs twice, at −d/2 and +d/2, because d/2 + d is no longer below d; with d =
        // 535.22 that gives −267.61 and 267.61. The same nesting order as in initShapes keeps
        // scounter equal to the cluster index.
        for (float xi=-clusterDistance/2; xi<(clusterDistance);  xi+=clusterDistance) {
            for (float yi=-clusterDistance/2; yi<(clusterDistance); yi+=clusterDistance) {
                for (float zi=-clusterDistance/2; zi<(clusterDistance); zi+=clusterDistance) {
                    prepareStars(gl, scounter);
                    scounter+=1;
                }
            }
        }
        ((GL11) gl).glDisable(GL11.GL_POINT_SPRITE_OES);
        ((GL11) gl).glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_BUFFER_BINDING_OES);
        // With realWiewing set, the nebulas take their colours from the per-vertex colour array
        // instead of a constant glColor4f.
        if (realWiewing){
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            color4f=false;
        } else{
            color4f=true;
        }
        // The nebulas must be drawn before any camera target that refers to nebx1..nebz4 is
        // chosen, because drawNebs refreshes those positions.
        drawNebs(gl);	
        gl.glDisableClientState ( GL10.GL_COLOR_ARRAY );
        // The background alphas are updated from the current move before drawBackgrounds uses
        // them.
        alpha4Backgrounds();
        drawBackgrounds(gl);
        gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_BLEND);          
    }
    
    /**
     * Draws one cluster inside its own matrix push/pop. Because chooseBuffer applies rotExtra's
     * rotation before glTranslatef, the cluster's offset is rotated about the world origin too,
     * not only about the cluster's centre.
     */
    private void prepareStars(GL10 gl,int scounter) {
        gl.glPushMatrix();
        // chooseBuffer also applies the cluster's rotation, so it has to run after the push and
        // before the translate.
        FloatBuffer temp=chooseBuffer(shapeChoosers[scounter],scounter,gl);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, temp);
        gl.glTranslatef(positionsForEachCluster[scounter][0],positionsForEachCluster[scounter][1],positionsForEachCluster[scounter][2]);
        drawStars(gl,scounter);
        gl.glPopMatrix();
    }

    /**
     * Builds the nebula mesh with DiffShape and returns its vertex buffer. As side effects it
     * fills textureBufferNeb, indicesNeb and indiceBufferNeb.
     */
    private FloatBuffer makeNeb() {
        int type=1;
        int formula=12;
        float[] c1={1,0,0};
        float[] c2={0,1,0};
        // 400 vertices and 20 as the second size, scaled by nebSize, with type 1, formula 12 and
        // red and green as the two colour inputs.
        ds1=new DiffShape(vertices2,kmaxb,nebSize,1, 1, false);
        ds1.create(type,formula,c1,c2,kmaxb,kmaxb);
        positionsN=ds1.getVertices();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsN.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBufferNeb = byteBuffer.asFloatBuffer();
        vertexBufferNeb.put(positionsN);
	vertexBufferNeb.position(0);
        float[] texels=ds1.getTexels();
        ByteBuffer byteBufferT = ByteBuffer.allocateDirect(texels.length * 4);
        byteBufferT.order(ByteOrder.nativeOrder());
        textureBufferNeb = byteBufferT.asFloatBuffer();
        textureBufferNeb.put(texels);
	textureBufferNeb.position(0);
        // The tunnel index list uses the same two size parameters as the shape, so its indices
        // address exactly these vertices.
        indicesNeb=TheLibrary.createIndicesTunnel(vertices2,kmaxb);	
        // Two bytes per short index.
        ByteBuffer ibb=ByteBuffer.allocateDirect(indicesNeb.length*2);
	ibb.order(ByteOrder.nativeOrder());		
	indiceBufferNeb=ibb.asShortBuffer();
	indiceBufferNeb.put(indicesNeb);
	indiceBufferNeb.position(0);
        
        return vertexBufferNeb;
    }
    
    /**
     * The planes argument is a float count, not a vertex count; it must be at least plane.length,
     * or put throws a BufferOverflowException.
     */
    private FloatBuffer createPlane(int planes,float[] plane) {//not in use now
        ByteBuffer byteBufferrp = ByteBuffer.allocateDirect(planes * 4);
        byteBufferrp.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffe = byteBufferrp.asFloatBuffer();
        vertexBuffe.put(plane);
	vertexBuffe.position(0);
        return vertexBuffe;
    }
    
    /**
     * Sets a white colour at core opacity and binds the core texture for one cluster.
     */
    private void chooseCoreColor(GL10 gl,int ccounter) {
        gl.glColor4f(1, 1, 1,alphaCore);
        // With setting 0, each cluster uses its own random colorCore value from 0 to 8 to pick one
        // of nine textures: 6, 7 or 40 to 46.
        if (SettingsHandlerAFX.core_cv==0){
            switch (colorCore[ccounter]){
                case 0:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[6]);
                    break;
                case 1:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[7]);
                    break;
                case 2:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[40]);
                    break;
                case 3:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[41]);
                    break;
                case 4:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[42]);
                    break;
                case 5:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[43]);
                    break;
                case 6:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[44]);
                    break;
                case 7:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[45]);
                    break;
                case 8:
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[46]);
                    break;
            }
        } else if (SettingsHandlerAFX.core_cv==1){
            // Settings 1 to 9 pin every cluster to the texture that colorCore values 0 to 8
            // select, in the same order.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[6]);
        } else if (SettingsHandlerAFX.core_cv==2){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[7]);
        } else if (SettingsHandlerAFX.core_cv==3){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[40]);
        } else if (SettingsHandlerAFX.core_cv==4){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[41]);
        } else if (SettingsHandlerAFX.core_cv==5){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[42]);
        } else if (SettingsHandlerAFX.core_cv==6){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[43]);
        } else if (SettingsHandlerAFX.core_cv==7){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[44]);
        } else if (SettingsHandlerAFX.core_cv==8){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[45]);
        } else if (SettingsHandlerAFX.core_cv==9){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[46]);
        }
    }
	
    /**
     * Builds one background sphere and returns its vertex buffer. It also replaces textureBufferB,
     * indicesb, indiceBufferB and sphereSize, so whichever call comes last determines them.
     */
    private final FloatBuffer createSphereBackground(float adjust,int trype) {
        int formula=0;
        float radieAdjust=6.0f;
        SphereSmooth sphereSmooth=new SphereSmooth(vertices2,kmaxb,adjust,radieAdjust);
        // Type 0 uses the plain texture mapping, and any other type uses the detailed texture
        // variant.
        if (trype==0){
            sphereSmooth.create(trype,formula);
        }else {
            sphereSmooth.createDetailedTexture(trype, formula);
        }
        float[]  positionsB=sphereSmooth.getVertices();
        float[] texelsB=sphereSmooth.getTexels();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positionsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBufferX = byteBuffer.asFloatBuffer();
        vertexBufferX.put(positionsB);
	vertexBufferX.position(0);

        byteBuffer = ByteBuffer.allocateDirect(texelsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        textureBufferB = byteBuffer.asFloatBuffer();
        textureBufferB.put(texelsB);
	textureBufferB.position(0);
        // The second argument 20 equals kmaxb, matching the sphere's second size parameter.
        indicesb=TheLibrary.createIndices(vertices2,20);	
        ByteBuffer ibb=ByteBuffer.allocateDirect(indicesb.length*2);
	ibb.order(ByteOrder.nativeOrder());		
	indiceBufferB=ibb.asShortBuffer();
	indiceBufferB.put(indicesb);
	indiceBufferB.position(0);
        // sphereSize is the sphere's maximum z extent, and it is the scale every scene distance in
        // initialize derives from.
        sphereSize=(float)sphereSmooth.maxz;
        
        return vertexBufferX;
    }
    
    
    /**
     * Allocates the per-cluster and per-nebula arrays, gives the 16 nebulas their textures and
     * random offsets, and places the 8 cluster centres together with their random choices.
     */
    public void initShapes(){
        // 2·2·2·2 = 16 slots; the cluster loop below fills indices 0 to 7.
        int numberShapes=rowsy*rowsy*2*2;
        // 2⁴ = 16 nebulas, matching drawNebs' 4 × 4 grid and the 16 texture entries below.
        int numberOfNebs=numberNebsHalf*numberNebsHalf*numberNebsHalf*numberNebsHalf;
        // Nebula offsets range about ±10% of sphereSize. For example, sphereSize 1000 gives a
        // maximum of 200 and offsets of 100 minus a draw from 0 to 200, which is roughly −100 to
        // +100.
        int nebRandomMax=(int)(sphereSize*0.2f);  
        shapeChoosers=new int[numberShapes];
        nebChooser=new int[numberOfNebs];
        nebRandX=new int[numberOfNebs];
        nebRandY=new int[numberOfNebs];
        nebRandZ=new int[numberOfNebs];
        positionsForEachCluster=new float[numberShapes][3];
        rotForEachCluster=new int[numberShapes];
        colorCore=new int[numberShapes];
        musicColor=new int[numberShapes];
        noMusicColor=new int[numberShapes];
        int tcounter=0;
        // texture index of each nebula
        nebChooser[0]=25;
        nebChooser[1]=29;
        nebChooser[2]=32;
        nebChooser[3]=30;
        nebChooser[4]=20;
        nebChooser[5]=26;
        nebChooser[6]=24;
        nebChooser[7]=23;
        nebChooser[8]=50;
        nebChooser[9]=31;
        nebChooser[10]=22;
        nebChooser[11]=28;
        nebChooser[12]=27;
        nebChooser[13]=21;
        nebChooser[14]=52;
        nebChooser[15]=51;
        int ncounter=0;
        for(int i=0;i<numberOfNebs;i++){
            nebRandX[ncounter]=(int)(nebRandomMax*0.5f-RandomLibrary.Intervall(rand, 0, nebRandomMax));
            nebRandY[ncounter]=(int)(nebRandomMax*0.5f-RandomLibrary.Intervall(rand, 0, nebRandomMax));
            nebRandZ[ncounter]=(int)(nebRandomMax*0.5f-RandomLibrary.Intervall(rand, 0, nebRandomMax));
            ncounter+=1;
        }
        // This is the same nesting and stepping as the cluster loop in drawLT, so tcounter here
        // and scounter there name the same cluster.
        for (float xi=-clusterDistance/2; xi<(clusterDistance);  xi+=clusterDistance) {
            for (float yi=-clusterDistance/2; yi<(clusterDistance); yi+=clusterDistance) {
                for (float zi=-clusterDistance/2; zi<(clusterDistance); zi+=clusterDistance) {
                    positionsForEachCluster[tcounter][0]=xi;
                    positionsForEachCluster[tcounter][1]=yi;
                    positionsForEachCluster[tcounter][2]=zi;
                    setRandoms(tcounter);
                    tcounter+=1;
                }
            }
        }
    }
    
    /**
     * Each random draw is divided by 10 to give small choice indices: rotation up to 10, shape up
     * to 4, core texture up to 9, music colour up to 7 and idle colour up to 5, given the draw
     * bounds shown.
     */
    private void setRandoms(int tcounter){
        rotForEachCluster[tcounter]=RandomLibrary.Intervall(rand, 0, 100)/10;
        shapeChoosers[tcounter]=RandomLibrary.Intervall(rand, 0, 49)/10;
        colorCore[tcounter]=RandomLibrary.Intervall(rand, 0, 90)/10;
        musicColor[tcounter]=RandomLibrary.Intervall(rand, 0, 70)/10;
        noMusicColor[tcounter]=RandomLibrary.Intervall(rand, 0, 50)/10;
    }


    public void setShapeChanged(boolean _shapeChanged){
        shapeChanged=_shapeChanged;
    }
    
    public void release() {
    }
    
    /**
     * Draws one cluster in two passes over the same vertices: a small core sprite at core alpha,
     * then a larger halo sprite using texture 54 at halo alpha.
     */
    private void drawStars(GL10 gl,int ccounter) {
        // The point count comes from the cluster's random shape choice, at three floats per
        // vertex.
        int toDraw=getShapeLength(shapeChoosers[ccounter]);
        float baseSize=baseStarSize;
        // Binds the core texture and sets white at alphaCore before the core pass.
        chooseCoreColor(gl,ccounter);
        ((GL11) gl).glPointSize(baseSize*6.9f);
	((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,baseSize*6.9f);
	((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
        // In colour modes 60 and 71 each cluster uses its own musicColor index; otherwise the
        // setting value itself is passed as the colour.
        if (visualizeMusic){
            if (SettingsHandlerAFX.musiccolor_cv==60 || SettingsHandlerAFX.musiccolor_cv==71){
                colorVisualizer.paintStarCluster((GL11)gl,alphaCore,toDraw,musicColor[ccounter],numberOfColors,true);
            } else{
                colorVisualizer.paintStarCluster((GL11)gl,alphaCore,toDraw,SettingsHandlerAFX.musiccolor_cv,numberOfColors,false);
            }
        } else {
            colorVisualizer.paintNoMusic((GL11)gl,alphaCore,toDraw,noMusicColor[ccounter]);
        }
        //halo
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[54]);
        ((GL11) gl).glPointSize(baseSize*15.2f);
	((GL11) gl).glPointParameterf(GL11.GL_POINT_SIZE_MAX,baseSize*15.2f);
	((GL11) gl).glPointParameterfv(GL11.GL_POINT_DISTANCE_ATTENUATION, spriteDistAtt, 0);
        // Halo sprites are 15.2/6.9 ≈ 2.2 times the core size and use the same attenuation, with
        // the same colour choice but the lower halo alpha.
        if (visualizeMusic){
            if (SettingsHandlerAFX.musiccolor_cv==60 || SettingsHandlerAFX.musiccolor_cv==71){
                colorVisualizer.paintStarCluster((GL11)gl,alphaHalo,toDraw,musicColor[ccounter],numberOfColors,true);
            } else{
                colorVisualizer.paintStarCluster((GL11)gl,alphaHalo,toDraw,SettingsHandlerAFX.musiccolor_cv,numberOfColors,false);
            }
        }else {
            colorVisualizer.paintNoMusic((GL11)gl,alphaHalo, toDraw,noMusicColor[ccounter]);
        }
    }
    
    /**
     * Returns the vertex count of the chosen shape, so chooser 0 with 300 floats gives 100. Any
     * chooser outside 0 to 4 returns 0.
     */
    private int getShapeLength(int chooserX){
        int slength=0;
        switch (chooserX){
            case 0:
                slength=(positions1.length/3);
                break;
            case 1:
                slength=(positions2.length/3);
                break;
            case 2:
                slength=(positions4.length/3);
                break;    
            case 3: 
                slength=(positions8.length/3);
                break;
            case 4: 
                slength=(positions10.length/3);
                break;    
        }
        
        return slength;
    }

    /**
     * Advances the camera by one frame along a straight line from the previous target to the
     * current one, and moves on to the next target when the line is finished.
     */
    private void move() {
        // linear interpolation of the camera between the previous and the next target
        cx=(frame*cx1+(framecount-frame)*cx2)/framecount;
        cy=(frame*cy1+(framecount-frame)*cy2)/framecount;
        cz=(frame*cz1+(framecount-frame)*cz2)/framecount;
        // The first two moves advance 2 frame units each, finishing in 45 frames. Later moves use
        // aFrameIncr, so with a step of 1 a move takes 90 frames.
        if (moves<2){
            frame+=2;
        } else{
            frame+=aFrameIncr;
        }
        // At the end of a move the reached target becomes the new start point. That assignment
        // must precede chooseNextMove, which overwrites cx1..cz1.
        if (frame>=framecount){
            frame=0;
            cx2=cx1;
            cy2=cy1;
            cz2=cz1;
            chooseNextMove();
            // movecount is incremented after the new target is chosen, so during a move it is one
            // ahead of the case chooseNextMove used.
            SettingsHandlerAFX.movecount++;
            moves++;
            // The tour wraps from 42 back to 0, the range the move cases cover.
            if (SettingsHandlerAFX.movecount>42) SettingsHandlerAFX.movecount=0;
        }
    }
    
    /**
     * Sets the next camera target cx1..cz1 and the frame step for the move case given by
     * movecount. Nebula targets read the positions drawNebs last recorded.
     */
    private void chooseNextMove() {
        
        xmi=-2850.0f;   
        ymi=-4225.0f;
        zmi=-8650.0f;   
        xm=2950.0f;
        ym=100.0f;    
        zm=3650.0f;
        
        // With sphereSize 1000, zFarAway = 1000 × 0.9 × 0.7 = 630 and zNearNebs = 7.
        float zFarAway=(sphereSize*90*0.01f)*clearPartOfSphere;
        float zNearNebs=(sphereSize*1*0.01f)*clearPartOfSphere;
        // Cases 0–3 and 6–7 visit the near corners at ±moveSize, 8–22 visit clusters by index,
        // 23–27, 32–33 and 4–5 visit nebulas, 28–31 and 34–35 visit far corners, 36–39 view
        // clusters sideways, and 40–42 pull back along z.
        switch(SettingsHandlerAFX.movecount){
            case 0:
                cx1=-moveSize*1.9f;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 1:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;  
            case 2:
                cx1=moveSize;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 3:
                cx1=-moveSize*1.9f;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 4:
                // Cases 4 and 5 give the same point in front of nebula 10, so the second of these
                // moves holds the camera still there; the pairs 23/24, 26/27 and 32/33 behave the
                // same way.
                cx1=nebx4;
                cy1=neby4;
                cz1=nebz4+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 5:
                cx1=nebx4;
                cy1=neby4;
                cz1=nebz4+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 6:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 7:
                cx1=-moveSize*1.9f;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;    
            case 8:
                cx1=positionsForEachCluster[3][0];
                cy1=positionsForEachCluster[3][1];
                // The camera stops viewerDistanceToCentre in front of cluster 3, which is 160.57
                // units with sphereSize 1000.
                cz1=positionsForEachCluster[3][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break; 
            case 9:
                cx1=positionsForEachCluster[2][0];
                cy1=positionsForEachCluster[2][1];
                cz1=positionsForEachCluster[2][2]-viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;      
            // This case leaves aFrameIncr as the previous move set it.
            case 10:
                cx1=positionsForEachCluster[7][0];
                cy1=positionsForEachCluster[7][1];
                cz1=positionsForEachCluster[7][2]-viewerDistanceToCentre;
                break;
            case 11:
                cx1=positionsForEachCluster[6][0];
                cy1=positionsForEachCluster[6][1];
                cz1=positionsForEachCluster[6][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 12:
                cx1=positionsForEachCluster[4][0];
                cy1=positionsForEachCluster[4][1]-0.2f*viewerDistanceToCentre;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 13:
                cx1=positionsForEachCluster[5][0];
                cy1=positionsForEachCluster[5][1];
                cz1=positionsForEachCluster[5][2]+-0.2f*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 14:
                cx1=positionsForEachCluster[1][0];
                cy1=positionsForEachCluster[1][1];
                cz1=positionsForEachCluster[1][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;        
            case 15:
                cx1=positionsForEachCluster[0][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[0][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[0][2]-viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 16:
                cx1=positionsForEachCluster[7][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[7][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[7][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 17:
                cx1=positionsForEachCluster[3][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[3][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[3][2]+3*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 18:
                cx1=positionsForEachCluster[4][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[4][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 19:
                cx1=positionsForEachCluster[0][0]-3*viewerDistanceToCentre;
                cy1=positionsForEachCluster[0][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[0][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 20:
                cx1=positionsForEachCluster[6][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[6][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[6][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 21:
                cx1=positionsForEachCluster[2][0]-3*viewerDistanceToCentre;
                cy1=positionsForEachCluster[2][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[2][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 22:
                cx1=positionsForEachCluster[4][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[4][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;  
            case 23:
                cx1=nebx1;
                cy1=neby1;
                cz1=nebz1+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 24:
                cx1=nebx1;
                cy1=neby1;
                cz1=nebz1+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;    
            case 25:
                cx1=nebx1;
                cy1=neby1;
                // Case 25 backs away from nebula 5 by six more viewer distances, about 963 units
                // with sphereSize 1000.
                cz1=nebz1+inFrontOfNeb+6*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 26:
                cx1=nebx3;
                cy1=neby3;
                cz1=nebz3+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 27:
                cx1=nebx3;
                cy1=neby3;
                cz1=nebz3+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 28:
                cx1=-moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 29:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 30:
                cx1=moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 31:
                cx1=-moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 32:
                cx1=nebx2;
                cy1=neby2;
                cz1=nebz2+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 33:
                cx1=nebx2;
                cy1=neby2;
                cz1=nebz2+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 34:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 35:
                cx1=-moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;   
            case 36:
                // The sideways view stays in effect through cases 37 to 39 until case 40 resets
                // look to 0.
                look=1;
                cx1=positionsForEachCluster[0][0]+4*viewerDistanceToCentre;
                cy1=positionsForEachCluster[0][1];
                cz1=positionsForEachCluster[0][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 37:
                cx1=positionsForEachCluster[4][0]+2*viewerDistanceToCentre;
                cy1=positionsForEachCluster[4][1];
                cz1=positionsForEachCluster[4][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 38:
                cx1=positionsForEachCluster[6][0];
                cy1=positionsForEachCluster[6][1];
                cz1=positionsForEachCluster[6][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 39:
                cx1=positionsForEachCluster[2][0]+4*viewerDistanceToCentre;
                cy1=positionsForEachCluster[2][1];
                cz1=positionsForEachCluster[2][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 40:
                look=0;
                cx1=0;
                cy1=0;
                // Cases 40 to 42 retreat along the z axis to 4, 14 and 29 viewer distances from
                // the centre, which is about 4656 units at case 42 with sphereSize 1000.
                cz1=4*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 41:
                cx1=0;
                cy1=0;
                cz1=14*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 42:
                cx1=0;
                cy1=0;
                cz1=29*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;    
        }
        // Only on the first call is the target replaced by the one from the step before, so the
        // tour starts at move movecount − 1 and continues seamlessly with movecount.
        if (first){
            chooseSecondValues();
        }
    }
    
    
    /**
     * Applies the move table shifted by one step: case k here gives the target chooseNextMove
     * assigns to case k − 1, and case 0 gives case 42's target.
     */
    private void chooseSecondValues() {
        // Cleared first, so later chooseNextMove calls skip this method for as long as the class
        // stays loaded.
        first=false;
        float zFarAway=(sphereSize*90*0.01f)*clearPartOfSphere;
        float zNearNebs=(sphereSize*1*0.01f)*clearPartOfSphere;
        switch(SettingsHandlerAFX.movecount ){
            case 0:      
                cx1=0;
                cy1=0;
                cz1=29*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 1:
                cx1=-moveSize*1.9f;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 2:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;  
            case 3:
                cx1=moveSize;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 4:
                cx1=-moveSize*1.9f;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 5:
                cx1=nebx4;
                cy1=neby4;
                cz1=nebz4+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 6:
                cx1=nebx4;
                cy1=neby4;
                cz1=nebz4+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 7:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 8:
                cx1=-moveSize*1.9f;
                cy1=-moveSize;
                cz1=zNearNebs;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;    
            case 9:
                cx1=positionsForEachCluster[3][0];
                cy1=positionsForEachCluster[3][1];
                cz1=positionsForEachCluster[3][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break; 
            case 10:
                cx1=positionsForEachCluster[2][0];
                cy1=positionsForEachCluster[2][1];
                cz1=positionsForEachCluster[2][2]-viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;      
            case 11:
                cx1=positionsForEachCluster[7][0];
                cy1=positionsForEachCluster[7][1];
                cz1=positionsForEachCluster[7][2]-viewerDistanceToCentre;
                break;
            case 12:
                cx1=positionsForEachCluster[6][0];
                cy1=positionsForEachCluster[6][1];
                cz1=positionsForEachCluster[6][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 13:
                cx1=positionsForEachCluster[4][0];
                cy1=positionsForEachCluster[4][1]-0.2f*viewerDistanceToCentre;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 14:
                cx1=positionsForEachCluster[5][0];
                cy1=positionsForEachCluster[5][1];
                cz1=positionsForEachCluster[5][2]+-0.2f*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 15:
                cx1=positionsForEachCluster[1][0];
                cy1=positionsForEachCluster[1][1];
                cz1=positionsForEachCluster[1][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;        
            case 16:
                cx1=positionsForEachCluster[0][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[0][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[0][2]-viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 17:
                cx1=positionsForEachCluster[7][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[7][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[7][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 18:
                cx1=positionsForEachCluster[3][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[3][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[3][2]+3*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 19:
                cx1=positionsForEachCluster[4][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[4][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 20:
                cx1=positionsForEachCluster[0][0]-3*viewerDistanceToCentre;
                cy1=positionsForEachCluster[0][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[0][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 21:
                cx1=positionsForEachCluster[6][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[6][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[6][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 22:
                cx1=positionsForEachCluster[2][0]-3*viewerDistanceToCentre;
                cy1=positionsForEachCluster[2][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[2][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 23:
                cx1=positionsForEachCluster[4][0]+adjust4ClustersInZ;
                cy1=positionsForEachCluster[4][1]+adjust4ClustersInZ;
                cz1=positionsForEachCluster[4][2]+viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;  
            case 24:
                cx1=nebx1;
                cy1=neby1;
                cz1=nebz1+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 25:
                cx1=nebx1;
                cy1=neby1;
                cz1=nebz1+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;    
            case 26:
                cx1=nebx1;
                cy1=neby1;
                cz1=nebz1+inFrontOfNeb+6*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 27:
                cx1=nebx3;
                cy1=neby3;
                cz1=nebz3+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 28:
                cx1=nebx3;
                cy1=neby3;
                cz1=nebz3+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 29:
                cx1=-moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 30:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 31:
                cx1=moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 32:
                cx1=-moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 33:
                cx1=nebx2;
                cy1=neby2;
                cz1=nebz2+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 34:
                cx1=nebx2;
                cy1=neby2;
                cz1=nebz2+inFrontOfNeb;
                aFrameIncr=nebspeed*SettingsHandlerAFX.frameIncr_cv;
                break;
            case 35:
                cx1=moveSize;
                cy1=moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 36:
                cx1=-moveSize;
                cy1=-moveSize;
                cz1=zFarAway;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;   
            case 37:
                // The shift also moves the look changes, to cases 37 and 41.
                look=1;
                cx1=positionsForEachCluster[0][0]+4*viewerDistanceToCentre;
                cy1=positionsForEachCluster[0][1];
                cz1=positionsForEachCluster[0][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 38:
                cx1=positionsForEachCluster[4][0]+2*viewerDistanceToCentre;
                cy1=positionsForEachCluster[4][1];
                cz1=positionsForEachCluster[4][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 39:
                cx1=positionsForEachCluster[6][0];
                cy1=positionsForEachCluster[6][1];
                cz1=positionsForEachCluster[6][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 40:
                cx1=positionsForEachCluster[2][0]+4*viewerDistanceToCentre;
                cy1=positionsForEachCluster[2][1];
                cz1=positionsForEachCluster[2][2];
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 41:
                look=0;
                cx1=0;
                cy1=0;
                cz1=4*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;
            case 42:
                cx1=0;
                cy1=0;
                cz1=14*viewerDistanceToCentre;
                aFrameIncr=SettingsHandlerAFX.frameIncr_cv;
                break;    
        }
    }
    
    /**
     * Tilts a cluster about the x axis according to the rotation setting. Setting 10 uses the
     * cluster's own random value, and any setting not listed adds no rotation.
     */
    private void rotExtra(GL10 gl,int ccounter) {
        
        // Settings 0 to 5 tilt every cluster by 10° per setting step, up to 50°.
        switch (SettingsHandlerAFX.rotation){
            case 0:
                gl.glRotatef(0, 1.0f, 0, 0);
                break;
            case 1:
                gl.glRotatef(10, 1.0f, 0, 0);
                break;
            case 2:
                gl.glRotatef(20, 1.0f, 0, 0);
                break; 
            case 3:
                gl.glRotatef(30, 1.0f, 0, 0);
                break; 
            case 4:
                gl.glRotatef(40, 1.0f, 0, 0);
                break;
            case 5:
                gl.glRotatef(50, 1.0f, 0, 0);
                break;  
            // Random values 0, 2, 4, 5, 7 and 9 map to −20, −10, 20, 30, 40 and 50 degrees, while
            // 1, 3, 6, 8 and 10 leave the cluster untilted.
            case 10:
                if (rotForEachCluster[ccounter]==0){
                    gl.glRotatef(-20, 1.0f, 0, 0);
                } else if (rotForEachCluster[ccounter]==2){
                    gl.glRotatef(-10, 1.0f, 0, 0);
                } else if (rotForEachCluster[ccounter]==4){
                    gl.glRotatef(20, 1.0f, 0, 0);
                } else if (rotForEachCluster[ccounter]==5){
                    gl.glRotatef(30, 1.0f, 0, 0);
                } else if (rotForEachCluster[ccounter]==7){
                    gl.glRotatef(40, 1.0f, 0, 0);   
                } else if (rotForEachCluster[ccounter]==9){
                    gl.glRotatef(50, 1.0f, 0, 0);  
                }
                break;  
        }
    }
		
    /**
     * Draws the 16 nebulas on a 4 × 4 grid in the plane at nebZ, each moved by its random offset,
     * and records four of their positions for the camera tour.
     */
    private void drawNebs(GL10 gl) {
        // Only 95% of the index list is drawn, cutting off its tail.
        int howMuchToDrawToAvoidDefect=95;
        int scounter=0;
        float alpbaNeb=0.385f;
        // The constant 0.385 alpha applies only when color4f is set; otherwise the per-vertex
        // colour array supplies the colours.
        if (color4f){
            gl.glColor4f(1, 1, 1, alpbaNeb);
        }
        gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferNeb);
        // With nebDistance 350 the loops visit −700, −350, 0 and 350 on both axes, and the y loop
        // being inner makes scounter = 4·xIndex + yIndex.
        for (float xi=-numberNebsHalf*nebDistance; xi<(numberNebsHalf*nebDistance);  xi+=nebDistance) {
            for (float yi=-numberNebsHalf*nebDistance; yi<(numberNebsHalf*nebDistance); yi+=nebDistance) {
                gl.glPushMatrix();
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferNeb1);
                float nebx=xi+nebRandX[scounter];
                float neby=yi+nebRandY[scounter];
                // Depth is the shared nebZ plus this nebula's own offset; for example −700 with an
                // offset of 60 gives −640.
                float nebzbase=nebZ+nebRandZ[scounter];
                gl.glTranslatef(nebx, neby, nebzbase);
                chooseNebTexture(gl,scounter);
                // Integer arithmetic: 1200 indices × 95 / 100 = 1140 indices drawn.
                gl.glDrawElements(GL10.GL_TRIANGLES, indicesNeb.length*howMuchToDrawToAvoidDefect/100, GL10.GL_UNSIGNED_SHORT, indiceBufferNeb);
                gl.glPopMatrix();
                // By the grid order, nebula 5 sits at (−d, −d), 6 at (−d, 0), 9 at (0, −d) and 10
                // at (0, 0), each plus its random offset. Only these four are camera targets.
                switch (scounter){// remember the positions of the nebulas the camera flies to
                    case 5:
                        nebx1=nebx;
                        neby1=neby;
                        nebz1=nebzbase;
                        break;
                    case 6:
                        nebx2=nebx;
                        neby2=neby;
                        nebz2=nebzbase;
                        break;
                    case 9:
                        nebx3=nebx;
                        neby3=neby;
                        nebz3=nebzbase;
                        break;
                    case 10:
                        nebx4=nebx;
                        neby4=neby;
                        nebz4=nebzbase;
                        break; 
                }
                scounter+=1;
            }
        }
    }
    
    /**
     * Binds the texture listed for this nebula in nebChooser.
     */
    private void chooseNebTexture(GL10 gl,int ccounter){
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[nebChooser[ccounter]]);
    }
    
    /**
     * Fades the background clouds and the tranceMusic level by the current movecount, which runs
     * one step ahead of the target being flown to. Most moves fall through to fixed full values,
     * while moves 0–2 and 41–42 ramp them.
     */
    private void alpha4Backgrounds() {
        float alfaincr;
        switch(SettingsHandlerAFX.movecount){
            case 0:
                // Case 0 fades by a fixed amount per frame, for example 10 × 0.00008667 ≈ 0.00087
                // with btrance 10, and the result is clamped at 0.
                alpbaCloud=alpbaCloud-((SettingsHandlerAFX.btrance_cv)*0.00008667f);
                alpbaRedColoud=alpbaRedColoud-((SettingsHandlerAFX.btrance_cv)*0.00008667f);
                tranceMusic=tranceMusic-((SettingsHandlerAFX.btrance_cv)*0.00008667f);
                counter0+=1;
                if (alpbaCloud<0){
                    alpbaCloud=0;
                }
                if (alpbaRedColoud<0){
                    alpbaRedColoud=0;
                }
                if (tranceMusic<0){
                    tranceMusic=0;
                } 
                break;
            case 1:
                // Spreading the rise over the frames a move lasts makes it total 0.01258 × btrance
                // per move. With framecount 90 and a step of 1, btrance 10 adds 0.1258/90 ≈ 0.0014
                // per frame, and a step of 0 turns the divisor into Infinity, so the increment
                // becomes 0.
                float numberofFrames=framecount/aFrameIncr;
                alfaincr=((0.012580001f)*SettingsHandlerAFX.btrance_cv)/numberofFrames;
                alpbaCloud=alpbaCloud+alfaincr;
                alpbaRedColoud=alpbaRedColoud+alfaincr;
                tranceMusic=tranceMusic+alfaincr;
                break;
            case 2:
                numberofFrames=framecount/aFrameIncr;
                // The rise totals 0.034 × btrance over the move, for example 0.34/90 ≈ 0.0038 per
                // frame with btrance 10, capped at that full level.
                alfaincr=((0.034f)*SettingsHandlerAFX.btrance_cv)/numberofFrames;
                alpbaCloud=alpbaCloud+alfaincr;
                alpbaRedColoud=alpbaRedColoud+alfaincr;
                tranceMusic=tranceMusic+alfaincr;
                counter1+=1;
                if (alpbaCloud>((0.034f)*SettingsHandlerAFX.btrance_cv)){
                    alpbaCloud=((0.034f)*SettingsHandlerAFX.btrance_cv);
                }
                if (alpbaRedColoud>((0.034f)*SettingsHandlerAFX.btrance_cv)){
                    alpbaRedColoud=((0.034f)*SettingsHandlerAFX.btrance_cv);
                }
                if (tranceMusic>((0.034f)*SettingsHandlerAFX.btrance_cv)){
                    tranceMusic=((0.034f)*SettingsHandlerAFX.btrance_cv);
                }
                break;
            case 41:
                numberofFrames=framecount/aFrameIncr;
                // Moves 41 and 42 each remove 0.0255 × btrance, so two moves (0.51 with btrance
                // 10) take the 0.34 cloud level down to the 0 clamp.
                alfaincr=(0.025500001f*SettingsHandlerAFX.btrance_cv)/numberofFrames;
                alpbaCloud=alpbaCloud-alfaincr;
                alpbaRedColoud=alpbaRedColoud-alfaincr;
                tranceMusic=tranceMusic-alfaincr;
                if (alpbaCloud<0){
                    alpbaCloud=0;
                }
                if (alpbaRedColoud<0){
                    alpbaRedColoud=0;
                }
                if (tranceMusic<0){
                    tranceMusic=0;
                } 
                break; 
            case 42:
                numberofFrames=framecount/aFrameIncr;
                alfaincr=(0.025500001f*SettingsHandlerAFX.btrance_cv)/numberofFrames;
                alpbaCloud=alpbaCloud-alfaincr;
                alpbaRedColoud=alpbaRedColoud-alfaincr;
                tranceMusic=tranceMusic-alfaincr;
                if (alpbaCloud<0){
                    alpbaCloud=0;
                }
                if (alpbaRedColoud<0){
                    alpbaRedColoud=0;
                }
                if (tranceMusic<0){
                    tranceMusic=0;
                }
                counter42+=1;
                break;    
            default:
                // Any other move sets the full levels directly: with btrance 10 that gives cloud
                // 0.34, red cloud 0.22 and tranceMusic 0.3.
                alpbaCloud=0.034f*SettingsHandlerAFX.btrance_cv;
                alpbaRedColoud=0.022f*SettingsHandlerAFX.btrance_cv;
                tranceMusic=0.03f*SettingsHandlerAFX.btrance_cv;
            break;
        }
    }
    
    /**
     * Draws the background spheres selected by background_cv, each inside its own push/pop.
     * Setting values with no branch below draw no background.
     */
    private void drawBackgrounds(GL10 gl) {
        // Settings 0–6 combine three layers: the outer cloud for 0, 1, 4 and 5; the inner cloud
        // for 0, 2, 4 and 6; and the red pair for 0, 3, 5 and 6, so 0 shows all three.
        if(SettingsHandlerAFX.background_cv==0 || SettingsHandlerAFX.background_cv==1 || SettingsHandlerAFX.background_cv==4 || SettingsHandlerAFX.background_cv==5){
        //outside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            // The outer sphere is tilted 103° about the (1, 0, 1) axis, which GL normalizes, then
            // spun about y by the decreasing mangle.
            gl.glRotatef(103,1.0f,0,1.0f);
            gl.glRotatef(mangle,0,1.0f,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[13]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }
        // The inner sphere is tilted 90° about x and spun by the increasing angle1, opposite to
        // the outer sphere.
        if(SettingsHandlerAFX.background_cv==0 || SettingsHandlerAFX.background_cv==2 || SettingsHandlerAFX.background_cv==4 || SettingsHandlerAFX.background_cv==6){
            //inside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glRotatef(angle1, 0, 1.0f, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[14]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }
        // The red layer draws texture 15 on both spheres, turning with angle1 on the smaller one
        // and with mangle on the larger one.
        if(SettingsHandlerAFX.background_cv==0 || SettingsHandlerAFX.background_cv==3 || SettingsHandlerAFX.background_cv==5 || SettingsHandlerAFX.background_cv==6){   
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaRedColoud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glRotatef(angle1, 0, 1.0f, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[15]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
            
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaRedColoud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glRotatef(mangle, 0, 1.0f, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[15]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);

            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }  
        // Setting 8 puts texture 13 on both spheres.
        if(SettingsHandlerAFX.background_cv==8){
            //outside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(103,1.0f,0,1.0f);
            gl.glRotatef(mangle,0,1.0f,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[13]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
            //inside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glRotatef(angle1, 0, 1.0f, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[13]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        } 
        // Setting 9 uses texture 53 on both spheres and leaves the inner sphere unspun.
        if(SettingsHandlerAFX.background_cv==9){
            //outside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(103,1.0f,0,1.0f);
            gl.glRotatef(mangle,0,1.0f,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[53]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
            //inside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[53]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }
        // Setting 11 pairs texture 53 outside with texture 14 inside, and the inner sphere is
        // again unspun.
        if(SettingsHandlerAFX.background_cv==11){
            //outside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(103,1.0f,0,1.0f);
            gl.glRotatef(mangle,0,1.0f,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[53]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
            //inside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D,ShapeCreaterCosmos. textures[14]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }
        // Setting 12 pairs texture 13 outside with texture 53 inside.
        if(SettingsHandlerAFX.background_cv==12){
            //outside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(103,1.0f,0,1.0f);
            gl.glRotatef(mangle,0,1.0f,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[13]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
            //inside
            if (color4f){
                gl.glColor4f(1, 1, 1, alpbaCloud);
            }
            gl.glPushMatrix();
            gl.glTranslatef(0,0,zplace);
            gl.glRotatef(90,1.0f,0,0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, ShapeCreaterCosmos.textures[53]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferB);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, textureBufferB);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesb.length, GL10.GL_UNSIGNED_SHORT, indiceBufferB);
            gl.glPopMatrix();
        }
    }

    /**
     * Returns the vertex buffer for one cluster and, as a side effect, applies its rotation
     * through rotExtra. With shape_cv 0 the cluster's random chooser picks among the five shapes,
     * while settings 1, 2, 3, 7 and 9 force a single shape for all clusters.
     */
    private FloatBuffer chooseBuffer(int chooserX,int ccounter,GL10 gl){
        FloatBuffer positionsM=null;
        if (SettingsHandlerAFX.shape_cv==0){
            switch (chooserX){
                case 0:
                    positionsM=vertexBufferLT1;
                    break;
                case 1:
                    positionsM=vertexBufferLT2;
                    break;
                case 2:
                    positionsM=vertexBufferLT4;
                    break; 
                case 3: 
                    positionsM=vertexBufferLT8;
                    break;
                case 4: 
                    positionsM=vertexBufferLT10;
                    break;
            }
        } else if (SettingsHandlerAFX.shape_cv==1){
            positionsM=vertexBufferLT1;
        } else if (SettingsHandlerAFX.shape_cv==2){
            positionsM=vertexBufferLT2;
        } else if (SettingsHandlerAFX.shape_cv==3){
            positionsM=vertexBufferLT4;
        } else if (SettingsHandlerAFX.shape_cv==7){
            positionsM=vertexBufferLT10;
        } else if (SettingsHandlerAFX.shape_cv==9){
            positionsM=vertexBufferLT8;
        }
        rotExtra(gl,ccounter); 
        return positionsM;
    } 
    
    /**
     * Moves each deepBass component up or down by its scaled step, reversing at the ends. A
     * component rises only while below 1 − step and falls only while above step, so values that
     * start in [0, 1] stay there.
     */
    private void changeColorsNoMusicDB(float incR,float incG,float incB) {
        // moves each colour component back and forth between 0 and 1
        float colIncrR1=colIncr1*incR;
        float colIncrg1=colIncr1*incG;
        float colIncrb1=colIncr1*incB;
        // A turn costs one frame: the value stays put while the direction flips. For example, with
        // red step 0.009 starting at 0.5, about 55 rises pass 0.991, and then the next call flips
        // direction without changing the value.
        if (dirR1){
            if (deepBass[0]<(1-colIncrR1)){
                deepBass[0]=deepBass[0]+(colIncrR1);
            } else{
                dirR1=false;
            }
        } else {
            if (deepBass[0]>(colIncrR1)){
                deepBass[0]=deepBass[0]-(colIncrR1);
            } else{
                dirR1=true;
            }
        }
        if (dirG1){
            if (deepBass[1]<(1-colIncrg1)){
                deepBass[1]=deepBass[1]+(colIncrg1);
            } else{
                dirG1=false;
            }
        } else {
            if (deepBass[1]>(colIncrg1)){
                deepBass[1]=deepBass[1]-(colIncrg1);
            } else{
                dirG1=true;
            }
        }
        if (dirB1){
            if (deepBass[2]<(1-colIncrb1)){
                deepBass[2]=deepBass[2]+(colIncrb1);
            } else{
                dirB1=false;
            }
        } else {
            if (deepBass[2]>(colIncrb1)){
                deepBass[2]=deepBass[2]-(colIncrb1);
            } else{
                dirB1=true;
            }
        }
    }
    
    /**
     * The same ping-pong for lightTreble using direction set 4; with the factors drawLT passes,
     * the red step is 0.018 × 0.42 ≈ 0.0076.
     */
    private void changeColorsNoMusicLT(float incR,float incG,float incB) {
        float colIncrR1=colIncr1*incR;
        float colIncrg1=colIncr1*incG;
        float colIncrb1=colIncr1*incB;
        if (dirR4){
            if (lightTreble[0]<(1-colIncrR1)){
                lightTreble[0]=lightTreble[0]+(colIncrR1);
            } else{
                dirR4=false;
            }
        } else {
            if (lightTreble[0]>(colIncrR1)){
                lightTreble[0]=lightTreble[0]-(colIncrR1);
            } else{
                dirR4=true;
            }
        }
        if (dirG4){
            if (lightTreble[1]<(1-colIncrg1)){
                lightTreble[1]=lightTreble[1]+(colIncrg1);
            } else{
                dirG4=false;
            }
        } else {
            if (lightTreble[1]>(colIncrg1)){
                lightTreble[1]=lightTreble[1]-(colIncrg1);
            } else{
                dirG4=true;
            }
        }
        if (dirB4){
            if (lightTreble[2]<(1-colIncrb1)){
                lightTreble[2]=lightTreble[2]+(colIncrb1);
            } else{
                dirB4=false;
            }
        } else {
            if (lightTreble[2]>(colIncrb1)){
                lightTreble[2]=lightTreble[2]-(colIncrb1);
            } else{
                dirB4=true;
            }
        }
    }
    
    /**
     * The same ping-pong for lightBass using direction set 2; with the factors drawLT passes, the
     * red step is 0.018 × 0.7 = 0.0126.
     */
    private void changeColorsNoMusicLB(float incR,float incG,float incB) {
        float colIncrR1=colIncr1*incR;
        float colIncrg1=colIncr1*incG;
        float colIncrb1=colIncr1*incB;
        if (dirR2){
            if (lightBass[0]<(1-colIncrR1)){
                lightBass[0]=lightBass[0]+(colIncrR1);
            } else{
                dirR2=false;
            }
        } else {
            if (lightBass[0]>(colIncrR1)){
                lightBass[0]=lightBass[0]-(colIncrR1);
            } else{
                dirR2=true;
            }
        }
        if (dirG2){
            if (lightBass[1]<(1-colIncrg1)){
                lightBass[1]=lightBass[1]+(colIncrg1);
            } else{
                dirG2=false;
            }
        } else {
            if (lightBass[1]>(colIncrg1)){
                lightBass[1]=lightBass[1]-(colIncrg1);
            } else{
                dirG2=true;
            }
        }
        if (dirB2){
            if (lightBass[2]<(1-colIncrb1)){
                lightBass[2]=lightBass[2]+(colIncrb1);
            } else{
                dirB2=false;
            }
        } else {
            if (lightBass[2]>(colIncrb1)){
                lightBass[2]=lightBass[2]-(colIncrb1);
            } else{
                dirB2=true;
            }
        }
    }
    
    /**
     * The same ping-pong for mid using direction set 3; with the factors drawLT passes, the red
     * step is 0.018 × 0.35 = 0.0063.
     */
    private void changeColorsNoMusicM(float incR,float incG,float incB) {
        float colIncrR1=colIncr1*incR;
        float colIncrg1=colIncr1*incG;
        float colIncrb1=colIncr1*incB;
        if (dirR3){
            if (mid[0]<(1-colIncrR1)){
                mid[0]=mid[0]+(colIncrR1);
            } else{
                dirR3=false;
            }
        } else {
            if (mid[0]>(colIncrR1)){
                mid[0]=mid[0]-(colIncrR1);
            } else{
                dirR3=true;
            }
        }
        if (dirG3){
            if (mid[1]<(1-colIncrg1)){
                mid[1]=mid[1]+(colIncrg1);
            } else{
                dirG3=false;
            }
        } else {
            if (mid[1]>(colIncrg1)){
                mid[1]=mid[1]-(colIncrg1);
            } else{
                dirG3=true;
            }
        }
        if (dirB3){
            if (mid[2]<(1-colIncrb1)){
                mid[2]=mid[2]+(colIncrb1);
            } else{
                dirB3=false;
            }
        } else {
            if (mid[2]>(colIncrb1)){
                mid[2]=mid[2]-(colIncrb1);
            } else{
                dirB3=true;
            }
        }
    }
    
}
