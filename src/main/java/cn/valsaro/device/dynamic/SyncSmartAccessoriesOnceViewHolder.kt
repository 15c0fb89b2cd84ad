/*
 * Alerts on plug only while the served value reports the bound state, never checks config.on's
 * condition, and ignores unplug.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

/**
 * 拔插传感器在只绑定一次的状态下的触发
 */
class SyncSmartAccessoriesOnceViewHolder @JvmOverloads constructor(
    context: Context, config: SwitcherViewConfig, deviceId: Int, deviceTag: String
) : PlugAndUnPlugViewHolder<SwitcherViewConfig>(context, config, deviceId, deviceTag) {

    /**
     * Starts as true, so plug alerts are allowed before any value is served.
     */
    private var bindState: Boolean = true

    companion object {
        const val TAG = "SyncSmartAccessoriesOnceViewHolder"

        /**
         * 底盘环境灯绑定状态
         */
        const val CHASSIS_AMBIENT_LIGHT_BIND_STATE = "1"
    }

    override fun onPlugState() {
        cacheKey?.let { getCacheKey(it) }?.let { cacheKey ->
            if (bindState && !mSP.get(cacheKey, false)) showAndTrackAlert(plugStateAlert, cacheKey, true)
        }
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        if (data is String) {
            // Any string other than "1" counts as unbound, and data that is not a string leaves
            // the state unchanged.
            bindState = data == CHASSIS_AMBIENT_LIGHT_BIND_STATE
        }
    }

    override fun onUnplugState() = Unit
}
