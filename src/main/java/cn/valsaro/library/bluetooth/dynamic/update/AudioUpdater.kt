/*
 * Builds the five-byte transfer header and sets the wait between packets for firmware sent through
 * BaseFileUpdater.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class AudioUpdater(device: DynamicDevice, strategy: FwUpdateStrategyConfig) :
    BaseFileUpdater(device, strategy) {

    companion object {
        private const val TIMEOUT_COMPATIBLE = 5 * 1000
    }

    /**
     * The header is the data length as a little-endian int, then 0x01; 300 bytes gives 2C 01 00 00
     * 01.
     */
    override fun createDataPacket(firmware: Firmware): ByteArray {
        val firmwareSize = firmware.data.size
        val res = ByteArray(5)
        ByteBuffer.wrap(res).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(firmwareSize)
            put(0x01)
        }
        return res
    }

    override fun getWaitTimePerPack(waitTime: Int): Int {
        // A wait of exactly 5000 becomes 0, and negative waits are raised to 0.
        return if (waitTime != TIMEOUT_COMPATIBLE) {
            waitTime.coerceAtLeast(0)
        } else {
            0
        }
    }

}
