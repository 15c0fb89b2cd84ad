/*
 * Unpacks ZIP archives held in a byte array entirely in memory and returns the bytes of each
 * chosen file in a map. Both functions read entries in order and copy the current one out before
 * advancing. The suspending variant runs on the IO dispatcher.
 */
package cn.valsaro.commonlibs.util

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将zip数据解压到内存中
 * @param zipData ZIP文件的字节数据
 * @return 包含文件名和对应内容的Map
 */
suspend fun unzipToMemory(zipData: ByteArray, targetFileName: List<String>? = null): Map<String, ByteArray> = withContext(Dispatchers.IO) {
    val unzippedFiles = mutableMapOf<String, ByteArray>()

    ZipInputStream(ByteArrayInputStream(zipData)).use { zipIn ->
        var entry = zipIn.nextEntry

        while (entry != null) {
            Log.d("ZipUtil", "unzipToMemory: ${entry.name}, isDirectory=${entry.isDirectory}")
            if (!entry.isDirectory) {
                // 去除目录路径，仅保留文件名
                val fileName = if (entry.name.contains('/')) {
                    entry.name.substringAfterLast('/')
                } else {
                    entry.name
                }
                // A null list keeps every file; otherwise only files whose base names are in the
                // list are kept.
                if (targetFileName == null || targetFileName.contains(fileName)) {
                    val outputStream = ByteArrayOutputStream()
                    // copyTo reads only up to the end of the current entry.
                    zipIn.copyTo(outputStream)
                    // Keys are base names, so two entries with the same name in different folders
                    // leave only the later one.
                    unzippedFiles[fileName] = outputStream.toByteArray()
                }
            }
            zipIn.closeEntry()
            entry = zipIn.nextEntry
        }
    }

    unzippedFiles
}

@Throws(IOException::class)
fun extractFilesFromSpecificFolder(
    zipData: ByteArray,
    targetFolder: String
): Map<String, ByteArray> {
    val filesMap = mutableMapOf<String, ByteArray>()

    ZipInputStream(ByteArrayInputStream(zipData)).use { zipIn ->
        var entry = zipIn.nextEntry

        while (entry != null) {
            // The trailing slash stops a folder named "data" from also matching "data2/...", and
            // the folder's own directory entry is skipped.
            if (!entry.isDirectory && entry.name.startsWith("$targetFolder/")) {
                val outputStream = ByteArrayOutputStream()
                zipIn.copyTo(outputStream)
                // Keys here keep the full entry path, unlike unzipToMemory.
                filesMap[entry.name] = outputStream.toByteArray()
            }

            zipIn.closeEntry()
            entry = zipIn.nextEntry
        }
    }

    return filesMap
}
