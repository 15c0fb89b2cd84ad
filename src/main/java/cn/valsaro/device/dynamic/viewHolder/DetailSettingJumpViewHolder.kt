/*
 * A settings row that, when tapped, sends the toggled switch command and then navigates if
 * getNotEnableCondition returns null. Without list options, its status icon follows the switch
 * state; with options, the selected option's icon is used. After each successful request a tips
 * value is read from the server cache. Bluetooth writes always clear useFlag.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.widget.DetailSettingJumpView
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val TYPE_DETAIL_ABOUT = "about"
const val TYPE_DETAIL_NEWCOMER = "newcomer"
const val TYPE_DETAIL_PWD = "password"
const val TYPE_DETAIL_RIDE = "ride"
const val TYPE_TASK = "task_detail"

open class DetailSettingJumpViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: DetailSettingJumpView = DetailSettingJumpView(context)
) : DynamicSwitcherViewHolderImpl<T>(
    context,
    cardView,
    config,
    deviceServerId,
    deviceTag
) {
    init {
        cardView.setTitle(title)
        loadImage(cardView.getIconView())
        cardView.setDebounceClickListener {
            // The command is sent before the enable check, so a tap still writes even when
            // navigation is then blocked.
            sendSwitchCommand(!currentState, false)
            scope().launch {
                if (getNotEnableCondition() == null) {
                    navigate()
                }
            }
        }
    }

    override fun onUnitChanged(unit: Unit) {
        super.onUnitChanged(unit)
        // The title is reset on the main thread because unit changes may arrive off it.
        GlobalScope.launch(Dispatchers.Main) {
            cardView.setTitle(title)
        }
    }

    override fun setBackgroundColor(color: Int) {
        cardView.getCardView().setCardBackgroundColor(color)
    }

    override fun onSwitch(on: Boolean) {
        // With options present, the icon is set only through onOptionSelected.
        if (config.options != null) {
            //选项情况下不由状态变更引起 ui 刷新
            return
        }
        // The on or off icon is picked by state. If the chosen icon is null, the status icon is
        // hidden instead.
        config.run { if (on) iconOn else iconOff }?.let {
            cardView.setStatusIconVisible(true)
            loadImage(it, cardView.getStatusIcon())
        } ?: run {
            cardView.setStatusIconVisible(false)
        }
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // Whatever the caller passes, useFlag is always sent to the base writeByBt as false.
        super.writeByBt(on, command, false)
    }

    override fun onOptionSelected(option: ListOption) {
        cardView.setStatusIconVisible(option.icon != null)
        option.icon?.let {
            loadImage(it, cardView.getStatusIcon())
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        if (!config.requestSuccess) {
            return
        }
        // The tips key is read before launching. A missing key or a missing cache value leaves the
        // current tips text unchanged.
        val tips = this.config.tips
        scope().launch {
            tips ?: return@launch
            val tipValue = getFromServerCache(tips) ?: return@launch
            cardView.setTips(tipValue.toString())
        }
    }
}
