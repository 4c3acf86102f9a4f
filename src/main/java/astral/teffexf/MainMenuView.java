/*
 * Draws the app's main menu as one custom view and turns touches on it into actions. Each draw
 * tiles a background, lists the names from the shared static list with the current one
 * highlighted, and records each row's top edge in the visualHeight fields. A banner strip starts
 * at visualHeight14, followed by either six social icons or, in cast mode, speed arrows. onTouch
 * hit-tests against those recorded edges, so a draw must come before taps map correctly, and setAE
 * and setCast must run before touches reach the purchase, visual or icon paths. Images, paints and
 * the name list are static and are loaded only while still null.
 */
package astral.teffexf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.Vector;

public class MainMenuView extends View implements View.OnTouchListener{

	/**
	 * Set by setAE; used as the context for new visuals, to start the visual activity and for
	 * purchase requests, so it must be set before any tap.
	 */
	public static MainMenuActivity ae;
	/**
	 * Visual built by the last accepted tap in loadEffectTouchScreen; reset to null before each
	 * accepted choice and exposed through getCurrentTVisual.
	 */
	public static ThreeDVisual currentTVisual;
	public static Drawable mLanderImage,mLanderImage2,vIcon1,vIcon2;
	public static Drawable fIcon,gIcon,tIcon,iIcon;
	public static Drawable up,down;
	
	public static Paint tPaint;
	static Paint bPaint;
	
	/**
	 * Names shown as menu rows, in the order that loadEffectTouchScreen's switch indexes them;
	 * filled by loadFixedvisuals with 13 entries, or 15 when not paid.
	 */
	public static Vector<String> visuals;
	private static Paint mLinePaint2;
	/**
	 * Top y of each drawn row: visualHeight1 to 10 are written for rows 0 to 9, and 11 to 15 are
	 * extrapolated from row 9 one row height apart; visualHeight14 also marks the top of the
	 * banner strip. visualHeight0 is not written in this class.
	 */
	public int visualHeight0,visualHeight1,visualHeight2,visualHeight3,visualHeight4,visualHeight5,visualHeight6,visualHeight7,visualHeight8,visualHeight9,visualHeight10,visualHeight11,visualHeight12,visualHeight13,visualHeight14,visualHeight15;
	public static Drawable header,header2;
	
	public static Typeface typeface1;
	public static Typeface typeface2;
	public static Typeface typeface3;
	
	/**
	 * Index of the first name drawn; nothing in this class changes it from 0.
	 */
	static int frameStart = 0;
	/**
	 * Number of rows drawMenu draws, set to the list size by loadFixedvisuals.
	 */
	static int sizePE = 0;
	static int currentVisualNumber = 0;
	static int numvisualNamesPE=0;
	static Bitmap bitmap;
	
	Activity activity;
	SocialHandler socialHandler;
	
	
	boolean cast = false;
	/**
	 * textHeight is the banner strip height computed in drawMenu; onTouch uses it to tell the
	 * banner from the icon row below it.
	 */
	int headerTexttHeight,totalsizeOld,textHeight;

	private int mLanderWidth, mLanderHeight;
	private int mLanderWidth2, mLanderHeight2;
	/**
	 * Last drawn view size, refreshed on every onDraw and read by the layout and hit-test code.
	 */
	public static int mCanvasHeight = 1;
   	public static int mCanvasWidth = 1;
	/**
	 * Set once GLActivity is started so later touches cannot start it again; cleared only by
	 * Resume.
	 */
	boolean mIsNextActivityLoaded = false;
  

	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		// The drawables are static, so only the first constructed view loads them and later views
		// reuse the same objects.
		if(mLanderImage==null){
		mLanderImage = context.getResources().getDrawable(R.drawable.alien_cells);}
		if(mLanderImage2==null){
			mLanderImage2 = context.getResources().getDrawable(R.drawable.alien_cells2);}
		if(header==null){
			header = context.getResources().getDrawable(R.drawable.header);}
		if(header2==null){
			header2 = context.getResources().getDrawable(R.drawable.header2);}
		if(vIcon1==null){
			vIcon1 = context.getResources().getDrawable(R.drawable.youtubelogo);
			}
		if(vIcon2==null)
			vIcon2 = context.getResources().getDrawable(R.drawable.aicon);
		if(fIcon==null)
			fIcon = context.getResources().getDrawable(R.drawable.ic_fb);
		if(gIcon==null)
			gIcon = context.getResources().getDrawable(R.drawable.ic_plus);
		if(tIcon==null)
			tIcon = context.getResources().getDrawable(R.drawable.ic_twitter);
		if(iIcon==null)
			iIcon = context.getResources().getDrawable(R.drawable.iic_internet);
		if(up==null)
			up = context.getResources().getDrawable(R.drawable.arrowup);
		if(down==null)
			down = context.getResources().getDrawable(R.drawable.arrowdown);
		if(typeface1==null)
			typeface1 = Typeface.create("", Typeface.BOLD);
		if(typeface2==null)
			typeface2 = Typeface.create("",Typeface.NORMAL);		
		if(typeface3==null)
			typeface3 = Typeface.create("",Typeface.BOLD_ITALIC);	
		
		if(mLinePaint2==null)
			mLinePaint2 = new Paint();
		mLinePaint2.setARGB(255, 255, 0, 0);
		mLinePaint2.setStyle(Paint.Style.FILL);
		if(visuals==null)
			visuals=new Vector<String>();
		
		if(tPaint==null)
			tPaint = new Paint();
		tPaint.setARGB(255, 0, 255, 0);
		
		if(bPaint==null)
			bPaint = new Paint();
		bPaint.setStyle(Paint.Style.FILL);
		bPaint.setARGB(255, 255, 255, 105);
		
		mLanderWidth = mLanderImage.getIntrinsicWidth();
		mLanderHeight = mLanderImage.getIntrinsicHeight();
		mLanderWidth2 = mLanderImage2.getIntrinsicWidth();
		mLanderHeight2 = mLanderImage2.getIntrinsicHeight();
		// After loading, the list holds 13 or 15 names, so later views skip this and keep the
		// names loaded by the first one.
		if(visuals!=null && visuals.size()<7){loadFixedvisuals();}

	}
    
    @Override
    public void onDraw(Canvas canvas) {
    	// Sizes are read on every draw so the layout follows the current view size; totalsizeOld
    	// is the area in pixels, e.g. 720×1280 = 921600, which picks the larger background tile.
    	mCanvasWidth = this.getWidth();
		mCanvasHeight = this.getHeight();
		headerTexttHeight = mCanvasHeight/18;
        totalsizeOld = mCanvasWidth *mCanvasHeight;
        drawMenu(canvas);


    }
    
    public void drawMenu(Canvas canvas){
        int textNemnP = 20;
        int Ypos = 0;
        int start = frameStart;
        int end = sizePE;
        // Small views (under 300 wide or 350 tall) use bold text at a twentieth of the height;
        // others use normal text at a twenty-eighth, e.g. 1280/28 = 45 px by integer division.
        if(mCanvasWidth<300||mCanvasHeight<350){
        	tPaint.setTypeface(typeface1);
        	textNemnP=20;}
        else
        {	tPaint.setTypeface(typeface2);
        	textNemnP=28;}
        tPaint.setTextSize(mCanvasHeight / textNemnP);
        bPaint.setARGB(255, 255, 155, 255);
        int paintHeigth;
      
		// Row height is 1.6 times the font's top extent (top is negative, hence the minus); with
		// top = -40 a row is 64 px.
		paintHeigth = -(int)(tPaint.getFontMetrics().top*16.0f)/10;
       
		// tile the background image; a larger one is used on big screens
		if(totalsizeOld>600000){
			if (mLanderImage != null) {
				// The loops step by the image's intrinsic size out to 2.4 times the width and
				// height, beyond the visible area.
				for (int x = 0; x < mCanvasWidth*24/10; x += mLanderWidth) {
					for (int y = 0; y < mCanvasHeight*24/10; y += mLanderHeight) {
						mLanderImage.setBounds(x, y, x + mLanderWidth, y + mLanderHeight);
						if (canvas != null) mLanderImage.draw(canvas);
					}
				}
			}
		}
		else{
			// Reached for areas up to 600000, e.g. 480×800 = 384000.
			if (mLanderImage2 != null) {
				for (int x = 0; x < mCanvasWidth*24/10; x += mLanderWidth2) {
					for (int y = 0; y < mCanvasHeight*24/10; y += mLanderHeight2) {
						mLanderImage2.setBounds(x, y, x + mLanderWidth2, y + mLanderHeight2);
						if (canvas != null) mLanderImage2.draw(canvas);
					}
				}
			}
		}
    	
		
    	
    	// Draws sizePE names starting at frameStart, one row height apart from the top; start
    	// advances with i and must stay inside the list.
    	for (int i = 0; i < end; i++) { 
    		
			String effectName= (String)(visuals.elementAt(start));
			// The current visual's row gets a grey full-width bar behind its text.
			if(start == currentVisualNumber){
				bPaint.setStyle(Paint.Style.FILL);
				bPaint.setARGB(255, 77,77,77);
				Rect mScrollBound2 = new Rect(0, Ypos, mCanvasWidth, Ypos+paintHeigth);
				if (canvas != null) canvas.drawRect(mScrollBound2, bPaint);}
			int pos =effectName.lastIndexOf('.');
			if(pos!=-1) {
				int nameStart = pos+1;
			}
			
			// The first 13 rows, which map to visuals, are white; rows 13 and 14, the two extra
			// entries added when not paid, are green.
			if(i < 13)
				tPaint.setARGB(255, 255,255, 255);
			else if(i == 13)
				tPaint.setARGB(255, 0,196, 118);
			else if(i == 14)
				tPaint.setARGB(255, 0,196, 118);
			
			// The baseline sits two thirds of the way down the row.
			if((canvas != null))
				canvas.drawText(effectName, 0, Ypos+paintHeigth*2/3, tPaint);			
			// Row tops are recorded for hit-testing in startEffect; row 9 also sets the next five
			// tops, so these fields are refreshed only when the list has at least 10 names.
			if(i == 0)
				visualHeight1 = Ypos;
			else if(i == 1)
				visualHeight2 = Ypos;
			else if(i == 2)
				visualHeight3 = Ypos;
			else if(i == 3)
				visualHeight4 = Ypos;
			else if(i == 4)
				visualHeight5 = Ypos;
			else if(i == 5)
				visualHeight6 = Ypos;
			else if(i == 6)
				visualHeight7 = Ypos;
			else if(i == 7)
				visualHeight8 = Ypos;
			else if(i == 8)
				visualHeight9 = Ypos;
			else if(i == 9){
				visualHeight10 = Ypos;
				visualHeight11 = Ypos+paintHeigth;
				visualHeight12 = Ypos+paintHeigth*2;
				visualHeight13 = Ypos+paintHeigth*3;
				visualHeight14 = Ypos+paintHeigth*4;
				visualHeight15 = Ypos+paintHeigth*5;
			}
			start++;
			Ypos = Ypos + paintHeigth;
		}
    	
		tPaint.setTextSize(headerTexttHeight);
		tPaint.setARGB(255, 0,0, 0);
		// Banner height is twice the font top extent at one eighteenth of the view height, plus 2
		// px; the size then drops to one twenty-ninth for the caption or arrow labels.
		textHeight = -(int)(2.0f*tPaint.getFontMetrics().top)+2;
		tPaint.setTextSize(mCanvasHeight / 29);
		
		// The banner is drawn after the list, so it covers any rows that start at or below
		// visualHeight14.
		paintHeader(canvas,textHeight);
		// Cast mode shows speed arrows instead of social icons; with xendex set, neither is drawn.
		if(cast)
		{
			paintArrows(canvas, textHeight, true);
		}
		else{
			if(!MainMenuActivity.xendex)paintSocial(canvas, textHeight, true);}

    }
    
    protected void paintHeader(Canvas canvas, int textHeight){	
			// Unpaid users see header and paid users header2, each stretched across the full width
			// of the strip.
			if(!MainMenuActivity.paid){
    		if(header!=null)
			{	

				header.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14+textHeight);						
				if (canvas != null)
					header.draw(canvas);
			}
    		
    		}
			else if(header2!=null)
			{	

				header2.setBounds(0, visualHeight14, mCanvasWidth, visualHeight14+textHeight);						
				if (canvas != null)
					header2.draw(canvas);
			}
		
    }
    
    private void paintArrows(Canvas canvas,int textHeight, boolean white){
    	
    	// Labels and arrows sit below the banner; taps in the left half of this row speed up and
    	// in the right half slow down, through determineSocial's sixths and startSocialMedia.
    	int textHeight2 = textHeight*13/10;
    	if(white)
    		tPaint.setARGB(255, 255,255, 255);
		if(canvas != null)
			canvas.drawText(getStringById(R.string.fast), 0, visualHeight14+textHeight*3/2, tPaint);
		if(up!=null)
		{	
			up.setBounds(mCanvasWidth*2/6, visualHeight14+textHeight2*3/4, mCanvasWidth*3/6, visualHeight14+textHeight*2);		
			up.draw(canvas);					
		}
			if(down!=null)
				{	
					down.setBounds(mCanvasWidth*3/6, visualHeight14+textHeight2*3/4, mCanvasWidth*4/6, visualHeight14+textHeight*19/10);				
					down.draw(canvas);				
				}
		if(canvas != null)
			canvas.drawText(getStringById(R.string.slow), mCanvasWidth*4/6, visualHeight14+textHeight*3/2, tPaint);      	
    }
    
    private void paintSocial(Canvas canvas, int textHeight, boolean white){
    	
		// Icons fill six equal columns in the same order as determineSocial's codes 14 to 19; the
		// outer two start one strip height down, the middle four 1.3 strip heights down, leaving
		// room for the caption.
		int textHeight2 = textHeight*13/10;
		if(canvas != null)
		{
			
			
			if(vIcon1!=null){	
				vIcon1.setBounds(0, visualHeight14+textHeight, mCanvasWidth/6, visualHeight14+textHeight*2);				
				vIcon1.draw(canvas);}
			if(fIcon!=null){	
				fIcon.setBounds(mCanvasWidth/6, visualHeight14+textHeight2, mCanvasWidth*2/6, visualHeight14+textHeight*2);				
				fIcon.draw(canvas);}
			if(gIcon!=null){	
				gIcon.setBounds(mCanvasWidth*2/6, visualHeight14+textHeight2, mCanvasWidth*3/6, visualHeight14+textHeight*2);				
				gIcon.draw(canvas);}
			if(tIcon!=null){	
				tIcon.setBounds(mCanvasWidth*3/6, visualHeight14+textHeight2, mCanvasWidth*4/6, visualHeight14+textHeight*2);				
				tIcon.draw(canvas);}
			if(iIcon!=null){	
				iIcon.setBounds(mCanvasWidth*4/6, visualHeight14+textHeight2, mCanvasWidth*5/6, visualHeight14+textHeight*2);				
				iIcon.draw(canvas);}
			if(vIcon2!=null){	
				vIcon2.setBounds(mCanvasWidth*5/6, visualHeight14+textHeight, mCanvasWidth*6/6, visualHeight14+textHeight*2);			
				vIcon2.draw(canvas);}		
		}
		if(white)
    		tPaint.setARGB(255, 255,255, 255);
		if(canvas != null)
			canvas.drawText("   Find & Support us here:    ", mCanvasWidth/6, visualHeight14+textHeight*127/100, tPaint); 
    	
    	
    }
    
    public String getStringById(int id){
		return  getContext().getResources().getString(id);}
    
    public ThreeDVisual getCurrentTVisual(){
    	return currentTVisual;
    }

	/**
	 * The order here must match the switch in loadEffectTouchScreen, since a row's index is its
	 * visual number. The two unpaid extras land at or below visualHeight14, so taps there go to
	 * the banner and icon handling instead.
	 */
	private void loadFixedvisuals() {
		visuals.addElement(getStringById(R.string.visual_tunnel_mental)); 
        visuals.addElement(getStringById(R.string.visual_hypno));
        visuals.addElement(getStringById(R.string.visual_ascent));
        visuals.addElement(getStringById(R.string.visual_galaxy_journey));
        visuals.addElement(getStringById(R.string.visual_fusion_spectrum_tunnel));
		visuals.addElement(getStringById(R.string.visual_interstellar_flight));
		visuals.addElement(getStringById(R.string.visual_ripple_plasma));
		visuals.addElement(getStringById(R.string.visual_cosmic_voyage));
		visuals.addElement(getStringById(R.string.visual_spiral_galaxy));
		visuals.addElement(getStringById(R.string.visual_magic_const));
		visuals.addElement(getStringById(R.string.visual_astral_plane));
		visuals.addElement(getStringById(R.string.visual_3d_stars));
		visuals.addElement(getStringById(R.string.visual_industrial));
        if(!MainMenuActivity.paid)
        {
        	visuals.addElement(getStringById(R.string.visual_experience_1));
        	visuals.addElement(getStringById(R.string.visual_experience_2));
        }
       
        
        // sizePE follows the list size so drawMenu draws every entry.
        numvisualNamesPE = visuals.size();
        sizePE = numvisualNamesPE;     
      
	}

	/**
	 * Each sixth of the width gives a code from 14 to 19, left to right; e.g. x = 250 on a
	 * 720-wide view is at least 240 and below 360, so 16. An x outside the view returns 0, which
	 * startSocialMedia ignores.
	 */
	private int determineSocial(int x)
	{
		
		int choise = 0;
		if(x>=0 && x<mCanvasWidth*1/6)
			choise = 14;
		else if(x>=mCanvasWidth*1/6 && x<mCanvasWidth*2/6)
				choise = 15;
		else if(x>=mCanvasWidth*2/6 && x<mCanvasWidth*3/6)
			choise = 16;
		else if(x>=mCanvasWidth*3/6 && x<mCanvasWidth*4/6)
			choise = 17;
		else if(x>=mCanvasWidth*4/6 && x<mCanvasWidth*5/6)
			choise = 18;
		else if(x>=mCanvasWidth*5/6 && x<mCanvasWidth*6/6)
			choise = 19;
		return choise;
	}
	
	/**
	 * The caller passes 20 as a sentinel; row N's band is from visualHeight(N+1) up to
	 * visualHeight(N+2), checked from row 12 upward, and anything above visualHeight2 is row 0.
	 * With 64 px rows, y = 200 lies in [192, 256), so row 3; a y in no band keeps 20 and starts
	 * nothing.
	 */
	private void startEffect(int chooseneffect, int y)
	{
		
		
		if(y>=visualHeight13 && y<visualHeight14){
			chooseneffect = 12;}
		else if(y>=visualHeight12 && y<visualHeight13){
			chooseneffect = 11;}
		else if(y>=visualHeight11 && y<visualHeight12){
			chooseneffect = 10;}
		else if(y>=visualHeight10 && y<visualHeight11){
			chooseneffect = 9;}
		else if(y>=visualHeight9 && y<visualHeight10){
			chooseneffect = 8;}
		else if(y>=visualHeight8 && y<visualHeight9){
			chooseneffect = 7;}
		else if(y>=visualHeight7 && y<visualHeight8){
			chooseneffect = 6;}
		else if(y>=visualHeight6 && y<visualHeight7){
			chooseneffect = 5;}
		else if(y>=visualHeight5 && y<visualHeight6){
			chooseneffect = 4;}
		else if(y>=visualHeight4 && y<visualHeight5){
			chooseneffect = 3;}
		else if(y>=visualHeight3 && y<visualHeight4){
			chooseneffect = 2;}
		else if(y>=visualHeight2 && y<visualHeight3){
			chooseneffect = 1;}
		else if(y<visualHeight2){
			chooseneffect = 0;}
		
		
		// Only 0 to 12 start a visual and become the highlighted row.
		if(chooseneffect<13){
			loadEffectTouchScreen(chooseneffect);
			currentVisualNumber=chooseneffect;
			MainMenuActivity.showingFullDialog = false;
		}
	}
	
	/**
	 * In cast mode, codes 14 to 16 speed up and 17 to 19 slow down FirstScreenPresentation's
	 * visual; otherwise each code opens its target through socialHandler, which exists only if
	 * setCast ran with xendex unset.
	 */
	private void startSocialMedia(int chooseneffect)
	{
		if(cast){
			switch(chooseneffect)
			{
				case 14:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.increaseSpeed();break;
				case 15:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.increaseSpeed();break;
				case 16:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.increaseSpeed();break;
				case 17:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.decreaseSpeed();break;
				case 18:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.decreaseSpeed();break;
				case 19:if(FirstScreenPresentation.choosenTVisual!=null)FirstScreenPresentation.choosenTVisual.decreaseSpeed();break;
			}
		}else{
			switch(chooseneffect)
			{
				case 14:socialHandler.youtube_Click();break;
				case 15:socialHandler.fb_Click();break;
				case 16:socialHandler.gplus_Click();break;
				case 17:socialHandler.twitter_Click();break;
				case 18:socialHandler.browser_Click();break;
				case 19:socialHandler.youtube_Click();break;
			}
		}
	}
	
	public void loadEffectTouchScreen(int choosenEffect){
		

		if(!mIsNextActivityLoaded){
		try {
			// Cleared first so a number outside 0 to 12 leaves no visual.
			currentTVisual=null; 		
		    	switch (choosenEffect) {
		    		case 0: currentTVisual = new TunnelVisualizer(ae);   break;  // Mental Tunnel
		    		case 1: currentTVisual = new CrystalTunnelVisualizer(ae);   break;  // Hypno Tunnel
		    		case 2: currentTVisual = new AscentVisualizer(ae);    break;  // Ascent
		    		case 3: currentTVisual = new GalaxyJourneyBGVisualizer(ae); break;  // Galaxy Journey
		    		case 4: currentTVisual = new FSTVisualizer(ae);   break;  //Fusion Spectrum Tunnel
		    		case 5: currentTVisual = new InterstellarVisualizer(ae);  break;  // Interstellar Flight
		    		case 6: currentTVisual = new LotusTunnelVisualizer(ae);   break;  // Ripple Plasma
		    		case 7: currentTVisual = new CosmosVisualizer(ae);   break;  // Cosmic Voyage
		    		case 8: currentTVisual = new SpiralGalaxyPE(ae);   break;  // Spiral Galaxy
		    		case 9: currentTVisual = new ConstellationsVisualizer(ae);   break;  // Magic Const
		    		case 10: currentTVisual = new Tunnel_to_the_astral_plane(ae);   break;  //Tunnel to the astral plane
		    		case 11: currentTVisual = new StarsJourneyVisualizer(ae); break;  // 3D Stars
		    		case 12: currentTVisual = new Industrial(ae);   break;  // Industrial
		    	}
		    	if(choosenEffect < 13)
		    	{
		    		// In cast mode the remote presentation switches visual and the guard stays
		    		// clear, so each later tap switches again; otherwise GLActivity starts for a
		    		// result with request code 357.
		    		if(cast)
		    		{
		    			PresentationService ps = (PresentationService) CastRemoteDisplayLocalService.getInstance();
		    			ps.mPresentation.changeVisual(choosenEffect);
		    		}
		    		else{
		    			Intent i = new Intent(ae, GLActivity.class);
		                ae.startActivityForResult(i, 357);
		                mIsNextActivityLoaded = true;
		    		}
		    	}
		    	
		} catch (Exception e) {
			// A failure while building or starting the visual is printed and dropped, so the guard
			// stays clear if the start itself failed.
			e.printStackTrace();
		}	
		}
	}

    /**
	  * Sets the MainMenuActivity instance.
	  * @param _ae the MainMenuActivity instance
	  */
	public void setAE(MainMenuActivity _ae){
		ae = _ae;
	}
	
	/**
	 * Must run before touches reach the lower strip, since startSocialMedia uses the socialHandler
	 * created here.
	 */
	public void setCast(boolean cast, Activity c)
	{
		this.cast = cast;
		this.activity = c;
		if(!MainMenuActivity.xendex)socialHandler = new SocialHandler(activity);
	}
	
	/**
	 * Every event action (down, move, up) runs the same mapping, and returning true consumes them
	 * all. The banner strip from visualHeight14 to visualHeight14 + textHeight asks for a purchase
	 * when unpaid, simulated in test mode; below it is the icon or arrow row; everything above
	 * goes to the list.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent m) {
		
		int x = (int) m.getX();
		int y = (int) m.getY();
		int choosenEffect;
		
		if(y>=visualHeight14 && y<visualHeight14+textHeight){
			if(!MainMenuActivity.paid) 
			{
				if(ae.inappHandler.test)ae.inappHandler.simulatePurchase(ae);
				else
					ae.inappHandler.purchaseRequest(ae);
			}
		}
		else if(y>=visualHeight14){
			if(!MainMenuActivity.xendex)
			{
				choosenEffect = determineSocial(x);
				startSocialMedia(choosenEffect);
			}
		}
		else{
			choosenEffect = 20;
			startEffect(choosenEffect,y);
			
		}	
		// Redraws so the highlight and the recorded row edges follow the new state.
		invalidate();
		return true;
	}

	/**
	 * Clears the launch guard; it must be called when the menu returns, or taps stop starting
	 * visuals.
	 */
	public void Resume() {
		mIsNextActivityLoaded  = false;		
	}

}
