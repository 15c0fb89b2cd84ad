/*
 * Shows a reading as a value with a unit label. The value starts as the title or "--", and the
 * unit comes from getUnit(). Each parsed float replaces the value, and a disconnect resets it to
 * "--".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.ValueUnitView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class DynamicUnitTextViewController(
    context: Context, config: CommonViewConfig, deviceId: Int, deviceTag: String,
    val item: ValueUnitView = ValueUnitView(context),
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, item, config, deviceId, deviceTag) {
    /**
     * Optional cap; while null, values are shown uncapped.
     */
    var maxValue: Float? = null
    init {
        val titleText = title
        item.setValue(if (titleText.isNullOrBlank()) "--" else titleText)
        item.setUnit(getUnit())
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The value shown is adaptUnitResult, matching the unit label that comes from
        // getUnit().
        item.setValue(formatValue(adaptUnitResult))
    }

    /**
     * Whole numbers print without a fraction, e.g. 12.0 gives "12". With maxValue 100, an input of
     * 120 is first capped to 100 and shows "100".
     */
    private fun formatValue(value: Float) : String{
        return if (maxValue == null) {
            (if (Math.rint(value.toDouble()).toFloat() == value) decimal(value).toInt().toString() else decimal(value).toString())
        } else {
            val sValue = minOf(value, maxValue!!)
            (if (Math.rint(sValue.toDouble()).toFloat() == sValue) decimal(sValue).toInt().toString() else decimal(sValue).toString())
        }
    }
    override fun onBtConnectStateChanged(connect: Boolean) {
        if (!connect) {
            item.setValue("--")
        }
    }
}
