package cn.valsaro.library.amap

import android.location.Address
import android.location.Geocoder

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

import java.util.Locale

/**
 * A geocoder that knows a few places by name, for the searches of the map stand-ins.
 */
@Implements(Geocoder::class)
class ShadowPlaceGeocoder {

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int, listener: Geocoder.GeocodeListener) {
        listener.onGeocode(find(locationName, maxResults))
    }

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = find(locationName, maxResults)

    companion object {
        val places = mutableListOf<Address>()

        fun place(name: String, address: String, district: String, lat: Double, lng: Double) =
            Address(Locale.CHINA).apply {
                featureName = name
                setAddressLine(0, address)
                subLocality = district
                latitude = lat
                longitude = lng
            }

        private fun find(name: String, max: Int) = places.filter { it.featureName.contains(name) }.take(max)
    }
}
