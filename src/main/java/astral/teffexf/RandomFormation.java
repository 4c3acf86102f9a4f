/*
 * Builds totalN random points inside a box centered on the origin, flattens them into an xyz
 * vertex array and fills a matching texel array with eight floats per point. The constructor also
 * computes an Archimedean spiral of totalN points and rotates copies of it into polys1, using the
 * angle step and spiral count from setValues.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

public class RandomFormation {
	Random rand;
	float[][] coords;
	float[] vertices;
	float[] texels;
	int totalN;
	float radieAdjust;
	float innerAdjust;
	int rotAngle;
	int zTurn;
	boolean even = true;

	//Phillotaxis Stuff
	double theDistance;
	double angle;
	double angleDistance;
	double angleConstant;
	int adjvertNumber;
	int pointCount;
	int nuSpirals;
	double radius;
	double distance;
	double zAdjust;
	double polysX[][];
	double paints1[][];
	double polys1[][][];
	int polysY[][];
	int texelLength;
	boolean SpiralIn = false;

	public RandomFormation(int _totalN, float _size, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn){
		totalN = _totalN;
		int distance = 14000;
		int distanceZ = 850000;
		zAdjust = _zAdjust;
		coords = new float[totalN][3];
		rand = new Random(System.currentTimeMillis());
		rotAngle = _rotAngle;
		radieAdjust = _radieAdjust;
		innerAdjust = _innerAdjust;
		zTurn = _zTurn;
		// Must run before countArrayindices, which reads theDistance as the per-point angle step.
		setValues();
		//Other stuff
		texelLength = (totalN*8);
		// Eight texel floats per point: totalN 100 gives 800.
		texels = new float[texelLength];
		paints1 = new double[2][totalN];
		//Calculate CL Spiral Points+
		paints1 = countArrayindices(totalN+40, paints1);
		polys1 = calculateRotatedCLSpiralPoints(paints1);
		//Game stuff
		for(int i=0; i<totalN;i++){
			if(i<coords.length){
				// Intervall(rand, 0, 14000) yields values from 0 to 14000, so subtracting 7000
				// centers x and y on the origin; z likewise spans about -425000 to 425000.
				coords[i][0] = RandomLibrary.Intervall(rand, 0, distance) - 7000;
				coords[i][1] = RandomLibrary.Intervall(rand, 0, distance) - 7000;
				coords[i][2] = RandomLibrary.Intervall(rand, 0, distanceZ) - 425000;
			}
		}
		vertices = new float[totalN*3];


		// Point s lands at indices 3s, 3s+1 and 3s+2.
		int vcount = 0;
		for(int s=0; s<totalN; s++){
			vertices[vcount] = coords[s][0];
			vcount++;
			vertices[vcount] = coords[s][1];
			vcount++;
			vertices[vcount] = coords[s][2];
			vcount++;
		}

		createTexels();
	}
	public void setEven(boolean _even){
		even = _even;
	}
	private final void createTexels() {
		// Each point gets the corner pairs (0,0), (1,0), (0,1), (1,1).
		for(int j=0; j<texelLength;j+=8){
			if(j<texelLength)
				texels[j+0] = 0.00f;
			if(j+1<texelLength)
				texels[j+1] = 0.00f;

			if(j+2<texelLength)
				texels[j+2] = 1.0f;
			if(j+3<texelLength)
				texels[j+3] = 0.00f;

			if(j+4<texelLength)
				texels[j+4] = 0.00f;
			if(j+5<texelLength)
				texels[j+5] = 1.0f;

			if(j+6<texelLength)
				texels[j+6] = 1.0f;
			if(j+7<texelLength)
				texels[j+7] = 1.0f;
		}
	}
	public float[] getTexels(){
		return texels;
	}
	public double[][] countArrayindices(double radieAjust, double[][] thePoints){

		angle = 0;
		double radieFactor = 0;
		angleDistance = 8.0;
		double radieFactorIncr = 0.00015225;
		radius = 0;
		for (int i = 0; i < totalN; i++) {
			//r = a + b * theta
			radius = radieAjust * radieFactor;
			double angeRad = (angle * Math.PI) / 180;
			thePoints[0][i] = radius
					* Math.cos(angeRad);
			thePoints[1][i] = radius
					* Math.sin(angeRad);
			// The step always comes from theDistance (2 degrees after setValues), not the 8.0 set
			// above.
			angleDistance = theDistance;
			angle += angleDistance;
			radieFactor = radieFactor + radieFactorIncr;
		}
		return thePoints;
	}
	//Values
	protected void setValues(){
		angleConstant = 0.02222222222;
		//number of different spirals
		nuSpirals = 1;
		//distance between dots on the spiral
		theDistance = 2;
	}
	//Spiral functions
	public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints){

		//Create an Array big enough to hold the countarray point data multiplied to the number of Spirals
		double polys[][][] = new double[2][nuSpirals][totalN];
		//Rotate the Spirals according to the  number of nuSpirals
		for(int j = 0; j < nuSpirals; j++){
			// Integer division happens before the double conversion; with nuSpirals 1 only j 0
			// runs, at angle 0, so polys1 equals the input points.
			double ang = (j * 360) / nuSpirals;
			for(int i = 0; i < totalN; i++){

				double ang1 = (Math.PI * ang) / 180;
				double mult1 = Math.cos(ang1) * thePoints[0][i];
				double mult2 = Math.sin(ang1) * thePoints[1][i];
				double mult3 = Math.sin(ang1) * thePoints[0][i];
				double mult4 = Math.cos(ang1) * thePoints[1][i];

				polys[0][j][i] =  mult1 - mult2;
				polys[1][j][i] =  mult3 + mult4;

			}
		}
		return polys;
	}

	public float[] getVertices(){
		return vertices;
	}



}
