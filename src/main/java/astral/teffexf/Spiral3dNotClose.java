/*
 * The constructor does all the work in order. setValues sets ten arms and a 2-degree turn per
 * point. countArrayindices traces the base spiral, and calculateRotatedCLSpiralPoints rotates it
 * into ten copies 36 degrees apart. The main loop then jitters, filters and stores the arm picked
 * by rotAngle. Afterwards getVertices and getTexels hand out the finished arrays.
 */
package astral.teffexf;

import java.util.Random;

/**
 * Builds one of ten rotated spiral arms. It stores the points whose index is at least close*totalN,
 * up to coords.length of them, as whole-number vertices.
 */
public class Spiral3dNotClose {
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
    /**
     * Fraction of indices, counted from the center, that are dropped; coords, vertices and texels
     * are sized for the remaining 1 - close.
     */
    float close = 0.45f;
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

    public Spiral3dNotClose(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust)
    {
    	totalN = _totalN;
    	zAdjust = _zAdjust;
    	// For totalN = 1000 this gives 550 rows, filled by indices 450 to 999.
    	coords = new float[(int)(totalN*(1.f-close))][3];
    	rand = new Random(System.currentTimeMillis());
    	rotAngle = _rotAngle;
    	radieAdjust = _radieAdjust;
    	innerAdjust = _innerAdjust;
    	setValues();
    	texelLength = (int)(totalN*(1.f-close))*8; 
    	texels = new float[texelLength];
    	paints1 = new double[2][totalN];
    	// Fixed radius scale: point i lies 1240 * 0.00015225 * i ≈ 0.189 * i from the center, so
    	// point 1000 is about 189 units out.
    	paints1 = countArrayindices(1240.0,paints1);
    	polys1 = calculateRotatedCLSpiralPoints(paints1);
	  	double z;
		double x, y;
		int cl = 0;
	  	for(int i=0;i<totalN;i++)
	  	{
		  	// Height is uniform in [-zAdjust/2, zAdjust/2).
		  	z = rand.nextFloat()*zAdjust-zAdjust/2;

	  	
	  	// Indices up to totalN/7 (integer division) get uniform jitter in [-innerAdjust/2,
	  	// innerAdjust/2) on x and y; every one of them is below close*totalN, so none is stored.
	  	if(i>totalN/7)
	  	{
	  		x = radieAdjust*adjust*polys1[0][rotAngle][i];
	  		y = radieAdjust*adjust*polys1[1][rotAngle][i];
	  	}
	  	else
	  	{
	  		//x & y inner adjust
	  		x = radieAdjust*adjust*polys1[0][rotAngle][i]+(innerAdjust*rand.nextFloat() - innerAdjust/2.f);
	  		y = radieAdjust*adjust*polys1[1][rotAngle][i]+(innerAdjust*rand.nextFloat() - innerAdjust/2.f);
	  	}	  	
	  		// skip the points closest to the center
	  		if(i>=close*totalN && cl<coords.length)
	  		{
	  			coords[cl][0] = (float)(x);
	  			coords[cl][1] = (float)(y);
	  			coords[cl][2] = (float)(z);
	  			cl++;
	  		}
	  			
	  	}
	  	vertices = new float[(int)(totalN*(1.f-close))*3];
	  	
		int vcount = 0;
		for(int s=0;s<(int)(totalN*(1.f-close));s++)
		{
			// The short cast truncates toward zero, so 123.7 becomes 123 and -5.9 becomes -5;
			// values beyond the short range wrap around.
			vertices[vcount] = ((short)coords[s][0]);
			vcount++;
			vertices[vcount] = ((short)coords[s][1]);
			vcount++;
			vertices[vcount] = ((short)coords[s][2]);
			vcount++;
		}	  	
	  	createTexels();		
    }   
    
     public void setEven(boolean _even){
     even = _even;
    }  
 

	  /**
	   * Writes the (u, v) pairs (0,0), (1,0), (0,1), (1,1) for each stored point, eight floats
	   * apiece.
	   */
	  private final void createTexels(){
	    for(int j=0; j<texelLength; j+=8){
	    	if(j < texelLength)
	    	{
	    		texels[j+0] = 0.0f;
	    	}
	    	if((j+1)<texelLength)	    	
	    	{
	    		texels[j+1] = 0.0f;
	    	}
	    	
	    	if((j+2)<texelLength)
	    	{
	    		texels[j+2] = 1.0f;
	    	}
	    	if((j+3)<texelLength)
	    	{
	    		texels[j+3] = 0.0f;
	    	}
	    	
	    	if((j+4)<texelLength)
	    	{
	    		texels[j+4] = 0.0f;
	    	}
	    	if((j+5)<texelLength)
	    	{
	    		texels[j+5] = 1.0f;
	    	}	
	    	if((j+6)<texelLength)
	    	{
	    		texels[j+6] = 1.0f;
	    	}
	    	if((j+7)<texelLength)
	    	{
	    		texels[j+7] = 1.0f;    	
	    	}
	    }
	  }	  
	  
	   public float[] getTexels(){
	    return texels;
	  }  
	  
	  
	    public double[][] countArrayindices( double radieAjust, double[][] thePoints)
	    {
	      angle=0.0;
	      double radieFactor = 0.0;
	      angleDistance = 8.0;
	      double radieFactorIncr = 0.00015225;
	      r = 0.0;
	      for(int i =0; i< (totalN); i ++)
	        {
	          r = radieAjust*radieFactor;
	          double angeRad = angle*Math.PI*(0.005555555555555556);//1/180
	          thePoints[0][i] = r*Math.cos(angeRad);
	          thePoints[1][i] = r*Math.sin(angeRad);
	        
	          angleDistance = theDistance;
	          angle+=angleDistance;

	          radieFactor+= radieFactorIncr;
	        }   
	      return(thePoints);
	    }
	    
	    protected void setValues()
	    {
	      angleConstant = 0.02222222222;
	      // Ten arms give rotAngle a valid range of 0 to 9; theDistance is the angle step in
	      // degrees between neighbouring points.
	      nuSpirals = 10;
	      theDistance = 2;
	    } 
	    
	    public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints)
	    {
	      int[] dims = new int[3];
	      dims[0]=2;
	      dims[1]=nuSpirals;
	      dims[2]=totalN;
	      double[][][] polys;
	      polys = new double[dims[0]][dims[1]][dims[2]];

		  double mult1, mult2, mult3, mult4;
		  double angRad, ang;
	      // construct all spirals needed
	      //construct angles from spiralnumber
	      for(int j=0;j<nuSpirals;j++)
	        {
	          // With ten arms the angles are 0, 36, 72 and so on up to 324 degrees.
	          ang = (j*360)/nuSpirals;          
	          // rotate the base spiral by the spiral's angle
	          for(int i=0;i<(totalN);i++)
	            {
	              angRad = Math.PI*ang*(0.005555555555555556);//1/180
	              mult1 = Math.cos(angRad) * thePoints[0][i];
	              mult2 = Math.sin(angRad) * thePoints[1][i];
	              
	              mult3 = Math.sin(angRad) * thePoints[0][i];
	              mult4 = Math.cos(angRad) * thePoints[1][i];
	              
	              polys[0][j][i] = mult1 - mult2;
	              polys[1][j][i] = mult3 + mult4;
	            }
	          
	        }
	      return polys;
	    } 
	    
	    public float[] getVertices(){
	    	return vertices;
	    }
   }
