/*
 * Behaves as its base holder, except that the setting item defaults to a SettingItem2 when the
 * caller passes none.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonres.widget.BaseSettingItem
import cn.valsaro.commonres.widget.SettingItem2
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

open class DynamicSwitchSetting2ViewHolder<T : SwitcherViewConfig> constructor(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String,
    settingItem: BaseSettingItem = SettingItem2(context)
) : DynamicSwitchSettingViewHolder<T>(context, config, deviceServerId, deviceTag, settingItem)
