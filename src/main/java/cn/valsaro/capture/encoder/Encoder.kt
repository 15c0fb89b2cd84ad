/*
 * Control contract shared by encoders: lifecycle and state calls, listener slots, and restarts
 * that take explicit rates or a quality direction.
 */
package cn.valsaro.capture.encoder

interface Encoder {
    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun isPaused() : Boolean
    fun isRunning() : Boolean

    var encodeListener: EncodeListener?
    var stateListener: StateListener?
    var checkOutputListener:CheckOutputListener?

    fun restart(bitRate: Int, frameRate: Int)

    fun restart(improveQuality: Boolean)
}
