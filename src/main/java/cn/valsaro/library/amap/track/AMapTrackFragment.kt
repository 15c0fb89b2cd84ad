/*
 * Draws a vehicle track on an AMap map. addPointToPolyline extends the current polyline one point
 * at a time, with a colour per point from its speed. addPolyLines draws whole historic segments,
 * holding them until the map has loaded. setLocation moves the location marker, and it and
 * addPolyLines grow latLngBounds, which the bounds-camera methods use. The camera follows the last
 * location until the user touches the map, then returns to its earlier follow state 5 s after the
 * last touch; one start marker is kept, and its position survives recreation through the saved
 * state.
 */
package cn.valsaro.library.amap.track

import android.os.Bundle
import android.view.View
import cn.valsaro.library.amap.AMapBaseFragment
import cn.valsaro.library.amap.R
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.track.NBMapTrackView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.PolylineOptions
import java.util.ArrayList

/**
 * 车辆的缩放比例
 */
private const val VEHICLE_ZOOM_LEVEL_DEF = 18F

/**
 * Bundle key. The restored start point places the start marker after recreation.
 */
private const val EXTRA_START_POINT = "start_point"

class AMapTrackFragment : AMapBaseFragment(), NBMapTrackView {
    private var mContainer: View? = null
    /**
     * 是否跟随
     */
    private var mFollowLocation = true

    /**
     * 折线的颜色
     */
    var colorPolyline: Int = 0

    /**
     * 最后一个点的经纬度
     */
    private var mLastLocation: AMapLocation? = null

    /**
     * 当前的位置折线
     */
    private var mCurrentPolylineOptions: PolylineOptions? = null

    /**
     * Segments received before the map loaded; onMapLoaded draws them and clears this.
     */
    private var mTrackList: List<List<NBLocation>>? = null

    /**
     * 起始点的经纬度
     */
    private var mStartLatLng: LatLng? = null

    private var mStartMarker: Marker? = null

    /**
     * When true, each live point adds a speed colour to colorValues, and new options use a
     * gradient.
     */
    private var lineGradient: Boolean = true

    /**
     * Union of all drawn and located points; null until the first one, and moveTrackToRect does
     * nothing while it is null.
     */
    private var latLngBounds: LatLngBounds? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.also {
            // The restored start point is used by addStartPointMarkerIfNecessary instead of the
            // first new point.
            mStartLatLng = it.getParcelable(EXTRA_START_POINT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fallback colour when getColor gets none from the config.
        colorPolyline = resources.getColor(R.color.polyline_color)
    }

    /**
     * Records whether following was on when touching began, so followRunnable can restore it.
     */
    private var followStateOnTouch = false

    override fun initAMap(aMap: AMap) {
        super.initAMap(aMap)
        aMap.addOnMapTouchListener {
            // Example: following on, touches at 0 s and 3 s; following resumes at 8 s, because
            // each touch removes the pending runnable and posts it again for 5000 ms.
            if (mFollowLocation) {
                followStateOnTouch = true
            }
            mFollowLocation = false
            view?.removeCallbacks(followRunnable)
            view?.postDelayed(followRunnable, 5000)
        }
    }

    private var followRunnable = Runnable {
        mFollowLocation = followStateOnTouch
    }

    override fun setVehicleMakerDrawable(
        locationMarkDrawable: Int,
        anchorX: Float,
        anchorY: Float
    ) {
    }

    override fun createLocationMarker(latlng: LatLng): Marker? {
        return super.createLocationMarker(latlng)?.also {
            activity?.also { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    it.setInfoWindowEnable(true)
                    it.showInfoWindow()
                }
            }
        }
    }

    override fun moveToTrackBounds(withAnim: Boolean, callback: Runnable?) {
        moveToBounds(latLngBounds = latLngBounds, anim = withAnim)
    }

    override fun moveTrackToRect(
        widthScale: Float,
        aspect: Float,
        centerXPosition: Float,
        centerYPosition: Float
    ) {
        val view = textureMapView ?: return
        val bounds = latLngBounds ?: return

        // Example: view 1000x2000, widthScale 0.8, aspect 2, centre 0.5/0.4: width 800, right
        // (half width) 400, bottom (half height) 200, paddings 100, 100, 600, 1000, so the bounds
        // fit an 800x400 box centred at (500, 800).
        val width = view.width * widthScale
        val left = view.width * centerXPosition
        val top = view.height * centerYPosition
        val right = width / 2
        val bottom = (width / aspect).toInt() / 2
        val leftParam = (left - right).toInt()
        val rightParam = (view.width - (left + right)).toInt()
        val topParam = (top - bottom).toInt()
        val bottomParam = (view.height - (top + bottom)).toInt()
        CameraUpdateFactory.newLatLngBoundsRect(
            bounds,
            leftParam,
            rightParam,
            topParam,
            bottomParam
        ).also {
            moveCamera(it, false)
        }
    }

    override fun setLocationMarkerAngle(angle: Float) {
        // Does nothing until setLocation has created the marker.
        locationMarker?.also {
            it.setRotateAngle(angle)
        }
    }

    override fun addPointToPolyline(location: NBLocation) {
        if (!isAdded) {
            return
        }

        // A start point closes the current segment; the next lines begin a new polyline, and the
        // old one stays on the map.
        if (location.isStartPoint) {
            polylineEnd()
        }
        if (mCurrentPolylineOptions == null)
            mCurrentPolylineOptions = createPolylineOptions()
        val lng = LatLng(location.latitude, location.longitude)
        mCurrentPolylineOptions?.also {
            it.add(lng)
            if (lineGradient) {
                val color = getColor(location.speed)
                // colorValues runs parallel to the points, one colour per point.
                val colorValues = it.colorValues ?: ArrayList()
                colorValues.add(color)
                it.colorValues(colorValues)
            }
        }
        // Drawn only while visible and resumed; otherwise points gather in the options and
        // updateUI draws them later.
        updatePolyline()
        addStartPointMarkerIfNecessary(lng)
    }

    private fun getColor(speed: Float): Int {
        // Speed is multiplied by 3.6, the m/s to km/h factor (10 gives 36); if there is no config
        // or it gives no colour, colorPolyline is used.
        return NBMap.getConfig(null)?.getColor(speed * 3.6F) ?: colorPolyline
    }

    override fun addPolyLines(list: List<List<NBLocation>>) {
        // Before load, the list replaces any pending one and is drawn from onMapLoaded.
        if (!loaded) {
            mTrackList = list
            return
        }
        list.forEach {
            // Each segment must hold at least one point, because latLngArray[0]!! is read below.
            val latLngArray = arrayOfNulls<LatLng>(it.size)
            val color = ArrayList<Int>(it.size)
            it.forEachIndexed { index, nbLocation ->
                val latLng = LatLng(nbLocation.latitude, nbLocation.longitude)
                // The first point seeds the bounds; including then widens them.
                if (latLngBounds == null) {
                    latLngBounds = LatLngBounds.Builder().include(latLng).build()
                }
                latLngBounds = latLngBounds?.including(latLng)
                latLngArray[index] = latLng
                color.add(getColor(nbLocation.speed))
            }

            createPolylineOptions().also { options ->
                options.colorValues(color)
                options.add(*latLngArray)
                addPolyline(options)
                addStartPointMarkerIfNecessary(latLngArray[0]!!)
                // The last segment becomes current, so live points continue it.
                mCurrentPolylineOptions = options
            }
        }
    }

    override fun setFollowLocation(follow: Boolean) {
        // Both are set, so a pending touch timer restores this value and not the old one.
        mFollowLocation = follow
        followStateOnTouch = follow
    }

    private fun createPolylineOptions(): PolylineOptions {
        return PolylineOptions()
            .width(dp2px(10F))
            .zIndex(2F)
            .color(colorPolyline)
            .useGradient(lineGradient)
    }

    private fun addStartPointMarkerIfNecessary(latLng: LatLng) {
        val aMap = aMap
        // Only one start marker is added, at the start point restored from saved state if there
        // is one, else at the first point seen.
        if (mStartMarker == null && aMap != null) {
            // The start point is fixed once and saved in onSaveInstanceState.
            val start = mStartLatLng ?: latLng
            mStartLatLng = start
            val options = createMarkerOptions(
                start,
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_start_amap)
            )
            val marker = aMap.addMarker(options?.anchor(.5F, .5F))
            marker.zIndex = 3F
            mStartMarker = marker
        }
    }

    private fun addPolyline(latLngs: Array<LatLng>?) {
        if (isDetached || view == null || context == null || latLngs == null || !loaded) {
            return
        }
        createPolylineOptions().also { options ->
            options.add(*latLngs)
            addPolyline(options)
            addStartPointMarkerIfNecessary(latLngs[0])
            mCurrentPolylineOptions = options
        }
    }

    private fun updatePolyline() {
        if (isVisible && isResumed) {
            addPolyline(mCurrentPolylineOptions)
        }
    }

    /**
     * The next point starts a new PolylineOptions instead of extending this one.
     */
    fun polylineEnd() {
        mCurrentPolylineOptions = null
    }

    private fun addPolyline(polylineOptions: PolylineOptions?) {
        val aMap = aMap
        if (aMap != null && polylineOptions != null) {
            aMap.addPolyline(polylineOptions)
        }
    }

    override fun moveToCurrentLocation(anim: Boolean) {
        // Turns following back on and zooms to level 18 on the last AMap location.
        mFollowLocation = true
        moveCameraZoomTo(mLastLocation, VEHICLE_ZOOM_LEVEL_DEF, anim)
    }

    override fun setLocation(location: NBLocation) {
        // Only locations backed by an AMapLocation in obj are shown.
        if (location.obj !is AMapLocation) {
            return
        }
        if (!isAdded) {
            return
        }
        val amapLocation = location.obj as AMapLocation
        mLastLocation = amapLocation
        val latLng = LatLng(amapLocation.latitude, amapLocation.longitude)

        // The marker is created on the first accepted location and only moved afterwards.
        if (locationMarker == null) {
            locationMarker = createLocationMarker(latLng)
        }
        locationMarker?.position = latLng

        if (mFollowLocation) {
            updateLocation()
        }
        // Located points widen the bounds as drawn points do.
        if (latLngBounds == null) {
            latLngBounds = LatLngBounds.Builder().include(latLng).build()
        }
        latLngBounds = latLngBounds?.including(latLng)
    }

    private fun updateLocation() {
        if (isVisible && isResumed) {
            moveCameraZoomTo(mLastLocation, VEHICLE_ZOOM_LEVEL_DEF, false)
        }
    }

    /**
     * Called from onResume and onHiddenChanged to catch up on camera moves and points skipped
     * while hidden or paused.
     */
    private fun updateUI() {
        if (isVisible && isResumed) {
            updateLocation()
            updatePolyline()
        }
    }

    override fun onMapLoaded() {
        super.onMapLoaded()
        mTrackList?.also {
            addPolyLines(it)
            mTrackList = null
        }
        // Centres on a location that arrived before the map loaded.
        if (mLastLocation != null) {
            moveToCurrentLocation(false)
        }
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateUI()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(EXTRA_START_POINT, mStartLatLng)
        super.onSaveInstanceState(outState)
    }
}
