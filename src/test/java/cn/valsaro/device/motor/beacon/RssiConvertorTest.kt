package cn.valsaro.device.motor.beacon

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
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

    @Test
    fun everyRssiReadingReachesTheUnlockWhileAOneOffListenerLeaves() {
        val device = BluetoothDeviceWrapper(null, 0, null)
        val unlock = mutableListOf<Int>()
        device.addRssiListener(BluetoothDeviceWrapper.RssiListener<BluetoothDeviceWrapper> { unlock += it.rssi })
        // the connect reporter takes one reading, then removes itself
        device.addRssiListener(object : BluetoothDeviceWrapper.RssiListener<BluetoothDeviceWrapper> {
            override fun onReadRssi(device: BluetoothDeviceWrapper) = device.removeRssiListener(this)
        })
        device.rssi = -60
        device.rssi = -70
        assertEquals(listOf(-60, -70), unlock)
    }
}
