/*
 * Adapts the system location provider to the Baidu map SDK. Each WGS84 fix is converted into the
 * coordinate system the SDK is set to and wrapped in an NBLocation. The listener then receives it
 * together with the previous fix, and the new fix is stored and pushed to NBMap.
 */
package cn.valsaro.library.baidu

import android.content.Context
import android.location.Location

import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.SystemLocationManager

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer

class BaiduLocationManager(context: Context) : SystemLocationManager(context) {
    override val deviceId: String
        get() = ""

    override var locationInterval = 2000

    override fun onLocationChanged(location: Location) {
        // Only GCJ02 is treated as the Google-map case; any other SDK coordinate type takes the
        // BD09 conversion.
        val isGoogleMap = SDKInitializer.getCoordType() == CoordType.GCJ02
        val geoLatLng = if (isGoogleMap) {
            GPSUtil.gps84_To_Gcj02(location.latitude, location.longitude)
        } else {
            GPSUtil.gps84_To_bd09(location.latitude, location.longitude)
        }
        // The incoming Location is overwritten in place, so obj below carries the converted
        // coordinates, not the raw WGS84 ones.
        location.latitude = geoLatLng[0]
        location.longitude = geoLatLng[1]
        val nbLoc = NBLocation().apply {
            accuracy = location.accuracy
            errorCode = 0
            latitude = location.latitude
            longitude = location.longitude
            speed = location.speed
            obj = location
            // Milliseconds to whole seconds, truncating: a time of 5250 becomes 5.
            timeStamp = (location.time / 1000).toInt()
            // 2 for GCJ02 coordinates, 3 for BD09 coordinates
            coordinateType = if (isGoogleMap) 2 else 3
            bearing = location.bearing
        }
        // The listener runs before mNbLocation is replaced, so it sees the previous fix and the
        // new one; on the first fix a default NBLocation is passed as the previous one.
        mListener?.onLocationChanged(mNbLocation ?: NBLocation(), nbLoc)
        mNbLocation = nbLoc

        NBMap.updateLocation(nbLoc)
    }

    override fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float {
        return GPSUtil.calculateLineDistance(
            android.util.Pair(loc1.latitude, loc1.longitude),
            android.util.Pair(loc2.latitude, loc2.longitude)
        )
    }
}
