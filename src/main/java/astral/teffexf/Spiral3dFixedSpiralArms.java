/*
 * Lays out totalN star points along one spiral arm and turns them into a vertex array and a
 * matching texture-coordinate array. The constructor runs each step in order. setValues fixes one
 * spiral. countArrayindices traces the base spiral, and calculateRotatedCLSpiralPoints copies it
 * into polys1. Each point then gets a random height, a position from calculatePositions and an
 * outer scatter from spreadSomeStars. Those two methods hand the point over through the shared x,
 * y and z fields, so they must run in that order for each index. zTurn then picks the axis order
 * written to vertices.
 */
package astral.teffexf;

import java.util.Random;

public class Spiral3dFixedSpiralArms {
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
    boolean SpiralIn = false;
    int zTurn = 0;
    boolean even = true;
    int totalN;
    double zAdjust;
    double spiralArms;
    /**
     * One row per point holding x, y, z as computed, before zTurn reorders them into vertices.
     */
    float[][] coords;
    Random rand;
    int rotAngle;
    float radieAdjust;
    float innerAdjust;
    int texelLength;
    float[] texels;
    double[][] paints1;
    /**
     * Indexed [axis][spiral][point], axis 0 being x and 1 being y; with nuSpirals at 1 only spiral
     * index 0 exists.
     */
    double[][][] polys1;
    float[] vertices;
    /**
     * Working position of the point being built: the constructor writes z, calculatePositions
     * writes x and y, and spreadSomeStars adds offsets to all three.
     */
    double x = 0D, y = 0D, z = 0D;

    public Spiral3dFixedSpiralArms(int _totalN, float adjust, int _rotAngle, float _radieAdjust, double _zAdjust, float _innerAdjust, int _zTurn, double _spiralArms)
    {
    	totalN = _totalN;
    	zAdjust = _zAdjust;
    	spiralArms = _spiralArms;
    	coords = new float[totalN][3];
    	// Seeded from the clock, so the jitter and scatter differ between runs.
    	rand = new Random(System.currentTimeMillis());
    	rotAngle = _rotAngle;
    	radieAdjust = _radieAdjust;
    	innerAdjust = _innerAdjust;
    	zTurn = _zTurn;
    	// Must run before calculateRotatedCLSpiralPoints, since nuSpirals sizes the array it
    	// builds.
    	setValues();
    	texelLength = totalN*8;
    	texels = new float[texelLength];
    	paints1 = new double[2][totalN];
    	// The radius scale grows with the point count: totalN = 1000 gives 1040, so point 500 lies
    	// 1040 * 500 * 0.00015225 ≈ 79.2 units from the center.
    	paints1 = countArrayindices(totalN+40,paints1);
    	polys1 = calculateRotatedCLSpiralPoints(paints1);
	  	for(int i=0;i<totalN;i++)
	  	{
		  	// Height is uniform in [-zAdjust/2, zAdjust/2); zAdjust 200 gives -100 to 100.
		  	z = rand.nextFloat()*zAdjust-zAdjust/2;
	  		calculatePositions(i, adjust);
	  		// Runs after calculatePositions because it adds to the x and y just set; swapped, the
	  		// scatter would be overwritten.
	  		spreadSomeStars(i);
	  		if(i<coords.length)
	  		{
	  			coords[i][0] = (float)(x);
	  			coords[i][1] = (float)(y);
	  			coords[i][2] = (float)(z);
	  		}
	  	}   

	  	vertices = new float[totalN*3];
	  	
		int vcount = 0;
		for(int s=0;s<totalN;s++)
		{
			// A zTurn outside 0 to 3 matches no branch and leaves vertices all zeros.
			if(zTurn==0)//xyz
			{
				vertices[vcount] = coords[s][0];
				vcount++;
				vertices[vcount] = coords[s][1];
				vcount++;
				vertices[vcount] = coords[s][2];
				vcount++;
			}
			else if(zTurn==1)//xzy
			{
				vertices[vcount] = coords[s][0];
				vcount++;
				vertices[vcount] = coords[s][2];
				vcount++;
				vertices[vcount] = coords[s][1];
				vcount++;				
			}	
    		else if(zTurn==2)//yxz
    		{
				vertices[vcount] = coords[s][1];
				vcount++;
				vertices[vcount] = coords[s][0];
				vcount++;
				vertices[vcount] = coords[s][2];
				vcount++;				
    		}
    		else if(zTurn==3)//zyx
    		{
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
    
    /**
     * Places point i at its spiral position scaled by radieAdjust*adjust. For the inner 30 percent
     * of indices it also pushes the point a fixed distance on each axis, with the sign picked by
     * coin flip, so it lands on one of four diagonal corners. The push grows toward the center:
     * 0.04, 0.08, 0.13, then 0.2 times innerAdjust at or below 15 percent of totalN. With
     * innerAdjust 100 and totalN 1000, point 220 lands 8 units off the curve on both axes.
     */
    private void calculatePositions(int i, float adjust)
    {
	  	if(i>totalN*0.3)
	  	{
	  		// rotAngle indexes the spiral dimension of polys1, which holds one spiral here, so
	  		// only 0 stays in bounds.
	  		x = radieAdjust*adjust*polys1[0][rotAngle][i];
	  		y = radieAdjust*adjust*polys1[1][rotAngle][i];
	  	}
	  	
	  	else if(i<=totalN*0.3&&i>totalN*0.25)
	  	{
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.04f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.04f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.04f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.04f;
	  	}
	  	else if(i<=totalN*0.25&&i>totalN*0.2)
	  	{
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.08f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.08f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.08f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.08f;
	  	}
	  	else if(i<=totalN*0.2&&i>totalN*0.15)
	  	{
	  		//x & y inner adjust
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.13f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.13f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.13f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.13f;
	  	}
	  	else if(i<=totalN*0.15&&i>totalN*0.1)
	  	{
	  		//x & y inner adjust
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.2f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.2f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.2f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.2f;
	  	}
	  	else if(i<=totalN*0.1&&i>totalN*0.05)
	  	{
	  		//x & y inner adjust
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.2f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.2f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.2f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.2f;
	  	}
	  	else
	  	{
	  		//x & y inner adjust
	  		boolean next = rand.nextBoolean();
	  		if(next)x = radieAdjust*adjust*polys1[0][rotAngle][i]+innerAdjust*0.2f;
	  		else x = radieAdjust*adjust*polys1[0][rotAngle][i]-innerAdjust*0.2f;
	  		if(rand.nextBoolean())y = radieAdjust*adjust*polys1[1][rotAngle][i]+innerAdjust*0.2f;
	  		else y = radieAdjust*adjust*polys1[1][rotAngle][i]-innerAdjust*0.2f;
	  	}
    }
    
    /**
     * Scatters the outermost quarter of the points. Past 75 percent of totalN, each 5 percent band
     * has a higher chance of moving and a wider range. It runs from chance 0.25 with Intervall(0,
     * 20000) - 10000 up to 0.85 with Intervall(0, 500000) - 250000 beyond 95 percent. Indices at
     * or below 75 percent are left unchanged.
     */
    private void spreadSomeStars(int i)
    {
    	int spread = 1;
  		// outer stars are scattered further the closer they are to the end
  		if(i>totalN*0.75&&i<=totalN*0.8)
  		{
  			if(rand.nextFloat()<0.25)
  			{
			  	int zEdger = RandomLibrary.Intervall(rand, 0, 20000)-10000;
			  	int xEdger2 = RandomLibrary.Intervall(rand, 0, 20000)-10000;
			  	int yEdger3 = RandomLibrary.Intervall(rand, 0, 20000)-10000;
			  	z = z+zEdger*spread;
			  	x = x+xEdger2*spread;
			  	y = y+yEdger3*spread;
  			}
  		}
  		else if(i>totalN*0.8&&i<=totalN*0.85)
  		{
  			if(rand.nextFloat()<0.45)
  			{
			  	int zEdger = RandomLibrary.Intervall(rand, 0, 40000)-20000;
			  	z = z+zEdger*spread;
			  	int zEdger2 = RandomLibrary.Intervall(rand, 0, 40000)-20000;
			  	x = x+zEdger2*spread;
			  	int zEdger3 = RandomLibrary.Intervall(rand, 0, 40000)-20000;
			  	y = y+zEdger3*spread;
  			}
  		}
  		else if(i>totalN*0.85&&i<=totalN*0.9)
  		{
  			// In this band each axis rolls on its own, so a point may move on none, some or all
  			// three axes.
  			if(rand.nextFloat()<0.60)
  			{
			  	int zEdger = -40000+RandomLibrary.Intervall(rand, 0, 80000);
			  	z = z+zEdger*spread;
			  	
  			}
  			if(rand.nextFloat()<0.60)
  			{
			  	int zEdger2 = -40000+RandomLibrary.Intervall(rand, 0, 80000);
			  	x = x+zEdger2*spread;
			  	
  			}
  			if(rand.nextFloat()<0.60)
  			{
			  	int zEdger3 = -40000+RandomLibrary.Intervall(rand, 0, 80000);
			  	y = y+zEdger3*spread;
			  	
  			}
  		}
  		else if(i>totalN*0.90&&i<=totalN*0.95)
  		{
  			if(rand.nextFloat()<0.75)
  			{
			  	int zEdger = -80000+RandomLibrary.Intervall(rand, 0, 160000);
			  	z = z+zEdger*spread;
			  	int zEdger2 = -80000+RandomLibrary.Intervall(rand, 0, 160000);
			  	x = x+zEdger2*spread;
			  	int zEdger3 = -80000+RandomLibrary.Intervall(rand, 0, 160000);
			  	y = y+zEdger3*spread;

  			}
  		}
  		else if(i>totalN*0.95)
  		{
  			if(rand.nextFloat()<0.85)
  			{
			  	int zEdger = -250000+RandomLibrary.Intervall(rand, 0, 500000);
			  	z = z+zEdger*spread;
			  	int zEdger2 = -250000+RandomLibrary.Intervall(rand, 0, 500000);
			  	x = x+zEdger2*spread;
			  	int zEdger3 = -250000+RandomLibrary.Intervall(rand, 0, 500000);
			  	y = y+zEdger3*spread;
  			}
  		}
    }	
    
     public void setEven(boolean _even){
     even = _even;
    }  
 

	  /**
	   * Writes the same eight values for every point: the (u, v) pairs (0,0), (1,0), (0,1), (1,1)
	   * at the corners of the unit square.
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
	  
	  
	    /**
	     * Traces the base spiral into thePoints[0] (x) and thePoints[1] (y). Point i sits at angle
	     * i*spiralArms degrees and radius radieAjust * 0.00015225 * i, so the radius grows
	     * linearly while the angle turns a fixed step. With spiralArms 2, point 90 is at 180
	     * degrees, on the negative x axis. thePoints needs at least totalN columns per row.
	     */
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
        
	          angleDistance = spiralArms;
	          angle+=angleDistance;

	          radieFactor+= radieFactorIncr;
	        }   
	      return(thePoints);
	    }
	    
	    protected void setValues()
	    {
	      angleConstant = 0.02222222222;
	      nuSpirals = 1;
	    } 
	    
	    /**
	     * Rotates the base spiral about the origin by j*360/nuSpirals degrees for each spiral j,
	     * using x cos - y sin and x sin + y cos; with nuSpirals 1 the only angle is 0, so polys1
	     * is a copy of the base spiral.
	     */
	    public double[][][] calculateRotatedCLSpiralPoints(double[][] thePoints)
	    {
	      int[] dims = new int[3];
	      dims[0]=2;
	      dims[1]=nuSpirals;
	      dims[2]=totalN;
	      double[][][] polys = new double[dims[0]][dims[1]][dims[2]];

	      // construct all spirals needed
	      //construct angles from spiralnumber
	      for(int j=0;j<nuSpirals;j++)
	        {
	          // Integer division, so the angle is cut to whole degrees when 360*j is not a
	          // multiple of nuSpirals.
	          double ang = (j*360)/nuSpirals;          
	          // rotate the base spiral by the spiral's angle
	          for(int i=0;i<(totalN);i++)
	            {
	              double angRad = Math.PI*ang*(0.005555555555555556);//1/180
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
	    public float[] getVertices(){
	    	return vertices;
	    }
 }
