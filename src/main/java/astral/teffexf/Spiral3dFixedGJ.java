/*
 * Builds a fixed cloud of totalN 3D points along a single planar spiral stepping 2° per point.
 * Each point gets a random z, the innermost seventh gets x/y jitter, and when edgeRemove is set a
 * rising share of the outermost points gets a 10000 z push. The constructor runs setValues, then
 * countArrayindices and calculateRotatedCLSpiralPoints, then fills coords. It then casts coords
 * through short into vertices in the axis order picked by zTurn and fills texels.
 */
package astral.teffexf;

import java.util.Random;

public class Spiral3dFixedGJ {
    int pointCount;
    double r;
    double angleConstant;
    double angle;
    double theDistance;
    double angleDistance;
    double distance;
    double[][]  polysX;
    int[][] polysY;
    int adjvertNumber;
    boolean edgeRemove = false;
    boolean SpiralIn = false;
    int zTurn = 0;
    /**
     * Stays 0 until setValues runs; polys1 gets no spiral slot to read while it is 0.
     */
    int nuSpirals;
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

    public Spiral3dFixedGJ(int _totalN,  float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn, boolean _edgeRemove){
	totalN = _totalN;
        zAdjust = _zAdjust;
	coords = new float[totalN][3];
        rand = new Random(System.currentTimeMillis());
        rotAngle = _rotAngle;
        edgeRemove = _edgeRemove;
        radieAdjust = _radieAdjust;
        innerAdjust = _innerAdjust;
        zTurn = _zTurn;
        // Must precede the spiral calls, because nuSpirals and theDistance are 0 until it runs.
        setValues();
        texelLength = totalN * 8;
	texels = new float[texelLength];
        paints1 = new double[2][totalN];
        paints1 = countArrayindices(totalN + 40, paints1);
	polys1 = calculateRotatedCLSpiralPoints(paints1);
	for(int i = 0;i < totalN;i++) {
            double z = zAdjust * rand.nextFloat() - (zAdjust/2);
            // The bands at 90–93%, 93–96.5% and above 96.5% of totalN get z += 10000 with a 25, 50
            // or 75% chance; for totalN = 1000 those are i 901–930, 931–965 and 966–999.
            if(edgeRemove) {
                // Push a growing share of the outermost points away in z
                     if(i > totalN * 0.90 && i <= totalN * 0.93) {
                    if(rand.nextFloat() < 0.25)
                        z += 10000;
                }
                else if(i > totalN * 0.93 && i <= totalN * 0.965) {
                    if(rand.nextFloat() < 0.50)
                        z += 10000;
                }
                else if(i > totalN * 0.965) {
                    if(rand.nextFloat() < 0.75)
                        z += 10000;
                }
             }
	    double x;
            double y;
            // totalN / 7 is integer division. For totalN = 1000, points 0–142 get uniform jitter
            // in [-innerAdjust/2, innerAdjust/2) on x and y, and the rest sit exactly on the
            // spiral.
            if(i > totalN / 7) {
                x = radieAdjust * adjust * polys1[0][rotAngle][i];
                y = radieAdjust * adjust * polys1[1][rotAngle][i];
            }
            else {
                x = radieAdjust * adjust * polys1[0][rotAngle][i] + (innerAdjust * rand.nextFloat() - (innerAdjust/2.0f));
                y = radieAdjust * adjust * polys1[1][rotAngle][i] + (innerAdjust * rand.nextFloat() - (innerAdjust/2.0f));
            }
            if(i < coords.length) {
                coords[i][0] = (float)x;
                coords[i][1] = (float)y;
                coords[i][2] = (float)z;
            }
	}
        vertices = new float[totalN * 3];
        int vcount = 0;
        for(int s = 0;s < totalN;s++) {
            if(zTurn == 0) {
                // The short cast drops the fraction and wraps values outside -32768..32767 before
                // they are stored as floats; 12.9 becomes 12 and 40000.7 becomes -25536.
                vertices[vcount] = (short)coords[s][0];
                vcount++;
                vertices[vcount] = (short)coords[s][1];
                vcount++;
                vertices[vcount] = (short)coords[s][2];
                vcount++;
            }
            else if(zTurn == 1) {
               vertices[vcount] = (short)coords[s][0];
               vcount++;
               vertices[vcount] = (short)coords[s][2];
               vcount++;
               vertices[vcount] = (short)coords[s][1];
               vcount++;
            }
            else if(zTurn == 2) {
              vertices[vcount] = (short)coords[s][1];
               vcount++;
              vertices[vcount] = (short)coords[s][0];
               vcount++;
               vertices[vcount] = (short)coords[s][2];
              vcount++;
            }
            else if(zTurn == 3) {
               vertices[vcount] = (short)coords[s][2];
               vcount++;
               vertices[vcount] = (short)coords[s][1];
               vcount++;
               vertices[vcount] = (short)coords[s][0];
               vcount++;
            }
        }
        createTexels();
    }

    public void setEven(boolean _even) {
        even = _even;
    }

    /**
     * Every 8-float block gets 0,0, 1,0, 0,1, 1,1; because texelLength is a multiple of 8, the
     * bound tests always pass.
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

   public float [] getTexels() {
        return texels;
    }

    /**
     * Point i lies at radius radieAjust * 0.00015225 * i and angle theDistance * i degrees. With
     * theDistance = 2 one full turn takes 180 points, and with theDistance still 0 every point
     * would lie on the x axis.
     */
    public double[][] countArrayindices(double radieAjust, double[][] thePoints) {

	angle = 0f;
	double radieFactor = 0f;
	angleDistance = 8.0;
        double radieFactorIncr = 0.00015225;
	r = 0f;

	for(int i = 0;i < totalN; i++) {
	    r = radieAjust * radieFactor;


	    double angeRad = (Math.PI * angle)* 0.005555555555555556;
	    thePoints[0][i] = (double) (r * Math.cos(angeRad));
	    thePoints[1][i] = (double) (r * Math.sin(angeRad));
            angleDistance = theDistance;
	    angle += angleDistance;
	    radieFactor += radieFactorIncr;

	}
        return thePoints;
    }

    /**
     * Protected, so a subclass can change the spiral count and angle step; the constructor needs
     * it to run before the spiral is built.
     */
    protected void setValues() {
         angleConstant = 0.02222222222;
        nuSpirals = 1;
        theDistance = 2.0;
    }
    

    public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints) {
	double[][][] polys = new double[2][nuSpirals][totalN];

	for(int j = 0;j < nuSpirals;j++) {
	    // Integer division before the double conversion, as in j * 360 / nuSpirals = 51 for j = 1
	    // and nuSpirals = 7.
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
