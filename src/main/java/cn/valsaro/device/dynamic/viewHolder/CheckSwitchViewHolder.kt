/*
 * Shows a switch setting as a check box with protocol-style text. The box follows the device state
 * through onSwitch, and a user click tracks the new state and sends it as a switch command.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.widget.AgreeProtocolLayout
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackButtonShow
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch

class CheckSwitchViewHolder<T: SwitcherViewConfig>(
    context: Context,
    config: T,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val agreeView: AgreeProtocolLayout = AgreeProtocolLayout(context)
) : DynamicSwitcherViewHolder<T>(context, agreeView, config, attachDeviceServerId, deviceTag), View.OnClickListener {

    init {
        // Posted so the margins are set once the view has layout params from its parent; the cast
        // needs margin-capable params.
        agreeView.post {
            val lp = agreeView.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = DisplayUtils.dp2px(25f).toInt()
            lp.marginEnd = DisplayUtils.dp2px(25f).toInt()
            agreeView.layoutParams = lp
        }
        agreeView.getProtocolView().text = config.title?.getDynamicString() ?: ""
        agreeView.onCheckBoxClickListener = this
        agreeView.getProtocolView().setTextColor(ContextCompat.getColor(context, R.color.color_reverse_60))
        // A tap while the box is disabled runs checkDisable in the holder's coroutine scope.
        agreeView.onClickInUnEnableState = {
            scope().launch {
                checkDisable()
            }
        }
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            // The shown event records the current box state, 开 when checked and 关 otherwise.
            trackButtonShow(mapOf("sw_sts" to if (agreeView.isChecked()) "开" else "关"))
        }
    }

    override fun onSwitch(on: Boolean) {
        // Only a real change is applied, so repeated device reports of the same state leave the
        // box as it is.
        if (agreeView.isChecked() != on) {
            agreeView.setChecked(on)
        }
    }

    override fun onClick(v: View) {
        Tracker.onClick(v)
        // The box has already toggled, so the tracked state and the command are its new state.
        trackNewClickEvent(mapOf("sw_sts" to if (agreeView.isChecked()) "开" else "关"))
        sendSwitchCommand(agreeView.isChecked())
    }
}
