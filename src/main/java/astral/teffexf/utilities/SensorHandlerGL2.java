package astral.teffexf.utilities;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * Integrates the gyroscope into the device's turn about its x, y and z axes and applies that turn
 * to a visual's model matrix while the listener is registered.
 */
public class SensorHandlerGL2 implements SensorEventListener {
    private static final float NS2S = 1.0f / 1000000000.0f;
    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private long lastTimestamp;
    // Accumulated turn in radians.
    private float turnX, turnY, turnZ;

    public SensorHandlerGL2(PackageManager packageManager, SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        gyroscope = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
    }

    public void registerSensorListeners() {
        if (gyroscope != null)
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterSensorListeners() {
        sensorManager.unregisterListener(this);
        lastTimestamp = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            final float dt = (event.timestamp - lastTimestamp) * NS2S;
            turnX += event.values[0] * dt;
            turnY += event.values[1] * dt;
            turnZ += event.values[2] * dt;
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Rotates modelMatrix by the accumulated turn, degreeIncrement degrees per radian. rotation is
     * the display rotation (Surface.ROTATION_*), which maps the device axes onto the screen axes.
     */
    public void handleGyroscopeRotation(int rotation, int unused, float degreeIncrement, Object unusedRef,
                                        float[] modelMatrix) {
        float screenX = turnX, screenY = turnY;
        switch (rotation) {
            case Surface.ROTATION_90: screenX = -turnY; screenY = turnX; break;
            case Surface.ROTATION_180: screenX = -turnX; screenY = -turnY; break;
            case Surface.ROTATION_270: screenX = turnY; screenY = -turnX; break;
        }
        Matrix.rotateM(modelMatrix, 0, screenX * degreeIncrement, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, screenY * degreeIncrement, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, turnZ * degreeIncrement, 0.0f, 0.0f, 1.0f);
    }
}
