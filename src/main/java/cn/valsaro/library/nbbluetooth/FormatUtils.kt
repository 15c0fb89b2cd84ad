/*
 * Little-endian byte helpers: readers take 2- to 4-byte values from a ByteArray, writers split Int
 * and Short low byte first, plus an MD5 digest and Byte shift operators.
 */
package cn.valsaro.library.nbbluetooth

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ByteArray.hexString(separator: CharSequence = " "): String = Utils.toHex(this, separator)

/**
 * Little-endian: [0x34, 0x12] at 0 gives 0x1234; an out-of-range position gives 0, and the last
 * byte alone gives just that byte.
 */
fun ByteArray.getShortAt(position: Int): Short {
    if (position < 0 || position >= this.size) {
        return 0
    }
    var result: Short = (this[position].toInt() and 0xff).toShort()
    if (position + 1 < this.size) {
        val shortH: Int = (this[position + 1] shl 8) and 0xff00
        result = (result + shortH).toShort()
    }
    return result
}

fun ByteArray.getIntAt(): Int = this.getIntAt(0)

/**
 * Adds up to four bytes low first and stops at the array end, so [0x01, 0x02] gives 0x0201;
 * expects a non-negative position.
 */
fun ByteArray.getIntAt(position: Int): Int {
    var i: Int
    var c = 0
    var result = 0
    i = position
    while (i < this.size && c < 0x04) {
        result += (this[i].toInt() and 0xff) shl 8 * c
        c++
        i++
    }
    return result
}

fun ByteArray.getInt(start: Int, end: Int): Int {
    if (start < 0) {
        return 0
    }
    var result = 0
    var i = start
    var c = 0
    val every = end - start
    while (i < this.size && c < every) {
        val shortH = result + (((this[i].toInt()) and 0xff) shl 8 * c)
        result = shortH
        c++
        i++
    }
    return result
}

/**
 * Unlike getInt, returns 0 for any range that is longer than 4 bytes or not fully inside the
 * array.
 */
fun ByteArray.getIntByLength(start: Int, len: Int): Int {
    if (start < 0 || len <= 0 || len > 4) {
        return 0
    }
    if (start + len > this.size) return 0
    var value = 0
    for (i in 0 until len) {
        value = value or ((this[start + i].toInt() and 0xff) shl i * 8)
    }
    return value
}

fun Int.toBytes() = byteArrayOf(
    (this and 0xFF).toByte(),
    (this shr 8 and 0xff).toByte(),
    (this shr 16 and 0xff).toByte(),
    (this shr 24 and 0xff).toByte()
)


fun Short.toBytes() = shortArrayOf(
    (this.toInt() and 0xFF).toShort(),
    (this.toInt() shr 8 and 0xff).toShort()
)

fun Short.toByteArray() = byteArrayOf(
    (this.toInt() and 0xFF).toByte(),
    (this.toInt() shr 8 and 0xff).toByte()
)



/**
 * Returns null for null input or when MD5 is unavailable.
 */
fun ByteArray?.md5(): ByteArray? {
    if (this == null) return null
    try {
        val md = MessageDigest.getInstance("MD5")
        return md.digest(this)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return null
}




/**
 * Widens with sign extension, so a negative byte keeps high one bits and callers mask, as
 * getShortAt does with 0xff00.
 */
infix fun Byte.shl(that: Int): Int =
    toInt().shl(that)

infix fun Byte.shr(that: Int): Int =
    toInt().shr(that)
