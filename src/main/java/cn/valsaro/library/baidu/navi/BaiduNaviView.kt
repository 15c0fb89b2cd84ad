/*
 * Hosts Baidu navigation SDK map views inside the container owned by BaiduMapViewManager and
 * applies NaviViewOptions to them. The SDK guidance, mini map and route result managers arrive
 * later through setRouteGuideManager, setMiniMapManager and setRouteResultManager. Options,
 * margins, car position and UI bounds stored before then are replayed onto each manager as it
 * arrives, so setup may be called before or after a manager is set. Host lifecycle calls go to
 * whichever managers are set, and a guidance manager attached while resumed is started at once.
 * Candidate routes are drawn as polylines and markers on the plain MapView, and the camera fit is
 * saved for reuse.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import cn.valsaro.library.baidu.BaiduStyleManager
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.MapViewType
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.NaviViewListener
import cn.valsaro.library.navi.NaviViewOptions

import com.baidu.baidunavis.baseline.BNOuterMapViewManager
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNMapManager
import com.baidu.navisdk.adapter.IBNMiniMapViewManager
import com.baidu.navisdk.adapter.IBNMiniMapViewManager.MapDIYImageTypeEnum
import com.baidu.navisdk.adapter.IBNOuterSettingManager
import com.baidu.navisdk.adapter.IBNRouteGuideManager
import com.baidu.navisdk.adapter.IBNRouteResultManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.baidu.navisdk.adapter.struct.BNaviEnlargeMapInfo
import com.baidu.platform.comapi.map.MapTextureView

/**
 * Traffic progress bar members are delegated to a DefTrafficProgressNaviView built from the same
 * context, so createTrafficProgressBarView here only forwards its arguments to that delegate's
 * builder.
 */
internal class BaiduNaviView(
    val context: Context,
    val baiduMapViewManager: BaiduMapViewManager
) : IBaiduNaviView, TrafficProgressNaviView by DefTrafficProgressNaviView(context) {
    private val TAG = "BaiduNaviView"

    // 主图和小地图
    private val mapView: MapView? = baiduMapViewManager.mapView
    /**
     * Every view an SDK manager produces is added to this container, and its detach from the
     * window triggers the cleanup registered in init.
     */
    private val mapViewContainer: ViewGroup = baiduMapViewManager.mapviewContainer
    /**
     * Set in setRouteGuideManager, either from the SDK map manager or from the outer map view
     * manager depending on showLayout. Traffic and custom style changes are applied to it while it
     * is non-null.
     */
    private var naviMapView: com.baidu.mapapi.map.MapView? = null

    // 小地图
    private var miniMapViewManager: IBNMiniMapViewManager? = null

    // 主图
    private var routeGuideManager: IBNRouteGuideManager? = null
    private var routeResultManager: IBNRouteResultManager? = null
    private var mapTextureView: MapTextureView? = null

    // 初始化参数
    private var carPosition: Pair<Float, Float>? = null
    /**
     * Kept so a mini map manager attached after setUIViewBound still receives the bounds.
     */
    private var uiBounds: List<Rect>? = null
    /**
     * Last rect given to setRouteRect. It is reused for the manager margins, the logo's bottom
     * margin and the padding of the route camera fit, and each use falls back to 0 when it is
     * null.
     */
    private var fullViewMargin: Rect? = null
    /**
     * Factor applied to every icon bitmap in createIconBitmap. initOptions replaces it with the
     * option value, or 0.5 when that is null.
     */
    private var bitmapScale = 0.5f
    private var viewType = MapViewType.main
    private var roadMode = false
    /**
     * While true, setRouteResultManager discards the SDK route result manager and drawRoutes draws
     * routes itself. When false, the SDK manager is kept and drawRoutes returns without drawing.
     */
    private var customCalculateRoute = true
    private var options: NaviViewOptions? = null
    /**
     * Tracked locally, never read back from the SDK, so zoomIn and zoomOut step from the last
     * accepted value rather than from any zoom the SDK applied on its own.
     */
    private var zoomLevel: Float = defZoomLevel
    private var mapListener: MapListener? = null

    /**
     * Camera fit built by the last drawRoutes. selectRoute and onHostResume animate to it again so
     * the whole route set stays in view.
     */
    private var routeMapStatusUpdate: MapStatusUpdate? = null


    /**
     * Holds the callback of the most recent mini map screenshot request.
     */
    private var snapCallback: IBNMiniMapViewManager.SnapshotReadyCallback? = null
    private var isNightMode = isNight(context)
    /**
     * Every element type except TrafficLight. setMapElement hides these in road mode, so traffic
     * lights stay visible there.
     */
    private val hideElements = IBNMiniMapViewManager.MapElementTypeEnum.values().filter {
        it != IBNMiniMapViewManager.MapElementTypeEnum.TrafficLight
    }
    private var naviViewListener: NaviViewListener? = null
    /**
     * Starts at 1, the same value updateMainRotateMode uses when carup is not false, so the first
     * call only resets the show mode if carup is false.
     */
    private var currentRotateMode: Int = 1
    /**
     * Last mode given to setShowMode. The listener is notified only when a call changes it.
     */
    private var showMode: Int = 1

    /**
     * Gates the tinted overlay boxes drawn in setUIViewBound.
     */
    private val showBoundView = false
    /**
     * Chooses how the guidance view is shown. When false, the SDK map manager is attached to the
     * container and a logo is added; when true, the view from onCreate is added directly.
     */
    private var showLayout = false

    /**
     * On detach the instance unregisters, the SDK map manager releases the container, and all
     * children are removed so a later attach starts from an empty container.
     */
    init {
        // 添加导航视图
        BaiduNaviClient.addNaviView(this)
        mapViewContainer.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                BaiduNaviClient.removeNaviView(this@BaiduNaviView)
                BaiduNaviManagerFactory.getMapManager().detach(mapViewContainer)
                mapViewContainer.removeAllViews()
            }
        })
    }


    /**
     * Order matters. initOptions stores the options and sets icons and traffic lights, then
     * updateNaviViewOptions applies car position, rotate mode and traffic.
     */
    override fun setup(options: NaviViewOptions) {
        this.options = options
        initOptions(options)
        updateNaviViewOptions(options)
    }


    /**
     * Applied to both the mini map texture view and the guidance map, whichever of them exist.
     */
    private fun setTraffic(enable: Boolean) {
        mapTextureView?.setTraffic(enable)
        naviMapView?.let {
            it.map?.isTrafficEnabled = enable
        }
    }

    private fun updateRotateMode() {
        updateMainRotateMode()
        updateMiniRotateMode()
    }

    /**
     * carup false maps to mode 2; true or null options map to 1.
     */
    private fun updateMiniRotateMode() {
        miniMapViewManager?.let {
            val mode = if (options?.carup == false) {
                2
            } else {
                1
            }
            it.setRotateMode(mode)
        }
    }

    /**
     * Does nothing until a guidance manager is set. A mode change first drops back to show mode 1,
     * leaving full view.
     */
    private fun updateMainRotateMode() {
        if (routeGuideManager == null) return
        val mode = if (options?.carup == false) {
            2
        } else {
            1
        }

        if (mode != currentRotateMode) {
            currentRotateMode = mode
            setShowMode(1)
        }
        Log.d(TAG, "updateMainRotateMode: options?.carup = ${options?.carup}, mode = $mode")
        // The same mode is set under both second-argument values, 2 and 1.
        val professionalNaviSettingManager =
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
        professionalNaviSettingManager.setGuideViewMode(
            mode,
            2
        )
        professionalNaviSettingManager.setGuideViewMode(
            mode,
            1
        )
    }

    override fun setViewType(type: MapViewType) {
        super.setViewType(type)
        viewType = type
    }

    /**
     * Decodes the drawable resource with this id and scales it by bitmapScale, truncating. For
     * example, 120x80 at 0.5 gives 60x40, and the unscaled bitmap is recycled. At scale 1 the
     * decoded bitmap is returned unchanged. A side that truncates to 0 makes createScaledBitmap
     * throw.
     */
    private fun Int.createIconBitmap(): Bitmap {
        val decodeResource = BitmapFactory.decodeResource(context.resources, this)
        return if (bitmapScale != 1f) {
            val w = (decodeResource.width * bitmapScale).toInt()
            val h = (decodeResource.height * bitmapScale).toInt()
            Bitmap.createScaledBitmap(decodeResource, w, h, false).apply {
                decodeResource.recycle()
            }
        } else {
            decodeResource
        }
    }

    /**
     * Called from setup and again from setMiniMapManager, so icons given before the mini map
     * existed are applied once it arrives.
     */
    private fun initOptions(options: NaviViewOptions) {
        Log.d(TAG, "initOptions: viewType = $viewType")
        this.options = options
        bitmapScale = options.baiduCarBitmapScale ?: 0.5f
        // 是否显示路口红绿灯
        val professionalNaviSettingManager =
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
        Log.d(TAG, "initOptions: showTrafficLight = ${options.showTrafficLight}")
        professionalNaviSettingManager.setMapTrafficLightEnable(options.showTrafficLight)
        setDIYImage()
    }

    /**
     * Needs both a mini map manager and options; otherwise nothing is set.
     */
    private fun setDIYImage() {
        miniMapViewManager?.let {
            Log.d(TAG, "setDIYImage:")
            options?.let { op ->
                setMiniMapImage(
                    op.startBitmapRes,
                    MapDIYImageTypeEnum.StartPoint,
                    it,
                )
                setMiniMapImage(
                    op.endBitmapRes,
                    MapDIYImageTypeEnum.EndPoint,
                    it,
                )
                setMiniMapImage(
                    op.carBitmapRes,
                    MapDIYImageTypeEnum.CarLogo,
                    it,
                )
            }
        }
    }

    /**
     * A null resource is skipped, which leaves whatever image the SDK already uses for that type.
     */
    private fun setMiniMapImage(
        res: Int?,
        type: MapDIYImageTypeEnum,
        common: IBNMiniMapViewManager
    ) {
        Log.d(TAG, "setImage: setImage $res")
        res?.let {
            Log.d(TAG, "setImage: setImage bitmap = ${res.createIconBitmap()}")
            common.setDIYImageToMap(res.createIconBitmap(), type)
        }
    }

    /**
     * The margin goes to the SDK route result settings, the mini map and the guidance map. It is
     * also stored, so managers attached later and the route camera fit in drawRoutes use it.
     */
    override fun setRouteRect(rect: Rect) {
        BaiduNaviManagerFactory.getRouteResultSettingManager()
            .setRouteMargin(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )
        fullViewMargin = rect
        setMiniMapMargin(rect)
        setMainMapMargin(rect)
    }

    /**
     * A null rect is skipped, as happens before setRouteRect has ever been called.
     */
    private fun setMiniMapMargin(rect: Rect?) {
        rect?.let {
            miniMapViewManager?.setFullViewMarginSize(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )
        }
    }

    private fun setMainMapMargin(rect: Rect?) {
        rect?.let {
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMarginSize(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )
        }
    }

    /**
     * Recolours the drawn polylines by position. An index outside the list leaves every line in
     * routeColor. The SDK route result manager is null while customCalculateRoute is true, so only
     * the local lines change then.
     */
    override fun selectRoute(index: Int) {
        routeResultManager?.selectRoute(index)
        polylines.forEachIndexed { i, polyline ->
            polyline.color = if (i == index) selectedRouteColor else routeColor
        }
        routeMapStatusUpdate?.let {
            mapView?.map?.animateMapStatus(it)
        }
    }

    /**
     * The style is reloaded for road mode, and in road mode every element except traffic lights is
     * hidden on the mini map.
     */
    override fun setRoadMode(roadMode: Boolean) {
        this.roadMode = roadMode
        updateMapStyle()
        setMapElement(!roadMode)
    }

    /**
     * The list replaces the hidden elements, so passing true shows earlier hidden elements again.
     */
    private fun setMapElement(show: Boolean) {
        miniMapViewManager?.let {
            it.hideMapElement(if (show) ArrayList() else ArrayList(hideElements))
        }
    }

    /**
     * Mode 2 puts both the mini map and the guidance view into full view. Any other value resumes
     * navigation through the SDK and leaves full view, yet it is still stored as given.
     */
    override fun setShowMode(mode: Int) {
        if (mode == 2) {
            miniMapViewManager?.fullView(true)
            routeGuideManager?.fullView(true)
        } else {
            BaiduNaviManagerFactory.getRouteGuideManager().continueNavi()
            miniMapViewManager?.fullView(false)
            routeGuideManager?.fullView(false)
        }
        // Compared before showMode is overwritten so the listener sees only real changes.
        if (showMode != mode) {
            naviViewListener?.onShowModeChanged(mode)
        }
        showMode = mode
    }

    fun fullView() {
        routeResultManager?.fullView()
    }

    /**
     * Returns the container, not a map. The log records the caller's stack.
     */
    override fun getMapView(): View {
        Log.d(TAG, "getMapView: ${Log.getStackTraceString(Throwable())}")
        return mapViewContainer
    }

    override fun setCarPosition(centerX: Double, centerY: Double) {
        setMainMapCarPosition(centerX, centerY)
        setMiniMapCarPosition(centerX.toFloat(), centerY.toFloat())
    }

    /**
     * Posted so the container has been laid out. The fraction becomes an offset from the centre
     * with y pointing up. For example, 1080x1920 at (0.5, 0.75) gives x 540 and y 1440, so the
     * offset is (0, 960 - 1440 = -480).
     */
    private fun setMainMapCarPosition(centerX: Double, centerY: Double) {
        if (routeGuideManager != null) {
            mapViewContainer.post {
                val x: Double = centerX * mapViewContainer.width
                val y: Double = centerY * mapViewContainer.height
                val x2: Double = x - mapViewContainer.width / 2
                val y2: Double = mapViewContainer.height / 2 - y
                BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
                    .setCarIconOffsetForNavi(x2.toInt(), y2.toInt())
            }
        }
    }

    /**
     * Uses the same offset math as the guidance map, in Float and truncated to Long. It runs even
     * with no manager and becomes a no-op if the mini map is still null when the post runs.
     */
    private fun setMiniMapCarPosition(centerX: Float, centerY: Float) {
        mapViewContainer.post {
            val x: Float = centerX * mapViewContainer.width
            val y: Float = centerY * mapViewContainer.height
            val x2: Float = x - mapViewContainer.width / 2
            val y2: Float = mapViewContainer.height / 2 - y
            miniMapViewManager?.offset(x2.toLong(), y2.toLong())
        }
    }

    override fun addMarker(
        latLng: NBLatLng,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {
        addMarkerInner(LatLng(latLng.lat, latLng.lng), icon, anchor, tag, coordinateType)
    }

    /**
     * A null anchor defaults to the icon centre (0.5, 0.5); drawRoutes passes (0.5, 1) for the end
     * icon's bottom centre. The marker goes on the plain map only, and nothing happens when it is
     * null.
     */
    private fun addMarkerInner(
        latLng: LatLng,
        icon: Int,
        anchor: Pair<Float, Float>? = null,
        tag: String? = null,
        coordinateType: Int? = null
    ) {
        val map = mapView?.map
        val options = MarkerOptions()
            .position(latLng)
            .anchor(anchor?.first ?: 0.5f, anchor?.second ?: 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(icon))
        map?.addOverlay(options)
    }

    /**
     * On the mini map path the callback is built for each call's listener. On the texture view
     * path the capture is stored into snapshot and passed to the listener.
     */
    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
        // When both a mini map and a texture view exist, the mini map path is used.
        if (miniMapViewManager != null) {
            snapCallback = IBNMiniMapViewManager.SnapshotReadyCallback { bitmap ->
                listener.onMapScreenShot(bitmap)
            }
            miniMapViewManager?.snapshotScope(
                snapCallback,
                true
            )
        } else {
            // The capture area is the texture view's full screen width and height, in ARGB_8888.
            mapTextureView?.let { mapTextureView ->
                val rect = Rect(
                    0, 0,
                    mapTextureView.controller.screenWidth,
                    mapTextureView.controller.screenHeight
                )
                mapTextureView.doCaptureMapView({
                    snapshot = it
                    listener.onMapScreenShot(it)
                }, rect, Bitmap.Config.ARGB_8888)
            }
        }
    }

    /**
     * Last bitmap delivered by either capture path.
     */
    private var snapshot: Bitmap? = null
    private val snapshotListener: NBOnMapScreenShotListener =
        object : NBOnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                snapshot = bitmap
            }
        }

    /**
     * Returns whatever snapshot holds when the request returns. That is the new capture only if
     * the callback has already run; otherwise it is the previous capture or null.
     */
    override fun getMapScreenShot(): Bitmap? {
        getMapScreenShot(snapshotListener)
        return snapshot
    }


    /**
     * The manager is stored before the FragmentActivity check, so with another kind of context it
     * is kept and receives lifecycle calls, but none of the setup below runs.
     */
    fun setRouteGuideManager(config: BNGuideConfig, manager: IBNRouteGuideManager) {
        Log.d(TAG, "setRouteGuideManager: ")
        this.routeGuideManager = manager

        val activity: FragmentActivity = this.context as? FragmentActivity ?: return
        baiduMapViewManager.removeMapView()

        val commonSettingManager = BaiduNaviManagerFactory.getCommonSettingManager()
        commonSettingManager.setMultiRouteEnable(false)

        val professionalNaviSettingManager =
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
        // Day/night mode 2 and the road enlarge view are both set for the two second-argument
        // values, 1 and 2.
        professionalNaviSettingManager.setDayNightMode(
            2,
            1
        )
        professionalNaviSettingManager.setDayNightMode(
            2,
            2
        )
        professionalNaviSettingManager.setShowRoadEnlargeView(
            true,
            1
        )
        professionalNaviSettingManager.setShowRoadEnlargeView(
            true,
            2
        )
        updateMainRotateMode()
        // 设置图标
        options?.let {
            setRouteGuideImage(commonSettingManager, it.startBitmapRes, 1)
            setRouteGuideImage(commonSettingManager, it.endBitmapRes, 2)
            setRouteGuideImage(commonSettingManager, it.carBitmapRes, 0)
            professionalNaviSettingManager.setFixedLevelEnable(!it.autoChangeZoom)
            professionalNaviSettingManager.setFixedLevel((it.zoom ?: defZoomLevel).toFloat())
        }
        // 设置margin
        setMainMapMargin(fullViewMargin)
        // Evaluates to true or null, and the elvis operator turns null into false, so the flag
        // always equals showLayout.
        val addMap = if (showLayout) {
            true
        } else {
            null
        }
        config.params.putBoolean("add_map", addMap?:false)
        val view: View? = manager.onCreate(activity, config)
        Log.d(TAG, "setRouteGuideManager: $view")
        view?.let {
            // A view that still has a parent must be detached first, because ViewGroup.addView
            // throws for a child that already has one.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(view)
            }
            Log.d(TAG, "setRouteGuideManager: naviMapView = $naviMapView")

            if (!showLayout) {
                val mapManager: IBNMapManager = BaiduNaviManagerFactory.getMapManager()
                mapManager.attach(mapViewContainer)
                // The logo is added only for a FrameLayout container, 50 dp wide, 10 dp from the
                // start edge, and lifted by the bottom margin of the route rect.
                if (mapViewContainer is FrameLayout) {
                    val layoutParams = FrameLayout.LayoutParams(dp2px(50f).toInt(), WRAP_CONTENT)
                    layoutParams.marginStart = dp2px(10f).toInt()
                    layoutParams.bottomMargin = fullViewMargin?.bottom ?: 0
                    layoutParams.gravity = Gravity.BOTTOM or Gravity.START
                    val imageBaiJing = ImageView(context)
                    imageBaiJing.setImageResource(R.drawable.onsdk_baidu_logo)
                    mapViewContainer.addView(imageBaiJing, layoutParams)
                }
                naviMapView = mapManager.mapView
            } else {
                mapViewContainer.addView(it)
                naviMapView = BNOuterMapViewManager.getInstance().mapView
            }

        }
        // Replays a car position stored before this manager arrived.
        carPosition?.let {
            setMainMapCarPosition(it.first.toDouble(), it.second.toDouble())
        }
        setCustomStyle()
        // 设置交通路况
        options?.let {
            setTraffic(it.trafficLine)
        }
        // If the host was already resumed, its onStart and onResume have passed, so the new
        // manager is started here to avoid staying idle until the next resume.
        if (onResumed) {
            manager.onStart()
            manager.onResume()
        }
    }

    /**
     * A null resource is skipped. Otherwise the image is set and its status enabled for the same
     * type.
     */
    private fun setRouteGuideImage(
        commonSettingManager: IBNOuterSettingManager.IBNCommonSetting,
        res: Int?,
        type: Int
    ) {
        res?.let {
            commonSettingManager.setDIYImageToMap(it.createIconBitmap(), type)
            commonSettingManager.setDIYImageStatus(true, type)
        }
    }

    /**
     * Icons and hidden elements are set before onCreate; rotate mode, DPI scale, logo, icon
     * elements and stored UI bounds are set after it.
     */
    fun setMiniMapManager(manager: IBNMiniMapViewManager) {
        baiduMapViewManager.removeMapView()
        this.miniMapViewManager = manager.apply {
            touchAble(true)
            openBackgroundDrawNavi(true)
        }
        setDIYImage()
        setMapElement(!roadMode)
        val view: View? = manager.onCreate(context)
        updateMiniRotateMode()
        manager.setMapDpiScale(getMapDpiScale())
        manager.setLogoVisibleAndPosition(true, Gravity.BOTTOM, 20, 20, 20, 20)
        manager.setIconElementShow(false)
        uiBounds?.let {
            manager.setUIViewBound(it)
        }
        Log.d(TAG, "setMiniMapManager: $view")
        view?.let {
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(view)
            }
            // Only direct children are searched. When there are several MapTextureView children,
            // the last one becomes mapTextureView, which traffic and screenshots use.
            if (it is ViewGroup) {
                val vGroup = it
                for (i in 0 until vGroup.childCount) {
                    val childAt = vGroup.getChildAt(i)
                    if (childAt is MapTextureView) {
                        mapTextureView = childAt
                        val baseMap = childAt.baseMap
                    }
                }
            }
            setCustomStyle()
            mapViewContainer.addView(it)
        }
        // Night mode is taken from the system state at this moment, not from any earlier
        // setNightMode call.
        setNightMode(isNight(context))
        options?.let {
            initOptions(it)
            // Traffic is shown only when the options enable it and road mode is off.
            setTraffic(it.trafficLine && !roadMode)
        }

        carPosition?.let {
            setMiniMapCarPosition(it.first, it.second)
        }
        setMiniMapMargin(fullViewMargin)

        // With autoChangeZoom the SDK zooms freely. Otherwise the fixed level is applied after
        // layout, using the option zoom or miniMapDefZoomLevel.
        if (options?.autoChangeZoom == true) {
            manager.setFixedLevelEnable(false)
        } else {
            manager.setFixedLevelEnable(true)
            mapViewContainer.post {
                val zoom = options?.zoom ?: miniMapDefZoomLevel
                manager.setFixedLevel(zoom.toFloat())
            }
        }

        // Covers a listener set before the mini map arrived; setMapListener covers the opposite
        // order.
        mapListener?.onMapLoaded()
        Log.d(TAG, "setMiniMapManager: $mapTextureView")
    }

    /**
     * Kept only when customCalculateRoute is false; in that case it is created and resumed here.
     */
    fun setRouteResultManager(manager: IBNRouteResultManager) {
        Log.d(TAG, "setRouteResultManager: ")
        if (!customCalculateRoute) {
            manager.onCreate(context)
            manager.onResume()
            this.routeResultManager = manager
        }
    }

    override fun onHostCreate(bundle: Bundle?) {
        routeResultManager?.onCreate(context)
    }

    override fun onHostStart() {
        Log.d(TAG, "onHostStart: ")
        routeGuideManager?.onStart()
    }

    /**
     * Lets setRouteGuideManager start a manager attached while the host is already resumed.
     */
    private var onResumed = false
    override fun onHostResume() {
        Log.d(TAG, "onHostResume: ")
        onResumed = true
        routeResultManager?.onResume()
        routeGuideManager?.onResume()
        miniMapViewManager?.onResume()
        routeMapStatusUpdate?.let {
            mapView?.map?.animateMapStatus(it)
        }
    }

    override fun onHostPause() {
        Log.d(TAG, "onHostPause: ")
        onResumed = false
        routeResultManager?.onPause()
        routeGuideManager?.onPause()
        miniMapViewManager?.onPause()
    }

    override fun onHostStop() {
        routeGuideManager?.onStop()
    }

    /**
     * The route result manager is destroyed only after BaiduNaviClient is released. The mini map
     * reference is cleared, so later calls on it become no-ops.
     */
    override fun onHostDestroy() {
        Log.d(TAG, "onHostDestroy: ${BaiduNaviClient.released}")
        if (BaiduNaviClient.released) {
            routeResultManager?.onDestroy()
        }
        routeGuideManager?.let {
            routeGuideManager?.onDestroy(false)
            BaiduNaviManagerFactory.getRouteResultManager().onDestroy()
        }
        miniMapViewManager?.onDestroy()
        miniMapViewManager = null
    }

    /**
     * Reads the base map only for the log, then reapplies the current night flag, which reloads
     * the style.
     */
    private fun setCustomStyle() {
        val baseMap = mapTextureView?.baseMap
        val appBaseMap = baseMap?.a()
        Log.d(TAG, "setCustomStyle: $appBaseMap")
        setNightMode(isNightMode)
    }

    override fun setNightMode(enable: Boolean) {
        super.setNightMode(enable)
        isNightMode = enable
        updateMapStyle()
    }

    /**
     * A null style disables custom styling on both maps. Any exception is swallowed, which leaves
     * the previous style in place.
     */
    private fun updateMapStyle() {
        runCatching {
            val style = BaiduStyleManager.loadStyle(context, isNightMode, roadMode)
            miniMapViewManager?.setCustomStyleEnable(style != null, style)
            setNaviMapStyle(style != null, style)
        }
    }

    /**
     * The style path is set only when non-null; the enable flag is applied either way.
     */
    private fun setNaviMapStyle(customMapStyleEnable: Boolean, style: String?) {
        naviMapView?.let {
            if (style != null) {
                it.setMapCustomStylePath(style)
            }
            it.setMapCustomStyleEnable(customMapStyleEnable)
        }
    }

    override fun isVisible(): Boolean {
        return isVisible
    }

    private var isVisible = true
    /**
     * Hiding clears the plain map's routes and markers on the next frame unless cruise mode is on.
     * Showing again redraws nothing.
     */
    override fun setVisible(value: Boolean) {
        isVisible = value
        mapViewContainer.post {
            Log.d(TAG, "setVisible: $value")
            if (!value) {
                if (options?.cruiseMode == true) {
                    return@post
                }
                mapView?.map?.clear()
            }
        }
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
    ): View {
        return createProgressBarView(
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
    }

    /**
     * Fires onMapLoaded at once when the mini map already exists, since setMiniMapManager only
     * notifies a listener that is present at that time.
     */
    override fun setMapListener(listener: MapListener) {
        super.setMapListener(listener)
        this.mapListener = listener
        if (miniMapViewManager != null) {
            listener.onMapLoaded()
        }
    }

    /**
     * The options are not stored here, so a later manager attach replays the options given to
     * setup.
     */
    override fun updateNaviViewOptions(options: NaviViewOptions) {
        super.updateNaviViewOptions(options)
        carPosition = options.carPosition ?: (0.5f to 0.75f)
        carPosition?.let {
            setCarPosition(it.first.toDouble(), it.second.toDouble())
        }
        updateRotateMode()
        setTraffic(options.trafficLine)
    }

    /**
     * Steps by one from the tracked level, and setZoomLevel may reject the result.
     */
    override fun zoomIn(): Boolean {
        return setZoomLevel(zoomLevel + 1)
    }

    override fun zoomOut(): Boolean {
        return setZoomLevel(zoomLevel - 1)
    }

    /**
     * The range check uses the truncated integer part, so a level half a step above maxZoomLevel
     * still passes. An accepted level leaves full view and fixes the zoom on both the mini map and
     * the guidance view.
     */
    override fun setZoomLevel(level: Float): Boolean {
        val minZoomLevel = miniZoomLevel
        val maxZoomLevel = cn.valsaro.library.baidu.navi.maxZoomLevel
        if (level.toInt() in minZoomLevel..maxZoomLevel) {
            setShowMode(1)
            this.zoomLevel = level
            miniMapViewManager?.let {
                it.setFixedLevel(level)
                it.setFixedLevelEnable(true)
            }
            routeGuideManager?.let {
                val professionalNaviSettingManager =
                    BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
                professionalNaviSettingManager.setFixedLevel(level)
                professionalNaviSettingManager.setFixedLevelEnable(true)
            }
            return true
        }
        return false
    }

    override fun getZoomLevel(): Float {
        return zoomLevel
    }

    override fun setNaviViewListener(listener: NaviViewListener) {
        this.naviViewListener = listener
    }

    /**
     * Stored for a mini map attached later. With showBoundView on, each rect also gets a tinted
     * box of its own size at its position.
     */
    override fun setUIViewBound(rect: List<Rect>) {
        uiBounds = rect
        miniMapViewManager?.setUIViewBound(rect)
        if (showBoundView) {
            rect.forEach {
                val imageView = ImageView(context)
                imageView.setBackgroundColor(Color.parseColor("#55ff0000"))
                imageView.x = it.left.toFloat()
                imageView.y = it.top.toFloat()
                mapViewContainer.addView(
                    imageView,
                    it.width(),
                    it.height()
                )
            }
        }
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

    /**
     * Indices match the routes list of the last drawRoutes, which selectRoute relies on.
     */
    private val polylines = mutableListOf<Polyline>()

    /**
     * Runs once the plain map is ready and returns early in cruise mode or when
     * customCalculateRoute is false. The map is cleared first, which removes earlier markers too.
     */
    fun drawRoutes(
        startLoc: NBLocation,
        endLoc: NBLocation,
        routes: List<List<List<LatLng>>>,
    ) {
        baiduMapViewManager.withMapAsync {
            if (options?.cruiseMode == true) {
                return@withMapAsync
            }
            if (!customCalculateRoute) {
                return@withMapAsync
            }
            mapView?.map?.apply {
                clear()
                polylines.clear()
                val builder = LatLngBounds.Builder()
                builder.include(startLoc.toLatLng())
                builder.include(endLoc.toLatLng())

                // Each route's segments are flattened into one line. Route 0 starts selected, and
                // every point widens the camera bounds.
                routes.forEachIndexed { index, routePoints ->
                    val points = routePoints.flatten()
                    builder.include(points)
                    val color = if (index == 0) selectedRouteColor else routeColor
                    val polyOptions = PolylineOptions().points(points)
                        .color(color)
                        .width(options?.lineWidth ?: routeWidth)
                    val polyline = addOverlay(polyOptions) as Polyline
                    polylines.add(polyline)
                }

                setOverlayUnderPoi(true)
                // Start and end markers are drawn only when options are set, using the library's
                // default icons when the option resource is null.
                options?.let {
                    addMarkerInner(
                        LatLng(startLoc.latitude, startLoc.longitude),
                        it.startBitmapRes ?: cn.valsaro.library.map.R.mipmap.ic_start_amap,
                    )
                    addMarkerInner(
                        LatLng(endLoc.latitude, endLoc.longitude),
                        it.endBitmapRes ?: cn.valsaro.library.map.R.mipmap.ic_end_amap,
                        0.5f to 1f
                    )
                }
                val bounds = builder.build()
                val top = fullViewMargin?.top ?: 0
                val bottom = fullViewMargin?.bottom ?: 0
                val left = fullViewMargin?.left ?: 0
                val right = fullViewMargin?.right ?: 0
                // Fits the bounds inside the route rect margins with 20 extra at the bottom. For
                // example, a bottom margin of 300 becomes 320.
                routeMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                    bounds,
                    left,
                    top,
                    right,
                    bottom + 20 // 底部额外边距
                )
                animateMapStatus(routeMapStatusUpdate)
            }

        }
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

    override fun removePolyline(tag: String) {
    }

    override fun setPointToCenter(centerX: Int, centerY: Int) {
    }

    override fun setAutoLockCar(lock: Boolean) {
    }

    override fun onHostSaveInstance(bundle: Bundle?) {
    }

    override fun removeMarker(tag: String) {
    }

    override fun stopMoveMarker(tag: String) {
    }

    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {
    }

    override fun startMoveMarker(tag: String) {
    }

    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {
    }

    override fun setupCustomMapStyle(style: NBMapStyle) {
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

    /**
     * Only GLSurfaceView enlarge maps are handled. HIDE removes the view; any other action moves
     * it into the container if it is not already there.
     */
    fun onEnlargeMapUpdate(bNaviEnlargeMapInfo: BNaviEnlargeMapInfo?) {
        bNaviEnlargeMapInfo?.let { messageObj ->
            if (messageObj.enlargeMap !is GLSurfaceView) return@let
            val parent: ViewParent? = messageObj.enlargeMap.parent
            when (messageObj.action) {
                IBNaviListener.Action.HIDE -> {
                    (parent as? ViewGroup)?.removeView(messageObj.enlargeMap)
                }
                else -> {
                    if (parent != mapViewContainer) {
                        (parent as? ViewGroup)?.removeView(messageObj.enlargeMap)
                        // The view is sized 300 by 168 px (300 × 0.5625 = 168.75, truncated) and
                        // shifted right by the container width. For example, with a 1080 px
                        // container its left edge sits at x 1080.
                        messageObj.enlargeMap.translationX = mapViewContainer.width.toFloat()
                        mapViewContainer.addView(
                            messageObj.enlargeMap,
                            ViewGroup.LayoutParams(300, (300 * 0.5625f).toInt())
                        )
                    }
                }
            }
        }

    }
}
