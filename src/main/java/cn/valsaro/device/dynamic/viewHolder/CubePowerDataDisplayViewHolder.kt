/*
 * Shows a power value as a whole number capped at 9999, reusing the view and unit of
 * CubeDataDisplayViewHolder.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 * 电量值取整显示，超过 9999 的值均按照 9999 显示
 */
class CubePowerDataDisplayViewHolder(context: Context, config: CommonViewConfig, deviceServerId: Int, deviceTag: String) :
    CubeDataDisplayViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * The parent's onParseFloat is not called, and adaptUnitResult is ignored.
     */
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        dataDisplayView.setValue(result.formartValue(), unit())
    }

    private fun Float.formartValue(): String {
        // toInt truncates, so 12.9 shows "12" and 10000.5 shows "9999".
        val intValue = toInt()
        if (intValue >= 9999) return "9999"
        return intValue.toString()
    }
}
