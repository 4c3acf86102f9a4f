package astral.teffexf.graphics;

/**
 * The tunnel of the tunnel visuals: jMax rings of N / jMax points (20) along z. Each ring's
 * radius follows a sine wave that repeats every mod rings (like RoundShape), and the ring centres
 * swing sideways along a slow sine, so the tunnel winds. The camera rides along the ring centres
 * (getCoordsPath). Set wayLength, the swing, zAdjust, rideRadie, slowconstant and mod before
 * create().
 */
public class SwingedShapeOpt extends AstralShape {

	int jMax, xmax, type;
	float adjust, radieAjust, zAdjust = 1;
	double radieMin;
	int wayLength, xswing, rideRadie, slowconstant = 1, mod = 1;
	int[] schemes = new int[7];
	float[][] coordsPath;

	public float[] colors1, colors2, colors3, colors4, colors5, colors6, colors7;

	/** type 2 also builds colors1..colors7 from the colour schemes in create(). */
	public SwingedShapeOpt(int _N, int _jMax, float _adjust, double _radieMin, float _radieAjust, int _type) {
		N = _N;
		jMax = _jMax;
		adjust = _adjust;
		radieMin = _radieMin;
		radieAjust = _radieAjust;
		type = _type;
		xmax = N / jMax;
	}

	public void setwayLength(int _wayLength) {
		wayLength = _wayLength;
	}

	/** Amplitude factor of the sideways (x) swing; 0 lets the tunnel swing only up and down. */
	public void setxswing(int _xswing) {
		xswing = _xswing;
	}

	/** Distance between rings is adjust * zAdjust. */
	public void setZAdjust(float _zAdjust) {
		zAdjust = _zAdjust;
	}

	/** Radius of the winding the ring centres follow, in units of adjust. */
	public void setrideRadie(int _rideRadie) {
		rideRadie = _rideRadie;
	}

	/** The winding repeats every slowconstant * mod rings. */
	public void setslowconstant(int _slowconstant) {
		slowconstant = _slowconstant;
	}

	/** Rings per wave of the radius. */
	public void setMod(int _mod) {
		mod = _mod;
	}

	public void setcolorschemes(int s1, int s2, int s3, int s4) {
		schemes[0] = s1;
		schemes[1] = s2;
		schemes[2] = s3;
		schemes[3] = s4;
	}

	public void setMorecolorschemes(int s5, int s6, int s7) {
		schemes[4] = s5;
		schemes[5] = s6;
		schemes[6] = s7;
	}

	@Override
	public float[] getVertices() {
		return vertices;
	}

	@Override
	public float[] getTexels() {
		return texels;
	}

	/** Ring centre of every point (row s is the centre of ring s / xmax); at least wayLength rows. */
	public float[][] getCoordsPath() {
		return coordsPath;
	}

	private void centre(int j, float[] c) {
		double phase = 2 * Math.PI * j / ((double) slowconstant * mod);
		c[0] = (float) (xswing * rideRadie * adjust * Math.sin(phase));
		c[1] = (float) (rideRadie * adjust * 0.5 * Math.sin(phase * 0.5));
		c[2] = -adjust * zAdjust * j;
	}

	public void create() {
		vertices = new float[N * 3];
		coordsPath = new float[Math.max(N, wayLength)][3];
		for (int s = 0; s < coordsPath.length; s++) {
			int j = s / xmax;
			centre(j, coordsPath[s]);
			if (s >= N)
				continue;
			int k = s % xmax;
			double jm = j % mod;
			double radie = radieAjust * Math.sin(2 * Math.PI * jm / mod) + radieMin;
			float[] c = coordsPath[s];
			vertices[3 * s] = (float) (c[0] + radie * adjust * adjust * Math.sin(2 * Math.PI * k / xmax));
			vertices[3 * s + 1] = (float) (c[1] + radie * adjust * adjust * Math.cos(2 * Math.PI * k / xmax));
			vertices[3 * s + 2] = c[2];
		}
		createTexels20RowsWith3();
		if (type == 2) {
			colors1 = schemeColors(schemes[0]);
			colors2 = schemeColors(schemes[1]);
			colors3 = schemeColors(schemes[2]);
			colors4 = schemeColors(schemes[3]);
			colors5 = schemeColors(schemes[4]);
			colors6 = schemeColors(schemes[5]);
			colors7 = schemeColors(schemes[6]);
		}
	}

	private static float[] hue(double h) {
		h = (h % 1 + 1) % 1 * 6;
		float x = (float) (1 - Math.abs(h % 2 - 1));
		switch ((int) h) {
		case 0: return new float[] { 1, x, 0 };
		case 1: return new float[] { x, 1, 0 };
		case 2: return new float[] { 0, 1, x };
		case 3: return new float[] { 0, x, 1 };
		case 4: return new float[] { x, 0, 1 };
		default: return new float[] { 1, 0, x };
		}
	}

	/**
	 * Colour scheme number s: four hues a quarter turn apart starting at s * 0.137, laid out in
	 * one of four patterns (s % 4).
	 */
	float[] schemeColors(int s) {
		double h = s * 0.137;
		float[] c1 = hue(h), c2 = hue(h + 0.25), c3 = hue(h + 0.5), c4 = hue(h + 0.75);
		switch (s % 4) {
		case 0: return createcolorsV_4jk(c1, c2, c3, c4, jMax, xmax);
		case 1: return createcolorsV_4jk52(c1, c2, c3, c4, jMax, xmax);
		case 2: return createcolorsV_4jk2(c1, c2, c3, c4, jMax, xmax);
		default: return generateColors_4jk52(c1, c2, c3, c4, jMax, xmax);
		}
	}

	// ---- colour builders: each returns N RGBA values, point (j, k) in ring j ----

	/** Point s takes c1, c2, c3 in turn. */
	public float[] createColors(float[] c1, float[] c2, float[] c3) {
		return patternColors(N, 1, new float[][] { c1, c2, c3 }, 1, 1);
	}

	/** Point s takes c1 .. c4 in turn. */
	public float[] createColors(float[] c1, float[] c2, float[] c3, float[] c4) {
		return patternColors(N, 1, new float[][] { c1, c2, c3, c4 }, 1, 1);
	}

	/** Checker of four colours, one point by one ring. */
	public float[] createcolorsV_4jk(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 1, 1);
	}

	/** Four colours in bands of 5 rings by 2 points. */
	public float[] createcolorsV_4jk52(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 5, 2);
	}

	/** Like createcolorsV_4jk52, but each band fades into the next colour over its 5 rings. */
	public float[] generateColors_4jk52(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		float[][] p = { c1, c2, c3, c4 };
		float[] target = new float[N * 4];
		for (int s = 0; s < N; s++) {
			int j = s / kmax, k = s % kmax;
			int idx = (j / 5 + k / 2) % 4;
			float t = (j % 5) / 5f;
			float[] a = p[idx], b = p[(idx + 1) % 4];
			for (int i = 0; i < 3; i++)
				target[4 * s + i] = a[i] * (1 - t) + b[i] * t;
			target[4 * s + 3] = 1.0f;
		}
		return target;
	}

	/** Checker of c1..c3; every fourth ring is c4 throughout. */
	public float[] createcolorsV_3jkfix(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		float[] target = patternColors(N, kmax, new float[][] { c1, c2, c3 }, 1, 1);
		for (int s = 0; s < N; s++)
			if ((s / kmax) % 4 == 0)
				putColor(target, s, c4);
		return target;
	}

	/** Three colours in bands of 2 rings by 1 point. */
	public float[] createcolorsV_3jk2(float[] c1, float[] c2, float[] c3, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3 }, 2, 1);
	}

	/** Whole rings of c1..c4 in turn. */
	public float[] createcolorsV_4(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 1, Integer.MAX_VALUE);
	}

	/** Four colours in bands of 2 rings by 2 points. */
	public float[] createcolorsV_4jk2(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 2, 2);
	}

	/** Four colours in bands of 5 rings by 1 point. */
	public float[] createcolorsV_4jk5(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 5, 1);
	}

	/** Four colours in bands of 4 rings by 4 points. */
	public float[] createcolorsV_4jk4(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 4, 4);
	}

	/** Four colours in bands of 4 rings by 2 points. */
	public float[] createcolorsV_4jk42(float[] c1, float[] c2, float[] c3, float[] c4, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3, c4 }, 4, 2);
	}

	/** Checker of c1 and c2; every fourth ring is c3 throughout. */
	public float[] createcolorsV_2jkfix(float[] c1, float[] c2, float[] c3, int jMax, int kmax) {
		float[] target = patternColors(N, kmax, new float[][] { c1, c2 }, 1, 1);
		for (int s = 0; s < N; s++)
			if ((s / kmax) % 4 == 0)
				putColor(target, s, c3);
		return target;
	}

	/** Checker of c1 and c2 with a c3 stripe along the first point of every ring. */
	public float[] createcolorsV_2jk(float[] c1, float[] c2, float[] c3, int jMax, int kmax) {
		float[] target = patternColors(N, kmax, new float[][] { c1, c2 }, 1, 1);
		for (int s = 0; s < N; s += kmax)
			putColor(target, s, c3);
		return target;
	}

	/** Checker of three colours, one point by one ring. */
	public float[] createcolorsV_3jk(float[] c1, float[] c2, float[] c3, int jMax, int kmax) {
		return patternColors(N, kmax, new float[][] { c1, c2, c3 }, 1, 1);
	}
}
