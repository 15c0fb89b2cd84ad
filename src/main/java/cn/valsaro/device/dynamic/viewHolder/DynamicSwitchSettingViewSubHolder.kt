/*
 * Binds a switch row inside a SubSettingItem to a switcher config, with no loading handling. Init
 * fills the row and installs the same expired-service guard as the main switch holder before
 * tracking and sending the switch command. When the tag icon is visible, its text is added to the
 * tracking data. Each parsed boolean triggers the config's follow-up commands. A parsed float is
 * shown with its unit only if it matches one of the options.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackSwitchEvent
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bytedance.applog.tracker.Tracker

open class DynamicSwitchSettingViewSubHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : CustomDynamicSwitchViewHolder<T>(context, SubSettingItem(context), config, deviceServerId, deviceTag) {

    /**
     * Safe cast relies on the constructor always passing a new SubSettingItem.
     */
    protected val settingItem: SubSettingItem = view as SubSettingItem

    init {
        settingItem.setTitle(title)
        settingItem.setSettingType(2)
        settingItem.setExplain(getString(config.tips))
        settingItem.switchView.setOnCheckedChangeListener { button, isChecked ->
            Tracker.onCheckedChanged(button, isChecked)
            if (!isBleConnected && config.doubleChannel) {
                this.getDeviceBean()?.let {
                    if (it.isServiceExpired) {
                        // Expired service only reverts the switch here; the toggle is neither
                        // tracked nor sent.
                        ToastUtils.showToast(context, R.string.please_renewal_service)
                        onSwitch(!isChecked)
                        return@setOnCheckedChangeListener
                    }
                }
            }
            // Copies the base extra into a new map, so adding btn_nm does not change the map that
            // trackEventExtra returns.
            val extra = trackEventExtra?.toMutableMap() ?: mutableMapOf()
            if (settingItem.tvIcon.visibility == View.VISIBLE) {
                extra["btn_nm"] = settingItem.tvIcon.text?.toString() ?: ""
            }
            this.trackSwitchEvent(isChecked, extra = extra)
            sendSwitchCommand(on = isChecked)
        }
        if (!config.showDivider) {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            settingItem.divider.visibility = View.INVISIBLE
        }
    }

    override fun onSwitch(on: Boolean) {
        settingItem.switchView.setCheckedImmediatelyNoEvent(on)
        // The state is always applied, but the show event fires only while the switch itself is
        // visible.
        if (settingItem.switchView.visibility != View.VISIBLE) return
        // Only the rWindowLightBool command reports a show event, carrying the current on or off
        // state.
        if (config.value?.command == "rWindowLightBool") {
            AnalyticsClient.track(
                "show", mapOf(
                    "pg_id" to "dev",
                    "obj_id" to "开关",
                    "btn_nm" to getString(config.title)!!,
                    "sw_sts" to if (on) "开" else "关",
                    "pre_pg_id" to "dev_mre"
                )
            )
        }
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // Sends each follow-up command in order after every boolean parse; none are sent when post
        // or its commands are null.
        config.post?.commands?.forEach {
            sendCommand(it)
        }
    }

    override fun onOptionSelected(option: ListOption) {
        super.onOptionSelected(option)
        settingItem.setContent(getOptionContent(option))
    }

    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        settingItem.setTitle(title)
    }

    override fun onTipPlaceholderUpdate(tip: String) {
        super.onTipPlaceholderUpdate(tip)
        settingItem.setExplain(tip)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        settingItem.setContent("${adaptUnitResult}${this.getUnit()}")
        // When none of the options matches the value, the content is cleared; a null options list
        // leaves the text in place, because null == false is false. For example, a value of 25
        // with options of 20 and 30 shows nothing.
        if (config.options?.any { it.value == adaptUnitResult } == false) {
            settingItem.setContent("")
        }
        super.onParseFloat(originValue, result, adaptUnitResult)
    }
}
