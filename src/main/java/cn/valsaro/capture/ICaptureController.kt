/*
 * Contract for a capture pipeline: start, stop, pause and resume control, heartbeat hooks,
 * listener setters, and two restart overloads, one driven by a quality flag and one by explicit
 * bit and frame rates.
 */
package cn.valsaro.capture

import android.view.View
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.StateListener

interface ICaptureController {

    fun onHeartBeat()

    fun onHeartBeatTimeout()

    fun start()

    fun stop()

    fun pause()

    fun resume()

    fun isCapturing():Boolean

    fun replaceView(view: View)

    fun setOnEncodeListener(listener: EncodeListener)

    fun setOnStateListener(listener: StateListener)

    fun setViewDrawInterval(interval: Int)

    fun checkOutput()

    fun restart(improveQuality: Boolean)

    fun restart(bitRate: Int, frameRate: Int)

}
