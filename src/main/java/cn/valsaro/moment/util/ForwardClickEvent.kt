/*
 * Forward-click event for a circle; EventFlow.collect skips it once handled is true.
 */
package cn.valsaro.moment.util

data class ForwardClickEvent(val circleId:String) :IMomentEvent {
    override var handled: Boolean = false
}
