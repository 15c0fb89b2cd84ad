/*
 * Converts between byte arrays and hexadecimal text, and parses hex strings into numbers. Encoding
 * either pads the output of Integer.toHexString, or indexes a 16-entry digit table with each
 * byte's high and low nibble. Decoding joins pairs of nibbles that toDigit produces. On bad input,
 * hexStr2Bytes returns null, decodeHex and toDigit throw, and parseHexString2int returns 0.
 */
package cn.valsaro.tools.util

import android.text.TextUtils
import java.util.Locale

private val DIGITS_LOWER =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
private val DIGITS_UPPER =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

/**
 * Masking with 0xff maps a negative byte to 0..255, and a one-digit result gets a leading zero, so
 * [0x05, 0xFF] becomes "05FF".
 */
fun ByteArray.hexString(): String {
    val hexString = StringBuilder()
    for (b in this) {
        val str = Integer.toHexString(b.toInt() and 0xff)
        if (str.length == 1) {
            hexString.append('0').append(str)
        } else {
            hexString.append(str)
        }
    }
    return hexString.toString().uppercase(Locale.getDefault()).trim()
}

/**
 * Returns null on an odd length or on a chunk that toInt(16) rejects; "7F80" gives [0x7F, 0x80]
 * because toByte keeps the low eight bits of 128.
 */
fun hexStr2Bytes(src: String): ByteArray? {
    return kotlin.runCatching {
        require(src.length % 2 == 0) { "Must have an even length" }
        return@runCatching src.chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }.getOrNull()
}

/**
 * 将字节数组转换为hex字符数组，默认小写
 *
 * @return hex字符数组
 */
fun encodeHex(data: ByteArray, toLowerCase: Boolean = true): CharArray {
    return encodeHex(data, if (toLowerCase) DIGITS_LOWER else DIGITS_UPPER)
}

/**
 * 将字节数组按指定字符表转换为hex字符数组
 */
private fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
    val l = data.size
    val out = CharArray(l shl 1)
    // two characters form the hex value.
    var i = 0
    var j = 0
    while (i < l) {
        // The high nibble is written first, so byte 0xAB yields 'a','b', or 'A','B' with the upper
        // table.
        out[j++] = toDigits[(0xF0 and data[i].toInt()) ushr 4]
        out[j++] = toDigits[0x0F and data[i].toInt()]
        i++
    }
    return out
}

/**
 * 将hex字符转换为字节数组
 */
fun decodeHex(data: CharArray): ByteArray {
    // Each character pair forms one byte, high nibble first: "1f" gives 1 shl 4 or 15 = 31. An odd
    // count throws before anything is allocated.
    val len = data.size
    if (len and 0x01 != 0) {
        throw RuntimeException("Odd number of characters.")
    }
    val out = ByteArray(len shr 1)
    // two characters form the hex value.
    var i = 0
    var j = 0
    while (j < len) {
        var f = toDigit(data[j], j) shl 4
        j++
        f = f or toDigit(data[j], j)
        j++
        out[i] = (f and 0xFF).toByte()
        i++
    }
    return out
}

/**
 * 将单个hex字符转换为数值
 */
fun toDigit(ch: Char, index: Int): Int {
    // Returns the numeric value of the character ch in the specified radix.
    val digit = Character.digit(ch, 16)
    if (digit == -1) {
        throw RuntimeException("Illegal hexadecimal character " + ch + " at index " + index)
    }
    return digit
}

/**
 * Returns 0 for empty text, non-hex text and values beyond Int range such as "80000000"; "ff"
 * gives 255.
 */
fun parseHexString2int(text: String): Int {
    return if (TextUtils.isEmpty(text)) {
        0
    } else {
        try {
            text.toInt(16)
        } catch (e: Exception) {
            0
        }
    }
}
