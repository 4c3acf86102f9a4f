/*
 * Holds a quad's twelve position floats and orders quads ascending by index 2 alone.
 */
package astral.teffexf;

public class Quadhtc implements Comparable<Object> {

	public float[] positionsQuad = new float[12];
	@Override
	public int compareTo(Object o) {
		float compare1 = ((Quadhtc)o).positionsQuad[2];
		float compare2 = this.positionsQuad[2];
		if(compare2 < compare1)
			return -1;
		else if(compare1 == compare2)
			return 0;
		else
			return 1;
	}

}
