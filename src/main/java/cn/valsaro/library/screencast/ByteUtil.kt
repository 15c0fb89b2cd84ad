package cn.valsaro.library.screencast

/**
 * Byte helpers for the cast packets: ints are big-endian (network order), as RTP sends them.
 */
object ByteUtil {

    /**
     * The four bytes from offset as one int; bytes past the end of data (or no data) count as 0.
     */
    @JvmStatic
    @JvmOverloads
    fun bytesToInt(data: ByteArray?, offset: Int = 0): Int {
        var value = 0
        for (i in 0 until 4) {
            val b = data?.getOrNull(offset + i)?.toInt()?.and(0xFF) ?: 0
            value = (value shl 8) or b
        }
        return value
    }

    /**
     * Splits data into chunks of at most size bytes, in order; only the last may be shorter.
     */
    @JvmStatic
    fun splitArray(data: ByteArray, size: Int): Array<ByteArray> {
        val count = (data.size + size - 1) / size
        return Array(count) { i ->
            data.copyOfRange(i * size, minOf(data.size, (i + 1) * size))
        }
    }
}
