package cn.valsaro.library.map

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Reads the phone's heading from the rotation-vector sensor and hands it on in degrees
 * (0 = north, clockwise), e.g. to turn the location marker of a track map.
 */
class SensorEventHelper(context: Context) : SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    private var listener: ((Float) -> Unit)? = null
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    fun setRotationChangeListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    fun registerSensorListener() {
        sensor?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun unRegisterSensorListener() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_ROTATION_VECTOR) return
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getOrientation(rotationMatrix, orientation)
        val degrees = (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f
        listener?.invoke(degrees)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
