/*
 * Extends the multi-card holder so that each device reply refreshes the config's values
 * conditions. Every boolean parse result is forwarded to LimitPedalManager along with whether
 * those conditions are enabled and the device tag.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.kart.LimitPedalManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

class LimitPedalViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    MultiCardViewHolder(context, config,deviceServerId,deviceTag) {

    /**
     * Conditions are updated after the base handling; nothing happens when the config has no
     * common extra.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        config.getCommonExtra()?.updateValuesCondition(frame)
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // A config without a common extra counts as not valid, so dispatchInstallState still runs,
        // with false.
        val configValid = config.getCommonExtra()?.isValuesConditionsEnable() ?: false
        LimitPedalManager.dispatchInstallState(
            context,
            result,
            configValid,
            deviceTag
        )
    }
}
