/*
 * Runs a slide-to-power control for an SPS device, showing the current state with SVGA animations,
 * a text label and the view's alpha, and sending the device command after a rightward fling.
 * Device state arrives from several places: the Bluetooth engine listener, the connection prepare
 * callback, a local broadcast, the HTTP dynamic-data cache and updateLockState. All of them write
 * lockState, whose setter calls update() except while an unlock is running. displayState records
 * what is on screen (LOCK, UNLOCK, UNLOCKING) and decides what gestures do. Listeners and the
 * receiver are registered on attach and removed on detach, where any running unlock job is also
 * cancelled.
 */
package cn.valsaro.device.sps.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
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
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.motor.bean.RefreshEvent
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.dialog.SpsSsvAccDialog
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
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.TAG

import com.valsaro.logger.NBlog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SPS Lock dynamic view
 */
open class SpsSsvAccView (
    context: Context,
    serverId: Int,
    private val deviceTag: String,
    switcherViewConfig: SwitcherViewConfig,
): FrameLayout(context), LifecycleObserver, SpsDevice.EngineStateChangeListener, HttpClient.RequestListener,
    SpsAccViewListener {

    /**
     * LOCK, UNLOCK and UNLOCKING are the values displayState can take. UNLOCK_COUNTDOWN_SEC is 180
     * seconds, so the countdown loop runs 181 ticks from 180 to 0, and the "3:00" shown first
     * matches formatCountdown(180).
     */
    companion object {
        /**
         * lock
         */
        const val LOCK = 1

        /**
         * unlock
         */
        const val UNLOCK = 3

        /**
         * unlocking
         */
        const val UNLOCKING = 4

        /**
         * 下电开锁延时
         */
        private const val UNLOCK_COUNTDOWN_SEC = 3 * 60L
    }


    /**
     * Set in onAttachedToWindow only when the context is a LifecycleOwner, and used only to add
     * and remove this view as an observer.
     */
    private var lifecycle: Lifecycle? = null

    private val httpClient = DynamicConfigManager.getInstance().config.httpClient
    /**
     * These commands may be null when the switcher config has no matching entry; unlockCmd and
     * extraCmd are passed unchanged to changeEngine.
     */
    private val lockCmd: String? = switcherViewConfig.off?.command
    private val unlockCmd: String? = switcherViewConfig.on?.command
    private val extraCmd: String? = switcherViewConfig.getCommonExtra()?.value?.command
    private val tvDesc:TextView
    private val svgaImageView: SVGAImageView
    private val sp = SPManager.getDefPreferenceCommon()
    /**
     * Starts as null, so the assignment at the end of init always reaches update(true).
     */
    protected var lockState:Boolean? = null
        set(value) {
            // Repeated values are dropped here, which is why the success branch calls
            // update(false) directly as well: lockState may already hold false from a broadcast
            // stored during UNLOCKING.
            if (field == value) return
            field = value
            // During an unlock the new value is stored but not drawn, so the countdown label and
            // looping animation stay on screen; update() redraws once the flow ends or is
            // cancelled.
            if (displayState == UNLOCKING) return
            value?.let { update(it) }
        }
    private var unlockJob: Job? = null
    private var ssvAccGuideDialog: SpsSsvAccDialog? = null

    /**
     * Accepts only events whose sn equals the wnumber of the device found by deviceTag; a null
     * isSpsPowerChange() leaves lockState as it is.
     */
    private val accChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val refreshEvent = intent?.getSerializableExtra("data") as? RefreshEvent? ?: return
            val deviceBean = DeviceManager.findDeviceByTag(deviceTag)
            if (refreshEvent.sn == deviceBean?.wnumber) {
                NBlog.d(TAG, "push accChange receiver sn = ${refreshEvent.sn} isPowerOn = ${refreshEvent.isSpsPowerChange()}")
                refreshEvent.isSpsPowerChange()?.let {
                    lockState = it
                }
            }
        }
    }

    /**
     * Only entering UNLOCKING has side effects here; LOCK and UNLOCK are drawn by update().
     */
    private var displayState = LOCK
    set(value) {
        field = value
        if (value == UNLOCKING) {
            // The loops value of -1 is passed straight to play() for the unlocking animation.
            play(context.getString(R.string.svga_motor_unlocking), -1)
            // Posted so the label is set on the UI thread, because the setter can run from
            // startUnlockFlow on the gesture's thread.
            tvDesc.post {
                tvDesc.text = context.getString(R.string.sps_acc_count_down, "3:00")
            }
        }
    }

    protected open fun getStateDesc(lock: Boolean):String {
        return if (lock) {
            context.getString(R.string.sps_acc_power_on)
        } else {
            context.getString(R.string.sps_acc_power_off)
        }
    }

    /**
     * Maps the flag to a label, a displayState, an animation and alpha (1.0 when locked, 0.3 when
     * unlocked). Setting displayState here is what ends UNLOCKING, and off the main thread the
     * work is posted through tvDesc.
     */
    protected fun update(lock: Boolean) {
        fun transform() {
            tvDesc.text = getStateDesc(lock)
            displayState = if (lock) LOCK else UNLOCK

            if (lock) {
                play(context.getString(R.string.svga_motor_unlock_failed))
                alpha = 1.0f
            } else {
                play(context.getString(R.string.svga_motor_unlock_success))
                alpha = 0.3F
            }

        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            transform()
        } else {
            tvDesc.post {
                transform()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_change_acc, this)
        tvDesc = findViewById(R.id.tvDesc)
        svgaImageView = findViewById(R.id.svgaView)
        // Shows frame 0 until the first animation is loaded.
        svgaImageView.stepToFrame(0, true)
        svgaImageView.loops = 1

        // Attached only to the one-shot slide animation, so the device command starts when that
        // animation finishes, and only if the view is still in LOCK.
        val unlockSvgaCallback = object :SVGACallback {
            override fun onPause() {}
            override fun onFinished() {
                if (displayState == LOCK) {
                    startUnlockFlow()
                }
            }
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }

        val viewConfiguration = ViewConfiguration.get(context)
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // Returning true keeps the detector receiving the whole gesture, and disallowing
            // intercept stops parent views from taking the swipe.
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
                // only unlock
                NBlog.d(TAG, "onFling: displayState = $displayState")
                // Only a rightward fling faster than the system minimum fling velocity, and only
                // from LOCK, plays the slide animation. For example, velocityX = -2000 (leftward)
                // is ignored.
                if (velocityX > 0 && velocityX > viewConfiguration.scaledMinimumFlingVelocity && displayState == LOCK) {
                    play(context.getString(R.string.svga_motor_unlock), 1, unlockSvgaCallback)
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

                // A tap does nothing in LOCK, shows a hint in UNLOCK and cancels the running
                // unlock in UNLOCKING.
                when(displayState) {
                    LOCK -> {
                        // no op
                    }
                    UNLOCK -> {
                        ToastUtils.showToast(context, context.getString(R.string.sps_acc_button_power_on))
                    }
                    UNLOCKING -> {
                        cancelUnlockFlow()
                    }
                }

                return super.onSingleTapConfirmed(e)
            }
        })
        svgaImageView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        val device = getDevice()
        if (device != null) {
            attachDevice(device)
        }
        // default state lock
        lockState = true
    }

    /**
     * Every call replaces the callback, so a call without one clears the unlock callback and a
     * later animation cannot start another unlock.
     */
    fun play(svgaName: String, loops: Int = 1, callback: SVGACallback? = null) {
        svgaImageView.callback = callback
        svgaImageView.loops = loops
        svgaImageView.load(svgaName, true)
    }

    /**
     * Reads the engine state in lifecycleScope; an enabled engine means lockState false.
     */
    private fun attachDevice(device: SpsDevice) {
        lifecycleScope.launch {
            lockState = !device.queryEngineEnable()
        }
    }

    private fun getDevice(): SpsDevice? {
        return DeviceManager.findDeviceByTag(deviceTag)?.getConnectedDevice() as? SpsDevice
    }

    /**
     * Needs a device bean for deviceTag. It runs a countdown child coroutine alongside the
     * suspending changeEngine call, then stops the countdown and shows the result.
     */
    private fun startUnlockFlow() {
        val deviceBean = DeviceManager.findDeviceByTag(deviceTag) ?: return
        // Guards against a second finish callback starting a parallel job.
        if (unlockJob?.isActive == true) return
        displayState = UNLOCKING
        unlockJob = lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // The shown flag is written only in the dialog's close listener.
                if (sp.get("sps_ssv_acc_guide_shown", false) != true) {
                    ssvAccGuideDialog = SpsSsvAccDialog.Builder(context)
                        .setTittle(context.getString(R.string.sps_acc_count_down, "3:00"))
                        .setSVGA(context.getString(R.string.svga_sps_acc))
                        .setCloseListener { dialog, which ->
                            sp.put("sps_ssv_acc_guide_shown", true)
                            ssvAccGuideDialog = null
                        }
                        .setCancelable(false)
                        .build().apply { show() }
                }
            }
            // The countdown is a child of unlockJob, so cancelling the parent stops it too. Ticks
            // show 180 as "3:00", 179 as "2:59" and so on down to "0:00", unless changeEngine
            // returns first.
            val countDownJob = launch {
                for (countDownSeconds in UNLOCK_COUNTDOWN_SEC downTo 0L) {
                    // Lets cancellation break out between ticks; delay is cancellable as well.
                    if (!isActive) {
                        break
                    }
                    withContext(Dispatchers.Main) {
                        val text = context.getString(R.string.sps_acc_count_down, formatCountdown(countDownSeconds))
                        tvDesc.text = text
                        // The dialog title follows the label only while the dialog is showing.
                        ssvAccGuideDialog?.let { if (it.isShowing) it else null }?.updateTitle(text)
                    }
                    delay(1000)
                }
            }
            NBlog.d(TAG, "SPS SSV 滑动解锁 changeEngine")
            val result = SpsDevice.changeEngine(context, deviceBean, "sps_acc_ssv", false, unlockCmd, extraCmd)
            // Waits for the countdown to stop so that no later tick overwrites the result label.
            countDownJob.cancelAndJoin()
            withContext(Dispatchers.Main) {
                when (result) {
                    is SpsDevice.ChangeEngineResult.Success -> {
                        update(false)
                        lockState = false
                        // 提示成功
                        ToastUtils.showToast(context, when(result.channel) {
                            SpsDevice.SuccessChannel.SUCCESS_CHANNEL_KEY -> {
                                context.getString(R.string.sps_acc_key_on_ssv)
                            }
                            SpsDevice.SuccessChannel.SUCCESS_CHANNEL_BT, SpsDevice.SuccessChannel.SUCCESS_CHANNEL_NET -> {
                                context.getString(R.string.sps_acc_power_on_success)
                            }
                        })
                    }
                    is SpsDevice.ChangeEngineResult.Failure -> {
                        ToastUtils.showToast(context, when(result.error) {
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_KEY -> {
                                context.getString(R.string.sps_acc_key_on)
                            }
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_TIME_OUT -> {
                                context.getString(R.string.sps_acc_time_out)
                            }
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_NET_ERROR -> {
                                context.getString(R.string.sps_acc_net_time_out)
                            }
                            SpsDevice.FailureChannel.FAILURE_CHANNEL_FAIL -> {
                                context.getString(R.string.sps_acc_operate_fail)
                            }
                        })
                        // A failure redraws the locked state but leaves lockState as it was.
                        update(true)
                    }
                }
            }
        }
        // Clears the reference however the job ends: by result, cancellation or failure.
        unlockJob?.invokeOnCompletion {
            unlockJob = null
        }
    }

    /**
     * For example, 125 seconds gives 2 minutes and 5 seconds, shown as "2:05".
     */
    private fun formatCountdown(remainingSeconds: Long): String {
        val minutes = remainingSeconds / 60
        val seconds = remainingSeconds % 60
        return String.format("%d:%02d", minutes, seconds)
    }

    /**
     * Cancels the job together with its countdown child, closes the guide dialog and redraws the
     * locked state.
     */
    private fun cancelUnlockFlow() {
        unlockJob?.cancel()
        unlockJob = null
        ssvAccGuideDialog?.dismiss()
        ssvAccGuideDialog = null
        update(true)
    }

    /**
     * A detach cancels the unlock job but leaves displayState at UNLOCKING. In that case the
     * display is rebuilt here from lockState, or from true when lockState is null.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycle = (context as? LifecycleOwner)?.lifecycle
        lifecycle?.addObserver(this)
        NbBluetoothClient.addConnectionListener(connectionListener)
        getDevice()?.addEngineStateChangeListener(this)
        httpClient.addRequestListener(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(accChangedBroadcastReceiver, IntentFilter("action_sps_lock_changed"))
        if (displayState == UNLOCKING && unlockJob?.isActive != true) {
            update(lockState ?: true)
        }
    }

    /**
     * Mirrors the registrations in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycle?.removeObserver(this)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        getDevice()?.removeEngineStateChangeListener(this)
        httpClient.removeRequestListener(this)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(accChangedBroadcastReceiver)
        unlockJob?.cancel()
        ssvAccGuideDialog?.dismiss()
        ssvAccGuideDialog = null
    }

    /**
     * When an SPS device becomes ready, the view subscribes again and re-reads the engine state.
     * On any state other than CONNECTED it unsubscribes from that device.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (device is SpsDevice) {
                getDevice()?.addEngineStateChangeListener(this@SpsSsvAccView)
                attachDevice(device)
            }
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            if (state != ConnectionState.CONNECTED && device is SpsDevice) {
                device.removeEngineStateChangeListener(this@SpsSsvAccView)
            }
        }

    }

    /**
     * An enabled engine maps to lockState false.
     */
    override fun onStateChanged(enable: Boolean) {
        lockState = !enable
    }

    /**
     * Handles only this deviceTag, only when no Bluetooth SPS device is connected, and only for
     * the dynamic-data request.
     */
    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        if (deviceTag != this.deviceTag) return
        // 有蓝牙的话由蓝牙反馈
        if (getDevice() != null) return
        if (config.url.contains("/app-api/device/device-dynamic-data")) {
            lifecycleScope.launch {
                // 下划开锁下电开启状态 acc_status = 1
                val acc_status = HttpCacheClient.getCacheValue(deviceTag, "acc_status")
                val lock_status = HttpCacheClient.getCacheValue(deviceTag, "lock_status")
                // Both cached values must be present. Only acc_status decides the state: 1 gives
                // lockState false, and any other value gives true.
                if (acc_status != null && lock_status != null) {
                    lockState = acc_status != 1
                }
            }
        }
    }

    /**
     * 更新SPS锁定状态
     */
    override fun updateLockState(lock: Boolean) {
        // Goes through the same setter, so repeats are ignored and the value is not drawn while
        // UNLOCKING.
        lockState = lock
    }
}
