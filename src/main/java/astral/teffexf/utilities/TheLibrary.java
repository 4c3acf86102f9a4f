/*
 * Builds index, texture-coordinate and color arrays for drawing meshes as triangles. The two grid
 * methods share one scheme: a template of six indices per vertex in a ring of numberOfVertexesY
 * forms two triangles joining that ring to the next. The template is repeated for each ring with
 * an offset, and then the first entry of each later ring is corrected. The quad methods emit one
 * fixed pattern per group of four vertices.
 */
package astral.teffexf.utilities;

public class TheLibrary {

    // builds triangle indices row by row from a repeating per-row template
    public static short[] createIndicesTunnel(int numberOfVertexesX,
                                              int numberOfVertexesY) {
        short[] indices = new short[numberOfVertexesX * 6];
        short adder = 0;
        int counter = 0;
        // Template for one ring: vertex i forms the triangles (i, Y+i, Y+i+1) and (i, Y+i+1, i+1)
        // with the ring after it.
        int[] tempIndices = new int[numberOfVertexesY * 6];
        for (int i = 0; i < numberOfVertexesY; i++) {
            tempIndices[counter + 0] = 0 + i;
            tempIndices[counter + 1] = numberOfVertexesY + i;
            tempIndices[counter + 2] = numberOfVertexesY + i + 1;
            tempIndices[counter + 3] = 0 + i;
            tempIndices[counter + 4] = numberOfVertexesY + i + 1;
            tempIndices[counter + 5] = 0 + i + 1;
            counter = counter + 6;
        }
        // These three writes close the ring at its last vertex. With Y = 4 the last group [3, 7,
        // 8, 3, 8, 4] becomes [3, 7, 4, 3, 4, 0], so vertex 3 joins vertex 0 of its own ring and
        // vertex 4, the first of the next ring.
        tempIndices[tempIndices.length - 1] = 0;
        tempIndices[tempIndices.length - 2] = numberOfVertexesY;
        tempIndices[tempIndices.length - 4] = numberOfVertexesY;
        for (int i = 0; i < indices.length; i++) {
            if (i < indices.length) {
                // Each row gets the template plus adder times Y. adder is raised only after the
                // row's first entry has been written, so that entry still carries the previous
                // row's offset. The cast to short keeps values meaningful only up to 32767.
                indices[i] = (short) (tempIndices[i % tempIndices.length] + (adder * numberOfVertexesY));
            }
            if (i % tempIndices.length == 0 && i != 0) {
                adder += 1;
            }
        }
        adder = (short) (numberOfVertexesY);
        // Overwrites the first entry of each row after the first with that row's own base (Y, 2Y,
        // 3Y and so on), which is the template's 0 plus the row offset.
        for (int i = 0; i < indices.length - (numberOfVertexesY * 6); i = i + (numberOfVertexesY * 6)) {
            indices[i + (numberOfVertexesY * 6)] = adder;
            adder += numberOfVertexesY;
        }
        // The last row has no next ring: its indices past the vertex count fold back onto that
        // row, which leaves its triangles empty instead of reading past the vertices.
        for (int i = 0; i < indices.length; i++)
            if (indices[i] >= numberOfVertexesX) indices[i] -= numberOfVertexesY;
        return indices;
    }

    // builds triangle indices row by row from a repeating per-row template
    public static short[] createIndices(int numberOfVertexesX,
                                        int numberOfVertexesY) {
        // Unlike the tunnel version, the array holds numberOfVertexesX * 3 entries, so half as
        // many rows are emitted, and no fold-back is applied.
        short[] indices = new short[numberOfVertexesX * 3];
        short adder = 0;
        int counter = 0;
        int[] tempIndices = new int[numberOfVertexesY * 6];
        for (int i = 0; i < numberOfVertexesY; i++) {
            tempIndices[counter + 0] = 0 + i;
            tempIndices[counter + 1] = numberOfVertexesY + i;
            tempIndices[counter + 2] = numberOfVertexesY + i + 1;
            tempIndices[counter + 3] = 0 + i;
            tempIndices[counter + 4] = numberOfVertexesY + i + 1;
            tempIndices[counter + 5] = 0 + i + 1;
            counter = counter + 6;
        }
        tempIndices[tempIndices.length - 1] = 0;
        tempIndices[tempIndices.length - 2] = numberOfVertexesY;
        tempIndices[tempIndices.length - 4] = numberOfVertexesY;
        for (int i = 0; i < indices.length; i++) {
            if (i < indices.length) {
                indices[i] = (short) (tempIndices[i % tempIndices.length] + (adder * numberOfVertexesY));
            }
            if (i % tempIndices.length == 0 && i != 0) {
                adder += 1;
            }
        }
        adder = (short) (numberOfVertexesY);
        for (int i = 0; i < indices.length - (numberOfVertexesY * 6); i = i + (numberOfVertexesY * 6)) {
            indices[i + (numberOfVertexesY * 6)] = adder;
            adder += numberOfVertexesY;
        }
        return indices;
    }


    public static short[] createQuadIndices(int numberToRender) {
        short[] quadIndexes = {0, 1, 2, 0, 2, 3};
        // Each group of six entries is two triangles, (0, 1, 2) and (0, 2, 3), over four vertices,
        // shifted by 4 per group: numberToRender = 4 gives 12 entries, {0,1,2,0,2,3,4,5,6,4,6,7}.
        // The bound checks drop the tail of a group that does not fit.
        short[] indices = new short[numberToRender * 3];
        short incBy = 0;
        for (int i = 0; i < indices.length; i = i + 6) {
            if (i + 0 < indices.length) {
                indices[i + 0] = (short) (quadIndexes[0] + incBy);
            }
            if (i + 1 < indices.length) {
                indices[i + 1] = (short) (quadIndexes[1] + incBy);
            }
            if (i + 2 < indices.length) {
                indices[i + 2] = (short) (quadIndexes[2] + incBy);
            }
            if (i + 3 < indices.length) {
                indices[i + 3] = (short) (quadIndexes[3] + incBy);
            }
            if (i + 4 < indices.length) {
                indices[i + 4] = (short) (quadIndexes[4] + incBy);
            }
            if (i + 5 < indices.length) {
                indices[i + 5] = (short) (quadIndexes[5] + incBy);
            }
            incBy = (short) (incBy + 4);
        }
        return indices;
    }

    public static float[] createQuadTexels(int numberOfVertexes) {
        float[] texture = new float[numberOfVertexes * 2];
        int counter = 0;
        float[] quadTexels = {
                0.0f, 1.0f, // V0. bottom left (V0)
                0.0f, 0.0f, // V1. top left (V1)
                1.0f, 0.0f, // V2. top right (V2)
                1.0f, 1.0f // V3. bottom right (V3)
        };
        // Each pass writes eight floats with no bound check, so numberOfVertexes must be a
        // multiple of 4 or the last pass goes past the end of the array.
        for (int i = 0; i < texture.length; i = i + 8) {
            texture[counter + 0] = quadTexels[0];
            texture[counter + 1] = quadTexels[1];
            texture[counter + 2] = quadTexels[2];
            texture[counter + 3] = quadTexels[3];
            texture[counter + 4] = quadTexels[4];
            texture[counter + 5] = quadTexels[5];
            texture[counter + 6] = quadTexels[6];
            texture[counter + 7] = quadTexels[7];
            counter = counter + 8;
        }
        return texture;
    }

    // just creates a single color for each vertex point.
    // can add counter if you want to alternate colors
    public static float[] createQuadColors(int numberOfVertexes) {
        float[] colors = new float[numberOfVertexes * 4];
        int counter = 0;
        // counter advances by 4 while i advances by 1, so after the first length/4 passes the
        // guards skip every write.
        for (int i = 0; i < colors.length; i++) {
            if (counter + 0 < colors.length) {
                colors[counter + 0] = 1.0f; // red
            }
            if (counter + 1 < colors.length) {
                colors[counter + 1] = 0.5f; // green
            }
            if (counter + 2 < colors.length) {
                colors[counter + 2] = 0.5f; // blue
            }
            if (counter + 3 < colors.length) {
                colors[counter + 3] = 0.5f; // alpha
            }
            counter = counter + 4;
        }
        return colors;
    }
}
