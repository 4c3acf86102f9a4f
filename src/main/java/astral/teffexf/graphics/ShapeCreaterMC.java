/*
 * Builds the sixteen spiral shapes the renderer draws and the GL10 textures they are drawn with,
 * both held in a single shared instance that is created on first use. The first getShapeCreater
 * call builds every spiral from the vertex count held in SettingsHandlerAFX, and createShapes can
 * be called again to rebuild them all with another count. loadGLTexture is kept apart from
 * construction because it needs a live GL10 and a Context. It decodes 27 drawable resources,
 * uploads them into the static textures array, sets additive blending and then drops the decoded
 * bitmaps. The spirals and the texture names live in static fields, so every caller shares them.
 */
package astral.teffexf.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;

import javax.microedition.khronos.opengles.GL10;

/* This class is for creating Spiral and Circles on the vertices  properties chosen by the user*/
public class ShapeCreaterMC {

	/**
	 * The single shared instance; it stays null until the first getShapeCreater call.
	 */
	private static ShapeCreaterMC shapeCreater;
	/**
	 * Holds the 34 texture names that glGenTextures writes in loadGLTexture. The array is static,
	 * so every instance and any class in this package reads the same names. Images are uploaded
	 * into slots 0 to 18 and 20 to 27.
	 */
	static int[] textures = new int[34];
	
	/**
	 * Decoded images used only inside loadGLTexture. For N up to 19, bitmapN feeds textures[N-1];
	 * for N from 20 to 27 it feeds textures[N], so bitmap20 lands in textures[20]. All of them are
	 * set back to null before loadGLTexture returns.
	 */
	Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap9;
	Bitmap bitmap10, bitmap11, bitmap12, bitmap13, bitmap14, bitmap15, bitmap16, bitmap17, bitmap18, bitmap19;
	Bitmap bitmap20, bitmap21, bitmap22, bitmap23, bitmap24, bitmap25, bitmap26, bitmap27;

	/**
	 * Private, so instances come only from getShapeCreater. The spirals are built here with
	 * whatever SettingsHandlerAFX.vertices holds at that moment.
	 */
	private ShapeCreaterMC(){
		createShapes(SettingsHandlerAFX.vertices);
		
	}
	/**
	 * Creates the instance on the first call only. Later calls return it without rebuilding, so a
	 * changed vertex setting takes effect only through an explicit createShapes call.
	 */
	public static ShapeCreaterMC getShapeCreater(){
		if(shapeCreater==null)
			shapeCreater = new ShapeCreaterMC();
		return shapeCreater;
	}
	
	/**
	 * The spiral fields are public static and are each replaced by every createShapes call. Code
	 * that reads a field after the call gets the new spiral, while a reference copied earlier
	 * still points at the old one. The fields stay null until the first instance is made.
	 */
	public static Spiral3  sp16;
	public static Spiral3 	 infinitySpiral,sp4,ellongatedeye,sp13,  allseeingeye,cosmicriddle,elongated;
    public static Spiral3  sp9,xshaped;
   public static  Spiral3 passage_to_the_other_side;
   public static  Spiral3  sp5, sp18,sp3,sp2 ,unpronouncable;
    
   /**
    * Rebuilds all sixteen static spirals with v points each, replacing any built before. Each
    * scale is 350 times a factor, e.g. 350 * 0.000006 = 0.0021 and 350 * 0.00002 = 0.007. The
    * digits in a field name do not follow the second argument: allseeingeye (once sp6) is built with 15 and sp2 with
    * 44.
    */
   public void createShapes(int v){
	 
	   // Common base for every spiral's scale. Each spiral multiplies it by its own factor, so
	   // changing this value resizes all of them in proportion.
	   float scale = 350;
	   
	   float scaleStar7 = scale*0.000006f;

	   // Every spiral gets v points and 1 as its last argument; only the second argument and the
	   // scale differ between them.
	   sp16 = new Spiral3(v, 7, scaleStar7, 1);
	    float  scaleStar8 = scale*0.00002f;
	   
		infinitySpiral = new Spiral3(v, 8, scaleStar8, 1);
		float  scaleStar11 = scale*0.000009f;

		sp4 = new Spiral3(v, 11, scaleStar11, 1);
		float  scaleStar12 = scale*0.000003f;

		ellongatedeye = new Spiral3(v, 12, scaleStar12, 1);
		float  scaleStar13 = scale*0.000009f;

		sp13 = new Spiral3(v, 13, scaleStar13, 1);
		float  scaleStar15 = scale*0.000003f;

		allseeingeye = new Spiral3(v, 15, scaleStar15, 1);
		float  scaleStar16 = scale*0.0000009f;
		// The largest factor in the method: 350 * 0.0003 = 0.105, about 333 times the 0.000315
		// that cosmicriddle gets from scaleStar16.
		float  scaleStar17 = scale*0.0003f;

		cosmicriddle = new Spiral3(v, 16, scaleStar16, 1);
		elongated = new Spiral3(v, 17, scaleStar17, 1);
		float  scaleStar21 = scale*0.000009f;

		// The factor 0.000009 gives 350 * 0.000009 = 0.00315, the same scale used for sp4, sp13,
		// xshaped and passage_to_the_other_side.
		sp9 = new Spiral3(v, 21, scaleStar21,1);
	    
		float  scaleStar22 = scale*0.000009f;
		
		xshaped = new Spiral3(v, 22, scaleStar22, 1);

		float  scaleStar29 = scale*0.000009f;

		passage_to_the_other_side = new Spiral3(v, 29, scaleStar29,1);


		// The factor 0.000003 gives 350 * 0.000003 = 0.00105, the scale shared by this spiral and
		// the next four.
		float scaleStar43 = scale*0.000003f;
		sp18 = new Spiral3(v, 43, scaleStar43, 1);

		float scaleStar44 = scale*0.000003f;
		sp2 = new Spiral3(v, 44, scaleStar44, 1);
	       
		float scaleStar46 = scale*0.000003f;
		sp3 = new Spiral3(v, 46, scaleStar46, 1);
		
		float scaleStar47 = scale*0.000003f;
		unpronouncable = new Spiral3(v, 47, scaleStar47, 1);

		float scaleStar50 = scale*0.000003f;
		sp5 = new Spiral3(v, 50, scaleStar50, 1);
	   }
   
   /**
    * Must run with gl's context current, because the texture names and the uploaded images belong
    * to that context. It uses con only to reach the app's drawable resources. Call it after the
    * context exists and before drawing anything that binds entries of textures.
    */
   public void loadGLTexture( GL10 gl, Context con){
		
		 // Turns blending on for all later drawing, not only for these textures, because GL state
		 // stays set until something changes it.
		 gl.glEnable(GL10.GL_BLEND);
	     // Additive blending: result = source * source alpha + destination. For example, a 0.5 red
	     // with alpha 0.5 drawn over a 0.4 red gives 0.25 + 0.4 = 0.65, so overlapping sprites
	     // brighten toward white instead of covering each other.
	     gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	     // MODULATE multiplies each texel by the current color, so the color set before drawing
	     // tints and fades the texture.
	     gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		// decodeResource scales each drawable for the screen density of its resource folder, so
		// the uploaded image sizes can differ between devices.
		bitmap2 = BitmapFactory.decodeResource(con.getResources(), R.drawable.yel);
		bitmap3 = BitmapFactory.decodeResource(con.getResources(), R.drawable.wwf);
		bitmap4 = BitmapFactory.decodeResource(con.getResources(), R.drawable.whiyy50);
		bitmap7 = BitmapFactory.decodeResource(con.getResources(), R.drawable.starr);
		bitmap8 = BitmapFactory.decodeResource(con.getResources(), R.drawable.star2c);
		bitmap5 = BitmapFactory.decodeResource(con.getResources(), R.drawable.yelr100);
		bitmap6 = BitmapFactory.decodeResource(con.getResources(), R.drawable.magr50);
		// Decodes the same resource as bitmap7, and bitmap10 repeats bitmap8. As a result,
		// textures[8] matches textures[6] and textures[9] matches textures[7].
		bitmap9  = BitmapFactory.decodeResource(con.getResources(), R.drawable.starr);
		bitmap10 = BitmapFactory.decodeResource(con.getResources(), R.drawable.star2c);
		bitmap1 =  BitmapFactory.decodeResource(con.getResources(), R.drawable.magy100);
   	    bitmap11 = BitmapFactory.decodeResource(con.getResources(), R.drawable.orayg);
   	    bitmap19 = BitmapFactory.decodeResource(con.getResources(), R.drawable.whir50);
        bitmap12 = BitmapFactory.decodeResource(con.getResources(), R.drawable.gr50);
   	    bitmap13 = BitmapFactory.decodeResource(con.getResources(), R.drawable.whiy75);
   	    bitmap14 = BitmapFactory.decodeResource(con.getResources(), R.drawable.yel100r50); 
   	    bitmap17 = BitmapFactory.decodeResource(con.getResources(), R.drawable.yel100r100); 
   	    bitmap18 = BitmapFactory.decodeResource(con.getResources(), R.drawable.l6); 
   	    bitmap15 = BitmapFactory.decodeResource(con.getResources(), R.drawable.space2red);  
   	 bitmap16 = BitmapFactory.decodeResource(con.getResources(), R.drawable.space2); 
   	 bitmap20 = BitmapFactory.decodeResource(con.getResources(), R.drawable.core52); 
   	 bitmap21 = BitmapFactory.decodeResource(con.getResources(), R.drawable.core5magblue1002); 
   	 bitmap22 = BitmapFactory.decodeResource(con.getResources(), R.drawable.core5red1002); 
   	 bitmap23 = BitmapFactory.decodeResource(con.getResources(), R.drawable.core5yel1002); 

	 bitmap24 = BitmapFactory.decodeResource(con.getResources(), R.drawable.s172); 
   	 bitmap25 = BitmapFactory.decodeResource(con.getResources(), R.drawable.s212); 
   	 bitmap26 = BitmapFactory.decodeResource(con.getResources(), R.drawable.s1012); 
   	 bitmap27 = BitmapFactory.decodeResource(con.getResources(), R.drawable.indexs); 
       
	 
		// Reserves all 34 names at once into textures, starting at offset 0. Each block below
		// binds one name, uploads one bitmap into mip level 0 and sets that texture's filters.
		gl.glGenTextures( 34, textures,0);
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[0] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap1, 0);
		// NEAREST is not a mipmap filter, so uploading only level 0 is enough for the texture to
		// be usable. A mipmap minification filter would need the other levels as well.
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		// LINEAR smooths a texture drawn larger than its image, while shrinking keeps the sharper,
		// cheaper NEAREST sampling.
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[1] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap2, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		

		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[2] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap3, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		

		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[3] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap4, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[4] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap5, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		

		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[5] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap6, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[6] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap7, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[7] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap8, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[8] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap9, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[9] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap10, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[10] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap11, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[11] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap12, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[12] );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap13, 0);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

				gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[13] );
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap14, 0);
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
		                GL10.GL_NEAREST);
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
		                GL10.GL_LINEAR);

			// From here on the filters are set before the upload. The order does not matter,
			// because both settings attach to the bound texture and the binding does not change
			// between them.
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[14] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap15, 0);
			
			 gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[15] );
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
		                GL10.GL_NEAREST);
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
		                GL10.GL_LINEAR);
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap16, 0);
		
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[16] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap17, 0);
	
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[17] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap18, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[18] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap19, 0);
			
			// textures[19] is left without an image
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[20] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap20, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[21] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap21, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[22] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap22, 0);

			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[23] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap23, 0);

			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[24] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap24, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[25] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap25, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[26] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap26, 0);
			
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[27] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap27, 0);

			// texImage2D has already copied the pixels into GL, so the decoded bitmaps are no
			// longer needed. Dropping these references lets the garbage collector reclaim them.
			bitmap1 = null;
		    bitmap2  = null;
		    bitmap3  = null;
		    bitmap4  = null;
		    bitmap5  = null;
		    bitmap6  = null;
		
		    bitmap7  = null;
		    bitmap8  = null;
		
		    bitmap9   = null;
		    bitmap10  = null;
		    bitmap11  = null;
		    bitmap12  = null;
		    bitmap13  = null;
		    bitmap14  = null;
		    bitmap15  = null;
		    bitmap16  = null;
		    bitmap17  = null;
		    bitmap18  = null;
		    bitmap19  = null;
		  
		    bitmap20 = null; 
		    bitmap21  = null; 
		    bitmap22  = null; 
		    bitmap23  = null; 
		    bitmap24  = null; 
		    bitmap25  = null; 
		    bitmap26  = null; 
		    bitmap27  = null;
		    // This only asks the runtime to collect; it may or may not free the bitmaps right
		    // away.
		    System.gc();
			
	}
   
}
