/*
 * Turns audio spectrum data into per-band RGB colours and draws point clusters in those colours
 * through OpenGL ES 2.0. A caller first feeds a spectrum to renderBaseMidTreble (FFTData) or
 * micBaseMidTreble (raw doubles), which fill rms with one magnitude per band. One of the
 * paintStarCluster methods then walks the vertex range in slices, one slice per band, runs a
 * palette method chosen by number, sets the colour uniform and draws the slice as points. Palette
 * methods share and overwrite the red/green/blue fields and the drifting
 * redFactor/greenFactor/blueFactor, so one band's colour can depend on what earlier bands and
 * frames left behind. paintNoMusic_GL2 instead animates five colour triples with no audio input.
 */
package astral.teffexf.music_visualization;

import android.opengl.GLES20;
import android.util.Log;

import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.Cosmic_Voyage_GL2;
import astral.teffexf.animations.GL2VisualAlien;
import astral.teffexf.animations.Interstellar_flight_GL2;
import astral.teffexf.animations.Magic_Constallations_GL2;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.utilities.RandomLibrary;

import java.util.Random;

public class ColorVisualizerCosmos {

	/**
	 * One magnitude per equalizer band, sized to equalizerSteps and filled by renderBaseMidTreble
	 * or micBaseMidTreble; palette methods read rms[i] times normalizers[i] as the band's
	 * loudness.
	 */
	private float[] rms;
	
	/**
	 * Current colour written by the palette methods and sent to the shader after each one runs;
	 * several palettes also read the old red before overwriting it, so values carry over between
	 * bands and frames.
	 */
	private float red = 0;
	private float green = 0;
	private float blue = 0;
	
	/**
	 * Three-component colours (index 0 red, 1 green, 2 blue) animated by the no-music path, one
	 * array per band drawn by paintNoMusic_GL2.
	 */
	private float[] deepBass;
	private float[] lightBass;
	private float[] mid;
	private float[] lightTreble;
	private float[] hiTreble;
	
	/**
	 * Counts renderBaseMidTreble calls since the last palette switch; checkForChange only allows a
	 * switch once it passes 100.
	 */
	private int rcounter = 0;
	
	/**
	 * Per-band scale that maps a raw magnitude to a roughly 0..1 colour value; built by the
	 * initnormalizers methods.
	 */
	private float[] normalizers;
	
	/**
	 * Magnitude threshold a band must exceed in checkForChange to request a new palette.
	 */
	private int changeLimit;
	/**
	 * Starts true so the first palette draw in bestOf, slowlyRandoms or changingMusicColors picks
	 * a palette immediately; reset to false once a palette is chosen.
	 */
	private boolean change = true;
	
	/**
	 * Index of the palette currently used by the random-switching modes; its meaning depends on
	 * which switch table reads it.
	 */
	private int musicChooser=4;
	/**
	 * Last palette index, passed to the getMusicChooser methods so that a switch never repeats the
	 * same palette.
	 */
	private int oldmusicChooser;
	
	/**
	 * Channel multipliers that the slow and pulsing modes move up and down over time; the range
	 * used by pulseColors2 and changeColorsSlowly tops out near 2.0.
	 */
	private float redFactor = 0.5f;
	private float greenFactor = 0.8f;
	private float blueFactor = 0.1f;
	
	/**
	 * Direction flags for the bouncing colour animations: true means rising. dirR1, dirG1 and
	 * dirB1 are shared by changeColorsSlowly and pulseColors2, and dirR1 and dirB1 also by
	 * changeColorsNoMusicDB, so switching between those modes continues from the other's
	 * direction.
	 */
	private boolean dirR1=false,dirG1=true,dirB1=true,
			dirG11=false,dirR2=true,dirG2=false,dirB2=true,dirR3=true,dirG3=true,dirB3=false,dirR4=true,dirG4=false,dirB4=true,dirR5=false,dirG5=true,dirB5=true;
	
	private final float staticColor = 0.0f;
	
	/**
	 * Base step size for the no-music and slow animations; each call scales it by its per-channel
	 * rate.
	 */
	private final float colIncrBase = 0.2f;
	/**
	 * Per-channel step sizes used by pulseColors2, redrawn each time a channel reaches its
	 * maximum.
	 */
	private float colIncrR1,colIncrg1,colIncrb1;
	/**
	 * When true, pulseColors2 draws fresh steps and bounds on its next call and then clears this
	 * flag, so that full draw happens once.
	 */
	private boolean randomizePulses = true;
	/**
	 * Upper and lower bounds that pulseColors2 bounces each factor between; maxima are redrawn at
	 * each peak and minima at each trough.
	 */
	private float maxR=2.0f,maxG=2.0f,maxB=2.0f,miniR=0.0f,miniG=0.0f,miniB=0.0f;
	
	/**
	 * Number of bands; decides slice size in the painters, the counter wrap-around and which
	 * spectrum layout is filled.
	 */
	private int equalizerSteps;
	
	/**
	 * Shared random source for palette switching and pulse randomness.
	 */
	private final Random rand;
	
	/**
	 * Allocates rms for the given band count and the five no-music colour triples. Only 5, 10 and
	 * 25 bands get normalizers here; since every palette reads normalizers, any other count needs
	 * an initnormalizers call that fits the array before painting.
	 */
	public ColorVisualizerCosmos(Random rand,int changeLimit,int equalizerSteps){
		super();
		this.rand=rand;
		this.changeLimit=changeLimit;
		this.equalizerSteps=equalizerSteps;
		
		rms=new float[equalizerSteps];
		
		deepBass=new float[3];
		lightBass=new float[3];
		lightTreble=new float[3];
		hiTreble=new float[3];
		mid=new float[3];
		
		if(equalizerSteps==5)
			initnormalizers5();
		else if(equalizerSteps==10)
			initnormalizers10();
		else if(equalizerSteps==25)
			initnormalizers25();
	}
	
	/**
	 * Clamps each channel into 0..1, e.g. red 1.3 becomes 1.0 and blue -0.2 becomes 0.0. Only the
	 * palettes that scale by the drifting factors call it, because those factors can push a
	 * channel up to about 2.
	 */
	private void adjust(){
		if(blue<0.0f)
			blue=0.0f;
		if(red<0.0f)
			red=0.0f;
		if(green<0.0f)
			green=0.0f;
		
		if(blue>1.0f)
			blue=1.0f;
		if(red>1.0f)
			red=1.0f;
		if(green>1.0f)
			green=1.0f;
	}
	
	/**
	 * Wraps each channel with % 1.0 to cycle hues rather than clip them. green reads the red left
	 * by the previous call, before red is recomputed. Example with loudness 0.3: blue = 0.84, red
	 * = (1 - 0.84 + 0.37) % 1 = 0.53.
	 */
	private void alienAmbience(int i){
		blue=(0.54f+normalizers[i]*rms[i])%1.0f;
		green=(0.33f+0.67f*red+0.335f)%1.0f;
		red=(1.0f-blue+0.37f)%1.0f;
	}
	
	/**
	 * Java's % keeps the sign of the left operand, so blue comes out negative for quiet bands:
	 * loudness 0.05 gives blue = -0.05 and red = 1.05, and no clamp follows.
	 */
	private void alienRainbow(int i){
		blue=(-0.1f+normalizers[i]*rms[i])%1.0f;
		green=(0.33f+0.67f*red-0.28f)%1.0f;
		red=1.0f-blue;
	}
	
	/**
	 * Same pattern as alienAmbience with other offsets; loudness 0.5 gives blue = -0.23 and red =
	 * (1.23 + 0.12) % 1 = 0.35.
	 */
	private void alienRasta(int i){
		blue=(-0.73f+normalizers[i]*rms[i])%1.0f;
		green=(0.33f+0.67f*red+0.77f)%1.0f;
		red=(1.0f-blue+0.12f)%1.0f;
	}
	
	/**
	 * Advances the pulsing factors and then sets red and blue from loudness and green from the
	 * inverse of red, all scaled by the factors and clamped at the end.
	 */
	private void ambient_complementaryConstrastsGreenR(int i){
		pulseColors2(0.005f);
		red =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		blue=0.0f + blueFactor*1.0f*normalizers[i]*rms[i];
		green= blueFactor*(1.0f-red);
		adjust();
	}
	
/**
 * Chooses among seven palette slots when a change is pending; slots 5 and 6 both use lots2.
 * getMusicChooser7 never returns the previous index, so each switch lands on a different slot.
 */
private void bestOf(int i){
		if(change){
			musicChooser= getMusicChooser7(oldmusicChooser);
			change=false;
		}
		oldmusicChooser=musicChooser;
		switch(musicChooser){
		case 0:			slowlyBlueYellowAndGreen(i);
		break;
		case 1:				orangeBlueAndCyan(i);
		break;
		case 2:			yellowToBlue(i);
		break;
		case 3:			redToBlue(i);
		break;
		case 4:		yellowToRed(i);		//yellowToRed
		break;
		case 5:	
		case 6: 		lots2(i);
		break;
		}
	}
	
	/**
	 * blue is computed from its own previous value, so over repeated calls it settles where blue =
	 * blueFactor * (1 - blue), i.e. blueFactor / (1 + blueFactor).
	 */
	private void cc(int i){
		pulseColors2(0.005f);
		green =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		blue=0.0f + blueFactor*1.0f*(1.0f-blue);
		red= blueFactor*(1.0f-green);
		adjust();
	}
	
	/**
	 * Moves each deepBass channel by a step of colIncrBase times its rate and reverses direction
	 * at the edges, giving a triangle wave between about incr and 1 - incr. Example: rate 0.5
	 * gives incr 0.1, so the value rises 0.1 per call until it is no longer below 0.9, then falls.
	 * The call that flips direction leaves the value unchanged.
	 */
	private void changeColorsNoMusicDB(float rcol,float gcol,float bcol){
		float incr=colIncrBase*rcol;
		
		if(dirR1){
			if(deepBass[0]<1.0f-incr)
				deepBass[0]+=incr;
			else
				dirR1=false;
		}else{
			if(deepBass[0]>incr)
				deepBass[0]-=incr;
			else
				dirR1=true;
		}
		
		incr=colIncrBase*gcol;
		if(dirG11){
			if(deepBass[1]<1.0f-incr)
				deepBass[1]+=incr;
			else
				dirG11=false;
		}else{
			if(deepBass[1]>incr)
				deepBass[1]-=incr;
			else
				dirG11=true;
		}
		
		incr=colIncrBase*bcol;
		if(dirB1){
			if(deepBass[2]<1.0f-incr)
				deepBass[2]+=incr;
			else
				dirB1=false;
		}else{
			if(deepBass[2]>incr)
				deepBass[2]-=incr;
			else
				dirB1=true;
		}
	}
	
	/**
	 * Same bouncing animation as changeColorsNoMusicDB, applied to the hiTreble triple with its
	 * own direction flags.
	 */
	private void changeColorsNoMusicHT(float rcol,float gcol,float bcol){
		float incr=colIncrBase*rcol;
		
		if(dirR5){
			if(hiTreble[0]<1.0f-incr)
				hiTreble[0]+=incr;
			else
				dirR5=false;
		}else{
			if(hiTreble[0]>incr)
				hiTreble[0]-=incr;
			else
				dirR5=true;
		}
		
		incr=colIncrBase*gcol;
		if(dirG5){
			if(hiTreble[1]<1.0f-incr)
			hiTreble[1]+=incr;
			else
				dirG5=false;
		}else{
			if(hiTreble[1]>incr)
			hiTreble[1]-=incr;
			else
				dirG5=true;
		}
		
		incr=colIncrBase*bcol;
		if(dirB5){
			if(hiTreble[2]<1.0f-incr)
			hiTreble[2]+=incr;
			else
				dirB5=false;
		}else{
			if(hiTreble[2]>incr)
			hiTreble[2]-=incr;
			else
				dirB5=true;
		}
	}
	
	/**
	 * Same bouncing animation applied to the lightBass triple.
	 */
	private void changeColorsNoMusicLB(float rcol,float gcol,float bcol){
		float incr=colIncrBase*rcol;
		
		if(dirR2){
			if(lightBass[0]<1.0f-incr)
				lightBass[0]+=incr;
			else
				dirR2=false;
		}else{
			if(lightBass[0]>incr)
				lightBass[0]-=incr;
			else
				dirR2=true;
		}
		
		incr=colIncrBase*gcol;
		if(dirG2){
			if(lightBass[1]<1.0f-incr)
				lightBass[1]+=incr;
			else
				dirG2=false;
		}else{
			if(lightBass[1]>incr)
				lightBass[1]-=incr;
			else
				dirG2=true;
		}
		
		incr=colIncrBase*bcol;
		if(dirB2){
			if(lightBass[2]<1.0f-incr)
				lightBass[2]+=incr;
			else
				dirB2=false;
		}else{
			if(lightBass[2]>incr)
				lightBass[2]-=incr;
			else
				dirB2=true;
		}
	}
	
	/**
	 * Same bouncing animation applied to the lightTreble triple.
	 */
	private void changeColorsNoMusicLT(float rcol,float gcol,float bcol){
		float incr=colIncrBase*rcol;
		
		if(dirR4){
			if(lightTreble[0]<1.0f-incr)
				lightTreble[0]+=incr;
			else
				dirR4=false;
		}else{
			if(lightTreble[0]>incr)
				lightTreble[0]-=incr;
			else
				dirR4=true;
		}
		
		incr=colIncrBase*gcol;
		if(dirG4){
			if(lightTreble[1]<1.0f-incr)
			lightTreble[1]+=incr;
			else
				dirG4=false;
		}else{
			if(lightTreble[1]>incr)
			lightTreble[1]-=incr;
			else
				dirG4=true;
		}
		
		incr=colIncrBase*bcol;
		if(dirB4){
			if(lightTreble[2]<1.0f-incr)
			lightTreble[2]+=incr;
			else
				dirB4=false;
		}else{
			if(lightTreble[2]>incr)
			lightTreble[2]-=incr;
			else
				dirB4=true;
		}
	}
	
	/**
	 * Same bouncing animation applied to the mid triple.
	 */
	private void changeColorsNoMusicM(float rcol,float gcol,float bcol){
		float incr=colIncrBase*rcol;
		
		if(dirR3){
			if(mid[0]<1.0f-incr)
				mid[0]+=incr;
			else
				dirR3=false;
		}else{
			if(mid[0]>incr)
				mid[0]-=incr;
			else
				dirR3=true;
		}
		
		incr=colIncrBase*gcol;
		if(dirG3){
			if(mid[1]<1.0f-incr)
				mid[1]+=incr;
			else
				dirG3=false;
		}else{
			if(mid[1]>incr)
				mid[1]-=incr;
			else
				dirG3=true;
		}
		
		incr=colIncrBase*bcol;
		if(dirB3){
			if(mid[2]<1.0f-incr)
				mid[2]+=incr;
			else
				dirB3=false;
		}else{
			if(mid[2]>incr)
				mid[2]-=incr;
			else
				dirB3=true;
		}
	}
	
	/**
	 * Moves the three factors between the given minimum and maximum with small steps of 0.018
	 * times each rate, e.g. rate 0.49 gives 0.00882 per call. It checks the bound before stepping,
	 * so a factor can end one step past it.
	 */
	private void changeColorsSlowly(float rcol,float gcol,float bcol,float rmax,float rmin,float gmax,float gmin,float bmax,float bmin){
		float incr=colIncrBase*0.09f*rcol;
		
		if(dirR1){
			if(redFactor<rmax)
				redFactor+=incr;
			else
				dirR1=false;
		}else{
			if(redFactor>rmin)
				redFactor-=incr;
			else
				dirR1=true;
		}
		
		incr=colIncrBase*0.09f*gcol;
		if(dirG1){
			if(greenFactor<gmax)
				greenFactor+=incr;
			else
				dirG1=false;
		}else{
			if(greenFactor>gmin)
				greenFactor-=incr;
			else
				dirG1=true;
		}
		
		incr=colIncrBase*0.09f*bcol;
		if(dirB1){
			if(blueFactor<bmax)
				blueFactor+=incr;
			else
				dirB1=false;
		}else{
			if(blueFactor>bmin)
				blueFactor-=incr;
			else
				dirB1=true;
		}
	}
	
	/**
	 * Palette switching for the choice -1 mode. choice selects the table size (4 for five slots, 6
	 * or 66 for seven, 7 or 68 for eight) and the table used afterwards. choice 68 picks a new
	 * index but has no table here, so the colour stays as the previous band left it.
	 */
	private void changingMusicColors(int i,int choice){
		if(change){
			if(choice==4)
				musicChooser=this.getMusicChooser4(oldmusicChooser);
			else if(choice==6 || choice==66) 
				musicChooser=this.getMusicChooser6(oldmusicChooser);
			else if(choice==7 || choice==68)
				musicChooser=this.getMusicChooser7(oldmusicChooser);
			change=false;
			oldmusicChooser=musicChooser;
		}
		
		if(choice==6 || choice==7){	// Normal types
			switch(musicChooser){
			case 0:			yellowToBlue(i);	//yellowToBlue
			break;
			case 1:				greenToPurple(i);	//greenToPurple
			break;
			case 2:				lots(i);
			break;
			case 3:				yellowToRed(i);		//yellowToRed
			break;
			case 4:				redToBlue(i);		//redToBlue
			break;
			case 5:				greenToRed(i);		//greenToRed
			break;
			case 6:				lots2(i);
			break;
			}
		}
		else if(choice==4){		// old type
			switch(musicChooser){
			case 0:			lots(i);
			break;
			case 1:				yellowToRed(i);		//yellowToRed
			break;
			case 2:				redToBlue(i);		//redToBlue
			break;
			case 3:				greenToRed(i);		//greenToRed
			break;
			case 4:				lots2(i);
			break;
			}
		}
		else if(choice==66){	// Smooth type
			switch(musicChooser){
			case 0:			yellowToBlue(i);	//yellowToBlue
			break;
			case 1:				lots2(i);
			break;
			case 2:				lots2(i);
			break;
			case 3:				yellowToRed(i);		//yellowToRed
			break;
			case 4:				redToBlue(i);		//redToBlue
			break;
			case 5:				lots2(i);
			break;
			}
		}
	}
	
	/**
	 * Raises change only when the band's magnitude exceeds changeLimit and more than 100 spectrum
	 * frames have passed since the last switch, which keeps palettes from flipping on every beat.
	 * Resetting rcounter restarts that wait.
	 */
	private void checkForChange(float r){
		if(r>changeLimit && rcounter>100){
				change=true;
				rcounter=0;
		}
	}
	
	/**
	 * Pulses the factors, then sets red and green from loudness and blue from the inverse of red,
	 * clamped into 0..1.
	 */
	private void complementaryConstrasts(int i){
		pulseColors2(0.005f);
		red =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		blue=0.0f + blueFactor*(1.0f-red);
		green= 0.0f+ greenFactor*1.0f*normalizers[i]*rms[i];
		adjust();
	}
	
	private void complementaryConstrastsG(int i){
		pulseColors2(0.005f);
		red =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		green=0.0f + greenFactor*1.0f*normalizers[i]*rms[i];
		blue= blueFactor*(1.0f-green);
		adjust();
	}
	
	/**
	 * Drives blue from loudness through redFactor, then red and green equally from its inverse
	 * scaled by blueFactor.
	 */
	private void complementaryConstrastsGreenB(int i){
		pulseColors2(0.005f);
		blue =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		red=blueFactor*(1.0f-blue);
		green= blueFactor*(1.0f-blue);
		adjust();
	}
	
	private void cyan(int i) {
		blue=normalizers[i]*rms[i]*0.7f;
		green=normalizers[i]*rms[i]*0.7f;
		red=0.0f;
	}
	
	/**
	 * The integer division by ten groups the random draw into tens, giving palette indices. If the
	 * result equals the previous index it draws again, recursing until it differs;
	 * getMusicChooser6 and getMusicChooser7 work the same way with wider draws.
	 */
	private int getMusicChooser4(int oldmusicChooser){
		int chosen=RandomLibrary.Intervall(rand,0, 40)/10;
		
		if(chosen==oldmusicChooser)
			return getMusicChooser4(oldmusicChooser);
		else
			return chosen;
	}
	
private int getMusicChooser6(int oldmusicChooser){
		
		int chosen=RandomLibrary.Intervall(rand,0, 60)/10;
		
		if(chosen==oldmusicChooser)
			return getMusicChooser6(oldmusicChooser);
		else
			return chosen;
	}
	
	private int getMusicChooser7(int oldmusicChooser){
		int chosen=RandomLibrary.Intervall(rand,0, 70)/10;
		
		if(chosen==oldmusicChooser)
			return getMusicChooser7(oldmusicChooser);
		else
			return chosen;
	}
	
	/**
	 * Red follows loudness at 70 percent and green is its complement, with blue fixed at full.
	 */
	private void greenToPurple(int i){
		red=normalizers[i]*rms[i]*0.7f;
		green=1.0f-red;
		blue=1f;
	}
	
	private void greenToRed(int i){
		green=normalizers[i]*rms[i]*0.7f;
		red=1.0f-green;
		blue=0f;
	}
	
	/**
	 * green reads the old red, and red flips to 1 - red on every call, so consecutive bands
	 * alternate: red 0.2 becomes 0.8 and then 0.2 again.
	 */
	private void lots(int i){
		blue=1.0f*normalizers[i]*rms[i];
		green=0.67f*red+0.33f;
		red=1.0f-red;
	}
	
	/**
	 * red follows the inverse of blue, and green reads the previous red before it is replaced.
	 */
	private void lots2(int i){
		blue=1.0f*normalizers[i]*rms[i];
		green=0.67f*red+0.33f;
		red=1.0f-blue;
	}
	
	/**
	 * Wrapped-hue palette like alienAmbience; since 0.33 - 0.7 is negative, green stays negative
	 * until 0.67 * red exceeds 0.37.
	 */
	private void lots3(int i){
		blue=(0.54f+normalizers[i]*rms[i])%1.0f;
		green=(0.33f+0.67f*red-0.7f)%1.0f;
		red=(1.0f-blue+0.5f)%1.0f;
	}
	
	/**
	 * Another wrapped-hue variant; red = (1 - blue - 0.72) % 1 is negative once blue passes 0.28.
	 */
	private void lots4(int i){
		blue=(0.54f+normalizers[i]*rms[i])%1.0f;
		green=(0.33f+0.67f*red+0.44f)%1.0f;
		red=(1.0f-blue-0.72f)%1.0f;
	}
	
	/**
	 * Sums squared pairs for each bin from start to end inclusive, reading entries 2*i and 2*i+1
	 * as the two parts of bin i, and returns the square root. Example: one bin holding 3 and 4
	 * gives 5. With no bytes, or when every value in the range is zero, it returns 0.7 so the band
	 * stays faintly lit. Bin 484 needs an array of at least 970 entries.
	 */
	private float magnitudeInPartOfSpectrum(FFTData data,int start,int end){
		float magnitude = 0.7f;
		float sum = 0;
		
		if(data.bytes!=null){
			for (int i = start; i <= end; i++) {
				sum += ((data.bytes[2*i] * data.bytes[2*i]) + (data.bytes[2*i+1] * data.bytes[2*i+1]));
			}
		}
		
		magnitude = (float) Math.sqrt(sum);
		
		if(magnitude==0)
			return 0.7f;
		else
			return magnitude;
	}
	
	/**
	 * Same magnitude sum over a double array, used for microphone input; a zero result also
	 * becomes 0.7.
	 */
	private double magnitudeInPartOfSpectrumMic(double[] data,int start,int end){
		double magnitude = 0.7f;
		double sum = 0;
		
		if(data!=null){
			for (int i = start; i <= end; i++) {
				sum += ((data[2*i] * data[2*i]) + (data[2*i+1] * data[2*i+1]));
			}
		}
		
		magnitude = (float) Math.sqrt(sum);
		
		if(magnitude==0)
			return 0.7f;
		else
			return magnitude;
	}
	
		/**
		 * Like niceAndSmooth, but the factors only jump randomly through pulseColors3 instead of
		 * drifting.
		 */
		private void mystikal(int i) {
		pulseColors3();
		red =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		blue= blueFactor*1.0f*normalizers[i]*rms[i];
		green= greenFactor*1.0f*normalizers[i]*rms[i];
		adjust();
	}
	
	/**
	 * Pulses the factors and then scales the band's loudness by each factor separately, so all
	 * three channels rise together with the music, in proportions set by the factors.
	 */
	private void niceAndSmooth(int i){
		pulseColors2(0.005f);
		red =0.0f + redFactor*1.0f*(normalizers[i]*rms[i]);
		blue= blueFactor*1.0f*normalizers[i]*rms[i];
		green= greenFactor*1.0f*normalizers[i]*rms[i];
		adjust();
	}
	
	/**
	 * Advances all five no-music triples by one step, each with its own rate mix, scaled by
	 * intensity; intensity 0 freezes them.
	 */
	private void noMusic(float i){
		changeColorsNoMusicDB(0.5f*i,0.7f*i,0.35f*i);
		changeColorsNoMusicLB(0.7f*i,0.35f*i,0.5f*i);
		changeColorsNoMusicM(0.35f*i,0.5f*i,0.7f*i);
		changeColorsNoMusicLT(0.42f*i,0.59f*i,0.48f*i);
		changeColorsNoMusicHT(0.32f*i,0.49f*i,0.38f*i);
	}

/**
 * Drifts the factors slowly; blue rises with loudness and red with its inverse, over a fixed half
 * green.
 */
private void orangeBlueAndCyan(int i){
	changeColorsSlowly(0.49f, 0.63f, 0.43f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
	blue=0f+blueFactor*1.0f*normalizers[i]*rms[i];
	red=0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
	green=0.5f;
	adjust();
}
	
/**
 * Moves each factor between a random minimum and maximum with a random step of up to milli per
 * call. On reaching the maximum it draws a new step and a new maximum up to 2; on reaching the
 * minimum it sets the minimum to maximum / divisor, where the divisor is 2 plus a tenth (integer
 * division) of a draw. If that draw lies in 0..90 the divisor runs 2 to 11, so with maximum 1.6
 * the minimum lands between 0.8 and about 0.145.
 */
private void pulseColors2(float milli){
		
		if(randomizePulses){
			colIncrR1=milli* rand.nextFloat();
			colIncrg1=milli* rand.nextFloat();
			colIncrb1=milli* rand.nextFloat();
			maxR=2.0f* rand.nextFloat();
			maxG=2.0f* rand.nextFloat();
			maxB=2.0f* rand.nextFloat();
			float rand1=2+RandomLibrary.Intervall(rand,0,90)/10;
			float rand2=2+RandomLibrary.Intervall(rand,0,90)/10;
			float rand3=2+RandomLibrary.Intervall(rand,0,90)/10;
			miniR= maxR / rand1;
			miniG= maxG / rand2;
			miniB= maxB / rand3;
			randomizePulses=false;
		}
		
		if(dirR1){
			if(redFactor<maxR)
				redFactor+=colIncrR1;
			else{
				colIncrR1=milli* rand.nextFloat();
				maxR=2.0f* rand.nextFloat();
				dirR1=false;
			}
		}else{
			if(redFactor>miniR)
				redFactor-=colIncrR1;
			else{
				float divisor=2+RandomLibrary.Intervall(rand,0,90)/10;
				miniR= maxR / divisor;
				dirR1=true;
			}
		}
		
		if(dirG1){
			if(greenFactor<maxG)
				greenFactor+=colIncrg1;
			else{
				colIncrg1=milli* rand.nextFloat();
				maxG=2.0f* rand.nextFloat();
				dirG1=false;
			}
		}else{
			if(greenFactor>miniG)
				greenFactor-=colIncrg1;
			else{
				float divisor=2+RandomLibrary.Intervall(rand,0,90)/10;
				miniG= maxG / divisor;
				dirG1=true;
			}
		}
		
		if(dirB1){
			if(blueFactor<maxB)
				blueFactor+=colIncrb1;
			else{
				colIncrb1=milli* rand.nextFloat();
				maxB=2.0f* rand.nextFloat();
				dirB1=false;
			}
		}else{
			if(blueFactor>miniB)
				blueFactor-=colIncrb1;
			else{
				float divisor=2+RandomLibrary.Intervall(rand,0,90)/10;
				miniB= maxB / divisor;
				dirB1=true;
			}
		}
	}
	
/**
 * Each factor has a 0.0002 chance per call to jump to a random value below 2. At 10 bands and 60
 * frames a second that is 600 calls, about 0.12 jumps per second per channel.
 */
private void pulseColors3(){
		
		if(rand.nextFloat()<0.0002f)
			redFactor=2.0f* rand.nextFloat();
		if(rand.nextFloat()<0.0002f)
			greenFactor=2.0f* rand.nextFloat();
		if(rand.nextFloat()<0.0002f)
			blueFactor=2.0f* rand.nextFloat();
	}
	
/**
 * Slow drift with red rising with loudness through blueFactor, green with its inverse through
 * redFactor, and blue fixed at half.
 */
private void pulsingRed(int i){
	changeColorsSlowly(0.49f, 0.63f, 0.43f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
	red=0f+blueFactor*1.0f*normalizers[i]*rms[i];
	blue=0.5f;
	green=0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
	adjust();
}

private void purple(int i) {
	red=normalizers[i]*rms[i]*0.7f;
	green=0.0f;
	blue=normalizers[i]*rms[i]*0.7f;
}

private void  purpleAndGreen(int i){
	changeColorsSlowly(0.49f, 0.63f, 0.43f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
	red=0.5f;
	blue=0f+blueFactor*1.0f*normalizers[i]*rms[i];
	green=0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
	adjust();
}
	
	/**
	 * Blue follows loudness at 85 percent and red is its complement, so loud bands turn blue and
	 * quiet ones red.
	 */
	private void redToBlue(int i){
		blue=normalizers[i]*rms[i]*0.85f;
		green=0f;
		red=1.0f-blue;
	}
	
	/**
	 * Colours every cluster from one fixed palette: finalChoice selects the table and choice the
	 * palette in it, and an unlisted pair leaves the colour from the previous band. Table 67
	 * ignores choice, and table 69 switches to an alien-only set while MainMenuActivity.screenshot
	 * is true.
	 */
	private void sameMusicColorsForEachCluster(int i,int choice,int finalChoice){
		if(finalChoice==6 || finalChoice==7){	// Normal type
			switch(choice){
			case 0:			yellowToBlue(i);	//yellowToBlue
			break;
			case 1:				greenToPurple(i);	//greenToPurple
			break;
			case 2:				lots(i);
			break;
			case 3:				yellowToRed(i);		//yellowToRed
			break;
			case 4:				redToBlue(i);		//redToBlue
			break;
			case 5:				greenToRed(i);		//greenToRed
			break;
			case 6:				lots2(i);
			break;
			}
		}else if(finalChoice==4){		// old type
			switch(choice){
			case 0:			lots(i);
			break;
			case 1:				yellowToRed(i);		//yellowToRed
			break;
			case 2:				redToBlue(i);		//redToBlue
			break;
			case 3:				greenToRed(i);		//greenToRed
			break;
			case 4:				lots2(i);
			break;
			}
		}else if(finalChoice==77){
			switch(choice){
			case 0:				lots2(i);
			break;
			case 1:				alienRasta(i);
			break;
			case 2:				alienRainbow(i);
			break;
			case 3:				alienAmbience(i);
			break;
			case 4:				streamingCandy(i);
			break;
			case 5:				lots3(i);
			break;
			case 6:				lots4(i);
			break;
			case 7:				redToBlue(i);
			break;
			}
		}else if(finalChoice==68){
			switch(choice){
			case 0:			yellowToBlue(i);	//yellowToBlue
			break;
			case 1:				lots(i);
			break;
			case 2:				yellowToRed(i);
			break;
			case 3:				redToBlue(i);
			break;
			case 4:				greenToRed(i);
			break;
			case 5:				lots2(i);
			break;
			case 6:				yellowToRed(i);
			break;
			}
		}else if(finalChoice==66){	// smooth type
			switch(choice){
			case 0:			yellowToBlue(i);	//yellowToBlue
			break;
			case 1:				lots2(i);
			break;
			case 2:				lots2(i);
			break;
			case 3:				greenToRed(i);
			break;
			case 4:				redToBlue(i);		//redToBlue
			break;
			case 5:				complementaryConstrastsG(i);
			break;
			case 6:				complementaryConstrasts(i);
			break;			
			}
		}else if(finalChoice==67){	// smooth type
			lots2(i);		
		}else if(finalChoice==78){
			switch(choice){
			case 0:			greenToRed(i);
			break;
			case 1:				redToBlue(i);
			break;
			case 2:				yellowToBlue(i);
			break;
			case 3:			yellowToRed(i);
			break;
			case 4:				lots2(i);
			break;
			case 5:			greenToPurple(i);
			break;
			case 6:				orangeBlueAndCyan(i);
			break;			
			}
		}else if(finalChoice==79){
			switch(choice){
			case 0:			greenToRed(i);
			break;
			case 1:				redToBlue(i);
			break;
			case 2:				yellowToBlue(i);
			break;
			case 3:			yellowToRed(i);
			break;
			case 4:				lots2(i);
			break;
			case 5:			greenToPurple(i);
			break;
			case 6:				orangeBlueAndCyan(i);
			break;	
			case 7:				complementaryConstrasts(i);
			break;
			case 8:				complementaryConstrastsG(i);
			break;
			case 9:				niceAndSmooth(i);
			break;
			case 10:				mystikal(i);
			}
		}else if(finalChoice==80){
			switch(choice){
			case 0:			greenToRed(i);
			break;
			case 1:				redToBlue(i);
			break;
			case 2:				yellowToBlue(i);
			break;
			case 3:			yellowToRed(i);
			break;
			case 4:				lots2(i);
			break;
			case 5:			greenToPurple(i);
			break;
			case 6:				lots2(i);
			break;
			case 7:				complementaryConstrasts(i);
			break;
			case 8:				complementaryConstrastsG(i);
			break;
			case 9:				slowlyBlueYellowAndGreen(i);
			break;
			case 10:				mystikal(i);
			break;
			case 11:				ambient_complementaryConstrastsGreenR(i);
			}
		}else if(finalChoice==81){
			switch(choice){
			case 0:			purpleAndGreen(i);
			break;
			case 1:				redToBlue(i);
			break;
			case 2:				yellowToBlue(i);
			break;
			case 3:			yellowToRed(i);
			break;
			case 4:				lots2(i);
			break;
			case 5:			lots2(i);
			break;
			case 6:				greenToPurple(i);
			break;
			case 7:				orangeBlueAndCyan(i);
			break;
			case 8:				complementaryConstrasts(i);
			break;
			case 9:				complementaryConstrastsG(i);
			break;
			case 10:				complementaryConstrastsG(i);
			break;
			case 11:				niceAndSmooth(i);
			break;
			case 12:				slowlyLightGreenAndRed(i);
			break;
			}
		}else if(finalChoice==82){
			switch(choice){
			case 0:				redToBlue(i);
			break;
			case 1:				yellowToBlue(i);
			break;
			case 2:				greenToPurple(i);
			break;
			case 3:				complementaryConstrasts(i);
			break;
			case 4:				ambient_complementaryConstrastsGreenR(i);
			break;
			case 5:				alienRasta(i);
			break;
			case 6:				complementaryConstrastsG(i);
			break;
			case 7:				greenToRed(i);
			break;
			}
		}else if(finalChoice==83){
			switch(choice){
			case 0:				redToBlue(i);
			break;
			case 1:				yellowToBlue(i);
			break;
			case 2:				alienRasta(i);
			break;
			case 3:				lots2(i);
			break;
			case 4:				alienRainbow(i);
			break;
			case 5:				streamingCandy(i);
			break;
			case 6:				complementaryConstrasts(i);
			break;
			case 7:				complementaryConstrastsG(i);
			break;
			case 8:				alienAmbience(i);
			break;
			}
		}else if(finalChoice==84){
			switch(choice){
			case 0:				lots2(i);
			break;
			case 1:				alienRasta(i);
			break;
			case 2:				streamingCandy(i);
			break;
			case 3:				greenToRed(i);
			break;
			case 4:				redToBlue(i);
			break;
			case 5:				yellowToBlue(i);
			break;
			case 6:				alienAmbience(i);
			break;
			case 7:				alienRainbow(i);
			break;
			}
		}else if(finalChoice==69){
			if(MainMenuActivity.screenshot){
				switch(choice){
				case 0:				alienRainbow(i);
				break;
				case 1:				alienRasta(i);
				break;
				case 2:				streamingCandy(i);
				break;
				case 3:				alienRainbow(i);
				break;
				case 4:				alienRasta(i);
				break;
				case 5:				streamingCandy(i);
				break;
				case 6:				alienRainbow(i);
				break;
				case 7:				alienRasta(i);
				break;
				}
			}else{
			switch(choice){
			case 0:				yellowToBlue(i);
			break;
			case 1:				alienRasta(i);
			break;
			case 2:				streamingCandy(i);
			break;
			case 3:				yellowToRed(i);
			break;
			case 4:				redToBlue(i);
			break;
			case 5:				greenToRed(i);
			break;
			case 6:				greenToPurple(i);
			break;
			case 7:				lots2(i);
			break;
			 
			}
			}
		}
	}
	
/**
 * Green follows the inverse of loudness at full weight, red the same inverse scaled by redFactor,
 * and blue the loudness scaled by blueFactor, so quiet bands lean yellow-green and loud ones blue.
 */
private void slowlyBlueYellowAndGreen(int i){
	changeColorsSlowly(0.59f, 0.43f, 0.33f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
	blue=0f+blueFactor*1.0f*normalizers[i]*rms[i];
	green=0.0f + 1.0f*(1.0f-(normalizers[i]*rms[i]));
	red= 0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
	adjust();
}
	
	/**
	 * Green rises with loudness through blueFactor, while blue and red follow its inverse, giving
	 * green on loud bands and magenta tones on quiet ones.
	 */
	private void slowlyGreenAndRed(int i){
		changeColorsSlowly(0.49f, 0.63f, 0.43f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
		green=0f+blueFactor*1.0f*normalizers[i]*rms[i];
		blue=0.0f + 1.0f*(1.0f-(normalizers[i]*rms[i]));
		red= 0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
		adjust();
	}
	
	/**
	 * Red rises with loudness and green with its inverse, over a blue that fades as the band gets
	 * louder.
	 */
	private void slowlyLightGreenAndRed(int i){
		changeColorsSlowly(0.49f, 0.63f, 0.43f, 2.0f,0.0f,2.0f,0.0f,2.0f,0.0f);
		red=0f+blueFactor*1.0f*normalizers[i]*rms[i];
		blue=0.0f + 1.0f*(1.0f-(normalizers[i]*rms[i]));
		green= 0.0f + redFactor*1.0f*(1.0f-(normalizers[i]*rms[i]));
		adjust();
	}
	
	// randomize color palettes
	private void slowlyRandoms(int i){
		// Picks one of six slow palettes when a change is pending; the chooser never returns the
		// previous index.
		if(change){
			musicChooser= getMusicChooser6(oldmusicChooser);
			change=false;
		}
		oldmusicChooser=musicChooser;
		switch(musicChooser){
		case 0:			slowlyBlueYellowAndGreen(i);
		break;
		case 1:			slowlyGreenAndRed(i);
		break;
		case 2:			slowlyLightGreenAndRed(i);
		break;
		case 3:				pulsingRed(i);
		break;
		case 4:				purpleAndGreen(i);
		break;
		case 5:				orangeBlueAndCyan(i);
		break;
		}
	}
	
	/**
	 * Wrapped-hue palette: green uses the old red before red is recomputed. Example with loudness
	 * 0.2 and old red 0.5: blue = 0.12, green = (0.335 + 1.225) % 1 = 0.56, red = 1.74 % 1 = 0.74.
	 */
	private void streamingCandy(int i){
		blue=(0.92f+normalizers[i]*rms[i])%1.0f;
		green=(0.67f*red+0.89f+0.335f)%1.0f;
		red=(1.0f-blue+0.86f)%1.0f;
	}
	
	private void yellow(int i){
		blue=0f;
		green=normalizers[i]*rms[i]*0.7f;
		red=normalizers[i]*rms[i]*0.7f;
	}
	
	/**
	 * Red follows loudness at 70 percent, green climbs from 0.33 with red, and blue is red's
	 * complement.
	 */
	private void yellowToBlue(int i){

		red=normalizers[i]*rms[i]*0.7f;
		green=0.67f*red+0.33f;
		blue=1.0f-red;
		
	}
	private void yellowToRed(int i){
		// Red feeds on its own previous value, so repeated calls pull it toward 1: 0.4 becomes
		// 0.598, then about 0.73.
		red=0.67f*red+0.33f;
		green=normalizers[i]*rms[i];
		blue=1.0f-green;
	}
	
	public int getEqualizerSteps(){
		return equalizerSteps;
	}
	
	/**
	 * Reuses an existing normalizers array, so it fills correctly only when that array has at
	 * least 10 slots. k is the mic sensitivity times 0.001 with microphone input, else 0.016; band
	 * 0 then gets 0.779 * 0.016 = 0.012464, and the higher bands get larger multipliers to lift
	 * their weaker magnitudes.
	 */
	public void initnormalizers10() {
		
		if(normalizers==null)
			normalizers=new float[equalizerSteps];
		
		float k;
		if(SettingsHandlerAFX.mic)
			k=0.001f*SettingsHandlerAFX.micsens;
		else
			k=0.016f;
		
			normalizers[0]=0.779f*k;
			normalizers[1]=normalizers[0];
			normalizers[2]=normalizers[0];
			normalizers[3]=0.631f*k;
			normalizers[4]=0.933f*k;
			normalizers[5]=1.133f*k;
			normalizers[6]=1.514f*k;
			normalizers[7]=2.214f*k;
			// The chained assignment gives bands 8 and 9 the same scale.
			normalizers[9]=normalizers[8]=2.24f*k;
	}
	
	
	/**
	 * Fills 25 bands in groups of five sharing one multiplier, with the same k rule as the 10-band
	 * version; the array must hold 25 entries.
	 */
	public void initnormalizers25() {
		
		if(normalizers==null)
			normalizers=new float[equalizerSteps];
		
		float k;
		if(SettingsHandlerAFX.mic)
			k=0.001f*SettingsHandlerAFX.micsens;
		else
			k=0.016f;
		
		normalizers[0]=0.779f*k;
		normalizers[1]=0.779f*k;
		normalizers[2]=0.779f*k;
		normalizers[3]=0.779f*k;
		normalizers[4]=0.779f*k;
		normalizers[5]=0.631f*k;
		normalizers[6]=0.631f*k;
		normalizers[7]=0.631f*k;
		normalizers[8]=0.631f*k;
		normalizers[9]=0.631f*k;
		normalizers[10]=0.933f*k;
		normalizers[11]=0.933f*k;
		normalizers[12]=0.933f*k;
		normalizers[13]=0.933f*k;
		normalizers[14]=0.933f*k;
		normalizers[15]= 2.614f *k;
		normalizers[16]= 2.614f *k;
		normalizers[17]= 2.614f *k;
		normalizers[18]= 2.614f *k;
		normalizers[19]= 2.614f *k;
		normalizers[20]=2.24f*k;
		normalizers[21]=normalizers[20];
		normalizers[22]=normalizers[21];
		normalizers[23]=normalizers[22];
		normalizers[24]=normalizers[23];
	}

	/**
	 * Five bands with one multiplier each; k follows the same microphone rule.
	 */
	public void initnormalizers5() {
		
		if(normalizers==null)
			normalizers=new float[equalizerSteps];
		
		float k;
		if(SettingsHandlerAFX.mic)
			k=0.001f*SettingsHandlerAFX.micsens;
		else
			k=0.016f;
		
		normalizers[0]=0.779f*k;
		normalizers[1]=0.631f*k;
		normalizers[2]=0.933f*k;
		normalizers[3]=2.614f*k;
		normalizers[4]=2.24f*k;
	}
	
	/**
	 * Fills rms from a microphone spectrum, grouping bins into 10 or 25 bands with wider groups at
	 * higher bins. Other band counts leave rms untouched. Unlike renderBaseMidTreble it neither
	 * counts frames nor calls checkForChange.
	 */
	public void micBaseMidTreble(double[] frequ){
		if(equalizerSteps==10){
			rms[0] =(float) this.magnitudeInPartOfSpectrumMic(frequ,0,0);
			rms[1] =(float) this.magnitudeInPartOfSpectrumMic(frequ,1,2);
			rms[2] =(float) this.magnitudeInPartOfSpectrumMic(frequ,3,5);
			rms[3] =(float) this.magnitudeInPartOfSpectrumMic(frequ,6,9);
			rms[4] =(float) this.magnitudeInPartOfSpectrumMic(frequ,10,13);
			rms[5] = (float) this.magnitudeInPartOfSpectrumMic(frequ,14,32);
			rms[6] = (float) this.magnitudeInPartOfSpectrumMic(frequ,33,49);
			rms[7] = (float) this.magnitudeInPartOfSpectrumMic(frequ,50,70);
			rms[8] = (float) this.magnitudeInPartOfSpectrumMic(frequ,71,96);
			rms[9] = (float) this.magnitudeInPartOfSpectrumMic(frequ,97,119);
		}else if(equalizerSteps==25){
			rms[0] =(float) this.magnitudeInPartOfSpectrumMic(frequ,0,0);
			// The lowest bins are copied into two adjacent bands, so the 25 bands fit into fewer
			// low-frequency bins.
			rms[1] =rms[0];
			rms[2] =(float) this.magnitudeInPartOfSpectrumMic(frequ,1,1);
			rms[3] =rms[2];
			rms[4] =(float) this.magnitudeInPartOfSpectrumMic(frequ,2,2);
			rms[5] =(float) this.magnitudeInPartOfSpectrumMic(frequ,3,3);
			rms[6] =(float) this.magnitudeInPartOfSpectrumMic(frequ,4,4);
			rms[7] =(float) this.magnitudeInPartOfSpectrumMic(frequ,5,5);
			rms[8] =(float) this.magnitudeInPartOfSpectrumMic(frequ,6,7);
			rms[9] =(float) this.magnitudeInPartOfSpectrumMic(frequ,8,9);
			rms[10] =(float) this.magnitudeInPartOfSpectrumMic(frequ,10,13);
			rms[11] =(float) this.magnitudeInPartOfSpectrumMic(frequ,14,18);
			rms[12] =(float) this.magnitudeInPartOfSpectrumMic(frequ,19,24);
			rms[13] =(float) this.magnitudeInPartOfSpectrumMic(frequ,25,30);
			rms[14] =(float) this.magnitudeInPartOfSpectrumMic(frequ,31,36);
			rms[15] = (float) this.magnitudeInPartOfSpectrumMic(frequ,37,42);
			rms[16] = (float) this.magnitudeInPartOfSpectrumMic(frequ,43,49);
			rms[17] = (float) this.magnitudeInPartOfSpectrumMic(frequ,50,57);
			rms[18] = (float) this.magnitudeInPartOfSpectrumMic(frequ,58,65);
			rms[19] = (float) this.magnitudeInPartOfSpectrumMic(frequ,66,73);
			rms[20] = (float) this.magnitudeInPartOfSpectrumMic(frequ,74,82);
			rms[21] = (float) this.magnitudeInPartOfSpectrumMic(frequ,83,91);
			rms[22] = (float) this.magnitudeInPartOfSpectrumMic(frequ,92,100);
			rms[23] = (float) this.magnitudeInPartOfSpectrumMic(frequ,101,109);
			rms[24] = (float) this.magnitudeInPartOfSpectrumMic(frequ,110,119);
			}
	}
	
	/**
	 * Steps the no-music animation, then draws points 0 to partitions - 1 in the triple selected
	 * by i (0 deep bass to 4 high treble, higher values also high treble). Each call advances all
	 * five triples, so calling it once per band per frame speeds the animation by that factor.
	 */
	public void paintNoMusic_GL2(float alpha, int partitions,int i,int hColorLocation, float intensity){
		noMusic(intensity);
		
		switch(i){
		case 0:			GLES20.glUniform4f(hColorLocation, this.deepBass[0], this.deepBass[1], this.deepBass[2],  alpha);
		break;
	case 1:			GLES20.glUniform4f(hColorLocation, this.lightBass[0], this.lightBass[1], this.lightBass[2],  alpha);
		break;
	case 2:   GLES20.glUniform4f(hColorLocation, this.mid[0], this.mid[1], this.mid[2],  alpha);
		break;
	case 3:   GLES20.glUniform4f(hColorLocation, this.lightTreble[0], this.lightTreble[1], this.lightTreble[2],  alpha);
		break;
	case 4:   GLES20.glUniform4f(hColorLocation, this.hiTreble[0], this.hiTreble[1], this.hiTreble[2],   alpha);
		break;
	default:  GLES20.glUniform4f(hColorLocation, this.hiTreble[0], this.hiTreble[1], this.hiTreble[2],  alpha);
		break;
		}
		
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, partitions);
	}
	
	/**
	 * Splits partition points into equal slices, one per band. Example: 1000 points and 10 bands
	 * give slices of 100 and counter 0..9. With 1005 points an eleventh slice of 5 points is drawn
	 * with counter wrapped back to 0. With fewer points than bands each point is its own slice.
	 */
	public void paintStarCluster_GL2(float alpha, int partition, int choice,int finalChoice, boolean same, int hColorLocation) {
		
		int nod=partition/equalizerSteps;
		
		if(nod<=0)
			nod=1;

		int counter=0;

		for(int i=0;i<partition;i+=nod){

		// With same, all bands use one fixed palette; otherwise choice picks a palette number, -1
		// meaning random switching.
		if(same){
			this.sameMusicColorsForEachCluster(counter, choice, finalChoice);
		}else{
		switch(choice){
		case -1:	this.changingMusicColors(counter, finalChoice);
		break;
		case 55:
			yellowToBlue(counter);
			break;
		case 56:	
			greenToPurple(counter);
			break;
		case 57:
			lots(counter);
			break;
		case 58:
			yellowToRed(counter);
			break;
		case 61:
			redToBlue(counter);
			break;
		case 63:
			greenToRed(counter);
			break;
		case 64:
			lots2(counter);
			break;
		case 93:
			slowlyBlueYellowAndGreen(counter);
			break;
		case 94:
			slowlyGreenAndRed(counter);
			break;
		case 95:
			slowlyLightGreenAndRed(counter);
			break;
		case 96:
			bestOf(counter);
			break;
		case 97:
			purpleAndGreen(counter);
			break;
		case 98:
			orangeBlueAndCyan(counter);
			break;
		case 120:
			alienRasta(counter);
			break;
		case 99:
			slowlyRandoms(counter);
			break;
		case 102:
			complementaryConstrasts(counter);
			break;
		case 103:
			niceAndSmooth(counter);
			break;
		case 104:
			mystikal(counter);
			break;
		case 105:
			complementaryConstrastsG(counter);
			break;
		case 106:
			complementaryConstrastsGreenB(counter);
			break;
		case 107:
			ambient_complementaryConstrastsGreenR(counter);
			break;
		case 108:
			cc(counter);
			break;
		case 113:
			lots3(counter);
			break;
		case 114:
			lots4(counter);
			break;
		case 115:
			alienAmbience(counter);
			break;
		case 116:
			alienRainbow(counter);
			break;
		case 117:
			streamingCandy(counter);
			break;
		case 121:
			yellow(counter);
			break;
		case 122:
			cyan(counter);
			break;
		case 123:
			purple(counter);
			break;
		default:
			break;
		}
		}
		
		// Painting the part of the star cluster
		GLES20.glUniform4f(hColorLocation, red, green, blue,  alpha);
		// The last slice may be shorter than nod, so the count is capped at the points left.
		int localCount=Math.min(nod,partition-i);
       	// Make sure i, localCount and partition (length) are valid
		if(i<0 || localCount<=0 || (i+localCount)>partition)
    Log.w("glDrawArrays", "Skipped draw: i=" + i + ", count=" + localCount + ", length=" + partition);
else
    GLES20.glDrawArrays(GLES20.GL_POINTS, i, localCount);


		// Logs any pending GL error after the draw without stopping the loop.
		int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
        Log.e("GL", "DrawArrays error: " + error);
    }
		
		// Wrapping the counter keeps it a valid index into rms and normalizers when there are more
		// slices than bands.
		counter++;
		counter=counter%this.equalizerSteps;
	}
	}
	
	// for cosmic voyage
	public void paintStarCluster_Partition(float alpha, int partition, int choice,int finalChoice, boolean same, int hColorLocation,Cosmic_Voyage_GL2 voyage,boolean tex, int diffParticle ) {
		
		// Slices by diffParticle instead of the band count, while the band counter still wraps at
		// equalizerSteps.
		int nod=partition/diffParticle;
		if(nod<=0)
			nod=1;
		int counter=0, counterTex=0;
			
		for(int i=0;i<partition;i+=nod){

		if(same){
			this.sameMusicColorsForEachCluster(counter, choice, finalChoice);
		}else{
			
		switch(choice){
		case 120:
			alienRasta(counter);
			break;
		case -1:	this.changingMusicColors(counter, finalChoice);
		break;
		case 55:
			yellowToBlue(counter);
			break;
		case 56:	
			greenToPurple(counter);
			break;
		case 57:
			lots(counter);
			break;
		case 58:
			yellowToRed(counter);
			break;
		case 61:
			redToBlue(counter);
			break;
		case 63:
			greenToRed(counter);
			break;
		case 64:
			lots2(counter);
			break;
		case 93:
			slowlyBlueYellowAndGreen(counter);
			break;
		case 94:
			slowlyGreenAndRed(counter);
			break;
		case 95:
			slowlyLightGreenAndRed(counter);
			break;
		case 96:
			bestOf(counter);
			break;
		case 97:
			purpleAndGreen(counter);
			break;
		case 98:
			orangeBlueAndCyan(counter);
			break;
		case 99:
			slowlyRandoms(counter);
			break;
		case 102:
			complementaryConstrasts(counter);
			break;
		case 103:
			niceAndSmooth(counter);
			break;
		case 104:
			mystikal(counter);
			break;
		case 105:
			complementaryConstrastsG(counter);
			break;
		case 106:
			complementaryConstrastsGreenB(counter);
			break;
		case 107:
			ambient_complementaryConstrastsGreenR(counter);
			break;
		case 108:
			cc(counter);
			break;
		case 113:
			lots3(counter);
			break;
		case 114:
			lots4(counter);
			break;
		case 115:
			alienAmbience(counter);
			break;
		case 116:
			alienRainbow(counter);
			break;
		case 117:
			streamingCandy(counter);
			break;
		default:
			break;
		}
		}
		
		if(tex){
		// counterTex is computed after the counter advances, so the first slice uses texture 0 and
		// each later slice uses the band index of that slice modulo 8.
		voyage.chooseCoreTexture(counterTex);
		}
		GLES20.glUniform4f(hColorLocation, red, green, blue,  alpha);
		GLES20.glDrawArrays(GLES20.GL_POINTS, i, Math.min(nod,partition-i));
		
		counter++;
		counter=counter%this.equalizerSteps;
		counterTex=counter%8;
	}
	}
	
	// for interstellar flight and magic constallations
	public void paintStarCluster_if(float alpha, int partition, int choice,int finalChoice, boolean same, int hColorLocation,GL2VisualAlien voyage ) {
		
		// Same band slicing as paintStarCluster_GL2, with a texture change per slice for the two
		// supported animation types.
		int nod=partition/equalizerSteps;
		if(nod<=0)
			nod=1;
		int counter=0, counterTex=0;
			
		for(int i=0;i<partition;i+=nod){

			// counterTex is incremented before use, so slices cycle textures 1, 2, 3, 4, 0.
			counterTex++;
			counterTex=counterTex%5;
			
			if(voyage instanceof Interstellar_flight_GL2){
		Interstellar_flight_GL2 inst_voy=(Interstellar_flight_GL2) voyage;
		inst_voy.chooseDiffCoreTexture(counterTex);
			}else if(voyage instanceof Magic_Constallations_GL2){
				Magic_Constallations_GL2 mag_voy=(Magic_Constallations_GL2) voyage;
		mag_voy.chooseDiffCoreTexture(counterTex);
			}
			
		if(same){
			this.sameMusicColorsForEachCluster(counter, choice, finalChoice);
		}else{
			
		switch(choice){
		case 120:
			alienRasta(counter);
			break;
		case -1:	this.changingMusicColors(counter, finalChoice);
		break;
		case 55:
			yellowToBlue(counter);
			break;
		case 56:	
			greenToPurple(counter);
			break;
		case 57:
			lots(counter);
			break;
		case 58:
			yellowToRed(counter);
			break;
		case 61:
			redToBlue(counter);
			break;
		case 63:
			greenToRed(counter);
			break;
		case 64:
			lots2(counter);
			break;
		case 93:
			slowlyBlueYellowAndGreen(counter);
			break;
		case 94:
			slowlyGreenAndRed(counter);
			break;
		case 95:
			slowlyLightGreenAndRed(counter);
			break;
		case 96:
			bestOf(counter);
			break;
		case 97:
			purpleAndGreen(counter);
			break;
		case 98:
			orangeBlueAndCyan(counter);
			break;
		case 99:
			slowlyRandoms(counter);
			break;
		case 102:
			complementaryConstrasts(counter);
			break;
		case 103:
			niceAndSmooth(counter);
			break;
		case 104:
			mystikal(counter);
			break;
		case 105:
			complementaryConstrastsG(counter);
			break;
		case 106:
			complementaryConstrastsGreenB(counter);
			break;
		case 107:
			ambient_complementaryConstrastsGreenR(counter);
			break;
		case 108:
			cc(counter);
			break;
		case 113:
			lots3(counter);
			break;
		case 114:
			lots4(counter);
			break;
		case 115:
			alienAmbience(counter);
			break;
		case 116:
			alienRainbow(counter);
			break;
		case 117:
			streamingCandy(counter);
			break;
		case 121:
			yellow(counter);
			break;
		case 122:
			cyan(counter);
			break;
		case 123:
			purple(counter);
			break;
		default:
			break;
		}
		}
		
		GLES20.glUniform4f(hColorLocation, red, green, blue,  alpha);
		GLES20.glDrawArrays(GLES20.GL_POINTS, i, Math.min(nod,partition-i));
		
		counter++;
		counter=counter%this.equalizerSteps;
	}
	}
	
	/**
	 * Counts one frame toward the palette-switch delay, then fills rms from the FFT bins, with
	 * wider bin ranges at higher bands. The 5- and 25-band layouts check every band for a switch
	 * request; the 10-band layout does not call checkForChange. The highest band reads bin 484.
	 */
	public void renderBaseMidTreble(FFTData frequ){
		
		rcounter++;
		
		if(equalizerSteps==5){
		rms[0] = this.magnitudeInPartOfSpectrum(frequ,0,2);
		checkForChange(rms[0]);
		rms[1] = this.magnitudeInPartOfSpectrum(frequ,3,9);
		checkForChange(rms[1]);
		rms[2] = this.magnitudeInPartOfSpectrum(frequ,10,49);
		checkForChange(rms[2]);
		rms[3] = this.magnitudeInPartOfSpectrum(frequ,50,119);
		checkForChange(rms[3]);
		rms[4] = this.magnitudeInPartOfSpectrum(frequ,120,484);
		checkForChange(rms[4]);
		}else if(equalizerSteps==10){
			rms[0] = this.magnitudeInPartOfSpectrum(frequ,0,0);
			rms[1] = this.magnitudeInPartOfSpectrum(frequ,1,1);
			rms[2] = this.magnitudeInPartOfSpectrum(frequ,2,3);
			rms[3] = this.magnitudeInPartOfSpectrum(frequ,4,5);
			rms[4] = this.magnitudeInPartOfSpectrum(frequ,6,10);
			rms[5] = this.magnitudeInPartOfSpectrum(frequ,11,30);
			rms[6] = this.magnitudeInPartOfSpectrum(frequ,31,55);
			rms[7] = this.magnitudeInPartOfSpectrum(frequ,56,90);
			rms[8] = this.magnitudeInPartOfSpectrum(frequ,91,210);
			rms[9] = this.magnitudeInPartOfSpectrum(frequ,211,484);
		}else if(equalizerSteps==25){
			rms[0] = this.magnitudeInPartOfSpectrum(frequ,0,0);
			// As with the microphone layout, the lowest bins are shared by two bands each.
			rms[1] =rms[0];
			rms[2] = this.magnitudeInPartOfSpectrum(frequ,1,1);
			rms[3] =rms[2];
			rms[4] = this.magnitudeInPartOfSpectrum(frequ,2,2);
			rms[5] = this.magnitudeInPartOfSpectrum(frequ,3,3);
			rms[6] = this.magnitudeInPartOfSpectrum(frequ,4,4);
			rms[7] = this.magnitudeInPartOfSpectrum(frequ,5,5);
			rms[8] = this.magnitudeInPartOfSpectrum(frequ,6,7);
			rms[9] = this.magnitudeInPartOfSpectrum(frequ,8,9);
			rms[10] = this.magnitudeInPartOfSpectrum(frequ,10,14);
			rms[11] = this.magnitudeInPartOfSpectrum(frequ,15,21);
			rms[12] = this.magnitudeInPartOfSpectrum(frequ,22,29);
			rms[13] = this.magnitudeInPartOfSpectrum(frequ,30,38);
			rms[14] = this.magnitudeInPartOfSpectrum(frequ,39,48);
			rms[15] = this.magnitudeInPartOfSpectrum(frequ,49,58);
			rms[16] = this.magnitudeInPartOfSpectrum(frequ,59,71);
			rms[17] = this.magnitudeInPartOfSpectrum(frequ,72,85);
			rms[18] = this.magnitudeInPartOfSpectrum(frequ,86,100);
			rms[19] = this.magnitudeInPartOfSpectrum(frequ,101,120);
			rms[20] = this.magnitudeInPartOfSpectrum(frequ,121,160);
			rms[21] = this.magnitudeInPartOfSpectrum(frequ,161,210);
			rms[22] = this.magnitudeInPartOfSpectrum(frequ,211,290);
			rms[23] = this.magnitudeInPartOfSpectrum(frequ,291,380);
			rms[24] = this.magnitudeInPartOfSpectrum(frequ,381,484);
			for(int i=0; i<25;++i)
				checkForChange(rms[i]);
		}
	}
	
}
