/*
 * Event with no payload and a handled flag that starts false.
 */
package cn.valsaro.moment.util

class ScrollToTopEvent : IMomentEvent {
    override var handled: Boolean = false

}
