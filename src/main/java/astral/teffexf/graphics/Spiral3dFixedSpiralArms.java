/*
 * Builds a flat float array of 3D star positions laid along a single planar spiral, with random z,
 * sign-random jitter near the centre and large random scatter near the rim. The constructor first
 * fills polar spiral points with countArrayindices and then rotates them into polys1 with
 * calculateRotatedCLSpiralPoints. For each point it then draws z, sets x and y in
 * calculatePositions and perturbs them in spreadSomeStars; these steps share the x, y, z and rand
 * fields. The order matters: calculatePositions overwrites x and y, so the scatter must come after
 * it. Finally the axes are reordered by axisMode into vertices, which getVertices returns.
 */
package astral.teffexf.graphics;

import astral.teffexf.utilities.RandomLibrary;

import java.util.Random;

public class Spiral3dFixedSpiralArms {
	
	/** Number of vertices or rows in vertices */
	private final int totalN;
	/**
	 * Scratch coordinates of the point being built; each loop pass resets z, and
	 * calculatePositions always sets x and y before spreadSomeStars adds to them.
	 */
	private double x=0, y=0, z=0;
	private final double spiralArms; 
	private final Random rand;
	private final int rotAngle;
	private final float radieAdjust;
	private final float innerAdjust;
	/**
	 * Set to 1 in the constructor, so polys1 holds one unrotated copy and only rotAngle 0 indexes
	 * it without an ArrayIndexOutOfBoundsException.
	 */
	private final int nuSpirals;
	/**
	 * Layout is [0 for x, 1 for y][rotation index][point index].
	 */
	private final double polys1[][][];
	
	private final float[] vertices;
	
	/**
	 * 
	 * @param totalN - How much vertices
	 * @param scale - the rate the spiral will get further out
	 * @param rotAngle - index of the rotated spiral in polys[x][rotAngle][y] whose points form the final shape
	 * @param radieAdjust - scale factor for the radius: 1 = no adjustment
	 * @param zRange - total z spread
	 * @param innerAdjust - random offset of the inner stars in x and y
	 * @param axisMode - choose the axes order which will be used for the spiral: 0 = xyz, 1 = xzy, 2 = yxz, 3 = zyx
	 * @param spiralArms - angle step in degrees between two consecutive spiral points
	 */
	public Spiral3dFixedSpiralArms(int totalN, float scale, int rotAngle, float radieAdjust, double zRange, float innerAdjust, int axisMode, double spiralArms) {
		this.totalN = totalN;
		this.spiralArms = spiralArms;
		float positions[][] = new float[this.totalN][3];
		// Seeded from the clock, so two instances normally get different scatter.
		rand = new Random(System.currentTimeMillis());
		
		this.rotAngle = rotAngle;
		this.radieAdjust = radieAdjust;
		this.innerAdjust = innerAdjust;
		
		this.nuSpirals = (short)1;
		double polars[][] = new double[2][this.totalN];
		// The radius of point i is (totalN+40)*i*0.00015225; for totalN 1000 the last point, i
		// 999, lies at about 158.2 before scale and radieAdjust.
		countArrayindices((double)this.totalN+40, polars);
		this.polys1 = calculateRotatedCLSpiralPoints(polars);
		
		for(int i=0; i<this.totalN; i++) {
			// Uniform in [-zRange/2, zRange/2) before any scatter from spreadSomeStars.
			this.z = rand.nextFloat()*zRange-(zRange/2);
			
			calculatePositions(i, scale);
			
			spreadSomeStars(i);
			
			positions[i][0] = (float)this.x;
			positions[i][1] = (float)this.y;
			positions[i][2] = (float)this.z;
		}
		
		// Three consecutive floats per point, ordered by axisMode.
		this.vertices = new float[this.totalN*3];
		int counter=0;
		for(int i=0; i<this.totalN; i++) {
			// An axisMode outside 0 to 3 matches no branch, so that triple stays 0 while counter
			// still advances.
			if(axisMode == 0) {//xyz
				vertices[counter+0] = positions[i][0];
				vertices[counter+1] = positions[i][1];
				vertices[counter+2] = positions[i][2];
			}
			else if(axisMode == 1) {//xzy
				vertices[counter+0] = positions[i][0];
				vertices[counter+1] = positions[i][2];
				vertices[counter+2] = positions[i][1];
			}
			else if(axisMode == 2) {//yxz
				vertices[counter+0] = positions[i][1];
				vertices[counter+1] = positions[i][0];
				vertices[counter+2] = positions[i][2];
			}
			else if(axisMode == 3) {//zyx
				vertices[counter+0] = positions[i][2];
				vertices[counter+1] = positions[i][1];
				vertices[counter+2] = positions[i][0];
			}
			
			counter+=3;
		}
	}
	
	/**
	 * Points above 30% of totalN take the exact scaled spiral point. Inner points get a fixed-size
	 * offset of innerAdjust times a band factor, with the sign of each axis chosen by a coin flip.
	 * The factor grows toward the centre: 0.04 in (0.25, 0.3], 0.08 in (0.25, 0.2], 0.13 in (0.2,
	 * 0.15] and 0.2 at or below 0.15. For example, with totalN 1000, i 220 falls in the 0.08 band,
	 * so x and y each move by plus or minus 0.08*innerAdjust.
	 */
	private void calculatePositions(int i, float scale) {
		if(i > this.totalN*0.3) {
			this.x = (radieAdjust*scale*this.polys1[0][this.rotAngle][i]);
			this.y = (radieAdjust*scale*this.polys1[1][this.rotAngle][i]);
		} else {
			if(i <= this.totalN*0.3 && i > this.totalN*0.25) {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.04f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.04f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.04f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.04f));
				}
			} else if(i <= this.totalN*0.25 && i > this.totalN*0.2) {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.08f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.08f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.08f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.08f));
				}
			} else if(i <= this.totalN*0.2 && i > this.totalN*0.15) {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.13f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.13f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.13f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.13f));
				}
			} else if(i <= this.totalN*0.15 && i > this.totalN*0.1) {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
			} else if(i <= this.totalN*0.1 && i > this.totalN*0.05) {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
			} else {
				if(rand.nextBoolean()) {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.x = ((radieAdjust*scale*this.polys1[0][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
				
				if(rand.nextBoolean()) {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) + (this.innerAdjust*0.2f));
				} else {
					this.y = ((radieAdjust*scale*this.polys1[1][this.rotAngle][i]) - (this.innerAdjust*0.2f));
				}
			}
		}
	}
	
	/**
	 * calculates the spiral points
	 * @param argArr - the x/y coordinates
	 * @return array containing the same entries as in argarr, but rotated (depending on the number of spirals).
	 */
	private double[][][] calculateRotatedCLSpiralPoints(double argArr[][]) {
		double tempArr[][][] = new double[2][this.nuSpirals][this.totalN];
		
		for(int i=0; i<this.nuSpirals; i++) {
			// Integer arithmetic gives the angle in degrees; with nuSpirals 1 it is 0, so cos is
			// 1, sin is 0 and the points are copied unchanged.
			double tAngle = i*360/this.nuSpirals;
			
			for(int k=0; k<this.totalN; k++) {
				// Standard 2D rotation of point k by tAngle degrees around the origin.
				tempArr[0][i][k] = ((Math.cos(Math.PI*tAngle*(1/180d))*argArr[0][k])-(Math.sin(Math.PI*tAngle*(1/180d))*argArr[1][k]));
				tempArr[1][i][k] = ((Math.sin(Math.PI*tAngle*(1/180d))*argArr[0][k])+(Math.cos(Math.PI*tAngle*(1/180d))*argArr[1][k])); 
			}
		}
		return tempArr;
	}
	
	/**
	 * calculates a spiral
	 * @param stretchfactor - to make the spiral bigger or distuche the points, so they don't cross or hurl together
	 * @param argArr - vessel for the spiral
	 */
	private void countArrayindices(double stretchfactor, double argArr[][]) {
		// Traces an Archimedean spiral: the radius grows linearly with the index and the angle
		// grows by spiralArms degrees per point. A step of 2 gives 180 points per turn.
		double grad=0d;
		double fatndx=0d;
		
		for(int i=0; i<this.totalN; i++) {
			double stretx = stretchfactor*fatndx;
			
			argArr[0][i] = stretx*(Math.cos(Math.PI*grad*(1/180d)));
			argArr[1][i] = stretx*(Math.sin(Math.PI*grad*(1/180d)));
			
			grad += this.spiralArms;
			fatndx += 0.00015225;
		}
	}
	
	/**
	 * Scatters the outer quarter of the points, and the odds and spread grow in each later 5%
	 * band. Both bands up to 0.85 use one draw for all three axes, at p 0.25 with bound 20000,
	 * then p 0.45 with bound 40000. Each value from RandomLibrary.Intervall has half its upper
	 * bound subtracted.
	 */
	private void spreadSomeStars(int i) {
		if(i>0.75*(double)this.totalN && i<=0.8*(double)this.totalN) {
			if(rand.nextFloat() < 0.25) {
				int tInt2 = RandomLibrary.Intervall(rand, 0, 20000)-10000;
				this.z += tInt2;
				int tInt = RandomLibrary.Intervall(rand, 0, 20000)-10000;
				this.x += tInt;
				int tInt3 = RandomLibrary.Intervall(rand, 0, 20000)-10000;
				this.y += tInt3;
			}
		}
		else if(i>0.8*(double)this.totalN && i<=0.85*(double)this.totalN) {
			if(rand.nextFloat() < 0.45) {
				int tInt2 = RandomLibrary.Intervall(rand, 0, 40000)-20000;
				this.z += tInt2;
				int tInt = RandomLibrary.Intervall(rand, 0, 40000)-20000;
				this.x += tInt;
				int tInt3 = RandomLibrary.Intervall(rand, 0, 40000)-20000;
				this.y += tInt3;
			}
		}
		else if(i>0.85*(double)this.totalN && i<=0.9*(double)this.totalN) {
			// In this band each axis is tested separately at 0.6, so a star may move on only some
			// axes.
			if(rand.nextFloat() < 0.6) {
				int tInt2 = RandomLibrary.Intervall(rand, 0, 80000)-40000;
				this.z += tInt2;
			}
			if(rand.nextFloat() < 0.6) {
				int tInt = RandomLibrary.Intervall(rand, 0, 80000)-40000;
				this.x += tInt;
			}
			if(rand.nextFloat() < 0.6) {
				int tInt3 = RandomLibrary.Intervall(rand, 0, 80000)-40000;
				this.y += tInt3;
			}
		}
		else if(i>0.9*(double)this.totalN && i<=0.95*(double)this.totalN) {
			// The last two bands use 0.75 with bound 160000, then 0.85 with bound 500000 for
			// points above 95% of totalN.
			if(rand.nextFloat() < 0.75) {
				int tInt2 = RandomLibrary.Intervall(rand, 0, 160000)-80000;
				this.z += tInt2;
				int tInt = RandomLibrary.Intervall(rand, 0, 160000)-80000;
				this.x += tInt;
				int tInt3 = RandomLibrary.Intervall(rand, 0, 160000)-80000;
				this.y += tInt3;
			}
		} else if(i>0.95*(double)this.totalN) {
			if(rand.nextFloat() < 0.85) {
				int tInt2 = RandomLibrary.Intervall(rand, 0, 500000)-250000;
				this.z += tInt2;
				int tInt = RandomLibrary.Intervall(rand, 0, 500000)-250000;
				this.x += tInt;
				int tInt3 = RandomLibrary.Intervall(rand, 0, 500000)-250000;
				this.y += tInt3;
			}
		}
	}
	
	/**
	 * Returns the internal array itself, so changes by a caller alter this object's data.
	 */
	public float[] getVertices() {
		return this.vertices;
	}
}
