/*
 * Builds a flat spiral of points with random scatter and returns it as a flat vertex array plus
 * texture coordinates for each vertex. The constructor runs every step in order. setValues fixes
 * the angle step and the spiral count, and countArrayindices lays out the base spiral.
 * calculateRotatedCLSpiralPoints then copies that spiral into one rotated row per spiral. Each
 * point is jittered according to how far along the spiral it lies and written into vertices, in an
 * axis order chosen by zTurn. The fields angle, radius and angleDistance are shared state that
 * countArrayindices rewrites.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

public class Spiral3dFixedS {
    int adjvertNumber;
    int pointCount;
    int nuSpirals;
    int totalN;  // number of vertices to use
    double radius;
    double distance;
    double angle;
    double angleDistance;
    double angleConstant;
    double theDistance;
    double[][] polysX;
    int[][] polysY;
    /**
     * Indexed as [axis][spiral][point], with axis 0 for x and 1 for y; filled by
     * calculateRotatedCLSpiralPoints.
     */
    double[][][] polys1;
    /**
     * Unrotated spiral as [axis][point], produced by countArrayindices.
     */
    double[][] paints1;
    double zAdjust;
    boolean SpiralIn = false;
    int zTurn = 0;
    boolean even = true;
    Random rand;
    /**
     * Jittered x, y and z for each vertex, before the zTurn axis reordering.
     */
    float[][] coords;
    int rotAngle;
    float radieAdjust;
    float innerAdjust;
    float[] vertices;
    float[] texels;

    int texelLength;

    public Spiral3dFixedS(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn) {
        totalN = _totalN;
        zAdjust = _zAdjust;
        coords = new float[totalN][3];
        rand = new Random(System.currentTimeMillis());
        rotAngle = _rotAngle;
        radieAdjust = _radieAdjust;
        innerAdjust = _innerAdjust;
        zTurn = _zTurn;

        // Must run before countArrayindices, which takes theDistance as its angle step and would
        // otherwise advance by 0 degrees.
        setValues();

        texelLength = 8 * totalN;  // eight texture values per vertex, not shared
        texels = new float[texelLength];

        paints1 = new double[2][totalN];
        // Passing totalN + 40 as the radius scale makes the last point's radius (totalN + 40) *
        // 0.00015225 * (totalN - 1); for totalN = 1000 that is about 158.2 before radieAdjust and
        // adjust are applied.
        paints1 = this.countArrayindices(totalN + 40, paints1);
        polys1 = this.calculateRotatedCLSpiralPoints(paints1);

        float xrand = 0;
        float yrand = 0;
        double x;
        double y;
        for (int i = 0; i < totalN; i++) {
            xrand = 0;
            yrand = 0;
            // Base depth noise, uniform in [-zAdjust/2, zAdjust/2) because nextFloat lies in [0,
            // 1).
            double z = (zAdjust * rand.nextFloat() - zAdjust / 2);
            // Indices are compared against fractions of totalN, so the jitter depends on how far
            // along the spiral a point lies. For totalN = 1000, points past index 350 may be
            // thrown far off in all three axes, while earlier points only shift by a fixed step in
            // x and y.
            if (i > 0.35 * totalN) {
                // outer part: scatter a growing share of points in x, y and z
                if (i > 0.35 * totalN && i <= 0.38 * totalN) {
                    // The depth offset is drawn from 0..500000 and shifted down by 250000 so that
                    // it can fall on either side of the plane.
                    int zEdger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
                    if (rand.nextFloat() < 0.25) {
                        xrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        yrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        z += zEdger;
                    }
                } else if (i > 0.38 * totalN && i <= 0.41 * totalN) {
                    if (rand.nextFloat() < 0.45) {
                        int zEdger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
                        xrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        yrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        z += zEdger;
                    }
                } else if (i > 0.41 * totalN && i <= 0.44 * totalN) {
                    if (rand.nextFloat() < 0.6) {
                        int zEdger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
                        xrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        yrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        z += zEdger;
                    }
                } else if (i > 0.44 * totalN && i <= 0.47 * totalN) {
                    if (rand.nextFloat() < 0.75) {
                        int zEdger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
                        xrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        yrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        z += zEdger;
                    }
                } else if (i > 0.46 * totalN) {
                    if (rand.nextFloat() < 0.85) {
                        int zEdger = -250000 + RandomLibrary.Intervall(rand, 0, 500000);
                        xrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        yrand = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
                        z += zEdger;
                    }
                }
                // Reads spiral row rotAngle, so rotAngle must be less than nuSpirals; with
                // nuSpirals fixed at 1, only 0 is in range.
                x = radieAdjust * adjust * polys1[0][rotAngle][i] + xrand;
                y = radieAdjust * adjust * polys1[1][rotAngle][i] + yrand;
            } else if (i <= 0.3 * totalN && i > 0.25 * totalN) {
                // Inner points keep only the depth noise and are pushed by innerAdjust times a
                // band factor. The signs on x and y are chosen independently, so each point lands
                // on one of four diagonal corners around its spiral point. The factor grows toward
                // the centre, from 0.04 here up to 0.20.
                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.04f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.04f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.04f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.04f;
                }
            } else if (i <= 0.25 * totalN && i > 0.20 * totalN) {

                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.08f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.08f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.08f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.08f;
                }

            } else if (i <= 0.20 * totalN && i > 0.15 * totalN) {

                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.13f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.13f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.13f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.13f;
                }

            } else if (i <= 0.15 * totalN && i > 0.10 * totalN) {

                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.20f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.20f;
                }

            } else if (i <= 0.10 * totalN && i > 0.05 * totalN) {

                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.20f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.20f;
                }

            } else {


                // Reached both for the innermost 5 percent and for indices in (0.30, 0.35] of
                // totalN, which no earlier band covers; for totalN = 1000, index 320 gets the 0.20
                // offset just like the centre.
                boolean next = rand.nextBoolean();
                if (next) {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    x = radieAdjust * adjust * polys1[0][rotAngle][i] - innerAdjust * 0.20f;
                }
                if (rand.nextBoolean()) {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] + innerAdjust * 0.20f;
                } else {
                    y = radieAdjust * adjust * polys1[1][rotAngle][i] - innerAdjust * 0.20f;
                }

            }

            if (i < coords.length) {
                coords[i][0] = (float) x;
                coords[i][1] = (float) y;
                coords[i][2] = (float) z;
            }
        }


        // create the vertices, truncated to short values; zTurn selects the axis order
        vertices = new float[3 * totalN];
        // Each cast to short truncates toward zero and keeps only the low 16 bits, so coordinates
        // beyond ±32767 wrap; a z of 250000 becomes -12144. A zTurn outside 0..3 writes nothing
        // and leaves every vertex at 0.
        int vcount = 0;
        for (int s = 0; s < totalN; s++) {
            // zTurn picks the axis order: 0 keeps x, y, z, 1 swaps y and z, 2 swaps x and y, and 3
            // swaps x and z.
            if (zTurn == 0) {
                vertices[vcount] = (short) coords[s][0];
                vcount++;
                vertices[vcount] = (short) coords[s][1];
                vcount++;
                vertices[vcount] = (short) coords[s][2];
                vcount++;
            } else if (zTurn == 1) {
                vertices[vcount] = (short) coords[s][0];
                vcount++;
                vertices[vcount] = (short) coords[s][2];
                vcount++;
                vertices[vcount] = (short) coords[s][1];
                vcount++;
            } else if (zTurn == 2) {
                vertices[vcount] = (short) coords[s][1];
                vcount++;
                vertices[vcount] = (short) coords[s][0];
                vcount++;
                vertices[vcount] = (short) coords[s][2];
                vcount++;
            } else if (zTurn == 3) {
                vertices[vcount] = (short) coords[s][2];
                vcount++;
                vertices[vcount] = (short) coords[s][1];
                vcount++;
                vertices[vcount] = (short) coords[s][0];
                vcount++;
            }
        }
        this.createTexels();
    }


    public void setEven(boolean _even) {
        even = _even;
    }

    /**
     * Every vertex gets the same eight values, read as the four u, v pairs (0,0), (1,0), (0,1),
     * (1,1).
     */
    private final void createTexels() {

        for (int j = 0; j < texelLength; j += 8) {
            if (j < texelLength) {
                texels[j + 0] = 0.0f;
            }
            if (j + 1 < texelLength) {
                texels[j + 1] = 0.0f;
            }
            if (j + 2 < texelLength) {
                texels[j + 2] = 1.0f;
            }

            if (j + 3 < texelLength) {
                texels[j + 3] = 0.0f;
            }
            if (j + 4 < texelLength) {
                texels[j + 4] = 0.0f;
            }
            if (j + 5 < texelLength) {
                texels[j + 5] = 1.0f;
            }


            if (j + 6 < texelLength) {
                texels[j + 6] = 1.0f;
            }
            if (j + 7 < texelLength) {
                texels[j + 7] = 1.0f;
            }
        }

    }

    /**
     * Returns the internal array itself, so writes by the caller change this object's texels.
     */
    public float[] getTexels() {
        return texels;
    }


    /**
     * Places point i at angle 2 * i degrees and radius radieAjust * 0.00015225 * i, giving a
     * spiral that starts at the origin; with radieAjust 1040, point 100 sits at radius 15.83 and
     * 200 degrees. thePoints must hold at least totalN entries in each row. Each call resets and
     * rewrites the shared fields angle, radius and angleDistance.
     */
    public double[][] countArrayindices(double radieAjust, double[][] thePoints) {
        angle = 0.0;
        double radieFactor = 0;
        angleDistance = 8.0;
        double radieFactorIncr = 0.00015225;
        radius = 0.0;
        for (int i = 0; i < totalN; i++) {
            radius = radieAjust * radieFactor;

            // *0.005555555555555556 instead of /180
            double angeRad = angle * Math.PI * 0.005555555555555556;
            thePoints[0][i] = radius * Math.cos(angeRad);
            thePoints[1][i] = radius * Math.sin(angeRad);

            // The step comes from theDistance, which setValues sets.
            angleDistance = theDistance;
            angle += angleDistance;
            radieFactor += radieFactorIncr;
        }

        return thePoints;
    }

    /**
     * The constructor calls this before any spiral is computed, so a subclass that changes
     * nuSpirals or theDistance here alters the layout.
     */
    protected void setValues() {
        angleConstant = 0.02222222222;
        // number of spirals
        nuSpirals = 1;
        // angle step of the spiral in degrees
        theDistance = 2;
    }

    /**
     * Rotates the base spiral by j * 360 / nuSpirals degrees for each spiral j, using the standard
     * 2D rotation; the division is done in integers before widening to double. With nuSpirals at 1
     * the only angle is 0, so the single row is an exact copy of thePoints.
     */
    public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints) {
        double[][][] polys = new double[2][nuSpirals][totalN];
        for (int j = 0; j < nuSpirals; j++) {
            double ang = (j * 360) / (nuSpirals);
            for (int i = 0; i < totalN; i++) {
                double angRad = Math.PI * ang * 0.005555555555555556;

                double mult1 = Math.cos(angRad) * thePoints[0][i];
                double mult2 = Math.sin(angRad) * thePoints[1][i];
                double mult3 = Math.sin(angRad) * thePoints[0][i];
                double mult4 = Math.cos(angRad) * thePoints[1][i];

                polys[0][j][i] = (mult1 - mult2);
                polys[1][j][i] = (mult3 + mult4);
            }
        }
        return polys;
    }

    /**
     * Flat x, y, z triples in zTurn order, three per vertex, returned as the internal array.
     */
    public float[] getVertices() {
        return vertices;
    }
}
