/*
 * Encrypts and decrypts strings with a key derived from a seed string, carrying ciphertext as
 * uppercase hex. The string functions derive a key of the given byte size, run the byte-array
 * cipher functions, and convert between UTF-8 text and hex; encrypt and decrypt must use the same
 * seed, key size and transformation to round-trip.
 */
@file:JvmName("AESUtilsKt")

package cn.valsaro.tools.util

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

const val HEX = "0123456789ABCDEF"

fun encrypt(seed: String, cleartext: String, transformation: String = "AES/CBC/PKCS5Padding"): String {
    val rawKey = deriveKeyInsecurely(seed, 32).encoded
    val result = encrypt(rawKey, cleartext.toByteArray(Charsets.UTF_8), transformation)
    return toHex(result)
}

fun decrypt(seed: String, encrypted: String, transformation: String = "AES/CBC/PKCS5Padding"): String {
    val rawKey = deriveKeyInsecurely(seed, 32).encoded
    val enc = toByte(encrypted)
    val result = decrypt(rawKey, enc, transformation)
    return String(result, Charsets.UTF_8)
}

/**
 * Uses a chosen key size in bytes, e.g. 16 instead of 32, with the default transformation.
 */
fun decrypt(seed: String, encrypted: String, keySize: Int): String {
    val rawKey = deriveKeyInsecurely(seed, keySize).encoded
    val enc = toByte(encrypted)
    val result = decrypt(rawKey, enc)
    return String(result, Charsets.UTF_8)
}

fun deriveKeyInsecurely(password: String, keySizeInBytes: Int): SecretKey {
    val key = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(
        password.toByteArray(Charset.forName("UTF-8")), keySizeInBytes
    )
    return SecretKeySpec(key, "AES")
}

fun encrypt(raw: ByteArray, clear: ByteArray, transformation: String = "AES/CBC/PKCS5Padding"): ByteArray {
    val skeySpec = SecretKeySpec(raw, "AES")
    val cipher = Cipher.getInstance(transformation)
    // The IV is a zero-filled array one cipher block long, built the same way in decrypt so the
    // two sides match.
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))
    return cipher.doFinal(clear)
}

fun decrypt(raw: ByteArray, encrypted: ByteArray, transformation: String = "AES/CBC/PKCS5Padding"): ByteArray {
    val skeySpec = SecretKeySpec(raw, "AES")
    val cipher = Cipher.getInstance(transformation)
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))
    return cipher.doFinal(encrypted)
}

private fun toByte(hexString: String): ByteArray {
    // An odd-length input drops its last character; e.g. "0AFF" gives [10, -1], and non-hex pairs
    // throw NumberFormatException.
    val len = hexString.length / 2
    val result = ByteArray(len)
    for (i in 0 until len) result[i] = hexString.substring(2 * i, 2 * i + 2).toInt(16).toByte()
    return result
}

private fun toHex(buf: ByteArray?): String {
    if (buf == null) return ""
    val result = StringBuffer(2 * buf.size)
    for (i in buf.indices) {
        appendHex(result, buf[i])
    }
    return result.toString()
}

private fun appendHex(sb: StringBuffer, b: Byte) {
    // Masking after the shift handles negative bytes: -1 gives (-1 shr 4) and 15 = 15, so "FF".
    sb.append(HEX[b.toInt() shr 4 and 0x0f]).append(HEX[b.toInt() and 0x0f])
}
