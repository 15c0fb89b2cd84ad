/*
 * Event carrying a circle id, with a mutable handled flag starting false.
 */
package cn.valsaro.moment.util

class DeleteCircleEvent(val circleId: String) : IMomentEvent {
    override var handled: Boolean = false
}
