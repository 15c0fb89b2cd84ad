package cn.valsaro.device.util

/**
 * Device tab tips view是否展示
 * @property isVisible Boolean
 */
data class TipsViewVisibleEvent(val tipsHeight: Int, val isVisible: Boolean, val clipToPadding: Boolean) :
    IDeviceEvent
