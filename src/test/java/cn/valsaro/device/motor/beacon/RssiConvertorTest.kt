package cn.valsaro.device.motor.beacon

import org.junit.Assert.assertEquals
import org.junit.Test

/** Proximity unlock: the RSSI slider setting maps to the threshold sent to the vehicle and back. */
class RssiConvertorTest {

    @Test
    fun sliderProgressMapsToRssiThresholdAndBack() {
        assertEquals(250, progressToRssi(RSSI_PROGRESS_MIN))
        assertEquals(235, progressToRssi(145))
        assertEquals(145, rssiToProgress(235))
        // a value between two points snaps to the nearer one
        assertEquals(145, rssiToProgress(236))
        assertEquals(RSSI_PROGRESS_MAX, rssiToProgress(progressToRssi(RSSI_PROGRESS_MAX)))
    }
}
