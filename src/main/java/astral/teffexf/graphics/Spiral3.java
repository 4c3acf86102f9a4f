package astral.teffexf.graphics;

import java.util.Arrays;

import astral.teffexf.Cluster;

/**
 * A star formation of the constellations (ShapeCreaterMC): the Cluster star formula formulaNo
 * with vertices stars, every star a candidate, verticesProStern index steps between stars, and
 * scale as the formula's size factor.
 */
public class Spiral3 extends Cluster {

	public Spiral3(int vertices, int formulaNo, float scale, int verticesProStern) {
		super(vertices, formulaNo, scale, verticesProStern, allStars(vertices), vertices);
	}

	private static boolean[] allStars(int vertices) {
		boolean[] rcoords = new boolean[vertices];
		Arrays.fill(rcoords, true);
		return rcoords;
	}
}
