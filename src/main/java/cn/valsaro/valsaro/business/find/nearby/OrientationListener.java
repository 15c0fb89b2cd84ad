/*
 * Listens to the device orientation sensor and passes the azimuth to one callback whenever it
 * moves more than a degree. Callers set the callback, call start to register at UI rate, and call
 * stop to unregister. If the device has no orientation sensor, start registers nothing.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听类，  用来得到设备方向。
 */
public class OrientationListener implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OrientationCallback callback;
    /**
     * Starts at 0, so the first reading more than 1 degree away from 0 is passed on.
     */
    private float lastValue;

    public OrientationListener(Context ctx) {
        context = ctx;
    }

    public void start() {
        // The manager and sensor are looked up on each call to start rather than in the
        // constructor.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void setCallback(OrientationCallback cb) {
        callback = cb;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of an orientation event is the azimuth in degrees. callback is used without a
        // null check, so setCallback must be called before start.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float value = event.values[0];
            // lastValue is the last heading passed on, so a change of more than 1 degree from it
            // fires the callback. After 10.0, a slow drift to 10.8, then 11.5 fires it at 11.5.
            if (Math.abs(value - lastValue) > 1) {
                callback.onOrientationChanged(value);
                lastValue = value;
            }
        }
    }

    public interface OrientationCallback {
        void onOrientationChanged(float azimuth);
    }
}
