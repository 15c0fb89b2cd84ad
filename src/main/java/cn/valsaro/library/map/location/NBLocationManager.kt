/*
 * Contract for a location source that can be started and stopped, look up addresses, measure
 * distance, and convert between WGS-84 and GCJ-02 coordinates. The default methods compare a
 * location's coordinateType with the implementation's coordinateType() and call GPSUtil only when
 * the two differ, so an implementation just declares which system its map uses.
 */
package cn.valsaro.library.map.location

import android.app.Notification
import android.util.Log
import cn.valsaro.library.map.GPSUtil

interface NBLocationManager {

    val deviceId: String

    var needAddress: Boolean

    var gpsFirst: Boolean

    var locationInterval: Int

    fun setDelegate(delegate: NBLocationChangeListener?)

    fun start()

    fun pause()

    fun stop()

    fun applyAddress(location: NBLocation, callback: () -> (Unit))

    fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float

    fun coordinateType(): Int

    fun enableBackgroundLocation(id: Int, notification: Notification?)

    /**
     * Only GCJ-02 input is converted, into a new NBLocation that carries just latitude, longitude
     * and type; any other type returns the same instance.
     */
    fun convertToGPS(location: NBLocation): NBLocation {
        return if (location.coordinateType == TYPE_GCJ02) {
            val gpsLatLng = GPSUtil.gcj02_To_Gps84(location.latitude, location.longitude)
            val nbLocation = NBLocation()
            nbLocation.coordinateType = TYPE_WGS84_EARTH
            nbLocation.latitude = gpsLatLng[0]
            nbLocation.longitude = gpsLatLng[1]
            nbLocation
        } else {
            location
        }
    }

    fun convertToMapLatLng(location: NBLocation): Pair<Double, Double> {
        var latLng = location.latitude to location.longitude
        Log.d("NBLocationManager", "convertToMapLatLng: ${coordinateType()} ${location.coordinateType}")
        // Conversion runs only when the types differ: WGS-84 input becomes GCJ-02 only if the map
        // uses GCJ-02, GCJ-02 input becomes WGS-84 for any other map type, and an unknown type
        // keeps its raw coordinates.
        if (coordinateType() != location.coordinateType) {
            when (location.coordinateType) {
                NBLocationManager.TYPE_WGS84_EARTH -> {
                    if (coordinateType() == NBLocationManager.TYPE_GCJ02) {
                        val gcgLatLng =
                                GPSUtil.gps84_To_Gcj02(location.latitude, location.longitude)
                        latLng = gcgLatLng[0] to gcgLatLng[1]
                    }
                }
                NBLocationManager.TYPE_GCJ02 -> {
                    if (coordinateType() != NBLocationManager.TYPE_GCJ02) {
                        val gpsLatLng =
                                GPSUtil.gcj02_To_Gps84(location.latitude, location.longitude)
                        latLng = gpsLatLng[0] to gpsLatLng[1]
                    }
                }
            }
        }
        return latLng
    }

    fun convertToMapLocation(location: NBLocation): NBLocation {
        return if (coordinateType() == location.coordinateType) {
            location
        } else {
            // Unlike convertToMapLatLng, this treats any mismatch as one between the two known
            // types; an unknown input type keeps its coordinates but is labelled WGS-84.
            val latlng = when (location.coordinateType) {
                NBLocationManager.TYPE_WGS84_EARTH -> {
                    GPSUtil.gps84_To_Gcj02(location.latitude, location.longitude) to NBLocationManager.TYPE_GCJ02
                }
                NBLocationManager.TYPE_GCJ02 -> {
                    GPSUtil.gcj02_To_Gps84(location.latitude, location.longitude) to NBLocationManager.TYPE_WGS84_EARTH
                }
                else -> {
                    doubleArrayOf(location.latitude, location.longitude) to NBLocationManager.TYPE_WGS84_EARTH
                }
            }
            // The returned copy sets only latitude, longitude and coordinateType.
            NBLocation().apply {
                latitude = latlng.first[0]
                longitude = latlng.first[1]
                coordinateType = latlng.second
            }
        }
    }


    companion object {

        // GPS (WGS-84) coordinates
        const val TYPE_WGS84_EARTH = 1
        // GCJ-02 coordinates
        const val TYPE_GCJ02 = 2
    }

}
