/*
 * IDeviceEvent carrying one Boolean flag, isOpen; equality compares only that flag.
 */
package cn.valsaro.device.util

data class UpdateSmartSoftwareEvent(val isOpen: Boolean) : IDeviceEvent
