/*
 * Shows the device's SOS setting as a jump row whose text follows the served value, and
 * re-requests that value when the view attaches and whenever an SosSwitchEvent is emitted.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context
import android.util.Log
import android.view.View

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SosSwitchEvent

import kotlinx.coroutines.launch

class SosViewController(context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {
    /**
     * Parses the served value as a float and shows the text of the first option with an equal
     * value, e.g. "2" matches an option of 2.0; unparseable or unmatched values leave the content
     * unchanged.
     */
    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        val matchItem = config.options?.find {
            it.value == data.toString().toFloatOrNull()
        }
        matchItem?.let {
            settingItem.setContent(getString(it.text))
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        scope().launch {
            EventFlow.collect {
                if (it is SosSwitchEvent) {
                    update()
                }
            }
        }
        update()
    }


    /**
     * Skipped while deviceConfig is null.
     */
    private fun update() {
        deviceConfig?.let { deviceConfig ->
            Log.d("Sos", "update: ${config.on?.server}")
            scope().launch {
                config.on?.server?.requestCacheException(deviceConfig, deviceTag, null)
            }
        }
    }
}
