/*
 * Holds one selectable gear as an integer value paired with an icon string.
 */
package cn.valsaro.device.dynamic.viewHolder

data class Gear(val value: Int, val icon: String)
