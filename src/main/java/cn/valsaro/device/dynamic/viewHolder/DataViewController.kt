/*
 * A read-only data tile showing a description, a value and a unit. Parsed floats are shown as
 * whole numbers unless the config gives a positive decimal place count. The unit is refreshed
 * again on every resume.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.widget.DataView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.NumberUtils

open class DataViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val dataView: DataView = DataView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, dataView, config, deviceId, deviceTag) {
    init {
        title?.let {
            dataView.setDesc(it)
        }
        dataView.setValue("--")
        dataView.setUnit(unit())
        // Returning true consumes every touch, so the tile does not react to presses.
        dataView.setOnTouchListener { v, event -> true }
    }

    override fun onResume() {
        super.onResume()
        dataView.setUnit(unit())
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // toInt truncates toward zero: 23.7 gives "23" and -2.9 gives "-2". A decimalPlaces of 0
        // or null keeps this form; a positive count switches to NumberUtils.halfUp with that
        // count.
        var value = adaptUnitResult.toInt().toString()
        val decimalPlaces = config.value?.transform?.decimalPlaces?.takeIf { it > 0 }
        if (decimalPlaces != null) {
            value =
                NumberUtils.halfUp(adaptUnitResult.toDouble(), decimalPlaces).toString()
        }
        dataView.setValue(value)
    }
}
