package cn.valsaro.device.util

/**
 * 扫码/连接流程结束的 Event，收到后关闭扫码连接页
 */
data class QREvent(val msg: String) : IDeviceEvent
