package astral.teffexf.graphics;

import java.util.Arrays;

import astral.teffexf.Cluster;
import astral.teffexf.RandomFormation;

/**
 * The star shapes of the 3D stars journey, built once: two spiral galaxies (few and many arms),
 * three Cluster star formulas (hourglass 9, time warper 17, wave 7) and a random formation.
 * The spirals and the formation have exactly VERTICES stars, a multiple of 4, and the clusters
 * keep fewer, so the largest shape (which sizes the quad texels) always has a multiple of 4.
 */
public class ShapeCreater3ds {

	static final int VERTICES = 2000;

	private static ShapeCreater3ds shapeCreater;

	public final Cluster hourglass, timewarper, waveformed;
	public final Spiral3dFixedSpiralArms spiralWithFewArms, spiralWithManyArms;
	public final RandomFormation rf;

	private ShapeCreater3ds() {
		boolean[] all = new boolean[VERTICES];
		Arrays.fill(all, true);
		hourglass = new Cluster(VERTICES, 9, 5f, 1, all, VERTICES);
		timewarper = new Cluster(VERTICES, 17, 5f, 1, all, VERTICES);
		waveformed = new Cluster(VERTICES, 7, 0.005f, 1, all, VERTICES);
		spiralWithFewArms = new Spiral3dFixedSpiralArms(VERTICES, 10f, 0, 2.5f, 1000, 500, 0, 120.3);
		spiralWithManyArms = new Spiral3dFixedSpiralArms(VERTICES, 10f, 0, 2.5f, 1000, 500, 0, 45.2);
		rf = new RandomFormation(VERTICES, 1f, 0, 1f, 1000, 500, 0);
	}

	public static ShapeCreater3ds getShapeCreater() {
		if (shapeCreater == null)
			shapeCreater = new ShapeCreater3ds();
		return shapeCreater;
	}
}
