/*
 * Builds a flat array of 3D star coordinates. The constructor steps an index k through koerper *
 * verticesProStern in strides of verticesProStern. For each k, calculatePositions writes the
 * shared fields x, y and z from the formula that parameter selects. spreadSomeStars then adds
 * random offsets to points late in the run, and the constructor keeps only points that pass a mask
 * and a few filters. Accepted points are staged in coords and then packed as x, y, z triples into
 * vertices, which getVertices returns.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

public class Cluster {

	/**
	 * Working coordinates for the current point. calculatePositions writes them, spreadSomeStars
	 * adds to them, and the constructor reads them. They keep their values from one loop step to
	 * the next. A parameter value with no branch therefore leaves the previous point's values,
	 * plus any spread added since, in place.
	 */
	double z = 0.4f, x = 0, y = 0;
	/**
	 * colorsLength and texelLength are derived only from the body count, as 12 and 8 per body.
	 * They do not depend on how many points are accepted.
	 */
	int totalN, adjvertNumber, colorsLength, texelLength;
	/**
	 * Seeded from the current time, so two clusters built with the same arguments generally get
	 * different random offsets. All calls to spreadSomeStars draw from this single generator.
	 */
	Random rand;

	/**
	 * Staging rows, one per accepted point. The row count is adjvertNumber, so it must be at least
	 * the number of points that pass the filter, or the store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	float[][] coords;
	/**
	 * Packed output of secounter * 3 floats, laid out as x, y, z for each accepted point in
	 * acceptance order.
	 */
	float[] vertices;

	// Konstruktor
	public Cluster(int koerper, double parameter, float adjust,
			int verticesProStern, boolean[] rcoords, int _adjvertNumber) {
		// The caller must supply an rcoords with at least koerper entries, because the loop runs
		// once per body and reads one mask entry per pass.
		totalN = koerper;
		rand = new Random(System.currentTimeMillis());
		adjvertNumber = _adjvertNumber;

		// Sized by the caller's adjvertNumber rather than by koerper, so the caller decides the
		// upper bound on accepted points.
		coords = new float[adjvertNumber][3];

		colorsLength = totalN * 12;
		texelLength = totalN * 8;

		// Variablen die für die Schleife zur Erstellung der Sternkoordinaten
		// benötigt werden
		int bcounter = 0, secounter = 0;

		// For example, koerper 100 and verticesProStern 2 give toLoop 200. The loop then visits k
		// = 0, 2, ..., 198, which is 100 passes. The formulas and the spread bands both see k, not
		// the pass number.
		int toLoop = koerper * verticesProStern;

		// Erstellung der Koordinaten
		for (int k = 0; k < toLoop; k += verticesProStern) {

			// Order matters here. For a matched parameter, calculatePositions overwrites x, y and
			// z, so the spread offsets added next apply only to this point and do not build up
			// across passes.
			calculatePositions(k, adjust, koerper, parameter);
			spreadSomeStars(k, toLoop);

			// Übernimmt nur ausgewählte Punkte, die nicht auf einer Achse
			// liegen und deren Index kein Vielfaches von 50 ist
			if (rcoords[bcounter] && x != 0.0 && y != 0.0 && z != 0.0
					&& (k % 50 != 0) && (k % 100 != 0)) {

				// The point needs a true mask entry and all three coordinates nonzero, and k must
				// not be a multiple of 50. k = 0 is always dropped. With a stride of 2, the
				// modulus test also drops k = 50, 100 and 150, and the mask and zero tests are
				// checked as well.
				coords[secounter][0] = (float) x;
				coords[secounter][1] = (float) y;
				coords[secounter][2] = (float) z;

				secounter++;

			}
			// This counter advances on every pass, accepted or not. rcoords is therefore indexed
			// by pass number (k / verticesProStern), not by k.
			bcounter++;
		}

		// vertices flat array
		vertices = new float[secounter * 3];
		
		// Copies only the first secounter rows, so any unused rows of coords beyond the accepted
		// count are ignored.
		int vcount = 0;
		for (int s = 0; s < secounter; s++) {

			vertices[vcount] = coords[s][0];
			vcount++;

			vertices[vcount] = coords[s][1];
			vcount++;

			vertices[vcount] = coords[s][2];
			vcount++;

		}
					
	}

	/**
	 * Selects a formula by exact equality on the double parameter, so only the listed whole values
	 * match, such as 6 through 34 and 36. The branches are mutually exclusive, so their order does
	 * not affect the result. Values with no branch leave x, y and z unchanged. adjust scales every
	 * result, and many branches also scale by koerper.
	 */
	private void calculatePositions(int k, float adjust, int koerper, double parameter) {

		// Hilfsvariablen im Falle von Sterncluster-Wellen
		int gIndex = 0, hIndex = 0;
			
			// Products like k * 9 * k are evaluated in int before the cast, so they wrap around
			// for large k. k * k * k, used by 23, 24, 36 and 51, is evaluated in double.
			if (parameter == 6)
			{
				// Worked example for k = 2 and adjust 1. z = 36 - 6 = 30, x = 18 - 3 = 15, and y =
				// 12 - 3 = 9.
				z = (float) (k * 9 * k - k * 3) * adjust;
				x = (float) (k * 9 - 3) * adjust;
				y = (float) (k * 3 * k - 3) * adjust;

			} else if (parameter == 7) {
				// The angle 2π·k·0.02 repeats every 50 steps of k, so these sin, cos and tan
				// factors cycle with period 50 in k regardless of koerper.
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = k * adjust * koerper * Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper * Math.cos(2.0f * Math.PI * k * 0.02);

			} else if (parameter == 8) {
				z = (float) (k * 9 - k * 3 * k) * adjust;
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2 * Math.PI * k * 0.02);
			} else if (parameter == 9) {
				// Here the angle is 2π·k/koerper. Since k runs up to koerper * verticesProStern,
				// the angle makes verticesProStern full turns. tan becomes very large where the
				// angle nears an odd multiple of π/2, such as k near koerper / 4.
				z = (float) k * adjust
						* Math.tan(2.0f * Math.PI * k / koerper);
				x = (float) k * adjust
						* Math.cos(2.0f * Math.PI * k / koerper);
				y = (float) k * adjust
						* Math.sin(2.0f * Math.PI * k / koerper);
			} else if (parameter == 10) {
				z = (float) k
						* adjust
						* Math.tan(2.0f * Math.PI * k / koerper);
				x = (float) k * adjust
						* Math.cos(2.0f * Math.PI * k / koerper);
				y = (float) k * adjust
						* Math.cos(2.0f * Math.PI * k / koerper);
			} else if (parameter == 11) {
				// The polynomial k·(9 − 3k) is zero at k = 0 and k = 3 and negative beyond. For
				// example, k = 10 gives 90 − 300 = −210 before scaling.
				z = (float) (k * 9 - k * 3 * k) * adjust;
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 12) {
				z = (float) (k * 9 - k * 3 * k) * adjust;
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 13) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 14) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 15) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 16) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 17) {
				z = k * adjust * Math.cos(2.0f * Math.PI * k / koerper);
				x = k * adjust * Math.tan(2.0f * Math.PI * k / koerper);
				y = k * adjust * Math.tan(2.0f * Math.PI * k / koerper);
			} else if (parameter == 18) {
				z = k * adjust * Math.tan(2.0f * Math.PI * k / koerper);
				x = k * adjust * Math.sin(2.0f * Math.PI * k / koerper);
				y = k * adjust * Math.sin(2.0f * Math.PI * k / koerper);
			} else if (parameter == 19) {
				z = (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);

			} else if (parameter == 20) {
				z = (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 21) {
				z = (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 22) {
				z = (k * 9 - k * 3 * k) * adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 23) {
				// The cast to double makes k·k·k exact for large k. The x and y radius of 1000000
				// · adjust · k grows linearly with k while the angle 2π·k/koerper sweeps around.
				z = (float) (((double) k * k * k - k * 3 * k)) * adjust;
				x = 1000000.0f * adjust * (float) k
						* Math.sin(2.0f * Math.PI * k / koerper);
				y = 1000000.0f * adjust * (float) k
						* Math.cos(2.0f * Math.PI * k / koerper);
			} else if (parameter == 24) {
				z = (float) ((double) k * k * k - k * 3 * k) * adjust;
				x = (float) (k * 3 * k - k * 6) * adjust;
				y = 100000.0f * adjust * (float) k
						* Math.sin(2.0f * Math.PI * k / koerper);
			} else if (parameter == 25) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 26) {
				z = (float) (k * 9 - k * 3 * k) * adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 27) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 28) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 29) {
				z = (float) (k * 9 - k * 3 * k) * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 30) {
				z = (float) (k * 9 - k * 3 * k) * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 31) {
				z = (float) (k * 9 - k * 3 * k) * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 32) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 33) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 34) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 36) {
				z = (float) (((double) k * k * k - k * 3 * k)) * adjust;
				x = (float) (k * 3 * k - k * 6) * adjust;
				y = 100000.0f * adjust * (float) k
						* Math.cos(2.0f * Math.PI * k / koerper);
			} else if (parameter == 37) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 38) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 42) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 43) {
				z = (float) (k * 6 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 44) {
				z = (float) (k * 6 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 45) {
				z = (float) (k * 6 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 46) {
				z = (float) (k * 6 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 47) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 48) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) k * adjust * koerper
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 49) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				x = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 50) {
				z = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 51) {
				z = (float) ((double) k * k * k - k * 3 * k + k * 9)
						* adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				x = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = (float) (k * 9 - k * 3 * k)
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 53) {
				z = (float) k * adjust;
				x = 10.0f * adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = 10.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 55) {
				z = (float) k * adjust;
				x = 10.0f * adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = 10.0f * adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 56) {
				z = (float) k * adjust;
				x = 10.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				y = 10.0f * adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 57) {
				z = (float) k * adjust;
				x = 10.0f * adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = 10.0f * adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 54) {
				z = (float) k
						* adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
				x = 100.0f * adjust
						* Math.tan(2.0f * Math.PI * k * 0.02);
				y = 100.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 52) {
				z = (float) k * adjust;
				x = 10.0f
						* adjust
						* (Math.sin(2.0f * Math.PI * k * 0.02) + Math
								.tan(2.0f * Math.PI * k * 0.02));
				y = 10.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 58) {
				z = (float) k * adjust;
				x = 10.0f
						* adjust
						* (Math.sin(2.0f * Math.PI * k * 0.02) + 0.3 * Math
								.tan(2.0f * Math.PI * k * 0.02));
				y = 10.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			} else if (parameter == 59) {
				// gIndex is a local that starts at 0, so halving keeps it 0. sin(0) is 0 and
				// cos(0) is 1, so this branch gives x = 100·adjust·sin(2πk/koerper) and y =
				// 100·adjust·(cos(2πk/koerper) + 3).
				gIndex = gIndex / 2;
				z = (float) k * adjust;
				x = 100.0f
						* adjust
						* (Math.sin(2.0f * Math.PI * k / koerper) + 3.0 * Math
								.sin(2.0f * Math.PI * gIndex * 0.02));
				y = 100.0f
						* adjust
						* (Math.cos(2.0f * Math.PI * k / koerper) + 3.0 * Math
								.cos(2.0f * Math.PI * gIndex * 0.02));
			} else if (parameter == 60) {
				gIndex = gIndex / 2;
				z = (float) k * adjust;
				x = 100.0f
						* adjust
						* (Math.sin(2.0f * Math.PI * k / koerper) + 3.0 * Math
								.cos(2.0f * Math.PI * gIndex * 0.02));
				y = 100.0f
						* adjust
						* (Math.cos(2.0f * Math.PI * k / koerper) + 3.0 * Math
								.tan(2.0f * Math.PI * gIndex * 0.02));
			} else if (parameter == 61) {
				// hIndex is a local that starts at 0, so tripling keeps it 0 and the added 3.0·sin
				// term contributes nothing to x.
				hIndex = hIndex * 3;
				z = (float) k * adjust;
				x = 100.0f
						* adjust
						* (Math.sin(2.0f * Math.PI * k / koerper) + 3.0 * Math
								.sin(2.0f * Math.PI * hIndex * 0.02));
				y = 100.0f * adjust * Math.cos(2.0f * Math.PI * k
						/ koerper);
			} else if (parameter == 62) {
				z = (float) k * adjust;
				x = 10.0f * adjust
						* Math.sin(2.0f * Math.PI * k * 0.02);
				y = 10.0f * adjust
						* Math.cos(2.0f * Math.PI * k * 0.02);
			}

	}

	// Verschiebt Sterne im hinteren Teil der Schleife zufällig, je weiter
	// hinten desto häufiger und stärker
	private void spreadSomeStars(int k, int toLoop) {
		// Applies random offsets in five bands by the position of k within toLoop. Points up to
		// 60% of toLoop are left untouched. Later bands fire more often, at chances of 0.25, 0.45,
		// 0.6 per axis, 0.75 and 0.85. They also use wider offsets, with half-widths of 10000,
		// 20000, 40000, 80000 and 250000. spread stays 1, so offsets are added unscaled.
		int zEdger, xEdger2, yEdger3;
		float spread = 1;

		// With toLoop 200, the bands are k in (120, 130], (130, 140], (140, 150] and (150, 160],
		// then k > 160. Boundaries use a strict lower bound and an inclusive upper bound, so each
		// k falls in at most one band.
		if (k > toLoop * 0.6 && k <= toLoop * 0.65) {
			if (rand.nextFloat() < 0.25) {
				// Subtracting half the upper bound centres the offset on zero, provided Intervall
				// draws between its two bounds.
				zEdger = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				xEdger2 = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				yEdger3 = RandomLibrary.Intervall(rand, 0, 20000) - 10000;
				z += zEdger * spread;
				x += xEdger2 * spread;
				y += yEdger3 * spread;

			}
		}

		else if (k > toLoop * 0.65 && k <= toLoop * 0.7) {
			// One draw decides all three axes together, and zEdger is reused for each axis's
			// separate offset.
			if (rand.nextFloat() < 0.45) {
				zEdger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				z += zEdger * spread;
				zEdger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				x += zEdger * spread;
				zEdger = RandomLibrary.Intervall(rand, 0, 40000) - 20000;
				y += zEdger * spread;
			}
		}

		else if (k > toLoop * 0.7 && k <= toLoop * 0.75) {
			// Each axis rolls its own 0.6 chance here, so a point may be shifted on zero, one, two
			// or all three axes. Each roll consumes one generator draw whether or not it fires.
			if (rand.nextFloat() < 0.6) {
				zEdger = (-40000 + RandomLibrary.Intervall(rand, 0, 80000));
				z += zEdger * spread;
			}

			if (rand.nextFloat() < 0.6) {
				zEdger = (-40000 + RandomLibrary.Intervall(rand, 0, 80000));
				x += zEdger * spread;
			}

			if (rand.nextFloat() < 0.6) {
				zEdger = (-40000 + RandomLibrary.Intervall(rand, 0, 80000));
				y += zEdger * spread;
			}
		}

		else if (k > toLoop * 0.75 && k <= toLoop * 0.8) {
			if (rand.nextFloat() < 0.75) {
				zEdger = (-80000 + RandomLibrary.Intervall(rand, 0, 160000));
				z += zEdger * spread;
				zEdger = (-80000 + RandomLibrary.Intervall(rand, 0, 160000));
				x += zEdger * spread;
				zEdger = (-80000 + RandomLibrary.Intervall(rand, 0, 160000));
				y += zEdger * spread;
			}
		}

		else if (k > toLoop * 0.8) {

			if (rand.nextFloat() < 0.85) {
				// This is the widest band, and it covers every k above 80% of toLoop, so the tail
				// of the run is scattered most.
				zEdger = (-250000 + RandomLibrary.Intervall(rand, 0, 500000));
				z += zEdger * spread;
				zEdger = (-250000 + RandomLibrary.Intervall(rand, 0, 500000));
				x += zEdger * spread;
				zEdger = (-250000 + RandomLibrary.Intervall(rand, 0, 500000));
				y += zEdger * spread;
			}
		}

	}

	/**
	 * Returns the field itself rather than a copy, so a caller that writes into the array changes
	 * this cluster's data. The length is three times the accepted point count and may be zero if
	 * no point passed the filter.
	 */
	public float[] getVertices() {

		return vertices;
	}

}
