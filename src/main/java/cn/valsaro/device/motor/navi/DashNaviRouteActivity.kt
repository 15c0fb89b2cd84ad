/*
 * Runs a route-planning screen for dash navigation. It reads start and end locations from the
 * launching intent, gets a navi client through a license retry, and calculates routes. It then
 * shows one card per returned path, and the user picks a path. Pressing start runs a chain of
 * checks: background location, battery optimization, then a first-run auto-start prompt. After
 * that it notifies the caller's ResultReceiver and hands off to DashNaviActivity. Pause and resume
 * compare the navi type, voice mode and route strategy in stored settings against the values last
 * used, and recalculate when one changes. A map-provider change rebuilds the client and
 * recalculates.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.calculateRoute as calculateNaviRoute
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.appWidget.log
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityNaviRouteBinding
import cn.valsaro.device.dynamic.isSupportNaviSetting
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.naviDebug
import cn.valsaro.device.skipLicense
import cn.valsaro.library.map.isNight
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.ERROR_DISTANCE_TOO_SHORT
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.NaviMapChangeListener
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.mapcapture.DebugHelper
import cn.valsaro.mapcapture.WifiInfo
import cn.valsaro.mapcapture.screenCastManager
import cn.valsaro.screencast.ScreenCastConfig
import cn.valsaro.support.business.canGoBackgroundSettingActivity
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.business.goBackgroundSettingActivity
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.getStringByName
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open so subclasses can override onStartNavi and checkLocationPermission; as a
 * NaviMapChangeListener it is registered at the end of initView and unregistered in onDestroy.
 */
open class DashNaviRouteActivity : BaseActivity<ActivityNaviRouteBinding>(),
    NaviMapChangeListener {
    companion object {

        /**
         * Private intent keys written by intent() and read back in initView; START may hold null,
         * which makes calculateRouteImpl resolve the current location.
         */
        private const val START = "start"
        private const val END = "end"
        private const val CALL_BACK = "callBack"
        /**
         * Read in initView; when true, the navi type and voice mode come from NaviSpManager and
         * the settings entry is shown.
         */
        const val EXTRA_SUPPORT_CHANGE_NAVI_TYPE = "support_change_navi_type"
        const val EXTRA_SUPPORT_SCREEN_CAST = "support_screen_cast"
        const val EXTRA_MAP_SCREEN_CAST = "map_screen_cast"
        /**
         * Same value that onStartNavi sends to the ResultReceiver before handing off to
         * DashNaviActivity.
         */
        const val EXIT_CODE = 10010

        /**
         * The extra bundle is merged after start, end and callback are put, so a key in extra with
         * the same name replaces them.
         */
        fun open(
            context: Context,
            start: NBLocation?,
            end: NBLocation,
            receiver: ResultReceiver?,
            extra: Bundle? = null,
            clz: Class<out DashNaviRouteActivity> = DashNaviRouteActivity::class.java
        ) {
            val intent = intent(context, start, end, receiver, clz)
            extra?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

        /**
         * NBLocation goes in as a Serializable, matching the getSerializableExtra reads in
         * initView; the receiver goes in as a Parcelable.
         */
        fun intent(
            context: Context,
            start: NBLocation?,
            end: NBLocation,
            receiver: ResultReceiver?,
            clz: Class<*>
        ): Intent {
            val intent = Intent(context, clz)
            intent.putExtra(START, start)
            intent.putExtra(END, end)
            intent.putExtra(CALL_BACK, receiver)
            return intent
        }

        private val bikeKey = "bike_navi_voice"

        fun getBikeKey(): String {
            return bikeKey
        }
    }


    /**
     * Cleared in onDestroy; also handed to the background-location permission dialog.
     */
    protected val mCompositeDisposable = CompositeDisposable()
    private var start: NBLocation? = null
    private var end: NBLocation? = null
    /**
     * Assigned only after getNaviClientWithLicenseRetry returns a client; onResume skips
     * recalculation while it is null.
     */
    private var naviClient: IValsaroNavi? = null

    val sp: ISharedPreferences = SPManager.getPreference("navi")
    /**
     * The navi type the current calculation uses; calculateRouteImpl overwrites it once a start
     * location is known, and onResume compares stored settings against it.
     */
    protected var selectedNaviType = 0

    /**
     * Navi type of the last calculation that produced routes; used for the tips text after
     * success.
     */
    private var successNaviType: Int = 0

    /**
     * Tips lookup key remap: type 3 reads the "dash_navi_tips_type_0" string, while any other
     * type, e.g. 2, reads its own "dash_navi_tips_type_2".
     */
    private val typeMap =
        mapOf(3 to 0)


    private var mCallback: ResultReceiver? = null
    private var targetLocation: NBLocation? = null

    protected var supportChangeNaviType = false
    protected var supportScreenCast = false
    protected var useMapScreenCast = false
    protected var supportVoiceMode = false
    /**
     * Voice mode and strategy snapshots taken at calculation time, so onResume can tell whether
     * the settings page changed them.
     */
    private var voiceMode: Int? = null
    private var calRouteStrategy: CalRouteStrategy? = null

    internal var device: DeviceBean? = null

    /**
     * Set in onPause so onResume re-checks settings only when returning from elsewhere, not on the
     * first resume after creation.
     */
    private var paused: Boolean = false


    override fun getContentViewId(): Int {
        return R.layout.activity_navi_route
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.titleBarMarginTop(R.id.statusBarPH)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.statusBarPH, 2)
    }

    override fun getImmersionNavigationView(): View {
        return mBinding.naviToolBar.root
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * The map view is driven by the host's lifecycle; this pairs with onHostSaveInstance in
     * onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.naviMapView.naviView.onHostCreate(savedInstanceState)
    }

    /**
     * Read fresh on each call; calculateRouteImpl uses it rather than the device field captured in
     * initView.
     */
    fun currentDevice() = DeviceManager.getCurrentDeviceBean()

    /**
     * Order matters: extras and flags are read before the navi type is chosen, license extras are
     * stripped before calculateRoute reads intent.extras, and the map view is set up alongside the
     * asynchronous calculation.
     */
    override fun initView() {

        trackEnterEvent()

        device = currentDevice()
        start = intent.getSerializableExtra(START) as NBLocation?
        val endLocation = intent.getSerializableExtra(END) as NBLocation?
        log("initView: start = $start, endLocation = $endLocation")
        end = endLocation

        supportChangeNaviType =
            intent.getBooleanExtra(EXTRA_SUPPORT_CHANGE_NAVI_TYPE, false)
        supportScreenCast =
            intent.getBooleanExtra(EXTRA_SUPPORT_SCREEN_CAST, false)
        mCallback = intent.extras?.getParcelable(CALL_BACK)
        targetLocation = end
        // Rebinds mBinding to the inflated content view, then wires clicks and labels in one apply
        // block.
        mBinding = ActivityNaviRouteBinding.bind(mContentView).apply {
            imgBack.setOnClickListener {
                manualExit()
            }

            // A null start is shown as "my location"; a null end shows an empty name.
            tvStart.text = start?.address ?: getString(R.string.my_location)
            tvEnd.text = endLocation?.poiName ?: ""

            tvEnd.setOnClickListener {
                finish()
                trackButtonClick("返回")
            }
            setting.apply {
                // While cruise mode runs the settings entry is hidden; otherwise visibility is
                // decided inside a lifecycle coroutine and shown if either the intent flag or the
                // device's navi-setting support is true, with a null device counting as
                // unsupported.
                if (CruiseModeActivity.isRunning()) {
                    root.visibility = View.GONE
                } else {
                    lifecycleScope.launch {
                        var supportNaviSetting = device?.let { d ->
                            d.isSupportNaviSetting() == true
                        } == true
                        root.isVisible = supportChangeNaviType || supportNaviSetting
                        tvText.text = getString(R.string.set)
                        ivIcon.setImageResource(R.mipmap.nb_ic_setting)
                        root.setOnClickListener {
                            showNaviSettingPage()
                            trackButtonClick("设置")
                        }
                    }
                }
            }
        }
        // Taps within 1000 ms of each other are dropped. Each accepted tap starts the permission
        // chain checkLocationPermission → checkBatteryPermission → checkBackgroundActive →
        // startNavi.
        mBinding.naviToolBar.btnStartNavi.setDebounceClickListener(1_000) {
            if (supportChangeNaviType) {
                trackCustomEventName(
                    "screen_projection_confirm_click",
                    "投屏导航",
                    DeviceManager.getCurrentDeviceBean()
                )
            }
            checkLocationPermission()
        }
        selectedNaviType = naviType(supportChangeNaviType, device)

        // Removes the two license extras so later reads of intent.extras, as in calculateRoute and
        // the hand-off to DashNaviActivity, do not carry them.
        if (skipLicense()) {
            intent.removeExtra("license_auth_device_id")
            intent.removeExtra("license_auth_terminal_id")
        }

        updateNaviTypeTips(selectedNaviType)

        calculateRoute()

        initNaviView()

        preloadScreenCastInfoIfNeeded()

        NBNaviApi.addNaviMapChangeListener(this)

        //设置导航主题
        DashNaviDataMessenger.setDashNaviTheme(isNight(this), device?.getConnectedDevice())
    }

    /**
     * Shows loading, then gets the client. License data refreshed during the retry is merged into
     * the intent, so the following calculateNaviRoute call sees it. Any thrown error opens the
     * fail dialog, whose confirm finishes the page.
     */
    private fun calculateRoute() {
        lifecycleScope.launch {
            showLoadingDialog()
            try {
                getNaviClientWithLicenseRetry(
                    this@DashNaviRouteActivity,
                    extra = intent.extras,
                    scene = "route_page_prepare",
                    onLicenseExtraUpdated = {
                        intent.putExtras(it)
                    }
                )?.let {
                    this@DashNaviRouteActivity.naviClient = it
                    calculateRouteImpl(selectedNaviType)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                showRouteFailDialog(title = null, message = e.message ?: "")
            }
        }
    }


    /**
     * Route preview options: no auto-centering on the car, no compass, a custom traffic line, and
     * a start marker and 10dp line width that depend on the domestic/overseas config.
     */
    private fun initNaviView() {
        //初始化规划地图或者导航地图
        mBinding.naviMapView.apply {
            val rawNaviView = naviView
            rawNaviView.setup(commonNaviViewOption(this@DashNaviRouteActivity).apply {
                //规划页地图禁止自动定位到当前位置
                isAutoLockCar = false
                customTrafficLineRes = R.mipmap.ic_line_amap
                startBitmapRes = if (NBAppConfig.isDomestic()) null else R.mipmap.nb_ic_start_marker
                showCompass = false
                lineWidth = if (NBAppConfig.isOverseas()) DisplayUtils.dp2px(10) else null
            })

            // Bottom padding leaves room for the bottom toolbar: 270dp with edge-to-edge support,
            // else 230dp.
            val finalPadding =
                if (NbWindowInsetsHelper.isSupEdge2Edge()) DisplayUtils.dp2px(270) else DisplayUtils.dp2px(230)
            val sidePadding = DisplayUtils.dp2px(30)
            mBinding.titleView.apply {
                // Posted so titleView has been laid out and its bottom is known. For example, a
                // bottom of 200px at density 3 gives a top inset of 200 + 90 = 290px, and sides of
                // 90px each.
                post {
                    rawNaviView.setRouteRect(
                        Rect(
                            sidePadding,
                            bottom + DisplayUtils.dp2px(30f).toInt(),
                            sidePadding,
                            finalPadding
                        )
                    )
                }
            }
        }
    }

    /**
     * Uses the current device bean's connected device; only in navi debug mode does it fall back
     * to DebugHelper's debug device, otherwise null.
     */
    protected fun getDevice(): NbBluetoothDevice? =
        DeviceManager.getCurrentDeviceBean()?.getConnectedDevice()
            ?: if (naviDebug()) DebugHelper.DEBUG_DEVICE else null


    /**
     * Returns null without touching the device unless the intent enabled screen cast.
     */
    private suspend fun preloadScreenCastConfigIfNeeded(): ScreenCastConfig? {
        if (!supportScreenCast) {
            return null
        }
        return loadScreenCastConfig()
    }

    /**
     * Any exception is turned into null, so callers treat a failed query the same as a missing
     * device.
     */
    protected suspend fun loadScreenCastConfig(): ScreenCastConfig? = try {
        getDevice()?.screenCastManager()?.getScreenCastConfig(
            applicationContext,
            "tft"
        )
    } catch (e: Throwable) {
        null
    }

    /**
     * Asks for fresh Wi-Fi info (refresh = true) only when screen cast is supported.
     */
    private suspend fun preloadWifiInfoIfNeeded() {
        if (!supportScreenCast) {
            return
        }

        Log.d("DashNaviRoute", "preloadWifiInfoIfNeeded: start")

        loadWifiInfo(true)

        Log.d("DashNaviRoute", "preloadWifiInfoIfNeeded: end")
    }


    protected suspend fun loadWifiInfo(refresh: Boolean = false): WifiInfo? = try {
        getDevice()?.screenCastManager()?.getWifiInfo(refresh)
    } catch (e: Throwable) {
        null
    }

    /**
     * Runs in several steps. With no end it returns at once. With no device it clears loading and
     * returns. With no start it first asks for a location: error code 0 stores it and re-enters
     * this method, while any other code reports failure. Only once both ends exist does it record
     * the navi type, voice mode and strategy used.
     */
    private fun calculateRouteImpl(
        naviType: Int
    ) {
        val end = this.end
        val start = start


        log("calculateRouteImpl: end = $end, start = $start")

        if (end == null) {
            return
        }
        val device = currentDevice() ?: run {
            dismissLoadingDialog()
            return
        }
        showLoadingDialog()

        if (start == null) {
            lifecycleScope.launch {
                val location = getLocation()
                if (location?.errorCode == 0) {
                    this@DashNaviRouteActivity.start = location
                    calculateRouteImpl(naviType)
                } else {
                    onCalculateRouteFailed(location?.errorCode, null)
                }
            }
            return
        }
        selectedNaviType = naviType
        voiceMode = getCurrentVoiceMode()

        calRouteStrategy = getCurrentCalRouteStrategy()

        lifecycleScope.launch {

            try {
                // A non-null path list goes to onCalculateRouteSuccess. Exceptions here are
                // swallowed, and loading is dismissed after either outcome.
                calculateNaviRoute(
                    this@DashNaviRouteActivity,
                    extra = intent.extras,
                    deviceBean = device,
                    supportChangeNaviType = supportChangeNaviType,
                    start = start!!,
                    endLocation = end,
                    errorDialogPositiveListener = {
                        this@DashNaviRouteActivity.finish()
                    },
                    onLicenseExtraUpdated = {
                        intent.putExtras(it)
                    }
                )?.let {
                    this@DashNaviRouteActivity.onCalculateRouteSuccess(it)
                }
            } catch (e: Throwable) {

            }
            dismissLoadingDialog()

        }
    }

    private fun manualExit() {
        finish()
    }

    override fun onBackPressed() {
        manualExit()
    }

    /**
     * Builds one card per path after a successful calculation. A single path whose allLength is 5
     * or less is reported as too short and closes the page instead.
     */
    private fun onCalculateRouteSuccess(
        list: List<NBNaviPath>
    ) {

        dismissLoadingDialog()

        if (list.size == 1 && list[0].allLength <= 5) {
            showCalculateRouteError(this, naviClient, ERROR_DISTANCE_TOO_SHORT) {
                finish()
            }
            return
        }

        mBinding.naviToolBar.apply {
            childViewContainer.removeAllViews()
            // line
            childViewContainer.dividerDrawable =
                GradientDrawable().apply {
                    setColor(getColor(R.color.divider_line))
                    setSize(DisplayUtils.dp2px(1), childViewContainer.height)
                }
            childViewContainer.dividerPadding = DisplayUtils.dp2px(5)

            // The container is emptied first, so a recalculation replaces old cards instead of
            // adding to them.
            list.forEachIndexed { index, nbNaviPath ->
                val view = DashNaviRouteView(this@DashNaviRouteActivity)
                        .apply {
                            time = nbNaviPath.allTime
                            setDistanceAndRoadsCount(
                                nbNaviPath.allLength, nbNaviPath.stepsCount
                            )
                            this.index = index
                            // Only indices 0 to 2 get a title; with one route, the first card is
                            // not marked selected.
                            when (index) {
                                0 -> {
                                    routeSelected = list.size > 1
                                    setTitle(getString(R.string.dash_navi_route_1))
                                }
                                1 -> {
                                    setTitle(getString(R.string.dash_navi_route_2))
                                }
                                2 -> {
                                    setTitle(getString(R.string.dash_navi_route_3))
                                }
                            }
                            // Tapping a card marks it the only selected one, but only when there
                            // are several routes. It then tells the client to highlight that
                            // index.
                            root.setOnClickListener {
                                for (childView in childViewContainer.children) {
                                    if (childView is DashNaviRouteView) {
                                        childView.routeSelected = childView.index == index && list.size > 1
                                    }
                                }
                                naviClient?.selectRoute(index)
                            }
                            if (list.size == 1) {
                                singleMode = true
                            }
                            // Minimum width splits routeOptions' width less 10dp across at most
                            // three columns: with width 1000px and 10dp = 30px, 2 routes give
                            // 485px and 5 routes give 323px.
                            mBinding.root.minimumWidth =
                                (routeOptions.width - DisplayUtils.dp2px(10)) / list.size.coerceAtMost(3)
                        }
                childViewContainer.addView(view)
            }

            // Records the type that produced these routes, refreshes the tips, and highlights the
            // first route to match the first card.
            successNaviType = selectedNaviType

            updateNaviTypeTips(successNaviType)
            naviClient?.selectRoute(0)

        }
    }


    /**
     * Unlike the too-short case, passes null as the last argument to showCalculateRouteError, so
     * no finish callback is given.
     */
    private fun onCalculateRouteFailed(errorCode: Int? = null, errCode: String?) {
        dismissLoadingDialog()
        showCalculateRouteError(this, naviClient, errorCode, null)
    }

    /**
     * Falls back to the generic fail title; confirming the dialog finishes the page.
     */
    private fun showRouteFailDialog(
        title: String?,
        message: String,
        errorCode: Int? = null
    ) {
        showRouteFailDialog(
            this,
            title ?: getString(R.string.dash_navi_route_fail_title),
            message,
            errorCode
        ) {
            finish()
        }
    }


    /**
     * Looks up the tips string by its resource name; if no resource matches, the tips text is left
     * unchanged.
     */
    private fun updateNaviTypeTips(
        naviType: Int
    ) {
        val type = typeMap[naviType] ?: naviType

        getStringByName(this, "dash_navi_tips_type_$type")?.apply {
            mBinding.naviToolBar.tvTips.text = this
        }
    }

    protected fun startNavi() {
        log("startNavi: targetLocation = $targetLocation")
        onStartNavi(targetLocation)
    }


    /**
     * Without a connected Bluetooth device it shows a notice and stays on the page. Otherwise it
     * sends 10010 to the caller, marks naviClient as not to be released here, closes this page and
     * opens DashNaviActivity with the target and current extras.
     */
    protected open fun onStartNavi(targetLocation: NBLocation?) {
        val connectedDevice = NbBluetoothClient.getConnectedDevice()
        if (connectedDevice == null) {
            NbAlertDialog.Builder(this@DashNaviRouteActivity)
                .setTitle(getString(R.string.window_prompt))
                .setMessage(getString(R.string.connect_device_first))
                .setPositiveButton(getString(R.string.window_know)) { dialog: DialogInterface?, which: Int -> }
                .setCancelable(false)
                .create()
                .show()
            return
        }
        mCallback?.send(10010, null)
        releaseWhenDestroy = false
        finish()
        DashNaviActivity.open(this, targetLocation, intent.extras)
    }


    /**
     * Adds the location to navi history in a lifecycle coroutine; a null location is ignored.
     */
    protected fun saveHistory(
        targetLocation: NBLocation?
    ) {
        lifecycleScope.launch {
            targetLocation?.let {
                DashNaviHistoryManager.addHistory(it)
            }
        }
    }

    /**
     * Cleared only by onStartNavi, so in every other exit path onDestroy releases naviClient.
     */
    protected var releaseWhenDestroy = true

    /**
     * Clears subscriptions, releases the client unless it was kept for the hand-off, and
     * unregisters the map-change listener added in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        if (releaseWhenDestroy) {
            naviClient?.release()
        }
        NBNaviApi.removeNaviMapChangeListener(this)
    }


    /**
     * Background location is a separate permission only from Android Q on, so older versions go
     * straight to the battery check.
     */
    protected open fun checkLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkBatteryPermission()
        } else {
            NbPermission.showNbPermissionDialog(
                this,
                getLocationPermissionBean(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    onGranted = {
                        checkBatteryPermission()
                    }),
                mCompositeDisposable
            )
        }
    }

    /**
     * If battery optimization is active it asks to be exempted and stops; the user must press
     * start again to continue the chain.
     */
    private fun checkBatteryPermission() {
        if (!this.isIgnoringBatteryOptimizations()) {
            this.requestIgnoreBatteryOptimizations()
            return
        }
        checkBackgroundActive()
    }

    /**
     * The auto-start prompt appears once, on the first run, and only when the settings page can be
     * opened. The flag is cleared first, so the next press skips to startNavi.
     */
    private fun checkBackgroundActive() {
        if (this.canGoBackgroundSettingActivity() && DashNaviHistoryManager.isNaviFirstRun()) {
            DashNaviHistoryManager.setNaviFirstRun(false)
            NbAlertDialog.Builder(this@DashNaviRouteActivity)
                .setTitle(getString(R.string.open_auto_start))
                .setMessage(getString(R.string.ble_unlock_background_setting))
                .setPositiveButton(R.string.to_setting) { dialog: DialogInterface?, which: Int ->
                    this.goBackgroundSettingActivity()
                }
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int -> }
                .create()
                .show()
            return
        }
        startNavi()
    }

    /**
     * Needs a connected device, or navi debug mode, before opening the screen-cast navi settings
     * route.
     */
    private fun showNaviSettingPage() {
        if (!checkBtConnect()) {
            return
        }
        ARouter.getInstance().build("/device/screencast_navi_setting").navigation(this)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBinding.naviMapView.naviView.onHostSaveInstance(outState)
    }

    /**
     * On returning from another screen, it re-reads settings that the settings page may have
     * changed. A new voice mode is pushed to the client without recalculating. A changed navi type
     * or strategy triggers a recalculation, but only once a client exists.
     */
    override fun onResume() {
        super.onResume()

        val selectedNaviType: Int
        val voiceMode: Int
        if (paused) {
            // Locals shadow the fields of the same name, so the comparison below is stored
            // settings versus the values last used.
            selectedNaviType = if (supportChangeNaviType) {
                NaviSpManager.getNaviType(device)
            } else {
                this.selectedNaviType
            }
            voiceMode = getCurrentVoiceMode()
            if (this.voiceMode == null || this.voiceMode != voiceMode) {
                this.voiceMode = voiceMode
                naviClient?.setVoiceMode(voiceMode)
            }

            val calRouteStrategy = getCurrentCalRouteStrategy()
            // Compares the stored strategy with the one snapshotted at the last calculation; e.g.
            // changing the strategy in settings makes this true on return and triggers a
            // recalculation.
            val strategyChanged = this.calRouteStrategy != calRouteStrategy

            Log.d("DashNaviRout", "onResume: strategy = $calRouteStrategy, strategyChanged = $strategyChanged")

            if (selectedNaviType != this.selectedNaviType || strategyChanged) {
                naviClient?.let {
                    calculateRouteImpl(selectedNaviType)
                }
            }

            if (supportChangeNaviType) {
                preloadScreenCastInfoIfNeeded()
            }
        }
        paused = false
    }

    /**
     * Last screen-cast type seen; starting as null makes the first call always proceed.
     */
    private var screenCastMode: Int? = null
    /**
     * Ensures the preload coroutine is launched at most once per activity, even if the type
     * switches to 2 again later.
     */
    private var screenCastInfoPreloadStart = false

    /**
     * Runs only when the stored screen-cast type changed since the last call; type 2 enables map
     * screen cast. The preload needs the motor powered on, then fetches the config, and fetches
     * Wi-Fi info only for a Wi-Fi channel.
     */
    private fun preloadScreenCastInfoIfNeeded() {
        val screenCastType = NaviSpManager.getScreenCastType()
        if (screenCastMode == screenCastType) {
            return
        }
        screenCastMode = screenCastType
        useMapScreenCast = screenCastType == 2
        if (useMapScreenCast && !screenCastInfoPreloadStart) {
            screenCastInfoPreloadStart = true
            lifecycleScope.launch {
                if (!isPowerOn()) {
                    return@launch
                }
                val screenCastConfig = preloadScreenCastConfigIfNeeded()
                if (screenCastConfig?.communicateChannel()?.isWifiChannel() == true) {
                    preloadWifiInfoIfNeeded()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * With changeable navi type, type 3 reads the motor voice setting, 2 the bike one, and any
     * other the bicycle one. Without it, always the bicycle one. A missing value defaults to 2.
     */
    private fun getCurrentVoiceMode(): Int {
        return if (supportChangeNaviType) {
            when (selectedNaviType) {
                3 -> NaviSpManager.getMotorNaviVoiceType(device?.wnumber)
                2 ->
                    NaviSpManager.getBikeNaviVoiceType(
                        device?.wnumber
                    )
                else -> NaviSpManager.getBicycleNaviVoiceType(device?.wnumber)
            }

        } else {
            NaviSpManager.getBicycleNaviVoiceType(device?.wnumber)
        } ?: 2

    }

    private fun getCurrentCalRouteStrategy(): CalRouteStrategy? {
        return NaviSpManager.getCalRouteStrategy(device?.wnumber)
    }

    /**
     * Non-motor devices, including a null device, count as powered on. A null answer means no
     * reply: after each one it waits 200ms and asks again, for at most 4 queries in all. Three
     * nulls followed by true return true; four nulls return false.
     */
    protected suspend fun isPowerOn(timeout: Long = 2000): Boolean {
        var checkCount = 0

        val device = getDevice()

        if (device !is MotorDevice) {
            return true
        }
        while (true) {
            if (naviDebug()) {
                return true
            }
            val startEngine = device.startEngineEnable(timeout)
            log("isPowerOn: $startEngine")
            var retry = false
            if (startEngine == null) {
                checkCount++
                if (checkCount < 4) {
                    retry = true
                }
            }
            if (retry) {
                delay(200)
            }
            if (!retry) {
                return startEngine == true
            }
        }
    }

    /**
     * Navi debug mode skips the check; otherwise a missing Bluetooth connection shows a toast and
     * returns false.
     */
    fun checkBtConnect(): Boolean {
        if (naviDebug()) {
            return true
        }
        if (NbBluetoothClient.getConnectedDevice() == null) {
            showToast(R.string.connect_device_first)
            return false
        }
        return true
    }

    /**
     * When the map provider changes, the old client is released and the view is rebuilt. With
     * changeable navi type a license must be fetched again; without one the page closes. On
     * success the license is merged into the intent before calculateRoute reads it.
     */
    override fun onNaviMapChanged(className: String) {
        lifecycleScope.launch {
            naviClient?.release()

            if (supportChangeNaviType) {
                val license = MobileDashNaviLocationActivity.getLicense(this@DashNaviRouteActivity)

                if (license == null) {
                    finish()
                    return@launch
                } else {
                    intent.putExtras(license)
                }
            }

            mBinding.naviMapView.reInit()

            this@DashNaviRouteActivity.initNaviView()
            this@DashNaviRouteActivity.calculateRoute()
            device?.let { updateTrafficLightStatus(it) }
        }
    }

    /**
     * Analytics errors are swallowed so they cannot break initView, which calls this first.
     */
    private fun trackEnterEvent() {
        try {
            AnalyticsClient.track(
                "navi_route_page_enter",
                mapOf("navi_manager" to NBNaviApi.getNaviManager()?.name.orEmpty())
            )
        } catch (e: Throwable) {

        }
    }

    override fun getPageId(): String {
        return "dev_navi_dest_mp_dpg"
    }

}
