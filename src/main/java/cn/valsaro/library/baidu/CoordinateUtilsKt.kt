/*
 * Converts an NBLatLng given in WGS-84, GCJ-02 or BD-09 into the coordinate system the Baidu SDK
 * is set to, using GPSUtil, so that positions passed to the map match that system.
 */
@file:JvmName("CoordinateUtilsKt")

package cn.valsaro.library.baidu

import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.view.NBLatLng

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng

// coordinateType: 1 = WGS-84, 2 = GCJ-02, otherwise BD-09
fun convert(latLng: NBLatLng?, coordinateType: Int?): LatLng? {
    return latLng?.run {
        // The target is GCJ-02 when the SDK uses GCJ02 and BD-09 otherwise, and a source already
        // in the target system passes through unchanged. A null coordinateType counts as BD-09.
        // For example, code 2 with the SDK in BD-09 goes through gcj02_To_Bd09.
        val (newLat, newLng) = when (coordinateType) {
            1 -> when (SDKInitializer.getCoordType()) {
                CoordType.GCJ02 -> GPSUtil.gps84_To_Gcj02(lat, lng)
                else -> GPSUtil.gps84_To_bd09(lat, lng)
            }
            2 -> when (SDKInitializer.getCoordType()) {
                CoordType.GCJ02 -> doubleArrayOf(lat, lng)
                else -> GPSUtil.gcj02_To_Bd09(lat, lng)
            }
            else -> when (SDKInitializer.getCoordType()) {
                CoordType.GCJ02 -> GPSUtil.bd09_To_Gcj02(lat, lng)
                else -> doubleArrayOf(lat, lng)
            }
        }
        // The two-element result is destructured as latitude, then longitude.
        LatLng(newLat, newLng)
    }
}
