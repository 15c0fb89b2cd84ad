/*
 * Builds byte frames for testing a device link. Each frame starts with the same six header bytes
 * (FRAME_HEAD, FRAME_BEGIN, a third byte set per frame, the bluetooth id, the given targetId and
 * COMMAND). The header is followed by one of the INDEX_ codes and that frame's payload. The
 * functions share only these constants and send nothing.
 */
package cn.valsaro.library.nbbluetooth

object TestDataUtil {
    private const val FRAME_HEAD: Byte = 0x5A
    private const val FRAME_BEGIN: Byte = 0xA5.toByte()
    private const val PROTOCOL2_BT_ID: Byte = 0x3E
    private const val COMMAND: Byte = 0xFE.toByte()

    const val INDEX_PACK_SIZE = 0x00
    const val INDEX_ENCRYPT = 0x01
    const val INDEX_START_SEND_DATA = 0x02
    const val INDEX_END_SEND_DATA = 0x03
    const val INDEX_DELAY = 0x04

    /**
     * The count is written low byte first, so 0x1234 gives 0x34 then 0x12, and any bits above 16
     * are dropped.
     */
    fun setPackCountResponse(sizeResponse: Int, targetId: Byte): ByteArray {
        return byteArrayOf(
            FRAME_HEAD,
            FRAME_BEGIN,
            0x02,
            PROTOCOL2_BT_ID,
            targetId,
            COMMAND,
            INDEX_PACK_SIZE.toByte(),
            (sizeResponse and 0xFF).toByte(),
            ((sizeResponse shr 8) and 0xFF).toByte()
        )
    }

    /**
     * Unlike the pack count, the flag is written high byte first, so 0x0102 gives 0x01 then 0x02,
     * followed by two 0x11 bytes.
     */
    fun encryptedTransport(targetId: Byte, flag: Int): ByteArray {
        return byteArrayOf(
            FRAME_HEAD,
            FRAME_BEGIN,
            0x02,
            PROTOCOL2_BT_ID,
            targetId,
            COMMAND,
            INDEX_ENCRYPT.toByte(),
            ((flag shr 8) and 0xFF).toByte(),
            (flag and 0xFF).toByte(),
            0x11,
            0x11
        )
    }

    fun produceTestData(totalSize: Int, targetId: Byte): ByteArray {
        var totalSize = totalSize
        // Sizes below 7 are raised to 7 so the seven header bytes always fit, and byte 2 becomes
        // 0.
        if (totalSize < 7) {
            totalSize = 7
        }
        val array = ByteArray(totalSize)
        array.fill(0x11)
        array[0] = FRAME_HEAD
        array[1] = FRAME_BEGIN
        // Keeps only the low 8 bits of totalSize minus 7. For example, 20 gives 13 and 270 gives
        // 7, while bytes 7 onward keep the 0x11 fill.
        array[2] = (totalSize - 7).toByte()
        array[3] = PROTOCOL2_BT_ID
        array[4] = targetId
        array[5] = COMMAND
        array[6] = INDEX_START_SEND_DATA.toByte()
        return array
    }

    /**
     * Only the lowest six bytes of timeStamp are written, low byte first, and its top two bytes
     * are dropped.
     */
    fun transportDelayData(targetId: Byte, timeStamp: Long): ByteArray {
        return byteArrayOf(
            FRAME_HEAD,
            FRAME_BEGIN,
            0x00,
            PROTOCOL2_BT_ID,
            targetId,
            COMMAND,
            INDEX_DELAY.toByte(),
            (timeStamp and 255).toByte(),
            (timeStamp shr 8 and 255).toByte(),
            (timeStamp shr 16 and 255).toByte(),
            (timeStamp shr 24 and 255).toByte(),
            (timeStamp shr 32 and 255).toByte(),
            (timeStamp shr 40 and 255).toByte()
        )
    }

    fun getEndData(targetId: Byte): ByteArray {
        return byteArrayOf(
            FRAME_HEAD,
            FRAME_BEGIN,
            0x02,
            PROTOCOL2_BT_ID,
            targetId,
            COMMAND,
            INDEX_END_SEND_DATA.toByte(),
            0x01
        )
    }
}
