/*
 * Reads the nested layout.mapInfo object, or null when either level is missing.
 */
@file:JvmName("MapInfoViewControllerKt")

package cn.valsaro.mapcapture

import org.json.JSONObject

private const val TAG = "MapInfoViewController"

fun JSONObject.getMapInfo(): JSONObject? {
    return optJSONObject("layout")?.optJSONObject("mapInfo")
}
