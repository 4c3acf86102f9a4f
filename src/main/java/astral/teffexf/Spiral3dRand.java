/*
 * Builds a cloud of 3D points along a spiral and packs them into a flat vertex array. The
 * constructor calls setValues, lays out a base 2D spiral with countArrayindices, then rotates
 * copies of it with calculateRotatedCLSpiralPoints. It takes the copy at rotAngle, scales it,
 * gives each point a random depth and keeps only the masked outer points. The result is computed
 * once and returned by getVertices.
 */
package astral.teffexf;

import java.util.Random;

public class Spiral3dRand {
	
	
	 boolean[] rcoords;
	 int adjvertNumber;
     int totalN;
     int pointCount;
     double theDistance, distance, angle, angleConstant, angleDistance, r;
     double[][][] polys1;
     double[][] polysX;
     int[][] polysY;
     double[][] paints1;
     int nuSpirals;
     boolean SpiralIn = false;
     boolean even = true;
     float close = .45f;
     double zAdjust;
     float[][] coords;
     Random rand;
     int rotAngle;
     float radieAdjust;
     float innerAdjust;
	 float[] vertices;

/**
 * rotAngle must be between 0 and nuSpirals minus 1, because it indexes the rotated copies.
 * _rcoords needs at least _totalN entries.
 */
public Spiral3dRand(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, boolean[] _rcoords, int _adjvertNumber) {
		rcoords = _rcoords;
		adjvertNumber = _adjvertNumber;
		totalN = _totalN;
		zAdjust = _zAdjust;
		coords = new float[totalN][3];
		rand = new Random(System.currentTimeMillis());
		rotAngle = _rotAngle;
		radieAdjust = _radieAdjust;
		innerAdjust = _innerAdjust;

		// Must run before countArrayindices, which reads theDistance as its angle step. Left at
		// zero, every point would fall on one ray.
		setValues();

		paints1 = new double[2][totalN];
		paints1 = countArrayindices(1240, paints1);

		polys1 = calculateRotatedCLSpiralPoints(paints1);
		double x;
		double y;
		double z;
		int secounter = 0;
		for (int i = 0; i < totalN; i++) {
			  // Depth is uniform in [-zAdjust/2, zAdjust/2), so zAdjust 10 gives -5 up to 5.
			  z = zAdjust * rand.nextFloat() - zAdjust/2;
			// the innermost seventh of the spiral gets a random jitter in x and y
			if(i > totalN/7) {
			 x = radieAdjust * adjust * polys1[0][rotAngle][i] ;
		     y = radieAdjust * adjust * polys1[1][rotAngle][i] ;
			
			 }else{
			 x = radieAdjust * adjust * polys1[0][rotAngle][i] +(innerAdjust * rand.nextFloat() - innerAdjust/2);
		     y = radieAdjust * adjust * polys1[1][rotAngle][i] +(innerAdjust * rand.nextFloat() - innerAdjust/2);
		}
			// keep only the selected points beyond the inner part of the spiral
				if(rcoords[i] && i > close * totalN) {
			coords[secounter][0] = (float)x;
			   coords[secounter][1] = (float)y;
				coords[secounter][2] = (float)z;
				// Kept points are packed at the front of coords, so only the first secounter rows
				// hold data.
				secounter = secounter + 1;
			
				}
		}
		vertices = new float[secounter*3];
		int vcount = 0;
		for (int s = 0; s < secounter; s++) {
			// The short cast truncates toward zero, so 3.7 becomes 3 and -2.9 becomes -2.
			vertices[vcount] = (short)coords[s][0];
			vcount = vcount + 1;
			vertices[vcount] = (short)coords[s][1];
			vcount = vcount + 1;
			vertices[vcount] = (short)coords[s][2];
			vcount = vcount + 1;
		}
	}
	
	public void setEven(boolean _even) {
		 even = _even;
	}
	
	 public double[][] countArrayindices(double radieAjust, double[][] thePoints1) {
         double radian;
         angle = 0;
         double radie = 0;
         angleDistance = 8;
         double radieIncrement = 0.00015225;
         r = 0;
         // Point i gets radius 1240 × 0.00015225 × i and angle 2i degrees. For i = 100 that is
         // about 18.88 at 200 degrees; point 0 is the origin.
         for (int iii = 0; iii < totalN; iii++) {
             r = radieAjust * radie;

             // degrees to radians
             radian = angle * Math.PI * .005555555555555556;

             // Fills the caller's array in place and also returns it.
             thePoints1[0][iii] = r * Math.cos(radian);
             thePoints1[1][iii] = r * Math.sin(radian);
             angleDistance = theDistance;
             angle += angleDistance;
             radie += radieIncrement;
         }

        return thePoints1;
     }
	 
	 protected void setValues() {
			//---SPIRAL PARAMETERS---
			angleConstant = .02222222222;
			nuSpirals = 10;
			theDistance = 2;

		}
		
		
	 
	 
	   public  double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints1)
	    {
	        double angle;
	        int angleNumber = nuSpirals;
	        double[][] thePoints = thePoints1;
	        double mult1 = 0;
	        double mult2 = 0;
	        double mult3 = 0;
	        double mult4 = 0;
	        double x = 0;
	        double y = 0;
	        double angRad = 0;
	        double[][][] polys1 = new double[2][angleNumber][totalN];

	        // rotate the base spiral by evenly spaced angles, one copy per spiral
	        for(int h = 0; h < angleNumber; h++) {
	            // The integer division happens before the result becomes a double. With 10
	            // spirals, h = 3 gives 108; with 7 spirals, h = 1 would give 51, not 51.43.
	            angle = (360 * h) / angleNumber;
	            for (int j = 0; j < totalN; j++) {
	                angRad = Math.PI * angle * .005555555555555556;
	                mult1 = Math.cos(angRad);
	                mult2 = Math.sin(angRad);
	                mult3 = Math.sin(angRad);
	                mult4 = Math.cos(angRad);
	                // Standard 2D rotation: x' = x cos − y sin, y' = x sin + y cos.
	                x = (mult1 * thePoints[0][j]);
	                y = (mult2 * thePoints[1][j]);
	                x = x - y;
	                y = mult3 * thePoints[0][j];
	                y = y + (mult4 * thePoints[1][j]);

	                polys1[0][h][j] = x;
	                polys1[1][h][j] = y;
	            }
	        }

	        return polys1;
	    }
	 
	 
	 public  float[] getVertices() {
		 return vertices;
	 }
}
