/*
 * Binds one device value to a DeviceInfoView: the constructor hands a new DeviceInfoView to the
 * base holder, and init fills in the title, icon and copy flag from the config. Each parse
 * callback from the base class calls super first and then overwrites the view's value text, so
 * whichever callback runs last decides what is shown.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomInfoViewConfig
import cn.valsaro.device.widget.info.DeviceInfoView

class DynamicDeviceInfoViewHolder(
    context: Context,
    config: CustomInfoViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) :
    BtDynamicViewHolderImpl<CustomInfoViewConfig>(
        context,
        DeviceInfoView(context),
        config,
        attachDeviceServerId,
        attachDeviceTag
    ) {
    private val infoView: DeviceInfoView

    init {
        // The base holder keeps the view built in the constructor call, so this cast matches it; a
        // null title becomes an empty label.
        infoView = view as DeviceInfoView
        infoView.title = title ?: ""
        this.loadImage(config, infoView.iconView)
        infoView.enableCopy = config.copyEnable ?: false
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        // The unit-adapted value is preferred over raw data; with data 5, no adapted value and
        // unit "km", the text becomes "5km".
        val o = adaptCurrentUnit ?: data
        val unit = this.getUnit()
        infoView.value = "$o$unit"
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        infoView.value = result ?: ""

    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Only the unit-adapted result is displayed; originValue and result reach super only.
        val decimal = decimal(adaptUnitResult)
        val unit = this.getUnit()
        infoView.value = "$decimal$unit"
    }

    override fun onParseTime(value: Float, timeStr: String?) {
        super.onParseTime(value, timeStr)
        infoView.value = timeStr ?: ""
    }
}
