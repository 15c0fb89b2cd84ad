/*
 * Holds a saved address whose coordinates are stored as strings and builds an NBLocation from it
 * by passing it through NBMap's conversion.
 */
package cn.valsaro.device.motor.navi.bean

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation

/**
 * 地址
 */
data class Address(
    var id: String?,
    val title: String,
    val address: String,
    val longitude: String,
    val latitude: String,
    val favorite: Boolean? = false
) {
    fun toNBLocation(): NBLocation {
        val nbLocation = NBLocation()
        try {
            nbLocation.shortAddress = title
            nbLocation.address = address
            // A non-numeric coordinate string throws here, and the catch still returns the
            // location with its text fields set but without coordinates from this method.
            nbLocation.longitude = longitude.toDouble()
            nbLocation.latitude = latitude.toDouble()
            nbLocation.poiName = title
            val mapLocation = NBMap.convertToMapLocation(nbLocation)
            // The converted position replaces the raw values, so callers get NBMap's coordinates
            // and coordinate type.
            nbLocation.latitude = mapLocation.latitude
            nbLocation.longitude = mapLocation.longitude
            nbLocation.coordinateType = mapLocation.coordinateType
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return nbLocation
    }

}
