/*
 * Singleton that connects the app's navigation interfaces to the Baidu navigation SDK for route
 * planning and turn-by-turn guidance. calculateRoute sends start and end nodes to the SDK route
 * planner with `handler`, which turns the result message into NBNaviPath lists for listeners and
 * route drawings on the attached views. startNavi installs an SDK listener that caches road name,
 * remaining distance and time, enlarged map, lanes and route length in object fields, and merges
 * them into NBNaviInfo on each update. stopNavi clears the registered listeners and all cached
 * guidance state, so each session begins empty and listeners must be added again.
 */
package cn.valsaro.library.baidu.navi

import com.baidu.navisdk.util.common.LogUtils
import com.baidu.navisdk.adapter.AbsBNaviListener
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.appcompat.content.res.AppCompatResources

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NAVI_TYPE_EMULATOR
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NBTrafficStatus
import cn.valsaro.library.navi.NaviListener

import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.baidu.navisdk.adapter.struct.BNRoadCondition
import com.baidu.navisdk.adapter.struct.BNavLineItem
import com.baidu.navisdk.adapter.struct.BNaviEnlargeMapInfo
import com.baidu.navisdk.adapter.struct.BNaviInfo
import com.baidu.navisdk.adapter.struct.BNaviLocation
import com.baidu.navisdk.adapter.struct.GuidePanelMessage
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.valsaro.logger.NBlog

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.concurrent.thread

/**
 * 百度导航代理实现
 */
object BaiduNaviClient : IBaiduNaviClient {
    /**
     * Holds the last value given to setViewVisible; stopNavi resets it to false, while viewVisible
     * keeps its value.
     */
    var enable = false

    /**
     * Visibility applied to views attached later through addNaviView, so a view added after hiding
     * starts hidden.
     */
    private var viewVisible = true

    /**
     * Updates both visibility flags and pushes the new visibility to every attached view.
     */
    override fun setViewVisible(visible: Boolean) {
        enable = visible
        log("setViewVisible: $visible")
        viewVisible = visible
        viewList.forEach {
            log("setViewVisible: view = $it")
            it.setVisible(visible)
        }
    }

    /**
     * Returns the live viewList object itself, so callers see views added or removed later.
     */
    override val naviViews: List<IBaiduNaviView>
        get() = viewList

    /**
     * Reports a single mode, 1, regardless of state.
     */
    override val naviMode: IntArray
        get() = intArrayOf(1)

    /**
     * Null until the first onRemainInfoUpdate; toNBNaviInfo then falls back to the route length
     * for distance and 0 for time.
     */
    private var mRemainTime: Int? = null
    private var mRemainDistance: Int? = null
    private var isRunning = false
    /**
     * Read once when the object is first accessed, so NBMap.context must already be set by then or
     * the `!!` throws.
     */
    private val context = NBMap.context!!
    /**
     * Order matters: route results and guidance attach to the last view, enlarged maps go to the
     * first.
     */
    private val viewList = arrayListOf<BaiduNaviView>()
    /**
     * Latest guide info, kept so addNaviListener and onRemainInfoUpdate can push it again.
     */
    private var naviInfo: BNaviInfo? = null
    private var currentLocation: BNaviLocation? = null
    /**
     * Cached length of the selected route; null means getNaviRouteLength must query the planner
     * again.
     */
    private var totalLength: Float? = null
    /**
     * Null while the SDK hides the lane panel, which makes both lane icon getters return null.
     */
    private var lanes: List<BNavLineItem>? = null

    /**
     * The cast requires a BaiduNaviView. When guidance is already running, bike navigation views
     * are hidden and the SDK mini map is attached before the current visibility is applied.
     */
    override fun addNaviView(naviView: IValsaroNaviView) {
        log("addNaviView: viewVisible = $viewVisible $naviView")
        viewList.add(naviView as BaiduNaviView)

        if (isNavigating()) {
            BaiduBikeNaviClient.setViewVisible(false)
            val miniMap = BaiduNaviManagerFactory.getMiniMap()
            naviView.setMiniMapManager(miniMap)
        }

        naviView.setVisible(viewVisible)
    }

    override fun removeNaviView(naviView: IValsaroNaviView) {
        viewList.remove(naviView)
    }

    /**
     * Saved for drawRoutes in the route plan handler, which force-unwraps both.
     */
    private var startLocation: NBLocation? = null
    private var endLocation: NBLocation? = null

    /**
     * The endpoints are stored even when startLocation is null, but planning only proceeds with a
     * start. naviMode 3 selects vehicle type 2, anything else 1. Strategy flags are checked in
     * order and the first true one wins: avoidCost and avoidHighway both true gives prefer 8; no
     * strategy leaves 1. The planner reports back through `handler`.
     */
    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
        calRouteStrategy: CalRouteStrategy?,
    ) {
        saveLog("calculateRoute: startLocation = $startLocation, endLocation = $endLocation, calRouteStrategy = $calRouteStrategy")
        released = false

        this.startLocation = startLocation
        this.endLocation = endLocation

        if (startLocation == null) return

        if (viewList.isNotEmpty()) {
            viewList.last().setRouteResultManager(routeResultManager)
        }

        val nodeList = mutableListOf<BNRoutePlanNode>()
        nodeList.add(
            BNRoutePlanNode.Builder()
                .latitude(startLocation.latitude)
                .longitude(startLocation.longitude)
                .build()
        )

        nodeList.add(
            BNRoutePlanNode.Builder()
                .latitude(endLocation.latitude)
                .longitude(endLocation.longitude)
                .build()
        )

        val extras = Bundle()
        extras.putInt(
            "calc_route_vehicle_type",
            if (naviMode == 3) 2
            else 1
        )

        var prefer = 1
        when {
            calRouteStrategy?.avoidCost == true -> prefer = 8
            calRouteStrategy?.avoidHighway == true -> prefer = 4
            calRouteStrategy?.prioritiseHighway == true -> prefer = 512
        }

        saveLog("calculateRoute: prefer = $prefer")
        val rpm = BaiduNaviManagerFactory.getRoutePlanManager()
        rpm.routePlan(nodeList, prefer, extras, handler)
    }

    /**
     * Passing a null strategy leaves prefer at 1.
     */
    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
    ) {
        calculateRoute(startLocation, endLocation, naviMode, null)
    }

    private var mEnlargeBitmap: Bitmap? = null

    /**
     * Read by initVoice when guidance starts; the default 2 takes the TTS initialisation path.
     */
    private var voiceMode: Int = 2

    override fun setVoiceMode(mode: Int) {
        voiceMode = mode
    }

    /**
     * Copy-on-write lets SDK callbacks iterate while listeners are added or removed from other
     * threads.
     */
    private val listeners = CopyOnWriteArrayList<NaviListener>()

    /**
     * addIfAbsent blocks duplicates, and onStartNavi is replayed only to a listener that was newly
     * added during guidance. The cached guide info is then pushed to every listener, not just the
     * new one; with no cached info nothing is sent.
     */
    override fun addNaviListener(listener: NaviListener) {
        val success = listeners.addIfAbsent(listener)
        log("addNaviListener: success = $success, $listener")
        if (isRunning && success) {
            listener.onStartNavi()
        }
        onNaviInfoUpdate(naviInfo)
    }

    override fun removeNaviListener(listener: NaviListener) {
        listeners.remove(listener)
    }

    /**
     * Keeps the route result manager, the guidance manager and every view on the same route index.
     */
    override fun selectRoute(index: Int) {
        routeResultManager.selectRoute(index)
        BaiduNaviManagerFactory.getRouteGuideManager().selectRoute(index)
        viewList.forEach { it.selectRoute(index) }
    }

    override fun isNavigating(): Boolean = isRunning

    private var mRoadName: String? = null

    /**
     * Before any remaining-info callback the distance falls back to the route length: a 12000 m
     * route with no update yet reports 12000 and time 0. Both the SDK-reported road name and the
     * cached mRoadName are passed along.
     */
    private fun BNaviInfo?.toNBNaviInfo(): NBNaviInfo? {
        if (this == null) return null
        return NBNaviInfo(
            mRemainDistance ?: getNaviRouteLength().toInt(),
            mRemainTime ?: 0,
            0,
            mRoadName,
            roadName,
            getIconType(turnIconName),
            distance,
            turnIcon,
            mEnlargeBitmap
        )
    }

    /**
     * Listener callbacks run directly on the main thread or are posted to it; an exception thrown
     * inside a posted block is raised later on the main thread, outside this runCatching.
     */
    private fun onNaviInfoUpdate(info: BNaviInfo?) {
        runCatching {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                info.onNaviInfoUpdateCallback()
            } else {
                handler.post {
                    info.onNaviInfoUpdateCallback()
                }
            }
        }.getOrElse {
            log("onNaviInfoUpdate: ${Log.getStackTraceString(it)}")
        }
    }

    /**
     * A null BNaviInfo yields null, so no listener is called.
     */
    private fun BNaviInfo?.onNaviInfoUpdateCallback(): Unit? = toNBNaviInfo()?.let { info ->
        val totalLength = getNaviRouteLength()
        listeners.forEach {
            it.onNaviInfoUpdate(info)
        }
    }

    /**
     * isRunning is set before guidance actually starts, so addNaviView and addNaviListener already
     * treat the session as running. Only the emulator type marks the guide config as not real
     * navigation.
     */
    override fun startNavi(naviType: Int) {
        saveLog("startNavi")
        isRunning = true

        BaiduBikeNaviClient.setViewVisible(false)
        val lastView = viewList.lastOrNull()
        val bundle = Bundle()
        bundle.putBoolean("is_realnavi", naviType != NAVI_TYPE_EMULATOR)
        val config = BNGuideConfig.Builder().params(bundle).build()

        val routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager()
        // These callbacks write the shared cached fields that toNBNaviInfo and the icon getters
        // read.
        routeGuideManager.setNaviListener(object : AbsBNaviListener() {
            override fun onRoadNameUpdate(p0: String?) {
                log("onRoadNameUpdate: ")
                mRoadName = p0
            }

            override fun onLocationChange(location: BNaviLocation?) {
                super.onLocationChange(location)
                currentLocation = location
            }

            // Caches the info for later replays and writes a persistent log entry when the turn
            // icon name, turn icon or road name is missing.
            override fun onGuideInfoUpdate(info: BNaviInfo?, p1: GuidePanelMessage?) {
                super.onGuideInfoUpdate(info, p1)
                naviInfo = info
                log("onGuideInfoUpdate: p0 = $info ${info?.turnIconName}")
                onNaviInfoUpdate(info)
                if (info?.turnIconName == null ||
                    info.turnIcon == null ||
                    info.roadName == null) {
                    saveLog("onGuideInfoUpdate: invalidate info: $info, location = lat = ${currentLocation?.latitude}, lng = ${currentLocation?.longitude}")
                }
            }

            // Progress is the travelled share of the route: total 10000 and remaining 2500 give
            // 75. With a total of 0 or less, takeIf forces 0 whatever the division produced. The
            // cached guide info is then pushed again so listeners get the new remaining values.
            override fun onRemainInfoUpdate(remainDistance: Int, remainTime: Int) {
                mRemainDistance = remainDistance
                mRemainTime = remainTime
                val totalDistance = getNaviRouteLength().toInt()
                log("onRemainInfoUpdate: remainTime = $remainTime $totalDistance, $remainDistance")
                viewList.forEach {
                    it.updateDistance(totalDistance, remainDistance)
                }
                val progress =
                    runCatching { ((totalDistance - remainDistance).toFloat() / totalDistance * 100).toInt() }.getOrNull()
                        ?.takeIf { totalDistance > 0 }
                        ?: 0
                listeners.forEach {
                    it.onTrafficProgressUpdate(progress)
                }
                onNaviInfoUpdate(naviInfo)
            }

            // Only the first attached view receives the enlarged map info.
            override fun onEnlargeMapUpdate(enlargeMapInfo: BNaviEnlargeMapInfo?) {
                viewList.firstOrNull()?.onEnlargeMapUpdate(enlargeMapInfo)
                super.onEnlargeMapUpdate(enlargeMapInfo)
            }

            // Cached bitmap travels in the next NBNaviInfo built by toNBNaviInfo.
            override fun onEnlargeMapUpdate(p0: Bitmap?) {
                super.onEnlargeMapUpdate(p0)
                log("onEnlargeMapUpdate: enlargeMap = $p0")
                mEnlargeBitmap = p0
            }

            // A HIDE action clears the lanes; any other action stores the given list, which may
            // itself be null.
            override fun onLaneInfoUpdate(action: IBNaviListener.Action?, laneItems: MutableList<BNavLineItem>?) {
                super.onLaneInfoUpdate(action, laneItems)
                lanes = if (action == IBNaviListener.Action.HIDE) null else laneItems
            }

            override fun onArriveDestination() {
                super.onArriveDestination()
                listeners.forEach { it.onArriveDestination() }
            }

            override fun onNaviGuideEnd() {
                super.onNaviGuideEnd()
            }

            // The SDK gives cumulative end distances, turned here into segment lengths: ends 300,
            // 800 and 1500 become 300, 500 and 700. Views and listeners are updated on the main
            // thread.
            override fun onRoadConditionInfoUpdate(p0: Double, conditions: MutableList<BNRoadCondition>?) {
                super.onRoadConditionInfoUpdate(p0, conditions)
                log("onRoadConditionInfoUpdate: ")
                if (conditions != null) {
                    var last = 0
                    val status = conditions.map { condition ->
                        NBTrafficStatus().apply {
                            this.status = condition.type
                            length = condition.endAddDist - last
                            last = condition.endAddDist
                        }
                    }
                    uiHandler.post {
                        viewList.forEach {
                            it.updateRoadCondition(status)
                        }
                        listeners.forEach {
                            it.onTrafficStatusUpdate(status)
                        }
                    }
                }
            }

            // A new main route invalidates the cached length, so the next getNaviRouteLength reads
            // the newly selected route.
            override fun onMainRouteChange(p0: Int) {
                super.onMainRouteChange(p0)
                totalLength = null
            }
        })

        // Runs after voice setup; listeners hear onStartNavi only once TTS is ready in modes 2 and
        // 3. The emulator demo speed is set three seconds later on the main thread.
        initVoice {
            lastView?.setRouteGuideManager(config, routeGuideManager)

            if (naviType == NAVI_TYPE_EMULATOR) {
                uiHandler.postDelayed({
                    BNRouteGuider.getInstance().setRouteDemoSpeed(2)
                }, 3000)
            }

            listeners.forEach { it.onStartNavi() }
        }
    }

    /**
     * Any voice mode other than 1, 2 or 3 starts guidance at once without touching TTS.
     */
    private fun initVoice(block: () -> Unit) {
        // mode 1 runs without TTS, modes 2 and 3 initialise TTS first
        when (voiceMode) {
            1 -> {
                TTSManager.release()
                block()
            }
            2,
            3 -> {
                initTTS {
                    block()
                }
            }
            else -> block()
        }
    }

    /**
     * The block runs from the TTSManager initialisation callback, not immediately.
     */
    private fun initTTS(block: () -> Unit) {
        TTSManager.initTTS {
            block()
        }
    }

    /**
     * Attached views are kept, but listeners are dropped, the route result manager is destroyed
     * and TTS is released. Every cached guidance field goes back to null.
     */
    override fun stopNavi() {
        isRunning = false
        BaiduNaviManagerFactory.getRouteGuideManager().stopNavi()
        listeners.clear()
        routeResultManager?.onDestroy()
        TTSManager.release()
        mRoadName = null
        mEnlargeBitmap = null
        mRemainTime = null
        mRemainDistance = null
        currentLocation = null
        naviInfo = null
        totalLength = null
        lanes = null
        enable = false
    }

    /**
     * Identical to stopNavi, so no state survives for resuming.
     */
    override fun pauseNavi() {
        stopNavi()
    }

    /**
     * Returns null unless the info's extra is a Bitmap.
     */
    override fun getTurnIcon(naviInfo: NBNaviInfo): Drawable? {
        return naviInfo.extra?.let { it as? Bitmap }?.let {
            BitmapDrawable(context.resources, it)
        }
    }

    /**
     * The type argument is ignored.
     */
    override fun getCustomTurnIcon(naviInfo: NBNaviInfo, type: Int?): Drawable? {
        return getTurnIcon(naviInfo)
    }

    /**
     * Looks up an app drawable named "nb_" plus the SDK resource name, so "x" becomes "nb_x". A
     * failed lookup or a null result falls back to the SDK's own drawable.
     */
    override fun getLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        return lanes?.map { line ->
            runCatching {
                AppCompatResources.getDrawable(
                    context,
                    context.resources.getIdentifier("nb_" + line.resName, "drawable", context.packageName)
                )
            }.getOrNull() ?: line.drawable
        }
    }

    /**
     * Always the SDK's drawables, without the app lookup.
     */
    override fun getCustomLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        return lanes?.map { it.drawable }
    }

    /**
     * Returns null unless the info's extra1 is a Bitmap.
     */
    override fun getIntersectionIcon(naviInfo: NBNaviInfo): Drawable? {
        return naviInfo.extra1?.let { it as? Bitmap }?.let {
            BitmapDrawable(context.resources, it)
        }
    }

    /**
     * When the selected index is out of range or the plan info is missing, 0 is returned and
     * nothing is cached, so the next call queries again.
     */
    override fun getNaviRouteLength(): Float {
        if (totalLength == null) {
            val routePlanManager = BaiduNaviManagerFactory.getRoutePlanManager()
            val selectedIndex = routePlanManager.selectRouteId
            totalLength = routePlanManager.routePlanInfo?.routeTabInfos?.getOrNull(selectedIndex)?.length?.toFloat()
        }
        return totalLength ?: 0F
    }

    /**
     * Reported to every listener with code -1.
     */
    override fun onRouteCalculateTimeout() {
        listeners.forEach { listener ->
            listener.onCalculateRouteFailure(-1, "timeout")
        }
    }

    /**
     * Set by release and cleared again by calculateRoute.
     */
    internal var released = false

    override fun release() {
        log("release: ")
        released = true
        stopNavi()
    }

    override fun needCreateNaviViewBeforeStart(): Boolean = false

    /**
     * Created when the object initialises, with route click handling turned off; the voice and
     * day/night settings are applied only if the SDK manager is already initialised at that
     * moment.
     */
    private var routeResultManager = BaiduNaviManagerFactory.getRouteResultManager().apply {
        handleRouteClick(false)
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
            val profSetting = BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            profSetting.setVoiceMode(1, 1)
            profSetting.setVoiceMode(1, 2)
            profSetting.setDayNightMode(2, 1)
            profSetting.setDayNightMode(2, 2)
        }
    }

    /**
     * Receives route plan results on the main looper. For 1002 the plan info is read on a
     * background thread: an empty route list reports failure -1000, a null list reports nothing.
     * Otherwise each route becomes an NBNaviPath from its pass time and length, and the listener
     * and drawing calls are posted back to the main thread. For 1003 the message code is passed on
     * as the failure code; other codes are only logged.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            saveLog("算路回调: ${msg.what}")
            when (msg.what) {
                1002 -> {
                    thread {
                        val routePlanInfo =
                            BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo
                        if (routePlanInfo?.routeTabInfos != null && routePlanInfo.routeTabInfos.isEmpty()) {
                            listeners.forEach {
                                it.onCalculateRouteFailure(-1000, null)
                            }
                            return@thread
                        }
                        val paths = routePlanInfo.routeTabInfos?.map {
                            NBNaviPath(
                                it.passTime.toInt(),
                                it.length.toInt(),
                                it,
                                it.lights,
                                it.lights
                            )
                        }
                        paths ?: return@thread
                        uiHandler.post {
                            listeners.forEach { listener ->
                                listener.onCalculateRouteSuccess(paths)
                            }
                            viewList.forEach {
                                it.drawRoutes(
                                    startLocation!!,
                                    endLocation!!,
                                    routePlanInfo.routeInfoLatLngLists
                                )
                            }
                        }
                    }
                }
                1003 -> {
                    listeners.forEach { listener ->
                        listener.onCalculateRouteFailure(msg.what, null)
                    }
                }
            }
        }
    }

    /**
     * Debug output through the SDK logger; saveLog writes through NBlog instead.
     */
    private fun log(msg: String) {
        LogUtils.d("BaiduNaviClient", msg)
    }

    private fun saveLog(msg: String) {
        NBlog.i("BaiduNaviClient", msg)
    }

    /**
     * Posts runnables to the main thread for view and listener updates.
     */
    private var uiHandler: Handler = Handler(Looper.getMainLooper())
}
