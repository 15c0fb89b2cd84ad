package cn.valsaro.moment.util

/**
 * 圈子管理操作事件
 * @param circleId
 * @param isTop
 * @param isBest
 * @param isGlobal
 * @param isHide
 * @constructor
 */
data class ManageCircleEvent(
    val circleId: String,
    val isTop: Boolean?,
    val isBest: Boolean?,
    val isGlobal: Boolean?,
    val isHide: Boolean?
) : IMomentEvent {
    /**
     * handled sits outside the constructor, so equals and copy ignore it.
     */
    override var handled: Boolean = false
}
