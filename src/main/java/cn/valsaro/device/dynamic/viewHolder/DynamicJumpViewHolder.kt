package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.tools.util.NumberUtils

open class DynamicJumpViewHolder<T : CustomSwitcherConfig> : DynamicSwitchSettingViewHolder<T> {

    override var trackClickEnable: Boolean = true

    constructor(
        context: Context,
        config: T,
        deviceServerId: Int,
        deviceTag: String
    ) : super(context, config, deviceServerId, deviceTag) {
        settingItem.setSettingType(1)
        setLoading(false)
        this.loadImage(settingItem.getIconView())
        // With no jump target, a click only sends the "on" command, and only when one is
        // configured.
        if (config.jump == null) {
            settingItem.setDebounceClickListener {
                config.on?.let {
                    sendSwitchCommand(true, false)
                }
            }
        }
    }

    /**
     * The flag is always sent as false, whatever the caller passes.
     */
    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, false)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // Without options the number is shown with its unit. With one decimal place, 12.34 shows
        // as "12.3". With zero places, 12.9 is truncated to "12".
        if (config.options == null) {
            val places = config.value?.transform?.decimalPlaces ?: 0
            val contentString = if (places > 0) {
                NumberUtils.halfUp(adaptUnitResult.toDouble(), places).toString()
            } else "${adaptUnitResult.toInt()}"
            settingItem.setContent("$contentString${this.getUnit()}")
        } else {
            super.onParseFloat(originValue, result, adaptUnitResult)
        }
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        // The raw server value replaces any content that super set.
        settingItem.setContent(data.toString())
    }
}
