/*
 * Event carrying a source id, plus a pause flag that starts false.
 */
package cn.valsaro.moment.util

data class VideoPlayEvent(val sourceId: String) : IMomentEvent {
    override var handled = false
    var isPause = false
}
