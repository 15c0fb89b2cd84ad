/*
 * Connects a Baidu bike-navigation session to this module's navi view interface, and draws route
 * previews on a plain MapView. The constructor registers the instance with BaiduBikeNaviClient,
 * and detaching the container unregisters it. showNaviView waits for the navigator, then takes one
 * of two paths chosen by a process-wide flag. The first instance creates the helper's own
 * navigation view inside the container, and later instances inject the shared default multi navi
 * view proxy instead. Setters write their settings to whichever of the two surfaces exists, and
 * stored options, road mode and listeners are replayed once the surface appears.
 */
package cn.valsaro.library.baidu.navi

import com.baidu.platform.comapi.wnplatform.mulitmap.MultiNaviViewProvider
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.library.baidu.BaiduStyleManager
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.NaviViewListener
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.library.navi.SimpleNaviListener
import com.baidu.mapapi.bikenavi.BikeNavigateHelper
import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption.BikeMapCustomDrawOption
import com.baidu.mapapi.bikenavi.model.BikeNaviRotateMode
import com.baidu.mapapi.bikenavi.model.BikeRouteResult
import com.baidu.mapapi.bikenavi.model.MultiRouteDisplayOption
import com.baidu.mapapi.common.model.NaviDrawElementType
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.platform.comapi.wnplatform.mulitmap.IMultiNaviView
import com.valsaro.logger.NBlog

/**
 * Implements IBaiduNaviView and hands every TrafficProgressNaviView call to a
 * DefTrafficProgressNaviView built from the same context.
 */
class BaiduBikeNaviView(
    val context: Context,
    val baiduMapViewManager: BaiduMapViewManager
) : IBaiduNaviView, TrafficProgressNaviView by DefTrafficProgressNaviView(context) {

    /**
     * The plain map from the manager, used only for route preview, markers and screenshots. It is
     * separate from the navigation surface.
     */
    private val mapView: MapView? = baiduMapViewManager.mapView
    /**
     * Hosts whichever navigation surface this instance shows. Its detach event also ends this
     * view's registration with the client.
     */
    private val mapViewContainer: ViewGroup = baiduMapViewManager.mapviewContainer

    /**
     * Set only in the instance that took the onCreate path in showNaviView. In other instances it
     * stays null, so every call through it is skipped.
     */
    private var bikeNaviHelper: BikeNavigateHelper? = null
    /**
     * Set only in instances shown after the first one. It is destroyed and cleared in
     * onHostDestroy.
     */
    private var multiNaviView: MultiNaviViewProvider.IMultiNaviViewProxy? = null

    /**
     * Last rect passed to setRouteRect. Its left, top, right and bottom are used as padding
     * amounts, not as screen coordinates. It is kept so the map-loaded callback and route fitting
     * can apply it later.
     */
    private var rect: Rect? = null

    private var mapListener: MapListener? = null
    /**
     * Starts from the system night setting and is replaced by setNightMode. Both style loaders
     * read it.
     */
    private var isNightMode: Boolean = isNight(context)
    private var options: NaviViewOptions? = null
    /**
     * Null until setRoadMode runs. showNaviView replays it, and the style loaders treat null as
     * false.
     */
    private var roadMode: Boolean? = null
    /**
     * Car anchor as fractions of the container's width and height, not pixels.
     */
    private var carPosition: Pair<Double, Double>? = null
    /**
     * Time of the previous getMapScreenShot call. It is updated on every call, so a log line is
     * written only when more than 5000 ms have passed since the previous call.
     */
    private var preTime = 0L
    private var drawAfterPaused = false
    /**
     * True while show mode is 2. It stops the touch-release runnable from leaving browse mode
     * while the whole route is on view.
     */
    private var isViewAll = false

    private var naviViewListener: NaviViewListener? = null

    /**
     * Keeps showNaviView from running its setup twice for this instance. It is set inside the
     * async callback.
     */
    private var naviViewShown = false
    /**
     * Bounds update from the last single-route preview. onHostResume animates to it again.
     */
    private var routeMapStatusUpdate: MapStatusUpdate? = null
    /**
     * Built once, by the first showCalculateResult(startLoc, endLoc) call. selectRoute reuses it.
     */
    private var routePlanOption: MultiRouteDisplayOption? = null

    /**
     * Last level setZoomLevel accepted. zoomIn and zoomOut step from this value, not from the live
     * map.
     */
    private var zoomLevel: Float = defZoomLevel

    private var routeMarginStrokeDebug: ImageView? = null

    private var view: View? = null

    /**
     * Set by onHostResume, so a multi navi view injected later in showNaviView is resumed at once.
     */
    private var resumed = false

    // 2: view-all (overview) mode, 1: follow mode
    private var showMode: Int = 2
    override fun setUIViewBound(bound: List<Rect>) {
        super.setUIViewBound(bound)
    }

    /**
     * Registers with the client and adds a listener that pushes the rotate mode again after each
     * reroute. Detaching removes both, and the attach callback does nothing, so attaching again
     * does not register again.
     */
    init {
        BaiduBikeNaviClient.addNaviView(this)
        val naviListener = object : SimpleNaviListener() {

            override fun onReCalculateRoute() {
                super.onReCalculateRoute()
                Log.d(TAG, "onReCalculateRoute: ")
                updateRotateMode()
            }
        }
        BaiduBikeNaviClient.addNaviListener(naviListener)
        mapViewContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                BaiduBikeNaviClient.removeNaviView(this@BaiduBikeNaviView)
                BaiduBikeNaviClient.removeNaviListener(naviListener)
            }
        })
    }

    companion object {
        const val TAG = "BaiduBikeNaviView"

        // Whether the bike navigation view has already been created; later views reuse the multi navi view
        private var attachActivity = false
    }

    /**
     * Applies the traffic layer again from the stored options, and does nothing before setup.
     */
    fun onStart() {
        setTraffic(options?.trafficLine ?: return)
    }

    /**
     * Sends the same flag to both surfaces. Whichever surface is null is skipped.
     */
    private fun setTraffic(enable: Boolean) {
        Log.d(TAG, "setTraffic: $enable")
        multiNaviView?.mapTextureView?.setTraffic(enable)
        bikeNaviHelper?.naviMap?.map?.setTrafficEnabled(enable)
    }

    /**
     * Does nothing while hidden or after a previous show. It removes the plain MapView from the
     * manager before waiting for the navigator, and the rest runs in the callback.
     */
    fun showNaviView() {
        if (!isVisible) return
        if (naviViewShown) return
        mapViewContainer.visibility = View.VISIBLE
        baiduMapViewManager.removeMapView()
        BaiduBikeNaviClient.withNavigatorAsync {
            naviViewShown = true
            if (!attachActivity) {
                attachActivity = true
                Log.d(TAG, "showNaviView: onCreate")
                bikeNaviHelper = BikeNavigateHelper.getInstance()
                // An exception from onCreate or the setup after it is logged and not rethrown.
                // This includes the cast of context to Activity.
                bikeNaviHelper?.runCatching {
                    view = onCreate(context as Activity).also {
                        mapViewContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                    updateMainMapStyle()
                    getBikeMapCustomDrawOption()?.let {
                        updateMapRenderCustomDrawOption(it)
                    }
                    // Leaves browse mode again once the user stops touching the map
                    val runnable = Runnable {
                        if (!isViewAll)
                            setBrowseStatus(false)
                    }
                    // setRouteRect calls made before the map loaded only stored the rect, so the
                    // stored rect is applied again here.
                    naviMap.map.setOnMapLoadedCallback {
                        rect?.also { setRouteRect(it) }
                    }
                    // Example: a release schedules the return to navigation after lockMapDelayed,
                    // or 5000 ms when it is not set. A touch at 3000 ms cancels it and keeps
                    // browse mode on.
                    naviMap.map.setOnMapTouchListener {
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                setBrowseStatus(true)
                                view?.removeCallbacks(runnable)
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                view?.postDelayed(runnable, options?.lockMapDelayed ?: 5000L)
                            }
                        }
                    }
                    setNeedSensor(false)
                }?.exceptionOrNull()?.let {
                    Log.e(TAG, "showNaviView: onCreate error", it)
                }
            } else {
                // Any instance after the first shares the default multi navi view and places it in
                // its own container.
                multiNaviView = MultiNaviViewProvider.getInstance().getDefaultMultiNaviView().also {
                    Log.d(
                        TAG,
                        "showNaviView: injectMultiNaviView ${it.hashCode()} resumed = $resumed"
                    )
                }
                multiNaviView?.apply {
                    injectMultiNaviView(mapViewContainer)
                }?.also { provider ->
                    Log.d(TAG, "showNaviView: options = ${options?.zoom}")
                    // Padding is 20 on each side, and the logo sits at the bottom left.
                    provider.setPadding(20, 20, 20, 20)
                    provider.setLogoPosition(LogoPosition.logoPostionleftBottom)
                    updateMultiNaviStyle()
                    getBikeMapCustomDrawOption()?.let {
                        append(it)
                    }

                    // The map's current scale is multiplied by getBikeMapDpiScale. For example, a
                    // base of 2.0 and a factor of 0.8 gives 1.6.
                    val dpiScale = provider.mapTextureView.controller.baseMap.dpiScale
                    saveLog("showNaviView: originDpiScale = $dpiScale")
                    provider.setMapDpiScale(dpiScale * getBikeMapDpiScale(), 1f)
                }?.apply {
                    // The host may have resumed before the injection, so the proxy is resumed
                    // here.
                    if (resumed)
                        onResume()
                }
            }
            // Replays settings made before any surface existed: road mode, the map-loaded event,
            // and the options.
            roadMode?.also { setRoadMode(it) }
            mapListener?.onMapLoaded()

            options?.let { updateNaviViewOptions(it) }
        }
    }

    /**
     * Turns fractions into pixel offsets from the view centre, posted so width and height are
     * measured. Example: a 1000x2000 view with (0.5, 0.75) gives offsetX 0 and offsetY 1500 - 1000
     * = 500. type is 0 for the helper and 1 for the multi view.
     */
    private fun setCarPosition(view: View, it: Pair<Double, Double>?, type: Int) {
        if (it == null) return
        view.post {
            val offsetX = it.first * view.width - view.width / 2
            val offsetY = it.second * view.height - view.height / 2
            Log.d(TAG, "showNaviView: offsetX = $offsetX, offsetY = $offsetY")
            BikeNavigateHelper.getInstance().setCarPosOffset(
                offsetX.toFloat(),
                offsetY.toFloat(),
                type
            )
        }
    }

    /**
     * Stores the options, then sends the custom draw option to whichever surface exists. Only the
     * multi view copy gets the extra route styling from append. It ends by applying all options.
     */
    override fun setup(options: NaviViewOptions) {
        this.options = options
        drawAfterPaused = options.drawAfterPaused
        bikeNaviHelper?.also { helper ->
            getBikeMapCustomDrawOption()?.let {
                helper.updateMapRenderCustomDrawOption(it)
            }
        }
        multiNaviView?.let { provider ->
            getBikeMapCustomDrawOption()?.let {
                append(it)
                provider.updateExtMapRenderCustomDrawOption(it)
            }
        }
        updateNaviViewOptions(options)
    }

    /**
     * carup true selects map rotation on the helper and route rotation on the multi view, and
     * false selects car and north. Does nothing before options are set.
     */
    private fun updateRotateMode() {
        bikeNaviHelper?.run {
            Log.d(TAG, "updateRotateMode: ${options?.carup}")
        }
        options?.also {
            bikeNaviHelper?.setRotateMode(
                if (it.carup) BikeNaviRotateMode.EN_Rotate_Mode_Map else BikeNaviRotateMode.EN_Rotate_Mode_Car
            )

            multiNaviView?.setRotateMode(
                if (it.carup) IMultiNaviView.Map_Rotate_Mode.Map_Rotate_Route else IMultiNaviView.Map_Rotate_Mode.Map_Rotate_North
            )
        }
    }

    /**
     * Returns null before setup. Only bitmaps whose resource ids are set are decoded, and each
     * call decodes fresh bitmaps.
     */
    private fun getBikeMapCustomDrawOption() = options?.let {
        BikeMapCustomDrawOption.Builder().apply {
            it.endBitmapRes?.let { res ->
                setEndPointCustomBitmap(BitmapFactory.decodeResource(context.resources, res))
            }
            it.carBitmapRes?.let { res ->
                setCarPointCustomRes(BitmapFactory.decodeResource(context.resources, res))
            }
        }.build()
    }

    /**
     * Adds route texture, passed-route colour, 4dp width and compass scale to the option. The car
     * scale is the bike dpi factor times the option's baiduBikeBitmapScale, or 0.9 when unset.
     * With a factor of 1.0 that gives 0.9.
     */
    private fun append(option: BikeMapCustomDrawOption) {
        option.apply {
            setRouteNormalCustomBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.line_normal))

            setRoutePassedCustomBitmap(createColoredBitmap(10, 10, Color.GRAY))
            setRouteCustomWidth(dp2px(4f).toInt())

            setCompassCustomScale(.7f)

            val baiduBikeBitmapScale =
                options?.takeIf { it?.baiduBikeBitmapScale != null }?.baiduBikeBitmapScale ?: .9f
            setCarPointCustomScale(getBikeMapDpiScale() * baiduBikeBitmapScale)
        }
    }

    /**
     * The setShowLight call sits inside the log message template. It therefore runs only while the
     * message is built, and its result is what gets logged.
     */
    private fun setShowTrafficLight(showTrafficLight: Boolean) {
        Log.d(
            TAG,
            "setShowTrafficLight: $bikeNaviHelper $showTrafficLight result = ${bikeNaviHelper?.setShowLight(
                showTrafficLight
            )}"
        )
    }

    /**
     * Does nothing in cruise mode. Otherwise it draws the planned routes on the plain map using
     * rect and routePlanOption, stops when no routes come back, and adds start and end markers.
     */
    fun showCalculateResult(startLoc: NBLocation, endLoc: NBLocation) {
        options?.run {
            if (cruiseMode) return
        }
        baiduMapViewManager.withMapAsync {
            // Built only when still null, so later lineWidth changes do not reach it. Focused and
            // unfocused routes share one width, lineWidth or routeWidth.
            if (routePlanOption == null) {
                routePlanOption = MultiRouteDisplayOption().apply {
                    val ww = options?.lineWidth ?: routeWidth
                    setFocusColor(selectedRouteColor)
                    setFocusRouteWidth(ww)
                    setNoFocusColor(routeColor)
                    setNoFocusRouteWidth(ww)
                }
            }

            val builder = LatLngBounds.Builder()
            builder.include(startLoc.toLatLng())
            builder.include(endLoc.toLatLng())
            val routes = BikeNavigateHelper.getInstance()
                .displayRoutePlanResult(mapView, 0, rect, routePlanOption)
            if (routes.isNullOrEmpty()) return@withMapAsync
            mapView?.map?.setOverlayUnderPoi(true)
            polylines.clear()
            routes.forEach {
                builder.include(it.points)
            }
            // The returned overlays are stored so selectRoute can remove them before drawing
            // again.
            polylines.addAll(routes)

            options?.run {
                // Uses the fallback icons when the options name none. The end pin is anchored at
                // its bottom centre, and the start marker at its centre.
                addMarkerInner(
                    LatLng(startLoc.latitude, startLoc.longitude),
                    startBitmapRes ?: cn.valsaro.library.map.R.mipmap.ic_start_amap
                )
                addMarkerInner(
                    LatLng(endLoc.latitude, endLoc.longitude),
                    endBitmapRes ?: cn.valsaro.library.map.R.mipmap.ic_end_amap,
                    0.5f to 1f
                )
            }
        }
    }

    /**
     * Adds a marker at z-index 2 on the plain map. A null position adds nothing.
     */
    private fun addMarkerInner(latLng: LatLng?, icon: Int, anchor: Pair<Float, Float>? = null, tag: String? = null, coordinateType: Int? = null) {
        val map = mapView?.map
        latLng?.also {
            val options = MarkerOptions().position(it).anchor(
                anchor?.first ?: 0.5f,
                anchor?.second ?: 0.5f
            ).zIndex(2).icon(BitmapDescriptorFactory.fromResource(icon))
            map?.addOverlay(options)
        }
    }

    /**
     * Clears the plain map, then draws one polyline with start and end markers. It fits the bounds
     * with rect as padding, or 0 on each side when rect is unset, and keeps the update for
     * onHostResume. positions must be non-null and non-empty: null throws on !!, and an empty list
     * throws in first() or last().
     */
    fun showCalculateResult(result: BikeRouteResult) {
        Log.d(TAG, "showCalculateResult: result = $result")
        baiduMapViewManager.withMapAsync {
            mapView?.map?.apply {
                clear()
                val all = result.positions!!
                val first = all.firstOrNull()
                val last = all.lastOrNull()
                Log.d(TAG, "showCalculateResult: $first, $last")
                addOverlay(
                    PolylineOptions()
                        .points(result.positions)
                        .color(selectedRouteColor).width(options?.lineWidth ?: routeWidth)
                )
                addMarker(
                    all.first(), cn.valsaro.library.map.R.mipmap.ic_start_amap, null, null
                )
                addMarker(
                    all.last(), cn.valsaro.library.map.R.mipmap.ic_end_amap, 0.5f to 1f, null
                )
                val bounds: LatLngBounds = LatLngBounds.Builder()
                    .include(result.positions).build()
                val update = MapStatusUpdateFactory.newLatLngBounds(
                    bounds,
                    rect?.left ?: 0,
                    rect?.top ?: 0,
                    rect?.right ?: 0,
                    rect?.bottom ?: 0
                )

                routeMapStatusUpdate = update
                animateMapStatus(update)
            }
        }
    }

    /**
     * Stores the rect even when no helper exists, so the map-loaded callback can apply it later.
     */
    override fun setRouteRect(rect: Rect) {
        this.rect = rect
        Log.d(TAG, "setRouteRect: $rect")
        bikeNaviHelper?.run {
            // The left padding is a fixed 20dp, and the other three sides come from rect.
            naviMap?.map?.setViewPadding(dp2px(20f).toInt(), rect.top, rect.right, rect.bottom)

            naviMap?.post {
                routeMarginStrokeDebug?.apply {
                    (layoutParams as ViewGroup.LayoutParams).apply {
                        (this as? ViewGroup.MarginLayoutParams)?.also { params ->
                            params.leftMargin = rect.left
                            params.topMargin = rect.top
                            params.rightMargin = rect.right
                            params.bottomMargin = rect.bottom
                        }
                    }.also { layoutParams ->
                        this.layoutParams = layoutParams
                    }
                }

                // Posted to the navigation map view, so the margin is set in a later pass on its
                // message queue.
                setRouteMargin(rect.left, rect.top, rect.right, rect.bottom)
            }

        }
    }

    /**
     * Route overlays from the last preview draw.
     */
    private var polylines: MutableList<Polyline> = ArrayList()
    /**
     * Removes the current overlays from the map, then asks the helper to draw the routes again
     * with the given index, using the stored option and rect.
     */
    override fun selectRoute(index: Int) {
        polylines.apply {
            forEach {
                it.remove()
            }
            clear()
        }
        polylines = BikeNavigateHelper.getInstance()
            .displayRoutePlanResult(mapView, index, rect, routePlanOption)
    }

    /**
     * In road mode the six listed elements are hidden on both surfaces, and outside it they are
     * shown. Styles are reloaded because loadStyle takes the road flag.
     */
    override fun setRoadMode(isRoadMode: Boolean) {
        roadMode = isRoadMode
        val list = listOf(
            NaviDrawElementType.CAR_TO_END_RED_LINE,
            NaviDrawElementType.TRAFFIC_LIGHT,
            NaviDrawElementType.ROAD_NAME_POP,
            NaviDrawElementType.MILESTONE,
            NaviDrawElementType.FACILITY,
            NaviDrawElementType.FACILITY_POP
        )
        Log.d(
            TAG,
            "setRoadMode: $roadMode multiNaviView = $multiNaviView bikeNaviHelper = $bikeNaviHelper"
        )
        multiNaviView?.setNaviDrawElementsShow(!isRoadMode, list)
        bikeNaviHelper?.setNaviDrawElementsShow(!isRoadMode, list)
        updateMainMapStyle()
        updateMultiNaviStyle()
    }

    /**
     * Mode 2 turns on browse and view-all, and any other value turns both off. The listener hears
     * only real changes: 2 to 1 calls onShowModeChanged(1), while 1 to 1 does nothing.
     */
    override fun setShowMode(mode: Int) {
        isViewAll = mode == 2
        bikeNaviHelper?.run {
            setBrowseStatus(isViewAll)
            setViewAllStatus(isViewAll)
        }
        showMode.takeIf { it != mode }?.also {
            naviViewListener?.onShowModeChanged(mode)
        }
        showMode = mode
    }

    /**
     * Returns the container, which holds whichever surface is attached.
     */
    override fun getMapView(): View = mapViewContainer

    override fun addMarker(
        latLng: NBLatLng,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {
        // Converts to Baidu LatLng and draws on the plain map.
        addMarker(LatLng(latLng.lat, latLng.lng), icon, anchor, tag)
    }

    private fun addMarker(
        latLng: LatLng?,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?
    ) {
        mapView?.map?.also {
            latLng?.let { latLng ->
                it.addOverlay(
                    MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .anchor(anchor?.first ?: 0.5f, anchor?.second ?: 0.5f)
                )
            }
        }
    }

    /**
     * Latest captured bitmap, shared by both screenshot methods.
     */
    private var snapshot: Bitmap? = null

    /**
     * The capture is asynchronous; the result is stored in snapshot and passed to the listener.
     */
    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
        // Captures the whole controller screen area. It returns without calling the listener when
        // the plain map has no texture view.
        val map = mapView?.map
        val mapTextureView = map?.mapTextureView ?: return
        val rect = Rect(
            0,
            0,
            mapTextureView.controller.screenWidth,
            mapTextureView.controller.screenHeight
        )
        mapTextureView.doCaptureMapView({
            snapshot = it
            listener.onMapScreenShot(it)
        }, rect, Bitmap.Config.ARGB_8888)
    }

    /**
     * Starts an async capture and returns whatever snapshot already holds. The first call can
     * therefore return null, and each result appears one call late. The multi view is used when
     * present, otherwise the helper's map.
     */
    override fun getMapScreenShot(): Bitmap? {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - preTime > 5 * 1000) {
            saveLog("getMapScreenShot: multiNaviView = $multiNaviView, snapshot = $snapshot")
        }
        preTime = currentTimeMillis
        if (multiNaviView != null) {
            multiNaviView?.screenshot({
                snapshot = it
            }, true)
        } else {
            bikeNaviHelper?.naviMap?.map?.snapshot() {
                snapshot = it
            }
        }
        return snapshot
    }

    /**
     * Marks the host resumed and resumes both surfaces. It moves the plain map back to the last
     * route bounds and applies the rotate mode again.
     */
    override fun onHostResume() {
        Log.d(TAG, "onHostResume: $multiNaviView")
        resumed = true
        bikeNaviHelper?.resume()
        multiNaviView?.apply {
            onResume()
        }
        routeMapStatusUpdate?.also { _routeMapStatusUpdate ->
            val map = mapView?.map
            map?.animateMapStatus(_routeMapStatusUpdate)
        }
        updateRotateMode()
    }

    override fun onHostPause() {
        bikeNaviHelper?.pause()
        multiNaviView?.onPause()
    }

    /**
     * Only the instance that holds the helper clears the process flag. The next showNaviView in
     * any instance then runs onCreate again. The multi view is destroyed and released.
     */
    override fun onHostDestroy() {
        bikeNaviHelper?.let {
            attachActivity = false
            it.onDestroy(false)
            it.quit()
        }
        Log.d(TAG, "onHostDestroy: $multiNaviView bikeNaviHelper = $bikeNaviHelper")
        multiNaviView?.onDestroy()
        multiNaviView = null
    }

    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {
    }

    private var isVisible = true
    override fun isVisible(): Boolean {
        return isVisible
    }

    /**
     * true only lets showNaviView proceed. false clears the plain map's overlays, unless cruise
     * mode is on.
     */
    override fun setVisible(value: Boolean) {
        isVisible = value
        if (value) return
        options?.run {
            if (cruiseMode) return
        }
        mapView?.map?.clear()
    }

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
    ) = createProgressBarView(
        unknownColor,
        smoothColor,
        slowColor,
        jamColor,
        veryJamColor,
        backgroundColor,
        throughBgColor,
        colorBarMargin,
        carHeight,
        padding,
        icon
    )


    /**
     * Applies the shared style file to the plain MapView, then reloads the night-aware styles for
     * both navigation surfaces.
     */
    override fun setNightMode(enable: Boolean) {
        super.setNightMode(enable)
        isNightMode = enable
        mapView?.run {
            setMapCustomStyleEnable(enable)
            BaiduStyleManager.styleFile?.also {
                it.absolutePath?.also {
                    setMapCustomStylePath(it)
                }
            }
        }
        updateMainMapStyle()
        updateMultiNaviStyle()
    }

    /**
     * Runs only when the helper has a navi map. A style path is set when loadStyle returns one,
     * and custom style is enabled only in that case, so a null result turns custom style off.
     */
    private fun updateMainMapStyle() {
        bikeNaviHelper?.takeIf { it.naviMap != null }
            ?.also { navikitiMap ->
                val iNaviEngine = navikitiMap.naviMap
                BaiduStyleManager.loadStyle(
                    iNaviEngine.context,
                    isNightMode,
                    roadMode == true
                )?.also {
                    iNaviEngine.setMapCustomStylePath(it)
                }.also {
                    iNaviEngine.setMapCustomStyleEnable(it != null)
                }
            }
    }

    /**
     * Same rule for the multi view: a style path enables custom style, and null disables it.
     */
    private fun updateMultiNaviStyle() {
        multiNaviView?.also { mapProxy ->
            BaiduStyleManager.loadStyle(context, isNightMode, roadMode == true)
                .also {
                    Log.d(TAG, "updateMultiNaviStyle: $it")
                    it?.also {
                        mapProxy.setMapCustomStylePath(it)
                    }
                }.also {
                    mapProxy.mapTextureView?.controller?.baseMap?.setCustomStyleEnable(it != null)
                }
        }
    }

    /**
     * Stores the fractions and pushes them to each existing surface, with type 0 for the helper
     * and 1 for the multi view.
     */
    override fun setCarPosition(centerX: Double, centerY: Double) {
        super.setCarPosition(centerX, centerY)
        carPosition = centerX to centerY
        bikeNaviHelper?.also {
            setCarPosition(mapViewContainer, carPosition, 0)
        }
        multiNaviView?.also {
            setCarPosition(mapViewContainer, carPosition, 1)
        }
    }

    /**
     * If the multi view already exists, the listener hears onMapLoaded at once, because the
     * showNaviView callback that normally fires it has already run.
     */
    override fun setMapListener(listener: MapListener) {
        super.setMapListener(listener)
        mapListener = listener
        multiNaviView?.also {
            listener.onMapLoaded()
        }
    }

    /**
     * Stores the options and applies car position, traffic light, zoom, rotate mode and traffic
     * layer. The car defaults to horizontal centre, three quarters down.
     */
    override fun updateNaviViewOptions(options: NaviViewOptions) {
        super.updateNaviViewOptions(options)
        this.options = options

        val carPosition = options.carPosition ?: (.5 to .75)

        setCarPosition(
            carPosition.first.toDouble(),
            carPosition.second.toDouble()
        )
        setShowTrafficLight(options.showTrafficLight)
        // A requested zoom is clamped to the min and max zoom before setZoomLevel runs. For
        // example, a value above maxZoomLevel becomes maxZoomLevel.
        options.zoom?.let { setZoomLevel(it.toFloat().coerceAtMost(maxZoomLevel.toFloat()).coerceAtLeast(miniZoomLevel.toFloat())) }
        updateRotateMode()
        setTraffic(options.trafficLine)
    }

    /**
     * Steps one level from the tracked level, and returns false when the result is out of range.
     */
    override fun zoomIn(): Boolean {
        return setZoomLevel(zoomLevel + 1)
    }

    override fun zoomOut(): Boolean {
        return setZoomLevel(zoomLevel - 1)
    }

    /**
     * The range check uses the whole-number part. So 3.9 fails when miniZoomLevel is 4, and
     * maxZoomLevel + 0.5 passes. An accepted level switches to follow mode.
     */
    override fun setZoomLevel(level: Float): Boolean {
        if (level.toInt() in miniZoomLevel..maxZoomLevel) {
            zoomLevel = level
            // switch to follow mode
            setShowMode(1)
            val autoChangeZoom = options?.autoChangeZoom == true
            // With auto zoom off, the multi view is pinned to the level. The helper always gets
            // the integer scale, and the auto flag controls its cross-map level.
            if (!autoChangeZoom) {
                multiNaviView?.run {
                    setDefaultLevel(level)
                    mapTextureView.setZoomLevel(zoomLevel)
                }
            }
            bikeNaviHelper?.apply {
                naviSettingManager.setCrossMapLevelOpen(autoChangeZoom)
                setDefaultNaviMapScale(level.toInt())
            }
            return true
        }
        return false
    }

    override fun getZoomLevel(): Float {
        return zoomLevel
    }

    override fun addPolyline(
        points: List<NBLatLng>,
        width: Float,
        color: Int,
        colors: List<Int>?,
        zIndex: Float?,
        tag: String?
    ) {
    }

    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {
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
    }

    override fun setAutoLockCar(lock: Boolean) {
    }

    override fun removeMarker(tag: String) {
    }

    override fun removePolyline(tag: String) {
    }

    override fun startMoveMarker(tag: String) {
    }

    override fun stopMoveMarker(tag: String) {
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

    override fun setupCustomMapStyle(style: NBMapStyle) {
    }

    /**
     * Writes through NBlog rather than android Log. It is used for the dpi and screenshot
     * messages.
     */
    private fun saveLog(msg: String) {
        NBlog.i(TAG, msg)
    }

    override fun onHostCreate(savedInstanceState: Bundle?) {
    }

    override fun onHostSaveInstance(outState: Bundle?) {
    }

    override fun onHostStart() {
    }

    override fun onHostStop() {
    }

    /**
     * Receives the show mode changes reported by setShowMode.
     */
    override fun setNaviViewListener(listener: NaviViewListener) {
        naviViewListener = listener

    }
}
