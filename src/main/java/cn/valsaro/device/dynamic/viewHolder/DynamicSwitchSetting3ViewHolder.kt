/*
 * Extends the switch setting holder with a SettingItem3 as the default item and makes the item's
 * ivGo view visible. Whenever the item comes on screen, it tracks a switch show event with the
 * current checked state. Before the base class handles a click, it drops any loading state.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.commonres.widget.BaseSettingItem
import cn.valsaro.device.dynamic.config.trackSwitchShowEvent
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import cn.valsaro.commonres.widget.SettingItem3

open class DynamicSwitchSetting3ViewHolder<T : SwitcherViewConfig> constructor(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String,
    settingItem: BaseSettingItem = SettingItem3(context)
) : DynamicSwitchSettingViewHolder<T>(context, config, deviceServerId, deviceTag, settingItem) {

    override fun viewSetting() {
        super.viewSetting()
        settingItem.getIvGo().visibility = View.VISIBLE
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            trackSwitchShowEvent(settingItem.getSwitchView().isChecked)
        }
    }

    override fun onViewClick() {
        // A click during loading first clears loading, so the base handling runs with loading
        // false.
        if (settingItem.loading) {
            settingItem.loading = false
        }
        super.onViewClick()
    }

}
