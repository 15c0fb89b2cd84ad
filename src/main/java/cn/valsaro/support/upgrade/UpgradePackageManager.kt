/*
 * Copies a package file into the shared Downloads collection through MediaStore, tagged with the
 * Android package MIME type. Once its bytes are written, the original file is deleted. The
 * returned content Uri is null when the insert yields nothing or any exception is thrown.
 */
package cn.valsaro.support.upgrade

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import cn.valsaro.tools.util.FileUtils

import java.io.File
import java.io.FileInputStream

fun copyFIleToDownloadDir(context: Context, srcPath: String): Uri? {
    try {
        val srcFile = File(srcPath)
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, srcFile.name)
            put(MediaStore.MediaColumns.TITLE, srcFile.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        val uri = context.contentResolver.insert(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            contentValues
        )
        uri?.let {
            val os = context.contentResolver.openOutputStream(it)
            if (os != null) {
                // Both streams are closed by use before the source is deleted, so deletion happens
                // only after a copy that threw nothing.
                os.use { FileInputStream(srcFile).use { input -> input.copyTo(os) } }
                FileUtils.deleteFile(srcPath)
            }
        }
        return uri
    } catch (e: Exception) {
        Log.d("UpgradePackageManager", "Failed copy file to Download: $e")
        return null
    }
}
