package astral.teffexf.graphics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import astral.teffexf.utilities.TheLibrary;

/** The visuals draw every index of their index arrays over the shapes' vertices and texels. */
public class ShapeIndicesTest {

	private static void assertWithin(short[] indices, int vertexCount) {
		for (short index : indices)
			assertTrue("index " + (index & 0xffff) + " of " + vertexCount + " vertices",
					(index & 0xffff) < vertexCount);
	}

	/** FractalTunnels/NebulaTunnel: a 24000-point tunnel drawn with all of createIndicesTunnel(24000, 20). */
	@Test
	public void tunnelIndicesStayOnTheTunnel() {
		SwingedShapeOpt tunnel = new SwingedShapeOpt(24000, 1200, 3.0f, 2.5, 0.5f, 7);
		tunnel.setwayLength(22000);
		tunnel.setxswing(1);
		tunnel.setZAdjust(4);
		tunnel.setrideRadie(12);
		tunnel.setslowconstant(4);
		tunnel.setMod(80);
		tunnel.create();

		int vertexCount = tunnel.getVertices().length / 3;
		assertWithin(TheLibrary.createIndicesTunnel(24000, 20), vertexCount);
		assertTrue(tunnel.getTexels().length == 2 * vertexCount);
		// constructPath reads path rows up to total - 182 for a way of wayLength steps
		assertTrue(tunnel.getCoordsPath().length > 24000 - 182);
	}

	/** The background spheres: 400 points in 20 rings drawn with createIndices(400, 20). */
	@Test
	public void sphereIndicesAndTexelsCoverTheSphere() {
		SphereSmooth sphere = new SphereSmooth(400, 20, 1.7f, 6.0f);
		sphere.createDetailedTex();

		int vertexCount = sphere.getVertices().length / 3;
		assertWithin(TheLibrary.createIndices(400, 20), vertexCount);
		assertTrue(sphere.getTexels().length == 2 * vertexCount);
	}
}
