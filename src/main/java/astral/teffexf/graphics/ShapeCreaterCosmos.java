package astral.teffexf.graphics;

/**
 * The star cluster of the cosmic voyage: a spiral galaxy (Spiral3dFixedSpiralArms) of the
 * requested number of stars, about 20000 units across.
 */
public class ShapeCreaterCosmos {

	private static ShapeCreaterCosmos creator;

	public Spiral3dFixedSpiralArms sp9;

	private ShapeCreaterCosmos() {
	}

	public static ShapeCreaterCosmos getCreator() {
		if (creator == null)
			creator = new ShapeCreaterCosmos();
		return creator;
	}

	/** Rebuilds the cluster with vertices stars (three floats each in getVertices()). */
	public void createShapes(int vertices) {
		sp9 = new Spiral3dFixedSpiralArms(vertices, 4f, 0, 2f, 1000, 500, 0, 137.5);
	}
}
