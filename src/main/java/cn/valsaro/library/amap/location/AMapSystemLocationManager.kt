/*
 * Specialises SystemLocationManager for AMap. Each platform Location is converted to GCJ-02 in
 * place, wrapped as an AMapLocation and copied into an NBLocation. The new fix is then handed to
 * the delegate together with the previous one and published through NBMap.updateLocation.
 */
package cn.valsaro.library.amap.location

import android.content.Context
import android.location.Location

import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.SystemLocationManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

class AMapSystemLocationManager(val context: Context) : SystemLocationManager(context) {
    override fun coordinateType(): Int {
        return 2
    }

    override val deviceId: String
        get() = AMapLocationClient.getDeviceId(context)

    override fun onLocationChanged(location: Location) {
        // This mutates the Location passed in, so any other holder of that object sees the
        // converted coordinates.
        val ds = GPSUtil.gps84_To_Gcj02(location.latitude, location.longitude)
        location.latitude = ds[0]
        location.longitude = ds[1]
        val aMapLocation = AMapLocation(location)

        val location1 = NBLocation()
        location1.accuracy = location.accuracy
        location1.errorCode = 0
        location1.latitude = location.latitude
        location1.longitude = location.longitude
        location1.speed = location.speed
        location1.obj = aMapLocation
        location1.isMock = location.isFromMockProvider
        location1.altitude = location.altitude
        // Uses the fix's own time in seconds, unlike AMapLocationManager, which stamps the time of
        // delivery.
        location1.timeStamp = (location.time / 1000).toInt()
        location1.coordinateType = 1

        // On the first fix the old location is an empty NBLocation rather than the new fix. There
        // is no pause check here, so every fix reaches a set delegate.
        mListener?.onLocationChanged(mNbLocation ?: NBLocation(), location1)
        mNbLocation = location1

        NBMap.updateLocation(location1)
    }

    override fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float {
        return AMapUtils.calculateLineDistance(
            LatLng(loc1.latitude, loc1.longitude),
            LatLng(loc2.latitude, loc2.longitude)
        )
    }
}
