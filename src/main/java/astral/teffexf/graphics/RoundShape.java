/*
 * Builds a tube-like mesh of ytimes rings, each with xmax = N / ytimes points, whose radius rises
 * and falls as a sine of the ring index; other formula codes give flat layouts instead. A create
 * call first sets up the colour and texel arrays through inherited helpers, then runs
 * CreateGeometry. CreateGeometry walks every ring and point, asks setXYZ for each position through
 * the shared fields j, k, x, y and z, and flattens the result into vertices. The texel builders
 * fill texels with repeating fixed patterns and return it, and the getters return the arrays
 * themselves.
 */
package astral.teffexf.graphics;

public class RoundShape extends AstralShape {

	/**
	 * Current ring index (j) and point-within-ring index (k), used as loop counters by
	 * CreateGeometry and read by setXYZ.
	 */
	double j;
	double k;
	float[][] coords;
	float[] vertices;
	/**
	 * Position written by setXYZ for the current j and k, which CreateGeometry reads back straight
	 * after.
	 */
	double x;
	double y;
	double z;
	int waves;

	int xmax;
	int xmaxDubbled;

	/**
	 * Next free slot in coords; it starts at 0 and is never reset, so each instance fills coords
	 * once.
	 */
	int verticeCounter = 0;
	/**
	 * Multiplies the ring height in formulas below 100; 1.0 leaves the spacing unchanged.
	 */
	float zadjust = 1.0f;
	int ytimes;
	double mod;
	double radie;
	double raise;
	double radieMin;
	float radieAjust;
	float adjust;
	float radieAdjustForMIDP ;

	public RoundShape(int _N, int _ytimes, float _adjust, double _radieMin, float _radieAjust, int _mod,float _radieAdjustForMIDP) {
		ytimes = _ytimes;
		adjust = _adjust;
		N = _N;
		mod = _mod;
		radieMin = _radieMin;
		radieAjust = _radieAjust;
		// Points per ring, by integer division: with N = 10 and ytimes = 3, xmax = 3 and only 9 of
		// the 10 slots get positions.
		xmax = N / ytimes;

		// Each vertex gets three coordinates here and in vertices.
		coords = new float[N][3];
		vertices = new float[N * 3];
		radieAdjustForMIDP=_radieAdjustForMIDP;
	}

	public void setWaves(int i) {
		waves = i;
	}

	public float[] getTexels() {
		return texels;
	}

	public void setZadjust(float _zadjust) {
		zadjust = _zadjust;
	}

	/**
	 * Formulas below 100 put point k on a circle at angle 2πk/xmax and stack the rings along z.
	 * Formulas 100 to 102 draw the same circles flat at z = 0, and 103 lays out a plain j-by-k
	 * grid. 104 and above leave x, y and z as they were for the previous point.
	 */
	private final void setXYZ(int formula) {
		if (formula < 100) {
			// The radius runs one sine period every mod rings: with mod = 4, rings 1, 2 and 3 get
			// radieMin + radieAjust, radieMin and radieMin - radieAjust, each times
			// radieAdjustForMIDP.
			double jm =  j % mod;
			 radie = radieAdjustForMIDP*(radieAjust * Math.sin(2 * Math.PI * jm
					/ mod) + radieMin);
			// Formula 0 collapses ring 0 to a single point on the axis.
			if (formula == 0 && j < 1) {
				radie = 0;
			}
			x = radie * adjust * Math.sin(k * 2 * Math.PI / xmax);
			y = radie * adjust * Math.cos(k * 2 * Math.PI / xmax);
			z = j * adjust * zadjust;
		} else if (formula == 103) {
			x = j;
			y = k;
			z = 0;
		} else if (formula < 104) {
			double jm =  j % mod;
			 radie = radieAdjustForMIDP*(radieAjust * Math.sin(2 * Math.PI * jm
					/ mod) + radieMin);
			x = radie * adjust * Math.sin(k * 2 * Math.PI / xmax);
			y = radie * adjust * Math.cos(k * 2 * Math.PI / xmax);
			z = 0;
		}
	}

	/**
	 * Colours take four floats and texels two floats per vertex. Type 0 allocates colors but calls
	 * no colour helper, type 2 fills colours from c1 and c2, and other types allocate both arrays
	 * and call only the texel helper. Geometry is built last.
	 */
	public void create(float[] c1, float[] c2, int type, int formula) {
		if (type == 0) {
			colors = new float[N * 4];
			texels = new float[N * 2];
			createTexels20RowsWith6();
		} else if (type == 2) {
			colors = new float[N * 4];
			createColors_2(c1, c2, 0, ytimes, xmax);
			texels = new float[N * 2];
			createTexels20_3();
		} else {
			texels = new float[N * 2];
			colors = new float[N * 4];
			createTexels20_3();
		}
		CreateGeometry(formula, type);

	}
	
	public float[] getColors() {
		return colors;
	} 

	/**
	 * x and y already carry adjust from setXYZ and get it again here: with adjust = 2, radie = 1
	 * and k = 0, y is 2 and is stored as 4. z is scaled the same way.
	 */
	private final void CreateGeometry(int formula,int type) {
		
		for (j = 0; j < ytimes; j++) {
			for (k = 0; k < xmax; k++) {
				setXYZ(formula);
				coords[this.verticeCounter][0] = (float) x * adjust;
				coords[this.verticeCounter][1] = (float) y * adjust;
				coords[this.verticeCounter][2] = (float) z * adjust;
				this.verticeCounter++;
			}
		}
		// Copies coords point by point into vertices as x, y, z triples; when N is not a multiple
		// of ytimes, the last N - ytimes*xmax points stay at the origin.
		int vcount = 0;
		for (int s = 0; s < N; s++) {

			vertices[vcount] = coords[s][0];
				vcount++;
			
				vertices[vcount] = coords[s][1];
				vcount++;
		
				vertices[vcount] = coords[s][2];
				vcount++;

			}
			
	}

	/**
	 * Four-colour variant: types 0 and 2 only set colors and leave texels as it was, so getTexels
	 * returns its earlier value; other types only set texels.
	 */
	public void create(float[] c1, float[] c2, float[] c3, float[] c4, int type, int formula) {

		if (type == 0) {

			colors = new float[N * 4];
			createColors_4jk52(c1, c2, c3, c4, ytimes, xmax);
		} else if (type == 2) {
			colors = new float[N * 4];
			createColors_1(c1, c2, 0, ytimes, xmax);
		} else {
			texels = new float[N * 2];
			createTexels20_3();
		}

		CreateGeometry(formula, type);
	}


	

	/**
	 * Filled only by CreateGeometry; before a create call it holds zeros.
	 */
	public float[] getVertices() {
		return vertices;	
	}

	/**
	 * Writes a fixed 40-float block (20 texel pairs) with no bounds checks, so N*2 must be a
	 * multiple of 40, which means N a multiple of 20. With N = 30, the second block would write
	 * index 79 of a 60-float array and throw.
	 */
	public float[] createTexelsReal_10() {

		texels = new float[N * 2];
		int texelLength = N * 2;
		for (int j = 0; j < texelLength; j += 40) {
			texels[j + 0] = 0;
			texels[j + 1] = 0;
			texels[j + 2] = 1;

			texels[j + 3] = 0;
			texels[j + 4] = 0;
			texels[j + 5] = 0;

			texels[j + 6] = 1;
			texels[j + 7] = 0;
			texels[j + 8] = 0;

			texels[j + 9] = 0;
			texels[j + 10] = 1;
			texels[j + 11] = 0;

			texels[j + 12] = 0;
			texels[j + 13] = 0;
			texels[j + 14] = 1;

			texels[j + 15] = 0;
			texels[j + 16] = 0;
			texels[j + 17] = 0;

			texels[j + 18] = 1;
			texels[j + 19] = 0;
			texels[j + 20] = 0;

			texels[j + 21] = 1;
			texels[j + 22] = 1;
			texels[j + 23] = 1;

			texels[j + 24] = 0;
			texels[j + 25] = 1;
			texels[j + 26] = 1;

			texels[j + 27] = 1;
			texels[j + 28] = 0;
			texels[j + 29] = 1;

			texels[j + 30] = 1;
			texels[j + 31] = 1;
			texels[j + 32] = 0;

			texels[j + 33] = 1;
			texels[j + 34] = 1;
			texels[j + 35] = 1;

			texels[j + 36] = 0;
			texels[j + 37] = 1;
			texels[j + 38] = 1;

			texels[j + 39] = 1;
		}
		return texels;
	}

	/**
	 * Uses an 80-float block (40 pairs), but every write is guarded, so any N works and the last
	 * block is cut short: with N = 50 the second block starts at 80 and stops at index 99.
	 */
	public float[] createBigTexelsReal() {

		texels = new float[N * 2];
		int texelLength = N * 2;

		for (int j = 0; j < texelLength; j += 80) {

			if (j + 0 < texelLength)
				texels[j + 0] = 0;
			if (j + 1 < texelLength)
				texels[j + 1] = 0;
			if (j + 2 < texelLength)
				texels[j + 2] = 0.5f;

			if (j + 3 < texelLength)
				texels[j + 3] = 0.0f;
			if (j + 4 < texelLength)
				texels[j + 4] = 1.0f;
			if (j + 5 < texelLength)
				texels[j + 5] = 0.0f;
			if (j + 6 < texelLength)
				texels[j + 6] = 0.5f;
			if (j + 7 < texelLength)
				texels[j + 7] = 0.0f;

			if (j + 8 < texelLength)
				texels[j + 8] = 0.0f;
			if (j + 9 < texelLength)
				texels[j + 9] = 0.0f;
			if (j + 10 < texelLength)
				texels[j + 10] = 0.5f;

			if (j + 11 < texelLength)
				texels[j + 11] = 0.0f;
			if (j + 12 < texelLength)
				texels[j + 12] = 1.0f;
			if (j + 13 < texelLength)
				texels[j + 13] = 0.0f;
			if (j + 14 < texelLength)
				texels[j + 14] = 0.5f;
			if (j + 15 < texelLength)
				texels[j + 15] = 0.0f;

			if (j + 16 < texelLength)
				texels[j + 16] = 0.0f;
			if (j + 17 < texelLength)
				texels[j + 17] = 0.0f;
			if (j + 18 < texelLength)
				texels[j + 18] = 1.0f;
			if (j + 19 < texelLength)
				texels[j + 19] = 0.0f;
			if (j + 20 < texelLength)
				texels[j + 20] = 0.0f;
			if (j + 21 < texelLength)
				texels[j + 21] = 0.5f;

			if (j + 22 < texelLength)
				texels[j + 22] = 0.5f;
			if (j + 23 < texelLength)
				texels[j + 23] = 0.5f;
			if (j + 24 < texelLength)
				texels[j + 24] = 1.0f;
			if (j + 25 < texelLength)
				texels[j + 25] = 0.5f;

			if (j + 26 < texelLength)
				texels[j + 26] = 0.5f;
			if (j + 27 < texelLength)
				texels[j + 27] = 0.5f;
			if (j + 28 < texelLength)
				texels[j + 28] = 0.0f;
			if (j + 29 < texelLength)
				texels[j + 29] = 0.5f;

			if (j + 30 < texelLength)
				texels[j + 30] = 0.5f;
			if (j + 31 < texelLength)
				texels[j + 31] = 0.5f;
			if (j + 32 < texelLength)
				texels[j + 32] = 1.0f;
			if (j + 33 < texelLength)
				texels[j + 33] = 0.5f;

			if (j + 34 < texelLength)
				texels[j + 34] = 0.5f;
			if (j + 35 < texelLength)
				texels[j + 35] = 0.5f;
			if (j + 36 < texelLength)
				texels[j + 36] = 0.0f;
			if (j + 37 < texelLength)
				texels[j + 37] = 0.5f;
			if (j + 38 < texelLength)
				texels[j + 38] = 1.0f;
			if (j + 39 < texelLength)
				texels[j + 39] = 0.5f;

			if (j + 40 < texelLength)
				texels[j + 40] = 0.0f;
			if (j + 41 < texelLength)
				texels[j + 41] = 1.0f;
			if (j + 42 < texelLength)
				texels[j + 42] = 0.5f;
			if (j + 43 < texelLength)
				texels[j + 43] = 1.0f;
			if (j + 44 < texelLength)
				texels[j + 44] = 1.0f;
			if (j + 45 < texelLength)
				texels[j + 45] = 1.0f;
			if (j + 46 < texelLength)
				texels[j + 46] = 0.5f;
			if (j + 47 < texelLength)
				texels[j + 47] = 1.0f;
			if (j + 48 < texelLength)
				texels[j + 48] = 0.0f;
			if (j + 49 < texelLength)
				texels[j + 49] = 1.0f;
			if (j + 50 < texelLength)
				texels[j + 50] = 0.5f;
			if (j + 51 < texelLength)
				texels[j + 51] = 1.0f;
			if (j + 52 < texelLength)
				texels[j + 52] = 1.0f;
			if (j + 53 < texelLength)
				texels[j + 53] = 1.0f;
			if (j + 54 < texelLength)
				texels[j + 54] = 0.5f;
			if (j + 55 < texelLength)
				texels[j + 55] = 1.0f;
			if (j + 56 < texelLength)
				texels[j + 56] = 0.0f;
			if (j + 57 < texelLength)
				texels[j + 57] = 1.0f;
			if (j + 58 < texelLength)
				texels[j + 58] = 1.0f;
			if (j + 59 < texelLength)
				texels[j + 59] = 1.0f;
			if (j + 60 < texelLength)
				texels[j + 60] = 0.0f;
			if (j + 61 < texelLength)
				texels[j + 61] = 0.5f;
			if (j + 62 < texelLength)
				texels[j + 62] = 0.5f;
			if (j + 63 < texelLength)
				texels[j + 63] = 0.5f;
			if (j + 64 < texelLength)
				texels[j + 64] = 1.0f;
			if (j + 65 < texelLength)
				texels[j + 65] = 0.5f;
			if (j + 66 < texelLength)
				texels[j + 66] = 0.5f;
			if (j + 67 < texelLength)
				texels[j + 67] = 0.5f;
			if (j + 68 < texelLength)
				texels[j + 68] = 0.0f;
			if (j + 69 < texelLength)
				texels[j + 69] = 0.5f;
			if (j + 70 < texelLength)
				texels[j + 70] = 0.5f;
			if (j + 71 < texelLength)
				texels[j + 71] = 0.5f;
			if (j + 72 < texelLength)
				texels[j + 72] = 1.0f;
			if (j + 73 < texelLength)
				texels[j + 73] = 0.5f;
			if (j + 74 < texelLength)
				texels[j + 74] = 0.5f;
			if (j + 75 < texelLength)
				texels[j + 75] = 0.5f;
			if (j + 76 < texelLength)
				texels[j + 76] = 0.0f;
			if (j + 77 < texelLength)
				texels[j + 77] = 0.5f;
			if (j + 78 < texelLength)
				texels[j + 78] = 1.0f;
			if (j + 79 < texelLength)
				texels[j + 79] = 0.5f;
		}

		for (int j = 0; j < texelLength; j++) {
			if (texels[j] == 0)
				texels[j] = 0.0f; // turns -0.0 into 0.0
		}
		return texels;
	}

}
