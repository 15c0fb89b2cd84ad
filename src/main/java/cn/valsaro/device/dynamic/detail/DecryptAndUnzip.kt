/*
 * Reads an encrypted zip archive from disk, AES-decrypts it with the given key and IV, and unpacks
 * only the named entries into a map held in memory. The time taken by each stage goes to the debug
 * log. Any exception thrown while reading, decrypting or unzipping makes the function return null.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log

import cn.valsaro.commonlibs.util.unzipToMemory
import cn.valsaro.tools.util.EncryptionUtils

import java.io.File

/**
 * 解密并解压缩文件到内存中
 *
 * @param zipFile 要解密的资源
 * @param decryptKey 解密的密钥
 * @param decryptIv 解密的IV
 * @param targetFileName 目标文件名列表
 * @return Map<String, ByteArray> 解密后的文件内容
 */
internal suspend fun decryptAndUnzipToMemory(
    zipFile: File,
    decryptKey: String,
    decryptIv: String,
    targetFileName: List<String>
): Map<String, ByteArray>? {
    return try {
        var startTime = System.currentTimeMillis()
        val inData = zipFile.readBytes()
        // When aesDecrypt returns null, the bytes as read from the file are passed to the unzip
        // step unchanged.
        val outData = EncryptionUtils.aesDecrypt(inData, decryptKey, decryptIv) ?: inData
        Log.d(
            "AnimResourceManager",
            "getZipFileData: decrypt time cost = ${System.currentTimeMillis() - startTime}"
        )

        startTime = System.currentTimeMillis()
        val res = unzipToMemory(outData, targetFileName)
        Log.d(
            "AnimResourceManager",
            "getZipFileData: unzipToMemory time cost = ${System.currentTimeMillis() - startTime}"
        )
        res
    } catch (e: Throwable) {
        null
    }
}
