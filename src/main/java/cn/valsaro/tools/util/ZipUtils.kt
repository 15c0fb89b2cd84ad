/*
 * Extracts zip archives into a directory and decompresses gzip or zstd byte arrays in memory.
 * unzipFile walks the archive entries, filters and rewrites each name, then hands it to
 * unzipChildFile. unzipChildFile creates the directory or file through createOrExistsDir and
 * createOrExistsFile and copies the entry bytes. Every path handed to unzipChildFile is appended
 * to one shared list, so the result follows archive order. Both decompress functions turn any
 * thrown exception into a null result.
 */
package cn.valsaro.tools.util

import android.text.TextUtils
import android.util.Log
import com.github.luben.zstd.Zstd
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

private const val BUFFER_LEN = 8192

fun unzipFile(
    zipFilePath: String?,
    targetPath: String?,
    notMakeDir: String?
): List<File>? {
    // Null is returned only here; after this point the result is always a list, which may be
    // partial if an IOException or a failed entry ends extraction early.
    if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetPath)) return null
    val zipFile = File(zipFilePath!!)
    val target = File(targetPath!!)

    val files = ArrayList<File>()

    try {
        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // Backslashes become slashes first, so a name such as "..\x" is also caught by the
                // "../" check.
                val entryName = entry.name.replace("\\", "/")
                if (entryName.contains("../")) {
                    Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!")
                    continue
                }
                // Every occurrence of notMakeDir is removed, not just a leading one. With "root/",
                // the entry "root/a/b.txt" becomes "a/b.txt", and the entry "root/" becomes empty
                // and is skipped on the next line.
                var name = notMakeDir?.let { entryName.replace(it, "") } ?: entryName
                if (TextUtils.isEmpty(name) || name.contains("../")) continue
                // A false return, from a directory or file that cannot be created, stops the whole
                // loop instead of skipping just that entry.
                if (!unzipChildFile(target, files, zip, entry, name)) break
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return files
}

private fun unzipChildFile(
    destDir: File,
    files: MutableList<File>,
    zip: ZipFile,
    entry: ZipEntry,
    name: String?,
): Boolean {
    val outputFile = File(destDir, name)
    // The path is recorded before anything is created, so it stays in the returned list even when
    // creation fails.
    files.add(outputFile)
    if (entry.isDirectory) {
        return createOrExistsDir(outputFile)
    } else {
        if (!createOrExistsFile(outputFile)) return false
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(zip.getInputStream(entry))
            bos = BufferedOutputStream(FileOutputStream(outputFile))
            // Copies through a BUFFER_LEN-sized buffer; an IOException here escapes this function
            // and is caught in unzipFile, which then returns what was collected so far.
            bis.copyTo(bos, BUFFER_LEN)
        } finally {
            bis?.close()
            bos?.close()
        }
    }
    return true
}

private fun createOrExistsFile(file: File?): Boolean {
    if (file == null) return false
    // An existing directory at this path counts as failure.
    if (file.exists()) return file.isFile
    if (!createOrExistsDir(file.parentFile)) return false
    return try {
        file.createNewFile()
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}

private fun createOrExistsDir(file: File?): Boolean {
    // Null fails; an existing path succeeds only if it is a directory; otherwise all missing
    // parent directories are created.
    return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
}

/**
 * Gzip解压数据
 */
fun decompressGzipData(compressedData: ByteArray): ByteArray? {
    return try {
        val byteArrayInputStream = ByteArrayInputStream(compressedData)
        val gzipInputStream = GZIPInputStream(byteArrayInputStream)
        val outputStream = ByteArrayOutputStream()

        val buffer = ByteArray(1024)
        var len: Int

        // Reads 1024-byte chunks until read stops returning a positive count; corrupt or truncated
        // input throws, and the catch turns that into null.
        while (gzipInputStream.read(buffer).also { len = it } > 0) {
            outputStream.write(buffer, 0, len)
        }

        gzipInputStream.close()

        outputStream.toByteArray()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 使用zstd解压数据
 */
fun decompressZstdData(compressedData: ByteArray): ByteArray? {
    try {
        // Any exception from the zstd call is printed, and null is returned instead.
        return Zstd.decompress(compressedData)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
