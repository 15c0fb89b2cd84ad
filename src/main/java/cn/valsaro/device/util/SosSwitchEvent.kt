package cn.valsaro.device.util

/**
 * 一键 SOS 开关状态变化的 Event
 */
data class SosSwitchEvent(val open: Boolean) : IDeviceEvent
