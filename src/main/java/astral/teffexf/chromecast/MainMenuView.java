/*
 * Draws a full-screen menu that lists the visual names as rows over a tiled background, marks the
 * current one with a gray bar, and turns touch releases into actions. drawMenu lays out the rows
 * and records each row's top in the visualHeight fields and the header band height in textHeight.
 * onTouch reads those same fields, so touch mapping follows the most recent draw. Below the list
 * come a header image and a footer: speed arrows when cast is set, social icons otherwise.
 * Drawables, paints, typefaces and the visuals list are static, so they are loaded once and shared
 * by every instance.
 */
package astral.teffexf.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import astral.teffexf.R;
import astral.teffexf.activities.InAppActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.utilities.SocialHandler;

import java.util.Objects;
import java.util.Vector;

/**
 * Registers itself as its own OnTouchListener in the constructor, so onTouch sees every event
 * before the view's own onTouchEvent.
 */
public class MainMenuView extends View implements View.OnTouchListener
{

    private static final int frameStart = 0;

    /**
     * Number of rows that drawMenu iterates over. loadFixedvisuals sets it to the size of visuals
     * after filling the list, which is 13 with the entries added there.
     */
    private static int sizePE;

    /**
     * Visual names in row order; a row's index here is the index passed to changeVisual and
     * compared with currentVisualNumber. It is static, so it survives across instances and is
     * filled only while it holds fewer than 7 entries.
     */
    public static Vector<String> visuals = null;

    /**
     * Background tile used when the canvas area exceeds 600000 pixels; mLanderImage2 is tiled
     * otherwise.
     */
    private static Drawable mLanderImage = null; /** to load once all*/
    private static Drawable mLanderImage2 = null; /** to load once all*/
    
    private static Drawable header2 = null;
    private static Drawable header3 = null;
    
    
    /** final dimensions of landerImage */
    private final int mLanderWidth;
    /**
     * The intrinsic sizes read in the constructor act as the tile step in drawMenu's background
     * loops.
     */
    private final int mLanderHeight;
    private final int mLanderWidth2;
    private final int mLanderHeight2;

    Context myContext;
    private SocialHandler socialHandler;
    /** Set by CastRemoteDisplayActivity once the remote display session runs. */
    PresentationService presentationService;
    private static InAppActivity ae;
    /**
     * Selects the footer: speed arrows and speed control when true, social icons and SocialHandler
     * actions when false. Only setCast changes it.
     */
    private boolean cast= false;
    /**
     * Index of the highlighted row. setStartVisual seeds it from the carousel position, and each
     * row picked in startEffect replaces it.
     */
    private int currentVisualNumber = 0;
    /**
     * Height of the header band, computed in drawMenu. onTouch treats Y from visualHeight14 up to
     * visualHeight14 + textHeight as the settings area.
     */
    private int textHeight;
    private int headerTexttHeight;
    /**
     * Public and static, so they hold the size of the most recently drawn instance; onDraw
     * refreshes them on every frame.
     */
    public static int mCanvasWidth = 1;
    public static int mCanvasHeight = 1;
    /**
     * Pixel area of the last draw, used only to choose the background tile.
     */
    private int totalsizeOld;
    private static Paint mLinePaint2 = null;
    private static Paint tPaint = null;
    private static Paint bPaint = null;

    private static Drawable tIcon = null;
    private static Drawable fIcon = null;
    private static Drawable iIcon = null;
    private static Drawable vIcon1 = null;
    private static Drawable vIcon2 = null;
    private static Drawable up = null;
    private static Drawable down = null;

    private static Typeface typeface2 = null;
    private static Typeface typeface3 = null;
    private static Typeface typeface1 = null;




    /**
     * visualHeightN is the top Y of row N-1, so visualHeight2 is the top of row 1. visualHeight14
     * is the line just below the 13th row, where the header band begins. drawMenu fills all of
     * them, and the touch and footer code read them.
     */
    private  int visualHeight2;
    private  int visualHeight3;
    private  int visualHeight4;
    private  int visualHeight5;
    private  int visualHeight6;
    private  int visualHeight7;
    private  int visualHeight8;
    private  int visualHeight9;
    private  int visualHeight10;
    private  int visualHeight11;
    private  int visualHeight12;
    private  int visualHeight13;
    private  int visualHeight14;


    /**
     * Loads each shared resource only while it is still null, so later instances reuse it, but
     * paint colors are reset on every construction. It then seeds the highlighted row and fills
     * visuals on first use.
     */
    public MainMenuView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        /** ...allow us to set watch for events*/
        myContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnTouchListener( this );

        /** load the images once */
        if (mLanderImage == null)
        {

            mLanderImage = context.getDrawable(R.drawable.alien_cells);
        }
        if (mLanderImage2 == null)
        {

            mLanderImage2 = context.getDrawable(R.drawable.sp3backgroundforlayout);
        }

        if (header3==null)
                header3 = context.getDrawable(R.drawable.header3);
        if (header2==null)
                header2 = context.getDrawable(R.drawable.header);

        // Icons for the social footer and arrows for the cast footer are both loaded, whatever the
        // mode.
        if (vIcon1 == null) {
            vIcon1 = context.getDrawable(R.drawable.youtubelogo);

        }
        if (vIcon2 == null) {

            vIcon2 = context.getDrawable(R.drawable.aicon);

        }


        if (fIcon == null) {

            fIcon = context.getDrawable(R.drawable.ic_fb);

        }
        if (tIcon == null) {


            tIcon = context.getDrawable(R.drawable.ic_twitter);

        }
        if (iIcon == null) {


            iIcon = context.getDrawable(R.drawable.iic_internet);

        }
        if (up == null) {


            up = context.getDrawable(R.drawable.arrowup);

        }
        if (down == null) {

            down = context.getDrawable(R.drawable.arrowdown);

        }
        // typeface1 (bold) serves small canvases in drawMenu and typeface2 (normal) serves large
        // ones.
        if ( typeface1==null)
            typeface1 = Typeface.create("", Typeface.BOLD);
        if ( typeface2==null)
            typeface2 = Typeface.create("", Typeface.NORMAL);
        if ( typeface3==null)
            typeface3 = Typeface.create("", Typeface.BOLD_ITALIC);

        if (mLinePaint2 == null) {
            mLinePaint2 = new Paint();
        }
        mLinePaint2.setARGB(255, 255, 0, 0);
        mLinePaint2.setStyle(Paint.Style.FILL);
        if (visuals == null){
            visuals = new Vector<String>();
        }


        if (tPaint == null) {
            tPaint = new Paint();
        }
        tPaint.setARGB(255, 0, 255, 0);
        if (bPaint == null) {
            bPaint = new Paint();
        }
        bPaint.setStyle(Paint.Style.FILL);
        bPaint.setARGB(255, 255, 255, 105);
        /** load and measure + stuffs  */

        mLanderWidth  = mLanderImage.getIntrinsicWidth();
        mLanderHeight = mLanderImage.getIntrinsicHeight();
        mLanderWidth2 = mLanderImage2.getIntrinsicWidth();
        mLanderHeight2 = mLanderImage2.getIntrinsicHeight();

        // Runs before the list is filled; it only picks an index, so it does not need visuals.
        setStartVisual();
        // Because the list is static, later instances find it already holding 13 entries and skip
        // the fill, while sizePE keeps the count from the first fill.
        if (visuals!=null && visuals.size()<7) {
            loadFixedvisuals();
        }
    }

    /**
     * Appends the visual names in a fixed row order. setStartVisual, startEffect and changeVisual
     * all use indexes into this order.
     */
    private void loadFixedvisuals() {

        visuals.addElement(getStringById (R.string.visual_tunnel_mental));
        visuals.addElement(getStringById(R.string.visual_galaxy_journey));
        visuals.addElement(getStringById(R.string.visual_hypno));
        visuals.addElement(getStringById(R.string.visual_ascent));
        visuals.addElement(getStringById(R.string.visual_fusion_spectrum_tunnel));
        visuals.addElement(getStringById(R.string.visual_interstellar_flight));
        visuals.addElement(getStringById(R.string.visual_ripple_plasma));
        visuals.addElement(getStringById(R.string.visual_cosmic_voyage));
        visuals.addElement(getStringById(R.string.visual_spiral_galaxy));
        visuals.addElement(getStringById(R.string.visual_magic_const));
        visuals.addElement(getStringById(R.string.visual_astral_plane));
        visuals.addElement(getStringById(R.string.visual_industrial));
        visuals.addElement(getStringById(R.string.visual_3d_stars));

        boolean liteForLater=true;
        if (!liteForLater) {
            visuals.addElement(getStringById(R.string.visual_experience_1));
            visuals.addElement(getStringById(R.string.visual_experience_2));

    }

        // With the flag set, only the 13 entries above are added, so a first fill leaves sizePE at
        // 13.
        sizePE = visuals.size();
    }

    /**
     * Resolves a string resource through the view's own context.
     */
    private String getStringById (int id) {
        return getContext ().getResources ().getString (id);
    }

    /**
     * Paints one frame in layers: background tiles, the row list with its highlight, then the
     * header band and the footer. Along the way it stores the row tops and textHeight that onTouch
     * relies on, so a touch before the first draw sees them all as zero.
     */
    private void drawMenu(Canvas canvas)
    {

        Rect textArea;

        int textSize=4;
        // Canvases that pass the check get a smaller text size relative to height. A 1080 px tall
        // one gets 1080/28 = 38 after integer division, and a 320 px tall small one gets 320/20 =
        // 16.
        if ((mCanvasWidth>=300)&&(mCanvasHeight>=350)) {
            tPaint.setTypeface(typeface2);
            textSize = 28;
        }
        else{
            tPaint.setTypeface(typeface1);
            textSize = 20;
        }
        tPaint.setTextSize(mCanvasHeight / textSize);
        bPaint.setARGB(255, 255, 155, 255);
        float y = tPaint.getFontMetrics().top;
        // Row height is 1.6 times the font's top extent. With top = -35.6, y*16 = -569.6, the cast
        // gives -569, negation gives 569, and /10 gives 56 px.
        int sizeTextY = -(int)(y*16)/10;
        int shapeX = 0;

        // Above 600000 pixels the first tile is used (1280x720 = 921600 qualifies); otherwise the
        // second tile is used.
        if (totalsizeOld>600000) {
            if (mLanderImage != null){

                    // Tiles cover 2.4 times the canvas width and height, stepping by the tile's
                    // intrinsic size. For a 1000 px wide view, columns are added until i reaches
                    // 2400.
                    for (int i = 0; i < mCanvasWidth*24/10; i += mLanderWidth){

                        for (int j = 0; j < mCanvasHeight*24/10; j += mLanderHeight){
                            mLanderImage.setBounds(i, j, i + mLanderWidth, j + mLanderHeight);
                            if (canvas != null)
                                mLanderImage.draw(canvas);
                        }
                    }
            }
        }
        else
            if (mLanderImage2 != null){
                for (int i = 0; i < mCanvasWidth*24/10; i += mLanderWidth2){

                    for (int j = 0; j < mCanvasHeight*24/10; j += mLanderHeight2){
                        mLanderImage2.setBounds(i, j, i + mLanderWidth2, j + mLanderHeight2);
                        if (canvas != null)
                            mLanderImage2.draw(canvas);
                    }



                }
        }

        int startVisual=0;
        int startTextHeight=0;
        // startVisual and startTextHeight advance in step with i, so row i spans from i*sizeTextY
        // to (i+1)*sizeTextY.
        for(int i=0;i<sizePE;i++)
        {
            String s = visuals.elementAt(startVisual);
            // The gray bar is painted before the text, so the name stays on top of it.
            if(startVisual==currentVisualNumber){
                bPaint.setStyle(Paint.Style.FILL);
                bPaint.setARGB(255, 77, 77, 77); //gray selection
                textArea = new Rect(0, startTextHeight, mCanvasWidth, startTextHeight+sizeTextY);
                if (canvas!=null)
                    canvas.drawRect(textArea, bPaint);
            }


            int lastindexPoint = s.lastIndexOf('.');
            int startTextVisualTypeShow = i*sizeTextY;


            // Rows 0 to 12 are drawn white; indexes 13 and 14 are drawn green.
            if (i<13) {
                tPaint.setARGB(255, 255, 255, 255);
            }
            else
                if (i==13){
                    tPaint.setARGB(255, 0, 196, 118);
                }
            else
                if(i==14){
                    tPaint.setARGB(255, 0, 196, 118);
                }

            // The baseline sits two thirds of the way down the row. With a 56 px row, row 2 draws
            // at 112 + 37 = 149.
            if (canvas!=null)
                canvas.drawText(s, (float) shapeX, startTextVisualTypeShow + sizeTextY*2/3, tPaint);

            // Each row's top is recorded for hit-testing, but only rows 1 to 9 are taken from the
            // loop directly.
            if (i==1)
                visualHeight2 = startTextVisualTypeShow;
            else
            if (i==2)
                visualHeight3 = startTextVisualTypeShow;
           else
            if (i==3)
                visualHeight4 = startTextVisualTypeShow;
           else
            if (i==4)
                visualHeight5 = startTextVisualTypeShow;
           else
            if (i==5)
                visualHeight6 = startTextVisualTypeShow;
           else
            if (i==6)
                visualHeight7 = startTextVisualTypeShow;
           else
            if (i==7)
                visualHeight8 = startTextVisualTypeShow;
            else
            if (i==8)
                visualHeight9 = startTextVisualTypeShow;
            else
            if (i==9) {
                // At row 9 the remaining boundaries are extrapolated one row height apart, so they
                // exist only once ten rows are drawn. With 56 px rows, row 9 starts at 504 and
                // visualHeight14 = 504 + 4*56 = 728.
                visualHeight10 = startTextVisualTypeShow;
                visualHeight11 = startTextVisualTypeShow+sizeTextY;
                visualHeight12 = startTextVisualTypeShow+sizeTextY*2;
                visualHeight13 = startTextVisualTypeShow+sizeTextY*3;
                visualHeight14 = startTextVisualTypeShow+sizeTextY*4;
            }

            startVisual++;
            startTextHeight = startTextHeight +sizeTextY;
        }
        tPaint.setTextSize(headerTexttHeight);
        tPaint.setARGB(255, 0, 0, 0);

        float y2 = tPaint.getFontMetrics().top;
        // The header band height comes from a larger font. For a 1080 px view headerTexttHeight is
        // 60, and a top of -55.7 gives -(int)(-111.4) + 2 = 113 px.
        textHeight = -(int)(y2*2)+2;



        // Footer text uses height/29, for example 1080/29 = 37.
        tPaint.setTextSize(mCanvasHeight/29);
        paintHeader(canvas, textHeight);
        // Both footers draw below visualHeight14 at multiples of textHeight.
        if (cast)
            paintArrows(canvas,textHeight, true);
        else
            paintSocial(canvas, textHeight, true);
    }

    /**
     * Stretches the header image across the full width, from visualHeight14 down by the given
     * height. This is the same band that onTouch maps to the settings screen.
     */
    private void paintHeader(Canvas canvas, int height) {
        if (1==0) {
            if (header2 != null) {
                header2.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14+height);
                if (canvas != null) {

                    header2.draw(canvas);
                }
            }
        }
        else
        if (header3 != null) {
            header3.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14+height);
            if (canvas != null) {

                header3.draw(canvas);
            }
        }

    }

    /**
     * Cast footer: the fast label at the left edge, the up arrow in the third sixth of the width,
     * the down arrow in the fourth, and the slow label from four sixths on. The lite flag only
     * resets the text color to white.
     */
    private void paintArrows(Canvas canvas, int height,boolean lite) {

        // Labels sit one and a half header heights below visualHeight14, for example 728 + 113*3/2
        // = 897.
        int textArrowsHeight = visualHeight14+height*3/2;

        // scaledHeight is 1.3 header heights; the arrows start three quarters of that below
        // visualHeight14.
        int scaledHeight=height*13/10;

        if (lite)
            tPaint.setARGB(255, 255, 255, 255);

        if (canvas!=null)
            canvas.drawText (getStringById (R.string.fast), 0, textArrowsHeight, tPaint);


        if (!(up == null)) {
            up.setBounds (mCanvasWidth*2/6, visualHeight14+scaledHeight*3/4, mCanvasWidth*3/6, visualHeight14+height*2);
            // requireNonNull throws NullPointerException on a null canvas, whereas the text calls
            // simply skip drawing.
            up.draw (Objects.requireNonNull(canvas));
        }
        if (!(down == null)) {
            down.setBounds (mCanvasWidth*3/6, visualHeight14+scaledHeight*3/4, mCanvasWidth*4/6, visualHeight14+height*19/10);
            down.draw (Objects.requireNonNull(canvas));
        }
        if (canvas!=null)
            canvas.drawText (getStringById (R.string.slow), mCanvasWidth*4/6, textArrowsHeight, tPaint);
    }

    /**
     * Non-cast footer: five icons placed in sixths of the width, with the third sixth left empty.
     * The outer two icons start one header height below visualHeight14 and the middle ones 1.3
     * heights below, and all of them end two heights below.
     */
    private void paintSocial(Canvas canvas, int height, boolean lite) {

        int scaledHeight=height*13/10;

        if (canvas!=null) {
            if (!(vIcon1 == null)) {
                vIcon1.setBounds (0, visualHeight14+height, mCanvasWidth/6, visualHeight14+height*2);
                vIcon1.draw (canvas);
            }

            if (!(fIcon == null)) {
                fIcon.setBounds (mCanvasWidth/6, visualHeight14+scaledHeight, mCanvasWidth*2/6, visualHeight14+height*2);
                fIcon.draw (canvas);
            }

            if (!(tIcon == null)) {
                tIcon.setBounds (mCanvasWidth*3/6, visualHeight14+scaledHeight, mCanvasWidth*4/6, visualHeight14+height*2);
                tIcon.draw (canvas);
            }
        if (!(iIcon == null)) {
            iIcon.setBounds (mCanvasWidth*4/6, visualHeight14+scaledHeight, mCanvasWidth*5/6, visualHeight14+height*2);
            iIcon.draw (canvas);
        }
            if (!(vIcon2 == null)) {
                vIcon2.setBounds (mCanvasWidth*5/6, visualHeight14+height, mCanvasWidth*6/6, visualHeight14+height*2);
                vIcon2.draw (canvas);
            }
        }
        if (lite)
            tPaint.setARGB(255, 255, 255, 255);

        // The caption starts at one sixth of the width, with its baseline 1.27 header heights
        // below visualHeight14; for example 113*127/100 = 143 px.
        if (canvas!=null)
            canvas.drawText ("   Find & Support us here:    ", mCanvasWidth/6, visualHeight14+height*127/100, tPaint);

    }

    /**
     * Recomputes the size-derived values before each frame, so a resize takes effect on the next
     * draw. A 1920x1080 view gives headerTexttHeight 60 and an area of 2073600, which selects the
     * first background.
     */
    @Override
 public void onDraw(Canvas canvas){
        mCanvasWidth = getWidth();
        mCanvasHeight = getHeight();
        headerTexttHeight = mCanvasHeight/18;
        totalsizeOld = mCanvasWidth*mCanvasHeight;
        drawMenu(canvas);
    }

    /**
     * Acts only on ACTION_UP, but it invalidates and returns true for every event. The whole
     * gesture is therefore consumed, and the menu redraws after each event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        /** header row opens settings, the row below it the social buttons, above it the visuals */
        if (event.getAction()==MotionEvent.ACTION_UP){
            int touchx = (int)event.getX();
            int touchy = (int)event.getY();
            // The touch areas are split by Y alone: the header band, everything below it, and
            // everything above visualHeight14, which goes to startEffect.
            if ((touchy>=visualHeight14)&&(touchy< visualHeight14+textHeight)) {
                if (myContext!=null)
                    myContext.startActivity(new Intent(myContext, SettingsActivityCast.class));
            }
            else
                if (touchy>=visualHeight14) {
                    // determineSocial returns 0 for an X outside the view, and 0 matches no case
                    // in startSocialMedia.
                    int clickSocial = 0;
                    clickSocial = determineSocial(touchx);
                    startSocialMedia(clickSocial);
                }
                else
                    startEffect(20, touchy);

        }
        invalidate();
        return true;
    }

    /**
     * Translates the carousel position from MainMenuActivity into a row of visuals; for example,
     * carousel 0 highlights row 10 and carousel 8 highlights row 0. Each of rows 0 to 12 is
     * reached by exactly one case, and any other index leaves the row at 0.
     */
    private void setStartVisual() {
        switch (MainMenuActivity.mCurrentCaroueselIndex) {
            case 0:
                currentVisualNumber = 10;
                break;
            case 1:
                currentVisualNumber = 7;
                break;
            case 2:
                currentVisualNumber = 11;
                break;
            case 3:
                currentVisualNumber = 6;
                break;
            case 4:
                currentVisualNumber = 5;
                break;
            case 5:
                currentVisualNumber = 2;
                break;
            case 6:
                currentVisualNumber = 4;
                break;
            case 7:
                currentVisualNumber = 9;
                break;
            case 8:
                currentVisualNumber = 0;
                break;
            case 9:
                currentVisualNumber = 1;
                break;
            case 10:
                currentVisualNumber = 8;
                break;
            case 11:
                currentVisualNumber = 3;
                break;
            case 12:
                currentVisualNumber = 12;
                break;
        }
    }



    /** maps the touched Y position to the visual row and starts it */
    private void startEffect(int clickIndex, int valueY){
        // 20 lies above every row index, so if no band matches, the guard below starts nothing.
        int numberToStart=clickIndex;

        // Bands are tested from the bottom row up, each spanning [visualHeight(N),
        // visualHeight(N+1)), and anything above visualHeight2, negative Y included, counts as row
        // 0. With 56 px rows, Y = 130 falls between visualHeight3 = 112 and visualHeight4 = 168,
        // so row 2 starts.
        if ((valueY>=visualHeight13)&&(valueY< visualHeight14)) {
            numberToStart = 12;
        } else if (valueY < visualHeight13 && valueY>=visualHeight12) {
            numberToStart = 11;
        } else if ((valueY<visualHeight12 && valueY>=visualHeight11)) {
            numberToStart = 10;
        } else if ((valueY<visualHeight11 && valueY>=visualHeight10) ) {
            numberToStart = 9;
        } else if ((valueY<visualHeight10 && valueY>=visualHeight9) ) {
            numberToStart = 8;
        } else if ((valueY<visualHeight9 && valueY>=visualHeight8) ) {
            numberToStart = 7;
        } else if ((valueY<visualHeight8 && valueY>=visualHeight7) ) {
            numberToStart = 6;
        } else if ((valueY<visualHeight7 && valueY>=visualHeight6) ) {
            numberToStart = 5;
        } else if ((valueY<visualHeight6 && valueY>=visualHeight5) ) {
            numberToStart = 4;
        } else if ((valueY<visualHeight5 && valueY>=visualHeight4) ) {
            numberToStart = 3;
        } else if ((valueY<visualHeight4 && valueY>=visualHeight3) ) {
            numberToStart = 2;
        } else if ((valueY<visualHeight3 && valueY>=visualHeight2) ) {
            numberToStart = 1;
        } else if ((valueY<visualHeight2) ){
            numberToStart = 0;
        }

        if (numberToStart<13) {
            loadEffectTouchScreen(numberToStart);
            // The new index moves the gray bar on the redraw that onTouch requests.
            currentVisualNumber = numberToStart;
            MainMenuActivity.showingFullDialog = false;
        }
    }

    /** maps the touched X position to one of six button columns (14..19) */
    private int determineSocial(int xTouched) {
        // For a 1000 px wide view the column edges are 166, 333, 500, 666 and 833, so X = 400
        // gives 16. An X at or beyond the width gives 0.
        int clickIndex=0;
            if (xTouched>=0 && xTouched<mCanvasWidth/6){
                clickIndex = 14;
            }
                else
                    if (xTouched>=mCanvasWidth/6 && xTouched<mCanvasWidth*2/6){
                        clickIndex = 15;
                    }
                    else
                        if (xTouched>=mCanvasWidth*2/6 && xTouched<mCanvasWidth*3/6){
                            clickIndex = 16;
                        }
                        else
                            if (xTouched>=mCanvasWidth*3/6 && xTouched<mCanvasWidth*4/6){
                                clickIndex = 17;
                            }
                            else
                                if (xTouched>=mCanvasWidth*4/6 && xTouched<mCanvasWidth*5/6){
                                    clickIndex = 18;
                                }
                                else
                                if (xTouched>=mCanvasWidth*5/6 && xTouched<mCanvasWidth*6/6){
                                    clickIndex = 19;
                                }
        return clickIndex;
    }

    /**
     * In cast mode it returns silently when the service or its presentation is absent. Otherwise
     * columns 14 to 16 (the left half) raise the chosen visual's speed and 17 to 19 lower it,
     * matching the fast and slow labels and arrows.
     */
    private void startSocialMedia(int clickSocial) {
        if (cast) {
            if (presentationService == null)
                return;
            if (presentationService.getmPresentation() == null)
                return;
            switch (clickSocial) {
                case 14:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().increaseSpeed();
                    break;
                case 15:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().increaseSpeed();
                    break;
                case 16:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().increaseSpeed();
                    break;
                case 17:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().decreaseSpeed();
                    break;
                case 18:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().decreaseSpeed();
                    break;
                case 19:
                    if (presentationService.getmPresentation().getChoosenTVisual() != null)
                        presentationService.getmPresentation().getChoosenTVisual().decreaseSpeed();
                    break;
            }
        }
        else {
            // socialHandler exists only after setCast has run, so setCast must precede the first
            // footer touch in this mode. Columns 14 and 19 both call youtube_Click.
            switch (clickSocial) {
                case 14:
                    socialHandler.youtube_Click();
                    break;
                case 15:
                    socialHandler.fb_Click();
                    break;
                case 16:
                    socialHandler.gplus_Click();
                    break;
                case 17:
                    socialHandler.twitter_Click();
                    break;
                case 18:
                    socialHandler.browser_Click();
                    break;
                case 19:
                    socialHandler.youtube_Click();
                    break;
            }
        }
    }

    /**
     * Sets the footer mode and builds a new SocialHandler from the given activity, replacing any
     * earlier one.
     */
    public  void setCast(boolean isCast, Activity activity){
        cast = isCast;
        socialHandler = new SocialHandler(activity);
    }

    /**
     * In cast mode the row index goes to the remote presentation's changeVisual. Locally,
     * choosingVisual is called on the activity registered through setAE and receives no index.
     * Missing pieces are logged instead of thrown, and any exception is caught and logged.
     */
    private void loadEffectTouchScreen(int clickIndex) {
        try {
            if (clickIndex < 13) {
                if (cast ) {
                    if (presentationService != null) {
                        FirstScreenPresentation presentation = presentationService.getmPresentation();

                        if (presentation != null) {
                            presentation.changeVisual(clickIndex);
                        } else {
                            Log.e("loadEffectTouchScreen", "presentationService.getmPresentation() returned null");
                        }
                    } else {
                        Log.e("loadEffectTouchScreen", "presentationService is null");
                    }
                } else {
                    if (ae instanceof MainMenuActivity) {
                        ((MainMenuActivity) ae).choosingVisual();
                    } else {
                        Log.e("loadEffectTouchScreen", "ae is not an instance of MainMenuActivity");
                    }
                }
            }
        } catch (Exception e){
            Log.e("loadEffectTouchScreen", "Exception occurred", e);
            e.printStackTrace();
        }
    }
    /**
     * Stores the activity in a static field, so it is shared by all instances and the last call
     * wins.
     */
    public void setAE(InAppActivity aet){ae = aet;}


}
