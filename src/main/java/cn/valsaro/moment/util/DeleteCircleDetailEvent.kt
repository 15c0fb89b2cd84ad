/*
 * Carries the id of the circle to delete, with a mutable handled flag starting false.
 */
package cn.valsaro.moment.util

/**
 * 从圈子详情菜单，删除圈子
 */
class DeleteCircleDetailEvent(val circleId: String) : IMomentEvent {
    override var handled: Boolean = false
}
