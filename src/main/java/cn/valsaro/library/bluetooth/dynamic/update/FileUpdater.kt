/*
 * Builds the header for a resource-file transfer, holding the data length, protocol version,
 * resource id, resource version and MD5 digest. It also clamps the wait between packets.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.md5
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class FileUpdater(device: DynamicDevice, strategy: FwUpdateStrategyConfig) :
    BaseFileUpdater(device, strategy) {

    /**
     * resVersion keeps only its low 16 bits. A null MD5 becomes 16 zero bytes, so the header is
     * 4+1+4+2+16 = 27 bytes.
     */
    override fun createDataPacket(firmware: Firmware): ByteArray {
        val firmwareSize = firmware.data.size
        val resId = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(firmware.resId).array()
        val resVersion =
            ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(firmware.resVersion.toShort()).array()
        val md5 = firmware.data.md5() ?: ByteArray(16)
        return createDataPacket(firmwareSize, resId = resId, resVersion = resVersion, resMd5 = md5)
    }

    // Packet: size, protocol version, resource id, resource version, md5
    private fun createDataPacket(
        data: Int,
        protocolVersion: Byte = 0x01,
        resId: ByteArray,
        resVersion: ByteArray,
        resMd5: ByteArray
    ): ByteArray {
        // The size follows the array lengths, so a digest of any length still fits exactly. The
        // fields are written in parameter order.
        val res = ByteArray(5 + resId.size + resVersion.size + resMd5.size)
        ByteBuffer.wrap(res).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(data)
            put(protocolVersion)
            put(resId)
            put(resVersion)
            put(resMd5)
        }
        return res
    }

    override fun getWaitTimePerPack(waitTime: Int): Int {
        // Negative waits become 0, and all others pass through unchanged.
        return waitTime.coerceAtLeast(0)
    }

}
