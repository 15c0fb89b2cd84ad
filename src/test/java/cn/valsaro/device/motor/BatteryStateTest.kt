package cn.valsaro.device.motor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Reading a motor's battery: the temperature alarm the vehicle reports in its status bits. */
class BatteryStateTest {

    @Test
    fun batteryAlarmFromStatusBits() {
        assertEquals(BatteryState.BMS_HIGH, BatteryState.convert(0x80))
        assertEquals(BatteryState.CHG_LOW, BatteryState.convert(0x400))
        // with several alarm bits set, the first in order is reported
        assertEquals(BatteryState.BMS_LOW, BatteryState.convert(0x0300))
        // other status bits are no battery alarm
        assertNull(BatteryState.convert(0x01))
        assertNull(BatteryState.convert(0))
    }
}
