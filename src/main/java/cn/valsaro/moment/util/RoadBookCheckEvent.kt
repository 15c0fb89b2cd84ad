/*
 * Event carrying an index, with a handled flag that starts false.
 */
package cn.valsaro.moment.util

data class RoadBookCheckEvent(val index: Int) : IMomentEvent {
    override var handled = false
}
