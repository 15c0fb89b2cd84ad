/*
 * Follow-click event for a circle; handled is outside equals, hashCode and copy.
 */
package cn.valsaro.moment.util

data class FollowClickEvent(val circleId:String) : IMomentEvent {
    override var handled: Boolean = false
}
