package astral.teffexf.graphics;

import java.util.Random;

/**
 * Builds one spiral of totalN points with random z and stores them in vertices as flat triples,
 * three floats per point.
 */
public class Spiral3dFixedGJ {
	
	/** Number of vertices or rows in vertices */
	private final int totalN;
	
	private int nuSpirals;
	private double theDistance;
	
	private final float[] vertices;
	
	/**
	 * 
	 * @param totalN - How much vertices
	 * @param scale - the rate the spiral will get further out
	 * @param rotAngle - index of the rotated spiral in polys[x][rotAngle][y] whose points form the final shape
	 * @param radieAdjust - scale factor for the radius: 1 = no adjustment
	 * @param zRange - total z spread
	 * @param innerAdjust - random spread of the inner stars in x and y
	 * @param axisMode - choose the axes order which will be used for the spiral: 0 = xyz, 1 = xzy, 2 = yxz, 3 = zyx
	 * @param spreadStars - if a mathematical or artistic effect is needed, there is a patch to spread the outer stars in the z axles
	 */
	public Spiral3dFixedGJ(int totalN, float scale, int rotAngle, float radieAdjust, double zRange, float innerAdjust, int axisMode, boolean spreadStars) {
		this.totalN = totalN;
		float positions[][] = new float[this.totalN][3];
		// Seeded from the clock, so each instance gets a different point cloud. Two instances
		// built in the same millisecond come out identical.
		Random rand = new Random(System.currentTimeMillis());
		
		// Must run before the spiral is built: countArrayindices reads theDistance, and
		// calculateRotatedCLSpiralPoints reads nuSpirals.
		setValues();
		
		double polars[][] = new double[2][this.totalN];
		// Point i lies at radius (totalN+40)*i*0.00015225 and at angle 2*i degrees. For example,
		// totalN=1000 puts the last point at a radius of about 158.2, with 180 points per turn.
		countArrayindices((double)this.totalN+40, polars);
		// There is only one spiral, so rotAngle must be 0. Any other index throws.
		double polys1[][][] = calculateRotatedCLSpiralPoints(polars);
		
		for(int i=0; i<this.totalN; i++) {
			// z is uniform in [-zRange/2, zRange/2).
			double z = rand.nextFloat()*zRange-(zRange/2);
			
			if(spreadStars) {
				// The outer 10% of points are lifted by 10000 in z. The chance grows outward: 25%,
				// then 50%, then 75%.
				if(i>0.90*(double)this.totalN && i<=0.93*(double)this.totalN) {
					if(rand.nextFloat() < 0.25) {
						z += 10000;
					}
				}
				else if(i>0.93*(double)this.totalN && i<=0.965*(double)this.totalN) {
					if(rand.nextFloat() < 0.5) {
						z += 10000;
					}
				}
				else if(i>0.965*(double)this.totalN) {
					if(rand.nextFloat() < 0.75) {
						z += 10000;
					}
				}
			}
			
			double x,y;
			// This is integer division. With totalN=1000, points 0..142 get extra x/y jitter in
			// [-innerAdjust/2, innerAdjust/2).
			if(i > this.totalN/7) {
				x = radieAdjust*scale*polys1[0][rotAngle][i];
				y = radieAdjust*scale*polys1[1][rotAngle][i];
			}
			else {
				x = radieAdjust*scale*polys1[0][rotAngle][i] + (rand.nextFloat()*innerAdjust-(innerAdjust/2));
				y = radieAdjust*scale*polys1[1][rotAngle][i] + (rand.nextFloat()*innerAdjust-(innerAdjust/2));
			}
			
			positions[i][0] = (float)x;
			positions[i][1] = (float)y;
			positions[i][2] = (float)z;
		}
		
		this.vertices = new float[this.totalN*3];
		int counter=0;
		for(int i=0; i<this.totalN; i++) {
			// An axisMode outside 0..3 leaves every vertex at 0.
			switch (axisMode) {
			case 0://xyz
				// The short cast drops fractions and wraps values outside -32768..32767.
				vertices[counter+0] = (short)positions[i][0];
				vertices[counter+1] = (short)positions[i][1];
				vertices[counter+2] = (short)positions[i][2];
				break;
			case 1://xzy
				vertices[counter+0] = (short)positions[i][0];
				vertices[counter+1] = (short)positions[i][2];
				vertices[counter+2] = (short)positions[i][1];
				break;
			case 2://yxz
				vertices[counter+0] = (short)positions[i][1];
				vertices[counter+1] = (short)positions[i][0];
				vertices[counter+2] = (short)positions[i][2];
				break;
			case 3://zyx
				vertices[counter+0] = (short)positions[i][2];
				vertices[counter+1] = (short)positions[i][1];
				vertices[counter+2] = (short)positions[i][0];
				break;
			}
			
			counter+=3;
		}
	}
	
	/**
	 * calculates the spiral points
	 * @param argArr - the x/y coordinates
	 * @return array containing the same entries as in argarr, but rotated (depending on the number of spirals).
	 */
	private double[][][] calculateRotatedCLSpiralPoints(double argArr[][]) {
		double tempArr[][][] = new double[2][nuSpirals][totalN];
		
		for(int i=0; i<nuSpirals; i++) {
			double tAngle = i*360/nuSpirals;
			
			for(int k=0; k<totalN; k++) {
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
		double grad=0d;
		double fatndx=0d;
		
		for(int i=0; i<totalN; i++) {
			double stretx = stretchfactor*fatndx;
			
			argArr[0][i] = stretx*(Math.cos(Math.PI*grad*(1/180d)));
			argArr[1][i] = stretx*(Math.sin(Math.PI*grad*(1/180d)));
			
			grad += theDistance;
			fatndx += 0.00015225;
		}
	}
	
	private void setValues() {
		nuSpirals = (short)1;
		theDistance = 2d;
	}
	
	/**
	 * Returns the internal array, so writes by the caller change this object's data.
	 */
	public float[] getVertices() {
		return this.vertices;
	}
}
