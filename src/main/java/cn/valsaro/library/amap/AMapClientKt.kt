/*
 * Reads map approval numbers by creating a throwaway TextureMapView and taking strings from its
 * map object, selected by a type key. An unknown key, or any Throwable raised along the way,
 * yields an empty array. It also declares string keys for license data.
 */
@file:JvmName("AMapClientKt")

package cn.valsaro.library.amap

import android.content.Context

import com.amap.api.maps.TextureMapView

private const val TAG_MAP = "map"

fun getApprovalNumber(context: Context, type: String): Array<String> {
    try {
        val mapView = TextureMapView(context)
        val map = mapView.map
        // "approval_number_all" returns three entries in the fixed order content, satellite,
        // terrain. The other known keys return a single entry.
        val result = when (type) {
            "approval_number_all" -> {
                arrayOf(
                    map.mapContentApprovalNumber,
                    map.satelliteImageApprovalNumber,
                    map.terrainApprovalNumber
                )
            }
            "approval_number_satellite" -> {
                arrayOf(
                    map.satelliteImageApprovalNumber,
                )
            }
            "approval_number_normal" -> {
                arrayOf(
                    map.mapContentApprovalNumber,
                )
            }
            "approval_number_terrain" -> {
                arrayOf(
                    map.terrainApprovalNumber,
                )
            }
            else -> arrayOf()
        }
        mapView.onDestroy()
        return result
    } catch (e: Throwable) {
        return arrayOf()
    }
}

const val LICENSE_AUTH_DEVICE_ID = "license_auth_device_id"
const val LICENSE_AUTH_TERMINAL_ID = "license_auth_terminal_id"
const val LICENSE = "license"
