/*
 * Turns each platform Location fix into an NBLocation tagged as WGS-84, reports it to the delegate
 * along with the previous fix, then stores it and passes it to the optional callback.
 */
package cn.valsaro.library.map.location

import android.content.Context
import android.location.Location
import android.util.Log
import cn.valsaro.library.map.GPSUtil

class DefLocationManager(
    context: Context, private val locationCallback: ((NBLocation) -> (Unit))? = null
) : SystemLocationManager(context) {
    override val deviceId: String
        get() = ""

    override fun onLocationChanged(location: Location) {
        val nbl = NBLocation()
        nbl.accuracy = location.accuracy
        nbl.errorCode = 0
        nbl.latitude = location.latitude
        nbl.longitude = location.longitude
        nbl.speed = location.speed
        nbl.obj = location
        // Location.time is in milliseconds, so this stores whole seconds.
        nbl.timeStamp = (location.time / 1000).toInt()
        nbl.coordinateType = NBLocationManager.TYPE_WGS84_EARTH
        // The delegate must get the old fix before mNbLocation is replaced; on the first fix it
        // gets a blank NBLocation instead.
        mListener?.onLocationChanged(mNbLocation ?: NBLocation(), nbl)
        mNbLocation = nbl
        locationCallback?.invoke(nbl)
    }

    override fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float {
        Log.d("DefLocationManager", "calculateDistance: $loc1, $loc2")
        return GPSUtil.calculateLineDistance(
            android.util.Pair(loc1.latitude, loc1.longitude),
            android.util.Pair(loc2.latitude, loc2.longitude)
        )
    }
}
