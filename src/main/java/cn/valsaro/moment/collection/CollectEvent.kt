/*
 * Event for a post's circleId with an isCancel flag; `handled` starts false.
 */
package cn.valsaro.moment.collection

import cn.valsaro.moment.util.IMomentEvent

data class CollectEvent(
    val circleId: String,
    val isCancel: Boolean = false
) : IMomentEvent {
    override var handled: Boolean = false
}
