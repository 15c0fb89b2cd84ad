/*
 * Hosts an AMap navigation view that plans routes to a destination and draws the results.
 * onViewCreated sets up the view options and then asynchronously obtains an AMapNavi instance,
 * reporting readiness through the lifecycle listener. calculateRoute waits for one fresh location
 * fix, then starts a drive, truck, ride or e-bike calculation depending on naviType. The success
 * callback wraps each returned path for the listener and draws it as a RouteOverLay keyed by route
 * id in routeOverlays, which selectRoute later uses to highlight one route. Route calculation
 * relies on mAMapNavi, so it should only be requested after onInitialized reports success.
 */
package cn.valsaro.library.amap.navi

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.valsaro.library.amap.R
import cn.valsaro.library.amap.copyAssetFile
import cn.valsaro.library.amap.isNightMode
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.navi.NBMapNaviRouteView
import cn.valsaro.library.map.navi.NBNaviPath
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.RouteOverLay
import com.bytedance.applog.tracker.Tracker
import java.io.File
import kotlinx.coroutines.launch

/**
 * 最近一次算路使用的策略，重新算路时沿用（路线规划页与导航页共用）
 */
internal var sStrategy = 10

class AMapNaviRouteFragment : Fragment(), NBMapNaviRouteView {

    /**
     * Held between calculateRoute and the location callback, which reads it once a fix arrives.
     */
    private var mEndLocation: NBLocation? = null
    private var mListener: NBMapNaviRouteView.Listener? = null
    private var mLifecycleListener: NBMapNaviRouteView.LifecycleListener? = null
    private var mAMapNaviView: AMapNaviView? = null
    private var mAMapNavi: AMapNavi? = null
    private var mAMap: AMap? = null
    /**
     * Only ever increases, so the most recently selected route is drawn above every earlier
     * selection.
     */
    private var zIndex = 1
    /**
     * Kept so that a rect given before the view exists is still applied in initMapNavi.
     */
    private var routeRect: Rect? = null

    /**
     * Keyed by route id. SparseArray keeps its keys in ascending order, so keyAt(i) returns the
     * i-th smallest id.
     */
    val routeOverlays = SparseArray<RouteOverLay>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navi_route, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAMapNaviView = view.findViewById(R.id.mapNavi)
        initMapNavi(savedInstanceState)
    }

    private fun initMapNavi(savedInstanceState: Bundle?) {
        // The view's lifecycle is forwarded by hand: onCreate here, then onResume, onPause and
        // onDestroy in the matching fragment callbacks.
        mAMapNaviView?.apply {
            onCreate(savedInstanceState)
            // The options object is edited and then written back on the last line of this block.
            // Assigning viewOptions is the step that applies the changes.
            viewOptions.also {
                it.setMapStyle(if (context.isNightMode()) MapStyle.NIGHT else MapStyle.DAY, null)
                it.isLayoutVisible = false
                it.isAutoDisplayOverview = true
                it.isSettingMenuEnabled = false
                val routeOverlayOptions = it.routeOverlayOptions
                it.startPointBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_start_amap)
                it.endPointBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_end_amap)
                it.carBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_car_amap)
                // The rect is only overridden when setRouteRect was called earlier; otherwise the
                // default stays.
                routeRect?.run { routeOverlayOptions.rect = this }
                it.routeOverlayOptions = routeOverlayOptions
                // Replaces the DAY/NIGHT style chosen above with a custom style file, using the
                // same night-mode check.
                it.setupCustomMapStyle()
                viewOptions = it
            }
            trafficLightsVisible = false
            setAMapNaviViewListener(simpleNaviViewListener)
            // clear() removes anything already drawn before new overlays are added.
            mAMap = map.apply { clear() }
        }
        lifecycleScope.launch {
            try {
                // License values come from the fragment arguments and are null when absent. The
                // coroutine is bound to the fragment lifecycle.
                mAMapNavi = getAMapNavi(
                    requireContext(),
                    arguments?.getString("license"),
                    arguments?.getString("license_auth_device_id"),
                    arguments?.getString("license_auth_terminal_id")
                )?.also {
                    // Stops any running navigation. Multiple-route mode lets a single calculation
                    // return several route ids.
                    it.stopNavi()
                    it.setMultipleRouteNaviMode(true)
                    it.addAMapNaviListener(simpleNaviListener)
                }
                mLifecycleListener?.onInitialized(null)
            } catch (e: Exception) {
                // On failure, the exception message is passed to onInitialized instead of null.
                mLifecycleListener?.onInitialized(e.message)
            }
        }
    }

    private val simpleNaviListener = object : SimpleNaviListener() {
        override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
            super.onCalculateRouteSuccess(aMapCalcRouteResult)
            // Cancels the 10-second timeout that calculateDriveRoute posted.
            view?.removeCallbacks(runnable)
            routeOverlays.clear()
            mAMapNavi ?: return
            val paths = mAMapNavi!!.naviPaths
            paths ?: return
            aMapCalcRouteResult ?: return
            // Built in the order of routeid, with time, length, the raw path, traffic-light count
            // and step count.
            val naviPaths = mutableListOf<NBNaviPath>()
            for (i in aMapCalcRouteResult.routeid.indices) {
                paths[aMapCalcRouteResult.routeid[i]] ?: return
                paths[aMapCalcRouteResult.routeid[i]]?.let {
                    naviPaths.add(
                        NBNaviPath(
                            it.allTime,
                            it.allLength,
                            it,
                            it.trafficLightCount,
                            it.stepsCount
                        )
                    )
                }
            }
            // 绘制路线
            for (routeId in aMapCalcRouteResult.routeid) {
                paths[routeId]?.let {
                    drawRoutes(routeId, it)
                }
            }
            mListener?.onCalculateRouteSuccess(naviPaths)
        }

        // Each overlay inherits the view's route options, including any rect, so every route fits
        // the same screen area.
        private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
            val routeOverlay = RouteOverLay(mAMap, path, context)
            routeOverlay.setTrafficLine(false) // 是否显示实时路况
            routeOverlay.setLightsVisible(false) // 是否显示路口灯牌
            mAMapNaviView?.viewOptions?.routeOverlayOptions?.let { routeOverlay.routeOverlayOptions = it } // 路线配置
            routeOverlay.addToMap()
            routeOverlays.put(routeId, routeOverlay)
        }

        // Called through selectRoute. The index refers to the sorted keys of routeOverlays. For
        // example, with route ids 12, 13 and 14, index 1 selects 13.
        fun changeRoute(newIndex: Int) {
            // Without routes there is nothing to select.
            if (routeOverlays.size() == 0) return
            if (routeOverlays.size() == 1) { // 单路径，不需要显示多路径的转换。
                mAMapNavi?.selectRouteId(routeOverlays.keyAt(0))
                return
            }
            // Out-of-range indexes wrap to the first route: with 3 routes, index 5 becomes 0.
            val newIndex = if (newIndex >= routeOverlays.size()) 0 else newIndex
            val selectRouteId = routeOverlays.keyAt(newIndex)
            val size = routeOverlays.size()
            for (i in 0 until size) {
                val routeId = routeOverlays.keyAt(i)
                // Every route is dimmed first, so only the selected one ends up fully opaque.
                routeOverlays[routeId].setTransparency(0.4f)
            }
            routeOverlays[selectRouteId].setTransparency(1f)
            routeOverlays[selectRouteId].setZindex(zIndex++)
            // Tells AMapNavi which route to use if navigation starts.
            mAMapNavi?.selectRouteId(selectRouteId)
        }

        // Removes each overlay from the map before dropping it, so old lines do not stay visible.
        fun clearRoute() {
            val size = routeOverlays.size()
            for (i in 0 until size) {
                routeOverlays.valueAt(i).let {
                    it.removeFromMap()
                }
            }
            routeOverlays.clear()
        }

        override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult?) {
            super.onCalculateRouteFailure(aMapCalcRouteResult)
            Log.e("AMapNaviRouteFragment", "算路失败 errorCode = ${aMapCalcRouteResult?.errorCode}， errorDetail = ${aMapCalcRouteResult?.errorDetail}")
            // The numeric error code is passed to the listener as a string.
            mListener?.onCalculateRouteFailed(aMapCalcRouteResult?.errorCode?.toString(), aMapCalcRouteResult?.errorDetail)
            view?.removeCallbacks(runnable)
        }

        // This overload only logs and cancels the timeout. It does not notify mListener.
        override fun onCalculateRouteFailure(errorCode: Int) {
            super.onCalculateRouteFailure(errorCode)
            Log.e("AMapNaviRouteFragment", "算路失败 errorCode = $errorCode")
            view?.removeCallbacks(runnable)
        }
    }

    /**
     * Uses the base class behaviour unchanged. It is only registered so the view has a listener.
     */
    private val simpleNaviViewListener = object : SimpleNaviViewListener() {}

    override fun setLifecycleListener(listener: NBMapNaviRouteView.LifecycleListener?) {
        mLifecycleListener = listener
    }

    /**
     * startLocation is not used. The start point is always the next location fix from getLocation.
     */
    override fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviType: Int) {
        mEndLocation = endLocation
        getLocation(naviType)
    }

    override fun selectRoute(index: Int) {
        simpleNaviListener.changeRoute(index)
    }

    override fun setListener(listener: NBMapNaviRouteView.Listener?) {
        mListener = listener
    }

    override fun setVoiceMode(mode: Int) {
        // The mode is also stored in the arguments, so it stays with the fragment.
        arguments?.putInt("navi_voice", mode)
        mAMapNavi?.setBroadcastMode(mode, false)
    }

    /**
     * Mode 1 turns the built-in voice off; other modes turn it on. Mode 3 maps to broadcast mode
     * 1, and every other mode maps to 2. With the default recal = false, no recalculation is
     * triggered.
     */
    private fun AMapNavi.setBroadcastMode(mode: Int, recal: Boolean = false) {
        this.setUseInnerVoice(mode != 1, true)
        this.setBroadcastMode(when(mode) {
            2 -> 2
            3 -> 1
            else -> 2
        })
        if (recal) {
            this.reCalculateRoute(sStrategy)
        }
    }

    /**
     * Posted only by calculateDriveRoute. The success and failure callbacks remove it, so it fires
     * only if neither arrives within 10 seconds.
     */
    val runnable = Runnable {
        mListener?.onCalculateRouteFailed("timeout", "timeout")
    }

    /**
     * Returns without calculating when either point is null.
     */
    private fun calculateRideRoute(startPoint: NBLocation?, endPoint: NBLocation?, naviType: Int) {
        startPoint ?: return
        endPoint ?: return
        // 切换算路先清除之前的路线
        simpleNaviListener.clearRoute()
        Log.d("AMapNaviRoute", "calculateRideRoute: naviType = $naviType")
        when (naviType) {
            0 -> {
                // Drive mode converts the five boolean preferences into a strategy value through
                // AMapNavi.
                calculateDriveRoute(startPoint, endPoint, this, mAMapNavi!!.strategyConvert(true, true, true, false, true))
            }
            2 -> {
                // Ride and e-bike requests take NaviPoi objects with name, coordinates and poi id,
                // and ask for multiple routes. They post no timeout.
                val start = NaviPoi(startPoint.poiName, LatLng(startPoint.latitude, startPoint.longitude), startPoint.poiId)
                val end = NaviPoi(endPoint.poiName, LatLng(endPoint.latitude, endPoint.longitude), endPoint.poiId)
                mAMapNavi?.calculateEleBikeRoute(start, end, TravelStrategy.MULTIPLE)
            }
            1 -> {
                val start = NaviPoi(startPoint.poiName, LatLng(startPoint.latitude, startPoint.longitude), startPoint.poiId)
                val end = NaviPoi(endPoint.poiName, LatLng(endPoint.latitude, endPoint.longitude), endPoint.poiId)
                mAMapNavi?.calculateRideRoute(start, end, TravelStrategy.MULTIPLE)
            }
            3 -> {
                // 算货车路线，需要先设置货车信息再算路
                val carInfo = AMapCarInfo()
                carInfo.carType = "11"
                mAMapNavi?.setCarInfo(carInfo)
                // Passes 10, which is also the initial value of sStrategy.
                calculateDriveRoute(startPoint, endPoint, this, 10)
            }
        }
    }

    /**
     * Uses one start and one end point with no waypoints. It records the strategy in sStrategy so
     * later recalculations reuse it, and it arms the timeout before starting.
     */
    private fun calculateDriveRoute(startPoint: NBLocation, endPoint: NBLocation, routeFragment: AMapNaviRouteFragment, strategyFlag: Int) {
        val startPoints = ArrayList<NaviLatLng>()
        val endPoints = ArrayList<NaviLatLng>()
        startPoints.add(NaviLatLng(startPoint.latitude, startPoint.longitude))
        endPoints.add(NaviLatLng(endPoint.latitude, endPoint.longitude))
        sStrategy = strategyFlag
        // If the view is already gone, no timeout is posted.
        routeFragment.view?.postDelayed(routeFragment.runnable, 10000)
        routeFragment.mAMapNavi!!.calculateDriveRoute(startPoints, endPoints, null, strategyFlag)
    }

    /**
     * Requests a single location fix. If no map client or location manager exists, nothing happens
     * and no callback is made.
     */
    private fun getLocation(naviType: Int) {
        NBMap.mapClient?.locationManager?.let { locationManager ->
            locationManager.setDelegate(object : NBLocationChangeListener {
                override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                    // An errorCode of 0 means a usable fix. Any other value is reported to the
                    // listener as a location failure.
                    if (newLocation.errorCode == 0) {
                        if (mEndLocation != null) {
                            calculateRideRoute(newLocation, mEndLocation, naviType)
                        }
                    } else {
                        mListener?.onCalculateRouteFailed(null, "location failed")
                    }
                    // Updates stop after the first callback, whether or not it succeeded.
                    locationManager.stop()
                }

            })
            locationManager.start()
        }
    }

    protected fun isNightMode(): Boolean {
        // Returns false when the fragment has no context.
        return context?.isNightMode() ?: false
    }

    /**
     * Each style file is copied from assets into the cache directory only once, and an existing
     * copy is reused. Without an activity, the style set earlier in initMapNavi stays.
     */
    private fun AMapNaviViewOptions.setupCustomMapStyle() {
        val context = activity ?: return
        val privateCachePath = context.cacheDir
        val customStyleFile = if (isNightMode()) File(privateCachePath, "style_dark.data") else File(privateCachePath, "style.data")
        val copyList = ArrayList<File>(2).apply {
            if (!customStyleFile.exists()) {
                add(customStyleFile)
            }
        }
        // At most one file is copied, because the list holds only the missing style file.
        copyList.takeIf { it.isNotEmpty() }?.forEach { file ->
            copyAssetFile(context, file.name, file.absolutePath)
        }
        setMapStyle(MapStyle.CUSTOM, customStyleFile.absolutePath)
    }

    override fun onResume() {
        // The tracker is notified before the fragment's own handling.
        Tracker.onResume(this)
        super.onResume()
        mAMapNaviView?.onResume()
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
        mAMapNaviView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAMapNaviView?.onDestroy()
        // Unregisters the listener so the AMapNavi instance stops calling back into this destroyed
        // fragment.
        mAMapNavi?.removeAMapNaviListener(simpleNaviListener)
    }

    /**
     * Besides destroying the view, it stops navigation and destroys the AMapNavi instance itself.
     */
    override fun recycle() {
        mAMapNaviView?.onDestroy()
        mAMapNavi?.stopNavi()
        AMapNavi.destroy()
    }

    /**
     * Stored for initMapNavi, and also applied right away when the view already exists.
     */
    override fun setRouteRect(rect: Rect) {
        routeRect = rect
        mAMapNaviView?.viewOptions?.routeOverlayOptions?.let { routeOverlayOptions ->
            routeOverlayOptions.rect = rect
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Forwards the visibility change to the tracker before the default handling.
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Forwards the visibility hint to the tracker before the default handling.
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
