package cn.valsaro.device.sps.beacon

import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockOpen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The airlock states that a scooter's check reports to its card. */
@RunWith(RobolectricTestRunner::class)
class SpsAirlockResultTest {

    @Test
    fun anOpenV1AirlockIsReportedAsOpen() {
        val result: AirlockCheckResult = SpsV1Open(RuntimeEnvironment.getApplication())

        assertTrue(result is AirlockOpen)
    }
}
