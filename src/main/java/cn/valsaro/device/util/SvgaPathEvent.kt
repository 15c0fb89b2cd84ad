package cn.valsaro.device.util

/**
 * svga事件
 */
data class SvgaPathEvent(val svgaPath: String) : IDeviceEvent
