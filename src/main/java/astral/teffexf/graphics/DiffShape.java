/*
 * Builds a grid of N points as ytimes rows of xmax columns, placing each point with one of several
 * parametric formulas chosen by a type number. A create call first sets up colors and texels
 * according to a file type. CreateGeometry then walks rows j and columns k, has setXYZ leave x, y,
 * z in shared fields, scales them into coords, and flattens coords into the vertices array.
 * setCurves and setManualMod must be called before create to affect the curve and star formulas.
 */
package astral.teffexf.graphics;

import java.util.Random;

public class DiffShape extends AstralShape{

	int verticeCounter = 0;	
	/**
	 * x, y and z carry the latest point from setXYZ to CreateGeometry. j and k are the current row
	 * and column, held as doubles so the formulas divide without truncation.
	 */
	double x, z, y, maxx, maxy, maxz,dmod, xxmax, yymax, j,k, raise,radie; 
	int curve1 = 3, curve2 = 3, ytimes; 
	float adjust;
	double radieMin; float radieAjust;
	int xmaxDubbled, counter, xmax;
	public float[][] coords;
	float min;
	boolean rotation;
	Random rand;
	double mod;
	
	public float[] getColors(){
		return colors;
	}

	public DiffShape(int _N, int _ytimes, float _adjust, double _radieMin, float _radieAjust, boolean _rotation){
		super();
		ytimes = _ytimes;
		adjust = _adjust;
		N = _N;
		radieMin = _radieMin ;
		radieAjust = _radieAjust;
		// Integer division: with N = 100 and ytimes = 30, xmax is 3, so only 90 points are
		// generated and the last 10 coords stay at 0.
		xmax = N/ytimes;
		rotation= _rotation;
		rand = new Random(System.currentTimeMillis());
			texels = new float[N*2];
			min =  8 * adjust;

		// coords keeps each point as x, y, z before flattening; vertices holds three floats per
		// point and texels two.
		coords = new float[N][3];
		vertices = new float[N*3];
	}

	public void setCurves(int _curve1, int _curve2 ){
		curve1 = _curve1;
		curve2 = _curve2;
	}

	/**
	 * mod is the row period of the star profile in cases 5 and 11; _times = 2 gives a repeat every
	 * 15 rows.
	 */
	public void setManualMod(int _times){
		mod = 5 + _times*5;
	}

	private final void setXYZ(int type){
		counter++;
		// While mod is still 0, j % mod is NaN, so cases 5 and 11 need setManualMod to be called
		// first.
		double jm = (j % mod);
		// A type with no case, such as 8, leaves x, y and z at the previous point's values.
		switch(type){
		case 0:
			// Each row is a ring whose radius swings with sin(2πj/ytimes) around radieMin, while k
			// sweeps the angle. Here z also tilts with the angle and climbs by adjust per row.
			radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+radieMin);

			x = radie*(float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			z = (radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax)+adjust*j));
			break;
		case 1:
			radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+1.5 * radieMin);
			x = radie*(float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			// z follows j times a row sine, so rows fold back and forth along the axis instead of
			// climbing steadily.
			z = (1.63f*j*(float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*j)/ytimes)));
			break;
		case 2:		
			radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+2.5 * radieMin);
			x = radie*(float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			z = (float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*j)/ytimes));
			break;
		case 3:	//Chibi life				
			radie = (float)(radieAjust* Math.sin(((2*java.lang.Math.PI*j)/ytimes))+2.5 * radieMin);
			x = radie*(float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));


			// z is computed from the previous point's z, which the field still holds from the last
			// call.
			z = radie*(float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*z)/ytimes));
			break;
		case 4:
			// Points where k*j is a multiple of 26 get a wider ring, including every point in row
			// 0 or column 0. For example, j = 2 and k = 13 give 26.
			if((k*j) % 26.0 == 0)
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+1.9*radieMin);
			else
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+0.5*radieMin);
			x =  radie * (float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax	));
							y =  radie * (float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax ));
							z = (adjust*j);	
							break;

		case 5: //star
			// The tan term spikes near odd quarter-periods of mod, so the radius is clamped to the
			// range 2 to 5.
			radie = (float)(radieAjust*((0.7*Math.sin(((2*java.lang.Math.PI*(jm))/mod))+
					0.3*Math.tan(((2*java.lang.Math.PI*(jm))/mod))))+radieMin);
			if(radie > 5) radie = 5;
			if(radie < 2) radie = 2;
			x = (float)(2*radie * adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = (float)(2*radie * adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			z = .9f*adjust*j;
			break;
		case 6: //squares				
			if((k*j) % 24.0 == 0)
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+2*radieMin);
			else
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+0.5*radieMin);
			x = radie * (float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = radie * (float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			z = adjust * j;
			break;
		case 7:
			if((k*j) % 36.0 == 0)
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+1*radieMin);
			else
				radie = (float)(radieAjust*Math.sin(((2*java.lang.Math.PI*j)/ytimes))+0.5*radieMin);
			x =  radie * (float)(adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax	));
							y =  radie * (float)(adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax ));
							z = adjust*j;	
							break;
		case 9:
			float fcos = (float)java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax);
			float fsin = (float)java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax);
			radie = (float)(radieAjust * java.lang.Math.sin((2*java.lang.Math.PI*j)/ytimes));				
			x =  (float)(radie * adjust * fcos);
			y =  (float)(radie * adjust * fsin);
			z =  (float)(adjust*j);
			break;
		case 10:
			int Thickness = 3;
			fcos = (float)java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax);
			fsin = (float)java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax);
			// curve1 and curve2, set through setCurves, fix how many lobes the cos and sin terms
			// add around the ring.
			float rand1 = (float)java.lang.Math.cos(((2*java.lang.Math.PI*k)/xmax)*curve1);
			float rand2 = (float)java.lang.Math.sin(((2*java.lang.Math.PI*k)/xmax)*curve2);

			float ran = rand1+rand2;
			radie = (float)(radieAjust * java.lang.Math.sin((2*java.lang.Math.PI*j)/ytimes));				
			// After the next two lines, x is radie*adjust*cos²(angle)*(ran + 3), and y is the same
			// with sin². This pinches the ring toward the axes.
			x =  (float)(radie * adjust * fcos * ran + Thickness * radie * adjust * fcos );
			y =  (float)(radie * adjust * fsin * ran + Thickness * radie * adjust * fsin );

			x = (float)(x * fcos);
			y = (float)(y * fsin );			
			z =  (float)(adjust*j);
			break;
		case 11: //star
			radie = (float)(radieAjust*((0.7*Math.sin(((2*java.lang.Math.PI*(jm))/mod))+
					0.24*Math.tan(((2*java.lang.Math.PI*(jm))/mod))))+radieMin);
			if(radie > 5) radie = 5;
			if(radie < 2) radie = 2;
			x = (float)(radie * 2 * adjust*java.lang.Math.sin((2*java.lang.Math.PI*k)/xmax));
			y = (float)(radie * 2 * adjust*java.lang.Math.cos((2*java.lang.Math.PI*k)/xmax));
			z = adjust*j;
			break;
		case 12:
			///Flat RGB
			x = (float)(adjust*(k-xmax/2));
			y = (float)(adjust*(j-ytimes/2));
			
			z = 0;
			if(x > maxx)
				maxx = x;
			if(y > maxy)
				maxy = y;
			if(z > maxz)
				maxz = z;
			break;
		}
		// maxz grows by one on every call, whatever the type.
		maxz += 1;
	}

	public float[] getVertices(){
		return vertices;
	}

	public float[] getTexels(){
		return texels;
	}


	public void create(int FileType, int type, float[] customColors, float[] customTexels){
		// colors is allocated here only for FileType 1, 2 or 8.
		if(FileType == 1 || FileType == 2 || FileType == 8)
			colors = new float[(N)*4];
		// FileType 8 uses createTexels_10, FileType 2 gets no texels here, and every other type
		// uses createTexels20RowsWith6.
		if(FileType == 8){
			createTexels_10();
		}
		else{
			if(FileType != 2)
				createTexels20RowsWith6();
		}
		CreateGeometry(type, FileType);

	}
	


	public void create(int FileType, int type){
		create(FileType, type, (float[]) null, (float[]) null);
	}

	/** Formula type with one texture stretched over rows of sp points and bs rows (the int form widens to this). */
	public void create(int type, float sp, float bs){
		create(type, type, null, null, sp, bs);
	}

	/**
	 * This form always allocates colors and builds texels with createTexelsForSingleBig from sp
	 * and bs. The same value serves as both formula type and file type when called from the
	 * three-argument form.
	 */
	public void create(int FileType, int type, float[] muscColors, float[] customColors, float sp, float bs){
	
		colors = new float[(N)*4];
		createTexelsForSingleBig(sp, bs);
		CreateGeometry(type, FileType);

	}


	public void create2(int FileType, int frameType, float[] cmColors1/*front*/, float[] cMColors2/*back*/,
			float[] cMTexels1/*front*/, float[] cMTexels2/*back*/){
		if(FileType == 1 || FileType == 2)
			colors = new float[(N)*4];
		if(FileType != 2)
			createTexels20RowsWith6();
		CreateGeometry(frameType, FileType);

	}

	/**
	 * Both byte-array forms build texels with createTexels_10 before the geometry.
	 */
	public void create(int FileType, int frameType, byte[] cmTexels1, byte[] cmTexels2){
		createTexels_10();
		CreateGeometry(frameType, FileType);

	}

	public void create(int FileType, int frameType, byte[] cmTexels1, byte[] cmTexels2, byte[] cmTexels3){
		createTexels_10();
		CreateGeometry(frameType, FileType);

	}

	private final void CreateGeometry(int typex, int primitiveType){
		xmaxDubbled = xmax*2;
		for(j=0; j< ytimes;j++)
			for(k=0; k<xmax;k++){			
				setXYZ(typex);
				// The formula output is scaled by adjust a second time here, and x and the last
				// coordinate get an extra factor of 1.2. With rotation, the formula's z becomes
				// the second coordinate and y the third.
				coords[verticeCounter][0] = (float)x*adjust*1.2f;
				if(rotation){
					coords[verticeCounter][1] = (float)z*adjust;				
					coords[verticeCounter][2] = (float)y*adjust*1.2f;
				}
				else{
					coords[verticeCounter][1] = (float)y*adjust;
					coords[verticeCounter][2] = (float)z*adjust*1.2f;
				}
				// On a new shape verticeCounter starts at 0, so points land in coords in row-major
				// order at index j*xmax + k.
				verticeCounter++;
			}

		int vcount = 0;
		for(int s = 0; s < N;s++){
			// Each point is shifted by raise percent of adjust*xxmax on x and of adjust*yymax on
			// y; the third coordinate is copied unchanged.
			vertices[vcount] = (float)(coords[s][0]-(raise*(adjust*xxmax))/100);
			vcount++;
			vertices[vcount] = (float)(coords[s][1]-(raise*(adjust*yymax))/100);
			vcount++;
			vertices[vcount] = coords[s][2];
			vcount++;	
		}

	}


}
