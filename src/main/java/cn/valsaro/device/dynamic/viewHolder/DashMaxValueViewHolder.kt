/*
 * Shows the largest magnitude seen so far, ignoring sign.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import kotlin.math.abs

class DashMaxValueViewHolder (
    context: Context, config: InfoViewConfig,
    attachDeviceServerId: Int, attachDeviceTag: String,
    parent: ViewGroup,
) : DashInfoViewHolder(context, config, attachDeviceServerId, attachDeviceTag, parent) {
    private var maxValue = 0f

    init{
        setText("0")
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // super is not called, so the text changes only on a new peak: after 4, a reading of -5
        // shows 5 and a later 3 leaves it.
        val abs = abs(adaptUnitResult)
        if (abs > maxValue){
            maxValue = abs
            setText(decimal(maxValue).toString())
        }
    }
}
