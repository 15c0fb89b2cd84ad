/*
 * Saves an image into the shared media collection, either by compressing a Bitmap into Pictures or
 * by copying an InputStream into DCIM. Both functions first insert a MediaStore row, then write
 * through the output stream that the content resolver opens for the row's URI. From Android Q on,
 * the folder is given as RELATIVE_PATH. Below Q, an absolute DATA path under external storage is
 * used instead.
 */
package cn.valsaro.tools.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

fun saveToAlbum(context: Context, bitmap: Bitmap, displayName: String, dirName: String? = null, mimeType: String = "image/jpeg", compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): Boolean {

    val saveValues = ContentValues().apply {
        // 文件名
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        // 文件格式
        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
    }
    // 文件夹名称
    val dirFileName = dirName?.let { "/$it" } ?: ""

    // 图片存放地址
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // With dirName "Shots" this becomes "Pictures/Shots"; with null it is just "Pictures".
        saveValues.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}$dirFileName")
    } else {
        val file =
            "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_PICTURES}${dirFileName}"
        // Below Q the directory is created if missing, so the absolute DATA path has an existing
        // parent.
        File(file).takeIf {
            !it.exists()
        }?.apply {
            mkdirs()
        }
        saveValues.put(MediaStore.Images.Media.DATA, "$file/$displayName")
    }

    val insertUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saveValues) ?: return false
    val outputStream = context.contentResolver.openOutputStream(insertUri)
    // use closes the stream even if compress throws, and a null stream gives false.
    return outputStream?.use {
        bitmap.compress(compressFormat, 100, it)
        it.flush()
        it.close()
        return true
    } ?: false
}

/**
 * displayName 文件名称
 * mimeType 文件类型 如 jpeg
 * 或者 Bitmap.CompressFormat.JPEG.name.lowercase()
 */
@Throws(IOException::class)
fun saveToAlbum(context: Context, inputStream: InputStream, displayName: String, dirName: String? = null, mimeType: String = "jpeg"): Boolean {

    // A bare subtype such as "png" becomes "image/png", while a value that already contains '/' is
    // kept as is.
    val saveValues = ContentValues().apply {
        // 文件名
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        // 格式
        put(MediaStore.Images.Media.MIME_TYPE, if (mimeType.contains('/')) mimeType else "image/$mimeType")
    }
    // 文件夹名称
    val dirFileName = dirName?.let { "/$it" } ?: ""
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        saveValues.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}$dirFileName")
    } else {
        saveValues.put(MediaStore.Images.Media.DATA, "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DCIM}${dirFileName}/$displayName")
    }
    val insertUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saveValues) ?: return false
    val outputStream = context.contentResolver.openOutputStream(insertUri)
    // The copy reads 1024-byte chunks until read returns -1. Closing the BufferedInputStream also
    // closes the caller's inputStream.
    val origin = BufferedInputStream(inputStream)
    try {
        // If no output stream opens, or if the copy throws IOException, the inserted row is
        // deleted; the IOException is then rethrown.
        return outputStream?.let {
            val out = BufferedOutputStream(it)
            val data = ByteArray(1024)
            var count = origin.read(data)
            while (count >= 0) {
                out.write(data, 0, count)
                out.flush()
                count = origin.read(data)
            }
            out.close()
            origin.close()
            return true
        } ?: false.also { context.contentResolver.delete(insertUri, null, null) }
    } catch (e: IOException) {
        context.contentResolver.delete(insertUri, null, null)
        throw e
    } finally {
        origin.close()
        outputStream?.close()
    }
}
