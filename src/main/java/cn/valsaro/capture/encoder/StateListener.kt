/*
 * Callbacks for encoder lifecycle, errors, output and rate changes; every method defaults to doing
 * nothing.
 */
package cn.valsaro.capture.encoder

interface StateListener {
    fun onStart() {}
    fun onStop() {}
    fun onRestart() {}
    fun onError(error: Throwable) {}
    fun onOutputChanged(black: Boolean) {}
    fun onHeartBeatTimeout() {}
    fun onHeartBeat() {}
    fun onRateUpdate(bitRate: Int, frameRate: Double) {}
}
