/*
 * Copies a single asset to a file path, creating missing parent directories first. It returns true
 * once the whole copy is written and flushed; if an IOException occurs, it prints the exception
 * and returns false. The output stream is closed by use, and the input stream in finally.
 */
@file:JvmName("BaiduStyleManagerKt")

package cn.valsaro.library.baidu

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

fun copyAssetFile(context: Context, assetFile: String?, savePath: String?): Boolean {
    val saveFile = File(savePath)
    if (!saveFile.parentFile.exists()) {
        saveFile.parentFile.mkdirs()
    }
    var inputStream: InputStream? = null
    try {
        inputStream = context.assets.open(assetFile!!)
        FileOutputStream(saveFile).use { outputStream ->
            val buffer = ByteArray(inputStream.available())
            // The buffer is sized from available(), and the loop writes each chunk it reads until
            // read returns -1.
            var length: Int
            length = inputStream.read(buffer)
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            outputStream.flush()
        }
        return true
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // A failure to close is only printed and does not change the result.
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    return false
}
