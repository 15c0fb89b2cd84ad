/*
 * Wraps the Baidu bike navigation helper as one shared navi client. It sets up the engine and its
 * authorization on demand, plans routes, starts real or emulated guidance, and passes progress to
 * registered NaviListeners and attached BaiduBikeNaviView instances. Work that needs the engine
 * goes through withNavigatorAsync, which runs at once when navigatorScope exists and otherwise
 * queues until engineInitSuccess creates that scope. Guidance callbacks fill per-trip fields that
 * onNaviLocationUpdate merges into an NBNaviInfo. stopNavi uninitializes the engine and clears
 * that state, so the next calculateRoute has to initialize again.
 */
package cn.valsaro.library.baidu.navi

import com.baidu.navisdk.util.common.LogUtils
import com.baidu.platform.comapi.wnplatform.mulitmap.MultiNaviViewProvider
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NAVI_TYPE_EMULATOR
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NaviListener
import cn.valsaro.library.navi.VoiceAssistant

import com.baidu.mapapi.bikenavi.BikeNavigateHelper
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener
import com.baidu.mapapi.bikenavi.adapter.IBNaviCalcRouteListener
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener
import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption
import com.baidu.mapapi.bikenavi.model.BikeNaviLocationResult
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError
import com.baidu.mapapi.bikenavi.model.BikeSimpleMapInfo
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.tts.WNTTSManager
import com.valsaro.logger.NBlog

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Single process-wide instance, so views, listeners and guidance values from one trip stay here
 * until stopNavi or release clears them.
 */
object BaiduBikeNaviClient : IBaiduNaviClient {
    /**
     * Read when the object is first touched; the !! means NBMap.context must already be set, or
     * the first access to this object throws.
     */
    private val context: Context = NBMap.context!!

    /**
     * Fetched from getInstance() on every access rather than stored, so each call site uses
     * whatever instance the SDK returns at that moment.
     */
    private val bikeNaviHelper: BikeNavigateHelper
        get() = BikeNavigateHelper.getInstance()

    private val viewList: ArrayList<BaiduBikeNaviView> = ArrayList()
    /**
     * Snapshot of viewList taken in onRoutePlanStart; startNavi shows only views that are not in
     * this snapshot.
     */
    private val viewBeforeCalculateRoute: ArrayList<BaiduBikeNaviView> = ArrayList()

    /**
     * Blocks queued by withNavigatorAsync while no scope exists; engineInitSuccess runs them in
     * insertion order and then clears the list.
     */
    private var pendingNavActions = mutableListOf<InitializedScope.() -> Unit>()
    /**
     * Last value from setViewVisible; addNaviView applies it to views added later.
     */
    private var viewVisible: Boolean = true

    internal var released: Boolean = false
    var enable: Boolean = false

    private var navigatorScope: InitializedScope? = null
    /**
     * Set true only by onRoutePlanSuccess. It is cleared by a new calculateRoute, by removing the
     * last view, and by stopNavi. addNaviView checks it to show a late view at once.
     */
    private var isRouteCalculated: Boolean = false
    private var location: BikeNaviLocationResult? = null
    private var iconInfo: IBRouteIconInfo? = null
    private var iconType: Int = 0
    private var turnIcon: Drawable? = null
    private var mNaviInfo: NBNaviInfo? = null
    private var voiceAssistant: VoiceAssistant? = null

    private var routeIndex: Int = 0
    /**
     * Copy-on-write lets callbacks iterate while listeners are added or removed, and addIfAbsent
     * keeps each listener registered once.
     */
    private val listeners: CopyOnWriteArrayList<NaviListener> =
        CopyOnWriteArrayList<NaviListener>()
    /**
     * Read by initVoice: 1 releases the assistant and skips TTS, 2 or 3 set up TTS first, and any
     * other value starts without either.
     */
    private var voiceMode: Int = 2

    /**
     * Runs block now with the current scope, or defers it until engine init succeeds. It does not
     * start initialization itself, so callers such as calculateRoute call initIfNeeded first. If
     * init fails, queued blocks stay pending.
     */
    fun withNavigatorAsync(block: InitializedScope.() -> Unit) {
        log("withNavigatorAsync: $navigatorScope")
        val it = navigatorScope
        if (it != null) {
            it.block()
        } else {
            pendingNavActions.add(block)
        }
    }

    /**
     * Suspends until initIfNeeded reports: true resumes with true, false resumes with an "auth
     * failed" exception. When the engine is already initialized, it resumes at once with true.
     */
    suspend fun auth(): Boolean = suspendCancellableCoroutine { cor ->
        initIfNeeded {
            if (it) {
                cor.resume(true)
            } else {
                cor.resumeWithException(Exception("auth failed"))
            }
        }
    }

    /**
     * The cast means any IValsaroNaviView that is not a BaiduBikeNaviView throws here. A new view
     * takes the current visibility. If a route is already planned and views are visible, it also
     * shows its navi view right away.
     */
    override fun addNaviView(naviView: IValsaroNaviView) {
        naviView as BaiduBikeNaviView
        viewList.add(naviView)
        log("addNaviView: $naviView")
        naviView.setVisible(viewVisible)
        if (isRouteCalculated) {
            if (viewVisible) naviView.showNaviView()
        }
    }

    override val naviMode: IntArray
        get() = intArrayOf(0, 3)

    /**
     * Returns the live viewList object itself, so callers see later additions and removals.
     */
    override val naviViews: List<IBaiduNaviView>
        get() = viewList

    /**
     * Removing the last view clears isRouteCalculated, so a view added afterwards is not shown
     * until another plan succeeds.
     */
    override fun removeNaviView(naviView: IValsaroNaviView) {
        viewList.remove(naviView)
        if (viewList.isEmpty()) {
            isRouteCalculated = false
        }
    }

    /**
     * Main-thread handler: engine setup is posted here, and the TTS fallback timer runs on it.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Callbacks waiting for the next type 1 auth event. They are copied and cleared before being
     * invoked, so a callback that calls initIfNeeded again lands in a fresh list.
     */
    private val authCallbacks = mutableListOf<(Boolean) -> Unit>()

    /**
     * When the engine is not initialized, this posts to the main thread to queue the callback,
     * install the auth listener and call initNaviEngine. Otherwise it answers the callback with
     * true at once. Every call made while uninitialized posts its own init attempt, and all
     * gathered callbacks are answered by the next type 1 auth event.
     */
    private fun initIfNeeded(callback: ((Boolean) -> Unit)? = null) {
        if (!bikeNaviHelper.isInitEngine) {
            saveLog("initIfNeeded: $bikeNaviHelper")
            uiHandler.post {
                callback?.let { authCallbacks.add(it) }
                bikeNaviHelper.setAuthListener { type, code ->
                    runCatching {
                        saveLog("initIfNeeded: type = $type, code = $code")
                        // Only type 1 events are handled. Code 0 reports true to every waiting
                        // callback; any other code first uninitializes the engine and then reports
                        // false.
                        if (type == 1) {
                            val callbacks = authCallbacks.toList()
                            authCallbacks.clear()
                            if (code == 0) {
                                callbacks.forEach { it.invoke(true) }
                            } else {
                                bikeNaviHelper.unInitNaviEngine()
                                callbacks.forEach { it.invoke(false) }
                            }
                        }
                    }

                }
                bikeNaviHelper.initNaviEngine(context, object : IBEngineInitListener {
                    override fun engineInitSuccess() {
                        saveLog("engineInitSuccess: ")
                        // Hides the SDK's speed, top guide, location image and bottom guide
                        // layouts before any navigation view is shown.
                        val showLayoutOption = BikeNaviDisplayOption()
                            .showSpeedLayout_2(false)
                            .showTopGuideLayout_2(false)
                            .showLocationImage_2(false)
                            .showBottomGuideLayout_2(false)
                        bikeNaviHelper.setBikeNaviDisplayOption(showLayoutOption)

                        // Once this scope exists, withNavigatorAsync runs blocks directly. Blocks
                        // queued before this point run here in the order they were added.
                        navigatorScope = InitializedScope()
                        navigatorScope?.apply {
                            pendingNavActions.forEach {
                                it()
                            }
                            pendingNavActions.clear()
                        }

                        // Sets naviType 1 on the default multi-navi view built from the
                        // application context; stopNavi later destroys that default view.
                        MultiNaviViewProvider.getInstance()
                            .createDefaultMultiNaviView(context.applicationContext).naviType = 1
                    }

                    override fun engineInitFail() {
                        saveLog("engineInitFail: ")
                        // Uninitializes so a later initIfNeeded starts over. navigatorScope stays
                        // null, so queued actions keep waiting.
                        bikeNaviHelper.unInitNaviEngine()
                    }
                })
            }

        } else {
            callback?.invoke(true)
        }
    }

    /**
     * Starts init and marks the route as not calculated, then returns when startLocation is null.
     * In that case no plan is requested and no listener is called. Otherwise the plan request runs
     * once the engine scope exists.
     */
    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
    ) {
        initIfNeeded()
        released = false
        isRouteCalculated = false
        saveLog("calculateRoute: startLocation = $startLocation, endLocation = $endLocation")
        startLocation?:return

        withNavigatorAsync {
            log("calculateRoute: engineInitSuccess ${bikeNaviHelper.isInitEngine} $bikeNaviHelper")
            val neStartLatLng =
                BikeRouteNodeInfo().apply {
                    setLocation(
                        LatLng(
                            startLocation.latitude,
                            startLocation.longitude
                        )
                    )
                }
            val neEndLatLng =
                BikeRouteNodeInfo().apply {
                    setLocation(
                        LatLng(
                            endLocation.latitude,
                            endLocation.longitude
                        )
                    )
                }
            // naviMode 2 maps to vehicle 1; every other mode, for example 0 or 3, maps to vehicle
            // 0.
            val vehicle = when (naviMode) {
                2 -> 1
                else -> 0
            }
            Log.d("BaiduBikeNaviClient", "calculateRoute: $vehicle")
            // 初始化启动参数
            val param = BikeNaviLaunchParam()
                .extraNaviMode(0)
                .vehicle(vehicle)
                .startNodeInfo(neStartLatLng)
                .endNodeInfo(neEndLatLng)


            bikeNaviHelper.routePlanWithRouteNode(param, object : IBRoutePlanListener {
                override fun onRoutePlanStart() {
                    log("onRoutePlanStart: ")
                    // Records which views existed when planning began; startNavi compares against
                    // this to pick views added afterwards.
                    viewBeforeCalculateRoute.clear()
                    viewBeforeCalculateRoute.addAll(viewList)
                    // 开始算路回调
                }

                override fun onRoutePlanSuccess() {
                    log("onRoutePlanSuccess: ")
                    isRouteCalculated = true
                    val routeInfo = bikeNaviHelper.bikePlanRoute
                    viewList.forEach {
                        it.showCalculateResult(startLocation, endLocation)
                    }
                    // Each planned route becomes one NBNaviPath, with null duration, distance or
                    // light count read as 0. Every path carries the whole routeInfo list, so two
                    // routes give two paths that each hold both routes.
                    val naviPaths = routeInfo.map {
                        NBNaviPath(
                            it?.duration ?: 0,
                            it?.distance ?: 0,
                            routeInfo,
                            it?.lightCount ?: 0
                        )
                    }
                    listeners.forEach {
                        it.onCalculateRouteSuccess(naviPaths)
                    }
                    // 算路成功
                }

                // The error enum's ordinal and name are forwarded as the failure code and message.
                override fun onRoutePlanFail(error: BikeRoutePlanError) {
                    // 算路失败
                    log("onRoutePlanFail: $error")
                    listeners.forEach {
                        it.onCalculateRouteFailure(error.ordinal, error.name)
                    }
                }
            })
        }

    }

    override fun setVoiceMode(mode: Int) {
        voiceMode = mode
    }


    /**
     * Stores the flag for later views and also mirrors it into enable, which stopNavi resets to
     * false.
     */
    override fun setViewVisible(visible: Boolean) {
        enable = visible
        log("setViewVisible: $visible")
        viewVisible = visible
        viewList.forEach {
            it.setVisible(visible)
        }
    }

    /**
     * onStartNavi is replayed only when the listener is newly added while navigation runs. The
     * cached NBNaviInfo, if any, is sent even to a listener that was already registered.
     */
    override fun addNaviListener(listener: NaviListener) {
        val element = listeners.addIfAbsent(listener)
        if (isRunning) {
            if (element) listener.onStartNavi()
        }
        mNaviInfo?.apply {
            listener.onNaviInfoUpdate(this)
        }
    }

    override fun removeNaviListener(listener: NaviListener) {
        listeners.remove(listener)
    }

    /**
     * Stored for startNavi, which passes it to naviCalcRoute; views are told right away.
     */
    override fun selectRoute(index: Int) {
        routeIndex = index
        viewList.forEach {
            it.selectRoute(index)
        }
    }

    private var isRunning: Boolean = false


    /**
     * Per-trip guidance values read by onNaviLocationUpdate when it builds NBNaviInfo; stopNavi
     * resets all of them to null.
     */
    private var mRoadName: String? = null
    private var mRemainTime: Int? = null
    private var mRemainDistance: Int? = null
    private var mNextRoadName: String? = null
    private var mEnlargeBitmap: Bitmap? = null
    private var mCurStepRetainDistance: Int? = 0


    override fun isNavigating(): Boolean = isRunning

    /**
     * Hides BaiduNaviClient's views first. Once the scope exists, it shows only views added since
     * the last plan started and installs location and guidance listeners bound to an Activity. It
     * then asks the SDK to compute guidance for routeIndex; navigation actually starts in
     * NBListener after voice setup.
     */
    override fun startNavi(naviType: Int) {
        saveLog("startNavi: ")
        BaiduNaviClient.setViewVisible(false)
        withNavigatorAsync {
            saveLog("withNavigatorAsync: ")

            val filterViewList = arrayListOf<BaiduBikeNaviView>().apply {
                viewList.forEach {
                    if (!viewBeforeCalculateRoute.contains(it)) {
                        add(it)
                    }
                }
            }
            log("startNavi: list = $filterViewList")
            filterViewList.forEach {
                it.showNaviView()
            }
            // The Activity comes from the most recently added new view, so that view's context
            // must be an Activity for the cast to succeed.
            val activity = filterViewList.last().context as Activity
            bikeNaviHelper.setNaviLocationListener {
                location = it
            }
            bikeNaviHelper.setRouteGuidanceListener(
                activity,
                object : SimpleBikeGuidanceListener() {


                    override fun onRouteGuideIconInfoUpdate(info: IBRouteIconInfo?) {
                        iconInfo = info
                        iconType = getIconType(info)
                        log("onRouteGuideIconInfoUpdate: $iconType ${info?.iconName} ")

                    }

                    override fun onRouteGuideIconUpdate(icon: Drawable?) {
                        log("onRouteGuideIconUpdate: $icon")
                        turnIcon = icon
                    }

                    override fun onArriveDest() {
                        saveLog("onArriveDest: ")
                        listeners.forEach { it.onArriveDestination() }
                    }

                    // Clearing the cached length makes the next getNaviRouteLength read the
                    // rerouted distance.
                    override fun onReRouteComplete() { // 偏航后重算完成
                        super.onReRouteComplete()
                        listeners.forEach { it.onReCalculateRoute() }
                        totalRouteLength = null
                    }

                    // Skips when neither a remaining distance nor a cached total is known.
                    // Otherwise a missing remaining distance falls back to the full route length,
                    // and missing time and step distance fall back to 0. The result is cached so
                    // listeners added later receive it.
                    override fun onNaviLocationUpdate() {
                        if (mRemainDistance == null && totalRouteLength == null) {
                            saveLog("onNaviLocationUpdate: invalid remain distance")
                            return
                        }

                        val info = NBNaviInfo(
                            mRemainDistance ?: getNaviRouteLength().toInt(),
                            mRemainTime ?: 0,
                            0,
                            mRoadName,
                            mNextRoadName,
                            iconType,
                            mCurStepRetainDistance ?: 0,
                            turnIcon,
                            mEnlargeBitmap)
                        mNaviInfo = info
                        listeners.forEach {
                            it.onNaviInfoUpdate(info)
                        }

                        // Logs positioning details when the road name or turn icon is missing; the
                        // info has already been sent to listeners by then.
                        if (mRoadName == null || turnIcon == null){
                            saveLog("onNaviLocationUpdate: invalidate info $info, location = ${
                                "gpslat: ${location?.gpsLatitude}, gpslng: ${location?.gpsLongitude}" +
                                        "postlat: ${location?.postLatitude}, postlng: ${location?.postLongitude}"
                            }")
                        }

                    }

                    // Progress is (total - remaining) / total * 100, truncated. For example, total
                    // 2000 and remaining 500 gives 75. A total of 0 or less makes takeIf discard
                    // the value, so 0 is reported.
                    override fun onRemainDistanceUpdate(distance: Int) {
                        log("onRemainDistanceUpdate: $distance")
                        mRemainDistance = distance
                        val totalLength = getNaviRouteLength().toInt()
                        viewList.forEach {
                            it.updateDistance(getNaviRouteLength().toInt(), distance)
                        }

                        val rate = runCatching {
                            ((totalLength - distance).toFloat() / totalLength * 100).toInt()
                        }.getOrNull()?.takeIf { totalLength > 0 } ?: 0
                        listeners.forEach {
                            it.onTrafficProgressUpdate(rate)
                        }
                    }

                    override fun onRemainTimeUpdate(time: Int) {
                        log("onRemainTimeUpdate: $time")
                        mRemainTime = time
                    }

                    // A null info clears the next road name and sets the step distance to 0.
                    override fun onSimpleMapInfoUpdate(info: BikeSimpleMapInfo?) {
                        super.onSimpleMapInfoUpdate(info)
                        val nextRouteName = info?.nextRouteName
                        log("onSimpleMapInfoUpdate: nextRouteName = $nextRouteName")
                        val distToNextGP = info?.distToNextGP
                        log("onSimpleMapInfoUpdate: distToNextGP = $distToNextGP")
                        mNextRoadName = nextRouteName
                        mCurStepRetainDistance = info?.distToNextGP ?: 0

                    }

                }

            )
            // On success, voice is prepared before navigation starts. onStartNavi goes to
            // listeners after initVoice returns, which can be before startBikeNavi runs while TTS
            // setup is still pending.
            class NBListener(private val naviType: Int) : IBNaviCalcRouteListener {
                override fun onNaviCalcRouteSuccess() {
                    initVoice {
                        saveLog("startNavi: initVoice callback startBikeNavi")
                        // Emulator mode starts FakeNavi and sets the simulated speed to 2; any
                        // other naviType starts real guidance.
                        if (naviType == NAVI_TYPE_EMULATOR) {
                            isRunning = bikeNaviHelper.startBikeNavi(
                                activity,
                                BikeNavigateHelper.NaviMode.FakeNavi
                            )
                            // 设置模拟导航速率
                            bikeNaviHelper.setSimulateNaviSpeed(2)
                        } else {
                            isRunning = bikeNaviHelper.startBikeNavi(activity)
                        }
                        saveLog("startNavi: isRunning = $isRunning")
                        viewList.forEach {
                            it.onStart()
                        }

                    }
                    listeners.forEach {
                        it.onStartNavi()
                    }
                }

                // A null error is reported as code -1 with the message "unknown".
                override fun onNaviCalcRouteFail(error: BikeRoutePlanError?) {
                    NBlog.i("BaiduBikeNaviClient", "onNaviCalcRouteFail: $error")
                    listeners.forEach {
                        it.onCalculateRouteFailure(error?.ordinal ?: -1, error?.name ?: "unknown")
                    }
                }
            }
            bikeNaviHelper.naviCalcRoute(routeIndex, NBListener(naviType))
        }

    }

    /**
     * Kept so stopNavi can unregister the same callback from WNTTSManager.
     */
    private var ttsListener: WNTTSManager.IWNOuterTTSPlayerCallback? = null

    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
        strategy: CalRouteStrategy?,
    ) {
        // Delegates to the interface's default implementation, ignoring nothing extra here; the
        // strategy is passed through unchanged.
        super<IBaiduNaviClient>.calculateRoute(
            startLocation,
            endLocation,
            naviMode,
            strategy
        )
    }

    override fun isSupport(features: Features): Boolean {
        return super<IBaiduNaviClient>.isSupport(features)
    }

    /**
     * Runs block at once if the assistant is already running. Otherwise it creates a new assistant
     * and waits for its init callback, with a 2000 ms fallback on the main handler. Init cancels
     * the pending timer, and the timer sets a flag that makes a late init skip block, so block
     * runs once.
     */
    private fun initTTS(block: () -> Unit) {
        saveLog("initTTS: ${voiceAssistant?.isRunning()}")
        if (voiceAssistant?.isRunning() == true) {
            block()
        } else {
            var timeout = false
            val callback = Runnable {
                saveLog("initTTS: timeout")
                timeout = true
                block()
            }
            uiHandler.postDelayed(callback, 2000)
            voiceAssistant = VoiceAssistant.create(NBNaviApi.context!!).apply {
                setLogger { saveLog("initTTS: $it") }
                setInitCallback {
                    uiHandler.removeCallbacks(callback)

                    // The language is set only after init reports, since the engine must be ready
                    // first.
                    setLanguage(Locale.SIMPLIFIED_CHINESE)
                    if (!timeout) block()
                }
            }
            ttsListener = object : WNTTSManager.IWNOuterTTSPlayerCallback {
                override fun playTTSText(speech: String, bPreempt: Int, type: Int): Int {
                    log("playTTSText: bPreempt = $bPreempt $speech")
                    // Text with bPreempt below 1 is dropped while the assistant is speaking;
                    // anything else is spoken. The method returns 0 either way.
                    return if (bPreempt < 1 && voiceAssistant?.isSpeaking() == true) {
                        0
                    } else {
                        voiceAssistant?.speak(speech)
                        0
                    }
                }

                override fun getTTSState(): Int {
                    log("getTTSState: ${voiceAssistant?.isSpeaking()}")
                    // Reports 2 while the assistant is speaking and 1 otherwise.
                    return if (voiceAssistant?.isSpeaking() == true) 2 else 1
                }
            }
            // Registers the callback so the SDK routes its guidance speech through the assistant.
            WNTTSManager.getInstance().initTTS(ttsListener)
        }
    }

    private fun initVoice(block: () -> Unit) {
        saveLog("initVoice: $voiceMode")
        when (voiceMode) {
            1 -> {
                voiceAssistant?.release()
                block()
            }
            2, 3 -> initTTS(block)
            else -> block()
        }
    }

    override fun startCruiseMode() {
        super<IBaiduNaviClient>.startCruiseMode()
    }

    override fun stopCruiseMode() {
        super<IBaiduNaviClient>.stopCruiseMode()
    }


    /**
     * Uninitializes the engine, destroys the default multi-navi view, releases voice and clears
     * every per-trip field. It also drops all listeners and views, so callers must initialize and
     * register again afterwards.
     */
    override fun stopNavi() {
        log("stopNavi: ")
        isRunning = false
        isRouteCalculated = false
        bikeNaviHelper.unInitNaviEngine()
        MultiNaviViewProvider.getInstance().defaultMultiNaviView?.onDestroy()

        navigatorScope = null
        viewBeforeCalculateRoute.clear()
        listeners.clear()
        viewList.clear()
        voiceAssistant?.release()
        WNTTSManager.getInstance().removeOutTTSPlayerListener(ttsListener)
        mRoadName = null
        mRemainTime = null
        mRemainDistance = null
        mNextRoadName = null
        mEnlargeBitmap = null
        mCurStepRetainDistance = null
        turnIcon = null
        iconInfo = null
        totalRouteLength = null
        mNaviInfo = null
        enable = false
    }

    /**
     * Pausing is the same full teardown as stopNavi; nothing is kept to resume from.
     */
    override fun pauseNavi() {
        stopNavi()
    }


    override fun needCreateNaviViewBeforeStart(): Boolean {
        return false
    }


    /**
     * extra may hold a Bitmap, which is wrapped, or a Drawable; any other value gives null. The
     * resulting drawable is tinted white.
     */
    override fun getTurnIcon(naviInfo: NBNaviInfo): Drawable? {
        return naviInfo.extra.let {
            val drawable =
                if (it is Bitmap) {
                    BitmapDrawable(context.resources, it)
                } else it as? Drawable
            drawable?.apply {
                setTint(Color.WHITE)
            }
        }
    }

    override fun getCustomTurnIcon(naviInfo: NBNaviInfo, type: Int?): Drawable? {
        return getTurnIcon(naviInfo)
    }

    override fun getCustomLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        return super<IBaiduNaviClient>.getCustomLaneIcons(naviInfo)
    }
    override fun getLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        return null
    }


    /**
     * Only a Bitmap in extra1 yields an icon; any other value returns null.
     */
    override fun getIntersectionIcon(naviInfo: NBNaviInfo): Drawable? {
        return naviInfo.extra1.let {
            if (it is Bitmap) {
                BitmapDrawable(context.resources, it)
            } else null
        }
    }

    /**
     * Cached total route length in meters as a float; reset on reroute and on stop.
     */
    private var totalRouteLength: Float? = null


    /**
     * Reads the distance lazily and caches it. While the route info is missing, it returns 0f
     * without caching, so the next call tries again.
     */
    override fun getNaviRouteLength(): Float {
        if (totalRouteLength == null) totalRouteLength =
            bikeNaviHelper.bikeNaviRouteInfo?.distance?.toFloat()
        return totalRouteLength ?: 0f
    }


    /**
     * Reported to listeners with code -1 and the message "timeout", the same shape as the
     * null-error case above.
     */
    override fun onRouteCalculateTimeout() {
        listeners.forEach {
            it.onCalculateRouteFailure(-1, "timeout")
        }
    }

    /**
     * Passes the flag on to the SDK's traffic light display after the interface default has run.
     */
    override fun setCountDownLightEnable(enable: Boolean) {
        super.setCountDownLightEnable(enable)
        bikeNaviHelper.setShowLight(enable)
    }

    /**
     * Marks the client released before the full teardown; calculateRoute sets the flag back to
     * false.
     */
    override fun release() {
        released = true
        stopNavi()
    }

    /**
     * Debug output through the SDK's LogUtils, used for frequent callbacks.
     */
    private fun log(msg: String) {
        LogUtils.d("BaiduBikeNaviClient", msg)
    }

    /**
     * Info output through NBlog, used for lifecycle and failure events.
     */
    private fun saveLog(msg: String) {
        NBlog.i("BaiduBikeNaviClient", msg)
    }

}
