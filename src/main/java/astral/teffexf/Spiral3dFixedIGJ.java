/*
 * Builds a point cloud shaped as one flat spiral with random depth, and returns it as vertex and
 * texture-coordinate arrays. The constructor runs setValues, countArrayindices and
 * calculateRotatedCLSpiralPoints in that order, reads the copy chosen by polysNumber, scales each
 * point and gives z uniform noise. Any point whose |x| and |y| are both under 800 is remapped,
 * mostly onto the limits of the short range. The points are packed in zTurn axis order, and
 * createTexels fills eight values per point.
 */
package astral.teffexf;

import java.util.Random;

public class Spiral3dFixedIGJ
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
	boolean edgeRemove =true;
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
	float notToNear=0;
	float corRemove=10000;
	
	public Spiral3dFixedIGJ(int _vertNo, float	radieFactorAdjust, int polysNumber, float	_radieAdjust,double	_zAdjust,float _innerAdjust,int _zTurn,boolean _edgeRemove)
	{
		// Half-width of the central square; points inside it are moved, judged by comparing |x|
		// and |y| against it below.
		int mini = 800;
		totalN = _vertNo;
		
		zAdjust = _zAdjust;
		coords = new float[totalN][3];
	
		rand = new Random(System.currentTimeMillis());
		
		//calculate coordinates for spiralpoints
		rotAngle= polysNumber;
		edgeRemove=_edgeRemove;
		radieAdjust=_radieAdjust;
		innerAdjust=_innerAdjust;
		zTurn = _zTurn;
		setValues();
		
		texelLength=totalN*8;
		texels=new float[texelLength];

		paints1 = new double[2][totalN];
		// setValues has already set the angle step and copy count this needs. radieAjust is
		// totalN+40, so the spiral grows with the point count.
		paints1=countArrayindices(totalN+40,paints1);
		polys1 = calculateRotatedCLSpiralPoints(paints1);
	   
		for(int i=0;i<totalN;i++)
		{
			// Uniform in [-zAdjust/2, zAdjust/2), with no further offsets; for example, zAdjust
			// 100 gives -50 up to just under 50.
			double z = (zAdjust * rand.nextFloat()) - zAdjust/2.0;
			double yabs;
			double xabs;
			// Reads copy rotAngle; with nuSpirals 1, polysNumber must be 0.
			double x=radieAdjust*radieFactorAdjust*polys1[0][rotAngle][i];
			double y=radieAdjust*radieFactorAdjust*polys1[1][rotAngle][i];
		
			
			if(x<0){ xabs = -x;} else xabs= x;
			
			if(y<0){ yabs = -y;} else yabs= y;

			// When both |x| and |y| are under 800, the point moves to corRemove*(100+value), held
			// within the short range; with corRemove 10000, x = 5 becomes 32767.
			if(xabs < mini && yabs < mini)
			{
				// Only values near -100 stay inside the range: x = -100.5 gives -5000, while x =
				// -500 gives -4000000, which is clamped to -32768.
				x= Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, corRemove*(100+x)));
				y= Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, corRemove*(100+y)));
			}

			
			if(i<coords.length){
				coords[ i ] [0]=(float)x;
				coords[ i ] [1]=(float)y;
				coords[ i ] [2]=(float)z;
			}
		}
		// The (short) cast drops fractions, and moved x and y already lie inside the short range.
		// zTurn sets the axis order: 0 gives x,y,z, 1 gives x,z,y, 2 gives y,x,z and 3 gives
		// z,y,x. Other values leave zeros.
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
	 * Writes the same eight values for every point: (0,0), (1,0), (0,1), (1,1).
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

	
	public float[]	getTexels()
	{
		return texels;
	}
	
	/**
	 * Point i sits at i*theDistance degrees with radius radieAjust*i*0.00015225, written in place
	 * into rows 0 (x) and 1 (y).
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
	 * Sets a step of 2 degrees and one copy; this must run before countArrayindices.
	 */
	protected void setValues()
	{
		angleConstant = 0.02222222222;
		nuSpirals = 1;
		
		theDistance = 2;

	}


	/**
	 * Rotates the spiral into nuSpirals evenly spaced copies, indexed [axis][copy][point]; copy 0
	 * equals the input.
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
	 * Returns the internal array, three floats per point.
	 */
	public float[] getVertices()
	{
		return vertices;
	}
}
