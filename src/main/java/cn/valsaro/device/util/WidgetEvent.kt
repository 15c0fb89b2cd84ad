/*
 * IDeviceEvent bundling an integer devType, a string sn and a Boolean isEbike.
 */
package cn.valsaro.device.util

data class WidgetEvent(val devType: Int, val sn: String, val isEbike: Boolean) : IDeviceEvent
