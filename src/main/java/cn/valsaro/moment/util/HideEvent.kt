/*
 * Event that carries a hide-state change for a circle ID, plus a mutable handled flag.
 */
package cn.valsaro.moment.util

/**
 * 隐藏：状态发生改变  圈子ID（当前点击圈子ID）
 */
data class HideEvent(val isHide: Boolean, val circleId: String) : IMomentEvent {
    override var handled: Boolean = false
}
