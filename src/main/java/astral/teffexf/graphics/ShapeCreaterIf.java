package astral.teffexf.graphics;

import java.util.Random;

import astral.teffexf.Cluster;

/**
 * The star formations of the interstellar flight: the same Cluster star formulas and scales as
 * the constellations (ShapeCreaterMC) under the same field names, with a random choice of which
 * stars each formation keeps.
 */
public class ShapeCreaterIf {

	/** Stars per formation before the random choice. */
	static final int VERTICES = 1200;

	private static ShapeCreaterIf creator;

	public Cluster sp2, sp3, sp4, sp5, sp6, sp7, sp8, sp9, sp12, sp13, sp16, sp18, sp19;

	private ShapeCreaterIf() {
	}

	public static ShapeCreaterIf getCreator() {
		if (creator == null)
			creator = new ShapeCreaterIf();
		return creator;
	}

	/** Rebuilds every formation; rand keeps each star with probability 0.85. */
	public void createShapes(Random rand) {
		float scale = 350;
		sp16 = formation(rand, 7, scale * 0.000006f);
		sp4 = formation(rand, 11, scale * 0.000009f);
		sp12 = formation(rand, 12, scale * 0.000003f);
		sp13 = formation(rand, 13, scale * 0.000009f);
		sp6 = formation(rand, 15, scale * 0.000003f);
		sp7 = formation(rand, 16, scale * 0.0000009f);
		sp8 = formation(rand, 17, scale * 0.0003f);
		sp9 = formation(rand, 21, scale * 0.000009f);
		sp18 = formation(rand, 43, scale * 0.000003f);
		sp2 = formation(rand, 44, scale * 0.000003f);
		sp3 = formation(rand, 46, scale * 0.000003f);
		sp19 = formation(rand, 47, scale * 0.000003f);
		sp5 = formation(rand, 50, scale * 0.000003f);
	}

	private static Cluster formation(Random rand, int formula, float scale) {
		boolean[] keep = new boolean[VERTICES];
		for (int i = 0; i < VERTICES; i++)
			keep[i] = rand.nextFloat() < 0.85f;
		return new Cluster(VERTICES, formula, scale, 1, keep, VERTICES);
	}
}
