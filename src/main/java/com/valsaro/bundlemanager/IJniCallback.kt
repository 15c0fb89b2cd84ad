/*
 * Native-facing interface for string-typed callbacks and file AES decryption.
 */
package com.valsaro.bundlemanager

interface IJniCallback {
    fun callback(type: String, params: String): String?
    fun platformAesDecrypt(filePath: String, key: String, iv: String, base64: Boolean): ByteArray?
}
