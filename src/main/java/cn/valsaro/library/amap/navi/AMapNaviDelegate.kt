/*
 * Connects the AMap navigation SDK to the library's IValsaroNavi interface. getAMapNavi obtains
 * the SDK singleton, first waiting for license authorisation when device and terminal ids are
 * given. AMapNaviDelegate, a single object for the whole process, then keeps that instance, the
 * registered listeners and navigation views, plus cached lane, cross and navigation info. Route
 * requests go out through calculateRouteImpl with a 15-second timer, and SDK callbacks arrive in
 * simpleNaviListener, which converts them to library types and fans them out to listeners and
 * views. setup must run before route or navigation calls, stopNavi drops all listeners and views,
 * and release destroys the SDK instance.
 */
package cn.valsaro.library.amap.navi

import android.content.Context

import com.amap.api.navi.AMapNavi
import com.amap.apis.utils.core.license.LicenseListener
import com.amap.apis.utils.core.license.LicenseManager
import cn.valsaro.library.amap.navi.SimpleNaviListener as AMapSimpleNaviListener
import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.NaviResources
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.ERROR_DISTANCE
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NBTrafficStatus
import cn.valsaro.library.navi.NaviListener
import cn.valsaro.library.navi.validateLicenseBundleMap
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AimlessModeListener
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.NextTurnTipView
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "AMapNaviHelper"

/**
 * This flag is checked before license setup; when it is true, getAMapNavi skips authorisation.
 */
private var authSuccess = false

/**
 * Suspends on the IO dispatcher until the SDK instance is ready. With either id missing, it
 * resumes at once with the instance. Otherwise it waits for the license callback: error code 1
 * resumes with the instance, and any other code resumes with an Exception whose message is the
 * code, so callers see it thrown.
 */
suspend fun getAMapNavi(
    context: Context,
    naviLicense: String? = null,
    aMapAuthDeviceId: String? = null,
    aMapAuthTerminalId: String? = null
): AMapNavi {
    NBlog.i(
        TAG,
        "getAMapNavi: license = ${naviLicense?.let { "***" }}, deviceID = $aMapAuthDeviceId, terminalID = $aMapAuthTerminalId"
    )
    NBlog.i(TAG, "高德导航设备号: ${AMapNavi.getDeviceId(context)}")
    return withContext(Dispatchers.IO) {
        suspendCoroutine { coroutine ->
            val mNavi = AMapNavi.getInstance(context.applicationContext)
            if (aMapAuthDeviceId == null || aMapAuthTerminalId == null || authSuccess) {
                coroutine.resume(mNavi)
            } else {
                LicenseManager.getInstance(context.applicationContext).setupLicense(
                    naviLicense,
                    aMapAuthDeviceId,
                    aMapAuthTerminalId,
                    object : LicenseListener {
                        override fun onLicenseAuthResult(errorCode: Int, errorInfo: String?) {
                            if (errorCode == 1) {
                                NBlog.i(TAG, "onLicenseAuthSuccess: ")
                                coroutine.resume(mNavi)
                            } else {
                                NBlog.i(
                                    TAG,
                                    "onLicenseAuthFailure: code = $errorCode, msg = $errorInfo"
                                )
                                coroutine.resumeWithException(Exception(errorCode.toString()))
                            }
                        }
                    }
                )
            }
        }
    }
}


object AMapNaviDelegate : IValsaroNavi {
    /**
     * This is null until setup completes and again after release. Most calls use safe calls and do
     * nothing while it is null, but calculateDriveRoute and convertStrategy throw if it is null.
     */
    private var navi: AMapNavi? = null

    /**
     * The list is copy-on-write: each forEach walks a snapshot, so listeners added or removed
     * during a callback do not disturb the fan-out in progress.
     */
    private var naviListeners: CopyOnWriteArrayList<NaviListener> = CopyOnWriteArrayList()
    /**
     * Holds only AMapNaviViewDelegate instances; its first entry also resolves route ids in
     * selectRoute.
     */
    private var naviViewList: ArrayList<AMapNaviViewDelegate> = arrayListOf()

    private var currentLaneInfo: AMapLaneInfo? = null

    private var currentCrossInfo: AMapNaviCross? = null
    private var modeCrossBitmap: Bitmap? = null

    private var currentModeCrossInfo: AMapModelCross? = null

    private var navigating = false

    private var selectedRouteIndex: Int = 0

    private var naviMode: Int? = null

    private var calcRouteResult: AMapCalcRouteResult? = null

    private var uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by timeoutRunnable; once it is true, late route results are dropped until the next
     * request resets it.
     */
    private var timeout = false

    /**
     * Holds the latest converted info, which is replayed to each newly added listener.
     */
    private var naviInfo: NBNaviInfo? = null

    private var isCruiseMode = false

    const val LICENSE = "license"
    const val LICENSE_AUTH_TERMINAL_ID = "license_auth_terminal_id"
    const val LICENSE_AUTH_DEVICE_ID = "license_auth_device_id"


    /**
     * Posted on the main looper for each route request; it reports -1 to every listener when no
     * SDK result arrived in time.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            timeout = true
            naviListeners.forEach {
                it.onCalculateRouteFailure(-1, null)
            }
        }
    }

    /**
     * Detaches the shared SDK listener from any previous instance before replacing navi, then
     * attaches it to the new one. context must be non-null, and license failures thrown by
     * getAMapNavi propagate to the caller.
     */
    suspend fun setup(context: Context?, extra: Bundle?) {
        validateLicenseBundleMap(extra, "amap", "amap_setup")
        navi?.removeAMapNaviListener(simpleNaviListener)
        val naviLicense = extra?.getString(LICENSE)
        val aMapAuthDeviceId = extra?.getString(LICENSE_AUTH_DEVICE_ID)
        val aMapAuthTerminalId = extra?.getString(LICENSE_AUTH_TERMINAL_ID)
        navi = getAMapNavi(
            context!!,
            naviLicense = naviLicense,
            aMapAuthDeviceId = aMapAuthDeviceId,
            aMapAuthTerminalId = aMapAuthTerminalId
        )
        navi?.addAMapNaviListener(simpleNaviListener)
    }

    override fun addNaviView(naviView: IValsaroNaviView) {
        if (naviView is AMapNaviViewDelegate) {
            if (!naviViewList.contains(naviView)) {
                // The view reports its model-cross bitmap here; getIntersectionIcon prefers that
                // bitmap over the plain cross image.
                naviView.modeCrossBitmapCallback = {
                    modeCrossBitmap = it
                }
                naviViewList.add(naviView)
            }
        }
    }

    override fun removeNaviView(naviView: IValsaroNaviView) {
        naviViewList.remove(naviView)
    }

    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
        calRouteStrategy: CalRouteStrategy?
    ) {
        calculateRouteImpl(startLocation, endLocation, naviMode, calRouteStrategy)
    }

    private fun calculateRouteImpl(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
        calRouteStrategy: CalRouteStrategy? = null,
    ) {
        // With no start point, listeners hear -2 right away and no timer is started.
        if (startLocation == null) {
            naviListeners.forEach {
                it.onCalculateRouteFailure(-2, null)
            }
            return
        }

        this.naviMode = naviMode
        // Clears any earlier timeout so that the results of this request are delivered.
        timeout = false
        NBlog.i("AMapNaviHelper", "calculateRoute: startLocation = $startLocation, endLocation = $endLocation, naviMode = $naviMode")
        // A mode outside 0 to 3 starts no calculation, yet the timer below still fires and reports
        // -1.
        when (naviMode) {
            // 驾车
            0 -> {
                navi?.isNaviTravelView = false
                val start = startLocation
                val end = endLocation
                val strategy = convertStrategy(calRouteStrategy)
                calculateDriveRoute(start, end, strategy)
            }
            // 自行车
            1 -> {
                navi?.isNaviTravelView = true
                val start = toNaviPoi(startLocation)
                val end = toNaviPoi(endLocation)
                navi?.calculateRideRoute(start, end, TravelStrategy.MULTIPLE)
            }
            // 电动车
            2 -> {
                navi?.isNaviTravelView = true
                val start = toNaviPoi(startLocation)
                val end = toNaviPoi(endLocation)
                navi?.calculateEleBikeRoute(start, end, TravelStrategy.MULTIPLE)
            }
            // 摩托车
            3 -> {
                navi?.isNaviTravelView = false
                val motorcycleCarInfo = AMapCarInfo().apply {
                    carType = "11"
                }
                // Sets the car info before routing; the drive-route call is then reused for this
                // mode with its own strategy codes.
                navi?.setCarInfo(motorcycleCarInfo)
                // 摩托车算路策略：2001 默认，2002 避开高速，2003 高速优先，2004 避免收费
                val strategy = if (calRouteStrategy != null) {
                    when {
                        calRouteStrategy.avoidHighway -> 2002
                        calRouteStrategy.prioritiseHighway -> 2003
                        calRouteStrategy.avoidCost -> 2004
                        else -> 2001
                    }
                } else {
                    2001
                }
                calculateDriveRoute(startLocation, endLocation, strategy)
            }
        }
        // Cancelling first keeps only one timer pending, even when requests come in quick
        // succession; each new request restarts the 15 seconds.
        uiHandler.removeCallbacks(timeoutRunnable)
        // 最多等待15秒
        uiHandler.postDelayed(timeoutRunnable, 15 * 1000L)
    }

    private fun calculateDriveRoute(
        startLocation: NBLocation,
        endLocation: NBLocation,
        strategy: Int,
    ) {
        Log.d("AMapNaviHelper", "calculateDriveRoute: $strategy")
        // The SDK takes lists of points; each list here holds one point, and no waypoints are
        // passed.
        val start = ArrayList<NaviLatLng>()
        val end = ArrayList<NaviLatLng>()
        start.add(NaviLatLng(startLocation.latitude, startLocation.longitude))
        end.add(NaviLatLng(endLocation.latitude, endLocation.longitude))
        navi!!.calculateDriveRoute(start, end, null, strategy)
    }

    /**
     * Without a strategy the fixed code 10 is used; otherwise the SDK turns the four flags into
     * its own code.
     */
    private fun convertStrategy(calRouteStrategy: CalRouteStrategy? = null): Int {
        val strategy = if (calRouteStrategy != null) {
            navi!!.strategyConvert(
                calRouteStrategy.avoidCongestion,
                calRouteStrategy.avoidHighway,
                calRouteStrategy.avoidCost,
                calRouteStrategy.prioritiseHighway,
                true
            )
        } else {
            10
        }
        return strategy
    }

    override fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviMode: Int) {
        calculateRouteImpl(startLocation, endLocation, naviMode)
    }

    /**
     * 设置播报模式
     * @param mode 1 时关闭内置语音，3 时播报模式为 1，其余为 2
     */
    override fun setVoiceMode(mode: Int) {
        setBroadcastMode(navi, mode)
    }

    private fun setBroadcastMode(navi: AMapNavi?, mode: Int, recal: Boolean = false) {
        navi?.apply {
            setUseInnerVoice(mode != 1, true)
            setBroadcastMode(
                when (mode) {
                    2 -> 2
                    3 -> 1
                    else -> 2
                }
            )
        }
    }

    override fun addNaviListener(listener: NaviListener) {
        // The SDK listener is attached when the first listener arrives and detached in
        // removeNaviListener when the last one leaves.
        if (naviListeners.isEmpty()) {
            navi?.addAMapNaviListener(simpleNaviListener)
        }
        // addIfAbsent keeps a listener from being registered twice; a new listener immediately
        // receives the cached naviInfo, if there is one.
        naviListeners.addIfAbsent(listener)
        naviInfo?.let { listener.onNaviInfoUpdate(it) }
    }

    override fun removeNaviListener(listener: NaviListener) {
        naviListeners.remove(listener)
        if (naviListeners.isEmpty()) {
            navi?.removeAMapNaviListener(simpleNaviListener)
        }
    }

    private fun toNaviPoi(location: NBLocation): NaviPoi {
        return NaviPoi(
            location.poiName,
            LatLng(location.latitude, location.longitude),
            location.poiId
        )
    }

    /**
     * Every view highlights the index, but the SDK route id comes from the first view only; with
     * no views, only the index is stored.
     */
    override fun selectRoute(index: Int) {
        this.selectedRouteIndex = index
        naviViewList.forEach {
            it.selectRoute(index)
        }
        val view = naviViewList.getOrNull(0)
        if (view != null) {
            val routeId = view.getRouteId(index)
            navi?.selectRouteId(routeId)
            Log.d("AMapNaviHelper", "selectRoute: id = $routeId")
            navi?.selectMainPathID(routeId)
        }
    }

    override fun isNavigating(): Boolean {
        return navigating
    }

    /**
     * Drawn route choices are cleared before the SDK starts; navigating turns true only later, in
     * the onStartNavi callback, not here.
     */
    override fun startNavi(naviType: Int) {
        Log.d("AMapNaviHelper", "startNavi: $navigating")
        if (isNavigating()) {
            return
        }
        // 启动导航的时候，停止巡航模式
        stopCruiseMode()
        naviViewList.forEach {
            it.clearRoutes()
        }
        navi?.startNavi(naviType)
    }

    /**
     * Tears down everything that was registered: listeners and views must be added again before
     * the next navigation, and the cached lane, cross and info state starts empty.
     */
    override fun stopNavi() {
        navigating = false
        navi?.stopNavi()
        naviListeners.clear()
        navi?.removeAMapNaviListener(simpleNaviListener)
        naviViewList.clear()
        preLaneInfo = null
        customLaneList.clear()
        laneList.clear()
        currentLaneInfo = null
        currentCrossInfo = null
        modeCrossBitmap = null
        naviInfo = null
        navi?.isNaviTravelView = true
    }

    override fun pauseNavi() {
        navi?.pauseNavi()
    }

    override fun getTurnIcon(naviInfo: NBNaviInfo): Drawable? {
        // iconType is used as an index into the SDK's default icon table; an index outside that
        // table gives null.
        @DrawableRes val res = NextTurnTipView.defaultIconTypes.getOrNull(naviInfo.iconType)
        if (res != null) {
            return ResourcesCompat.getDrawable(NBMap.context!!.resources, res, null)
        }
        return null
    }

    override fun getCustomTurnIcon(naviInfo: NBNaviInfo, type: Int?): Drawable? {
        // Types null, 1 and 2 share the library's default table, type 3 has its own table, and any
        // other value falls back to the SDK table.
        val iconTypes = when (type) {
            null,
            1,
            2 -> NaviResources.defaultIconTypes
            3 -> NaviResources.type3Icons
            else -> NextTurnTipView.defaultIconTypes
        }

        @DrawableRes val res = iconTypes!!.getOrNull(naviInfo.iconType)
        if (res != null) {
            return ResourcesCompat.getDrawable(NBMap.context!!.resources, res, null)
        }
        return null
    }

    private var laneList = arrayListOf<Drawable>()
    private var customLaneList = arrayListOf<Drawable>()
    private var preLaneInfo: AMapLaneInfo? = null

    /**
     * Rebuilds the list only when a different lane info object arrives, compared with !=.
     * Otherwise, including when extra1 is not an AMapLaneInfo, the last built list is returned. A
     * lane count of zero yields an empty list.
     */
    override fun getLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        val lanes = naviInfo.extra1 ?: return null

        if (lanes is AMapLaneInfo) {
            if (preLaneInfo != lanes) {
                preLaneInfo = lanes
                laneList = arrayListOf()
                val c = lanes.laneCount
                if (c != 0) {
                    val context = NBMap.context!!
                    // Lane i combines its background and front lane values into one drawable
                    // resource.
                    for (i in 0 until c) {
                        @DrawableRes val res =
                            laneRes(lanes.backgroundLane[i], lanes.frontLane[i])
                        ResourcesCompat.getDrawable(context.resources, res, context.theme)
                            ?.let { laneList.add(it) }
                    }
                }
            }
        }

        return laneList
    }

    override fun getCustomLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        val lanes = naviInfo.extra1 ?: return null

        if (lanes is AMapLaneInfo) {
            if (preLaneInfo != lanes) {
                preLaneInfo = lanes
                customLaneList = arrayListOf()
                val c = lanes.laneCount
                if (c != 0) {
                    val context = NBMap.context!!
                    for (i in 0 until c) {
                        // A failure for one lane is swallowed, so that lane is left out and the
                        // list can be shorter than laneCount.
                        kotlin.runCatching {
                            @DrawableRes val res =
                                NaviResources.customLaneRes(
                                    lanes.backgroundLane[i],
                                    lanes.frontLane[i]
                                )
                            ResourcesCompat.getDrawable(context.resources, res, context.theme)
                                ?.let { customLaneList.add(it) }
                        }
                    }
                }
            }
        }

        return customLaneList
    }

    /**
     * The model-cross bitmap from a view wins over the cross bitmap from showCross; with neither
     * available, the result is null.
     */
    override fun getIntersectionIcon(naviInfo: NBNaviInfo): Drawable? {
        val modeCrossBitmap = modeCrossBitmap
        if (modeCrossBitmap != null) {
            return BitmapDrawable(NBMap.context!!.resources, modeCrossBitmap)
        }
        val bitmap = currentCrossInfo?.bitmap
        if (bitmap != null) {
            return BitmapDrawable(NBMap.context!!.resources, bitmap)
        }
        return null
    }

    override fun getNaviRouteLength(): Float {
        // Returns zero when there is no SDK instance or no path, which onNaviInfoUpdate treats as
        // no progress.
        return navi?.naviPath?.allLength?.toFloat() ?: 0.0F
    }

    /**
     * After this, setup must run again before any SDK-backed call does anything.
     */
    override fun release() {
        stopNavi()
        AMapNavi.destroy()
        navi = null
    }

    /**
     * Only these four features report true.
     */
    override fun isSupport(feat: Features): Boolean {
        return when (feat) {
            Features.Strategy -> true
            Features.Visual -> true
            Features.TrafficLine -> true
            Features.AdjustZoom -> true
            else -> false
        }
    }

    override fun convertNBRoutePlanError(errorCode: Int): Int {
        // SDK code 20 maps to the library's ERROR_DISTANCE; all other codes pass through
        // unchanged.
        if (errorCode == 20) return ERROR_DISTANCE
        return errorCode
    }

    override fun startCruiseMode() {
        Log.d("AMapNaviHelper", "startAimlessMode: $navi, isCruiseMode = $isCruiseMode")
        // Guarded by isCruiseMode, so a second start is ignored; the flag is set only when an SDK
        // instance exists.
        if (isCruiseMode) {
            return
        }
        navi?.let {
            isCruiseMode = true
            it.isNaviTravelView = false
            it.addAimlessModeListener(aimlessModeListener)
            it.setUseInnerVoice(true, true)
            it.startAimlessMode(3)
        }
    }

    override fun stopCruiseMode() {
        Log.d("AMapNaviHelper", "stopCruiseMode: isCruiseMode = $isCruiseMode")
        // Mirrors startCruiseMode: it runs only while cruise mode is on, and it removes the
        // listener before stopping aimless mode.
        if (!isCruiseMode) {
            return
        }
        navi?.run {
            isCruiseMode = false
            isNaviTravelView = true
            removeAimlessModeListener(aimlessModeListener)
            stopAimlessMode()
        }
    }

    private val simpleNaviListener = object : AMapSimpleNaviListener() {
        // Left empty; failures are reported from the AMapCalcRouteResult overload below.
        override fun onCalculateRouteFailure(p0: Int) {
        }

        override fun onStartNavi(p0: Int) {
            Log.d("AMapNaviHelper", "onStartNavi: ")
            if (isCruiseMode) {
                // 巡航模式不触发导航事件
                return
            }
            navigating = true
            naviListeners.forEach {
                it.onStartNavi()
            }
        }

        override fun onGetNavigationText(p0: Int, p1: String?) {
            naviListeners.forEach {
                it.onGetNavigationText(p1)
                // Spoken text containing 導航结束 also triggers onArriveDestination for that listener,
                // in addition to the SDK's own arrival callback.
                if (p1?.contains("导航结束") == true) {
                    it.onArriveDestination()
                }
            }
        }

        override fun onArriveDestination() {
            naviListeners.forEach {
                it.onArriveDestination()
            }
        }


        override fun showLaneInfo(p0: AMapLaneInfo?) {
            super.showLaneInfo(p0)
            Log.d("AMapNaviHelper", "showLaneInfo: $p0")
            // Kept so that the next onNaviInfoUpdate can attach it as extra1 for the lane icon
            // methods.
            currentLaneInfo = p0
        }

        override fun hideLaneInfo() {
            super.hideLaneInfo()
            Log.d("AMapNaviHelper", "hideLaneInfo: ")
            currentLaneInfo = null
        }

        override fun onNaviInfoUpdate(info: NaviInfo?) {
            // retain distance: 距目的地距离
            // retain time: 距目的地时间
            // trafficLightCount: 剩余红绿灯个数
            // currentRoadName 当前road(可能为空), nextRoadName: 下一个road
            // iconType: 转向图标
            // curStepRetainDistance: 距离下个路口距离
            if (info == null) return

            val naviInfo = NBNaviInfo(
                pathRetainDistance = info.pathRetainDistance,
                pathRetainTime = info.pathRetainTime,
                routeRemainLightCount = info.routeRemainLightCount,
                currentRoadName = info.currentRoadName,
                nextRoadName = info.nextRoadName,
                iconType = info.iconType,
                curStepRetainDistance = info.curStepRetainDistance,
                extra1 = currentLaneInfo
            )
            this@AMapNaviDelegate.naviInfo = naviInfo
            val routeLength = getNaviRouteLength()
            // This is the percentage travelled: a 10000 m route with 2500 m left gives (10000 -
            // 2500) / 10000 * 100 = 75.
            val progress = if (routeLength > 0) {
                ((routeLength - info.pathRetainDistance) / routeLength * 100).toInt()
            } else {
                0
            }
            naviListeners.forEach {
                it.onNaviInfoUpdate(naviInfo)
                it.onTrafficProgressUpdate(progress)
            }
            // Views receive the raw SDK info together with the mode of the last route request.
            naviViewList.forEach {
                it.onNaviInfoUpdate(info, naviMode)
            }
        }

        override fun onGpsSignalWeak(p0: Boolean) {
            naviListeners.forEach {
                it.onGpsSignalWeak(p0)
            }
        }

        override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
            super.onCalculateRouteFailure(p0)
            // Each SDK result cancels the timer; if the timer already fired, listeners have had -1
            // and this result is dropped.
            uiHandler.removeCallbacks(timeoutRunnable)
            if (timeout) return

            naviListeners.forEach {
                it.onCalculateRouteFailure(p0?.errorCode, p0?.errorDescription)
            }
        }

        override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
            super.onCalculateRouteSuccess(p0)
            uiHandler.removeCallbacks(timeoutRunnable)
            if (timeout) return

            calcRouteResult = p0
            // 解析路线
            navi?.run {
                val naviPaths = naviPaths
                if (naviPaths != null && p0 != null) {
                    val resultList = arrayListOf<NBNaviPath>()

                    // Route ids from the result index the SDK path map; if any id has no path, the
                    // whole callback returns and no listener is told.
                    for (i in p0.routeid.indices) {
                        val naviPath = naviPaths[p0.routeid[i]] ?: return

                        val nbNaviPath = NBNaviPath(
                            naviPath.allTime,
                            naviPath.allLength,
                            naviPath,
                            naviPath.trafficLightCount,
                            naviPath.stepsCount,
                            naviPath.coordList
                        )
                        resultList.add(nbNaviPath)
                    }
                    // Routes are drawn only before navigation starts, but listeners get the list
                    // either way.
                    if (!isNavigating()) {
                        naviViewList.forEach { argView ->
                            argView.drawRoutes(naviPaths)
                        }
                    }
                    naviListeners.forEach {
                        it.onCalculateRouteSuccess(resultList)
                    }
                }
            }
        }

        override fun showCross(p0: AMapNaviCross?) {
            super.showCross(p0)
            currentCrossInfo = p0
            Log.d("AMap", "showCross: ")
        }

        override fun hideCross() {
            super.hideCross()
            currentCrossInfo = null
            Log.d("AMap", "hideCross: ")
        }

        /**
         * 立交
         */
        override fun showModeCross(p0: AMapModelCross?) {
            super.showModeCross(p0)

            // Cached even when not navigating, so that hideModeCross can pass it to the views
            // later.
            currentModeCrossInfo = p0

            NBlog.i("AMapNaviHelper", "showModeCross: navigating = $navigating")

            if (!navigating) {
                return
            }

            naviViewList.forEach {
                it.showModeCross(p0)
            }
        }

        override fun hideModeCross() {
            super.hideModeCross()
            // Forwarded whether or not navigation is running, together with the last model cross
            // that was shown.
            naviViewList.forEach {
                it.hideModeCross(currentModeCrossInfo)
            }
        }

        /**
         * 偏航
         */
        override fun onReCalculateRouteForYaw() {
            super.onReCalculateRouteForYaw()
            naviListeners.forEach {
                it.onReCalculateRoute()
            }
        }

        /**
         * 更新路况变更
         */
        override fun onTrafficStatusUpdate() {
            super.onTrafficStatusUpdate()
            Log.d("AMapNaviHelper", "onTrafficStatusUpdate:>> ")

            // Each SDK status is copied into an NBTrafficStatus with its length and status;
            // nothing is sent when there is no path or no status list.
            navi?.run {
                naviPath?.let { path ->
                    path.trafficStatuses?.let { statuses ->
                        val status = statuses.map {
                            NBTrafficStatus().apply {
                                length = it.length
                                this.status = it.status
                            }
                        }
                        naviListeners.forEach {
                            it.onTrafficStatusUpdate(status)
                        }
                    }
                }
            }
        }
    }

    /**
     * 巡航模式的监听
     */
    private val aimlessModeListener = object : AimlessModeListener {
        /**
         * 巡航模式中，拥堵和通畅时触发的回调
         */
        override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
            // Like every callback in this listener, this one only logs; cruise data is not passed
            // on to navi listeners.
            Log.d("AMapNaviHelper", "updateAimlessModeCongestionInfo: ")
        }

        /**
         * 实时巡航模式的统计回调
         */
        override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
            Log.d("AMapNaviHelper", "updateAimlessModeStatistics: ")
        }

        /**
         * 巡航模式下摄像头信息更新回调
         */
        override fun onUpdateAimlessModeElecCameraInfo(p0: Array<AMapNaviTrafficFacilityInfo>?) {
            Log.d("AMapNaviHelper", "onUpdateAimlessModeElecCameraInfo: ")
        }

        /**
         * 巡航模式下交通设施信息更新回调
         */
        override fun onUpdateTrafficFacility(p0: Array<AMapNaviTrafficFacilityInfo>?) {
            Log.d("AMapNaviHelper", "onUpdateTrafficFacility: ")
        }
    }
}
