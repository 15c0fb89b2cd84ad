package cn.valsaro.device.util

/**
 * 根布局的宽高变化,包含插入
 */
data class RootViewSizeChangeEvent(val width: Int, val height: Int) : IDeviceEvent
