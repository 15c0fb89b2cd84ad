/*
 * Picks the night or day custom style file in the cache dir. If it is missing, it copies the file
 * by passing its name and path to copyAssetFile. It then points the navigation view options at
 * that file as a CUSTOM map style.
 */
@file:JvmName("UtilsKt")

package cn.valsaro.library.amap

import android.content.Context

import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.MapStyle

import java.io.File

fun setupCustomMapStyle(context: Context, option: AMapNaviViewOptions) {
    val cacheDir = context.cacheDir
    val file = if (context.isNightMode()) {
        File(cacheDir, "style_dark.data")
    } else {
        File(cacheDir, "style.data")
    }
    val copyList = mutableListOf<File>()
    if (!file.exists()) {
        copyList.add(file)
    }
    if (copyList.isNotEmpty()) {
        copyList.forEach {
            copyAssetFile(context, it.name, it.absolutePath)
        }
    }
    // The path is set whether or not a copy was needed, so it relies on the file existing in the
    // cache or being created by copyAssetFile.
    option.setMapStyle(MapStyle.CUSTOM, file.absolutePath)
}
