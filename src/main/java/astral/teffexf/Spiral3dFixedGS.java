/*
 * Builds a point cloud shaped as one flat spiral with noisy depth, and returns it as a vertex
 * array and a texture-coordinate array. The constructor first runs setValues. It then runs
 * countArrayindices to lay out a spiral whose radius and angle both grow linearly with the point
 * index, and calculateRotatedCLSpiralPoints to make rotated copies. It reads the copy chosen by
 * polysNumber and scales each point. The inner 30 percent of indices get a fixed x and y shift
 * with a random sign, and z gets uniform noise plus large offsets that grow likelier toward the
 * outer end. The points are packed in an axis order chosen by zTurn, and createTexels fills eight
 * values per point.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

public class Spiral3dFixedGS
{
	int pointCount;
	int adjvertNumber;
	//point coordinates for spirals
	double [][] polysX;
	int [][] polysY;
	//variables for temporary calculations
	double r;
	double angle;
	double distance;
	double angleConstant;
	double angleDistance;
	int nuSpirals;
	double theDistance;
	boolean edgeRemove =false;
	boolean SpiralIn =false;
	int rotAngle;
	int totalN;
	float[][] coords;
	Random rand;
	boolean even = true;
	float radieAdjust;
	float innerAdjust;
	double zAdjust;
	int zTurn=0;
	int texelLength;
	float[] texels;
	double[][] paints1;
	double[][][] polys1;
	float[] vertices;
	
	public Spiral3dFixedGS(int _vertNo, float	radieFactorAdjust, int polysNumber, float	_radieAdjust,double	_zAdjust,float _innerAdjust,int _zTurn,boolean _edgeRemove)
	{
		totalN = _vertNo;
		zAdjust = _zAdjust;
		coords = new float[totalN][3];
	
		// The generator is seeded from the clock, so instances built in the same millisecond get
		// identical layouts.
		rand = new Random(System.currentTimeMillis());
		
		//calculate coordinates for spiralpoints
		rotAngle= polysNumber;
		edgeRemove=_edgeRemove;
		radieAdjust=_radieAdjust;
		innerAdjust=_innerAdjust;
		zTurn = _zTurn;
		// This must run before countArrayindices because it sets theDistance, the angle step, and
		// nuSpirals, the copy count. Left at 0, every point would fall on one ray and polys1 would
		// hold no copy to read.
		setValues();
		
		// Eight floats per point, filled by createTexels as four (u,v) pairs.
		texelLength=totalN*8;
		texels=new float[texelLength];

		paints1 = new double[2][totalN];
		// radieAjust is totalN+40, so the spiral's size grows with the point count. For totalN
		// 1000 the last point has a radius of about 1040*999*0.00015225 ≈ 158.2 before scaling.
		paints1=countArrayindices(totalN+40,paints1);
		// Only copy 0 exists while nuSpirals is 1, so polysNumber must be 0 here.
		polys1 = calculateRotatedCLSpiralPoints(paints1);
	   
		for(int i=0;i<totalN;i++)
		{
			// Base depth is uniform in [-zAdjust/2, zAdjust/2); for example, zAdjust 100 gives -50
			// up to just under 50.
			double z = (zAdjust * rand.nextFloat()) - zAdjust/2.0;
			int zEdger;
			double x;
			double y;
			// Beyond 75 percent of the index range, z may gain an offset drawn by
			// RandomLibrary.Intervall between 0 and 50000 and shifted down by 25000. The chance
			// rises in each 5 percent band: 0.25, 0.45, 0.6, 0.75, then 0.85. Only this first band
			// draws the offset before the chance test, so it uses up a random value even when the
			// offset is not applied.
			if(i > totalN*0.75 && i<= totalN*0.8)
			{
				zEdger = RandomLibrary.Intervall(rand,0,50000) - 25000;
				if(rand.nextFloat() < 0.25)
				{
					z+=  (double)zEdger;
				}
			}
			else if(i > totalN*0.8 && i<= totalN*0.85)
			{
				if(rand.nextFloat() < 0.45)
				{
					zEdger = RandomLibrary.Intervall(rand,0,50000) - 25000;
					z+=  (double)zEdger;
				}
			}
			else if(i > totalN*0.85 && i<= totalN*0.9)
			{
				if(rand.nextFloat() < 0.6)
				{
					zEdger = RandomLibrary.Intervall(rand,0,50000) - 25000;
					z+=  (double)zEdger;
				}
			}
			else if(i > totalN*0.9 && i<= totalN*0.95)
			{
				if(rand.nextFloat() < 0.75)
				{
					zEdger = RandomLibrary.Intervall(rand,0,50000) - 25000;
					z+=  (double)zEdger;
				}
			}
			else if(i > totalN*0.95)
			{
				if(rand.nextFloat() < 0.85)
				{
					zEdger = RandomLibrary.Intervall(rand,0,50000) - 25000;
					z+=  (double)zEdger;
				}
			}
			
			
		
			// The outer 70 percent of points lie exactly on the scaled spiral. Each inner point is
			// shifted on each axis by a step times innerAdjust, with the sign set by a coin flip.
			// The step rises toward the centre: 0.04, 0.08, 0.13, then 0.2 at or below 15 percent.
			// Point 0 has radius 0, so it lands at (±0.2*innerAdjust, ±0.2*innerAdjust).
			if( i > totalN*0.3)
			{
				x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i];
				y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i];
			}
			else if( i<=totalN*0.3 && i>totalN*0.25)
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.04f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.04f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.04f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.04f * innerAdjust;
				}
				
			}
			else if( i<=totalN*0.25 && i>totalN*0.2)
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.08f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.08f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.08f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.08f * innerAdjust;
				}
				
			}
			else if( i<=totalN*0.2 && i>totalN*0.15)
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.13f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.13f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.13f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.13f * innerAdjust;
				}
				
			}
			else if( i<=totalN*0.15 && i>totalN*0.1)
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.2f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.2f * innerAdjust;
				}
				
			}
			else if( i<=totalN*0.1 && i>totalN*0.05)
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.2f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.2f * innerAdjust;
				}
				
			}
			else
			{
				boolean next = rand.nextBoolean();
				if(next)
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					x=radieFactorAdjust*radieAdjust*polys1[0][rotAngle][i] - 0.2f * innerAdjust;
				}
				next = rand.nextBoolean();
				if(next)
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] + 0.2f * innerAdjust;
				}
				else
				{
					y=radieFactorAdjust*radieAdjust*polys1[1][rotAngle][i] - 0.2f * innerAdjust;
				}
				
			}
		

		// Always true, since coords has totalN rows.
		if(i<coords.length){
			coords[ i ] [0]=(float)x;
			coords[ i ] [1]=(float)y;
			coords[ i ] [2]=(float)z;
		}
		}
		// The (short) cast drops fractions, so -3.7 is stored as -3. zTurn picks the axis order: 0
		// gives x,y,z, 1 gives x,z,y, 2 gives y,x,z and 3 gives z,y,x. Any other value writes
		// nothing and leaves the array all zeros.
		vertices = new float[totalN * 3];
		int vcount = 0;
		for(int s = 0; s <totalN; s++)
		{
			if(zTurn == 0)
			{
				vertices[ vcount] = (short) coords[ s ] [0];vcount++;
				vertices[ vcount] = (short) coords[ s ] [1];vcount++;
				vertices[ vcount] = (short) coords[ s ] [2];vcount++;
			}
			else if(zTurn == 1)
			{
				vertices[ vcount] = (short) coords[ s ] [0];vcount++;
				vertices[ vcount] = (short) coords[ s ] [2];vcount++;
				vertices[ vcount] = (short) coords[ s ] [1];vcount++;
			}
			else if(zTurn == 2)
			{
				vertices[ vcount] = (short) coords[ s ] [1];vcount++;
				vertices[ vcount] = (short) coords[ s ] [0];vcount++;
				vertices[ vcount] = (short) coords[ s ] [2];vcount++;
			}
			else if(zTurn == 3)
			{
				vertices[ vcount] = (short) coords[ s ] [2];vcount++;
				vertices[ vcount] = (short) coords[ s ] [1];vcount++;
				vertices[ vcount] = (short) coords[ s ] [0];vcount++;
			}
		}
		
		

		
		
		createTexels();
	}
	
	public void setEven(boolean _even)
	{
		even = _even;
	}
	
	/**
	 * Gives every point the pairs (0,0), (1,0), (0,1), (1,1), the four texture corners.
	 * texelLength is a multiple of 8, so each bounds check passes.
	 */
	private final void createTexels()
	{
	
		
		for(int j=0;j<texelLength;j+=8)
		{
			
			
				if(j <texelLength){
					texels[j+0]=0.0f;
				}
				if((j+1)<texelLength){
					texels[j+1]=0.0f;
				}
				if((j+2)<texelLength){
					texels[j+2]=1.0f;
				}
				
				if((j+3)<texelLength){
					texels[j+3]=0.0f;
				}
				if((j+4)<texelLength){
					texels[j+4]=0.0f;
				}
				if((j+5)<texelLength){
					texels[j+5]=1.0f;
				}
				
				if((j+6)<texelLength){
					texels[j+6]=1.0f;
				}
				if((j+7)<texelLength){
					texels[j+7]=1.0f;
				}
				
			
		}
	}

	
	/**
	 * Returns the internal array, not a copy.
	 */
	public float[]	getTexels()
	{
		return texels;
	}
	
	
	/**
	 * Fills thePoints in place, with x in row 0 and y in row 1, and each row needs totalN slots.
	 * Point i sits at i*theDistance degrees with radius radieAjust*i*0.00015225. With step 2 and
	 * radieAjust 1040, point 45 is at 90 degrees with radius ≈7.13, about (0, 7.13).
	 */
	public double[][] countArrayindices(double radieAjust,double[][] thePoints)
	{
		angle = 0;
		double radieFactor =0;
		angleDistance =8;

		r = 0;
		for(int i=0;i<totalN;i++)
		{

			

			r = radieAjust*radieFactor; 
			// 0.0055... is 1/180, which turns degrees into radians.
			double angeRad = (angle*Math.PI)*0.005555555555555556;

			thePoints[0][i] = r * Math.cos(angeRad);
			thePoints[1][i] = r * Math.sin(angeRad);
			angleDistance = theDistance;
			angle = angle + angleDistance;
			
			radieFactor+=0.00015225;
		}

		

		return thePoints;
	}

	/**
	 * This method is protected and called from the constructor, so a subclass may override the
	 * step or the copy count before the spiral is built.
	 */
	protected void setValues()
	{
		angleConstant = 0.02222222222;
		nuSpirals = 1;
		
		theDistance = 2;

	}


	/**
	 * Rotates the spiral about the origin into nuSpirals copies spaced evenly round the circle,
	 * indexed [axis][copy][point]. The angle uses integer division, so nuSpirals 3 gives 0, 120
	 * and 240 degrees, and copy 0 equals the input.
	 */
	public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints)
	{
		double ang;
		double mul1;
		double mul2;
		double mul3;
		double mul4;
		double angRad;

		double [][][] polys = new double[2][nuSpirals][totalN];

		for(int j=0;j<nuSpirals;j++)
		{
			
			ang = j*360/nuSpirals;

			for(int i=0;i<totalN;i++)
			{
				angRad =(Math.PI*ang)*0.005555555555555556;
				
				//real spiral points:
				mul1 = Math.cos(angRad)*thePoints[0][i];
				mul2 = Math.sin(angRad)*thePoints[1][i];
				mul3 = Math.sin(angRad)*thePoints[0][i];
				mul4 = Math.cos(angRad)*thePoints[1][i];

				polys[0][j][i] = mul1 - mul2;
				polys[1][j][i] = mul3 + mul4;

			}
		}
		return polys;
	}
	
	/**
	 * Three floats per point in zTurn order; this is the internal array itself.
	 */
	public float[] getVertices()
	{
		return vertices;
	}
}
