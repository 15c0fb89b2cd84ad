/*
 * Callbacks through which a sender reports heartbeats, timeouts, link quality, mode changes,
 * errors and transfer rates.
 */
package cn.valsaro.library.screencast

interface StatusListener {
    fun onHeartBeat()
    fun onHeartBeatTimeout()
    fun onLinkQualityChanged(isGood: Boolean)
    fun onModeChanged(mode: Int)
    fun onError(error: Throwable)
    fun onDataTransUpdate(bitRate: Int, frameRate: Int)
}
