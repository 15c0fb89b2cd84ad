/*
 * A hidden switch holder that keeps the device's unit setting in step with the app unit from
 * UnitManager. It listens for unit changes only while attached, and each change sends true for
 * INCH. A parsed device value that disagrees with the app unit triggers a corrective command.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder

class SyncDataViewController(
    context: Context,
    config: SwitcherViewConfig,
    deviceId: Int,
    deviceTag: String
) : DynamicSwitcherViewHolder<SwitcherViewConfig>(
    context,
    TextView(context),
    config,
    deviceId,
    deviceTag
), UnitManager.UnitListener {

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Registration follows attachment, so detached holders stop reacting to unit changes.
        UnitManager.addListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        UnitManager.removeListener(this)
    }

    init {
        view.visibility = View.GONE
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // A true result means INCH; false means METRIC.
        val appUnit = if (result) Unit.INCH else Unit.METRIC
        if (appUnit != UnitManager.unit) {
            // Sends the opposite of what the device reported. For example, if the device reports
            // true (INCH) while the app is METRIC, it sends false.
            sendSwitchCommand(!result)
        }
    }

    override fun onSwitch(on: Boolean) {
        // do nothing
    }

    override fun onUnitChanged(unit: Unit) {
        sendSwitchCommand(unit == Unit.INCH)
    }
}
