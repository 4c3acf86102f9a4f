/*
 * Builds a fixed cloud of totalN 3D points along one spiral and exposes it as a flat vertex array
 * plus a texture-coordinate array. The constructor does all the work in a set order.
 * countArrayindices lays out the planar spiral, and calculateRotatedCLSpiralPoints copies it into
 * rotated slots (one here, rotated by 0°). Each point then gets a random z and a jitter that
 * depends on its band of the spiral before it is stored in coords. Last, coords is flattened into
 * vertices in the axis order chosen by zTurn, and createTexels fills texels.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

// Another Fixed 3D surface Spiral
public class Spiral3dFixedA2T {
    int pointCount;
    double r;
    double angle;
    double angleDistance;
    double distance;
    double[][]  polysX;
    int[][] polysY;
    int adjvertNumber;
    boolean SpiralIn = false;
    int zTurn = 0;
    int nuSpirals = 1;
    boolean even = true;
    int totalN;
    double zAdjust;
    /**
     * Degrees added to the spiral angle per point; countArrayindices copies it into angleDistance
     * on every step.
     */
    double spiralArms;
    /**
     * One {x, y, z} row per point, filled once in the constructor.
     */
    float[][] coords;
    Random rand;
    /**
     * Index into the spiral dimension of polys1; it must be below nuSpirals, so with nuSpirals at
     * 1 only 0 works.
     */
    int rotAngle;
    float radieAdjust;
    float innerAdjust;
    int texelLength;
    float[] texels;
    double[][] paints1;
    /**
     * Indexed [axis][spiral][point], with axis 0 for x and 1 for y.
     */
    double[][][] polys1;
    /**
     * coords flattened to three floats per point, in the axis order chosen by zTurn.
     */
    float[] vertices;

     /**
      * adjust times _radieAdjust scales every spiral coordinate, _zAdjust is the width of the
      * uniform z spread, _innerAdjust sizes the inner jitter and _zTurn (0 to 3) picks the output
      * axis order.
      */
     public Spiral3dFixedA2T(int _totalN,  float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn, double _spiralArms){
	totalN = _totalN;
        zAdjust = _zAdjust;
        spiralArms = _spiralArms;
	coords = new float[totalN][3];
        rand = new Random(System.currentTimeMillis());
        rotAngle = _rotAngle;
        radieAdjust = _radieAdjust;
        innerAdjust = _innerAdjust;
        zTurn = _zTurn;
        texelLength = totalN * 8;
	texels = new float[texelLength];
        paints1 = new double[2][totalN];
        // The radius scale is totalN + 40, so for totalN = 1000 the last point lies about 1040 *
        // 0.00015225 * 999 ≈ 158 units out before the radieAdjust * adjust scale.
        paints1 = countArrayindices(totalN + 40, paints1);
	// Must follow countArrayindices, because it rotates the points that call produced.
	polys1 = calculateRotatedCLSpiralPoints(paints1);
        // Outer points shift by an Intervall draw over twice each constant, minus the constant: up
        // to zEdgeConstant in z and xyEdgeConstant in x and y.
        int zEdgeConstant = 250000;
        int zEdgeConstantDoubled = zEdgeConstant * 2;
        int xyEdgeConstant = 10000;
        int zxyEdgeConstantDoubled = xyEdgeConstant * 2;
	for(int i = 0;i < totalN;i++) {
            float xrand = 0.0f;
            float yrand = 0.0f;
            // Uniform in [-zAdjust/2, zAdjust/2); for zAdjust = 400 that is -200 to 200.
            double z = zAdjust * rand.nextFloat() - (zAdjust/2);
            double x;
            double y;
            int zEdger;
            // Points past 35% of totalN follow the outer spiral. Those from 35% to 70% stay
            // exactly on the curve, and the bands above 70% scatter with a chance that rises per
            // band: 25, 45, 60, 75 and 85%.
            if(i > totalN * 0.35 ) {
                // Outer points are scattered with a growing probability towards the edge
                if(i > totalN * 0.7 && i <= totalN * 0.76) {
                    // Here zEdger is drawn before the 25% test, so this band uses up a random
                    // value on every point, unlike the later bands.
                    zEdger = -zEdgeConstant + RandomLibrary.Intervall(rand, 0, zEdgeConstantDoubled);
                    if(rand.nextFloat() < 0.25) {
                        xrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        yrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        z += zEdger;
                    }
                }
                else if(i > totalN * 0.76 && i <= totalN * 0.82) {
                    if(rand.nextFloat() < 0.45) {
                        zEdger = -zEdgeConstant + RandomLibrary.Intervall(rand, 0, zEdgeConstantDoubled);
                        xrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        yrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        z += zEdger;
                    }
                }
                else if(i > totalN * 0.82 && i <= totalN * 0.88) {
                    if(rand.nextFloat() < 0.6) {
                        zEdger = -zEdgeConstant + RandomLibrary.Intervall(rand, 0, zEdgeConstantDoubled);
                        xrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        yrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        z += zEdger;
                    }
                }
                else if(i > totalN * 0.88 && i <= totalN * 0.92) {
                    if(rand.nextFloat() < 0.75) {
                        zEdger = -zEdgeConstant + RandomLibrary.Intervall(rand, 0, zEdgeConstantDoubled);
                        xrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        yrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        z += zEdger;
                    }
                }
                else if(i > totalN * 0.92) {
                    if(rand.nextFloat() < 0.85) {
                        zEdger = -zEdgeConstant + RandomLibrary.Intervall(rand, 0, zEdgeConstantDoubled);
                        xrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        yrand = -xyEdgeConstant + RandomLibrary.Intervall(rand, 0, zxyEdgeConstantDoubled);
                        z += zEdger;
                    }
                }
                // xrand and yrand stay 0 unless a scatter test passed.
                x = radieAdjust * adjust * polys1[0][rotAngle][i] + xrand;
                y = radieAdjust * adjust * polys1[1][rotAngle][i] + yrand;
            }
            else if(i <= totalN * 0.3 && i > totalN * 0.25) {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.04f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.04f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.04f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.04f;
            }
             else if(i <= totalN * 0.25 && i > totalN * 0.20) {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.08f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.08f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.08f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.08f;
            }
             else if(i <= totalN * 0.20 && i > totalN * 0.15) {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.13f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.13f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.13f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.13f;
            }
            else if(i <= totalN * 0.15 && i > totalN * 0.10) {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.2f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.2f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.2f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.2f;
            }
             else if(i <= totalN * 0.10 && i > totalN * 0.05) {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.2f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.2f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.2f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.2f;
            }
             else {
                boolean next = rand.nextBoolean();
                if(next)
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.2f;
                else
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.2f;
                next = rand.nextBoolean();
                if(next)
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.2f;
                else
                     y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.2f;
            }
            // Always true, since coords has totalN rows.
            if(i < coords.length) {
                // Points at the origin are replaced by random ones
                if(x == 0.0 && y == 0.0) {
                    coords[i][0] = RandomLibrary.Intervall(rand, 0, 25000);
                    coords[i][1] = RandomLibrary.Intervall(rand, 0, 25000);
                    coords[i][2] = RandomLibrary.Intervall(rand, 0, 25000);
                }
                else {
                    coords[i][0] = (float)x;
                    coords[i][1] = (float)y;
                    coords[i][2] = (float)z;
                }
            }
	}
        // A zTurn outside 0–3 writes nothing, leaving every vertex at 0.
        vertices = new float[totalN * 3];
         int vcount = 0;
         for(int s = 0;s < totalN;s++) {
             // zTurn 0 keeps x, y, z; 1 swaps y and z; 2 swaps x and y; 3 swaps x and z.
             if(zTurn == 0) {
                vertices[vcount] = coords[s][0];
                vcount++;
                vertices[vcount] = coords[s][1];
                vcount++;
                vertices[vcount] = coords[s][2];
                vcount++;
             }
             else if(zTurn == 1) {
                vertices[vcount] = coords[s][0];
                vcount++;
                vertices[vcount] = coords[s][2];
                vcount++;
                vertices[vcount] = coords[s][1];
                vcount++;
            }
             else if(zTurn == 2) {
               vertices[vcount] = coords[s][1];
               vcount++;
               vertices[vcount] = coords[s][0];
               vcount++;
               vertices[vcount] = coords[s][2];
               vcount++;
            }
            else if(zTurn == 3) {
               vertices[vcount] = coords[s][2];
               vcount++;
               vertices[vcount] = coords[s][1];
               vcount++;
               vertices[vcount] = coords[s][0];
               vcount++;
            }
         }
        createTexels();
    }

    public void setEven(boolean _even) {
        even = _even;
    }

    /**
     * Every 8-float block gets 0,0, 1,0, 0,1, 1,1, the four corners of the unit square as (u, v)
     * pairs. Since texelLength is totalN * 8, every bound test in the loop passes.
     */
    private final void createTexels() {
        int lengTin = texelLength;
        for (int j = 0; j < lengTin; j += 8) {
            if(j < lengTin)
            texels[j + 0] = 0.0f;
            if((j + 1) < lengTin)
            texels[j + 1] = 0.0f;
            if((j + 2) < lengTin)
            texels[j + 2] = 1.0f;
            if((j + 3) < lengTin)
            texels[j + 3] = 0.0f;
            if((j + 4) < lengTin)
            texels[j + 4] = 0.0f;
            if((j + 5) < lengTin)
            texels[j + 5] = 1.0f;
            if((j + 6) < lengTin)
            texels[j + 6] = 1.0f;
            if((j + 7) < lengTin)
            texels[j + 7] = 1.0f;
        }
    }

   /**
    * Returns the internal array itself, so the caller's changes reach this object.
    */
   public float [] getTexels() {
        return texels;
    }

    /**
     * Lays out an Archimedean spiral for i below totalN: radius radieAjust * 0.00015225 * i and
     * angle spiralArms * i degrees, with x in thePoints[0] and y in thePoints[1]. It overwrites
     * the angle, angleDistance and r fields and returns thePoints itself. For example, spiralArms
     * = 8, radieAjust = 1040 and i = 100 give r ≈ 15.83 at 800°, that is, 80° after two turns.
     */
    public double[][] countArrayindices(double radieAjust, double[][] thePoints) {

	angle = 0f;
	double radieFactor = 0f;
	angleDistance = 8.0;
        double radieFactorIncr = 0.00015225;
	r = 0.0f;

	for(int i = 0;i < totalN; i++) {
	    r = radieAjust * radieFactor;

	    // The constant is 1/180, so this converts degrees to radians.
	    double angeRad = (Math.PI * angle)* 0.005555555555555556;
	    thePoints[0][i] = (double) (r * Math.cos(angeRad));
	    thePoints[1][i] = (double) (r * Math.sin(angeRad));
            // Set before the first increment, so the 8.0 above never takes effect.
            angleDistance = spiralArms;
	    angle += angleDistance;
	    radieFactor += radieFactorIncr;
	}
        return thePoints;
    }

    /**
     * For each slot j, rotates the planar points by j * 360 / nuSpirals degrees using x cos − y
     * sin and x sin + y cos. With nuSpirals at 1 the only angle is 0, so slot 0 equals the input.
     */
    public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints) {
	double[][][] polys = new double[2][nuSpirals][totalN];

	for(int j = 0;j < nuSpirals;j++) {
	    // Integer division happens before the double conversion: nuSpirals = 7 and j = 1 give 51,
	    // not 51.43.
	    double ang = j * 360 / nuSpirals;

	    for(int i = 0;i < totalN;i++) {
		double angRad = Math.PI * ang * 0.005555555555555556;

		double mult1 = Math.cos(angRad) * thePoints[0][i];
		double mult2 = Math.sin(angRad) * thePoints[1][i];
		double mult3 = Math.sin(angRad) * thePoints[0][i];
		double mult4 = Math.cos(angRad) * thePoints[1][i];
		polys[0][j][i] = mult1 - mult2;
		polys[1][j][i] = mult3 + mult4;
	    }
	}
	return polys;
    }

    public float[] getVertices() {
       return vertices;
    }
}
