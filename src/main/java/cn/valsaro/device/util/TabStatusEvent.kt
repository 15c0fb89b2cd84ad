/*
 * Immutable IDeviceEvent carrying a single Boolean, parms, compared by value.
 */
package cn.valsaro.device.util

data class TabStatusEvent(val parms: Boolean) : IDeviceEvent
