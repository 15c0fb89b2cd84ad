package cn.valsaro.valsaro.business.find.nearby

import android.hardware.Sensor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class OrientationListenerTest {

    @Test
    fun aSlowTurnStillPassesOnTheHeading() {
        val listener = OrientationListener(RuntimeEnvironment.getApplication())
        val headings = mutableListOf<Float>()
        listener.setCallback { headings.add(it) }
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        for (value in floatArrayOf(10.0f, 10.8f, 11.5f, 12.2f)) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(floatArrayOf(value, 0f, 0f)).build())
        }
        assertEquals(listOf(10.0f, 11.5f), headings)
    }
}
