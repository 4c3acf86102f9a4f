/*
 * Slimmer base for GL visuals that keeps the four 4x4 matrices and the texture ids, builds direct
 * vertex buffers from AstralShape data, and applies gyroscope rotation through a static
 * SensorHandlerGL2. Rotation is skipped while no handler is set.
 */
package astral.teffexf.animations;

import astral.teffexf.graphics.AstralShape;
import astral.teffexf.utilities.SensorHandlerGL2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class TunnelOrMorph extends ThreeDVisual {
    final float[] mMVPMatrix = new float[16];
    final float[] mProjectionMatrix = new float[16];
    final float[] mViewMatrix = new float[16];
    final float[] mModelMatrix = new float[16];
    int[] textureHandler;
    int screenOrientation;
    /**
     * Static, so a single handler serves every instance; it is distinct from the one in
     * GL2VisualAlien.
     */
    private static SensorHandlerGL2 sensorHandlerGL2;

    private synchronized SensorHandlerGL2 getSensorHandlerGL2() {
        return sensorHandlerGL2;
    }

    /**
     * Direct buffer in native order at 4 bytes per float, rewound so GL reads from the first
     * vertex.
     */
    FloatBuffer createVertexBuffer(AstralShape local_shape) {
        float[] mVertices = local_shape.getVertices();
        ByteBuffer vbb = ByteBuffer.allocateDirect(mVertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer VertBuffer = vbb.asFloatBuffer();
        VertBuffer.put(mVertices);
        VertBuffer.position(0);
        return VertBuffer;
    }

    /**
     * Passes the stored screenOrientation as the handler's first argument, where GL2VisualAlien
     * passes a rotation direction supplied by its caller.
     */
    void handleGyroscopeRotation(float DegreeIncrement) {
        if (getSensorHandlerGL2() != null)
            getSensorHandlerGL2().handleGyroscopeRotation(screenOrientation, 0, DegreeIncrement, null, mModelMatrix);
    }

    public synchronized void setSensorHandlerGL2(SensorHandlerGL2 value) {
        sensorHandlerGL2 = value;
    }
}
