/*
 * Gyroscope-tuning settings row. Without a jump config, a debounced tap sends the on command, and
 * the configured on-alert is shown after each write and query.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy

/**
 * 陀螺仪调校
 */
class GyroscopeAdjustViewHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    /**
     * A tap is wired only when there is no jump target, and it does nothing if config.on is null.
     */
    init {
        if (config.jump == null) {
            settingItem.setDebounceClickListener {
                config.on?.run {
                    sendSwitchCommand(true, true)
                }
            }
        }
    }

    override suspend fun writeAndQuery(
        on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        super.writeAndQuery(on, strategy, showNetworkPageLoading)
        // Runs after super completes, so the alert appears only once the write and query have
        // finished.
        config.on?.alert?.run {
            showAlert(this)
        }
    }
}
