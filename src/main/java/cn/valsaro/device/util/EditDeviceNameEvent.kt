package cn.valsaro.device.util

/**
 * 编辑设备名称的 Event
 */
data class EditDeviceNameEvent(val name: String) : IDeviceEvent
