/*
 * Callbacks for load with duration, playback progress and end.
 */
package cn.valsaro.react.video

interface VideoListener {

    fun onLoad(duration: Long)

    fun onProgress(progress: Long)

    fun onEnd()

}
