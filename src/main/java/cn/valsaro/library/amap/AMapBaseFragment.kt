package cn.valsaro.library.amap

import android.content.Context

import cn.valsaro.library.map.isNight

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

// 普通样式
const val STYLE_FILE_NAME = "style.data"
const val STYLE_FILE_NAME_V7 = "style_v7.data"
const val STYLE_EXTRA_FILE_NAME = "style_extra.data"
const val STYLE_EXTRA_FILE_NAME_V7 = "style_extra_v7.data"

internal const val DARK_STYLE_FILE_NAME = "style_dark.data"
internal const val DARK_STYLE_FILE_NAME_V7 = "style_dark_v7.data"
internal const val DARK_STYLE_EXTRA_FILE_NAME = "style_extra_dark.data"
internal const val DARK_STYLE_EXTRA_FILE_NAME_V7 = "style_extra_dark_v7.data"

fun Context.isNightMode(): Boolean {
    return isNight(this)
}

fun copyAssetFile(context: Context, assetFile: String?, savePath: String?) {
    //文件目录
    val f = File(savePath)
    // Parent directories are created first, otherwise opening the output stream fails on a new
    // path.
    if (!f.parentFile.exists()) {
        f.parentFile.mkdirs()
    }
    //写入文件
    try {
        context.assets.open(assetFile!!).use { input ->
            FileOutputStream(f).use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: IOException) {
        // IOException is logged and swallowed, so the function returns normally either way.
        e.printStackTrace()
    }
}

fun readAssetFile(
    context: Context,
    assetFile: String?
): ByteArray? {
    var input: InputStream? = null
    var bytes: ByteArray? = null
    try {
        // A null assetFile throws NullPointerException here, which the IOException handler does
        // not catch. If opening fails, the result stays null.
        input = context.assets.open(assetFile!!)
        bytes = ByteArray(input.available())
        input.read(bytes)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return bytes
}
