/*
 * Wraps an AMap navigation view behind the IValsaroNaviView interface, turning the library's
 * options, camera, marker, polyline, route and lifecycle calls into AMapNaviView and AMap calls.
 * setup copies a NaviViewOptions into the view's AMapNaviViewOptions and writes it back. The navi
 * listener re-runs setup on each navigation start, and the map-loaded callback re-applies car
 * position and style once the map is ready. drawRoutes fills routeOverlays keyed by route id and
 * records the combined bounds that selectRoute animates to. Navigation data arrives through
 * onNaviInfoUpdate and the mode-cross calls, which feed the traffic progress bar and
 * modeCrossBitmap. Host pause and resume calls also decide whether cross bitmaps are generated.
 */
package cn.valsaro.library.amap.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.MapViewType
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NaviViewListener
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.library.navi.SimpleNaviListener

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapTrafficStatus
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.navi.view.TrafficProgressBar
import com.autonavi.ae.maps.CoreEyrieColor
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor
import com.valsaro.logger.NBlog

/**
 * Holds one AMapNaviView and every overlay it adds. Markers, polylines and moving markers are
 * tracked by caller tags so they can be removed or driven later.
 */
class AMapNaviViewDelegate(val context: Context) : IValsaroNaviView {

    private val mapView = AMapNaviView(context)
    /**
     * Traffic items copied from the bar's internal view while naviMode is 0 or 3. In sub views
     * they are drawn, with defTrafficStatus used when none are cached.
     */
    private var trafficStatusList: List<AMapTrafficStatus>? = null
    private var mapListener: MapListener? = null
    private var trafficProgressBar: TrafficProgressBar? = null
    private var crossOverlay: AMapModeCrossOverlay? = null
    private var mModelCross: AMapModelCross? = null
    private var naviViewListener: NaviViewListener? = null
    private val markerMap = HashMap<String, Marker>()
    private val polylineMap = HashMap<String, Polyline>()
    private val moveMarkerMap = HashMap<String, MovingPointOverlay>()
    /**
     * Full route length for the progress bar. It stays null until the first NaviInfo after
     * construction or after onStartNavi resets it.
     */
    private var totalDistance: Int? = null
    /**
     * Copy of options.drawAfterPaused. showModeCross compares it with activityPaused.
     */
    var mapPausedDraw = false
        private set
    /**
     * The setter fires modeCrossBitmapCallback on every assignment, including null and repeated
     * values.
     */
    var modeCrossBitmap: Bitmap? = null
        private set(value) {
            field = value
            modeCrossBitmapCallback?.invoke(value)
        }

    var modeCrossBitmapCallback: ((Bitmap?) -> Unit)? = null

    private var destroyed = false
    private var activityPaused = false
    private var viewType: MapViewType? = null

    /**
     * Resetting totalDistance makes the next NaviInfo set a new bar length for the new session.
     * Options from the last setup are then applied again.
     */
    private val naviListener = object : SimpleNaviListener() {
        override fun onStartNavi() {
            totalDistance = null
            options?.also { updateNaviViewOptions(it) }
        }
    }

    /**
     * A single item with status 1, used whenever no real traffic list is available.
     */
    private var defTrafficStatus = listOf(AMapTrafficStatus().apply { status = 1 })
    /**
     * Keyed by route id. SparseArray keeps keys in ascending order, so the index used by
     * selectRoute and getRouteId follows that order, not the order the routes were added.
     */
    val routeOverlays = SparseArray<RouteOverLay>()
    /**
     * Base z-index. Unselected routes sit at 1, the selected route at 2, and map text at 3, which
     * keeps labels above every route.
     */
    private var routeOverlayIndex = 1
    private var options: NaviViewOptions? = null

    /**
     * Updates the stored mapType and mapStyle and pushes the style to the view. The map-loaded
     * callback re-applies mapStyle, so a reload keeps this choice. A later setup recomputes
     * mapStyle from isNight(context).
     */
    override fun setNightMode(enable: Boolean) {
        super.setNightMode(enable)
        Log.d("AMapNaviViewDelegate", "setNightMode: $enable")
        if (enable) {
            mapType = 3
            mapStyle = MapStyle.NIGHT
            mapView.apply {
                // Reassigning viewOptions hands the edited options object back to the view.
                // Editing the object alone is not what this code relies on.
                viewOptions = viewOptions.apply {
                    setMapStyle(MapStyle.NIGHT, null)
                }
            }
        } else {
            mapType = 1
            mapStyle = MapStyle.DAY
            mapView.apply {
                viewOptions = viewOptions.apply {
                    setMapStyle(MapStyle.DAY, null)
                }
            }
        }
    }

    override fun updateNaviViewOptions(options: NaviViewOptions) {
        super.updateNaviViewOptions(options)
        setup(options)
    }

    init {
        // Attach and detach keep the navi registry in step with the window. Detach also drops
        // naviListener, which is added at construction and again on each attach.
        mapView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                AMapNaviDelegate.addNaviView(this@AMapNaviViewDelegate)
                AMapNaviDelegate.addNaviListener(naviListener)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                AMapNaviDelegate.removeNaviView(this@AMapNaviViewDelegate)
                AMapNaviDelegate.removeNaviListener(naviListener)
            }
        })
        // Map-loaded work runs in a post, on a later main-thread message. Car position defaults to
        // (0.5, 0.75) when setup has not been called or gave no carPosition.
        mapView.map.apply {
            setOnMapLoadedListener {
                Log.d("AMapNaviViewDelegate", "onMapLoaded: $this")
                mapListener?.onMapLoaded()
                mapView.apply {
                    post {
                        viewOptions = viewOptions.apply {
                            val point = options?.carPosition ?: (0.5 to 0.75)
                            setPointToCenter(point.first.toDouble(), point.second.toDouble())
                            setMapStyle(this@AMapNaviViewDelegate.mapStyle, null)
                        }
                    }
                }
            }
            addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(p0: CameraPosition?) {
                }

                // Only the final camera position is reported. Its target and zoom are repackaged
                // as an NBLocation with coordinateType 2.
                override fun onCameraChangeFinish(p0: CameraPosition?) {
                    p0?.also {
                        mapListener?.onMapCameraChangeFinish(NBLocation().apply {
                            latitude = it.target.latitude
                            longitude = it.target.longitude
                            coordinateType = 2
                        }, it.zoom)
                    }
                }
            })
        }
        // Registering here, as well as on attach, lets onStartNavi reach this view before it is
        // attached to a window.
        AMapNaviDelegate.addNaviListener(naviListener)
    }

    override fun setUIViewBound(list: List<Rect>) {
        super.setUIViewBound(list)
    }

    override fun setRoadMode(roadMode: Boolean) {
        mapView.setRoadMode(roadMode)
    }


    /**
     * Zoom bounds used by zoomIn, zoomOut and the clamp in setup.
     */
    private var maxZoomLevel = 19
    private var miniZoomLevel = 13
    /**
     * Returns true only when a change was made. At zoom 18.6 it switches to show mode 1 and sets
     * (19.6).toInt() = 19. At 19 or above it does nothing and returns false.
     */
    override fun zoomIn(): Boolean {
        val zoomLevel = getZoomLevel()
        val isMax = zoomLevel >= maxZoomLevel
        if (!isMax) {
            setShowMode(1)
            setZoomLevelInner((zoomLevel + 1).toInt())
        }
        return !isMax
    }

    /**
     * Mirrors zoomIn. At zoom 15.7 it sets (14.7).toInt() = 14. At 13 or below it returns false.
     */
    override fun zoomOut(): Boolean {
        val zoomLevel = getZoomLevel()
        val isMiniLevel = zoomLevel <= miniZoomLevel
        if (!isMiniLevel) {
            setShowMode(1)
            setZoomLevelInner((zoomLevel - 1).toInt())
        }
        return !isMiniLevel
    }


    /**
     * Every zoom change goes through the options' locked zoom and is then written back to the
     * view.
     */
    private fun setZoomLevelInner(level: Int) {
        mapView.run {
            viewOptions = viewOptions.apply {
                setZoomLevelReflection(this, level)
            }
        }
    }

    // Writes the locked zoom into the private field; falls back to the public zoom setter.
    private fun setZoomLevelReflection(options: AMapNaviViewOptions, level: Int) {
        // Any failure finding or setting the field falls through to options.zoom, so callers never
        // see an exception.
        kotlin.runCatching {
            val field = AMapNaviViewOptions::class.java.getDeclaredField("mLockZoom")
            field.isAccessible = true
            field.set(options, level)
        }.onFailure {
            options.zoom = level
        }
    }

    /**
     * Uses the options' zoom when viewOptions and its zoom are both present. Otherwise it reads
     * the live camera zoom.
     */
    override fun getZoomLevel(): Float = mapView.viewOptions?.zoom?.toFloat() ?: mapView.map.cameraPosition.zoom

    /**
     * Truncates the level, so 16.9 becomes 16. The result is false whatever happens.
     */
    override fun setZoomLevel(level: Float): Boolean {
        setZoomLevelInner(level.toInt())
        return false
    }

    /**
     * Does nothing in cruise mode. Otherwise it removes all drawn overlays, draws each path, and
     * builds bounds from every path's northeast and southwest corners for selectRoute to use.
     */
    fun drawRoutes(routes: HashMap<Int, AMapNaviPath>) {
        options?.apply {
            if (cruiseMode) return
        }
        mapView.map.setMapTextZIndex(routeOverlayIndex + 2)
        // Each overlay is removed from the map before the array is cleared. Clearing alone would
        // leave the lines drawn.
        routeOverlays.run { for (i in 0 until size()) keyAt(i).run { valueAt(i).removeFromMap() } }
        routeOverlays.clear()
        LatLngBounds.Builder().run {
            for ((k, v) in routes) {
                include(v.boundsForPath.northeast)
                include(v.boundsForPath.southwest)
                drawRoutes(k, v)
            }
            latLngBounds = build()
        }
    }

    private var latLngBounds: LatLngBounds? = null
    /**
     * Draws one route with traffic colouring and lights off at z-index 1. The line width is set to
     * 30dp on the view's own route overlay options object before that object is applied.
     */
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        RouteOverLay(mapView.map, path, context).apply {
            setTrafficLine(false)
            setLightsVisible(false)
            setZindex(1)
            mapView.viewOptions?.routeOverlayOptions?.also {
                it.setLineWidth(dp2px(30f))
                setRouteOverlayOptions(it)
            }
            addToMap()
        }.also { routeOverlays.put(routeId, it) }
    }

    /**
     * Removes and forgets the overlays. latLngBounds is left as it was.
     */
    fun clearRoutes() {
        routeOverlays.run {
            for (i in 0 until size()) {
                keyAt(i).run { valueAt(i).removeFromMap() }
            }
            clear()
        }
    }

    /**
     * Read only by getRouteId, and only when no overlays are drawn.
     */
    private var routes = SparseArray<AMapNaviPath>()

    private var mapStyle = MapStyle.DAY
    /**
     * Reads the view's current AMapNaviViewOptions, edits it, and writes it back through
     * setViewOptions near the end. Fields whose option value is null keep what the view already
     * had. The order matters: the compass bitmap is scaled before the showCompass check, which may
     * replace it.
     */
    override fun setup(options: NaviViewOptions) {
        this.options = options
        val aOpt = mapView.viewOptions
        options.startBitmapRes?.also { aOpt.setStartPointBitmap(BitmapFactory.decodeResource(context.resources, it)) }
        options.endBitmapRes?.also { aOpt.setEndPointBitmap(BitmapFactory.decodeResource(context.resources, it)) }
        options.carBitmapRes?.also {
            aOpt.setCarBitmap(
                options.carBitmapSize?.run { Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, it), width, height, true) }
                    ?: BitmapFactory.decodeResource(context.resources, it)
            )
        }
        options.compassBitmapRes?.also { aOpt.setFourCornersBitmap(BitmapFactory.decodeResource(context.resources, it)) }
        // With no compass resource, a bundled default is used so the scaling below always has a
        // bitmap.
        if (options.compassBitmapRes == null) {
            aOpt.setFourCornersBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.default_navi_carlocation_compass))
        }
        // Every compass bitmap, custom or default, is forced to 290×290 pixels.
        aOpt.fourCornersBitmap = Bitmap.createScaledBitmap(aOpt.fourCornersBitmap, 290, 290, true)
        aOpt.isLayoutVisible = options.showLayout
        aOpt.isAutoLockCar = options.isAutoLockCar
        aOpt.setLockMapDelayed(options.lockMapDelayed)
        aOpt.setAutoDisplayOverview(options.autoShowOverview)
        aOpt.isSettingMenuEnabled = false
        aOpt.isAfterRouteAutoGray = true
        aOpt.isTrafficLine = options.trafficLine
        if (options.cruiseMode) {
            aOpt.isAutoDrawRoute = false
        }
        aOpt.isAutoChangeZoom = options.autoChangeZoom
        aOpt.setTilt(options.tilt)
        options.zoom?.also {
            // The zoom is clamped to 13..19. For example, 25 becomes 19 and 5 becomes 13.
            setZoomLevelReflection(aOpt, it.coerceAtMost(maxZoomLevel).coerceAtLeast(miniZoomLevel))
        }
        aOpt.setNaviMode(if (options.carup) 0 else 1)
        // Route overlay options are rebuilt from scratch, so earlier width or traffic images are
        // dropped. Only the previous rect is carried over, which keeps a setRouteRect value across
        // repeated setups.
        aOpt.routeOverlayOptions.also { pre ->
            RouteOverlayOptions().also {
                options.lineWidth?.also { width ->
                    it.setLineWidth(width.toFloat())
                }
                // One image is used for all five traffic states, so the line looks the same
                // whatever the congestion.
                options.customTrafficLineRes?.also { res ->
                    res.toInt()
                    val lineBmp = BitmapFactory.decodeResource(context.resources, res.toInt())
                    it.setUnknownTraffic(lineBmp)
                    it.setSmoothTraffic(lineBmp)
                    it.setSlowTraffic(lineBmp)
                    it.setJamTraffic(lineBmp)
                    it.setVeryJamTraffic(lineBmp)
                }
                it.rect = pre?.rect
                aOpt.setRouteOverlayOptions(it)
            }
        }
        options.carPosition?.apply {
            aOpt.setPointToCenter(first.toDouble(), second.toDouble())
        }
        // Hiding the compass is done by swapping in a 1×1 bitmap, not by a visibility flag.
        if (!options.showCompass) {
            aOpt.setFourCornersBitmap(
                Bitmap.createBitmap(
                    1,
                    1,
                    Bitmap.Config.ARGB_8888
                )
            )
        }
        aOpt.isSensorEnable = options.isSensorEnable

        // This overrides any style chosen earlier by setNightMode.
        mapStyle = when {
            isNight(context) -> MapStyle.NIGHT
            else -> MapStyle.DAY
        }
        aOpt.setMapStyle(mapStyle, null)
        mapPausedDraw = options.drawAfterPaused
        mapView.apply {
            setMapPausedDraw(options.drawAfterPaused)
            setViewOptions(aOpt)
            setShowTrafficLightView(options.showTrafficLight)
            setNaviMode(if (options.carup) 0 else 1)
            options.logoMarginBottom?.also {
                // The logo margin is applied in a post, after the current message has run.
                post {
                    map.uiSettings.setLogoBottomMargin(it)
                }
            }
        }
        // The same screenshot listener is registered again on each setup.
        mapView.setOnMapScreenShotListener(aMapShotListener)
    }

    /**
     * Builds a colour entry for the given status. Day and night highlights share one colour, and
     * both backup slots share the same RGB with a leading alpha byte added.
     */
    private fun createTrafficStatusColor(status: Int): CoreRouteTrafficStatusColor {
        val dayColor = Color.parseColor("#00C3AC").toLong()
        val backupColor = Color.parseColor("#5500C3AC").toLong()
        val neDayColor = CoreEyrieColor(dayColor, dayColor)
        val neBackupDayColor = CoreEyrieColor(backupColor, backupColor)

        val coreColor = CoreRouteTrafficStatusColor()
        coreColor.status = status
        coreColor.highlightDay = neDayColor
        coreColor.highlightNight = neDayColor
        coreColor.backupDay = neBackupDayColor
        coreColor.backupNight = neBackupDayColor
        return coreColor
    }

    /**
     * This rect becomes camera padding in selectRoute and survives later setup calls.
     */
    override fun setRouteRect(rect: Rect) {
        mapView.viewOptions.routeOverlayOptions.rect = rect
    }

    /**
     * With no drawn overlays, it looks up the stored routes and returns 0 when the index is out of
     * range. One overlay returns its key whatever the index. Otherwise an out-of-range index falls
     * back to the first key: with keys {3, 7}, index 5 gives 3.
     */
    fun getRouteId(index: Int): Int {
        if (routeOverlays.size() == 0) return runCatching { routes.keyAt(index) }.getOrNull() ?: 0
        if (routeOverlays.size() == 1) return routeOverlays.keyAt(0)
        val realIndex = if (index >= routeOverlays.size()) 0 else index
        return routeOverlays.keyAt(realIndex)
    }

    /**
     * Dims every route to 0.4 opacity at z 1, then makes the chosen one opaque at z 2. It animates
     * the camera over 500 ms to the bounds of all routes, not just the chosen one. Padding comes
     * from the route rect, or 50 on each side. An out-of-range index selects the first key.
     */
    override fun selectRoute(index: Int) {
        if (routeOverlays.size() == 0) return
        val realIndex = if (index >= routeOverlays.size()) 0 else index
        val keyAt = routeOverlays.keyAt(realIndex)
        for (i in 0 until routeOverlays.size()) {
            val key = routeOverlays.keyAt(i)
            routeOverlays[key].setTransparency(0.4f)
            routeOverlays[key].setZindex(routeOverlayIndex)
        }

        var p: CameraUpdate? = null
        routeOverlays[keyAt].setTransparency(1f)
        routeOverlays[keyAt].setZindex(routeOverlayIndex + 1)
        // newLatLngBoundsRect takes its padding in the order left, right, top, bottom.
        mapView.viewOptions.routeOverlayOptions.rect?.apply {
            p = CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds,
                left,
                right,
                top,
                bottom
            )
        }
        p = p ?: CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, 50, 50, 50, 50)
        mapView.map.animateCamera(p, 500, null)
    }

    /**
     * Starts at 1, so the first setShowMode(1) does not notify the listener.
     */
    private var showMode = 1
    override fun setShowMode(mode: Int) {
        // The map type is read before the mode switch and restored after it, so the switch cannot
        // change it.
        val mapType = mapView.map.mapType
        Log.d("AMapNaviViewDelegate", "setShowMode: $mapType")
        mapView.setShowMode(mode)
        mapView.map.mapType = mapType

        if (showMode != mode) naviViewListener?.onShowModeChanged(mode)
        showMode = mode
    }

    override fun setAutoLockCar(lock: Boolean) {
        mapView.apply {
            viewOptions = viewOptions?.apply {
                isAutoLockCar = lock
            }
        }
    }

    /**
     * Builds a progress bar seeded with one status-1 item. Only the colours given are applied.
     * Padding, through colour and car height are applied only when backgroundColor is given. The
     * bar is kept in trafficProgressBar and handed to the view as its lazy bar before being
     * returned.
     */
    override fun createTrafficProgressBarView(
        unknownColor: Int?,
        smoothColor: Int?,
        slowColor: Int?,
        jamColor: Int?,
        veryJamColor: Int?,
        backgroundColor: Int?,
        throughBgColor: Int?,
        colorBarMargin: Int?,
        carHeight: Int?,
        padding: Int?,
        icon: Int?
    ): View {
        TrafficProgressBar(context).apply {
            Log.d("AMapNaviViewDelegate", "createTrafficProgressBarView:$this")
            update(100, 0, mutableListOf<AMapTrafficStatus>().apply {
                add(AMapTrafficStatus().apply {
                    status = 1
                })
            })
            unknownColor?.apply { setUnknownTrafficColor(unknownColor) }
            smoothColor?.apply { setSmoothTrafficColor(smoothColor) }
            slowColor?.apply { setSlowTrafficColor(slowColor) }
            jamColor?.apply { setJamTrafficColor(jamColor) }
            veryJamColor?.apply { setVeryJamTrafficColor(veryJamColor) }
            icon?.apply {
                findViewById<ImageView>(R.id.navi_sdk_apiTmcBarCar)?.setImageResource(icon)
            }
            backgroundColor?.apply {
                val shapeDrawable = ShapeDrawable()
                val roundRadius = dp2px(14f)
                shapeDrawable.shape = RoundRectShape(
                    floatArrayOf(
                        roundRadius, roundRadius, roundRadius, roundRadius,
                        roundRadius, roundRadius, roundRadius, roundRadius
                    ), null, null
                )
                shapeDrawable.paint.color = backgroundColor
                findViewById<View>(R.id.navi_sdk_tmc_bar_container)?.apply {
                    background = shapeDrawable
                    padding?.apply { layoutParams = layoutParams.apply { if (this is ViewGroup.MarginLayoutParams) setMargins(padding, padding, padding, padding) } }
                }
                findViewById<View>(R.id.navi_sdk_apiTmcBarView)?.run {
                    if (this is CustomTmcBarView) {
                        throughBgColor?.also { setThroughBgColor(it) }
                        carHeight?.also { setCarHeight(it) }
                    }
                }
            }
            // A given margin is applied at once.
            if (colorBarMargin != null) {
                setBarMargin(this, colorBarMargin)
            } else {
                // Without an explicit margin, use a fifth of the measured bar width.
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself first, so the margin is set only once. A
                        // measured width of 500 gives a margin of 100.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        setBarMargin(this@apply, width / 5)
                        return true
                    }
                })
            }
        }.also {
            trafficProgressBar = it
            mapView.lazyTrafficProgressBarView = it
            return it
        }
    }

    /**
     * Sets the same margin on all four sides, and only when the layout params support margins.
     */
    private fun setBarMargin(it: TrafficProgressBar, margin: Int) {
        it.findViewById<View>(R.id.navi_sdk_apiTmcBarView)?.run {
            layoutParams = layoutParams.apply { if (this is ViewGroup.MarginLayoutParams) setMargins(margin, margin, margin, margin) }
        }
    }

    /**
     * A sub view redraws the bar from the cached traffic list, or the default one. Other views
     * with naviMode 0 or 3 only refresh that cache from the bar, treating an empty list as none.
     * Any other mode redraws the bar with the default status.
     */
    fun onNaviInfoUpdate(naviInfo: NaviInfo?, naviMode: Int?) {
        if (naviInfo == null) return
        // The first pathRetainDistance seen in a session is kept as the bar's full length, so later updates
        // show remaining distance against it: with a first value of 8000 and 2000 left, three
        // quarters is shown as passed.
        if (totalDistance == null) {
            totalDistance = naviInfo.pathRetainDistance
        }
        totalDistance?.also { totalLength ->
            if (viewType == MapViewType.sub) {
                val trafficStatus = trafficStatusList ?: defTrafficStatus
                (mapView.lazyTrafficProgressBarView ?: trafficProgressBar)?.update(totalLength, naviInfo.pathRetainDistance, trafficStatus)
            } else {
                when (naviMode) {
                    0, 3 -> {
                        trafficProgressBar?.also {
                            trafficStatusList = getTmcBarItems(it)?.takeIf { it.isNotEmpty() }
                        }
                    }

                    else -> {
                        (mapView.lazyTrafficProgressBarView ?: trafficProgressBar)?.update(totalLength, naviInfo.pathRetainDistance, defTrafficStatus)
                    }
                }
            }
        }
    }

    // Reads the traffic items kept by the bar's internal TMC view.
    private fun getTmcBarItems(trafficProgressBar: TrafficProgressBar): List<AMapTrafficStatus>? {
        // Any missing field or unreadable value gives null. The cast checks only that the value is
        // a List, not its element type.
        return kotlin.runCatching {
            val field = trafficProgressBar::class.java.getDeclaredField("mDefaultTmcBarView")
            field.isAccessible = true
            val defaultTmcBarView: Any = field.get(trafficProgressBar)
            val fTmcItem = defaultTmcBarView::class.java.getDeclaredField("mTmcBarItems")
            fTmcItem.isAccessible = true
            val obj = fTmcItem.get(defaultTmcBarView)
            obj as? List<AMapTrafficStatus>
        }.getOrNull()
    }

    /**
     * The latest bitmap delivered to aMapShotListener, returned by getMapScreenShot().
     */
    private var mScreenShotBitmap: Bitmap? = null
    private var mListener: NBOnMapScreenShotListener? = null
    private val aMapShotListener = object : AMap.OnMapScreenShotListener {
        override fun onMapScreenShot(p0: Bitmap?) {
            mScreenShotBitmap = p0
            mListener?.onMapScreenShot(p0)
        }

        // The overload that also carries an int is ignored.
        override fun onMapScreenShot(p0: Bitmap?, p1: Int) {

        }

    }

    override fun getMapView() = mapView

    /**
     * Always records the cross model. A bitmap is generated only when activityPaused equals
     * mapPausedDraw: resumed without paused drawing, or paused with paused drawing. The overlay is
     * created on first use. A null model is stored but generates nothing.
     */
    fun showModeCross(modelCross: AMapModelCross?) {
        NBlog.i("AMapNaviViewDelegate", "addCrossOverlay: modelCross = $modelCross")
        mModelCross = modelCross
        if (activityPaused && !mapPausedDraw) return
        if (!activityPaused && mapPausedDraw) return
        if (crossOverlay == null) {
            crossOverlay = AMapModeCrossOverlay(context, mapView.map)
        }
        modelCross?.let {
            crossOverlay?.createModelCrossBitMap(
                it.picBuf1,
                object : AMapModeCrossOverlay.OnCreateBitmapFinish {
                    override fun onGenerateComplete(bitmap: Bitmap?, overLayId: Int) {
                        NBlog.i("AMapNaviViewDelegate", "onGenerateComplete: $this")
                        // If hideModeCross cleared the model while the bitmap was being built,
                        // null is published instead of the stale bitmap.
                        if (mModelCross == null) {
                            modeCrossBitmap = null
                        } else {
                            modeCrossBitmap = bitmap
                        }
                    }
                })
        }
    }

    fun hideModeCross(modelCross: AMapModelCross?) {
        NBlog.i(
            "AMapNaviViewDelegate",
            "removeCrossOverlay: modelCross = $modelCross, mModelCross = $mModelCross"
        )
        // The stored model and bitmap are cleared only when the caller passes the model now
        // stored, compared with ==. The overlay is hidden either way.
        if (mModelCross == modelCross) {
            mModelCross = null
            modeCrossBitmap = null
        }
        crossOverlay?.hideCrossOverlay()
    }

    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {
        // Only gestures passed as non-null are changed.
        mapView.map.uiSettings.also { ui ->
            scrollGesturesEnabled?.also {
                ui.isScrollGesturesEnabled = it
            }
            zoomGesturesEnabled?.also {
                ui.isZoomGesturesEnabled = it
            }
            rotateGesturesEnabled?.also {
                ui.isRotateGesturesEnabled = it
            }
        }
    }

    /**
     * Sets the map's screen centre point. setCarPosition below changes the navi options' point
     * instead.
     */
    override fun setPointToCenter(centerX: Int, centerY: Int) {
        mapView.map.setPointToCenter(centerX, centerY)
    }

    override fun setCarPosition(centerX: Double, centerY: Double) {
        // Edits the current options object in place without reassigning viewOptions.
        mapView.viewOptions.setPointToCenter(centerX, centerY)
    }

    /**
     * A region takes precedence, and latLng, zoom and bearing are then ignored. Missing padding
     * sides are 0. Without a region, any null field keeps the current camera value. With a
     * duration the camera animates, and the callback runs on finish or cancel. Without one the
     * camera moves at once and the callback is never called.
     */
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
        val p: CameraUpdate?
        if (region != null) {
            p = CameraUpdateFactory.newLatLngBoundsRect(
                LatLngBounds(
                    LatLng(
                        region.first.lat,
                        region.first.lng
                    ),
                    LatLng(
                        region.second.lat,
                        region.second.lng
                    )
                ),
                regionPadding?.left ?: 0,
                regionPadding?.right ?: 0,
                regionPadding?.top ?: 0,
                regionPadding?.bottom ?: 0
            )
        } else {
            val cameraPosition = mapView.map.cameraPosition
            p = CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .bearing(bearing ?: cameraPosition.bearing)
                    .zoom(zoom ?: cameraPosition.zoom)
                    .target(
                        latLng?.run {
                            LatLng(
                                lat,
                                lng
                            )
                        } ?: cameraPosition.target)
                    .build()
            )
        }
        duration?.also {
            mapView.map.animateCamera(p, duration, object : AMap.CancelableCallback {
                override fun onFinish() {
                    callback?.invoke()
                }

                override fun onCancel() {
                    callback?.invoke()
                }
            })
        } ?: run {
            mapView.map.moveCamera(p)
        }
    }

    override fun addMarker(
        latLng: NBLatLng,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {
        // The anchor defaults to the icon centre (0.5, 0.5). Untagged markers are not tracked, so
        // removeMarker cannot reach them.
        mapView.map.addMarker(MarkerOptions().apply {
            position(LatLng(latLng.lat, latLng.lng))
            icon(BitmapDescriptorFactory.fromResource(icon))
            anchor(anchor?.first ?: 0.5f, anchor?.second ?: 0.5f)
        }).also {
            tag?.also { k -> markerMap[k] = it }
        }
    }

    override fun removeMarker(tag: String) {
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
        val ps = points.map { LatLng(it.lat, it.lng) }
        // A colours list wins over the single colour. The z-index defaults to 0.
        mapView.map.addPolyline(when {
            colors != null -> PolylineOptions().width(width).colorValues(colors).zIndex(zIndex ?: 0f).also { it.setPoints(ps) }
            else -> PolylineOptions().width(width).color(color).zIndex(zIndex ?: 0f).also { it.setPoints(ps) }
        }).also {
            tag?.also { k -> polylineMap[k] = it }
        }
    }

    override fun removePolyline(tag: String) {
        polylineMap.remove(tag)?.also {
            it.remove()
        }
    }

    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
        // The listener is stored for later asynchronous screenshot callbacks. It is also called at
        // once with the map's current mapScreenShot value.
        this.mListener = listener
        listener.onMapScreenShot(mapView.map.mapScreenShot)
    }

    override fun getMapScreenShot(): Bitmap? {
        // Returns the last bitmap received by aMapShotListener, not a new capture.
        return if (mapView.map == null) null else mScreenShotBitmap
    }

    override fun addMoveMarker(
        points: List<NBLatLng>,
        icon: Int,
        anchor: Pair<Float, Float>,
        duration: Long,
        tag: String,
        moveListener: ((distanceWithLeft: Double) -> Unit)?
    ) {
        // A moving marker with the same tag is stopped and removed before its replacement is
        // created.
        moveMarkerMap.remove(tag)?.apply {
            stopMove()
            removeMarker()
        }
        val marker = mapView.map.addMarker(MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromResource(icon))
            anchor(anchor.first, anchor.second)
        })
        MovingPointOverlay(mapView.map, marker).apply {
            setPoints(points.map { LatLng(it.lat, it.lng) })
            // The duration is converted from milliseconds to whole seconds. 2500 becomes 2, and
            // anything under 1000 becomes 0.
            setTotalDuration((duration / 1000).toInt())
            // Movement starts only when startMoveMarker is called with this tag.
            setMoveListener {
                moveListener?.invoke(it)
            }
        }.also { moveMarkerMap[tag] = it }
    }

    override fun startMoveMarker(tag: String) {
        moveMarkerMap[tag]?.apply {
            startSmoothMove()
        }
    }

    override fun stopMoveMarker(tag: String) {
        moveMarkerMap[tag]?.apply {
            stopMove()
        }
    }

    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {
        moveMarkerMap[tag]?.apply {
            setVisible(visible)
        }
    }

    private var mapType: Int? = null
    override fun onHostSaveInstance(bundle: Bundle?) {
        mapView.onSaveInstanceState(bundle)
    }

    override fun onHostCreate(bundle: Bundle?) {
        mapView.onCreate(bundle)
    }

    override fun onHostStart() {
    }

    /**
     * Clearing activityPaused re-enables cross generation when paused drawing is off.
     */
    override fun onHostResume() {
        mapView.onResume()
        activityPaused = false
    }

    override fun onHostPause() {
        mapView.onPause()
        // Once paused, cross bitmaps are generated only if drawAfterPaused was set.
        activityPaused = true
    }

    override fun onHostStop() {
    }

    override fun onHostDestroy() {
        // The guard makes repeated destroy calls do nothing after the first.
        if (destroyed) return
        destroyed = true
        AMapNaviDelegate.removeNaviListener(naviListener)
        mapView.onDestroy()
        crossOverlay?.hideCrossOverlay()
        trafficStatusList = null
    }

    override fun setMapListener(listener: MapListener) {
        super.setMapListener(listener)
        mapListener = listener
    }

    override fun setupCustomMapStyle(style: NBMapStyle) {
    }

    /**
     * The stored type decides which branch onNaviInfoUpdate takes.
     */
    override fun setViewType(type: MapViewType) {
        super.setViewType(type)
        viewType = type
    }

    override fun setNaviViewListener(listener: NaviViewListener) {
        super.setNaviViewListener(listener)
        naviViewListener = listener
    }

}
