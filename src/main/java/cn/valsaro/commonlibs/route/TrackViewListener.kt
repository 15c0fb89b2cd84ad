/*
 * Seven track callbacks, added through TrackProvider.addTrackViewListener; SimpleTrackViewListener
 * supplies empty defaults for all of them.
 */
package cn.valsaro.commonlibs.route

//行车轨迹构建后监听回调
interface TrackViewListener {
    fun onDurationChanged(timeInSeconds: Int)
    fun onDistanceChange(meters: Float)
    fun onSpeedChanged(speedM: Float)
    fun onTrackFinish(success: Boolean)
    fun onTrackStart()
    fun onGPSEnableChanged(enable: Boolean)
    fun onNotificationClick()
}
