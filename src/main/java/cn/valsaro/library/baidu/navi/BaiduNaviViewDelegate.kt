/*
 * Wraps a Baidu MapView in a FrameLayout and exposes it as an IValsaroNaviView through a dynamic
 * proxy that sends each interface call to this delegate, to a bike navi view, or to a drive/motor
 * navi view. getMapView builds the map, its BaiduMapViewManager and both child views once, and
 * later setup, option, listener and lifecycle calls are passed on to the children and applied to
 * the map. Location fixes from CruiserManager reach the listener lambda, which moves the car and
 * compass markers and, while following, recenters and rotates the camera. Only the object returned
 * by create() applies this routing; calling the delegate directly skips it.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import cn.valsaro.library.baidu.BaiduStyleManager
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.view.MapViewType
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NaviViewOptions

import com.baidu.location.BDLocation
import com.baidu.mapapi.animation.Transformation
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * Each override calls the SimpleNaviView version first, then forwards to whichever child views
 * exist and applies the change to the Baidu map.
 */
class BaiduNaviViewDelegate(context: Context) : SimpleNaviView(context) {
    /**
     * Both child views stay null until getMapView builds them, so calls forwarded earlier do
     * nothing and the proxy falls back to this delegate.
     */
    private var bikeNaviView: IBaiduNaviView? = null
    private var driveMotorNaviView: IBaiduNaviView? = null
    /**
     * This container is what hosts receive; the MapView inside it is removed when the container
     * detaches and added back when it reattaches.
     */
    private val container = FrameLayout(context)
    /**
     * Holds the last options passed in; the location listener reads the car bitmap, compass
     * bitmap, carup flag and zoom from it on every fix.
     */
    private var options: NaviViewOptions? = null
    private var proxy: IValsaroNaviView? = null
    /**
     * Holds the latest fix, so followRunnable and option updates can replay it without waiting for
     * a new one.
     */
    private var currentLocation: BDLocation? = null
    private var baiduMapViewManager: BaiduMapViewManager? = null
    /**
     * Set before building rather than after, so if building throws, runCatching logs it and later
     * getMapView calls do not try again.
     */
    private var init = false
    private var viewType: MapViewType = MapViewType.main
    /**
     * getMapScreenShot() returns whatever bitmap snapshotListener last stored; the request it has
     * just issued changes this value only when the SDK calls back.
     */
    private var snapshot: Bitmap? = null
    private var snapshotReadyCallback: SnapshotReadyCallback? = null

    /**
     * Read once at construction; it decides whether the custom map style is turned on.
     */
    private var isNightMode = isNight(context)

    /**
     * Fractions of the container size where the car is drawn; with the default (0.5, 0.7) on a
     * 1080x1920 container the car sits at screen point (540, 1344).
     */
    private var carPoint: PointF = PointF(0.5f, 0.7f)
    private var following = true
    /**
     * Replaying the last fix makes the camera jump back to the car as soon as following resumes,
     * without waiting for the next fix.
     */
    private var followRunnable = Runnable {
        following = true
        currentLocation?.let { listener(it) }
    }

    /**
     * Both markers are created lazily on the first fix received while the map is attached.
     */
    private var locationMarker: Marker? = null
    private var compassMarker: Marker? = null
    var direction = 0f
    /**
     * The position from the previous fix; the marker animation runs from here to the new point.
     */
    private var preLatLng: LatLng? = null
    private var mapAnim = true
    private var marKerAnim = true

    /**
     * Stays false until the first following update, so the first camera move is instant and later
     * ones animate over 200 ms.
     */
    private var firstLocation = false

    private var mapListener: MapListener? = null

    /**
     * The type is stored so the child views built later in getMapView get the same type.
     */
    override fun setViewType(type: MapViewType) {
        super.setViewType(type)
        this.viewType = type
        bikeNaviView?.setViewType(type)
        driveMotorNaviView?.setViewType(type)
    }

    /**
     * The proxy is built once and cached, so repeated calls return the same instance backed by
     * invokeHandler.
     */
    fun create(): IValsaroNaviView {
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(
                javaClass.classLoader,
                arrayOf(IValsaroNaviView::class.java),
                invokeHandler
            ) as IValsaroNaviView
        }
        return proxy ?: this
    }

    override fun getMapView(): View {
        runCatching {
            if (!init) {
                init = true
                val mapView = MapView(context).apply {
                    showZoomControls(false)
                    // When the map has loaded, the manager is told first and then the host's
                    // MapListener.
                    map.setOnMapLoadedCallback {
                        Log.d("BaiduNaviViewDelegate", "onMapLoaded")
                        baiduMapViewManager?.onMapLoaded()
                        mapListener?.onMapLoaded()
                    }
                    // The location listener is registered only while the MapView is attached, and
                    // detaching also cancels a pending resume of following.
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            CruiserManager.addListener(listener)
                            // Touching the map pauses following; it resumes 5 s after the last touch
                            map.setOnMapTouchListener {
                                following = false
                                removeCallbacks(followRunnable)
                                postDelayed(followRunnable, 5000)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            CruiserManager.removeListener(listener)
                            removeCallbacks(followRunnable)
                        }
                    })
                    BaiduStyleManager.load(context)?.let {
                        //加载自定义样式文件
                        setMapCustomStylePath(it)
                    }
                    // The custom style path is always set when one loads, but it is switched on
                    // only in night mode.
                    setMapCustomStyleEnable(isNightMode)
                }

                // Both child views share this manager, so they drive the same MapView.
                baiduMapViewManager = BaiduMapViewManager(mapView, container)
                Log.d("BaiduNaviViewDelegate", "getMapView: $this")
                // Options passed to setup before the map existed are applied to the map now.
                options?.let {
                    updateNaviViewOptionsInner(it)
                }
                container.addView(mapView)


                container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The MapView is added back only if it has no parent and the manager still
                        // owns it, which avoids adding a view that is already attached somewhere.
                        if (mapView.parent == null && baiduMapViewManager?.mapView == mapView) {
                            container.addView(mapView)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        container.removeAllViews()
                    }
                })

                // The !! relies on the manager having been assigned a few lines above in this same
                // block.
                bikeNaviView = BaiduBikeNaviView(context, baiduMapViewManager!!).also {
                    it.setViewType(viewType)
                }
                driveMotorNaviView = BaiduNaviView(context, baiduMapViewManager!!).also {
                    it.setViewType(viewType)
                }
            }
        }.onFailure {
            // After a failure the container is still returned, possibly with no map inside it.
            Log.d("BaiduNaviViewDelegate", "getMapView: error = ${Log.getStackTraceString(it)}")
        }
        Log.d("BaiduNaviViewDelegate", "getMapView: bikeNaviView = $bikeNaviView")
        return container
    }

    override fun getMapScreenShot(): Bitmap? {
        getMapScreenShot(snapshotListener)
        return snapshot
    }

    /**
     * The callback is created on each call, holding the listener passed in that call.
     */
    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {
        super.getMapScreenShot(listener)
        snapshotReadyCallback = SnapshotReadyCallback {
            listener.onMapScreenShot(it)
        }
        // If the map has not been built, no snapshot is requested and the listener is never
        // called.
        baiduMapViewManager?.mapView?.map?.snapshot(snapshotReadyCallback)
    }

    override fun setCarPosition(centerX: Double, centerY: Double) {
        super.setCarPosition(centerX, centerY)
        // The values are screen fractions, not pixels; the next fix uses them to place the car.
        carPoint = PointF(centerX.toFloat(), centerY.toFloat())
    }

    override fun setup(options: NaviViewOptions) {
        super.setup(options)
        bikeNaviView?.setup(options)
        driveMotorNaviView?.setup(options)
        updateNaviViewOptionsInner(options)
    }

    override fun updateNaviViewOptions(options: NaviViewOptions) {
        super.updateNaviViewOptions(options)
        bikeNaviView?.updateNaviViewOptions(options)
        driveMotorNaviView?.updateNaviViewOptions(options)
        updateNaviViewOptionsInner(options)
    }

    /**
     * Stores the options, applies the car position and traffic layer, then replays the last fix so
     * a new carup flag, zoom or car position takes effect at once.
     */
    private fun updateNaviViewOptionsInner(optionsInner: NaviViewOptions) {
        options = optionsInner
        optionsInner.carPosition?.let { carPosition ->
            setCarPosition(
                carPosition.first.toDouble(),
                carPosition.second.toDouble()
            )
        }
        optionsInner.zoom?.toInt()
        val mapView = baiduMapViewManager?.mapView
        mapView?.map?.isTrafficEnabled = optionsInner.trafficLine
        currentLocation?.let { listener(it) }
    }

    override fun setRouteRect(rect: Rect) {
        super.setRouteRect(rect)
        bikeNaviView?.setRouteRect(rect)
        driveMotorNaviView?.setRouteRect(rect)
        // The rect is applied as map padding, not as coordinates, and only once withMapAsync
        // reports the map is ready.
        baiduMapViewManager?.withMapAsync {
            baiduMapViewManager?.mapView?.map?.setViewPadding(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )
        }

    }

    override fun setMapListener(listener: MapListener) {
        super.setMapListener(listener)
        mapListener = listener
        bikeNaviView?.setMapListener(listener)
        driveMotorNaviView?.setMapListener(listener)
    }

    override fun zoomIn(): Boolean {
        // Example: at zoom 15.4 this asks for 16.4, and setZoomLevel may still refuse it if it is
        // out of range.
        return setZoomLevel(getZoomLevel() + 1)
    }

    override fun zoomOut(): Boolean {
        return setZoomLevel(getZoomLevel() - 1)
    }

    override fun setZoomLevel(level: Float): Boolean {
        // The bounds are compared against the truncated level, so 19.9 with maxZoomLevel 19 passes
        // the check and 19.9 is animated.
        if (miniZoomLevel <= level.toInt() && level.toInt() <= maxZoomLevel) {
            val map = baiduMapViewManager?.mapView?.map
            // Returns false when the map has not been built, even if the level is in range.
            if (map != null) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(level))
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    override fun getZoomLevel(): Float {
        // Before the map exists, defZoomLevel is reported instead.
        return baiduMapViewManager?.mapView?.map?.mapStatus?.zoom ?: defZoomLevel
    }

    override fun onHostCreate(bundle: Bundle?) {
        super.onHostCreate(bundle)
        // The map gets each lifecycle event before the child views do.
        baiduMapViewManager?.mapView?.onCreate(context, bundle)
        bikeNaviView?.onHostCreate(bundle)
        driveMotorNaviView?.onHostCreate(bundle)
    }

    override fun onHostPause() {
        super.onHostPause()
        baiduMapViewManager?.mapView?.onPause()
        bikeNaviView?.onHostPause()
        driveMotorNaviView?.onHostPause()
    }

    override fun onHostResume() {
        super.onHostResume()
        baiduMapViewManager?.mapView?.onResume()
        bikeNaviView?.onHostResume()
        driveMotorNaviView?.onHostResume()
    }

    override fun onHostDestroy() {
        super.onHostDestroy()
        // If the map's destroy throws, the child views' destroy calls are skipped and the error is
        // dropped.
        runCatching {
            baiduMapViewManager?.mapView?.onDestroy()
            bikeNaviView?.onHostDestroy()
            driveMotorNaviView?.onHostDestroy()
        }
    }

    /**
     * The handler routes each interface call by method name, and reflection passes the arguments
     * through as given, with null args treated as none.
     */
    private val invokeHandler = InvocationHandler { _, method, args ->
        when (method?.name) {
            "getMapScreenShot",
            "setZoomLevel",
            "zoomIn",
            "zoomOut",
            "getZoomLevel",
            "createTrafficProgressBarView" -> {
                // The bike view wins when both clients are enabled, and a child view that has not
                // been built falls back to this delegate.
                when {
                    BaiduBikeNaviClient.enable -> {
                        method.invoke(bikeNaviView ?: this, *(args ?: arrayOf()))
                    }

                    BaiduNaviClient.enable -> {
                        method.invoke(driveMotorNaviView ?: this, *(args ?: arrayOf()))
                    }

                    else -> {
                        method?.invoke(this, *(args ?: arrayOf()))
                    }
                }
            }

            "getMapView",
            "onHostCreate",
            "setRouteRect",
            "onHostDestroy",
            "onHostPause",
            "updateNaviViewOptions",
            "setup",
            "setMapListener",
            "onHostResume" -> {
                // These methods always run on the delegate, because its overrides already forward
                // them to the children.
                method.invoke(this, *(args ?: arrayOf()))
            }

            else -> {
                // Any other method runs on each child view that exists; the drive/motor view's
                // result is returned when it exists, otherwise the bike view's.
                if (bikeNaviView == null && driveMotorNaviView == null) {
                    method?.invoke(this, *(args ?: arrayOf()))
                } else {
                    val bikeNaviResult =
                        bikeNaviView?.let { method?.invoke(it, *(args ?: arrayOf())) }
                    driveMotorNaviView.let { view ->
                        if (view != null) {
                            method?.invoke(view, *(args ?: arrayOf()))
                        } else {
                            bikeNaviResult
                        }
                    }
                }
            }
        }
    }

    /**
     * Every fix updates currentLocation, but markers and camera change only when the manager and
     * MapView exist and the MapView is attached to a window.
     */
    private val listener: (BDLocation) -> Unit = {
        this.currentLocation = it
        baiduMapViewManager?.let { manager ->
            manager.mapView?.let { mapView ->
                if (mapView.isAttachedToWindow) {
                    val latLng = LatLng(it.latitude, it.longitude)
                    if (locationMarker == null) {
                        // Without a car bitmap in the options, a default car icon is used.
                        val locationDrawableRes = options?.carBitmapRes ?: R.mipmap.ic_car_amap
                        locationMarker =
                            mapView.map.addOverlay(
                                MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(locationDrawableRes))
                                    .anchor(0.5f, 0.5f)
                                    .position(latLng)
                                    .flat(true)
                            ) as? Marker
                    }
                    if (compassMarker == null) {
                        // A compass is drawn only if the options give a bitmap, which is scaled to
                        // a 100 dp square.
                        options?.compassBitmapRes?.let {
                            val bitmap = BitmapFactory.decodeResource(context.resources, it)
                            val size = dp2px(100F).toInt()
                            val bitmapScaled =
                                Bitmap.createScaledBitmap(
                                    bitmap,
                                    size,
                                    size,
                                    true
                                )
                            compassMarker =
                                mapView.map.addOverlay(
                                    MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmapScaled))
                                        .anchor(0.5f, 0.5f)
                                        .position(latLng)
                                        .flat(true)
                                ) as? Marker
                        }
                    }
                    // Direction is snapped down to a multiple of 3 degrees
                    direction = 3F * (it.direction.toInt()/3)
                    // Example: carPoint (0.5, 0.7) on a 720x1280 container gives screen point
                    // (360, 896), where the camera target is placed.
                    val point = Point(
                        (container.width * carPoint.x).toInt(),
                        (container.height * carPoint.y).toInt()
                    )
                    // With carup the camera rotates to the heading and overlook is set to -90;
                    // otherwise rotation and overlook are both 0.
                    val carup = options?.carup == true
                    val builder = MapStatus.Builder()
                        .targetScreen(point)
                        .rotate(
                            if (carup) {
                                direction
                            } else {
                                0F
                            }
                        )
                        .overlook(
                            if (carup) {
                                (-90).toFloat()
                            } else {
                                0F
                            }
                        ).zoom(options?.zoom?.toFloat() ?: defZoomLevel)
                    // While the user has paused following, the camera is left alone but the
                    // markers still move.
                    if (following) {
                        val mapStatusUpdate =
                            MapStatusUpdateFactory.newMapStatus(
                                builder
                                    .target(latLng)
                                    .build()
                            )
                        // The first update sets the status at once and only sets firstLocation, so
                        // every later update animates.
                        if (firstLocation && mapAnim) {
                            mapView.map?.animateMapStatus(
                                mapStatusUpdate,
                                200
                            )
                        } else {
                            mapView.map?.setMapStatus(mapStatusUpdate)
                            firstLocation = true
                        }
                    }
                    // The markers animate only when there is a previous point, the position
                    // changed and marker animation is on; a fix at the same point, or the first
                    // fix, sets the position directly.
                    val transformation = if ((preLatLng?.latitude != latLng.latitude
                                || preLatLng?.longitude != latLng.longitude)
                        && preLatLng != null
                        && marKerAnim
                    ) {
                        Transformation(preLatLng, latLng).apply {
                            setDuration(200)
                        }
                    } else {
                        null
                    }
                    compassMarker?.let { marker ->
                        marker.rotate = if (carup) {
                            direction
                        } else {
                            0F
                        }
                        if (transformation != null) {
                            // Cancelling first lets a new 200 ms move replace one from the
                            // previous fix that is still running.
                            marker.cancelAnimation()
                            marker.setAnimation(transformation)
                            marker.startAnimation()
                        } else {
                            marker.position = latLng
                        }
                    }
                    locationMarker?.let { marker ->
                        marker.rotate = if (options?.carup == true) {
                            0F
                        } else {
                            -direction
                        }
                        if (transformation != null) {
                            marker.cancelAnimation()
                            marker.setAnimation(transformation)
                            marker.startAnimation()
                        } else {
                            marker.position = latLng
                        }
                    }
                    // This is updated only when a fix reached the attached map, so the next
                    // animation starts from the last drawn point.
                    preLatLng = latLng
                }
            }
        }
    }

    /**
     * This listener only stores the bitmap, which lets the no-argument getMapScreenShot return a
     * value.
     */
    private val snapshotListener = object : NBOnMapScreenShotListener {
        override fun onMapScreenShot(bitmap: Bitmap?) {
            snapshot = bitmap
        }
    }
}
