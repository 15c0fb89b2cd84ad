/*
 * Drives a switcher card for an SpsDevice airlock check. It runs the inspector against the
 * attached device and shows the result's description, click action and event registration on the
 * card. Checks start when a device connects, when the view attaches, and on each ON_RESUME and
 * ON_PAUSE of the host lifecycle, which is observed only while the view is attached.
 * AirlockManager is registered whenever a device is present and unregistered on detach. The
 * inspector pushes later results back through onResultChange. The context must be a
 * LifecycleOwner, because the cast at construction throws otherwise.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.SpsAirlockInspector
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import kotlinx.coroutines.launch

class SpsAirlockViewController(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String,
) : DynamicJumpViewHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
    SpsAirlockInspector.ResultChangeListener, LifecycleEventObserver {

    val lifecycleOwner: LifecycleOwner = context as LifecycleOwner
    val lifecycle: Lifecycle = lifecycleOwner.lifecycle

    private val airlockInspector = SpsAirlockInspector(context)
    /**
     * Set before a check coroutine starts and cleared after it returns, so checks requested in
     * between are dropped rather than queued.
     */
    private var updating = false
    private var airlockCheckResult: AirlockCheckResult? = null
    /**
     * Cleared on detach, so a check that finishes after detach does not write to the card.
     */
    private var viewAttached = false

    init {
        AirlockManager.init()
        if (getDevice() != null) {
            AirlockManager.register()
        }
    }

    override fun getVisibilityEventName(): String {
        return "感应解锁"
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        AirlockManager.register()
        checkState(device)
    }

    private fun onResume() {
        checkState()
    }

    private fun onPause() {
        checkState()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        viewAttached = true
        lifecycle.addObserver(this)
        // The detach unregisters the manager, so a reattach with a device registers it again.
        if (getDevice() != null) {
            AirlockManager.register()
        }
        checkState()
        airlockInspector.resultChangeListener = this
    }

    /**
     * Only an SpsDevice that this holder is attached to is checked; any other device is ignored.
     */
    private fun checkState(device: DynamicDevice) {
        if (device is SpsDevice && isAttachDevice(device)) {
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
        if (updating) return
        updating = true
        context.scope().launch {
            // The cast throws if startCheck returns anything other than an AirlockCheckResult.
            val result = airlockInspector.startCheck(device) as AirlockCheckResult
            if (viewAttached) updateState(result)
            updating = false
        }
    }

    private fun updateState(result: AirlockCheckResult) {
        // The previous result is unregistered before it is replaced, so only the latest result
        // keeps its event registration and click listener.
        airlockCheckResult?.unregisterEvent()
        settingItem.getTvContentView().text = result.desc
        settingItem.setDebounceClickListener {
            Log.d("SpsAirlockViewController", "onClick: ")
            trackCardClick(mapOf("cd_nm" to getVisibilityEventName()))
            result.handleCardClick()
        }
        result.registerEvent(context)
        airlockCheckResult = result
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        viewAttached = false
        lifecycle.removeObserver(this)
        airlockCheckResult?.unregisterEvent()
        // Detach undoes what attach and updateState set up: the observer, the result's events, the
        // inspector and the manager registration.
        airlockInspector.release()
        AirlockManager.unregister()
    }

    /**
     * The new result is applied inside a coroutine in the context's scope, not directly in the
     * callback.
     */
    override fun onResultChange(result: AirlockCheckResult) {
        context.scope().launch {
            updateState(result)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            else -> {}
        }
    }
}
