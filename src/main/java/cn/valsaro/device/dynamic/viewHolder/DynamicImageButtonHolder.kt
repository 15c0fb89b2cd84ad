/*
 * Binds DynamicImageSwitchHolder to plain SwitcherViewConfig, giving the image-button variants a
 * non-generic open base.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

open class DynamicImageButtonHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicImageSwitchHolder<SwitcherViewConfig>(context, config, deviceServerId, deviceTag)
