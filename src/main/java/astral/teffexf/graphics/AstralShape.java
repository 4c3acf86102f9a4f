package astral.teffexf.graphics;

/**
 * Base of the shapes: N points, their xyz vertices, uv texels and rgba colours, plus the texel
 * and colour builders the shapes share. The builders lay the points out the way the shapes do:
 * ring after ring of 20 points (point s sits in row s / 20, column s % 20).
 */
public abstract class AstralShape {

	static final int ROW = 20;

	public int N;
	public float[] vertices;
	public float[] texels;
	public float[] colors;

	public abstract float[] getVertices();

	public abstract float[] getTexels();

	public float[] getColors() {
		return colors;
	}

	// ---- texels ----

	/** Fills texels (2 per point) with u from uPattern by column and v from vPattern by row. */
	private float[] fillTexels(float[] uPattern, float[] vPattern) {
		texels = new float[N * 2];
		for (int s = 0; s < N; s++) {
			texels[2 * s] = uPattern[(s % ROW) % uPattern.length];
			texels[2 * s + 1] = vPattern[(s / ROW) % vPattern.length];
		}
		return texels;
	}

	/** u alternates 0, 1 along a ring, v alternates 0, 1 from ring to ring. */
	void createTexels20() {
		fillTexels(new float[] { 0, 1 }, new float[] { 0, 1 });
	}

	/** u runs 0, 0.5, 1, 0.5 along a ring, v alternates 0, 1. */
	void createBigTexels20() {
		fillTexels(new float[] { 0, 0.5f, 1, 0.5f }, new float[] { 0, 1 });
	}

	/** u goes 0 to 1 and back in quarters, then twice in thirds; v runs 0, 0.5, 1, 0.5 over four rings. */
	void createTexels20RowsWith6() {
		fillTexels(new float[] { 0, 0.25f, 0.5f, 0.75f, 1, 0.75f, 0.5f, 0.25f, 0, 0.33f, 0.66f, 1, 0.66f, 0.33f,
				0, 0.33f, 0.66f, 1, 0.66f, 0.33f }, new float[] { 0, 0.5f, 1, 0.5f });
	}

	/** u goes 0 to 1 and back in steps of 0.2, twice a ring; v runs 0, 0.5, 1, 0.5. */
	void createTexels20RowsWith4() {
		fillTexels(new float[] { 0, 0.2f, 0.4f, 0.6f, 0.8f, 1, 0.8f, 0.6f, 0.4f, 0.2f },
				new float[] { 0, 0.5f, 1, 0.5f });
	}

	/** u runs 0, 0.5, 1, 0.5 along a ring, v runs 0, 0.5, 1, 0.5. */
	void createTexels20RowsWith3() {
		ccreateTexels20RowsWith3();
	}

	public float[] ccreateTexels20RowsWith3() {
		return fillTexels(new float[] { 0, 0.5f, 1, 0.5f }, new float[] { 0, 0.5f, 1, 0.5f });
	}

	/** u alternates 0, 1; v steps through thirds and back over six rings. */
	void createTexels20_3() {
		fillTexels(new float[] { 0, 1 }, new float[] { 0, 0.33f, 0.66f, 1, 0.66f, 0.33f });
	}

	/** The texture repeats every 10 points of a ring; v alternates 0, 1. */
	void createTexels_10() {
		fillTexels(new float[] { 0, 0.25f, 0.5f, 0.75f, 1, 1, 0.75f, 0.5f, 0.25f, 0 }, new float[] { 0, 1 });
	}

	/** Once across the whole ring and back, v over four rings and back. */
	void createTexels_10Smooth2() {
		fillTexels(new float[] { 0, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1, 0.9f, 0.8f, 0.7f,
				0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f }, new float[] { 0, 0.25f, 0.5f, 0.75f, 1, 0.75f, 0.5f, 0.25f });
	}

	/** Smoothest mapping: u once across the ring and back, v over 20 rings and back. */
	public float[] ccreateTexelsSmoothest() {
		float[] v = new float[ROW];
		for (int i = 0; i < ROW; i++)
			v[i] = 1 - Math.abs(i - ROW / 2) / (float) (ROW / 2);
		return fillTexels(v, v);
	}

	/**
	 * One texture stretched over a flat grid of rows with sp points each and bs rows: u runs 0..1
	 * across a row, v 0..1 over the rows.
	 */
	void createTexelsForSingleBig(float sp, float bs) {
		texels = new float[N * 2];
		int perRow = Math.max(1, (int) sp);
		float uMax = Math.max(1, perRow - 1);
		float vMax = Math.max(1, bs - 1);
		for (int s = 0; s < N; s++) {
			texels[2 * s] = (s % perRow) / uMax;
			texels[2 * s + 1] = Math.min(1f, (s / perRow) / vMax);
		}
	}

	// ---- colours ----

	private void ensureColors() {
		if (colors == null || colors.length != N * 4)
			colors = new float[N * 4];
	}

	static void putColor(float[] target, int s, float[] c) {
		target[4 * s] = c[0];
		target[4 * s + 1] = c[1];
		target[4 * s + 2] = c[2];
		target[4 * s + 3] = 1.0f;
	}

	/**
	 * RGBA for N points in rings of xmax: point (j, k) takes palette[((j / jStep) + (k / kStep)) %
	 * palette.length].
	 */
	static float[] patternColors(int n, int xmax, float[][] palette, int jStep, int kStep) {
		float[] target = new float[n * 4];
		if (xmax < 1)
			xmax = 1;
		for (int s = 0; s < n; s++) {
			int j = s / xmax;
			int k = s % xmax;
			putColor(target, s, palette[((j / jStep) + (k / kStep)) % palette.length]);
		}
		return target;
	}

	/** Rings from start on alternate between c1 and c2. */
	void createColors_1(float[] c1, float[] c2, int start, int ytimes, int xmax) {
		ensureColors();
		for (int j = start; j < ytimes; j++)
			for (int k = 0; k < xmax && j * xmax + k < N; k++)
				putColor(colors, j * xmax + k, ((j - start) % 2 == 0) ? c1 : c2);
	}

	/** Along each ring the colour swings from c1 to c2 and back; rings from start on. */
	void createColors_2(float[] c1, float[] c2, int start, int ytimes, int xmax) {
		ensureColors();
		float[] c = new float[3];
		for (int j = start; j < ytimes; j++)
			for (int k = 0; k < xmax && j * xmax + k < N; k++) {
				float t = (float) (0.5 + 0.5 * Math.sin(2 * Math.PI * k / xmax));
				for (int i = 0; i < 3; i++)
					c[i] = c1[i] * (1 - t) + c2[i] * t;
				putColor(colors, j * xmax + k, c);
			}
	}

	/** Four colours in bands of 5 rings and 2 points. */
	void createColors_4jk52(float[] c1, float[] c2, float[] c3, float[] c4, int ytimes, int xmax) {
		colors = patternColors(N, xmax, new float[][] { c1, c2, c3, c4 }, 5, 2);
	}
}
