/*
 * Binds a SpeedDataView to a dynamic Bluetooth view holder. The view shows "--" until the first
 * value is parsed. The unit label is set at creation and refreshed on every resume. Each parsed
 * float is shown as the absolute value of its unit-adapted result.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import com.bytedance.applog.tracker.Tracker
import kotlin.math.abs

class SpeedDataViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val dataView: SpeedDataView = SpeedDataView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    dataView,
    config, deviceId, deviceTag
) {

    init {
        dataView.setValue("--")
        dataView.setUnit(unit())
        // The click listener only reports the click to the tracker.
        dataView.setOnClickListener {
            Tracker.onClick(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The unit is read again on each resume, so the label follows whatever unit() returns at
        // that time.
        dataView.setUnit(unit())
    }

    override fun onParseFloat(originValue: Float, result: Float, adapterUnitResult: Float) {
        super.onParseFloat(originValue, result, adapterUnitResult)
        // abs drops the sign, so -12.5 shows as "12.5"; the float is not rounded before display.
        val value = abs(adapterUnitResult)
        dataView.setValue("$value")
    }
}
