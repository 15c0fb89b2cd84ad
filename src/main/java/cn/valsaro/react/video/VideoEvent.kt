/*
 * Playback position event, with a pause flag set after construction.
 */
package cn.valsaro.react.video

data class VideoEvent(val currentPosition: Long) : IMomentEvent {
    var isPause: Boolean = false
}
