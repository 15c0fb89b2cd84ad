/*
 * Secondary-page version of the Bluetooth password row. It builds a SubSettingItem, fills in the
 * configured title and tips text, and receives the set/unset status string from the base class
 * through displayContent.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig

/**
 * 蓝牙密码设置，二级页面
 */
class BlePwdSubViewHolder(context: Context, config: CustomSwitcherConfig, attachDeviceServerId: Int, deviceTag: String) :
    BlePwdBaseViewHolder<CustomSwitcherConfig>(context, config, attachDeviceServerId, deviceTag, SubSettingItem(context)) {

    private val subSettingItem: SubSettingItem = view as SubSettingItem

    init {
        subSettingItem.setSettingType(1)
        subSettingItem.setTitle(title)
        subSettingItem.setExplain(getString(config.tips))
    }

    override fun displayContent(resId: Int) {
        subSettingItem.setContent(resId)
    }

}
