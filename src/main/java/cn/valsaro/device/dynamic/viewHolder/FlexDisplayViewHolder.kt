/*
 * Shows one reading in a FlexDataDisplayView, with the title from config and a tap that navigates.
 * Parsed and server values both pass through decimal(1, …) before display with unit(). The last
 * raw server value is cached, so a unit change can redisplay it after a fresh adaptServerValue
 * conversion.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.device.widget.FlexDataDisplayView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import com.bytedance.applog.tracker.Tracker

class FlexDisplayViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    titleColor:Int? = null
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    FlexDataDisplayView(context),
    config,
    deviceServerId,
    deviceTag
) {

    val dataDisplayView = view as FlexDataDisplayView

    init {
        dataDisplayView.setTitle(title)
        // The "--" placeholder is shown only when there is a unit. Unitless fields start blank.
        if (unit().isNotEmpty()) {
            dataDisplayView.setValue("--", unit())
        }
        dataDisplayView.setOnClickListener {
            Tracker.onClick(it)
            navigate()
        }
        //设置字段颜色
        titleColor?.let { dataDisplayView.mBinding.tvTitle.setTextColor(it) }
    }

    /**
     * Last raw server value, reused by onUnitChanged. It stays null until the first onServeValue,
     * and values from onParseFloat never go into it.
     */
    private var netCacheData: Any? = null

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        decimal(1, adaptUnitResult).toString().let { setValue(it) }
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        netCacheData = data
        // Prefers the unit-adapted number, else the raw data. Numeric text such as "12.345" goes
        // through decimal(1, 12.345), and non-numeric text is shown as is.
        val value = adaptCurrentUnit?:data
        (value.toString().toFloatOrNull()?.run { decimal(1, this) }?:value).toString().let { setValue(it) }
    }

    private fun setValue(v: String) {
        dataDisplayView.setValue(v, unit())
    }

    override fun setBackgroundColor(color: Int) {
        dataDisplayView.mBinding.root.setCardBackgroundColor(color)
    }

    override fun onUnitChanged(unit: Unit) {
        super.onUnitChanged(unit)
        // Re-feeds the cached raw data through adaptServerValue so the shown value follows the new
        // unit. With no cached server value, the display is left as it was.
        netCacheData?.let {
            onServeValue(it, adaptServerValue(it))
        }
    }

}
