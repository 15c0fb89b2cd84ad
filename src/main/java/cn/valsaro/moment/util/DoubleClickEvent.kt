/*
 * Event carrying a tab id, with handled outside equals and hashCode.
 */
package cn.valsaro.moment.util

data class DoubleClickEvent(val tabId: String) : IMomentEvent {
    override var handled = false
}
