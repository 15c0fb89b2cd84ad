/*
 * Unpacks 7-bit characters packed back to back, most significant bit first, from the bytes between
 * start and end into a string.
 */
package cn.valsaro.library.bluetooth.dynamic.config

class Pn16ParseImpl : I16PnParseStrategy {
    override fun parse(byteArray: ByteArray, start: Int, end: Int): String {
        val encodedByteCount = end - start
        // Only whole characters count: 7 bytes hold 56 bits, giving 8 characters; leftover bits
        // are dropped.
        val charCount = encodedByteCount * 8 / 7

        val result = CharArray(charCount)
        var bitBuffer = 0
        var bufferedBits = 0
        var byteIndex = start

        for (i in 0 until charCount) {
            if (bufferedBits < 7) {
                val byteVal = byteArray[byteIndex].toInt() and 0xFF
                // bitBuffer is never trimmed; old bits overflow off the top harmlessly because at
                // most 14 low bits are ever read.
                bitBuffer = (bitBuffer shl 8) or byteVal
                bufferedBits += 8
                byteIndex++
            }
            // E.g. byte 0x82 yields 65 from its top seven bits, leaving one bit buffered.
            val value = (bitBuffer ushr (bufferedBits - 7)) and 0x7F
            result[i] = value.toChar()
            bufferedBits -= 7
        }

        return String(result)
    }
}
