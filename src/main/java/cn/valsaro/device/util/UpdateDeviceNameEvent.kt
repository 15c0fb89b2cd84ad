package cn.valsaro.device.util

/**
 * 设备名称已更新的 Event
 */
data class UpdateDeviceNameEvent(val name: String) : IDeviceEvent
