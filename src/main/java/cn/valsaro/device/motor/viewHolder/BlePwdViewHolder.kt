/*
 * First-level page version of the Bluetooth password row. It builds a SettingItem, loads the
 * configured icon into it, and sets the title and tips text. The base class pushes the set/unset
 * status string through displayContent.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import cn.valsaro.commonres.widget.SettingItem
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.loadImage

/**
 *  蓝牙密码设置，一级页面
 */
class BlePwdViewHolder(
    context: Context, config: CustomSwitcherConfig, attachDeviceServerId: Int, deviceTag: String
) : BlePwdBaseViewHolder<CustomSwitcherConfig>(context, config, attachDeviceServerId, deviceTag, SettingItem(context)) {

    private val settingItem = view as SettingItem

    init {
        settingItem.setSettingType(1)
        loadImage(settingItem.getIconView())
        settingItem.setTitle(title)
        settingItem.setExplain(getString(config.tips))
    }

    override fun displayContent(resId: Int) {
        settingItem.setContent(resId)
    }

}
