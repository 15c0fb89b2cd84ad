/*
 * Provides file helpers as String and File extensions and top-level functions, plus a FileUtils
 * object that forwards to them for Java callers. Deletion walks directories depth first with an
 * optional FileFilter, and entries it accepts survive. Copying and sizing recurse through
 * directories the same way. Reads and writes use java.io streams and report failure as false or
 * null after printing the stack trace, instead of throwing. The rest covers a media scan request,
 * a byte-count formatter and an HTTP Content-Length lookup.
 */
package cn.valsaro.tools.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import cn.valsaro.valsaro.network.track.UrlConnectionInstrument
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun String.getFile() = File(this)

fun String.isFileExist() = getFile().exists()

fun String.isDirExistOrCreate() = getFile().isDirExistOrCreate()

/**
 * True when the directory already exists or mkdirs creates it along with any missing parents; a
 * plain file already at the path gives false, since mkdirs fails there.
 */
fun File.isDirExistOrCreate() = (isDirectory && exists()) || mkdirs()

fun String.deleteFile(): Boolean {
    val f = getFile()
    // Only plain files are removed; a directory or a missing path gives false.
    return f.isFile && f.exists() && f.delete()
}

@JvmOverloads
fun File.deleteAll(fileFilter: FileFilter? = null): Boolean {
    if (isFile) {
        if (fileFilter != null) {
            // A file the filter accepts is left in place and still counts as success.
            return if (fileFilter.accept(this)) {
                true
            } else {
                delete()
            }
        } else {
            return delete()
        }
    } else if (isDirectory) {
        if (!exists()) {
            return true
        }
        return deleteDir(fileFilter)
    } else {
        // Reached for a path that is neither a file nor a directory, including one that does not
        // exist.
        return false
    }
}

// Entries accepted by fileFilter are kept.
@JvmOverloads
fun File.deleteDir(fileFilter: FileFilter? = null): Boolean {
    if (!isDirectory) return false
    if (!exists()) return true
    // A directory the filter accepts is kept with its whole subtree, and its children are never
    // visited.
    if (fileFilter != null && fileFilter.accept(this)) return true
    val files = listFiles()
    if (!files.isNullOrEmpty()) {
        var isSkippedAnyFile = false
        files.forEach {
            if (it.isDirectory) {
                // The first child that fails ends the walk with false; entries removed before it
                // stay removed.
                if (!it.deleteDir(fileFilter)) {
                    return false
                }
                // A child directory that still exists after a successful call held kept entries,
                // so this directory must survive too.
                if (it.exists()) isSkippedAnyFile = true
            } else {
                if (fileFilter != null && fileFilter.accept(it)) {
                    isSkippedAnyFile = true
                } else {
                    if (!it.delete()) {
                        return false
                    }
                }
            }
        }
        // When any entry was kept, this directory must stay, so success is reported without
        // deleting it.
        return if (isSkippedAnyFile) {
            true
        } else {
            delete()
        }
    } else {
        // listFiles gives null or an empty array for an empty or unreadable directory, and the
        // directory itself is then deleted.
        return delete()
    }
}

/**
 * A missing file counts as empty, as does one of zero length.
 */
fun File.isEmptyFile() = !this.exists() || this.length() <= 0

fun String.getFileNameInPath(): String {
    if (TextUtils.isEmpty(this)) return ""
    if (this.getFile().isDirectory) return ""
    // Takes the text after the last slash. With no slash lastIndexOf gives -1, so the whole string
    // is returned: "a/b.txt" gives "b.txt", and "b.txt" stays "b.txt".
    return substring(lastIndexOf("/") + 1)
}

fun createFile(content: String, parent: String, fileName: String) {
    val file = File(parent, fileName)
    // The result of save is discarded, so a failed write is not visible to the caller.
    file.save(content)
}

fun File.save(content: String): Boolean {
    try {
        // An existing file is deleted and recreated, so its old content is replaced; a new file
        // first needs its parent directory.
        if (exists()) {
            if (!delete()) return false
        } else {
            if (!parentFile.isDirExistOrCreate()) return false
        }
        createNewFile()
        // content.toByteArray() encodes with UTF-8, the Kotlin default charset.
        FileOutputStream(this).use { fos ->
            fos.write(content.toByteArray())
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

fun copyDir(srcDir: File, dstDir: File): Boolean {
    // File equality compares paths, so copying onto the same path succeeds without doing anything.
    if (srcDir == dstDir) return true
    if (srcDir.exists() && dstDir.isDirExistOrCreate()) {
        srcDir.listFiles()?.let { files ->
            if (files.isNotEmpty()) {
                // The first failing entry stops the copy with false, and files already copied stay
                // in dstDir; entries that are neither files nor directories are skipped.
                for (file in files) {
                    val dstFile = file.name.let {
                        File(dstDir, it)
                    }
                    if (file.isFile) {
                        val ret = dstFile.let {
                            copyFile(file, it)
                        }
                        if (!ret) return false
                    } else if (file.isDirectory) {
                        val ret = copyDir(file, dstFile)
                        if (!ret) return false
                    }
                }
            }
        }
        return true
    }
    return false
}

fun copyFile(src: File, dst: File): Boolean {
    var ret = false
    if (src == dst) return true
    // Only existing plain files can be copied.
    if (!src.exists() || !src.isFile) {
        return false
    }
    val fis = FileInputStream(src)
    try {
        // Opening dst truncates any existing file. If opening throws, the catch prints it and ret
        // stays false, while finally still closes the input stream.
        FileOutputStream(dst).use {
            val buffer = ByteArray(1024)
            var length = 0
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            while (fis.read(buffer).also { les -> length = les } > 0) {
                it.write(buffer, 0, length)
            }
            // Set only after the whole source has been written.
            ret = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        fis.close()
    }
    return ret
}

fun readFile(path: String): ByteArray? {
    val f = File(path)
    var fis: FileInputStream? = null
    if (!f.exists() || !f.isFile) return null
    try {
        fis = FileInputStream(path)
        // available() is taken as the file size and the whole buffer is allocated up front; an
        // empty file gives null rather than an empty array.
        val length = fis.available()
        if (length <= 0) return null
        Log.d("DeviceInfoReporter", "readFile: $length")
        val buffer = ByteArray(length)
        var total = 0
        var res = 0
        // Reads until the buffer is full: once total equals length, read is asked for 0 bytes and
        // returns 0, ending the loop; -1 at end of file also ends it.
        while (fis.read(buffer, total, length - total).also { res = it } > 0) {
            total += res
        }
        return buffer
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        if (fis != null) {
            try {
                fis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Runs the blocking readFile on the IO dispatcher and resumes the caller with its ByteArray or
 * null.
 */
suspend fun readFileSuspend(path: String) = withContext(Dispatchers.IO) {
    readFile(path)
}

fun updateGallery(context: Context?, fileNames: Array<String>?) {
    // Requests a scan of the given paths with null MIME types, so each type is inferred from its
    // file. Both callbacks are empty, so the call returns without waiting for or reporting the
    // result.
    MediaScannerConnection.scanFile(context, fileNames, null,
        object : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
            }

            override fun onScanCompleted(filePath: String?, uri: Uri?) {
            }
        })
}

fun File.getSize(): Long = if (isDirectory) getDirSize() else length()

/**
 * Sums file lengths recursively; directories add nothing of their own, and a directory that
 * listFiles cannot read adds 0.
 */
fun File.getDirSize(): Long {
    if (!isDirectory) {
        return 0
    }
    var size = 0L
    listFiles()?.let { files ->
        if (files.isNotEmpty()) {
            files.forEach {
                size += if (it.isDirectory) it.getDirSize() else it.length()
            }
        }
    }
    return size
}

fun formatMemoryUnit(size: Long, format: String = "%.1f"): String {
    // Each step divides by 1024, and the first quotient below 1 selects the previous unit. For
    // example, 1536 gives 1.5 and then about 0.0015, so the result is "1.5K"; 500 gives "500B" and
    // 0 gives "0B".
    var unitSize = size / 1024.0F
    if (unitSize < 1.0F) {
        return if (unitSize == 0.0F) {
            "0B"
        } else {
            "${size}B"
        }
    } else {
        unitSize /= 1024.0F
        if (unitSize < 1.0F) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return "${String.format(format, size / 1024.0F)}K"
        } else {
            unitSize /= 1024.0F
            if (unitSize < 1.0F) {
                return "${String.format(format, size / 1024.0F / 1024.0F)}M"
            } else {
                unitSize /= 1024.0F
                if (unitSize < 1.0F) {
                    return "${String.format(format, size / 1024.0F / 1024.0F / 1024.0F)}G"
                } else {
                    // Sizes of 1024 T and above stay in T, so 2048 T is written as "2048.0T".
                    return "${String.format(format, size / 1024.0F / 1024.0F / 1024.0F / 1024.0F)}T"
                }
            }
        }
    }
}

fun copyFile(context: Context, uri: Uri, dstPath: String) = try {
    // A null stream from openInputStream gives false, and so does any exception while opening or
    // copying, after it is printed.
    context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(dstPath).use { output ->
            val buffer = ByteArray(1024 * 100)
            var byteCount: Int = input.read(buffer)
            // Copies in 100 KB chunks until read reports -1 at end of stream; the destination file
            // is truncated when opened.
            while (byteCount != -1) {
                output.write(buffer, 0, byteCount)
                byteCount = input.read(buffer)
            }
        }
        true
    } ?: false
} catch (e: Exception) {
    e.printStackTrace()
    false
}

fun getFileSize(urlString: String): Long? {
    var connection: HttpURLConnection? = null
    var fileSize: Long? = null
    try {
        val url = URL(urlString)
        connection = UrlConnectionInstrument.openConnection(url) as HttpURLConnection
        connection.connect()
        // Only the response headers are used. A missing or non-numeric Content-Length gives -1,
        // while an exception anywhere, such as a malformed URL or a failed connection, leaves the
        // result null.
        val fileLength = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
        fileSize = fileLength.toLong()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on both paths, so the connection is released whether or not the header was read.
        connection?.disconnect()
    }
    return fileSize
}

/**
 * The functions of this file under the name their callers (Kotlin and Java) use, with the file or
 * path as the first argument.
 */
object FileUtils {
    @JvmStatic
    fun getFile(path: String) = path.getFile()

    @JvmStatic
    fun isFileExist(path: String) = path.isFileExist()

    @JvmStatic
    fun isDirExistOrCreate(dir: File) = dir.isDirExistOrCreate()

    @JvmStatic
    fun deleteFile(path: String) = path.deleteFile()

    @JvmStatic
    @JvmOverloads
    fun deleteAll(file: File, fileFilter: FileFilter? = null) = file.deleteAll(fileFilter)

    @JvmStatic
    @JvmOverloads
    fun deleteDir(dir: File, fileFilter: FileFilter? = null) = dir.deleteDir(fileFilter)

    @JvmStatic
    fun isEmptyFile(file: File) = file.isEmptyFile()

    @JvmStatic
    fun save(file: File, content: String) = file.save(content)

    @JvmStatic
    fun readFile(path: String) = cn.valsaro.tools.util.readFile(path)

    suspend fun readFileSuspend(path: String) = cn.valsaro.tools.util.readFileSuspend(path)

    /**
     * The two copyFile overloads are told apart by argument types: File to File, or content Uri to
     * a path.
     */
    @JvmStatic
    fun copyFile(src: File, dst: File) = cn.valsaro.tools.util.copyFile(src, dst)

    @JvmStatic
    fun copyFile(context: Context, uri: Uri, dstPath: String) = cn.valsaro.tools.util.copyFile(context, uri, dstPath)

    @JvmStatic
    fun getSize(file: File) = file.getSize()

    @JvmStatic
    fun getDirSize(dir: File) = dir.getDirSize()
}
