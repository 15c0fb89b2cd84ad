/*
 * Helpers for files bundled in the app's assets: read one as text, copy one to disk, check a name
 * at the asset root, or decode one as a bitmap. Each helper catches IOException, prints the stack
 * trace and falls back to a value instead of throwing. That value is a partial string, false,
 * null, or a partly written file.
 */
package cn.valsaro.tools.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

fun readAssetFile(context: Context, file: String): String {
    var reader: BufferedReader? = null
    var isw: InputStreamReader? = null
    val stringBuilder = StringBuilder()
    try {
        isw = InputStreamReader(context.assets.open(file), "UTF-8")
        reader = BufferedReader(isw)
        var line: String
        do {
            // readLine strips line terminators and lines are appended with no separator, so "a\nb"
            // yields "ab".
            line = reader.readLine() ?: break
            stringBuilder.append(line)
        } while (true)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        reader?.close()
        isw?.close()
    }

    return stringBuilder.toString()
}

fun copyAssetFile(context: Context, assetFile: String?, savePath: String?) {
    val file = File(savePath)
    // Creates any missing parent directories before the output file is opened.
    if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
    var inputStream: InputStream? = null
    try {
        inputStream = context.assets.open(assetFile!!)
        FileOutputStream(file).use { fos ->
            // at least one byte so an empty asset still reaches end of stream
            val buffer = ByteArray(inputStream.available().coerceAtLeast(1))
            // available() is only an estimate of the size. The loop keeps reading until it gets
            // -1, so a small buffer just means more reads.
            var length = inputStream.read(buffer)
            while (length != -1) {
                fos.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            fos.flush()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}

fun isFileExists(context: Context, fileName: String): Boolean {
    val assets = context.assets
    try {
        // list("") returns only entries at the asset root, so names inside subfolders never match.
        // Before comparing, fileName is trimmed of leading and trailing characters at or below a
        // space.
        for (name in assets.list("")!!) {
            if (name == fileName.trim { it <= ' ' }) {
                return true
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }

    return false
}

fun getAssetImage(context: Context, fileName: String): Bitmap? {
    val assets = context.assets
    var image: Bitmap? = null
    try {
        val inputStream: InputStream = assets.open(fileName)
        // decodeStream returns null when the data is not a decodable image.
        image = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return image
}
