package cn.valsaro.device.motor.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewHolder

/**
 * 动能回收档位：车辆返回的值即选项的值，选中项由通用的跳转设置项显示
 */
class EnergyRecoveryViewHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewHolder<CustomSwitcherConfig>(
    context, config, deviceServerId, deviceTag
)
