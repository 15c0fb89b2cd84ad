/*
 * Immutable IDeviceEvent carrying a nullable string, parms, compared by value.
 */
package cn.valsaro.device.util

data class SwitchTabEvent(val parms: String?) : IDeviceEvent
