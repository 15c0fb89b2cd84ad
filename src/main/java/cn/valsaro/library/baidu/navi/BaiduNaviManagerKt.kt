/*
 * Holds package-wide Baidu navigation settings: the provider key, route colours and width, zoom
 * limits, and DPI-based scale factors for the motor and bike maps.
 */
@file:JvmName("BaiduNaviManagerKt")

package cn.valsaro.library.baidu.navi

import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import cn.valsaro.library.map.dp2px

const val BAIDU = "baidu"
private const val TAG = "BaiduNaviManager"

var selectedRouteColor = Color.parseColor("#00C3AC")
/**
 * Same colour as selectedRouteColor, with an alpha of 0x66 (about 40% opacity).
 */
var routeColor = Color.parseColor("#6600C3AC")//需要透明一点
/**
 * Computed once when the file is loaded, converting 7 dp to pixels.
 */
var routeWidth = dp2px(7f).toInt()
var defZoomLevel = 19.0f
var miniMapDefZoomLevel = 17.3f
var maxZoomLevel = 21
var miniZoomLevel = 14

val motorTargetDpi = 350f
val bikeTargetDpi = 480f

val drColorDark = Color.parseColor("#FF0A17B4")
val rColorDark = Color.parseColor("#FF0A17B4")
val yColorDark = Color.parseColor("#FF0A17B4")
val gColorDark = Color.parseColor("#FF0A17B4")

/**
 * Scale is 350 divided by the screen densityDpi; for example, a 700 dpi screen gives 0.5.
 */
fun getMapDpiScale():Float{
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi
    val scale = motorTargetDpi / densityDpi
    Log.d(TAG, "getMapDpiScale: densityDpi = $densityDpi, scale = $scale")
    return scale
}

/**
 * Same as getMapDpiScale but with 480 as the target, so a 480 dpi screen gives 1.0.
 */
fun getBikeMapDpiScale():Float{
    val densityDpi = Resources.getSystem().displayMetrics.densityDpi
    val scale = bikeTargetDpi / densityDpi
    Log.d(TAG, "getBikeMapDpiScale: densityDpi = $densityDpi, scale = $scale")
    return scale
}
