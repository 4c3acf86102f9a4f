/*
 * Generates N points on a sphere of radius radieAjust * adjust, laid out as ytimes rings of xmax =
 * N / ytimes points each. Each create variant first calls a texel-building method of the base
 * class and then CreateGeometry. CreateGeometry walks the grid through setVertices, stores the
 * scaled points in coords and flattens them into vertices as x, y, z triples. getVertices and
 * getTexels return the arrays themselves, so a later create call changes what earlier callers
 * hold.
 */
package astral.teffexf.graphics;

public class SphereSmooth extends AstralShape {

	double x, y, z, k, j,radie, raise, mod, radieMin;
	int  ytimes,  xmax,turnMin, turnIncr;
	
	float[][] coords;
	int verticeCounter = 0;
	float[] vertices;
	float adjust, radieAjust;
	/**
	 * Never reset, so it keeps the largest z from every CreateGeometry call on this instance and
	 * is never below 0.
	 */
	public double maxz = 0;
	
	public SphereSmooth(int _N,  int _ytimes, float _adjust, float _radieAjust) {
		ytimes = _ytimes;
		adjust = _adjust;
		N = _N;
		radieAjust = _radieAjust;
		
		// Integer division: N = 100 with ytimes = 3 gives xmax = 33, so only 99 points are
		// computed and the last entry of coords stays at 0,0,0. A ytimes of 0 throws
		// ArithmeticException.
		xmax = N / ytimes;

		coords = new float[N][3];
		vertices = new float[N * 3];
		texels = new float[N * 2];

	}

	
	
	@Override
	public float[] getVertices() {

		return vertices;
	}
	@Override
public float[] getTexels() {
		
		return texels;
	}

	// Point on a sphere: k runs along the longitude, j along the colatitude
	public void setVertices(int formula) {
		double rot = 2 * Math.PI;
		double cos1 = Math.cos(k * rot / xmax);
		// j * 2π / ytimes spans a full turn, not a half turn. With ytimes = 4, j = 0 gives the top
		// pole, j = 1 the equator, j = 2 the bottom pole and j = 3 the equator again.
		double sin2 = Math.sin(j * rot / ytimes);
		double sin1 = Math.sin(k * rot / xmax);
		double cos2 = Math.cos(j * rot / ytimes);
	
		x = radieAjust*cos1*sin2;
		y = radieAjust*sin1*sin2;
		z = radieAjust*cos2;

	}

	public void setMod() {
		mod = turnMin + turnIncr;

	}

	public void setManualMod(int _mod) {

		mod = _mod;
	}

	public void createDetailedTexture(int tex, int formula) {
		createTexels20();
		CreateGeometry(formula, tex);

	}

	public void createVeryDetailedTexture(int tex, int formula) {
		createTexels20RowsWith6();
		CreateGeometry(formula, tex);

	}
	public void create(int tex, int formula) {
		createTexels20RowsWith4();
		CreateGeometry(formula, tex);

	}
	public void createDetailedTex(int tex, int formula) {
		createBigTexels20();
		CreateGeometry(formula, tex);

	}

	public void createDetailedTexture() {
		createDetailedTexture(0, 0);
	}

	public void createVeryDetailedTexture() {
		createVeryDetailedTexture(0, 0);
	}

	public void create() {
		create(0, 0);
	}

	public void createDetailedTex() {
		createDetailedTex(0, 0);
	}


	private final void CreateGeometry(int formula, int tex) {

		double maxx = 0, maxy = 0, minx = 0, miny = 0, minz = 0;

		// verticeCounter restarts at 0 on each call, so create may be called more than once per
		// instance.
		verticeCounter = 0;
		j = 0;
		for (; j < ytimes; j++) {
			k = 0;
			for (; k < xmax; k++) {

				setVertices(formula);
				
				coords[verticeCounter][0] = (float) x * adjust;
				coords[verticeCounter][1] = (float) y * adjust;
				coords[verticeCounter][2] = (float) z * adjust;
				verticeCounter++;

			}
			
		}

	
		int vcount = 0;
		for (int s = 0; s < N; s++) {

			vertices[vcount] = coords[s][0];
			if (vertices[vcount] < minx)
				minx = vertices[vcount];
			if (vertices[vcount] > maxx)
				maxx = vertices[vcount];

			vcount++;
			vertices[vcount] = coords[s][1];
			if (vertices[vcount] < miny)
				miny = vertices[vcount];
			if (vertices[vcount] > maxy)
				maxy = vertices[vcount];
			vcount++;
			vertices[vcount] = coords[s][2];
			if (vertices[vcount] < minz)
				minz = vertices[vcount];
			if (vertices[vcount] > maxz)
				maxz = vertices[vcount];
			vcount++;
		}

		double vertexTotal = vcount;
	}
}
