package cn.valsaro.device.motor.navi.event

/**
 * 最新导航信息
 */
data class NaviInfoEvent(val info: String) : INaviEvent
