/*
 * Shows a shortcut card for SPS devices. The card runs an airlock check through
 * SpsAirlockInspector and keeps the latest AirlockCheckResult registered for events, and clicks
 * are passed on to that result. Attaching the view adds the lifecycle observer and the result
 * listener. Resume pauses and resumes the device's listener and checks again. Detaching cancels
 * the running check, unregisters the result and releases the inspector.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.isAttachDevice
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.SpsAirlockInspector
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShortcutsSpsAirlockViewHolder(context: Context, config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String) :
    ShortcutsViewHolder(context, config, deviceServerId, deviceTag),
    SpsAirlockInspector.ResultChangeListener,
    LifecycleEventObserver {

    /**
     * This cast throws ClassCastException if the holder is built with a Context that is not a
     * LifecycleOwner, such as an application context.
     */
    private val lifecycleOwner: LifecycleOwner = context as LifecycleOwner

    private val lifecycle: Lifecycle = lifecycleOwner.lifecycle

    private val airlockInspector = SpsAirlockInspector(context)

    private var checkJob: Job? = null

    init {
        // Runs each time a holder is built.
        AirlockManager.init()
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        checkState(device)
    }


    /**
     * The last check result. Its events stay registered until a newer result replaces it or the
     * view is detached.
     */
    private var airlockCheckResult: AirlockCheckResult? = null

    //生命周期 onResume 时执行
    fun onResume() {
        getDevice()?.resumeResponseListener(this)
        checkState()
    }

    //生命周期 onPause 时执行
    fun onPause() {
        getDevice()?.pauseResponseListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        lifecycle.addObserver(this)
        checkState()
        airlockInspector.resultChangeListener = this
    }

    /**
     * Only an attached SpsDevice makes the card visible and starts a check. For any other device
     * the visibility is left as it is.
     */
    private fun checkState(device: DynamicDevice) {
        if (isAttachDevice(device) && device is SpsDevice) {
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

    private fun updateState(device: SpsDevice) {
        // Cancels the earlier check so that only the newest one sets the result. Without this, a
        // slower old check could finish last and overwrite a fresher result.
        checkJob?.cancel()
        checkJob = lifecycleOwner.lifecycleScope.launch {
            val result = airlockInspector.startCheck(device)
            updateState(result)
        }

    }

    private fun updateState(result: AirlockCheckResult) {
        // Unregisters the old result before registering the new one, so only one result listens
        // for events at a time.
        airlockCheckResult?.unregisterEvent()
        result.registerEvent(context)
        airlockCheckResult = result
    }


    /**
     * With no Bluetooth connection the card just navigates. Otherwise, after the remote-disable
     * check passes, the click goes to the current result, and nothing happens if no check has
     * finished yet.
     */
    override fun onClick() {

        /**
         * 1.判断蓝牙连接
         * 2.判断远程禁用
         */
        if (!isBleConnected) {
            navigate()
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            if (checkDisable()) return@launch//远程禁用

            airlockCheckResult?.handleCardClick()

        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)

        //界面销毁时记得清除监听器
        lifecycle.removeObserver(this)
        // The order matters here: stop the pending check first, then drop the result's events,
        // then release the inspector.
        checkJob?.cancel()
        checkJob = null
        airlockCheckResult?.unregisterEvent()
        airlockInspector.release()
    }

    override fun onResultChange(result: AirlockCheckResult) {
        // Moves the listener callback into lifecycleScope, whose dispatcher is the main thread,
        // before the result is swapped.
        lifecycleOwner.lifecycleScope.launch {
            updateState(result)
        }


    }

    /**
     * A newly added observer is brought up to the owner's current state. If the screen is already
     * resumed when the view attaches, this sends ON_RESUME right away, and that second check
     * cancels the one started at attach.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                onPause()
            }

            else -> {
            }
        }
    }

}
