/*
 * Adapts a Baidu MapView to IValsaroMapView. Positions arrive as NBLatLng with a coordinate-type
 * code, pass through convert into Baidu LatLng, and become either MapStatus updates or marker
 * overlays on the inner map. Camera events go the other way: the status listener set in init wraps
 * the final target in an NBLocation and passes it to the MapListener that setMapListener last
 * stored. Tagged markers are kept in makerMap so that removeMarker can find them by tag. The
 * custom style path is read from BaiduStyleManager.styleFile once, at construction, so a night
 * style file only exists here if load ran earlier.
 */
package cn.valsaro.library.baidu

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes

import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

/**
 * Wraps a Baidu MapView behind IValsaroMapView. The host must forward its lifecycle calls
 * (onHostCreate, onHostResume, onHostPause, onHostDestroy, onHostSaveInstance) to the inner view.
 */
class BaiduMapView(val context: Context) : IValsaroMapView {
    private val mapView: MapView = MapView(context)
    /**
     * Tag-to-overlay lookup. A second marker with the same tag overwrites the entry, and the
     * earlier overlay stays on the map with no tag to reach it.
     */
    private val makerMap = HashMap<String, Overlay>()
    /**
     * Null until setMapListener runs. Map events that arrive before then are dropped by the safe
     * calls.
     */
    private var listener: MapListener? = null
    /**
     * Used only to decide whether the custom style is switched on at construction.
     */
    private var isNightMode = context.isNight()

    init {
        mapView.map.apply {
            setOnMapLoadedCallback {
                listener?.onMapLoaded()
            }

            // Only the finish callback does anything; the start and in-progress callbacks are left
            // empty.
            setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                override fun onMapStatusChangeStart(p0: MapStatus?) {

                }

                override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {

                }

                override fun onMapStatusChange(p0: MapStatus?) {

                }

                override fun onMapStatusChangeFinish(p0: MapStatus) {
                    listener?.apply {
                        val l = NBLocation().apply {
                            latitude = p0.target.latitude
                            longitude = p0.target.longitude
                            // 2 = GCJ-02, 3 = BD-09
                            coordinateType = when (SDKInitializer.getCoordType()) {
                                CoordType.GCJ02 -> 2
                                else -> 3
                            }
                        }
                        onMapCameraChangeFinish(l, p0.zoom)
                    }
                }
            })
        }
        // The path is set first, then enabled only in night mode. setNightMode switches it on and
        // off later without reloading the file.
        mapView.setMapCustomStylePath(BaiduStyleManager.styleFile?.absolutePath)
        mapView.setMapCustomStyleEnable(isNightMode)
    }

    override fun getMapView(): View = mapView


    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {
        // A null argument leaves that gesture setting as it is.
        mapView.map.uiSettings.apply {
            scrollGesturesEnabled?.also { setScrollGesturesEnabled(it) }
            zoomGesturesEnabled?.also { setZoomGesturesEnabled(it) }
            rotateGesturesEnabled?.also { setRotateGesturesEnabled(it) }
        }
    }

    override fun setPointToCenter(centerX: Int, centerY: Int) {
    }

    override fun moveCamera(
        latLng: NBLatLng?,
        coordinateType: Int?,
        zoom: Float?,
        bearing: Float?,
        region: Pair<NBLatLng, NBLatLng>?,
        regionPadding: Rect?,
        duration: Long?,
        callback: (() -> Unit)?
    ) {
        // When a region is given it takes priority: the camera fits the box spanned by the two
        // corners, and latLng, zoom and bearing are ignored.
        val bounds = region?.let {
            LatLngBounds.Builder()
                .include(convert(it.first, coordinateType))
                .include(convert(it.second, coordinateType))
                .build()
        }

        val update = bounds?.let {
            // Any side missing from the padding counts as 0 pixels.
            MapStatusUpdateFactory.newLatLngBounds(
                it,
                regionPadding?.left ?: 0,
                regionPadding?.top ?: 0,
                regionPadding?.right ?: 0,
                regionPadding?.bottom ?: 0
            )
        } ?: run {
            // Building from the current status keeps every field that was not passed. For example,
            // passing only zoom = 15f changes the zoom and keeps the current target and rotation.
            val builder = MapStatus.Builder(mapView.map.mapStatus)
            zoom?.also { builder.zoom(it) }
            bearing?.also { builder.rotate(it) }
            latLng?.also { builder.target(convert(it, coordinateType)) }
            MapStatusUpdateFactory.newMapStatus(builder.build())
        }
        // duration is in milliseconds and is truncated to Int for the SDK. The callback is posted
        // after the same delay rather than on real completion, and it is never called when
        // duration is null.
        if (duration != null) {
            mapView.map.animateMapStatus(update, duration.toInt())
            callback?.also { mapView.postDelayed({ it() }, duration) }
        } else {
            mapView.map.animateMapStatus(update)
        }
    }

    override fun addMarker(
        latLng: NBLatLng,
        @DrawableRes icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {
        // convert returns null only for a null position, so a marker is always added here.
        convert(latLng, coordinateType)?.also {
            addMarker(latLng = it, icon = icon, anchor = anchor, tag = tag)
        }
    }

    private fun addMarker(
        latLng: LatLng,
        @DrawableRes icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?
    ) {
        val marker = mapView.map.addOverlay(
            MarkerOptions().apply {
                position(latLng)
                icon(BitmapDescriptorFactory.fromResource(icon))
                // A missing anchor centres the icon on the point (0.5, 0.5).
                anchor(anchor?.first ?: 0.5f, anchor?.second ?: 0.5f)
            }
        )
        // Untagged markers are not tracked, so removeMarker can never remove them.
        if (tag != null) {
            makerMap[tag] = marker
        }
    }

    override fun removeMarker(tag: String) {
        // An unknown tag does nothing. The entry stays in makerMap after its overlay is removed.
        makerMap[tag]?.remove()
    }

    override fun addMoveMarker(
        points: List<NBLatLng>,
        icon: Int,
        anchor: Pair<Float, Float>,
        duration: Long,
        tag: String,
        moveListener: ((Double) -> Unit)?
    ) {
    }

    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {

    }

    override fun addPolyline(
        points: List<NBLatLng>,
        width: Float,
        color: Int,
        colors: List<Int>?,
        zIndex: Float?,
        tag: String?
    ) {
        // dummy
    }

    override fun removePolyline(tag: String) {
        // dummy
    }

    override fun startMoveMarker(tag: String) {

    }

    override fun stopMoveMarker(tag: String) {

    }

    override fun setMapListener(listener: MapListener) {
        // The interface default runs first, then the listener is stored for the map callbacks
        // above.
        super.setMapListener(listener)
        this.listener = listener
    }

    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
    }

    override fun onHostSaveInstance(outState: Bundle?) {
        // Lifecycle calls are forwarded one-to-one to the Baidu view; onHostStart and onHostStop
        // have nothing to forward.
        mapView.onSaveInstanceState(outState)
    }

    override fun onHostStart() {
    }

    override fun onHostResume() {
        mapView.onResume()
    }

    override fun onHostPause() {
        mapView.onPause()
    }

    override fun onHostStop() {
    }

    override fun onHostDestroy() {
        mapView.onDestroy()
    }

    override fun onHostCreate(savedInstanceState: Bundle?) {
        // The Baidu view's onCreate also takes the context that was passed to the constructor.
        mapView.onCreate(context, savedInstanceState)
    }

    override fun setNightMode(enable: Boolean) {
        super.setNightMode(enable)
        // Only toggles the style; the style file itself was chosen once, in init.
        mapView.setMapCustomStyleEnable(enable)
    }

    override fun setupCustomMapStyle(style: NBMapStyle) {
    }
}
