/*
 * Event carrying a playback position, plus a pause flag that starts false.
 */
package cn.valsaro.moment.util

data class VideoEvent(val currentPosition: Long) : IMomentEvent {
    override var handled: Boolean = false
    var isPause = false
}
