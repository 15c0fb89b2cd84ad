/*
 * Sends navigation to a Bluetooth device's display. The companion prepares and starts screen-cast
 * navigation and holds state shared by every instance. Each instance streams turn-by-turn data to
 * one DynamicDevice as named commands. A caller runs prepareScreencast first: under a mutex it
 * checks service status, power, config, Wi-Fi and encoder support. It then calls start or
 * startScreenCast, which records the outcome in the shared running flag. An instance registers for
 * device reports, responses and engine changes when built, and reset or destroy must be called to
 * unregister it; naviInfo, naviDistance and naviGpsSignal cache values that shape later payloads.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.startNaviCommand as startOnWorker
import cn.valsaro.device.motor.navi.startScreenCast as startScreenCastOnWorker
import com.valsaro.library.wifip2p.ERROR_TIMEOUT
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.lifecycleScope
import cn.valsaro.capture.isHardwareEncoderSupported
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.deviceBean
import cn.valsaro.device.naviDebug
import cn.valsaro.device.appWidget.log
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.viewHolder.isSupportCruise
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray
import cn.valsaro.library.nbbluetooth.toBytes
import cn.valsaro.library.screencast.SenderPrepareException
import cn.valsaro.mapcapture.WifiException
import cn.valsaro.mapcapture.isSupport
import cn.valsaro.mapcapture.screenCastManager
import cn.valsaro.screencast.ScreenCastConfig
import cn.valsaro.tools.util.getStringByName
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.library.wifip2p.WifiP2PConnectException
import com.valsaro.logger.NBlog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

private const val TAG = "DashNaviDataMessenger"

class DashNaviDataMessenger(val mDevice: DynamicDevice, var listener: NaviMessengerLister?)
    : NbBluetoothDevice.ReportListener, NbBluetoothDevice.OnResponseListener, MotorDevice.EngineStateChangeListener {

    companion object {
        private const val CMD_NAVI_DISTANCE = "setNaviDistance"
        private const val CMD_NAVI_INFO = "setNaviInfo"
        private const val CMD_NAVI_ROAD = "setNaviRoad"
        private const val CMD_NAVI_ROAD_NEXT = "setNaviRoadNext"
        private const val CMD_NAVI_START = "setNaviStart"
        private const val CMD_NAVI_TEXT = "setNaviText"
        private const val CMD_NAVI_EXIT = "setNaviExit"
        private const val CMD_R_APP_NAVI_STATE = "rAppNaviState"
        private const val CMD_SET_DRIVE_INFO = "setNaviDriveInfo"

        const val sendStartCommandBeforeNaviStart = true
        /**
         * Serializes prepareScreencast across all callers, so two prepares cannot run against the
         * screen-cast manager at the same time.
         */
        private val mutex = Mutex()
        /**
         * Last type passed to the instance startScreenCast, shared by every instance.
         */
        internal var screenCastType = ScreenCastType.SimpleNavi
        /**
         * Result of the last start or startScreenCast, shared by all instances. Stop paths clear
         * it, and each new instance copies it into its own naviRunning.
         */
        var running = false

        /**
         * Passed as the refresh argument of the manager's prepare when the caller gives none. It
         * becomes true after a WifiP2PConnectException with code -5 and false after any other
         * WifiP2PConnectException.
         */
        var refreshWifi = false
        /**
         * Codec type of the last loaded config, stored even when a later check fails.
         */
        var codeType: String? = null
        /**
         * When true, prepareScreencast shows no toasts or dialogs and invokes no error callback.
         * It also fails without prompting when Wi-Fi permissions are missing.
         */
        var prepareSilently = false

        /**
         * True only while prepareScreencast runs its checks; the exit paths after it is set reset
         * it.
         */
        private var preparing = false

        /**
         * Sends only to a DynamicDevice that declares setDashNaviTheme. The payload is the short 1
         * followed by the short 1 for night or 0 for day, so night sends the two shorts 1, 1.
         */
        fun setDashNaviTheme(isNight: Boolean,device: NbBluetoothDevice?){
            Log.d("DashNaviDataMessenger","setDashNaviTheme: ")
            if (device is DynamicDevice) {
                if (device.hasCommand("setDashNaviTheme")) {
                    Log.d("DashNaviDataMessenger","setDashNaviTheme: sendcmd")
                    device.sendCommand("setDashNaviTheme",
                        1.toShort().toByteArray() + ((if (isNight) 1 else 0).toShort()).toByteArray())
                }
            }
        }

        /**
         * Non-dynamic devices count as started at once. Otherwise the requested type is kept only
         * when the device has a serial number and isSupportCruise accepts it; a device with no
         * serial asking for a cast type still gets SimpleNavi. The start runs on
         * Dispatchers.Default and its result becomes running.
         */
        internal suspend fun start(device: NbBluetoothDevice,
                          type: ScreenCastType,
                          cmdResponse: (() -> Unit)? = null): Boolean {
            if (device !is DynamicDevice) {
                running = true
                return true
            }
            val sn = device.sn
            val canStartScreenNavi =
                (if (sn != null) isSupportCruise(DeviceApplication.context, sn) else null) == true
            val screenType = if (canStartScreenNavi) type else ScreenCastType.SimpleNavi
            return withContext(Dispatchers.Default) {
                startOnWorker(device, screenType, cmdResponse)
            }.also {
                running = it
            }
        }

        /**
         * Like start but without the isSupportCruise downgrade: the requested type goes to the
         * worker unchanged.
         */
        suspend fun startScreenCast(device: NbBluetoothDevice,
                             type: ScreenCastType,
                             cmdResponse: (() -> Unit)? = null): Boolean {
            if (device !is DynamicDevice) {
                running = true
                return true
            }
            return withContext(Dispatchers.Default) {
                startScreenCastOnWorker(device, type, cmdResponse)
            }.also {
                running = it
            }
        }


        /**
         * MOTOR 型号在电门关闭时不能开启导航
         */
        internal fun startNaviEnableWhenPowerOff(device: DynamicDevice): Boolean {
            val deviceCode = device.deviceModel
            // Only a DynamicDeviceModel whose config matches the MOTOR model set gives false; any
            // other model object gives true.
            return if (deviceCode is DynamicDevice.DynamicDeviceModel
                    && DynamicDeviceModels.MOTOR.matchs(deviceCode.config)) {
                false
            } else true
        }

        private fun saveLog(log: String) {
            NBlog.i("DevicePrepare", log)
        }

        /**
         * Runs the checks in a fixed order: service expiry, power, config load, version support,
         * Wi-Fi enabled (Wi-Fi channel only) and AVC hardware encoder (codec type "1" only). Only
         * then does it prepare, and the first failing check returns false. Because withLock is
         * inline, the early returns leave this function and the mutex is released in its finally.
         */
        suspend fun prepareScreencast(activity: BaseActivity<*>, device: NbBluetoothDevice,
                                      refreshWifi: Boolean? = null,
                                      error: ((code: String) -> Unit)? = null): Boolean = mutex.withLock {
            device.screenCastManager().let {
                // An already prepared manager needs no checks, so this returns true before
                // preparing is touched.
                if (it.prepareSuccess) return true
            }

            val context = activity.applicationContext
            val deviceBean = device.deviceBean
            preparing = true
            if (deviceBean?.isServiceExpired == true) {//平台判断服务是否过期
                if (!prepareSilently) {
                    ToastUtils.showToast(activity, cn.valsaro.mapcapture.R.string.service_expired_alert_navi)
                }
                preparing = false
                return false
            }
            saveLog("onStartNavi: isServiceExpired false")
            if (!isPowerOn(device)) {
                if (!prepareSilently) {
                    ToastUtils.showToast(activity, cn.valsaro.mapcapture.R.string.please_power_on)
                    activity.dismissLoadingDialog()
                }
                preparing = false
                return false
            }

            saveLog("prepare: silently = $prepareSilently")
            saveLog("onStartNavi: loadScreenCastConfig start")

            // A null config means loading threw; it is reported as error code 7.
            val config = loadScreenCastConfig(device, context)
            saveLog("onStartNavi: $config")
            if (config == null) {
                if (!prepareSilently) {
                    activity.dismissLoadingDialog()
                    ToastUtils.showToast(activity,
                        activity.getString(cn.valsaro.mapcapture.R.string.project_screen_fail) + "(7)")
                    error?.invoke("7")
                }
                preparing = false
                return false
            } else {
                codeType = config.codecType
            }

            if (!config.isSupport()) {
                saveLog("onStartNavi: 版本低需要升级")
                if (!prepareSilently) {
                    activity.dismissLoadingDialog()
                    ToastUtils.showToast(activity, cn.valsaro.mapcapture.R.string.update_app)
                }
                preparing = false
                return false
            }

            //网络设置
            val wifiChannel = config.communicateChannel().isWifiChannel()

            // Only a Wi-Fi channel requires Wi-Fi to be enabled; other channels skip this check.
            if (wifiChannel) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (!wifiManager.isWifiEnabled) {//开启 WiFi
                    if (!prepareSilently) {
                        activity.dismissLoadingDialog()
                        showOpenWifiDialog(activity)
                    }
                    preparing = false
                    return false
                }
            }

            // Codec type "1" needs a hardware AVC encoder on the phone; without one the prepare
            // stops here.
            if (config.codecType == "1" && !isHardwareEncoderSupported(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                saveLog("onStartNavi: " + "不支持H264硬编码 ${Build.BRAND}-${Build.MODEL}")
                if (!prepareSilently) {
                    activity.dismissLoadingDialog()
                    ToastUtils.showToast(activity, activity.getString(cn.valsaro.mapcapture.R.string.navi_not_support))
                }
                preparing = false
                return false
            }

            var result = true
            try {
                // In silent mode with Wi-Fi, missing permissions fail the prepare quietly. The
                // call never reaches the private overload, which would request them through
                // RxPermissions.
                if (prepareSilently && wifiChannel) {
                    if (!NbPermission.isGrant(activity, *WifiP2PClient.requestedPermissions)) {
                        //检查权限
                        result = false
                        //不满足时直接跳过
                    } else {
                        // 16000 ms is the Wi-Fi timeout; an explicit refreshWifi argument takes
                        // precedence over the shared flag.
                        prepareScreencast(activity, device, wifiChannel, 1000 * 16,
                            refreshWifi ?: DashNaviDataMessenger.refreshWifi)
                    }
                } else {
                    prepareScreencast(activity, device, wifiChannel, 1000 * 16,
                        refreshWifi ?: DashNaviDataMessenger.refreshWifi)
                }
            } catch (e: Throwable) {
                saveLog("准备失败，" + Log.getStackTraceString(e))
                // A WifiException keeps its own code, and a WifiP2PConnectException becomes "2"
                // followed by its code, so code -5 gives "2-5". A SenderPrepareException is "5"
                // and anything else is "Unknown".
                val errorCode = when (e) {
                    is WifiException -> e.code
                    is WifiP2PConnectException -> {
                        DashNaviDataMessenger.refreshWifi = e.code == -5//重置 WiFi
                        "2" + e.code
                    }
                    is SenderPrepareException -> "5"
                    else -> {
                        "Unknown"
                    }
                }

                saveLog("准备失败, errorCode = $errorCode")
                if (!prepareSilently) {
                    activity.dismissLoadingDialog()
                    var show = false
                    // A Wi-Fi P2P failure first tries a specific message; the generic dialog
                    // appears only when none is found.
                    if (e is WifiP2PConnectException) {
                        show = showWifiException(activity, e)
                    }
                    if (!show) {
                        showFailDialog(activity,
                            activity.getString(cn.valsaro.mapcapture.R.string.screen_navi_failed) + "(" + errorCode + ")",
                            activity.getString(cn.valsaro.mapcapture.R.string.project_screen_fail))
                    }
                    error?.invoke(errorCode.toString())
                }
                result = false
            }
            preparing = false
            result
        }

        private fun showOpenWifiDialog(activity: Activity) {
            NbAlertDialog.Builder(activity)
                .setMessage(R.string.map_navigation_requirement)
                .setPositiveButton(R.string.go_to_open) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create().show()
        }

        /**
         * Looks up a string resource named wifi_exception_ plus the absolute code, so code -5
         * reads wifi_exception_5. A lookup that throws or yields null returns false, so the caller
         * shows the generic dialog instead.
         */
        private fun showWifiException(activity: Activity, exception: WifiP2PConnectException): Boolean {
            var code: String? = null
            try {
                code = activity.getStringByName("wifi_exception_" + Math.abs(exception.code))
            } catch (e: Throwable) {
            }
            return if (code == null) {
                false
            } else {
                showFailDialog(activity, activity.getString(R.string.screen_navi_failed) + "(2" + exception.code + ")",
                    code)
                true
            }
        }

        /**
         * Non-motor devices count as powered. For a motor device a null answer is retried after
         * 200 ms, up to four queries in total; a fourth null, like any false, returns false. When
         * naviDebug() returns true, the current attempt returns true.
         */
        suspend fun isPowerOn(device: NbBluetoothDevice, timeout: Long = 1000 * 2): Boolean {
            if (device !is MotorDevice) {
                return true//不是电动车，直接认为是开机的
            }
            var retry = 0
            while (true) {
                if (naviDebug()) return true
                val result: Boolean? = device.startEngineEnable(timeout)
                log("isPowerOn: $result")
                if (result == null && retry++ < 3) {
                    delay(200)
                } else {
                    return result == true
                }
            }
        }

        private fun showFailDialog(activity: Activity, title: String, msg: String) {
            NbAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.window_know, null)
                .setCancelable(false).create().show()
        }

        /**
         * Any exception while fetching the "tft" config becomes null, which the caller reports as
         * code 7.
         */
        suspend fun loadScreenCastConfig(device: NbBluetoothDevice, context: Context): ScreenCastConfig? {
            return try {
                device.screenCastManager().getScreenCastConfig(context, "tft")
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Joins the permission request and the manager's prepare into one suspend call that
         * resumes with Unit on success and ends with the failure otherwise. Without Wi-Fi the
         * permission request is skipped.
         */
        private suspend fun prepareScreencast(activity: BaseActivity<*>, device: NbBluetoothDevice, connectWifi: Boolean, wifiTimeout: Long, refresh: Boolean = false) = suspendCancellableCoroutine<Unit> { continuation ->
            log("prepareScreencast: connectWifi = $connectWifi, wifiTimeout = $wifiTimeout")
            val context = activity.applicationContext

            fun prepare() {
                // A non-null error from ErrorEmulator.simulateWifiError cancels the wait with that
                // error before any real prepare starts.
                ErrorEmulator.simulateWifiError()?.let { error ->
                    continuation.cancel(error)
                    return
                }

                // The prepare runs in the activity's lifecycleScope, and its outcome is passed
                // back through the continuation.
                activity.lifecycleScope.launch {
                    try {
                        device.screenCastManager().prepare(context, "", refresh, wifiTimeout)
                        continuation.resume(Unit)
                    } catch (e: Throwable) {
                        continuation.cancel(e)
                    }
                }
            }

            if (connectWifi) {
                // A denied permission is reported as a WifiException with ERROR_TIMEOUT, so the
                // caller maps it through its WifiException branch.
                RxPermissions(activity).request(*WifiP2PClient.requestedPermissions).subscribe(Consumer {
                    if (!it) {
                        continuation.resumeWithException(WifiException(ERROR_TIMEOUT, "$ERROR_TIMEOUT"))
                        return@Consumer
                    }
                    prepare()
                })
            } else {
                prepare()
            }
        }
    }

    /**
     * Engine state is checked only for motor devices; other devices count as enabled.
     */
    private val enginEnable: Boolean
        get() = if (mDevice is MotorDevice) mDevice.engineEnable else true

    /**
     * Set on the first exit report handled while a listener is attached and not cleared
     * afterwards, so only that report reaches onUserExit.
     */
    private var receiveExitCmd = false
    /**
     * Command configs that onReport uses to recognise exit and app-state reports; when either is
     * null, its branch is skipped.
     */
    private val tftExitCommand = mDevice.getCommandConfig("setNaviExit")
    private val appNaviStateCmd = mDevice.getCommandConfig("rAppNaviState")
    /**
     * Per-instance running flag, seeded from the shared running at construction.
     */
    private var naviRunning = false

    /**
     * Registers for reports, responses and, on motor devices, engine changes; reset removes
     * exactly these registrations.
     */
    init {
        mDevice.addReportListener(this)
        mDevice.addResponseListener(this)
        if (mDevice is MotorDevice) {
            mDevice.addEngineStateChangeListener(this)
        }
        naviRunning = running
    }

    /**
     * Starts SimpleNavi through the companion and forwards the command response to the listener.
     */
    suspend fun start(): Boolean {
        return start(mDevice, ScreenCastType.SimpleNavi) { listener?.onBtNaviStartCmdResponse() }
    }

    suspend fun startScreenCast(type: ScreenCastType): Boolean {
        screenCastType = type
        log("startNavi")
        // On the start response, the cached naviInfo payload, if any, is resent at the front of
        // the queue ahead of pending commands, then the listener is told.
        return startScreenCast(mDevice, type) {
            naviInfoData?.let {
                sendCommand(CMD_NAVI_INFO, it, true)
            }
            listener?.onBtNaviStartCmdResponse()
        }.also { naviRunning = it }
    }

    /**
     * Sends the stop command first, then drops all registrations and the listener.
     */
    fun destroy() {
        log("destroy")
        stopNavi()
        reset()
    }

    fun reset() {
        mDevice.removeReportListener(this)
        mDevice.removeResponseListener(this)
        if (mDevice is MotorDevice) {
            mDevice.removeEngineStateChangeListener(this)
        }
        listener = null
    }

    /**
     * Returns without calling callback when this instance is not running. Both flags are cleared
     * before the stop frame (0x00 on setNaviStart) goes to the front of the queue. Callback gets
     * the response frame, or null when the device lacks the command.
     */
    fun stopNavi(callback: ((NbFrame?) -> Unit)? = null) {
        log("stopNavi: running = $naviRunning")
        if (!naviRunning) return
        naviRunning = false
        running = false
        sendCommand(CMD_NAVI_START, byteArrayOf(0x00), true, callback)
    }

    /**
     * 获取丢包率
     */
    var packLostRate: Int = 0
        internal set
    /**
     * Trip start in epoch milliseconds; naviInfo derives elapsed seconds from it and sends 0 while
     * it is 0.
     */
    var startTime: Long = 0

    /**
     * Time of the last packet-loss log line, used to throttle logging.
     */
    private var logTime: Long = 0
    /**
     * Sends setNaviText with argument 1 and returns the reply byte at offset 2 as a signed int. It
     * returns 0 for a missing command, no connection, engine off, a null reply or a reply of at
     * most two bytes. It also returns 0 when no answer comes within 500 ms, since Ref.ObjectRef
     * then stays null.
     */
    suspend fun readPackLost(): Int {
        val result = Ref.ObjectRef<Int>()
        withTimeoutOrNull(500) {
            result.element = suspendCancellableCoroutine<Int> result@{
                // Logs the packet loss at most once per second.
                if (System.currentTimeMillis() - logTime > 1000) {
                    logTime = System.currentTimeMillis()
                    log("packLostRate = $packLostRate")
                }
                if (!mDevice.hasCommand(CMD_NAVI_TEXT) || !mDevice.isConnected() || !enginEnable) {
                    it.resume(0)
                    return@result
                }

                mDevice.sendCommand(CMD_NAVI_TEXT, byteArrayOf(1), callback = callback@{ frame ->
                    if (frame == null) {
                        it.resume(0)
                        return@callback
                    }
                    val payload = frame.data ?: byteArrayOf()
                    if (payload.size <= 2) {
                        it.resume(0)
                        return@callback
                    }

                    // Byte to Int keeps the sign, so a reply byte of 0xC8 returns -56.
                    it.resume(payload[2].toInt())
                })
            }
        }
        return result.element ?: 0
    }

    /**
     * Reads packet loss first, then treats a missing command, no connection or engine off as
     * already stopped. Otherwise Retry.retryOnWorker sends the stop frame on Dispatchers.Default
     * with a 5 s response timeout, and an attempt counts as stopped when the reply's first byte is
     * 0. Each attempt clears naviRunning, and a null retry result is taken as stopped.
     */
    suspend fun stopNaviWaitResult(retryCount: Int = 3): Boolean {
        log("stopNavi: retryCount = $retryCount")
        readPackLost()

        return when {
            !mDevice.hasCommand(CMD_NAVI_START) || !mDevice.isConnected() || !enginEnable -> true
            else -> {
                withContext(Dispatchers.Default) {
                    Retry.retryOnWorker(retryCount) { index ->
                        naviRunning = false
                        val frame = if (!sendStartCommandBeforeNaviStart) {
                            mDevice.sendCommandForResponse(CMD_NAVI_START, byteArrayOf(0x00), true)
                        } else {
                            mDevice.sendCommandForResponse(CMD_NAVI_START, byteArrayOf(0x00), true, timeout = 1000 * 5)
                        }
                        log("stopNaviInternal: $frame")
                        if (frame?.data != null
                                && frame.data!!.isNotEmpty()
                                && frame.data!![0].toInt() == 0) {
                            if (!sendStartCommandBeforeNaviStart) throw Error("force retry when stop=false")
                            true
                        } else {
                            false
                        }
                    } ?: true//最后默认是关闭了
                }
            }
        }
    }

    fun naviText(text: String) {
    }

    /**
     * Stores the route's total length for the mileage in naviInfo and sends it as setNaviDistance.
     */
    fun naviDistance(allLength: Int) {
        mDistance = allLength
        sendCommand(CMD_NAVI_DISTANCE, allLength.toBytes())
    }

    /**
     * Only cached; the level goes out inside the next naviInfo payload.
     */
    fun naviGpsSignal(level: Int) {
        mGpsLevel = level
    }
    /**
     * Last naviInfo payload, replayed when startScreenCast receives its start response.
     */
    private var naviInfoData: ByteArray? = null
    /**
     * Payload order is remaining distance, remaining time, icon type (short), current step
     * distance, remaining lights (short) and GPS level (short).
     */
    fun naviInfo(pathRetainDistance: Int,
                 pathRetainTime: Int,
                 routeRemainLightCount: Int,
                 currentRoadName: String?,
                 nextRoadName: String?,
                 iconType: Int,
                 curStepRetainDistance: Int) {
        if (pathRetainDistance == 0) {
            log("naviInfo: pathRetainDistance == 0")
        }

        naviInfoData = combineByteArray(pathRetainDistance.toBytes(),
            pathRetainTime.toBytes(),
            iconType.toShort().toByteArray(),
            curStepRetainDistance.toBytes(),
            routeRemainLightCount.toShort().toByteArray(),
            mGpsLevel.toShort().toByteArray()).also {
            sendCommand(CMD_NAVI_INFO, it)
        }

        // Road names are sent only when changed, as UTF-8 bytes plus a trailing zero byte; a null
        // name leaves the cached one in place.
        currentRoadName?.let {
            if (it != mCurrentRoad) {
                mCurrentRoad = it
                sendCommand(CMD_NAVI_ROAD, combineByteArray(it.toByteArray(), byteArrayOf(0)))
            }
        }
        nextRoadName?.let {
            if (it != mNextRoad) {
                mNextRoad = it
                log("naviInfo: nextRoadName = $it")
                sendCommand(CMD_NAVI_ROAD_NEXT, combineByteArray(it.toByteArray(), byteArrayOf(0)))
            }
        }

        //已行驶里程和已用时间
        val current = System.currentTimeMillis()
        // Mileage is total minus remaining, floored at 0: a total of 12000 and 4500 remaining give
        // 7500, and a remaining value above the total gives 0.
        val mileage = max(mDistance - pathRetainDistance, 0)
        // Elapsed seconds are truncated, so 90500 ms since startTime sends 90.
        val seconds = if (startTime > 0) {
            TimeUnit.MILLISECONDS.toSeconds(current - startTime).toInt()
        } else 0
        sendCommand(CMD_SET_DRIVE_INFO,
            combineByteArray(
                mileage.toBytes(),
                seconds.toBytes())
        )
    }

    /**
     * A null name is ignored without calling callback. A command the device does not declare calls
     * callback with null instead of sending.
     */
    private fun sendCommand(command: String?, data: ByteArray? = null,
                            addToFirst: Boolean = false, callback: ((NbFrame?) -> Unit)? = null) {
        command?.let { name ->
            if (mDevice.hasCommand(name)) {
                mDevice.sendCommand(name, data, addToFirst, callback)
            } else {
                callback?.invoke(null)
            }
        }
    }

    /**
     * Last total distance and GPS level, used to build later naviInfo payloads.
     */
    private var mDistance = 0
    private var mGpsLevel = 0
    /**
     * Last road names sent, compared so unchanged names are not resent.
     */
    private var mCurrentRoad: String? = null
    private var mNextRoad: String? = null
    private var mLastText: String? = null

    /**
     * Concatenates the arrays in argument order; 2 and 3 bytes give a 5-byte array.
     */
    private fun combineByteArray(vararg byteArrays: ByteArray): ByteArray {
        val totalBytes = byteArrays.sumBy { it.size }
        val output = ByteArray(totalBytes)
        var index = 0
        for (bytes in byteArrays) {
            System.arraycopy(bytes, 0, output, index, bytes.size)
            index += bytes.size
        }
        return output
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    /**
     * Matches the frame index, read unsigned so a byte of -1 compares as 255, and the cmd against
     * each config's s_index and r_cmd. An exit report with value 0 notifies the listener once and
     * is answered with setNaviExit. An app-state query is answered with 1.
     */
    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        frame ?: return
        log("onReport: $frame")
        val index = frame.index.toUByte().toInt()
        if (tftExitCommand != null && index == tftExitCommand.s_index) {
            if (tftExitCommand.r_cmd.toByte() == frame.cmd) {
                val value = frame.getInt(frame.index)
                if (value != null && value == 0) {//导航退出
                    if (listener != null && !receiveExitCmd) {
                        receiveExitCmd = true
                        log("onResponse: 仪表主动退出导航")
                        listener?.onUserExit()
                        mDevice.sendCommand(CMD_NAVI_EXIT)
                    }
                }
            }
        } else if (appNaviStateCmd != null && index == appNaviStateCmd.s_index
                && appNaviStateCmd.r_cmd.toByte() == frame.cmd) {
            mDevice.sendCommand(CMD_R_APP_NAVI_STATE, byteArrayOf(1))
        }
    }

    /**
     * Only the switch to enabled acts: restartScreenCastAfterDelay runs under runBlocking on a new
     * thread, so this callback returns without waiting.
     */
    override fun onStateChanged(enable: Boolean) {
        log("onStateChanged:$enable")
        if (enable) {
            thread {
                runBlocking {
                    restartScreenCastAfterDelay(this@DashNaviDataMessenger)
                }
            }
        }
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        log("onTimeout: $command")
    }

    internal fun log(message: String) {
        NBlog.i("DashNaviDataMessenger", message)
    }
}
