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
    /**
     * Parse failure leaves the names set but the coordinates at their defaults; the exception is
     * only printed, never thrown.
     */
    fun toNBLocation(): NBLocation {
        val nbLocation = NBLocation()
        try {
            nbLocation.setShortAddress(title)
            nbLocation.setAddress(address)
            nbLocation.setLongitude(longitude.toDouble())
            nbLocation.setLatitude(latitude.toDouble())
            nbLocation.setPoiName(title)
            val mapLocation = NBMap.convertToMapLocation(nbLocation)
            nbLocation.setLatitude(mapLocation.getLatitude())
            // Replaces the stored coordinates with NBMap's converted ones, together with their
            // coordinate type.
            nbLocation.setLongitude(mapLocation.getLongitude())
            nbLocation.setCoordinateType(mapLocation.getCoordinateType())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return nbLocation
    }

}
