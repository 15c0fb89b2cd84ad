/*
 * Behaves as DynamicSwitchSetting3ViewHolder, except that the not-enable condition is skipped
 * while commands travel over the cloud.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonres.widget.BaseSettingItem
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import cn.valsaro.commonres.widget.SettingItem3

class DynamicSwitchSettingAccViewHolder<T : SwitcherViewConfig> constructor(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String,
    settingItem: BaseSettingItem = SettingItem3(context)
) : DynamicSwitchSetting3ViewHolder<T>(context, config, deviceServerId, deviceTag, settingItem) {
    override suspend fun getNotEnableCondition(
        needRefresh: Boolean,
        response: Response?): ConditionConfig? {
        // Bluetooth down on a doubleChannel config means the cloud channel is in use, so null is
        // returned. Otherwise the base class decides, using needRefresh and response.
        if (!isBleConnected && config.doubleChannel) {
            return null
        }
        return super.getNotEnableCondition(needRefresh, response)

    }
}
