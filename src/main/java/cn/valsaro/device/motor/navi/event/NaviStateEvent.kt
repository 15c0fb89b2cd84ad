/*
 * A navigation event that reports whether navigation is currently running.
 */
package cn.valsaro.device.motor.navi.event

/**
 * 导航实时状态
 *
 */
data class NaviStateEvent
constructor(val isRunning: Boolean) : INaviEvent {
}
