package astral.teffexf;

import java.util.Random;

public class Spiral3d {
	int adjvertNumber;

	double angle;
	
	double angleConstant;
	double angleDistance;
	double distance;
	int nuSpirals;
	int pointCount;
	double[][] polysX;
	int[][] polysY;
	double r;
	double theDistance;
	boolean SpiralIn = false;
	boolean even = true;
	int totalN;
	double zAdjust;
	float[][] coords;
	Random rand;
	int rotAngle;
	float radieAdjust;
	float innerAdjust;
	int texelLength;
	float[] texels;
	double[][] paints1;
	double[][][] polys1;
	float[] vertices;
	
	
	public Spiral3d(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust) {
		
		this.totalN = _totalN;
		zAdjust = _zAdjust;
		
		coords = new float[totalN][3];
		rand = new Random(System.currentTimeMillis());
		rotAngle = _rotAngle;
		radieAdjust = _radieAdjust;
		innerAdjust = _innerAdjust;		
		// setValues must run before the spiral arrays are built. It sets theDistance, the angle
		// step per point, and nuSpirals, the number of rotated copies. Left at zero, every point
		// would share one angle and polys1 would hold no copy to index.
		setValues();
		texelLength = totalN * 8;
		texels = new float[texelLength];
		paints1 = new double[2][totalN];
		paints1 = countArrayindices(1240, paints1);
		polys1 = calculateRotatedCLSpiralPoints(paints1);
		double x = 0, y = 0, z = 0;
		
		for (int i = 0; i < totalN; i++) {
			// z starts uniform in [-zAdjust/2, zAdjust/2).
			z = zAdjust * rand.nextFloat() - zAdjust /2;
			
			// Lift a growing share of the outermost points away from the plane
			if (i > (totalN * 0.9) && i <= (totalN * 0.93)) {
				if (rand.nextFloat() < 0.25) {
					z = z + 10000;
				}
			} else if (i > (totalN * 0.93) && i <= (totalN * 0.965)) {
				if (rand.nextFloat() < 0.5) {
					z = z + 10000;
				}
			} else if (i > (totalN * 0.965)) {
				if (rand.nextFloat() < 0.75) {
					z = z + 10000;
				}
			} 

			// totalN / 7 is integer division. Only the innermost seventh gets uniform jitter in
			// [-innerAdjust/2, innerAdjust/2) on x and y.
			if (i > totalN / 7) {
				// rotAngle picks one of the nuSpirals rotated copies, so it must lie in 0..9.
				x = radieAdjust*adjust*polys1[0][rotAngle][i];
				y = radieAdjust*adjust*polys1[1][rotAngle][i];
			} else {
				x = (radieAdjust*adjust*polys1[0][rotAngle][i] + (innerAdjust*rand.nextFloat() - innerAdjust /2 ));
				y = (radieAdjust*adjust*polys1[1][rotAngle][i] + (innerAdjust*rand.nextFloat() - innerAdjust /2 ));
			}

			

			if (i < coords.length) {
				coords[i][0] = (float) x;
				coords[i][1] = (float) y;
				coords[i][2] = (float) z;
			}
		}
		vertices = new float[totalN * 3];
		int vcount = 0;
		
		for (int s = 0; s < totalN; s++) {
			// The short cast drops the fraction, and values outside -32768..32767 wrap around, so
			// lifted points plus the spiral radius must stay inside that range.
			vertices[vcount] = ((short) (coords[s][0]));
			vcount++;
			vertices[vcount] = ((short) (coords[s][1]));
			vcount++;
			vertices[vcount] = ((short) (coords[s][2]));
			vcount++;
		}
		
		createTexels();
	}
	
	public void setEven(boolean _even) {
		even = _even;
	}

	private final void createTexels() {
		//Create texcoords
		for (int j = 0; j < texelLength; j += 8) {
			if (j < texelLength) {
				texels[j + 0] = (0);
			}
			if ((j + 1) < texelLength) {
				texels[j + 1] = (0);
			}
			if ((j + 2) < texelLength) {
				texels[j + 2] = (1);
			}
			if ((j + 3) < texelLength) {
				texels[j + 3] = (0);
			}
			if ((j + 4) < texelLength) {
				texels[j + 4] = (0);
			}
			if ((j + 5) < texelLength) {
				texels[j + 5] = (1);
			}
			if ((j + 6) < texelLength) {
				texels[j + 6] = (1);
			}
			if ((j + 7) < texelLength) {
				texels[j + 7] = (1);
			}
		}
	}

	public float[] getTexels() {
		return texels;
	}
	
	/**
	 * This lays points on an Archimedean spiral: the angle rises theDistance degrees per point and
	 * the radius grows by radieAjust * 1.5225e-4 per point. With radieAjust 1240, point 180 sits
	 * at 360 degrees with radius about 34.
	 */
	public double[][] countArrayindices(double radieAjust, double[][] paints) {

		angle = 0;
		double radieFactor = 0;
		
		angleDistance = 8;

		double radieFactorIncr = 1.52250e-04;
		r = 0;
		
		
		for (int i = 0; i < totalN; i++) {
		
			r = radieAjust * radieFactor;

			// Convert angle to radians
			double angeRad = angle * Math.PI * 0.005555555555555556;

			// Calculate the x, y coodinates.
			paints[0][i] = (r * Math.cos(angeRad));
			paints[1][i] = (r * Math.sin(angeRad));

			angleDistance = theDistance;
			angle += angleDistance;

			radieFactor += radieFactorIncr;
		}
		return paints;
	}
	
	protected void setValues() {
		angleConstant = 0.02222222222;

		nuSpirals = 10;

		theDistance = 2;
	}

	public double[][][] calculateRotatedCLSpiralPoints(double[][] paints) {
		
		// Create three dimensional array to hold the x ,y points
		// for every spiral created.

		double[][][] polys = new double[2][nuSpirals][totalN];

		// Counter to control "for" loop who moves the spiral to the
		// correct position before drawing with all the points (rotate)

		int j;

		// Temporary varibles.

		double ang;
		double angRad;
		double mult1;
		double mult2;
		double mult3;
		double mult4;

		// A new array for every "spiral"

		for (j = 0; j < nuSpirals; j++) {

			// Calculate the angle
			ang = (j * 360) / nuSpirals;

			// Counter to control "for" loop who finds every point in
			// the spiral !

			int i;

			for (i = 0; i < totalN; i++) {
		
				// Convert angle to radians
				angRad = (Math.PI * ang) * 0.005555555555555556;

				// Temporary variables to hold the
				// multiply operation's values.
				mult1 = (Math.cos(angRad) * paints[0][i]);
				mult2 = (Math.sin(angRad) * paints[1][i]);
				mult3 = (Math.sin(angRad) * paints[0][i]);
				mult4 = (Math.cos(angRad) * paints[1][i]);

				// Calculate the x value
				polys[0][j][i] = ((mult1) - (mult2));

				// Calculate the y value.
				polys[1][j][i] = ((mult3) + (mult4));

			}

		}
		return polys;
	}

	public float[] getVertices() {
		return vertices;
	}
	
	
	
	

}
