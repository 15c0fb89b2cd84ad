/*
 * Immutable IDeviceEvent carrying one integer vertical offset, offsetY, compared by value.
 */
package cn.valsaro.device.util

data class UpdateDevicePageOffsetChangeEvent(val offsetY: Int) : IDeviceEvent
