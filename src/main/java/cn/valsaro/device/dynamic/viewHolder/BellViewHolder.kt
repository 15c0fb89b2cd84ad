/*
 * Rings the device bell when a small image button is tapped. The tap is tracked first. The tap is
 * then refused with a toast if the service is expired, the network is down or the device sleeps in
 * stop mode, checked in that order. Otherwise a loading state and an animated toast are shown, and
 * the bell request is launched on the main thread. An expired service also forces the button
 * disabled, both after a click and whenever the parent updates the enable state.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.isNetworkAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BellViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
    ) : DynamicImageButtonSmallHolder(context, config, deviceServerId, deviceTag) {

    override fun onClick() {
        title?.let { trackInfoClick(it, deviceBean) }
        if (isServiceExpired()) {
            ToastUtils.showToast(context, R.string.smart_service_expired)
            return
        }
        if (!context.isNetworkAvailable()) {
            ToastUtils.showToast(context, R.string.network_unavailable)
            return
        }
        if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
            ToastUtils.showToast(context, R.string.stop_mode_warning)
            return
        }
        // Uses the context's lifecycle scope when the context is a LifecycleOwner, otherwise
        // GlobalScope, which no screen cancels.
        val coroutineScope = context.let { (it as? LifecycleOwner)?.lifecycleScope } ?: GlobalScope
        // Loading is cleared only when this callback reports true. A failed bell request instead
        // cancels the toast and shows the error message if there is one.
        val toaster = ToastUtils.showSvgaToast(context, "flash_light.svga") {
            if (it) {
                cfiv.setLoading(false)
            }
        }
        cfiv.setLoading(true)
        coroutineScope.launch(Dispatchers.Main) {
            // With no deviceBean the coroutine does nothing, yet loading was already turned on
            // above.
            deviceBean?.let {
                MotorDevice.bell(it) { result, err ->
                    if (!result) {
                        //关闭loading
                        toaster?.cancel()
                        err?.message?.let {
                            ToastUtils.showToast(context, it)
                        }
                    }
                }
            }
        }
        // Runs right after launching, before the bell result arrives.
        updateState()
    }

    private fun isServiceExpired(): Boolean {
        return deviceBean?.isServiceExpired == true
    }

    private fun updateState() {
        if (isServiceExpired()) {
            super.updateEnableState(false)
        }
    }

    /**
     * Expiry wins over the requested value, so an expired service keeps the button disabled even
     * when enable is true.
     */
    override fun updateEnableState(enable: Boolean) {
        super.updateEnableState(if (deviceBean?.isServiceExpired == true) false else enable)
    }
}
