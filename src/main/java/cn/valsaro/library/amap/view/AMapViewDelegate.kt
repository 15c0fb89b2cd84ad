/*
 * Adapts an AMap TextureMapView to IValsaroMapView by turning NBLatLng values into AMap LatLng
 * values and forwarding each call to the underlying AMap. Markers, polylines and moving-point
 * overlays added with a tag are kept in per-kind maps, so later calls can remove or control them
 * by that tag. Camera-finish and map-loaded events reach the MapListener stored by setMapListener,
 * and are dropped while none is set. The host's create, resume, pause, save and destroy callbacks
 * are passed on to the map view.
 */
package cn.valsaro.library.amap.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.MovingPointOverlay

class AMapViewDelegate(context: Context): IValsaroMapView {

    /**
     * Stays null until setNightMode runs. While it is null, the load listener picks the map type
     * from context.isNight().
     */
    private var mapType: Int? = null
    private var mapListener: MapListener? = null

    private val mapView: TextureMapView = TextureMapView(context)

    override fun getMapView(): View = mapView

    /**
     * Holds only markers that were added with a tag. Adding again with the same tag replaces the
     * entry, so only the latest marker can be removed by that tag.
     */
    private val markerMap = HashMap<String, Marker>()

    private val polylineMap = HashMap<String, Polyline>()
    /**
     * Holds one overlay per tag. addMoveMarker stops the previous overlay for a tag and removes
     * its marker before storing the new one.
     */
    private val moveMarkerMap = HashMap<String, MovingPointOverlay>()

    init {

        mapView.map.addOnCameraChangeListener(object: AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition) {
                position.apply {
                    // Reports the camera target and zoom once a change finishes. onCameraChange is
                    // left empty, so intermediate camera positions are not reported.
                    mapListener?.onMapCameraChangeFinish(NBLocation().apply {
                        latitude = target.latitude
                        longitude = target.longitude
                        coordinateType = 2
                    }, zoom)
                }
            }

            override fun onCameraChange(position: CameraPosition?) {

            }

        })

        // Map type 3 is the night map, 1 the standard map
        mapView.map.setOnMapLoadedListener {
            // A stored mapType wins over the context. For example, after setNightMode(false) it is
            // 1, so a night context still loads the standard map.
            mapView.map.mapType = mapType ?: if (context.isNight()) {
                3
            } else 1
            mapListener?.onMapLoaded()
        }

    }

    override fun setupCustomMapStyle(style: NBMapStyle) {

        mapView.map.setCustomMapStyle(CustomMapStyleOptions().setStyleDataPath(style.styleFilePath).setStyleExtraPath(style.styleExtraPath))
    }

    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {
        mapView.map.uiSettings.apply {
            scrollGesturesEnabled?.let { setScrollGesturesEnabled(it) }
            zoomGesturesEnabled?.let { setZoomGesturesEnabled(it) }
            rotateGesturesEnabled?.let { setRotateGesturesEnabled(it) }
            setZoomControlsEnabled(false)
        }
    }

    override fun setPointToCenter(centerX: Int, centerY: Int) {
        mapView.map.setPointToCenter(centerX, centerY)
    }

    override fun moveCamera(
        latLng: NBLatLng?,
        coordinateType: Int?,
        zoom: Float?,
        bearing: Float?,
        region: Pair<NBLatLng,NBLatLng>?,
        regionPadding: Rect?,
        duration: Long?,
        callback:(() -> Unit)?
    ) {
        // A region takes priority, and latLng, zoom and bearing are then ignored. Any missing
        // padding side is 0. Without a region, each null argument keeps the current camera value,
        // so passing only zoom = 15F changes just the zoom.
        val cameraUpdate = region?.let {
            CameraUpdateFactory.newLatLngBoundsRect(LatLngBounds(LatLng(it.first.lat,it.first.lng),LatLng(it.second.lat,it.second.lng)),regionPadding?.left ?: 0, regionPadding?.top ?: 0, regionPadding?.right ?: 0, regionPadding?.bottom ?: 0)

        } ?: mapView.map.cameraPosition.let { cameraPosition ->
            CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                .bearing(bearing ?: cameraPosition.bearing)
                .zoom(zoom ?: cameraPosition.zoom)
                .target(latLng?.let { LatLng(it.lat, it.lng) } ?: cameraPosition.target)
                .build())
        }

        // With a duration, the camera animates and callback runs on both finish and cancel.
        // Without one, the move is instant and callback is never invoked.
        duration?.let {
            mapView.map.animateCamera(cameraUpdate, it, object: AMap.CancelableCallback {
                override fun onFinish() {
                    callback?.invoke()
                }

                override fun onCancel() {
                    callback?.invoke()
                }

            })
        } ?: mapView.map.moveCamera(cameraUpdate)
    }

    override fun addMarker(
        latLng: NBLatLng,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {
        // When no anchor is given, both fractions default to 0.5, which centres the icon on the
        // position.
        val markerOptions = MarkerOptions()
                .position(LatLng(latLng.lat, latLng.lng))
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .anchor(anchor?.first ?: 0.5F, anchor?.second ?: 0.5F)
        val marker = mapView.map.addMarker(markerOptions)
        // Untagged markers are not tracked and cannot be removed through removeMarker.
        tag?.let { markerMap[it] = marker }
    }

    override fun removeMarker(tag: String) {
        // An unknown tag does nothing. A known tag is dropped from the map and its marker is
        // removed from the AMap.
        markerMap.remove(tag)?.remove()
    }

    override fun addPolyline(
        points: List<NBLatLng>,
        width: Float,
        color: Int,
        colors: List<Int>?,
        zIndex: Float?,
        tag: String?
    ) {
        val aMapLatlng = points.map { LatLng(it.lat, it.lng) }
        // When colors is given, colorValues is used and color is ignored. Otherwise the line is
        // drawn in one colour. zIndex defaults to 0 in both cases.
        val aMapPolyline = colors?.let {
            PolylineOptions()
                    .width(width)
                    .colorValues(it)
                    .zIndex(zIndex ?: 0F)
                    .apply {
                        setPoints(aMapLatlng)
                    }
        } ?: PolylineOptions()
                .width(width)
                .color(color)
                .zIndex(zIndex ?: 0F)
                .apply {
                    setPoints(aMapLatlng)
                }

        val polyline = mapView.map.addPolyline(aMapPolyline)
        tag?.let { polylineMap[tag] = polyline }
    }


    override fun removePolyline(tag: String) {
        polylineMap.remove(tag)?.remove()
    }


    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
        // Both AMap callback overloads pass the bitmap on, and the integer argument of the second
        // one is dropped.
        mapView.map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                listener.onMapScreenShot(bitmap)
            }

            override fun onMapScreenShot(bitmap: Bitmap?, i: Int) {
                listener.onMapScreenShot(bitmap)
            }
        })
    }

    override fun getMapScreenShot(): Bitmap {
        // Returns the AMap mapScreenShot value directly, instead of waiting for a callback like
        // the listener overload.
        return mapView.map.mapScreenShot
    }


    override fun addMoveMarker(points:List<NBLatLng>, icon: Int, anchor: Pair<Float,Float>, duration:Long, tag: String, moveListener: ((Double) -> Unit)?) {
        moveMarkerMap.remove(tag)?.apply {
            stopMove()
            removeMarker()
        }
        // The marker is created without a position. MovingPointOverlay places it along the points.
        val marker = mapView.map.addMarker(MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(icon))
            .anchor(anchor.first,anchor.second))

        val moveMarker = MovingPointOverlay(mapView.map,marker)
        moveMarker.setPoints(points.map {
            LatLng(it.lat,it.lng)
        })

        // Total duration is given in seconds
        moveMarker.setTotalDuration((duration / 1000).toInt())
        // The distance is forwarded only when a moveListener was given.
        moveMarker.setMoveListener { distance -> moveListener?.invoke(distance) }

        moveMarkerMap[tag] = moveMarker
    }

    override fun startMoveMarker(tag: String) {
        // Nothing happens for a tag that addMoveMarker has not registered, and the same holds for
        // stop and visibility.
        moveMarkerMap[tag]?.startSmoothMove()
    }

    override fun stopMoveMarker(tag: String) {
        moveMarkerMap[tag]?.stopMove()
    }

    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {
        moveMarkerMap[tag]?.setVisible(visible)
    }


    /**
     * Host start and stop are not forwarded to the map view.
     */
    override fun onHostStart() {

    }

    override fun onHostSaveInstance(bundle: Bundle?) {
        mapView.onSaveInstanceState(bundle)
    }

    override fun onHostCreate(bundle: Bundle?) {
        mapView.onCreate(bundle)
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

    override fun setMapListener(listener: MapListener) {
        super.setMapListener(listener)
        // Stored so that the camera and load callbacks registered in init can reach it.
        this.mapListener = listener
    }

    override fun setNightMode(enable: Boolean) {
        super.setNightMode(enable)
        // The value is both stored and applied, so a later map load keeps this choice instead of
        // the context-based default.
        if(enable) {
            mapType = 3
            mapView.map.mapType = 3
        } else {
            mapType = 1
            mapView.map.mapType = 1
        }

    }
}
