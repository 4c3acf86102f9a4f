/*
 * Builds a tube-shaped mesh of ytimes rings, each with xmax points around a circle, and stores its
 * texture coordinates and colours. Each ring's radius swings sinusoidally along the tube with a
 * period of mod rings, and its z grows linearly with the ring index. The constructor sizes every
 * per-vertex array from N. A create overload then chooses texels and colours by type and calls
 * CreateGeometry. CreateGeometry fills coords and flattens them into vertices, so the getters
 * return only zeros until create has run. The texel builders each replace the texels array with a
 * new one, written with a fixed u,v pattern in blocks of 80 or 160 floats.
 */
package astral.teffexf.graphics;

import java.util.Random;

public class RoundShapeNotZero extends AstralShape
{
	/**
	 * Float loop counters for the ring index and the point index in CreateGeometry; because they
	 * are fields, they hold ytimes and xmax after a build.
	 */
	float j, k;

	float raise;

	/**
	 * The last computed point, taken before CreateGeometry multiplies it by adjust a second time.
	 */
	float x, y, z;
	/**
	 * Largest adjust*j seen so far. It starts at 0 and is never reset, so it keeps the maximum
	 * over all builds. It is taken before the second scaling, so with ytimes 10 and adjust 2 it
	 * ends at 18 while the last stored z is 36.
	 */
	float zmax;

	int turnMin;
	int ytimes;

	float adjust;
	float radieMin;
	float widthAdjuster;
	/**
	 * Amplitude of the radius swing, already multiplied by widthAdjuster in the constructor.
	 */
	float radieAjust;

	int xmax;
	float radie;

	Random rand;

	/**
	 * Period of the radius swing, in rings; it is a float, so j % mod is a float remainder, and a
	 * value of 0 makes every radius NaN.
	 */
	float mod;

	/**
	 * Staging rows of x, y, z, one per vertex, which CreateGeometry copies into vertices.
	 */
	float[][] coords;

	float[] vertices;

	/**
	 * All arrays are sized here from N, once: coords N by 3, vertices 3N and texels 2N; the texel
	 * builders later swap in new arrays of the same 2N size.
	 */
	public RoundShapeNotZero(int _N, int _ytimes, float _radie, float _adjust, float _radieMin, float _radieAjust, int _turnMin, int _mod, float _widthAdjuster)
	{
		super();

		turnMin = _turnMin;
		ytimes = _ytimes;
		adjust = _adjust;
		// N is the inherited vertex count; it must be set before xmax and the array sizes below
		// are derived from it.
		N = _N;
		radieMin = _radieMin;

		widthAdjuster = _widthAdjuster;

		// For example, widthAdjuster 2 and _radieAjust 0.5 give an amplitude of 1.0.
		radieAjust = widthAdjuster * _radieAjust;

		// Integer division: N 1000 with ytimes 30 gives xmax 33, so only 990 vertices are
		// generated and the last 10 coords rows stay at zero; ytimes 0 throws ArithmeticException.
		xmax = N / ytimes;

		// CreateGeometry overwrites radie for every vertex, so this value only lasts until the
		// first create call.
		radie = _radie;

		rand = new Random(System.currentTimeMillis());

		mod = _mod;

		coords = new float[N][3];

		vertices = new float[N * 3];

		// Two floats per vertex for u,v; colours are not allocated by the constructor.
		texels = new float[N * 2];
	}

	/** The form without turnMin, which the geometry never reads. */
	public RoundShapeNotZero(int _N, int _ytimes, float _radie, float _adjust, float _radieMin, float _radieAjust, int _mod, float _widthAdjuster)
	{
		this(_N, _ytimes, _radie, _adjust, _radieMin, _radieAjust, 0, _mod, _widthAdjuster);
	}

	/**
	 * Fills each 80-float block with 40 texels in two rows of 20; u alternates 0 and 1 along each
	 * row, and v is 0 in the first row and 1 in the second.
	 */
	public float[] createDetailedTextures()
	{

		texels = new float[N * 2];

		// Each pass writes offsets j to j+79, so texels.length must be a multiple of 80 (N a
		// multiple of 40), or the last pass indexes past the end.
		for (int j = 0; j < texels.length; j += 80)
		{
			texels[j + 0] = 0.0f;
			texels[j + 1] = 0.0f;
			texels[j + 2] = 1.0f;
			texels[j + 3] = 0.0f;
			texels[j + 4] = 0.0f;
			texels[j + 5] = 0.0f;

			texels[j + 6] = 1.0f;
			texels[j + 7] = 0.0f;
			texels[j + 8] = 0.0f;
			texels[j + 9] = 0.0f;
			texels[j + 10] = 1.0f;
			texels[j + 11] = 0.0f;

			texels[j + 12] = 0.0f;
			texels[j + 13] = 0.0f;
			texels[j + 14] = 1.0f;
			texels[j + 15] = 0.0f;
			texels[j + 16] = 0.0f;
			texels[j + 17] = 0.0f;

			texels[j + 18] = 1.0f;
			texels[j + 19] = 0.0f;
			texels[j + 20] = 0.0f;
			texels[j + 21] = 0.0f;
			texels[j + 22] = 1.0f;
			texels[j + 23] = 0.0f;

			texels[j + 24] = 0.0f;
			texels[j + 25] = 0.0f;
			texels[j + 26] = 1.0f;
			texels[j + 27] = 0.0f;
			texels[j + 28] = 0.0f;
			texels[j + 29] = 0.0f;

			texels[j + 30] = 1.0f;
			texels[j + 31] = 0.0f;
			texels[j + 32] = 0.0f;
			texels[j + 33] = 0.0f;
			texels[j + 34] = 1.0f;
			texels[j + 35] = 0.0f;

			texels[j + 36] = 0.0f;
			texels[j + 37] = 0.0f;
			texels[j + 38] = 1.0f;
			texels[j + 39] = 0.0f;
			// Offset 40 begins the second row: from here the pairs have v 1, with u still
			// alternating 0 and 1.
			texels[j + 40] = 0.0f;
			texels[j + 41] = 1.0f;

			texels[j + 42] = 1.0f;
			texels[j + 43] = 1.0f;
			texels[j + 44] = 0.0f;

			texels[j + 45] = 1.0f;
			texels[j + 46] = 1.0f;
			texels[j + 47] = 1.0f;

			texels[j + 48] = 0.0f;
			texels[j + 49] = 1.0f;
			texels[j + 50] = 1.0f;

			texels[j + 51] = 1.0f;
			texels[j + 52] = 0.0f;
			texels[j + 53] = 1.0f;

			texels[j + 54] = 1.0f;
			texels[j + 55] = 1.0f;
			texels[j + 56] = 0.0f;

			texels[j + 57] = 1.0f;
			texels[j + 58] = 1.0f;
			texels[j + 59] = 1.0f;

			texels[j + 60] = 0.0f;
			texels[j + 61] = 1.0f;
			texels[j + 62] = 1.0f;

			texels[j + 63] = 1.0f;
			texels[j + 64] = 0.0f;
			texels[j + 65] = 1.0f;

			texels[j + 66] = 1.0f;
			texels[j + 67] = 1.0f;
			texels[j + 68] = 0.0f;

			texels[j + 69] = 1.0f;
			texels[j + 70] = 1.0f;
			texels[j + 71] = 1.0f;

			texels[j + 72] = 0.0f;
			texels[j + 73] = 1.0f;
			texels[j + 74] = 1.0f;

			texels[j + 75] = 1.0f;
			texels[j + 76] = 0.0f;
			texels[j + 77] = 1.0f;

			texels[j + 78] = 1.0f;
			texels[j + 79] = 1.0f;
		}
		return texels;
	}

	/**
	 * Replaces texels with a new array of N*2 floats, left at zero, and returns it.
	 */
	public float[] ccreateTexelsSmoother()
	{

		texels = new float[N * 2];

		for (int j = 0; j < texels.length - 80; j += 160)
		{
		}

		return texels;

	}

	/**
	 * Each 160-float block holds four groups of 20 texels. The groups have v 0, 0.5, 1 and 0.5, so
	 * v rises and then falls back. If xmax is 20, each group covers one ring.
	 */
	public float[] ccreateTexels20RowsWith6()
	{

		texels = new float[N * 2];

		// The loop stops before any block that would start in the last 80 floats. With N 400
		// (length 800) it writes five full blocks at j 0 to 640. With N 440 (length 880) it also
		// stops after j 640, so the final 80 floats stay zero.
		for (int j = 0; j < texels.length - 80; j += 160)
		{

			// Across each group u runs 0, 0.25, 0.5, 0.75, 1 and back down, then twice over 0,
			// 0.33, 0.66, 1 and back down.
			texels[j] = 0.0f; texels[j + 1] = 0.0f;
			texels[j + 2] = 0.25f; texels[j + 3] = 0.0f;
			texels[j + 4] = 0.5f; texels[j + 5] = 0.0f;
			texels[j + 6] = 0.75f; texels[j + 7] = 0.0f;
			texels[j + 8] = 1.0f; texels[j + 9] = 0.0f;
			texels[j + 10] = 0.75f; texels[j + 11] = 0.0f;
			texels[j + 12] = 0.5f; texels[j + 13] = 0.0f;
			texels[j + 14] = 0.25f; texels[j + 15] = 0.0f;
			texels[j + 16] = 0.0f; texels[j + 17] = 0.0f;
			texels[j + 18] = 0.33f; texels[j + 19] = 0.0f;
			texels[j + 20] = 0.66f; texels[j + 21] = 0.0f;
			texels[j + 22] = 1.0f; texels[j + 23] = 0.0f;
			texels[j + 24] = 0.66f; texels[j + 25] = 0.0f;
			texels[j + 26] = 0.33f; texels[j + 27] = 0.0f;
			texels[j + 28] = 0.0f; texels[j + 29] = 0.0f;
			texels[j + 30] = 0.33f; texels[j + 31] = 0.0f;
			texels[j + 32] = 0.66f; texels[j + 33] = 0.0f;
			texels[j + 34] = 1.0f; texels[j + 35] = 0.0f;
			texels[j + 36] = 0.66f; texels[j + 37] = 0.0f;
			texels[j + 38] = 0.33f; texels[j + 39] = 0.0f;

			// The second group repeats the same u values with v 0.5.
			texels[j + 40] = 0.0f; texels[j + 41] = 0.5f;
			texels[j + 42] = 0.25f; texels[j + 43] = 0.5f;
			texels[j + 44] = 0.5f; texels[j + 45] = 0.5f;
			texels[j + 46] = 0.75f; texels[j + 47] = 0.5f;
			texels[j + 48] = 1.0f; texels[j + 49] = 0.5f;
			texels[j + 50] = 0.75f; texels[j + 51] = 0.5f;
			texels[j + 52] = 0.5f; texels[j + 53] = 0.5f;
			texels[j + 54] = 0.25f; texels[j + 55] = 0.5f;
			texels[j + 56] = 0.0f; texels[j + 57] = 0.5f;
			texels[j + 58] = 0.33f; texels[j + 59] = 0.5f;
			texels[j + 60] = 0.66f; texels[j + 61] = 0.5f;
			texels[j + 62] = 1.0f; texels[j + 63] = 0.5f;
			texels[j + 64] = 0.66f; texels[j + 65] = 0.5f;
			texels[j + 66] = 0.33f; texels[j + 67] = 0.5f;
			texels[j + 68] = 0.0f; texels[j + 69] = 0.5f;
			texels[j + 70] = 0.33f; texels[j + 71] = 0.5f;
			texels[j + 72] = 0.66f; texels[j + 73] = 0.5f;
			texels[j + 74] = 1.0f; texels[j + 75] = 0.5f;
			texels[j + 76] = 0.66f; texels[j + 77] = 0.5f;
			texels[j + 78] = 0.33f; texels[j + 79] = 0.5f;

			// The third group has v 1, the top of the block.
			texels[j + 80] = 0.0f; texels[j + 81] = 1.0f;
			texels[j + 82] = 0.25f; texels[j + 83] = 1.0f;
			texels[j + 84] = 0.5f; texels[j + 85] = 1.0f;
			texels[j + 86] = 0.75f; texels[j + 87] = 1.0f;
			texels[j + 88] = 1.0f; texels[j + 89] = 1.0f;
			texels[j + 90] = 0.75f; texels[j + 91] = 1.0f;
			texels[j + 92] = 0.5f; texels[j + 93] = 1.0f;
			texels[j + 94] = 0.25f; texels[j + 95] = 1.0f;
			texels[j + 96] = 0.0f; texels[j + 97] = 1.0f;
			texels[j + 98] = 0.33f; texels[j + 99] = 1.0f;
			texels[j + 100] = 0.66f; texels[j + 101] = 1.0f;
			texels[j + 102] = 1.0f; texels[j + 103] = 1.0f;
			texels[j + 104] = 0.66f; texels[j + 105] = 1.0f;
			texels[j + 106] = 0.33f; texels[j + 107] = 1.0f;
			texels[j + 108] = 0.0f; texels[j + 109] = 1.0f;
			texels[j + 110] = 0.33f; texels[j + 111] = 1.0f;
			texels[j + 112] = 0.66f; texels[j + 113] = 1.0f;
			texels[j + 114] = 1.0f; texels[j + 115] = 1.0f;
			texels[j + 116] = 0.66f; texels[j + 117] = 1.0f;
			texels[j + 118] = 0.33f; texels[j + 119] = 1.0f;

			// The fourth group returns to v 0.5, so the next block's v 0 follows on from a
			// descending edge.
			texels[j + 120] = 0.0f; texels[j + 121] = 0.5f;
			texels[j + 122] = 0.25f; texels[j + 123] = 0.5f;
			texels[j + 124] = 0.5f; texels[j + 125] = 0.5f;
			texels[j + 126] = 0.75f; texels[j + 127] = 0.5f;
			texels[j + 128] = 1.0f; texels[j + 129] = 0.5f;
			texels[j + 130] = 0.75f; texels[j + 131] = 0.5f;
			texels[j + 132] = 0.5f; texels[j + 133] = 0.5f;
			texels[j + 134] = 0.25f; texels[j + 135] = 0.5f;
			texels[j + 136] = 0.0f; texels[j + 137] = 0.5f;
			texels[j + 138] = 0.33f; texels[j + 139] = 0.5f;
			texels[j + 140] = 0.66f; texels[j + 141] = 0.5f;
			texels[j + 142] = 1.0f; texels[j + 143] = 0.5f;
			texels[j + 144] = 0.66f; texels[j + 145] = 0.5f;
			texels[j + 146] = 0.33f; texels[j + 147] = 0.5f;
			texels[j + 148] = 0.0f; texels[j + 149] = 0.5f;
			texels[j + 150] = 0.33f; texels[j + 151] = 0.5f;
			texels[j + 152] = 0.66f; texels[j + 153] = 0.5f;
			texels[j + 154] = 1.0f; texels[j + 155] = 0.5f;
			texels[j + 156] = 0.66f; texels[j + 157] = 0.5f;
			texels[j + 158] = 0.33f; texels[j + 159] = 0.5f;

		}

		return texels;

	}

	/**
	 * Same 160-float layout and loop limits as ccreateTexels20RowsWith6. Here u climbs in steps of
	 * 0.2 to 1 and back down, twice per group of 20 texels, and v goes 0, 0.5, 1, 0.5.
	 */
	public float[] ccreateTexels20RowsWith4()
	{

		texels = new float[N * 2];

		for (int j = 0; j < texels.length - 80; j += 160)
		{

			texels[j] = 0.0f; texels[j + 1] = 0.0f;
			texels[j + 2] = 0.2f; texels[j + 3] = 0.0f;
			texels[j + 4] = 0.4f; texels[j + 5] = 0.0f;
			texels[j + 6] = 0.6f; texels[j + 7] = 0.0f;
			texels[j + 8] = 0.8f; texels[j + 9] = 0.0f;
			texels[j + 10] = 1.0f; texels[j + 11] = 0.0f;
			texels[j + 12] = 0.8f; texels[j + 13] = 0.0f;
			texels[j + 14] = 0.6f; texels[j + 15] = 0.0f;
			texels[j + 16] = 0.4f; texels[j + 17] = 0.0f;
			texels[j + 18] = 0.2f; texels[j + 19] = 0.0f;
			texels[j + 20] = 0.0f; texels[j + 21] = 0.0f;
			texels[j + 22] = 0.2f; texels[j + 23] = 0.0f;
			texels[j + 24] = 0.4f; texels[j + 25] = 0.0f;
			texels[j + 26] = 0.6f; texels[j + 27] = 0.0f;
			texels[j + 28] = 0.8f; texels[j + 29] = 0.0f;
			texels[j + 30] = 1.0f; texels[j + 31] = 0.0f;
			texels[j + 32] = 0.8f; texels[j + 33] = 0.0f;
			texels[j + 34] = 0.6f; texels[j + 35] = 0.0f;
			texels[j + 36] = 0.4f; texels[j + 37] = 0.0f;
			texels[j + 38] = 0.2f; texels[j + 39] = 0.0f;

			texels[j + 40] = 0.0f; texels[j + 41] = 0.5f;
			texels[j + 42] = 0.2f; texels[j + 43] = 0.5f;
			texels[j + 44] = 0.4f; texels[j + 45] = 0.5f;
			texels[j + 46] = 0.6f; texels[j + 47] = 0.5f;
			texels[j + 48] = 0.8f; texels[j + 49] = 0.5f;
			texels[j + 50] = 1.0f; texels[j + 51] = 0.5f;
			texels[j + 52] = 0.8f; texels[j + 53] = 0.5f;
			texels[j + 54] = 0.6f; texels[j + 55] = 0.5f;
			texels[j + 56] = 0.4f; texels[j + 57] = 0.5f;
			texels[j + 58] = 0.2f; texels[j + 59] = 0.5f;
			texels[j + 60] = 0.0f; texels[j + 61] = 0.5f;
			texels[j + 62] = 0.2f; texels[j + 63] = 0.5f;
			texels[j + 64] = 0.4f; texels[j + 65] = 0.5f;
			texels[j + 66] = 0.6f; texels[j + 67] = 0.5f;
			texels[j + 68] = 0.8f; texels[j + 69] = 0.5f;
			texels[j + 70] = 1.0f; texels[j + 71] = 0.5f;
			texels[j + 72] = 0.8f; texels[j + 73] = 0.5f;
			texels[j + 74] = 0.6f; texels[j + 75] = 0.5f;
			texels[j + 76] = 0.4f; texels[j + 77] = 0.5f;
			texels[j + 78] = 0.2f; texels[j + 79] = 0.5f;

			texels[j + 80] = 0.0f; texels[j + 81] = 1.0f;
			texels[j + 82] = 0.2f; texels[j + 83] = 1.0f;
			texels[j + 84] = 0.4f; texels[j + 85] = 1.0f;
			texels[j + 86] = 0.6f; texels[j + 87] = 1.0f;
			texels[j + 88] = 0.8f; texels[j + 89] = 1.0f;
			texels[j + 90] = 1.0f; texels[j + 91] = 1.0f;
			texels[j + 92] = 0.8f; texels[j + 93] = 1.0f;
			texels[j + 94] = 0.6f; texels[j + 95] = 1.0f;
			texels[j + 96] = 0.4f; texels[j + 97] = 1.0f;
			texels[j + 98] = 0.2f; texels[j + 99] = 1.0f;
			texels[j + 100] = 0.0f; texels[j + 101] = 1.0f;
			texels[j + 102] = 0.2f; texels[j + 103] = 1.0f;
			texels[j + 104] = 0.4f; texels[j + 105] = 1.0f;
			texels[j + 106] = 0.6f; texels[j + 107] = 1.0f;
			texels[j + 108] = 0.8f; texels[j + 109] = 1.0f;
			texels[j + 110] = 1.0f; texels[j + 111] = 1.0f;
			texels[j + 112] = 0.8f; texels[j + 113] = 1.0f;
			texels[j + 114] = 0.6f; texels[j + 115] = 1.0f;
			texels[j + 116] = 0.4f; texels[j + 117] = 1.0f;
			texels[j + 118] = 0.2f; texels[j + 119] = 1.0f;

			texels[j + 120] = 0.0f; texels[j + 121] = 0.5f;
			texels[j + 122] = 0.2f; texels[j + 123] = 0.5f;
			texels[j + 124] = 0.4f; texels[j + 125] = 0.5f;
			texels[j + 126] = 0.6f; texels[j + 127] = 0.5f;
			texels[j + 128] = 0.8f; texels[j + 129] = 0.5f;
			texels[j + 130] = 1.0f; texels[j + 131] = 0.5f;
			texels[j + 132] = 0.8f; texels[j + 133] = 0.5f;
			texels[j + 134] = 0.6f; texels[j + 135] = 0.5f;
			texels[j + 136] = 0.4f; texels[j + 137] = 0.5f;
			texels[j + 138] = 0.2f; texels[j + 139] = 0.5f;
			texels[j + 140] = 0.0f; texels[j + 141] = 0.5f;
			texels[j + 142] = 0.2f; texels[j + 143] = 0.5f;
			texels[j + 144] = 0.4f; texels[j + 145] = 0.5f;
			texels[j + 146] = 0.6f; texels[j + 147] = 0.5f;
			texels[j + 148] = 0.8f; texels[j + 149] = 0.5f;
			texels[j + 150] = 1.0f; texels[j + 151] = 0.5f;
			texels[j + 152] = 0.8f; texels[j + 153] = 0.5f;
			texels[j + 154] = 0.6f; texels[j + 155] = 0.5f;
			texels[j + 156] = 0.4f; texels[j + 157] = 0.5f;
			texels[j + 158] = 0.2f; texels[j + 159] = 0.5f;

		}

		return texels;

	}

	/**
	 * The getters return the live fields, not copies; a later texel builder assigns a new texels
	 * array, and arrays obtained before that call do not see the change.
	 */
	@Override
	public float[] getVertices()
	{
		return vertices;
	}

	@Override
	public float[] getColors()
	{
		return colors;
	}

	@Override
	public float[] getTexels()
	{
		return texels;
	}

	/**
	 * Sets texels and geometry but leaves colors as they are, so getColors returns whatever array
	 * was there before.
	 */
	public void create(int type, int formula)
	{
		createTexels20RowsWith3();

		CreateGeometry(formula, type);
	}

	public void create(float[] color, int type)
	{
		// Uses formula 0; CreateGeometry does not read formula.
		create(color, type, 0);
	}

	public void create(float[] color, int type, int formula)
	{

		// Only types 1, 2 and 3 touch texels and colours; any other type value goes straight to
		// the geometry build.
		if (type == 1)
		{
			createTexels_10();
			createColors_1(color, color, 0, ytimes, xmax);
		} else if (type == 2)
		{
			// Types 2 and 3 start from a fresh colour array of four floats per vertex before
			// createColors_1 fills it; type 1 does not allocate one here.
			colors = new float[N * 4];

			createTexels20RowsWith3();
			createColors_1(color, color, 0, ytimes, xmax);
		} else if (type == 3)
		{

			colors = new float[N * 4];

			ccreateTexelsSmoothest();
			createColors_1(color, color, 0, ytimes, xmax);
		}
		CreateGeometry(formula, type);

	}

	/**
	 * Neither formula nor type is read. The first pass computes ytimes*xmax points into coords,
	 * ring by ring, and the second pass copies all N coords rows into the flat vertices array.
	 */
	private final void CreateGeometry(int formula, int type)
	{
		int verticeCounter = 0;

		// The outer loop advances along the tube one ring at a time; the inner loop goes round one
		// ring.
		for (j = 0; j < ytimes; j++)
		{
			for (k = 0; k < xmax; k++)
			{
				// radius oscillates along the length with a period of mod rings
				float jm = j % mod;
				// With mod 4, radieMin 1 and amplitude 0.5, rings j = 0, 1, 2, 3 get radii of
				// about 1, 1.5, 1 and 0.5, and ring 4 starts the cycle again.
				radie = (float) (radieAjust * Math.sin(6.283185307179586 * jm / mod) + radieMin);

				// Point k sits at angle 2πk/xmax around the ring, so k = 0 gives x 0 and y
				// radie*adjust.
				x = (float) (radie * adjust * Math.sin(6.283185307179586 * k / xmax));
				y = (float) (radie * adjust * Math.cos(6.283185307179586 * k / xmax));

				// Rings are evenly spaced along z, adjust apart.
				z = adjust * j;

				// The stored point is scaled by adjust again: with adjust 0.5, radie 1, k 0 and j
				// 4, the stored y is 0.25 and the stored z is 1.
				coords[verticeCounter][0] = x * adjust;
				coords[verticeCounter][1] = y * adjust;
				coords[verticeCounter][2] = z * adjust;

				if (z > zmax)
				{
					zmax = z;
				}
				verticeCounter++;
			}
		}

		int vcount = 0;
		// All N rows are copied, including any that the ring loops left at zero when N is not a
		// multiple of ytimes.
		for (int s = 0; s < N; s++)
		{
			vertices[vcount] = coords[s][0];
			vcount++;
			vertices[vcount] = coords[s][1];
			vcount++;
			vertices[vcount] = coords[s][2];
			vcount++;
		}

	}

	/**
	 * Fills each 80-float block with 40 texels in two rows of 20; u cycles 0, 0.5, 1, 0.5 along
	 * each row, and v is 0 for offsets 0 to 39 and 1 for offsets 40 to 79. Like
	 * createDetailedTextures, this needs N to be a multiple of 40.
	 */
	public float[] xcreateBigTexels20()
	{
		texels = new float[N * 2];

		for (int j = 0; j < texels.length; j += 80)
		{
			texels[j + 0] = 0.0f;
			texels[j + 1] = 0.0f;
			texels[j + 2] = 0.5f;
			texels[j + 3] = 0.0f;
			texels[j + 4] = 1.0f;
			texels[j + 5] = 0.0f;

			texels[j + 6] = 0.5f;
			texels[j + 7] = 0.0f;
			texels[j + 8] = 0.0f;
			texels[j + 9] = 0.0f;
			texels[j + 10] = 0.5f;
			texels[j + 11] = 0.0f;

			texels[j + 12] = 1.0f;
			texels[j + 13] = 0.0f;
			texels[j + 14] = 0.5f;
			texels[j + 15] = 0.0f;
			texels[j + 16] = 0.0f;
			texels[j + 17] = 0.0f;

			texels[j + 18] = 0.5f;
			texels[j + 19] = 0.0f;
			texels[j + 20] = 1.0f;
			texels[j + 21] = 0.0f;
			texels[j + 22] = 0.5f;
			texels[j + 23] = 0.0f;

			texels[j + 24] = 0.0f;
			texels[j + 25] = 0.0f;
			texels[j + 26] = 0.5f;
			texels[j + 27] = 0.0f;
			texels[j + 28] = 1.0f;
			texels[j + 29] = 0.0f;

			texels[j + 30] = 0.5f;
			texels[j + 31] = 0.0f;
			texels[j + 32] = 0.0f;
			texels[j + 33] = 0.0f;
			texels[j + 34] = 0.5f;
			texels[j + 35] = 0.0f;

			texels[j + 36] = 1.0f;
			texels[j + 37] = 0.0f;
			texels[j + 38] = 0.5f;
			texels[j + 39] = 0.0f;
			texels[j + 40] = 0.0f;
			texels[j + 41] = 1.0f;

			texels[j + 42] = 0.5f;
			texels[j + 43] = 1.0f;
			texels[j + 44] = 1.0f;
			texels[j + 45] = 1.0f;
			texels[j + 46] = 0.5f;
			texels[j + 47] = 1.0f;

			texels[j + 48] = 0.0f;
			texels[j + 49] = 1.0f;
			texels[j + 50] = 0.5f;
			texels[j + 51] = 1.0f;
			texels[j + 52] = 1.0f;
			texels[j + 53] = 1.0f;

			texels[j + 54] = 0.5f;
			texels[j + 55] = 1.0f;
			texels[j + 56] = 0.0f;
			texels[j + 57] = 1.0f;
			texels[j + 58] = 0.5f;
			texels[j + 59] = 1.0f;

			texels[j + 60] = 1.0f;
			texels[j + 61] = 1.0f;
			texels[j + 62] = 0.5f;
			texels[j + 63] = 1.0f;
			texels[j + 64] = 0.0f;
			texels[j + 65] = 1.0f;

			texels[j + 66] = 0.5f;
			texels[j + 67] = 1.0f;
			texels[j + 68] = 1.0f;
			texels[j + 69] = 1.0f;
			texels[j + 70] = 0.5f;
			texels[j + 71] = 1.0f;

			texels[j + 72] = 0.0f;
			texels[j + 73] = 1.0f;
			texels[j + 74] = 0.5f;
			texels[j + 75] = 1.0f;
			texels[j + 76] = 1.0f;
			texels[j + 77] = 1.0f;

			texels[j + 78] = 0.5f;
			texels[j + 79] = 1.0f;
		}

		return texels;
	}

}
