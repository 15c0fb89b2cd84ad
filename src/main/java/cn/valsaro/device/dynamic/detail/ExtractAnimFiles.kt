/*
 * Reads the file at resource.dir and AES-decrypts it with the resource's own key and IV. It then
 * extracts the files under one folder of the resulting archive into a map of name to bytes. Both
 * stages are timed in debug logs, and any thrown exception yields null.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log

import cn.valsaro.commonlibs.util.extractFilesFromSpecificFolder
import cn.valsaro.tools.util.EncryptionUtils

/**
 * 提取动画文件信息
 *
 * @param resource 资源动画信息
 * @param targetDirName 资源的目标文件夹
 * @return Map<String, ByteArray?> 提取出的文件内容，失败时为 null
 */
internal suspend fun extractAnimFiles(
    resource: AnimResource,
    targetDirName: String
): Map<String, ByteArray?>? {
    return try {
        var startTime = System.currentTimeMillis()
        val inData = resource.dir.readBytes()
        // A null decrypt result falls back to the bytes as read, so extraction still runs on the
        // file content.
        val outData = EncryptionUtils.aesDecrypt(inData, resource.key, resource.iv) ?: inData
        Log.d(
            "AnimResourceManager",
            "getZipFileData: decrypt time cost = ${System.currentTimeMillis() - startTime}"
        )

        startTime = System.currentTimeMillis()
        val res = extractFilesFromSpecificFolder(outData, targetDirName)
        Log.d(
            "AnimResourceManager",
            "getZipFileData: extractFilesFromSpecificFolder time cost = ${System.currentTimeMillis() - startTime}"
        )
        res
    } catch (e: Throwable) {
        null
    }
}
