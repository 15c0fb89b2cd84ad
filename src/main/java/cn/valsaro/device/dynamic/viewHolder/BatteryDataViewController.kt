/*
 * Colors a data view's value by level: after the base parse runs, a result of 20 or below gets the
 * warning color and anything above gets the title text color.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.widget.DataView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class BatteryDataViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    dataView: DataView = DataView(context)
) : DataViewController(context, config, deviceId, deviceTag, dataView) {

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The bound is inclusive, so 20 warns and 20.5 does not.
        if (result <= 20) {
            dataView.setValueColor(R.color.color_warn)
        } else {
            dataView.setValueColor(R.color.colorTextTitle)
        }
    }
}
