/*
 * Shortcut tile that calls MotorDevice.bell when tapped and turns itself off while the device
 * service is expired. A tap is refused with a toast when there is no network or when the device
 * sleeps in stop mode. Otherwise, on the lifecycle scope of the hosting context, it shows an
 * animated toast and sends the bell request. On failure it cancels that toast and shows the error
 * message.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.isNetworkAvailable
import kotlinx.coroutines.launch

class ShortcutsAlarmViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : ShortcutsViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * The cast needs the context to be a LifecycleOwner, such as an activity; any other context
     * throws when the holder is built.
     */
    private val lifecycleOwner = context as LifecycleOwner

    override fun onClick() {

        if (!context.isNetworkAvailable()) {
            ToastUtils.showToast(context, R.string.network_unavailable)
            return
        }

        if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
            ToastUtils.showToast(context, R.string.stop_mode_warning)
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            if (checkDisable()) return@launch
            val toast = ToastUtils.showSvgaToast(context, "flash_light.svga") { }
            getDeviceBean()?.let {
                MotorDevice.bell(it) { isSuccess, error ->
                    if (!isSuccess) {
                        // 如果失败，取消提示
                        toast?.cancel()
                        error?.message?.also {
                            ToastUtils.showToast(context, it)
                        }
                    }
                }
            }
        }

        // Runs straight after launching the coroutine, not after the bell call finishes, so it
        // only reflects the expired state.
        updateState()
    }


    override fun updateEnableState(enable: Boolean) {
        // Enabled only when the service is not expired; a missing device bean counts as not
        // expired.
        super.updateEnableState(!isServiceExpired() && enable)
    }

    private fun isServiceExpired(): Boolean {
        val deviceBean = getDeviceBean()
        return deviceBean?.isServiceExpired == true
    }

    private fun updateState() {
        if (isServiceExpired()) {
            super.updateEnableState(false)
        }
    }

}
