/*
 * Shows a power switch for one SPS device as an SVGA animation with a status text, and sends the
 * switch commands. What is drawn follows lockState, whose setter redraws through update whenever
 * the value changes. lockState is fed by the device's engine query and engine callbacks, a local
 * broadcast, cached HTTP data while no device is connected, updateLockState and toggle results. A
 * rightward fling in DISPLAY_LOCK plays an unlock animation whose finish moves to
 * DISPLAY_UNLOCKING and calls toggle, while a tap in DISPLAY_UNLOCK goes straight to
 * DISPLAY_LOCKING and toggle. Listeners and the receiver are registered in onAttachedToWindow and
 * removed in onDetachedFromWindow.
 */
package cn.valsaro.device.sps.widget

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.motor.bean.RefreshEvent
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.dynamicvc.SpsAccViewListener
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The hosting context must be a LifecycleOwner, because onAttachedToWindow casts it. deviceTag
 * selects the device for every lookup, broadcast match and HTTP result.
 */
open class SpsAccView(
    context: Context,
    serverId: Int,
    private val deviceTag: String,
    config: SwitcherViewConfig,
) : FrameLayout(context), LifecycleObserver, SpsDevice.EngineStateChangeListener,
    HttpClient.RequestListener,SpsAccViewListener {

    /**
     * Sent when toggle targets lockState true; it is null when the config has no off entry or that
     * entry has no command.
     */
    private val lockCmd = config.off?.command
    private val unlockCmd = config.on?.command
    /**
     * Passed along with both the lock and the unlock command.
     */
    private val extraCmd = config.getCommonExtra()?.value?.command

    private var lifecycle: Lifecycle? = null
    /**
     * Stays null until init assigns true. The setter ignores writes equal to the current value, so
     * repeated reports from several sources don't restart the animation; a null write only stores
     * null and draws nothing.
     */
    protected open var lockState: Boolean? = null
        set(value) {
            val old = field
            NBlog.d(getTAG(), "sps update lockState: $value old lockState：$old")
            if (field == value) {
                return
            }
            field = value
            value?.let {
                update(it)
            }
        }

    private val httpClient: HttpClient = DynamicConfigManager.instance.config.httpClient

    private val accChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only a RefreshEvent stored under "data" is accepted; it must carry the sn equal to
            // the wnumber of the device found by deviceTag, and a null isSpsPowerChange result
            // leaves lockState untouched.
            val receiveData = (intent?.getSerializableExtra("data") as? RefreshEvent) ?: return
            if (receiveData.sn == DeviceManager.findDeviceByTag(deviceTag)?.wnumber) {
                receiveData.isSpsPowerChange()?.let {
                    lockState = it
                }
            }
        }

    }


    /**
     * Runs the engine query in a coroutine, and an enabled engine counts as unlocked:
     * queryEngineEnable() true gives lockState false.
     */
    private fun attachDevice(device: SpsDevice) {
        getLifecycleScope().launch {
            lockState = !device.queryEngineEnable()
        }
        alpha = 1f
    }

    /**
     * onPrepareSuccess registers with getDevice(), the connected device found by deviceTag, rather
     * than with the device argument. Any state other than CONNECTED unregisters the argument, so
     * engine callbacks stop after a disconnect.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (device is SpsDevice) {
                getDevice()?.addEngineStateChangeListener(this@SpsAccView)
                attachDevice(device)
            }
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            newState: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, newState, msg)
            if (newState != ConnectionState.CONNECTED && device is SpsDevice) {
                device.removeEngineStateChangeListener(this@SpsAccView)
            }
        }
    }

    // Display states of the switch animation
    companion object {
        /**
         * LOCK and UNLOCK are resting states set by update. LOCKING and UNLOCKING are set just
         * before toggle, and while they last neither fling nor tap does anything.
         */
        const val DISPLAY_LOCK = 1
        const val DISPLAY_LOCKING = 2
        const val DISPLAY_UNLOCK = 3
        const val DISPLAY_UNLOCKING = 4
    }

    private var displayState = DISPLAY_LOCK
    private val tvDesc: TextView
    private val svgaImageView: SVGAImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_change_acc, this, true)
        tvDesc = findViewById(R.id.tvDesc)
        svgaImageView = findViewById(R.id.svgaView)
        // Shows the first frame and plays once, until a later play call changes loops.
        svgaImageView.stepToFrame(0, true)
        svgaImageView.loops = 1
        // Attached only to the unlock animation a fling starts, and called directly by a tap. It
        // reads displayState at that moment to pick the direction; in-flight states fall to the
        // empty branch, so no second command is sent.
        val callback = object : SVGACallback {
            override fun onFinished() {
                // Shadows the property for the log line only, and null is logged as false.
                val lockState = lockState ?: false
                NBlog.d(
                    getTAG(),
                    "onFinished: lockState = ${lockState}, displayState = $displayState"
                )
                when (displayState) {
                    DISPLAY_LOCK -> {
                        setDisplayState(DISPLAY_UNLOCKING)
                        this@SpsAccView.toggle()
                    }
                    DISPLAY_UNLOCK -> {
                        setDisplayState(DISPLAY_LOCKING)
                        this@SpsAccView.toggle()
                    }
                    else -> {}
                }
            }

            override fun onPause() {

            }

            override fun onRepeat() {

            }

            override fun onStep(p0: Int, p1: Double) {

            }
        }
        val configuration = ViewConfiguration.get(context)
        val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Returning true claims the gesture so fling and tap events arrive, and stopping
                // parent interception keeps a scrolling container from taking the swipe.
                override fun onDown(e: MotionEvent): Boolean {
                    requestDisallowInterceptTouchEvent(true)
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    NBlog.d(
                        getTAG(),
                        "onFling: displayState = $displayState"
                    )
                    // Only a rightward swipe faster than the platform minimum, made while locked
                    // at rest, starts the unlock animation; velocityX of -900, or any swipe during
                    // DISPLAY_UNLOCKING, does nothing.
                    if (velocityX > 0 && velocityX > configuration.scaledMinimumFlingVelocity && displayState == DISPLAY_LOCK) {
                        this@SpsAccView.play(context.getString(R.string.svga_motor_unlock), callback = callback)
                    }
                    return super.onFling(e1, e2, velocityX, velocityY)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // A tap powers off only from the resting unlocked state, skipping the
                    // animation step the fling uses.
                    if (displayState == DISPLAY_UNLOCK) {
                        callback.onFinished()
                    }
                    return super.onSingleTapConfirmed(e)
                }
            })

        svgaImageView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        // With a device already connected, its engine state is read now; the result arrives from a
        // coroutine and replaces the default below when it differs.
        getDevice()?.let { attachDevice(it) }

        // Moving from null to true passes the setter's equality check, so the locked state is
        // drawn at creation.
        lockState = true
    }

    /**
     * Resting states only record the value. In-flight states switch to a repeating animation with
     * no callback, which also detaches the fling callback so its onFinished cannot run again.
     */
    private fun setDisplayState(state: Int) {
        NBlog.d(getTAG(), "set displayState = $state")
        displayState = state
        when (displayState) {
            DISPLAY_LOCKING -> {
                val svgaName = context.getString(R.string.svga_motor_locking)
                this@SpsAccView.play(svgaName, -1)
            }
            DISPLAY_UNLOCKING -> {
                val svgaName = context.getString(R.string.svga_motor_unlocking)
                this@SpsAccView.play(svgaName, -1)
                tvDesc.post {
                    tvDesc.text = context.getString(R.string.power_on_ing)
                }
            }
            else -> {}
        }
    }

    protected fun update(lockState: Boolean) {
        // Posted to tvDesc so the work runs on the UI thread, even when called from a coroutine or
        // receiver. It resets displayState to the resting state matching the argument, which ends
        // any in-flight animation. It then plays a result animation once: the failed one for
        // locked and the success one for unlocked.
        tvDesc.post {
            tvDesc.text = this@SpsAccView.getStateDesc(lockState)
            setDisplayState(if (lockState) DISPLAY_LOCK else DISPLAY_UNLOCK)
            //编写动画
            if (lockState) {
                val svgaName = context.getString(R.string.svga_motor_unlock_failed)
                this@SpsAccView.play(svgaName)
            } else {
                val svgaName = context.getString(R.string.svga_motor_unlock_success)
                this@SpsAccView.play(svgaName)
            }
        }
    }

    protected open fun getStateDesc(state: Boolean): String {
        return if (state) {
            //lockState true 车辆锁车状态，false 开锁
            context.getString(R.string.sps_acc_power_on)
        } else {
            context.getString(R.string.sps_acc_power_off)
        }
    }

    /**
     * Replaces the callback on every call, so a null callback detaches any earlier one; loops
     * defaults to a single playback.
     */
    fun play(svgaName: String, loops: Int = 1, callback: SVGACallback? = null) {
        svgaImageView.callback = callback
        svgaImageView.loops = loops
        svgaImageView.load(svgaName, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws ClassCastException if the context is not a LifecycleOwner.
        lifecycle = (context as LifecycleOwner).lifecycle
        lifecycle?.addObserver(this)
        // Registers for connection changes, for engine changes of an already connected device, for
        // HTTP results and for the lock-change broadcast; onDetachedFromWindow undoes each one.
        NbBluetoothClient.addConnectionListener(connectionListener)
        getDevice()?.addEngineStateChangeListener(this)
        httpClient.addRequestListener(this)
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(accChangedBroadcastReceiver, IntentFilter("action_sps_lock_changed"))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycle?.removeObserver(this)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        getDevice()?.removeEngineStateChangeListener(this)
        httpClient.removeRequestListener(this)
        LocalBroadcastManager.getInstance(context)
            .unregisterReceiver(accChangedBroadcastReceiver)
    }

    protected fun getDevice(): SpsDevice? {
        // Returns null when no device has the tag, when it has no connected device, or when that
        // device is not an SpsDevice.
        return (DeviceManager.findDeviceByTag(deviceTag)?.getConnectedDevice() as? SpsDevice)
    }

    override fun onStateChanged(enable: Boolean) {
        NBlog.d(getTAG(), "onStateChanged: enable = $enable")
        // enable true means the engine is on, so lockState becomes false.
        lockState = !enable
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // Cached HTTP data applies only to this view's tag, and only while no connected SpsDevice
        // exists, so Bluetooth state takes priority.
        if (deviceTag != this.deviceTag) {
            return
        }
        if (getDevice() != null) {
            return
        }
        if (config.url.contains("/app-api/device/device-dynamic-data")) {
            getLifecycleScope().launch {
                // acc_status 1 gives lockState false and any other value gives true; a missing
                // value leaves lockState as it was.
                val accStatus = HttpCacheClient.getCacheValue(deviceTag, "acc_status")
                accStatus?.let {
                    lockState = accStatus != 1
                }
            }
        }
    }

    private fun toggle() {
        // Returns silently when no device has the tag.
        val device = DeviceManager.findDeviceByTag(deviceTag) ?: return
        getLifecycleScope().launch {
            // targetState true means lock. For example, lockState false gives targetState true and
            // sends lockCmd, while true or null gives false and sends unlockCmd.
            val targetState = lockState == false
            val cmd = if (targetState) lockCmd else unlockCmd
            val result =
                SpsDevice.changeEngine(context, device, "sps_acc", targetState, cmd, extraCmd)
            // The result is applied on the main thread, where the setter and the toasts run.
            withContext(Dispatchers.Main) {
                when (result) {
                    is SpsDevice.ChangeEngineResult.Success -> {
                        // Success stores the target, which redraws through the setter when the
                        // value changes. The BT and NET channels report the direction just
                        // completed, while KEY gets its own message whatever the direction.
                        lockState = targetState
                        val message = when (result.channel) {
                            SpsDevice.SuccessChannel.SUCCESS_CHANNEL_BT,
                            SpsDevice.SuccessChannel.SUCCESS_CHANNEL_NET -> if (targetState) {
                                context.getString(R.string.sps_acc_power_off_success)
                            } else {
                                context.getString(R.string.sps_acc_power_on_success)
                            }
                            SpsDevice.SuccessChannel.SUCCESS_CHANNEL_KEY -> {
                                context.getString(R.string.sps_acc_key_on_ssv)
                            }
                        }
                        ToastUtils.showToast(context, message)
                    }
                    is SpsDevice.ChangeEngineResult.Failure -> {
                        val errorMessage = when (result.error) {
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_NET_ERROR -> context.getString(
                                R.string.sps_acc_net_time_out
                            )
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_TIME_OUT -> context.getString(
                                R.string.sps_acc_time_out
                            )
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_FAIL -> context.getString(R.string.sps_acc_operate_fail)
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_KEY -> context.getString(R.string.sps_acc_key_on)
                        }
                        ToastUtils.showToast(context, errorMessage)
                        // Failure leaves lockState unchanged and redraws the state opposite the
                        // target, the one shown before the swipe or tap, which replaces the
                        // in-flight animation.
                        update(!targetState)
                    }
                }
            }
        }
    }

    override fun updateLockState(state: Boolean) {
        // Lets outside code push a state through the same setter, so a value equal to the current
        // one is ignored.
        this.lockState = state
    }
}
