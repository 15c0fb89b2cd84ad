/*
 * Groups the available gears with a single jump configuration for the whole set.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig

data class GearConfig(val list: List<Gear>, val jump: JumpConfig)
