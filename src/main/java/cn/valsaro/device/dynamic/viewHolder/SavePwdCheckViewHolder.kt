/*
 * Shows a switcher config as an agreement-style checkbox row, where the AgreeProtocolLayout is
 * both the holder's view and the switch control. The row text is the config title resolved through
 * getDynamicString, with a privacy tag that opens the privacy policy. User taps on the checkbox
 * send the switch command with the new checked state, while onSwitch copies device-reported state
 * back into the checkbox. Taps made while the row is disabled launch checkDisable in the holder's
 * scope.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.widget.AgreeProtocolLayout
import cn.valsaro.device.R
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.span.NBTag
import cn.valsaro.tools.span.setNbText
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class SavePwdCheckViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val agreeView: AgreeProtocolLayout = AgreeProtocolLayout(context),
) : DynamicSwitcherViewHolder<T>(
    context,
    agreeView,
    config,
    attachDeviceServerId,
    deviceTag,
), View.OnClickListener {
    init {
        // Posted so the view already has layout params from its parent; the margins are 25dp at
        // start and end and 10dp on top, and the params are assigned back so the change takes
        // effect.
        agreeView.post {
            (agreeView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = DisplayUtils.dp2px(25f).toInt()
                marginEnd = DisplayUtils.dp2px(25f).toInt()
                topMargin = DisplayUtils.dp2px(10f).toInt()
                agreeView.layoutParams = this
            }
        }
        val tagPrivacy = NBTag.tagPrivacy.apply {
            onClick = {
                AgreementManager.toPrivacyPolicy(true)
            }
        }
        val list = listOf(tagPrivacy)
        // A config without a title gives an empty label.
        agreeView.getProtocolView().setNbText(config.title?.let { getDynamicString(it) } ?: "", list)
        agreeView.onCheckBoxClickListener = this
        agreeView.getProtocolView().setTextColor(ContextCompat.getColor(context, R.color.color_reverse_60))

        agreeView.onClickInUnEnableState = {
            scope().launch {
                checkDisable()
            }
        }
    }

    override fun onSwitch(on: Boolean) {
        // Skips setChecked when the checkbox already shows the reported state.
        if (agreeView.isChecked() != on) {
            agreeView.setChecked(on)
        }
    }

    override fun onClick(v: View?) {
        Tracker.onClick(v)
        // Sends the checked state as it stands after the tap.
        sendSwitchCommand(agreeView.isChecked())
    }
}
