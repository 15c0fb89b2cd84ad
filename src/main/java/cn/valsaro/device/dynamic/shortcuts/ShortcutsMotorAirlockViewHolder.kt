/*
 * Runs the airlock check for a motor device's shortcut card and keeps the latest check result
 * registered for events. When the view attaches, it watches the owner's lifecycle and becomes the
 * inspector's listener. It then starts a check through updateState(device), and each result passes
 * through updateState(result). Resume and pause turn the device's response listener on and off,
 * and a change in main battery plug status starts a new check. Detaching cancels the running
 * check, unregisters the stored result and releases the inspector.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.isAttachDevice
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockInspector
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 *<p>锁车检测</p>
 */
class ShortcutsMotorAirlockViewHolder(context: Context, config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String) :
    ShortcutsViewHolder(context, config, deviceServerId, deviceTag),
    AirlockInspector.ResultChangeListener, LifecycleEventObserver {

    /**
     * The context must be a LifecycleOwner; any other context throws ClassCastException during
     * construction.
     */
    private val lifecycleOwner = context as LifecycleOwner

    private val lifecycle = lifecycleOwner.lifecycle

    private var airlockCheckResult: AirlockCheckResult? = null

    private var checkJob: Job? = null

    /**
     * Used only when no device is bound, so that the disabled card shows the bluetooth_first text
     * as a toast.
     */
    private val connectCondition = ConditionConfig().apply {
        alert = AlertConfig().apply {
            type = "toast"
            title = context.getString(R.string.bluetooth_first)
        }
    }
    private val airlockInspector: AirlockInspector

    //主电连接成功标识
    private var isMainBatteryPlugin = true

    init {
        airlockInspector = AirlockInspector(context)
        AirlockManager.init()
    }


    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        checkState(device)
    }

    override suspend fun getNotEnableCondition(needRefresh: Boolean, response: Response?): ConditionConfig? {
        // The parent's condition comes first; connectCondition applies only when the parent
        // returns null and getDevice() is also null.
        return super.getNotEnableCondition(needRefresh, response) ?: if (getDevice() == null) connectCondition else null
    }

    fun onResume() {
        getDevice()?.resumeResponseListener(this)
        checkState()
    }

    fun onPause() {
        getDevice()?.pauseResponseListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The observer is added here and removed on detach, so resume and pause are forwarded only
        // while the view is attached.
        lifecycle.addObserver(this)
        checkState()
        airlockInspector.resultChangeListener = this
    }

    private fun checkState(device: DynamicDevice) {
        // The view is made visible and checked only for an attached MotorDevice; in every other
        // case its visibility is left unchanged.
        if (isAttachDevice(device) && device is MotorDevice) {
            view.visibility = View.VISIBLE
            updateState(device)
        }
    }

    private fun checkState() {
        val device = getDevice()
        if (device is DynamicDevice) {
            checkState(device)
        }
    }

    /**
     * startCheck is awaited inside lifecycleScope, so the check is dropped when the owner is
     * destroyed or the view is detached.
     */
    private fun updateState(device: MotorDevice) {
        // Cancelling the earlier job keeps only the newest check, so if two checks start back to
        // back, only the second result is stored.
        checkJob?.cancel()
        checkJob = lifecycleOwner.lifecycleScope.launch {
            val result = airlockInspector.startCheck(device)
            // If the job was cancelled while startCheck was suspended, its result is dropped.
            if (isActive) updateState(result)
        }
    }

    private fun updateState(result: AirlockCheckResult) {
        // The previous result is unregistered first, so at most one result stays registered with
        // the context.
        airlockCheckResult?.unregisterEvent()
        result.registerEvent(context)
        airlockCheckResult = result
    }

    override fun onClick() {
        // Without a BLE connection the click navigates and never reaches the airlock result.
        if (!isBleConnected) {
            navigate()
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            if (checkDisable()) return@launch
            // Does nothing while no check has produced a result yet.
            airlockCheckResult?.handleCardClick()
        }
    }


    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        lifecycle.removeObserver(this)
        checkJob?.cancel()
        checkJob = null
        // The result stays in airlockCheckResult after being unregistered, so the next updateState
        // calls unregisterEvent on it again.
        airlockCheckResult?.unregisterEvent()
        airlockInspector.release()
    }


    //结果发生改变
    override fun onResultChange(result: AirlockCheckResult) {
        // The listener call is moved onto the lifecycle scope, which uses the main dispatcher, so
        // updateState runs on the main thread.
        lifecycleOwner.lifecycleScope.launch {
            updateState(result)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (device is MotorDevice) {
            // The flag starts as true, so a response that reports plugged does nothing; only a
            // change from the cached value starts a new check.
            val mainPlugStatus = device.isMainBatteryPlugin(false)
            if (mainPlugStatus != isMainBatteryPlugin) {
                isMainBatteryPlugin = mainPlugStatus
                checkState()
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only resume and pause are handled; all other lifecycle events are ignored.
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            else -> {}
        }
    }
}
