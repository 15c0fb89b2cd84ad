/*
 * Runs a phone-side turn-by-turn navigation screen that mirrors route guidance to a connected
 * Bluetooth dashboard device, with an optional map screen cast. initView reads the intent flags,
 * registers the Bluetooth listener, builds the bottom sheet, map view and controls, then startNavi
 * obtains a navigation client with retries and starts guidance. naviListener turns each NBNaviInfo
 * update into on-screen text and forwards the same values through DashNaviDataMessenger, while
 * bluetoothListener switches between a disconnect panel or dialog and, after a successful prepare,
 * rebuilds the messenger and may start casting. The flags supportChangeNaviType, showBottomSheet,
 * useMapScreenCast, isFinished and finishNaviCalled decide which UI path each callback takes.
 * onDestroy reports analytics, then releases the navigation client, listeners, cast helper and
 * wake lock.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.BatteryManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.widget.LockableNestedScrollView
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityMobileDashNaviBinding
import cn.valsaro.device.databinding.LayoutNaviTipsBinding
import cn.valsaro.device.databinding.LayoutNaviVoiceModeBinding
import cn.valsaro.device.debugDashboard
import cn.valsaro.device.dynamic.DynamicPage
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.eventTrackParams
import cn.valsaro.device.dynamic.sub.CommonDynamicPageActivity
import cn.valsaro.device.dynamic.sub.DashboardActivity
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.convertNaviTypeOfAnalyse
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidBr
import cn.valsaro.device.naviDebug
import cn.valsaro.device.motor.navi.keepAlive.DashNaviService
import cn.valsaro.device.widget.PowerView
import cn.valsaro.device.widget.dash.getSensorTranslateDistance
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.setAddChildEnable
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.map.isNight
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NaviViewListener
import cn.valsaro.library.navi.SimpleNaviListener
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.mapcapture.DebugHelper
import cn.valsaro.mapcapture.formatTimeTime
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.launch
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.device.DeviceApplication
import java.io.File
import java.io.FileOutputStream

/**
 * 手机端仪表导航页面
 */

class MobileDashNaviActivity : CommonDynamicPageActivity(), DynamicPage, AppManager.LifecycleListener,
    NaviMessengerLister, BluetoothClient.OnBluetoothStateChangeListener {

    /**
     * Preference store read by showNaviSetting for the "navi_voice" key, which defaults to 2 when
     * unset.
     */
    val sp = SPManager.getPreference("navi")

    /**
     * Set when reconnect had to ask the user to enable Bluetooth; onBluetoothStateChange consumes
     * it once and retries the connection.
     */
    private var connectAfterOpenBle = false
    /**
     * Only built in the dialog branch of showBtDisconnect; it is dismissed when a reconnect
     * starts, when prepare succeeds, before a new one is built and in onDestroy.
     */
    private var disconnectDialog: Dialog? = null

    /**
     * Assigned in initView from mContentView after bluetoothListener is already registered, so
     * early callbacks must check isInitialized before touching views.
     */
    internal lateinit var binding: ActivityMobileDashNaviBinding
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Arrival dialog; its isShowing state stops a second dialog and makes onUserExit return early.
     */
    private var finishDialog: NbAlertDialog? = null
    /**
     * Stays null unless the device is a DynamicDevice and the "is_support_simple_navi" extra is
     * not false; every use goes through ?. so guidance still runs without a device link.
     */
    internal var naviDataMessenger: DashNaviDataMessenger? = null
    /**
     * Becomes true on arrival; after that onNaviInfoUpdate ignores updates and back press finishes
     * without the exit dialog.
     */
    private var isFinished = false
    /**
     * Non-null exactly while the keep-alive service started by startKeepAliveService is
     * registered, which prevents starting it twice.
     */
    private var serviceUnregister: DashNaviService.Companion.Unregister? = null // 保活服务
    /**
     * Set in initView and copied into each new messenger; onDestroy divides the elapsed time by
     * 1000 to report whole seconds.
     */
    private var startTime = 0L //导航开始的时间
    /**
     * Only reported as "total_mileage" when onStartNavi received a route length.
     */
    private var totalDistance: Int? = null//总导航距离
    /**
     * Last pathRetainDistance seen, reported as "end_mileage" in onDestroy.
     */
    private var retainDistance: Int? = null//剩余导航距离
    /**
     * When true the sheet has zero peek height and is hidden, and Bluetooth loss is shown as a
     * dialog instead of the inline panel.
     */
    private var supportChangeNaviType = false
    private var supportScreenCast = false
    /**
     * Cleared when the dynamic page config loads as null; together with supportChangeNaviType it
     * picks the inline-panel disconnect path.
     */
    private var showBottomSheet = true
    /**
     * Set at the start of finishNavi so a disconnect while stopping closes the page instead of
     * offering a reconnect.
     */
    private var finishNaviCalled = false
    /**
     * Mirrors showMode == 2 through the NaviViewListener; the overview button reads it to decide
     * which way to toggle.
     */
    private var overview = false
    private var lockViewController: LockViewController? = null
    /**
     * Last turn icon type, reused for the zeroed info message sent on arrival.
     */
    private var iconType = 0
    /**
     * Captured in onPause from isChangingConfigurations so a rotation does not start the
     * keep-alive service.
     */
    private var isConfigChanged = false
    /**
     * Created lazily by updateProgressPosition on first call; later calls only resize it.
     */
    private var trafficProgress: View? = null
    /**
     * 1 means normal GPS signal and 2 means weak, matching what naviGpsSignal receives.
     */
    private var mGpsLevel = 0

    private var preInfoUpdateTime = 0L
    internal var useMapScreenCast = false
    internal var screenCastHelper: ScreenCastHelper? = null

    private var mapControlViewController: MapControlViewController? = null

    private var dynamicRootView: ViewGroup? = null

    private var naviClient: IValsaroNavi? = null

    /**
     * Registered on the client in startNavi and removed in onDestroy before the client is
     * released.
     */
    private val naviListener = object : SimpleNaviListener() {

        // Start time of the latest recalculation; onCalculateRouteSuccess subtracts it, so a
        // recalc at 10000 ms finishing at 10850 ms reports 850.
        private var reCalTime = 0L

        override fun onStartNavi() {
            super.onStartNavi()
            // The ?: return inside the inline let leaves onStartNavi entirely when no route length
            // is available, so the controls below are then not enabled.
            naviDataMessenger?.let { messenger ->
                val distance = naviClient?.getNaviRouteLength()?.toInt() ?: return
                totalDistance = distance
                messenger.naviDistance(distance)
            }

            // The map controls are only enabled once guidance has actually started.
            binding.layoutControl.run {
                visualLayout.root.isEnabled = true
                trafficLayout.root.isEnabled = true
                zoomIn.root.isEnabled = true
                zoomOut.root.isEnabled = true
            }
        }

        override fun onArriveDestination() {
            log("onArriveDestination")
            isFinished = true
            // Sends an all-zero, empty-name update with the last icon type so the device stops
            // showing remaining distance before the dialog appears.
            naviDataMessenger?.naviInfo(0, 0,0,"", "", iconType, 0)
            showFinishDialog()
        }

        override fun onGpsSignalWeak(weak: Boolean) {
            super.onGpsSignalWeak(weak)
            log("onGpsSignalWeak：" + weak)
            // Weak signal maps to level 2 and normal to level 1; the level is kept in mGpsLevel
            // and forwarded to the device.
            val level = if (weak) 2 else 1
            mGpsLevel = level
            naviDataMessenger?.naviGpsSignal(level)
        }

        override fun onNaviInfoUpdate(naviInfo: NBNaviInfo) {
            // Updates arriving after arrival are dropped so they cannot overwrite the zeroed
            // message already sent.
            if (isFinished || naviInfo == null) return
            naviClient?.let {
                it.getNaviRouteLength()
            }
            // Kept for the end-of-navigation report in onDestroy.
            retainDistance = naviInfo.pathRetainDistance

            val nextRoadName = naviInfo.nextRoadName()

            val now = System.currentTimeMillis()
            if (now - preInfoUpdateTime > 30 * 1000) {
                preInfoUpdateTime = now
            }

            binding.layoutNaviInfo.run {
                nextTurnTipView.setImageDrawable(naviInfo.turnIcon)
                findViewById<TextView>(R.id.tvNextRoadName).text = nextRoadName
                findViewById<TextView>(R.id.tvNextRoadDistance).text =
                    formatDistance(naviInfo.curStepRetainDistance, this@MobileDashNaviActivity).toString()
                // The hour part is only shown when positive, so formatTimeTime giving 0 hours and
                // 25 minutes renders as 25 plus the minute unit.
                val (hour, minute) = formatTimeTime(
                    this@MobileDashNaviActivity,
                    naviInfo.pathRetainTime
                )
                val time = StringBuilder().apply {
                    if (hour > 0) {
                        append("$hour").append(getString(R.string.dash_navi_time_hour))
                    }
                    append("$minute").append(getString(R.string.dash_navi_time_minute))
                }.toString()
                //计算预计到达时间
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.SECOND, naviInfo.pathRetainTime) //计算预计到达时间 = 当前时间+剩余时间
                // A copy is rounded so partial minutes always count up: now 14:03:20 plus 600 s
                // gives 14:13:20, which has seconds above 0 and becomes 14:14.
                val cal1 = Calendar.getInstance()
                cal1.time = calendar.time
                if (cal1[Calendar.SECOND] > 0) { //秒钟大于0 按分钟进1
                    cal1.add(Calendar.MINUTE, 1)
                }
                // HH is the 24-hour field, so an arrival at 2:14 pm shows as 14:14 followed by the
                // arrive text.
                val dateFormat = SimpleDateFormat("HH:mm")
                val arrivedString = dateFormat.format(cal1.time) + getString(R.string.arrive)

                // The line reads remaining distance, remaining time, then the arrival time drawn
                // in 60% white.
                val distanceSpan = CustomSpan(this@MobileDashNaviActivity)
                    .append(formatDistance(naviInfo.pathRetainDistance, this@MobileDashNaviActivity).toString())
                    .append(" ")
                    .append(time)
                    .append(" ")
                    .color(arrivedString,
                        ContextCompat.getColor(tvRetainDistance.context, R.color.color_white_60))
                tvRetainDistance.text = distanceSpan.spannable
            }

            iconType = naviInfo.iconType

            // Argument order is remaining distance, remaining time, remaining lights, current
            // road, next road, icon type, distance to the next turn.
            naviDataMessenger?.naviInfo(
                naviInfo.pathRetainDistance, naviInfo.pathRetainTime, naviInfo.routeRemainLightCount,
                naviInfo.currentRoadName(), nextRoadName,
                naviInfo.iconType, naviInfo.curStepRetainDistance
            )
        }

        override fun onReCalculateRoute() {
            super.onReCalculateRoute()
            reCalTime = System.currentTimeMillis()
            log("onReCalculateRoute")
        }

        override fun onCalculateRouteFailure(errorCode: Int?, msg: String?) {
            super.onCalculateRouteFailure(errorCode, msg)
            log("onCalculateRouteFailure: errorCode = $errorCode, msg = $msg")
        }

        override fun onCalculateRouteSuccess(paths: List<NBNaviPath>) {
            super.onCalculateRouteSuccess(paths)
            // Duration is measured against reCalTime from the latest onReCalculateRoute.
            val calDuration= System.currentTimeMillis() - reCalTime
            log("onCalculateRouteSuccess: calDuration = $calDuration, paths = $paths")
            val deviceBean = deviceBean ?: return
            // Tracking only happens when both the device bean and its track params exist; params
            // are merged last, so any same-named key replaces value or navigation_type.
            deviceBean.eventTrackParams()?.let { params ->
                val totalParams = mutableMapOf<String, Any?>(
                    "value" to calDuration,
                    "navigation_type" to convertNaviTypeOfAnalyse(NaviSpManager.getNaviType())
                    )
                totalParams.putAll(params)
                AnalyticsClient.track("recalculate_route_duration", totalParams)
            }
        }
    }

    /**
     * Registered in initView before binding exists and removed in onDestroy.
     */
    private val bluetoothListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onStartConnect(device: NbBluetoothDevice) {
            super.onStartConnect(device)
            // Only the screen-cast mode reacts here: automatic reconnects just close the dialog,
            // and a loading dialog appears only for a user-started connection.
            if (supportScreenCast) {
                //导航过程中重连，是不需要加载框的，只需要在中心区域显示断开页面即可
                disconnectDialog?.dismiss()
                //手动点击重连时，显示加载框
                if (device.connectByUser) {
                    showLoadingDialog()
                }
            }
        }

        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            // A drop during map casting is ignored while the cast is not on the Wi-Fi channel and
            // Bluetooth is still enabled; any other disconnect shows the disconnect UI.
            if (state == ConnectionState.DISCONNECTED) {
                if (useMapScreenCast
                    && screenCastHelper?.screenCastManager?.isWifiChannel() != true
                    && BluetoothUtil.isBluetoothEnable()
                ) {
                    return
                }
                showBtDisconnect()
            } else {
                // ERROR and CANCEL both end the loading dialog, but only ERROR also shows the
                // disconnect UI.
                if (state == ConnectionState.ERROR
                    || state == ConnectionState.CANCEL
                ) {
                    dismissLoadingDialog()
                }
                if (state == ConnectionState.ERROR) {
                    showBtDisconnect()
                }
            }
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            log("onPrepareSuccess: ")
            // 重连成功，关闭断开提示和加载框
            disconnectDialog?.dismiss()
            dismissLoadingDialog()
            // Reverses showBtDisconnect's inline panel: hides the notice, shows the handle, allows
            // dragging and restores the first page child to full opacity.
            if (!supportChangeNaviType && showBottomSheet) {
                binding.layoutBtDisconnect.isGone = true
                binding.ivHandler.isVisible = true
                bottomSheetBehavior?.isDraggable = true
                setAlpha(dynamicRootView?.getChildAt(0), 1f)
            }

            // A fresh messenger is built for the newly prepared device, then casting and the day
            // or night theme are applied to it.
            initDashNaviMessenger(device)
            lifecycleScope.launch {
                // afterPrepareSuccessTasks only starts casting when no helper exists yet, so a
                // running cast is not restarted.
                afterPrepareSuccessTasks(this@MobileDashNaviActivity)
            }
            DashNaviDataMessenger.setDashNaviTheme(isNight(this@MobileDashNaviActivity), device)
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            super.onPrepareFailed(device, error)
            dismissLoadingDialog()
            showBtDisconnect()
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            dismissLoadingDialog()
            showBtDisconnect()
        }
    }

    /**
     * Fetched from the system on every access rather than cached.
     */
    private val batteryManager: BatteryManager
        get() = getSystemService(BATTERY_SERVICE) as BatteryManager

    /**
     * Battery level as a percentage; onDestroy reports current minus startBat, so 80 at start and
     * 72 at the end gives -8.
     */
    private fun currentBat(): Int {
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    private var startBat = 0

    /**
     * Shows Bluetooth loss in one of two ways: an inline panel over the bottom sheet, or a modal
     * dialog offering reconnect or ending navigation.
     */
    private fun showBtDisconnect() {

        //调试模式，模拟器时，不要在蓝牙连接情况下，弹框阻碍模拟效果
        if (device == DebugHelper.DEBUG_DEVICE) return

        if (!supportChangeNaviType && showBottomSheet) {
            // Connection callbacks can arrive before initView assigns binding, so the inline path
            // is skipped until it exists.
            if (!::binding.isInitialized) return
            binding.layoutBtDisconnect.isVisible = true
            binding.ivHandler.isInvisible = true
            // The sheet is collapsed and locked so the disconnect notice stays in view.
            bottomSheetBehavior?.let {
                it.isDraggable = false
                it.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            setAlpha(dynamicRootView?.getChildAt(0), 0f)
        } else {
            //已经点击了结束导航时，直接关闭页面，不再提示
            if (finishNaviCalled) {
                finish()
                return
            }
            // The previous dialog is dismissed first so only one is ever on screen.
            disconnectDialog?.dismiss()
            // Auto-dismiss is off and it is not cancelable, so it stays until reconnect dismisses
            // it or the user ends navigation.
            disconnectDialog = NbAlertDialog.Builder(this)
                .setTitle(R.string.device_bluetooth_disconnected)
                .setMessage(R.string.connect_retry)
                .setPositiveButton(R.string.reconnect) { _, _ ->
                    reconnect()
                }.setNegativeButton(R.string.finish_navi) { _, _ ->
                    finish()
                }
                .setAutoDismiss(false)
                .setCancelable(false)
                .create()
            // Touches on the dialog also reach lockViewController, since dialog windows do not
            // pass through this activity's dispatchTouchEvent.
            disconnectDialog?.increaseBrightnessWhenTouch()?.show()
        }
    }

    /**
     * With Bluetooth on it starts a connection unless one is already connecting or connected; with
     * Bluetooth off it asks the user to enable it and retries from onBluetoothStateChange.
     */
    private fun reconnect() {
        val deviceBean = deviceBean ?: return
        if (BluetoothUtil.isBluetoothEnable()) {
            disconnectDialog?.dismiss()
            val connectState = NbBluetoothClient.getConnectionState(deviceBean.macAddress)
            if (connectState == ConnectionState.CONNECTING
                || connectState == ConnectionState.CONNECTED
            ) {
                return
            }
            showLoadingDialog()
            // An empty address is passed when the bean has no MAC address.
            val isSupportHidBr = isSupportHidBr(this.deviceBean?.macAddress ?: "")
            // The trailing true marks the connection as user-started, and 40000 is the timeout
            // value passed to DeviceManager.connect.
            DeviceManager.connect(deviceBean.vehicleType, deviceBean.macAddress, isSupportHidBr, true, 40000)
        } else {
            connectAfterOpenBle = true
            NbBluetoothClient.addBluetoothStateChangeListener(this)
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivity(intent)
        }
    }

    /**
     * For a ViewGroup only its direct children change alpha, so the group's own background stays
     * drawn; any other view changes itself and null is ignored.
     */
    private fun setAlpha(view:View?, alpha: Float) {
        when (view) {
            is ViewGroup -> {
                view.children.forEach { child ->
                    child.alpha = alpha
                }
            }
            null -> {
                // 什么都不做
            }
            else -> {
                view.alpha = alpha
            }
        }
    }

    /**
     * The old messenger is reset before replacement; the field is only replaced here, never
     * cleared.
     */
    private fun initDashNaviMessenger(device: NbBluetoothDevice?) {
        naviDataMessenger?.reset()
        Log.d(TAG, "initDashNaviMessenger: ${intent.extras?.containsKey("is_support_simple_navi")}")
        // Defaults to true when the intent carries no such extra.
        val supportSimpleNavi = intent.getBooleanExtra("is_support_simple_navi", true)
        if (device is DynamicDevice && supportSimpleNavi) {
            // The messenger receives the navigation start time; initView sets startTime before its
            // first call.
            naviDataMessenger = DashNaviDataMessenger(device, this).apply {
                this.startTime = this@MobileDashNaviActivity.startTime
            }
        }
    }

    /**
     * onHostCreate is forwarded only when binding was already assigned by the time super.onCreate
     * returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            ::binding.isInitialized -> {
                binding.naviMapView.naviView.onHostCreate(savedInstanceState)
            }
        }
    }

    /**
     * Adjusts the command queue each time the page config loads and hides the bottom sheet when no
     * config exists.
     */
    override fun createViewModel(deviceBean: DeviceBean, configName: String): DynamicPageViewModel {
        val viewModel = super<CommonDynamicPageActivity>.createViewModel(deviceBean, configName)
        viewModel.setConfigLoadCallback { config ->

            if (useMapScreenCast) {
                // Map casting drops the whole periodic command queue.
                config?.queue = null
            } else {
                val queue = config?.queue

                queue?.joinToString(separator = ",") { "${it.period}${it.commands}" }

                //没有周期读取 rBool 的队列时，补充一个每秒读取 rBool 的队列
                val hasRbool = queue?.firstOrNull { it.period > 0 && it.commands.contains("rBool") }

                if (hasRbool == null && config != null) {
                    // Existing entries are copied first so the added rBool entry comes after them.
                    val mutableQueue = mutableListOf<CommandQueueConfig>()

                    val configQueue = config.queue
                    if (configQueue != null) {
                        mutableQueue.addAll(configQueue)
                    }
                    mutableQueue.add(CommandQueueConfig(1000, listOf("rBool")))
                    config.queue = mutableQueue
                }
            }

            // Without a config the sheet is hidden with zero peek height and the buttons fall back
            // to the 30 dp margin.
            if (config == null) {
                showBottomSheet = false
                binding.bottomSheet.isGone = true
                bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
                bottomSheetBehavior?.peekHeight = 0
                binding.exitButton.root.setBottomMargin(false)
                binding.overviewButton. root.setBottomMargin(false)
            }
        }
        return viewModel
    }

    override fun immersionBarEnable(): Boolean = true

    /**
     * Order matters: the listener is registered and the device checked first, intent flags are
     * read before the messenger and binding are set up, views are built before super.initView, and
     * navigation starts last.
     */
    override fun initView() {
        trackEnterEvent()

        startBat = currentBat()
        Log.d(TAG, "initView: startBat = $startBat")

        NbBluetoothClient.addConnectionListener(bluetoothListener)

        // The debug device is used only when no device is connected and navigation debugging is
        // on.
        val device = NbBluetoothClient.connectedDevice ?: (if (naviDebug()) DebugHelper.DEBUG_DEVICE else null)
        // Without a device the page finishes unless the dashboard debug switch is on.
        if (device == null && !debugDashboard()) {
            finish()
            return
        }
        startTime = System.currentTimeMillis()
        // All three intent flags default to false when the extras or keys are missing.
        supportChangeNaviType = intent.extras?.getBoolean("support_change_navi_type") ?: false
        supportScreenCast = intent.extras?.getBoolean("support_screen_cast") ?: false
        useMapScreenCast = intent.extras?.getBoolean("map_screen_cast") ?: false

        initDashNaviMessenger(device)
        binding = ActivityMobileDashNaviBinding.bind(this.mContentView)

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior?.let {
            // In change-navi-type mode the sheet has no visible peek strip.
            if (supportChangeNaviType) {
                it.peekHeight = 0
            }
        }

        bottomSheetBehavior?.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                // Example: slide offset 0.5 gives mask and player alpha 0.6 and page content 0.4;
                // at 0.9 the content alpha is coerced to 0. Content fading is skipped while
                // dragging is disabled, so the disconnect state keeps it hidden.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    //控制遮罩颜色变化
                    dynamicRootView?.getChildAt(1)?.alpha = 1.2f * slideOffset
                    binding.bgPlayerView.alpha = 1.2f * slideOffset

                    if (bottomSheetBehavior?.isDraggable == true) {
                        setAlpha(dynamicRootView?.getChildAt(0), (1 - 1.2f * slideOffset).coerceAtLeast(0f))
                    }
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }
            })


        val exitBinding = binding.exitButton
        exitBinding.root.setBottomMargin()
        exitBinding.ivIcon.setImageResource(R.mipmap.nb_navi_exit)
        exitBinding.tvText.text = getString(R.string.exit)
        // Goes through onBackPressed, so it shows the exit dialog unless navigation has already
        // arrived.
        exitBinding.root.setOnClickListener {
            onBackPressed()
            trackClickEvent("退出")
        }
        val overviewBinding = binding.overviewButton
        overviewBinding.root.setBottomMargin()
        overviewBinding.ivIcon.setImageResource(R.mipmap.nb_navi_fullview)
        overviewBinding.tvText.text = getString(R.string.overview)
        // Show mode 1 follows the vehicle with auto lock and mode 2 shows the whole route without
        // it; the overview flag itself is updated by the listener set below.
        overviewBinding.root.setOnClickListener {
            if (overview) {
                overviewBinding.tvText.text = getString(R.string.overview)
                binding.naviMapView.naviView.apply {
                    setShowMode(1)
                    setAutoLockCar(true)
                }
            } else {
                overviewBinding.tvText.text = getString(R.string.exit_overview)
                binding.naviMapView.naviView.apply {
                    setShowMode(2)
                    setAutoLockCar(false)
                }
                trackClickEvent("路线全览")
                trackButtonClick("全览")
            }
        }
        binding.setting.run {
            // The settings button is built but kept hidden.
            root.isGone = true
            tvText.text = getString(R.string.set)
            ivIcon.setImageResource(R.mipmap.nb_ic_setting)
            root.setOnClickListener {
                showNaviSetting()
            }
        }
        // The part tagged "nb" in the disconnect text becomes a link that calls reconnect.
        binding.layoutBtDisconnect.findViewById<TextView>(R.id.tvBtDisconnect).buildSpannableString {
            addText(getString(R.string.dash_bt_disconnect)) {
                buildTagString("nb") {
                    setUnderLine(false)
                    setColor(ContextCompat.getColor(this@MobileDashNaviActivity, R.color.color_setting_link))
                    onClick {
                        reconnect()
                    }
                }
            }
        }

        // Starts fully transparent; onSlide raises it as the sheet opens.
        binding.bgPlayerView.alpha = 0f

        if (supportChangeNaviType)
            binding.bottomSheet.isGone = true

        val padding10 = DisplayUtils.dp2px(10)

        val options = naviViewOptions(this)
        binding.naviMapView.naviView.setNaviViewListener(object : NaviViewListener {
            override fun onShowModeChanged(showMode: Int) {
                overview = showMode == 2
            }
        })
        binding.naviMapView.naviView.setup(options)
        binding.layoutNaviInfo.root.let {
            // The top padding keeps the info panel 20 dp below the status bar.
            it.setPadding(padding10, DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(20), padding10, 0)
        }
        //信息面板高度
        val infoHeight = if (supportChangeNaviType) DisplayUtils.dp2px(150) else DisplayUtils.dp2px(50)
        //底部面板高度
        val controlBarHeight = (bottomSheetBehavior?.peekHeight ?: 0) + resources.getDimensionPixelOffset(R.dimen.dash_navi_setting_size) + infoHeight
        val padding = padding10 + DisplayUtils.dp2px(40)
        val padding2 = DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(200)
        // Insets 50 dp on both sides and status bar plus 200 dp on top keep the drawn route clear
        // of the overlays.
        val extraPadding = Rect(padding, padding2, padding, controlBarHeight)

        binding.naviMapView.naviView.setRouteRect(extraPadding)

        updateProgressPosition(binding)

        // Click and slide-to-unlock on the lock view are only tracked here; the lock behaviour
        // itself belongs to LockViewController.
        lockViewController =
            LockViewController(binding.btnLock, binding.layoutScreenLock.root, binding.layoutScreenLock.sbUnlock).apply {
                lockViewClickListener = View.OnClickListener {
                    Tracker.onClick(it)
                    trackButtonClick("省电锁屏")
                    AnalyticsClient.track("navigation_power_saving_click", deviceBean?.let { bean -> bean.eventTrackParams() })
                    trackClickEvent("省电锁屏")
                }
                onSlideFinish = {
                    AnalyticsClient.trackButtonClick("dev_navi_dest_dpg_sl", btnName = "滑动解锁")
                }
            }

        // The lock button is only forced visible when both cast flags are true; otherwise it keeps
        // the layout's visibility.
        binding.btnLock.apply {
            if (supportScreenCast && useMapScreenCast) {
                isVisible = true
            }
        }

        // Double-tap state held across clicks: a tap more than 500 ms after the last one sets the
        // count to 1, and a tap within 500 ms increments it, firing at 2 and resetting to 0.
        var lastClickTime = 0L
        var clickCount = 0
        binding.layoutNaviInfo.naviSdkAutonaviPortLeftwidget.setOnClickListener {
            if (useMapScreenCast) {
                Log.d("ThankView", "initView: ")
                val currentClickTime = System.currentTimeMillis()
                // Example: taps at 0, 300 and 600 ms give counts 1, then 2 (fires and resets),
                // then 1, so a third quick tap does not fire again.
                if (currentClickTime - lastClickTime < 500) {
                    clickCount++
                    if (clickCount == 2) {
                        // 双击响应逻辑
                        Log.d("ThankView", "initView: showThankView")
                        clickCount = 0
                        val request = screenCastHelper?.screenCastManager?.request
                        if (request?.showThankView(R.mipmap.thank_you, 1000, null, 20000) == true) {
                            ToastUtils.showToast(this, R.string.thank_test_pilots)
                        }
                        //双击图标，切换暂停时播报模式
                        val playSoundWhenPause = NaviSpManager.isPlaySoundWhenPause()
                        val soundWhenPause = !playSoundWhenPause
                        NaviSpManager.setPlaySoundWhenPause(soundWhenPause)
                    }
                } else {
                    // 重置点击次数
                    clickCount = 1
                }
                lastClickTime = currentClickTime
            }
        }

        // The controller starts with the main map only; startScreenCast later gives it the mini
        // map and its options.
        mapControlViewController = MapControlViewController(binding.layoutControl, binding.naviMapView.naviView).apply {
            mainNaviViewOptions = options
        }

        if (supportChangeNaviType) {
            // Disabling child adding happens before super.initView builds the dynamic page.
            viewContainer.setAddChildEnable(false)
        }

        super.initView()
        val emulatorMode = DashNaviDebugConfig.isEmulatorMode

        // Intent extras are copied after the emulator flag, so an "emulator" extra in the intent
        // wins.
        val args = Bundle().apply {
            putBoolean("emulator", emulatorMode)
            intent.extras?.let {
                putAll(it)
            }
        }
        // Navigation starts asynchronously; the steps after it run without waiting for the client.
        startNavi(args)
        AppManager.addListener(this)
        showSettingAlertIfNecessary(this)
        setCommandQueuePauseEnable(false)
        cancelNotification()
        // A partial wake lock keeps the CPU running while the screen is dimmed or off.
        acquireWakeLock()
        showTipsIfNeeded(device)
    }

    /**
     * @param extraBottomMargin 支持上下滑的界面，底部边距增加
     */
    private fun View.setBottomMargin(extraBottomMargin: Boolean = !supportChangeNaviType) {
        //地图投屏时不调整边距
        if (useMapScreenCast) return
        val margin = (layoutParams as? ViewGroup.MarginLayoutParams) ?: return
        if (extraBottomMargin) {
            val peekHeight = resources.getDimensionPixelOffset(R.dimen.dash_navi_peek_height)
            margin.bottomMargin = peekHeight
        } else {
            margin.bottomMargin = DisplayUtils.dp2px(30)
        }
    }

    /**
     * Only in map-cast mode and only for devices with the rTftV command; the reply value decides
     * which per-device closed flag is read.
     */
    private fun showTipsIfNeeded(device: NbBluetoothDevice?) {
        if (!useMapScreenCast) return

        val layoutTips = binding.layoutTips

        (device as? DynamicDevice)?.takeIf {
            it.hasCommand("rTftV")
        }?.run {
            sendCommand("rTftV") { frame ->
                log("layoutTips rTftV = $frame")
                frame?.run {
                    val value = getShort()
                    val sp = DeviceManager.sp
                    val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
                    // With uid u1, wnumber W2 and reply 3 the key is u1_W2_3_navi_tips_closed, so
                    // a close is remembered per account, device and reported value.
                    val key = "${uid}_${deviceBean?.wnumber}_${value}_navi_tips_closed"
                    val closed = sp.get(key, false)
                    log("layoutTips key = $key, value = $closed")
                    // The command reply arrives in a callback, so view work is moved to the UI
                    // thread.
                    runOnUiThread {
                        lifecycleScope.launch {
                            showTipsAfterLaunch(this@MobileDashNaviActivity, closed, layoutTips)
                        }
                        layoutTips.ivClose.setOnClickListener {
                            layoutTips.root.isGone = true
                            // The flag is stored so the tips stay hidden on the next launch with
                            // the same key.
                            sp.put(key, true)
                            updateProgressPosition(binding)
                            AnalyticsClient.trackTipsButtonClick(getPageId(), getPrePageId(), "地图导航功能公测中", "关闭")
                        }
                    }
                }
            }
        }
    }

    /**
     * Places the traffic bar on the right: 24 dp wide, 25 dp from the screen edge, from status bar
     * plus 250 dp down to 30 dp above the overview button.
     */
    internal fun updateProgressPosition(binding: ActivityMobileDashNaviBinding) {
        // 显示右侧路况条
        val trafficWidth = DisplayUtils.dp2px(24)

        // On a 1080 px screen at density 3 this is 1080 - 72 - 75 = 933 px.
        val trafficX = DisplayUtils.getScreenWidth(this) - trafficWidth - DisplayUtils.dp2px(25)

        // Posted so the overview button's y is read after layout.
        binding.overviewButton.root.post {
            val trafficViewY = binding.overviewButton.root.y - DisplayUtils.dp2px(30)
            val trafficTop = DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(200) + DisplayUtils.dp2px(50)
            if (trafficProgress == null) {
                trafficProgress = binding.naviMapView.naviView.createTrafficProgressBarView()
                trafficProgress?.let {
                    binding.widgetContainer.addView(it,
                        FrameLayout.LayoutParams(trafficWidth, (trafficViewY - trafficTop).toInt())
                    )
                    it.x = trafficX.toFloat()
                    it.y = trafficTop.toFloat()
                }
            } else {
                // Later calls only resize the bar and leave its x and y as first set.
                trafficProgress?.let { view ->
                    val params = view.layoutParams as ViewGroup.LayoutParams
                    params.width = trafficWidth
                    params.height = (trafficViewY - trafficTop).toInt()
                    view.layoutParams = params
                }
            }
        }
    }

    private fun exitLock() {
        lockViewController?.exitLock()
    }

    /**
     * 双屏播放
     */
    internal suspend fun startScreenCastIfNeeded() {
        log("startScreenCastIfNeeded: supportScreenCast = $supportScreenCast, useMapScreenCast = $useMapScreenCast")
        // Both the capability flag and the map-cast flag are required.
        if (!supportScreenCast || !useMapScreenCast) return
        startScreenCast()
    }

    /**
     * The helper is only created when a device bean exists; after casting starts the map controls
     * are linked to the cast's mini map so they can drive both.
     */
    private suspend fun startScreenCast() {

        deviceBean?.let {
            screenCastHelper = ScreenCastHelper(this, it).apply {
                dialogWindowTouchListener = {
                    lockViewController?.increaseBrightnessIfNeeded()
                }
            }
        }

        screenCastHelper?.startScreenCast()

        mapControlViewController?.apply {
            miniMap = screenCastHelper?.map
            subNaviViewOptions = screenCastHelper?.subNaviViewOptions
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_mobile_dash_navi

    /**
     * @param view 页面inflate 后的根View
     */
    override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        // The layout holds the view container as child 0 and the mask as child 1, which setAlpha
        // and onSlide rely on.
        dynamicRootView = view as ViewGroup

        val contentView = dynamicRootView?.getChildAt(1)
        if (contentView is LockableNestedScrollView) {
            contentView.setScrollingEnabled(false)
        }

        //rootView 第一个子view是viewContainer，第二个子view是蒙版
        contentView?.alpha = 0f

        dynamicRootView?.findViewWithTag<PowerView>("power_view")?.also { powerView ->
            binding.bottomSheet.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed right away so the width is computed once, on the first draw pass.
                    binding.bottomSheet.viewTreeObserver.removeOnPreDrawListener(this)

                    // 屏幕高度减去200dp的高度
                    val screenHeightMinus200Dp = DisplayUtils.getScreenHeight(this@MobileDashNaviActivity) - DisplayUtils.dp2px(200f).toInt()

                    // Positive when the sheet is taller than screen height minus 200 dp; the
                    // excess is taken off the power view's available size.
                    val space = binding.bottomSheet.height - screenHeightMinus200Dp

                    //计算除功率图内容的宽度
                    val width = DisplayUtils.dp2px(20f) * 2 + getSensorTranslateDistance() * 2
                    val screenWidth = DisplayUtils.getScreenWidth(this@MobileDashNaviActivity)
                    // Example: a 2000 px screen at density 3 leaves 1400 px, a 1500 px sheet gives
                    // space 100, power view 800 px gives 700, and 1080 - 300 side width gives 780,
                    // so max width is 700.
                    val maxWidth = if (space > 0) {
                        min((powerView.height - space).toFloat(), screenWidth - width)
                    } else {
                        screenWidth - width
                    }
                    powerView.setMaxWidth(maxWidth, false)
                    return true
                }
            })
        }
    }

    /**
     * Runs when the app goes to the background; it is skipped for configuration changes, during
     * map casting, or when a service is already running.
     */
    private fun startKeepAliveService() {
        Log.d("MobileDash", "isConfigChanged: $isConfigChanged")
        // 配置变化（如旋转屏幕）时不启动保活服务
        if (!isConfigChanged && !useMapScreenCast && serviceUnregister == null) {
            serviceUnregister = DashNaviService.start(this, javaClass,
                getString(R.string.navi_switch_background_notification)
            )
        }
    }

    /**
     * Can be called repeatedly; it only unregisters when a service is held.
     */
    private fun stopKeepAliveService() {
        serviceUnregister?.run {
            unregister()
            serviceUnregister = null
        }
    }

    override fun onDestroy() {
        log("onDestroy")
        stopKeepAliveService()
        // Both durations are read before super.onDestroy runs.
        val foregroundDuration = AppManager.getForegroundDuration(this)
        val backgroundDuration = AppManager.getBackgroundDuration(this)
        super.onDestroy()
        finishDialog?.dismiss()
        disconnectDialog?.dismiss()
        NbBluetoothClient.removeConnectionListener(bluetoothListener)
        AppManager.removeListener(this)
        deviceBean?.let {
            // Stay time is reported in whole seconds since initView.
            AnalyticsClient.track("navigation_staytime",
                mutableMapOf<String, Any?>(
                    "navigation_duration" to (System.currentTimeMillis() - startTime) / 1000
                ).apply {
                    it.eventTrackParams()?.let { params ->
                        putAll(params)
                    }
                }
            )
            AnalyticsClient.track("navigation_end",
                mutableMapOf<String, Any?>().apply {
                    it.eventTrackParams()?.let { params ->
                        putAll(params)
                    }
                    totalDistance?.let { value ->
                        put("total_mileage", value)
                    }
                    retainDistance?.let { value ->
                        put("end_mileage", value)
                    }
                    put("navigation_type", convertNaviTypeOfAnalyse(NaviSpManager.getNaviType()))
                    // show_type is 2 when map casting is active and 1 otherwise.
                    put("show_type", if (supportScreenCast && useMapScreenCast) 2 else 1)
                    put("bat_usage", currentBat() - startBat)
                    foregroundDuration?.let { value ->
                        put("foregroundDuration", value)
                    }
                    backgroundDuration?.let { value ->
                        put("backgroundDuration", value)
                    }
                    naviDataMessenger?.let {
                        put("pack_lost_rate", it.packLostRate)
                    }
                }
            )
        }
        // The listener is removed before release so no callbacks reach this destroyed page.
        naviClient?.run {
            removeNaviListener(naviListener)
            release()
        }
        screenCastHelper?.release()
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
        KeepCpuMedia.stop()
        releaseWakeLock()
    }

    /**
     * Gets a navigation client with up to four attempts back to back, shows a retry dialog when
     * all fail, then starts guidance with timing that depends on the client.
     */
    private fun startNavi(args: Bundle) {
        log("startNavi: ")
        lifecycleScope.launch {
            log("startNavi: launch")
            updateControlLayout()

            // 获取导航客户端，失败时重试
            var retryCount = 0
            while (true) {
                runCatching {
                    // Extras returned during the license retry are merged into both the intent and
                    // args so a later retry reuses them.
                    naviClient = getNaviClientWithLicenseRetry(this@MobileDashNaviActivity, args, "mobile_dash_start_navi") {
                        intent.putExtras(it)
                        args.putAll(it)
                    }?.apply {
                        addNaviListener(naviListener)
                    }
                    log("initView: naviClient = $naviClient")
                }.onFailure { e ->
                    log("initView: getNaviClient error = ${e.message}")
                }
                // retryCount is tested before increment, so attempts with counts 0, 1 and 2 retry
                // and the fourth attempt is the last.
                if (naviClient != null || retryCount++ >= 3) {
                    break
                }
            }
            if (naviClient == null) {
                // Exit finishes the page; retry runs startNavi again with the same args.
                showStartFailed(R.string.exit, {
                    finish()
                }) {
                    startNavi(args)
                }
                return@launch
            }

            val emulatorMode = DashNaviDebugConfig.isEmulatorMode
            // Mode 2 is passed in emulator mode and 1 otherwise; nothing starts once the activity
            // is destroyed.
            val startBlock = {
                if (!isDestroyed) naviClient?.startNavi(if (emulatorMode) 2 else 1)
            }
            // Without a pre-created view, guidance starts after 100 ms and casting follows;
            // otherwise casting starts first and guidance 1000 ms later.
            if (naviClient?.needCreateNaviViewBeforeStart() != true) {
                mContentView.postDelayed({
                    startBlock()
                    lifecycleScope.launch {
                        afterNaviStartTasks(this@MobileDashNaviActivity)
                    }
                }, 100)
            } else {
                startScreenCastIfNeeded()
                mContentView.postDelayed ({
                    startBlock()
                }, 1000)
            }
        }
    }

    /**
     * Only features the navigation manager supports are made visible; the rest keep their layout
     * visibility, and nothing changes without a manager.
     */
    private fun updateControlLayout() {
        NBNaviApi.getNaviManager()?.run {
            binding.layoutControl.run {
                if (isSupport(Features.TrafficLine)) {
                    trafficLayout.root.isVisible = true
                }
                if (isSupport(Features.Visual)) {
                    visualLayout.root.isVisible = true
                }
                if (isSupport(Features.AdjustZoom)) {
                    zoomIn.root.isVisible = true
                    zoomOut.root.isVisible = true
                }
            }
        }
    }

    private fun showStartFailed(
        @StringRes negativeText: Int = R.string.to_continue,
        negativeCallback: (() -> Unit)? = null,
        positiveCallback: () -> Unit
    ) {
        // Nothing is shown once the activity is no longer valid.
        if (!AppManager.isValidActivity(this)) return
        NbAlertDialog.Builder(this)
            .setTitle(R.string.start_dash_navi_failed)
            .setCancelable(false)
            .setPositiveButton(R.string.retry) { _, _ ->
                positiveCallback()
            }
            .setNegativeButton(negativeText) { _, _ ->
                negativeCallback?.invoke()
            }
            .create()
            .show()
    }

    /**
     * Shows the arrival dialog with a 5 second countdown that returns automatically; the button
     * stops the countdown and stops navigation on the device first.
     */
    private fun showFinishDialog() {
        if (finishDialog?.isShowing == true) return
        // The lock screen is left first so the dialog is visible.
        exitLock()
        val countDownTimer = object : CountDownTimer(1000 * 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                finishDialog?.findViewById<TextView>(R.id.btnPos)?.let {
                    // millisUntilFinished / 1000 + 1 counts down from 5, e.g. 4990 ms shows 5s and
                    // 990 ms shows 1s.
                    it.text = String.format("${getString(R.string.go_back_main_page)}" + "(${millisUntilFinished / 1000 + 1}s)")
                }
            }

            override fun onFinish() {
                // When the countdown ends it leaves through goBack directly without waiting for
                // the device stop result.
                goBack()
            }
        }
        countDownTimer.start()

        val iv = ImageView(this)
        iv.setImageResource(R.mipmap.nb_img_navi_finish)
        finishDialog = NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.navigation_finish_title))
            .setMessage(getString(R.string.msg_navigation_finish))
            .setPositiveButton(R.string.go_back_main_page) { _, _ ->
                countDownTimer.cancel()
                finishNavi()
            }
            .setGravity(Gravity.CENTER_HORIZONTAL)
            .setView(iv, 0, DisplayUtils.dp2px(40f).toInt(), 0, DisplayUtils.dp2px(40f).toInt())
            .setCancelable(false)
            .create()
        finishDialog?.show()
    }

    /**
     * Only an explicit false from the device shows the failure alert; with no messenger the result
     * is null and the page leaves as on success.
     */
    private fun finishNavi() {
        finishNaviCalled = true
        lifecycleScope.launch {
            showLoadingDialog()
            val result = naviDataMessenger?.stopNaviWaitResult()
            dismissLoadingDialog()
            if (result == false) {
                showFinishFailedAlert()
            } else {
                goBack()
            }
        }
    }

    /**
     * If the dashboard page is running this page just finishes; otherwise it brings the device
     * main page forward or finishes per backDeviceMainPage, then restores that flag to its
     * default.
     */
    private fun goBack() {
        if (AppManager.isActivityRunning(DashboardActivity::class.java)) {
            finish()
        } else {
            if (backDeviceMainPage) {
                DeviceMainFragment.bringToFront()
            } else {
                finish()
            }
            reset()
        }
    }

    /**
     * Retry calls finishNavi again; continue leaves without a confirmed stop.
     */
    private fun showFinishFailedAlert() {
        NbAlertDialog.Builder(this)
            .setTitle(R.string.finish_dash_navi_failed)
            .setPositiveButton(R.string.retry) { _, _ ->
                finishNavi()
            }
            .setNegativeButton(R.string.to_continue) { _, _ ->
                goBack()
            }
            .create().show()
    }

    override fun onBackPressed() {
        if (isFinished) {
            finish()
        } else {
            onExitDialog()
        }
    }

    /**
     * Capture is paused before stopping so no more cast frames are produced while navigation ends.
     */
    private fun onExitDialog() {
        EventTrackDialogBuilder(this)
            .setTitle(R.string.exit_navi)
            .setMessage(getString(R.string.dash_navi_route_exit_title))
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.dash_navi_route_exit_btn) { _, _ ->
                screenCastHelper?.screenCastManager?.captureController?.pause()
                finishNavi()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onResume() {
        super.onResume()
        log("onResume")
    }

    override fun onPause() {
        super.onPause()
        log("onPause")
        // Recorded here so a rotation does not start the keep-alive service when the app
        // visibility callback follows.
        isConfigChanged = isChangingConfigurations
        // 配置变化时收起底部面板
        if (isConfigChanged) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onAppVisibleChanged(visible: Boolean) {
        log("onAppVisibleChanged")
        // The keep-alive service runs only while the app is in the background.
        if (visible) {
            stopKeepAliveService()
        } else {
            startKeepAliveService()
        }
    }

    override fun onAppExit() {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Ignored while the arrival dialog is showing; otherwise posts the navigation-finished
     * notification, reads packet loss from the device, then leaves.
     */
    override fun onUserExit() {
        if (finishDialog?.isShowing == true) {
            return
        }
        showNotification()
        lifecycleScope.launch {
            naviDataMessenger?.readPackLost()
            goBack()
        }
    }

    override fun onBtNaviStartCmdResponse() {
        screenCastHelper?.screenCastManager?.resumeWifiVideoData()
    }
    /**
     * The same id is used to show and to cancel, so initView removes a notification left from an
     * earlier session.
     */
    private val notificationId = 1713235225

    private fun showNotification() {
        showNotification(this, notificationId, getString(R.string.navi_finish))
    }

    private fun cancelNotification() {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Checks the radio button whose tag equals the stored mode, e.g. "2" by default, after the
     * dialog is shown.
     */
    private fun showNaviSetting() {
        val naviVoiceMode = sp.get("navi_voice", 2)

        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_navi_voice_mode, null, false)
        val padding = DisplayUtils.dp2px(10)
        NbAlertDialog.Builder(this)
            .setTitle(R.string.set)
            .setMessage(R.string.navi_voice_mode)
            .setView(view, padding, padding, padding, DisplayUtils.dp2px(40))
            .create().show()

        LayoutNaviVoiceModeBinding.bind(view).rg
            .findViewWithTag<RadioButton>(naviVoiceMode.toString())?.isChecked = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Paired with onHostCreate in onCreate so the map view can restore its state.
        binding.naviMapView.naviView.onHostSaveInstance(outState)
    }

    /**
     * Prefers the connected device of the current device bean and falls back to the debug device
     * only when navigation debugging is on.
     */
    private val device: NbBluetoothDevice?
        get() = DeviceManager.getCurrentDeviceBean()?.getConnectedDevice() ?: if (naviDebug()) {
            DebugHelper.DEBUG_DEVICE
        } else null

    /**
     * The listener returns false, so the touch still reaches the dialog's buttons.
     */
    private fun Dialog.increaseBrightnessWhenTouch(): Dialog {
        window?.decorView?.setOnTouchListener { _, _ ->
            lockViewController?.increaseBrightnessIfNeeded()
            false
        }

        return this
    }

    override fun onBluetoothStateChange(enabled: Boolean) {
        // Only retries when reconnect asked for Bluetooth, and clears the flag so later enables do
        // nothing.
        if (enabled && connectAfterOpenBle) {
            connectAfterOpenBle = false
            reconnect()
        }
    }

    override fun finish() {
        super.finish()
        // The messenger is destroyed at finish time, before onDestroy runs.
        naviDataMessenger?.destroy()
        // A stack trace is logged to record which path finished the page.
        log("finish:"+ Log.getStackTraceString(Throwable()))
    }

    fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

    //触摸屏幕时恢复屏幕亮度
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch on the page passes through here before normal dispatch.
        lockViewController?.increaseBrightnessIfNeeded()
        return super.dispatchTouchEvent(ev)
    }

    private var mWakeLock: PowerManager.WakeLock? = null

    /**
     * 保持 CPU 运行
     */
    private fun acquireWakeLock() {
        // Any held lock is released first so repeated calls never hold two; acquire has no
        // timeout, so the lock stays until releaseWakeLock in onDestroy.
        releaseWakeLock()
        mWakeLock = run {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.simpleName)
        }
        mWakeLock?.acquire()
    }

    private fun releaseWakeLock() {
        // Can be called when no lock is held.
        mWakeLock?.release()
        mWakeLock = null
    }

    private fun getTrafficIcon(isChecked: Boolean) =
        if (isChecked) R.mipmap.ic_traffic_on else R.mipmap.ic_traffic_off

    private fun getVisualIcon(isChecked: Boolean) =
        if (isChecked) R.mipmap.ic_car_up else R.mipmap.ic_north_up

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the night bits of uiMode are compared, so other uiMode changes do not affect the
        // check.
        if (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            // 根据系统主题设置应用的夜间模式
            // 当前应用处于夜间模式
            binding.naviMapView.naviView.setNightMode(true) // 设置地图的夜间模式
            screenCastHelper?.screenCastManager?.setNightMode(true) // 设置投屏的夜间模式
            // Changing the default night mode also affects AppCompat activities created later.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            DashNaviDataMessenger.setDashNaviTheme(true, deviceBean?.getConnectedDevice())
        } else {
            // 当前应用处于日间模式
            binding.naviMapView.naviView.setNightMode(false) // 设置地图的日间模式
            screenCastHelper?.screenCastManager?.setNightMode(false) // 设置投屏的日间模式
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            DashNaviDataMessenger.setDashNaviTheme(false, deviceBean?.getConnectedDevice())
        }
        //手动刷新需要跟随日夜模式变化的控件
        binding.overviewButton.run {
            ivIcon.setImageResource(R.mipmap.nb_navi_fullview)
            root.setCardBackgroundColor(getColor(R.color.color_card_bg))
        }
        binding.exitButton.run {
            ivIcon.setImageResource(R.mipmap.nb_navi_exit)
            root.setCardBackgroundColor(getColor(R.color.color_card_bg))
        }
        binding.layoutTips.run {
            root.setBackgroundResource(R.drawable.bg_navi_tips)
            tvTips.setTextColor(getColor(R.color.colorTextContent))
            ivIcon.setImageResource(R.mipmap.ic_navi_tips)
        }
        mapControlViewController?.onUiModeChanged()
    }

    private fun trackClickEvent(clickType: String, functionType: String? = null) {
        // All clicks on this page share the "navigation_page_click" event name.
        trackClickEvent("navigation_page_click", clickType, functionType)
    }

    override fun getPageId(): String = "dev_navi_dest_dpg"

    private fun trackEnterEvent() {
        // Tracking failures are swallowed so entering the page never fails; the manager name is
        // empty when none exists.
        runCatching {
            AnalyticsClient.track("navi_page_enter", mapOf(
                "navi_manager" to (NBNaviApi.getNaviManager()?.name ?: ""))
            )
        }
    }

    // 根据是否已关闭显示公测提示，并调整路况条位置
    private fun showTipsAfterLaunch(activity: MobileDashNaviActivity, closed: Boolean, layoutTips: LayoutNaviTipsBinding) {
        // The traffic bar is repositioned when the tips are shown, as the close handler does when
        // they are hidden.
        layoutTips.root.isVisible = !closed
        if (!closed) {
            activity.updateProgressPosition(activity.binding)
        }
    }

    // 蓝牙准备成功后，投屏尚未开启时开启投屏
    private suspend fun afterPrepareSuccessTasks(activity: MobileDashNaviActivity) {
        // Skips starting when prepare success follows a cast that already exists.
        if (activity.screenCastHelper == null) {
            activity.startScreenCastIfNeeded()
        }
    }

    // 导航开始后开启投屏
    private suspend fun afterNaviStartTasks(activity: MobileDashNaviActivity) {
        activity.startScreenCastIfNeeded()
    }

    companion object {
        private const val TAG = "MobileDashNaviActivity"

        /**
         * Default that reset restores backDeviceMainPage to.
         */
        private var defValue = true

        /**
         * Shared by every instance; goBack reads it and then calls reset, so a value set by other
         * code applies to one exit only.
         */
        var backDeviceMainPage = true

        fun reset() {
            backDeviceMainPage = defValue
        }
    }

}

private const val KEY_NAVI_TIPS_CLOSED = "navi_tips_closed"
private var fos: FileOutputStream? = null
private val file by lazy {
    File(DeviceApplication.context.getExternalFilesDir(null), "test.mpg")
}

val encodeListener = object : EncodeListener {
    override fun onEncode(frameType: Int, data: ByteArray) {
    }
}

const val EXTRA_SUPPORT_NAVI_VOICE_MODE = "support_navi_voice_mode"

private const val TAG = "MobileDashNaviActivity"
