/*
 * Wraps an AMap Marker behind the NBMarkerView interface and keeps its own copy of the position,
 * so setLatLng and getLatLng work before the marker exists. addToMap builds the marker from the
 * stored position, anchor, optional info-window offset and the given bitmap. After remove() the
 * removed flag makes any later addToMap do nothing. Tags live in a local map rather than on the
 * SDK marker.
 */
package cn.valsaro.library.amap

import android.graphics.Bitmap

import cn.valsaro.library.map.base.NBMarkerView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

class NBAMapMarkerView(private var latLng: Pair<Double, Double>, val anchor: Pair<Float, Float>, val infoWindowOffset: Pair<Float, Float>?): NBMarkerView {
    private var removed = false
    private var marker: Marker? = null

    private val tagMap = HashMap<String, Any>()

    private var icon: Bitmap? = null
    private var aMap: AMap? = null

    fun addToMap(aMap: AMap, icon: Bitmap) {
        if (removed) return
        this.aMap = aMap
        this.icon = icon
        marker = aMap.addMarker(createLocationMarkerOption(latLng.let {
            LatLng(it.first, it.second)
        }))
        // The z-index is set only after the marker has been added and is fixed at 5.
        marker?.zIndex = 5f
    }

    private var mLocationBitmapDescriptor: BitmapDescriptor? = null

    private fun createLocationMarkerOption(latlng: LatLng): MarkerOptions {
        // Depends on icon having been assigned, which addToMap does just before calling this.
        mLocationBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(icon)
        val markerOptions = MarkerOptions()
        infoWindowOffset?.let {
            // The offsets are truncated toward zero, so 12.7f becomes 12 pixels.
            markerOptions.setInfoWindowOffset(it.first.toInt(), it.second.toInt())
        }
        markerOptions.icon(mLocationBitmapDescriptor)
        markerOptions.anchor(anchor.first, anchor.second)
        markerOptions.position(latlng)
        return markerOptions
    }

    override fun setLatLng(latLng: Pair<Double, Double>) {
        this.latLng = latLng
        // Before addToMap, only the stored position changes, and it is used when the marker is
        // created.
        marker?.let {
            it.position = LatLng(latLng.first, latLng.second)
        }
    }

    override fun getLatLng(): Pair<Double, Double> {
        return latLng
    }

    override fun remove() {
        // Setting the flag first means a view removed before it was added never reaches the map.
        removed = true
        marker?.remove()
    }

    override fun showInfoWindow() {
        marker?.showInfoWindow()
    }

    override fun hideInfoWindow() {
        marker?.hideInfoWindow()
    }

    override fun updateInfoWindow() {

    }

    override fun setTag(key: String, o: Any) {
        tagMap[key] = o
    }

    override fun getTag(key: String): Any? {
        return tagMap[key]
    }

    override fun setRotation(rotation: Float) {
        marker?.rotateAngle = rotation
    }


}
