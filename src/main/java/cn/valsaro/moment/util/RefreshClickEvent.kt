package cn.valsaro.moment.util

/**
 * 刷新点赞事件
 * @param uid 被点赞的uid
 * @param position 默认值：-1（刷新广场、推荐、tab 则不需要，默认值传-1）
 * @constructor
 */
data class RefreshClickEvent(val uid: String, val position: Int = -1) : IMomentEvent {
    /**
     * As a body property, handled is left out of equality, which depends only on uid and position.
     */
    override var handled: Boolean = false
}
