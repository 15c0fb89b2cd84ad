/*
 * A FrameLayout that switches a vehicle's engine (ACC) on with a rightward swipe and off with a
 * tap, playing an SVGA animation for each phase. Every source of engine status writes `lockState`,
 * whose setter calls `update` to refresh the text, `state` and the result animation. These sources
 * are the connected MotorDevice's callbacks and async check, a local broadcast, and cached HTTP
 * dynamic data when no device is connected. A gesture animation's `onFinished` moves `state` to an
 * in-progress value and calls `toggle`, which sends the change through `MotorDevice.changeEngine`.
 * Listeners are added in init and onAttachedToWindow and removed in onDetachedFromWindow, while
 * host lifecycle events start, pause and stop the command queue.
 */
package cn.valsaro.device.motor.widget

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.bean.ChangeAccResBean
import cn.valsaro.device.motor.bean.RefreshEvent
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.PropertyChangedListener
import cn.valsaro.device.util.SvgaPathEvent
import cn.valsaro.device.util.addPropertyChangedListener
import cn.valsaro.device.util.removePropertyChangedListener
import cn.valsaro.device.widget.dialog.MotorAccDialog
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.default
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.FileUtils
import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开关机（ACC）切换控件：滑动开机、点击关机，并根据车辆发动机状态同步显示。
 */
open class ChangeAccView(
    context: Context, open val deviceServerId: Int, val deviceTag: String, open val config: SwitcherViewConfig
) : FrameLayout(context), LifecycleObserver, MotorDevice.EngineStateChangeListener, HttpClient.RequestListener,
    PropertyChangedListener, NbBluetoothDevice.OnResponseListener {
    /**
     * PLAY_STATE_* values select an animation in resolveSvgaSource, while LOCK..UNLOCKING are
     * values of `state`; the two sets share numbers but are never compared with each other.
     */
    companion object {
        const val PLAY_STATE_UNLOCK = 1
        const val PLAY_STATE_UNLOCKING = 2
        const val PLAY_STATE_LOCKING = 3
        const val PLAY_STATE_UNLOCK_FAILED = 4
        const val PLAY_STATE_UNLOCK_SUCCESS = 5
        const val LOCK = 1
        const val LOCKING = 2
        const val UNLOCK = 3
        const val UNLOCKING = 4
    }

    /**
     * Set by updateViewState to a condition that evaluated false; onDown shows its alert title as
     * a toast when the view is disabled.
     */
    var disableCondition: ConditionConfig? = null

    /**
     * True means the engine is off, matching `!device.engineEnable`; it stays null only until init
     * sets it to true.
     */
    protected open var lockState: Boolean? = null
        set(value) {
            log("lockState: $value")
            // Only a change reaches update, so two engine callbacks both reporting "off" replay
            // nothing the second time; a null value is stored but triggers no update.
            if (field == value) return
            field = value
            if (value != null) update(value)
        }
    /**
     * Every write is stored. LOCKING and UNLOCKING start a looping in-progress animation (loop
     * count -1) that runs until the next play replaces it, while LOCK and UNLOCK do nothing here
     * because update plays the result animation itself.
     */
    protected var state: Int = LOCK
        set(value) {
            log("setState = $value")
            field = value
            when (value) {
                LOCK -> {

                }
                LOCKING -> {
                    play(PLAY_STATE_LOCKING, -1)
                }
                UNLOCK -> {

                }
                UNLOCKING -> {
                    play(PLAY_STATE_UNLOCKING, -1)
                    // The text change is posted to the view's UI queue and applied after the
                    // current work.
                    tvDesc.post {
                        tvDesc.text = context.getString(R.string.power_on_ing)
                    }
                }
            }
        }

    /**
     * Parsed in init from the config extra "extra_str"; it holds the per-phase remote asset keys,
     * and while it is null every phase uses the built-in resources.
     */
    private var changeAccResBean: ChangeAccResBean? = null
    /**
     * Filled by fetchSvgaPath; when set, toggle uses it for the guide dialog instead of the
     * built-in animation.
     */
    protected var svgaPath: String? = null

    /**
     * Acts only when config.source has format "svga" and a non-null uri; on a local asset hit it
     * stores the path, emits an SvgaPathEvent and returns it, and any miss returns null without
     * touching svgaPath.
     */
    protected suspend fun fetchSvgaPath(): String? {
        config.source?.let {
            if (it.format == "svga") {
                val path = DynamicConfigManager.instance.getAssetPath(deviceServerId, it.uri ?: return null)
                if (path != null) {
                    svgaPath = path
                    EventFlow.emit(SvgaPathEvent(path))
                    return path
                }
            }
        }
        return null
    }

    /**
     * Used only to register and unregister this view as a request listener, so that
     * onRequestFinish receives completed dynamic-data requests.
     */
    private val httpClient = DynamicConfigManager.instance.config.httpClient
    private val tvDesc: TextView
    private val svgaImageView: SVGAImageView
    /**
     * Looked up once at construction for tracking, the service-expiry check and the property
     * listener; toggle looks the device up again each time.
     */
    private val deviceBean = DeviceManager.findDeviceByTag(deviceTag)
    val sp = SPManager.getDefPreferenceCommon()
    /**
     * Holds the last guide dialog shown; it is dismissed when the engine turns off and in
     * onDestroy.
     */
    internal var guideDialog: Dialog? = null
    /**
     * Set through setCommand and passed to changeEngine: lockCmd when turning off, unlockCmd when
     * turning on.
     */
    private var lockCmd: String? = null
    private var unlockCmd: String? = null

    /**
     * Posts one UI step. Example: lock = true shows the power-on prompt, sets `state` to LOCK so
     * the next rightward fling is accepted, and plays the UNLOCK_FAILED animation. It also
     * notifies StopModeManager and tracks the label for the gesture now offered.
     */
    protected fun update(lock: Boolean) {
        log("update: lock = $lock")
        tvDesc.post {
            tvDesc.text = getStateDesc(lock)
            state = if (lock) LOCK else UNLOCK
            if (lock) {
                // An engine that is off makes the power-on guide stale.
                guideDialog?.dismiss()
                play(PLAY_STATE_UNLOCK_FAILED)
            } else {
                play(PLAY_STATE_UNLOCK_SUCCESS)
            }
            StopModeManager.notifyUpdateLockState(deviceTag, lock)
            trackButtonShow(if (lock) "滑动开机" else "点击关机")
        }
    }

    /**
     * Open so that subclasses can change the wording; lock = true returns the power-on prompt.
     */
    protected open fun getStateDesc(lock: Boolean): String {
        return context.getString(if (lock) R.string.power_on else R.string.power_off)
    }

    @Suppress("UNNECESSARY_SAFE_CALL", "RedundantSafeCall")
    private val accChangedBroadcastReceiver = object : BroadcastReceiver() {
        // Handles "action_motor_lock_changed" local broadcasts. It ignores intents with no
        // RefreshEvent under "data" and events whose sn differs from this device's wnumber, and
        // writes lockState only when isLock() is non-null.
        override fun onReceive(context: Context, intent: Intent?) {
            val refreshEvent = intent?.getSerializableExtra("data") as? RefreshEvent ?: return
            if (refreshEvent?.sn == DeviceManager.findDeviceByTag(deviceTag)?.wnumber) {
                refreshEvent.isLock()?.let {
                    lockState = it
                }
            }
        }
    }

    /**
     * The label follows the current `state`; the in-progress states send an empty label.
     */
    private fun addPowerClickBuriedPoint() {
        trackButtonClick(
            when (state) {
                LOCK -> {
                    "滑动开机"
                }

                UNLOCK -> {
                    "点击关机"
                }

                else -> {
                    ""
                }
            }
        )

    }

    /**
     * Registered in init and removed on detach; once a device is prepared, attachDevice runs for
     * it, and attachDevice itself checks the tag.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            (device as? MotorDevice)?.let {
                attachDevice(it)
            }
        }

        // Every state other than CONNECTED detaches the engine listener and re-runs updateState. A
        // DISCONNECTED event first re-evaluates the enable conditions from their defaults.
        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            super.onConnectionStateChanged(device, state, msg)
            // When the function is disabled, the early return on DISCONNECTED also skips the
            // listener removal below.
            if (state == ConnectionState.DISCONNECTED) {
                if (isFuncDisable()) return
                updateEnableView()
            }

            if (state != ConnectionState.CONNECTED) {
                (device as? MotorDevice)?.removeEngineStateChangeListener(this@ChangeAccView)
                updateState()
            }
        }

    }

    /**
     * Inflates the layout and parks the animation on its first frame with one loop. It then starts
     * resolving the custom SVGA path in the background.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_change_acc, this)

        tvDesc = findViewById(R.id.tvDesc)
        svgaImageView = findViewById(R.id.svgaView)
        svgaImageView.stepToFrame(0, true)
        svgaImageView.loops = 1
        getLifecycleScope().launch {
            fetchSvgaPath()
        }

        // Passed only to the swipe animation and to onSingleTap, so the in-progress and result
        // animations, which are played with no callback, never end up here. When it fires, LOCK
        // becomes UNLOCKING (turn on) and UNLOCK becomes LOCKING (turn off), and each then calls
        // toggle; any other state is ignored.
        val callback = object : SVGACallback {
            override fun onStep(p0: Int, p1: Double) {
            }

            override fun onFinished() {
                log("onFinished: lock = ${lockState ?: false}, state = $state")
                when (state) {
                    LOCK -> {
                        state = UNLOCKING
                        toggle()
                    }

                    UNLOCK -> {
                        state = LOCKING
                        toggle()
                    }
                }
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

        }
        val viewConfiguration = ViewConfiguration.get(context)
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning false rejects the whole gesture. A disabled function or a disabled
            // OpenAccView shows a toast instead. Accepting the touch stops parents from
            // intercepting it, so a horizontal swipe is not taken by a scrolling container, and
            // returning true lets the detector go on to deliver fling and tap events.
            override fun onDown(e: MotionEvent): Boolean {
                trackInfoClick("开关机", deviceBean)
                if (isFuncDisable()) {
                    context.showToast(R.string.smart_service_expired2)
                    return false
                }

                // 禁用态点击时提示 disableCondition 配置的文案
                if (!isEnabled && this@ChangeAccView is OpenAccView) {
                    this@ChangeAccView.disableCondition?.alert?.title?.let {
                        context.showToast(this@ChangeAccView.getString(it))
                    }
                    return false
                }

                requestDisallowInterceptTouchEvent(true)
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                log("onFling: state = $state")
                // Only a rightward fling faster than the system minimum counts, and only in LOCK;
                // a leftward fling (negative velocityX) does nothing. The unlock animation then
                // plays with the callback, and its end triggers toggle.
                if (velocityX > 0 && velocityX > viewConfiguration.scaledMinimumFlingVelocity) {
                    when (state) {
                        LOCK -> {
                            play(PLAY_STATE_UNLOCK, callback = callback)
                        }
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            // Fires only once the tap cannot become a double tap; the click is tracked before
            // delegating to onSingleTap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                addPowerClickBuriedPoint()
                onSingleTap(callback)
                return super.onSingleTapConfirmed(e)
            }
        })
        // The detector's result is returned, so touches are consumed only after onDown has
        // accepted them.
        svgaImageView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        config.extra?.get("extra_str")?.asString?.let {
            changeAccResBean = Gson().fromJson(it, ChangeAccResBean::class.java)
        }
        // Dims the view when the service has expired and no device is connected.
        updateState()

        NbBluetoothClient.addConnectionListener(connectionListener)
        // Starts in the engine-off display so that update runs once. attachDevice, which comes
        // next, replaces the value with the device's real state.
        lockState = true
        device?.let {
            attachDevice(it)
        }

        // Listens for serviceSurplusTime changes so the dimmed state follows the remaining service
        // time.
        deviceBean?.addPropertyChangedListener(this)
    }

    override fun onFiledChanged(target: Any, property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        when (property.name) {
            DeviceBean::serviceSurplusTime.name -> {
                updateState()
            }
        }
    }

    /**
     * Only dims; alpha is restored by attachDevice or updateViewState.
     */
    private fun updateState() {
        if (isFuncDisable()) {
            alpha = 0.5f
        }
    }

    /**
     * Both conditions must hold, so a connected motor device keeps the control usable after the
     * service has expired.
     */
    private fun isFuncDisable(): Boolean {
        return isServiceExpired() && device == null
    }

    private fun isServiceExpired(): Boolean {
        return deviceBean?.isServiceExpired ?: false
    }

    /**
     * The base version acts only in UNLOCK and calls onFinished directly with no animation, which
     * leads to LOCKING and toggle. A tap in LOCK does nothing, because turning on needs a swipe.
     */
    protected open fun onSingleTap(callback: SVGACallback) {
        if (state == UNLOCK) {
            callback.onFinished()
        }
    }

    /**
     * The target is `lockState == false`. Example: lockState true or null gives target false (turn
     * on, send unlockCmd); lockState false gives target true (turn off, send lockCmd).
     * changeEngine returns null on success or an exception on failure.
     */
    open fun toggle() {
        val deviceBean = DeviceManager.findDeviceByTag(deviceTag) ?: return
        val context = context
        getLifecycleScope().launch {
            val lockState = lockState == false
            val exception = MotorDevice.changeEngine(
                context, deviceBean, lockState, if (lockState) lockCmd else unlockCmd
            )
            if (exception == null) {
                // Writing the property runs the setter, which calls update and so leaves the
                // in-progress state.
                this@ChangeAccView.lockState = lockState
                if (!lockState) {
                    // The guide is shown only after turning on, and only while the user has not
                    // ticked the skip box.
                    val show = sp.get("skip_acc_guide", false)
                    if (show == true) {
                        return@launch
                    }
                    // The built-in guide animation depends on whether the host key is "ebike".
                    val svga = if (deviceBean.config?.hostKey == "ebike") context.getString(R.string.svga_ebike_acc)
                    else context.getString(R.string.svga_motor_acc)

                    withContext(Dispatchers.Main) {
                        // Dialog work runs on the main thread; the guide closes itself after 15
                        // seconds.
                        val builder = MotorAccDialog.Builder(context).setAutoCloseTime(15, TimeUnit.SECONDS)
                        // 有 svgaPath 时优先使用：http 开头按 URL 加载，否则按本地文件加载
                        val isCustomSvga = svgaPath?.let {
                            if (it.startsWith("http")) {
                                builder.setSVGAUrl(it)
                            } else {
                                builder.setSVGAFilePath(it)
                            }
                        } != null
                        if (!isCustomSvga) {
                            builder.setSVGA(svga)
                        }
                        // The checkbox stores the skip flag, so that later successful starts
                        // return before building the dialog.
                        guideDialog = builder.setCheckListener { buttonView, isChecked ->
                            Tracker.onCheckedChanged(buttonView, isChecked)
                            sp.put("skip_acc_guide", isChecked)
                        }.build().apply {
                            show()
                        }
                    }
                }
            } else {
                // Shows the exception message, or a generic failure text when the message is null.
                withContext(Dispatchers.Main) {
                    context.showToast(exception.message ?: context.getString(R.string.moment_operation_failed))
                }
                showFailed()
            }
        }
    }

    /**
     * After one second it calls update directly with the unchanged lockState. The setter would
     * skip an equal value, so this direct call is what takes `state` out of LOCKING or UNLOCKING
     * and replays the result animation.
     */
    protected fun showFailed() {
        log("showFailed")
        svgaImageView.postDelayed({
            update(lockState ?: false)
        }, 1000)
    }

    /**
     * 按播放类型播放 svga：优先播放已下载到本地的远端资源，否则回退到内置资源。
     */
    private fun play(type: Int, loops: Int = 1, callback: SVGACallback? = null) {
        // Cancelling the previous job stops a slow lookup from replacing an animation requested
        // later.
        playJob?.cancel()
        playJob = getLifecycleScope().launch {
            val (resKey, str) = resolveSvgaSource(type)
            // 远端 svga 文件本地命中检查放到 IO 线程，避免阻塞主线程
            val remotePath = withContext(Dispatchers.IO) {
                // A blank or missing key skips the asset lookup.
                val key = resKey?.trim()?.takeIf { it.isNotEmpty() }
                val p = key?.let { DynamicConfigManager.instance.getAssetPath(deviceServerId, it) }
                // A remote path counts only if the file exists on disk; otherwise the built-in
                // resource is used.
                if (p.isNullOrEmpty() || !FileUtils.isFileExist(p)) null else p
            }
            // The animation is loaded on the main thread, using the downloaded file when present
            // and the built-in name otherwise.
            withContext(Dispatchers.Main) {
                if (!remotePath.isNullOrEmpty()) {
                    playFile(remotePath, loops, callback)
                } else {
                    play(str, loops, callback)
                }
            }
        }
    }

    /**
     * 根据播放类型解析 (远端 svga 播放 key, 降级使用的内置资源名)。
     */
    private fun resolveSvgaSource(type: Int): Pair<String?, String> {
        // Unknown types fall back to the unlock animation.
        val str = when (type) {
            PLAY_STATE_UNLOCK -> context.getString(R.string.svga_motor_unlock)
            PLAY_STATE_UNLOCK_SUCCESS -> context.getString(R.string.svga_motor_unlock_success)
            PLAY_STATE_UNLOCK_FAILED -> context.getString(R.string.svga_motor_unlock_failed)
            PLAY_STATE_UNLOCKING -> context.getString(R.string.svga_motor_unlocking)
            PLAY_STATE_LOCKING -> context.getString(R.string.svga_motor_locking)
            else -> context.getString(R.string.svga_motor_unlock)
        }
        // Each type reads its own field of changeAccResBean; unknown types, or a missing bean,
        // give null so that the built-in resource is used.
        val resKey = when (type) {
            PLAY_STATE_UNLOCK -> changeAccResBean?.accChangeOpen1
            PLAY_STATE_UNLOCKING -> changeAccResBean?.accChangeOpen2
            PLAY_STATE_LOCKING -> changeAccResBean?.accChangeClose
            PLAY_STATE_UNLOCK_FAILED -> changeAccResBean?.accOpenState
            PLAY_STATE_UNLOCK_SUCCESS -> changeAccResBean?.accCloseState
            else -> null
        }
        return resKey to str
    }

    /**
     * Callback and loops are set before loading so they apply to the new animation; a null
     * callback clears the gesture callback.
     */
    protected fun play(svgaName: String, loops: Int = 1, callback: SVGACallback? = null) {
        svgaImageView.callback = callback
        svgaImageView.loops = loops
        svgaImageView.load(svgaName, true)
    }

    internal fun playFile(path: String, loops: Int = 1, callback: SVGACallback? = null) {
        svgaImageView.callback = callback
        svgaImageView.loops = loops
        svgaImageView.loadFile(path, true)
    }

    /**
     * Acts only for a device whose tag matches. It sets lockState at once from the cached
     * engineEnable, and the launched startEngineEnable check overwrites it when it finishes,
     * falling back to engineEnable on null. It then creates the command queue once and starts it,
     * and restores full opacity.
     */
    private fun attachDevice(device: MotorDevice) {
        if (device.isTagEqual(deviceTag)) {
            device.addEngineStateChangeListener(this)
            device.addResponseListener(this)
            // 异步等待发动机状态，拿不到时回退到 device.engineEnable
            getLifecycleScope().launch {
                val ck = device.startEngineEnable()
                lockState = !(ck ?: device.engineEnable)
            }
            // 先按当前缓存的发动机状态更新一次
            lockState = !device.engineEnable
            initCommandQueue(device)
            commandQueue?.let { device.start(it) }
            alpha = 1f
        }
    }

    /**
     * One queue per view, reused across reconnects and lifecycle restarts.
     */
    private var commandQueue: CommandQueue? = null
    private fun initCommandQueue(device: MotorDevice) {
        if (commandQueue == null) {
            commandQueue = device.createCommandQueue(500, arrayListOf("rBool"))
        }
    }

    /**
     * Command timeouts are ignored.
     */
    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    /**
     * Used only for this view's tag, only while no device is connected (Bluetooth status comes
     * first), and only for the vehicle dynamic-data request. Both cached values must be present.
     * Example: acc_status 1 and lock_status 0 gives lockState false (engine on); acc_status 1 and
     * lock_status 1 gives true.
     */
    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        if (deviceTag != this.deviceTag) return
        if (device != null) return
        if (config.url.contains("/v6/vehicle/vehicle-dynamic-data")) {
            getLifecycleScope().launch {
                val accStatus = HttpCacheClient.getCacheValue(deviceTag, "acc_status")
                val lockStatus = HttpCacheClient.getCacheValue(deviceTag, "lock_status")
                if (accStatus != null && lockStatus != null) {
                    lockState = !(accStatus == 1 && lockStatus == 0)
                }
            }
        }
    }

    /**
     * Restarts the queue on whichever device is connected at resume time.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        commandQueue?.let { queue ->
            device?.start(queue)
        }

    }

    /**
     * Pauses the queue without detaching it from the device.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        commandQueue?.let { queue ->
            queue.pause()
        }
    }

    /**
     * Dismisses the guide and stops the queue on the device that is currently connected.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        guideDialog?.dismiss()
        commandQueue?.let { queue ->
            device?.stop(queue)
        }
    }

    /**
     * Looked up on every access; it is null when the device is not connected or is not a
     * MotorDevice.
     */
    protected val device: MotorDevice?
        get() {
            return DeviceManager.findDeviceByTag(deviceTag)?.getConnectedDevice() as? MotorDevice
        }

    private var lifecycle: Lifecycle? = null
    private var playJob: Job? = null
    /**
     * The context must be a LifecycleOwner, otherwise the cast throws. The lifecycle observer, the
     * broadcast receiver and the request listener are added here, and they are removed in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycle = (context as LifecycleOwner).lifecycle.also {
            it.addObserver(this)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            accChangedBroadcastReceiver, IntentFilter("action_motor_lock_changed")
        )

        httpClient.addRequestListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any pending animation lookup so that it cannot touch the view after detach.
        playJob?.cancel()
        playJob = null
        lifecycle?.removeObserver(this)

        NbBluetoothClient.removeConnectionListener(connectionListener)
        device?.removeEngineStateChangeListener(this)
        device?.removeResponseListener(this)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(accChangedBroadcastReceiver)

        httpClient.removeRequestListener(this)

        deviceBean?.removePropertyChangedListener(this)
    }

    /**
     * The engine callback reports the opposite of lockState, so an enabled engine means unlocked.
     */
    override fun onStateChanged(enable: Boolean) {
        log("onStateChanged: enable = $enable")
        lockState = !enable
    }

    private fun log(message: String) {
        NBlog.i("ChangeAccView", message)
    }

    /**
     * Either command may be null, and toggle passes it on as is.
     */
    fun setCommand(lock: String?, unlock: String?) {
        lockCmd = lock
        unlockCmd = unlock
    }

    /**
     * Only OpenAccView instances re-evaluate; a null frame makes each condition use its default
     * for the device tag.
     */
    private fun updateEnableView() {
        if (this is OpenAccView) {
            updateViewState(this, null)
        }
    }

    /**
     * Each response frame updates the condition values and re-evaluates the enabled state.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        if (this is OpenAccView) {
            updateViewState(this, frame)
        }
    }

    /**
     * Conditions are applied in order, and each one overwrites the enabled state, so the last one
     * decides. Example: [A false, B true] ends enabled with disableCondition = A. With no
     * conditions nothing changes.
     */
    private fun updateViewState(openAccView: OpenAccView, frame: NbFrame?) {
        getLifecycleScope().launch {
            openAccView.config.enableConditions?.forEach {
                val enable = if (frame != null) {
                    it.updateConditionValue(frame)
                    it.isBtConditionsEnable()
                } else {
                    it.default(openAccView.deviceTag)
                }
                if (enable) {
                    openAccView.isEnabled = true
                    openAccView.alpha = 1f
                } else {
                    disableCondition = it
                    openAccView.isEnabled = false
                    openAccView.alpha = 0.5f
                }
            }
        }


    }
}

private const val TAG = "ChangeAcc"
