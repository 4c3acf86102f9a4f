/*
 * Builds a cloud of totalN stars along a single Archimedean spiral and flattens it into a vertex
 * array and a matching texture-coordinate array for rendering. The constructor runs the whole
 * pipeline. setValues fixes the spiral constants, countArrayindices lays points outward from the
 * centre, and calculateRotatedCLSpiralPoints rotates them. Each point is then jittered near the
 * core and scattered far out near the rim through the shared x, y and z fields. Both arrays are
 * complete once the constructor returns, and the getters return references to those same arrays.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

public class Spiral3dFixed {
	int adjvertNumber;

	double angle;
	
	double angleConstant;
	double angleDistance;
	double distance;
	/**
	 * Number of rotated copies of the spiral; setValues sets it to 1, so the only valid rotAngle
	 * index into polys1 is 0.
	 */
	int nuSpirals;
	int pointCount;
	double[][] polysX;
	int[][] polysY;
	double r;
	double theDistance;
	boolean SpiralIn = false;
	/**
	 * Axis order used when coords are written to vertices: 0 keeps x,y,z, 1 gives x,z,y, 2 gives
	 * y,x,z and 3 gives z,y,x.
	 */
	int zTurn = 0;
	boolean even = true;
	/**
	 * Working position of the point being built. calculatePositions overwrites x and y, and
	 * spreadSomeStars then adds to all three, so the two must run in that order for each point.
	 */
	double x = 0, y = 0, z = 0;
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
	
	
	/**
	 * rotAngle must be below nuSpirals. The radius scale passed on is totalN + 40, so the outer
	 * radius grows with the point count: for totalN 1000 the last point sits at about 1040 * 999 *
	 * 1.5225e-4 ≈ 158 before adjust and radieAdjust scale it.
	 */
	public Spiral3dFixed(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn) {
		
		this.totalN = _totalN;
		zAdjust = _zAdjust;
		
		coords = new float[totalN][3];
		rand = new Random(System.currentTimeMillis());
		rotAngle = _rotAngle;
		radieAdjust = _radieAdjust;
		innerAdjust = _innerAdjust;	
		zTurn = _zTurn;

		// Must come first, since countArrayindices reads theDistance and
		// calculateRotatedCLSpiralPoints reads nuSpirals.
		setValues();
		texelLength = totalN * 8;
		texels = new float[texelLength];
		paints1 = new double[2][totalN];
		paints1 = countArrayindices(totalN + 40, paints1);
		polys1 = calculateRotatedCLSpiralPoints(paints1);
		
		for (int i = 0; i < totalN; i++) {
			
			// z starts uniform in [-zAdjust/2, zAdjust/2), giving the disc a thickness of zAdjust
			// before any spreading.
			z = zAdjust * rand.nextFloat() - zAdjust /2;
			calculatePositions(i, adjust);		
			spreadSomeStars(i);

			// Always true, since coords has exactly totalN rows.
			if (i < coords.length) {
				coords[i][0] = (float) x;
				coords[i][1] = (float) y;
				coords[i][2] = (float) z;
			}
		}
		vertices = new float[totalN * 3];
		int vcount = 0;

		// zTurn selects the axis order of the emitted vertices
		for (int s = 0; s < totalN; s++) {
			// A zTurn outside 0 to 3 writes nothing, leaving vertices all zero.
			if (zTurn == 0) {
				vertices[vcount] = (coords[s][0]);
				vcount++;
				vertices[vcount] = (coords[s][1]);
				vcount++;
				vertices[vcount] = (coords[s][2]);
				vcount++;
			} else if (zTurn == 1){
				vertices[vcount] = (coords[s][0]);
				vcount++;
				vertices[vcount] = (coords[s][2]);
				vcount++;
				vertices[vcount] = (coords[s][1]);
				vcount++;				
			} else if (zTurn == 2){
				vertices[vcount] = (coords[s][1]);
				vcount++;
				vertices[vcount] = (coords[s][0]);
				vcount++;
				vertices[vcount] = (coords[s][2]);
				vcount++;
			} else if (zTurn == 3){
				vertices[vcount] = (coords[s][2]);
				vcount++;
				vertices[vcount] = (coords[s][1]);
				vcount++;
				vertices[vcount] = (coords[s][0]);
				vcount++;						
			}
		}
		
		createTexels();
	}
	
	/**
	 * Sets x and y to the scaled spiral point. Points in the inner 30 percent of the index range,
	 * which lie nearest the centre, are then pushed off the curve by innerAdjust times a band
	 * factor, with a random sign on each axis, so each lands on a corner of a square around its
	 * spiral point. Factors grow inward: 0.04, 0.08, 0.13, then 0.2 for every index up to 0.15 of
	 * totalN. Example: innerAdjust 1000 and i = 0.22 * totalN puts x and y each 80 away from the
	 * curve.
	 */
	private void calculatePositions(int i, float adjust) {
        if (i > (totalN * 0.3)) {
            x = radieAdjust*adjust *polys1[0][rotAngle][i];
            y = radieAdjust*adjust *polys1[1][rotAngle][i];
        } else if (i <= (totalN * 0.3) && i > (totalN * 0.25) ) {
                        boolean next = rand.nextBoolean();

                        if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.04F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.04F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.04F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.04F;
            }

        } else if (i <= (totalN * 0.25) && i > (totalN * 0.20) ) {
                boolean next = rand.nextBoolean();

                if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.08F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.08F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.08F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.08F;
            }
        } else if (i <= (totalN * 0.20) && i > (totalN * 0.15) ) {
                boolean next = rand.nextBoolean();

                if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.13F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.13F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.13F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.13F;
            }
        } else if (i <= (totalN * 0.15) && i > (totalN * 0.10) ) {
                boolean next = rand.nextBoolean();

                if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.2F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.2F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.2F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.2F;
            }
        } else if (i <= (totalN * 0.10) && i > (totalN * 0.05) ) {
                boolean next = rand.nextBoolean();

                if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.2F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.2F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.2F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.2F;
            }
        }else {
                boolean next = rand.nextBoolean();

                if (next) {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] + innerAdjust*.2F;
            } else {
                x = radieAdjust*adjust *polys1[0][rotAngle][i] - innerAdjust*.2F;
            }

                        if (rand.nextBoolean()) {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] + innerAdjust*.2F;
            } else {
                y = radieAdjust*adjust *polys1[1][rotAngle][i] - innerAdjust*.2F;
            }
        }
    }
	
	// Scatter a growing share of the outer points ever further in all directions
	private void spreadSomeStars(int i) {
		// Each band rolls a chance that rises outward from 0.25 to 0.85. An offset is drawn by
		// RandomLibrary.Intervall from 0 up to a band width and centred on zero by subtracting
		// half that width, with widths growing from 20000 to 500000. Indices at or below 0.75 of
		// totalN are left unchanged.
		int z_edger;
		int x_edger;
		int y_edger;
		// A plain multiplier of 1, so offsets are used as drawn.
		int spread = 1;
		if (i > (totalN * 0.75) && i <= (totalN * 0.8)) {
			if (rand.nextFloat() < 0.25) {
				z_edger = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				x_edger = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				y_edger = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				z = z + z_edger * spread;
				x = x + x_edger * spread;
				y = y + y_edger * spread;
			}
		} else if (i > (totalN * 0.80) && i <= (totalN * 0.85)) {
			if (rand.nextFloat() < 0.45) {
				z_edger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				z = z + z_edger * spread;
				x_edger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				x = x + x_edger * spread;
				y_edger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				y = y + y_edger * spread;
			}
		} else if (i > (totalN * 0.85) && i <= (totalN * 0.90)) {
			// In this band each axis rolls its own 60 percent chance, so a point may move along
			// one, two, three or no axes, unlike the other bands that move all three together.
			if (rand.nextFloat() < 0.6) {
				z_edger = -40000 + RandomLibrary.Intervall(rand, 0, 80000);
				z = z + z_edger * spread;
			}
			if (rand.nextFloat() < 0.6) {
				x_edger = -40000 + RandomLibrary.Intervall(rand, 0, 80000);
				x = x + x_edger * spread;
			}
			if (rand.nextFloat() < 0.6) {
				y_edger = -40000 + RandomLibrary.Intervall(rand, 0, 80000);
				y = y + y_edger * spread;
			}
		} else if (i > (totalN * 0.90) && i <= (totalN * 0.95)) {
			if (rand.nextFloat() < 0.75) {
				z_edger = -80000 + RandomLibrary.Intervall(rand, 0, 160000);
				z = z + z_edger * spread;
				x_edger = -80000 + RandomLibrary.Intervall(rand, 0, 160000);
				x = x + x_edger * spread;
				y_edger = -80000 + RandomLibrary.Intervall(rand, 0, 160000);
				y = y + y_edger * spread;
			}
		} else if (i > (totalN * 0.95)) {
			if (rand.nextFloat() < 0.85) {
				z_edger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
				z = z + z_edger * spread;
				x_edger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
				x = x + x_edger * spread;
				y_edger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
				y = y + y_edger * spread;
			}
		}
	}

	public void setEven(boolean _even) {
		even = _even;
	}

	/**
	 * Writes eight floats per point, the sequence 0,0,1,0,0,1,1,1, which read as pairs are the
	 * four corners of the unit square. texelLength is a multiple of 8, so every bounds check
	 * holds.
	 */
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
	 * Lays totalN points on an Archimedean spiral. Index i has angle theDistance * i degrees,
	 * converted with PI/180, and radius radieAjust * i * 1.5225e-4, so radius grows linearly with
	 * angle. Example: radieAjust 1040 and i 500 give angle 1000 degrees and radius about 79.2. It
	 * also leaves angle, angleDistance and r in fields, and returns the same paints array it
	 * filled.
	 */
	public double[][] countArrayindices(double radieAjust, double[][] paints) {

		angle = 0;
		double radieFactor = 0;
		
		// Overwritten by theDistance before its first use, so the step is always theDistance.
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
	
	/**
	 * Supplies the constants the spiral methods read. Being protected, it can be overridden to
	 * change nuSpirals or theDistance, and rotAngle must then stay below the new nuSpirals.
	 */
	protected void setValues() {
		angleConstant = 0.02222222222;

		nuSpirals = 1;

		theDistance = 2;
	}

	/**
	 * Rotates the spiral once per copy j by (j * 360) / nuSpirals degrees with the standard 2D
	 * rotation, storing x in polys[0][j] and y in polys[1][j]. The angle is computed in integer
	 * arithmetic before widening, so with 7 copies j = 1 gives 51 rather than 51.43. With
	 * nuSpirals 1 the only angle is 0, so polys[.][0] equals paints.
	 */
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

	/**
	 * Three floats per point, in the axis order chosen by zTurn.
	 */
	public float[] getVertices() {
		return vertices;
	}
	
	
	
	

}
