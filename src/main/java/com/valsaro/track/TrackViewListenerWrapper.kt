/*
 * Adapts a TrackViewListener so it can be registered as a TrackListener with TrackClient, and
 * forwards most callbacks unchanged. Raw location updates are turned into GPS-availability and
 * speed callbacks, while max-speed, pause and stop events are dropped.
 */
package com.valsaro.track

import cn.valsaro.commonlibs.route.TrackViewListener
import cn.valsaro.library.map.location.NBLocation

internal class TrackViewListenerWrapper(val listener: TrackViewListener) : TrackViewListener, TrackListener {

    override fun onLocationChanged(location: NBLocation?) {
        // A fix counts as GPS-enabled only when its error code is 0 and TrackClient rates its
        // accuracy above signal level 0. A null or failed fix reports GPS as disabled. Speed is
        // still forwarded for any non-null location.
        if (location != null && location.errorCode == 0) {
            val enable = TrackClient.getsInstance().calculateSignalLevel(location.accuracy) > 0
            listener.onGPSEnableChanged(enable)
        } else {
            listener.onGPSEnableChanged(false)
        }
        location?.let { onSpeedChanged(it.speed) }
    }

    override fun onDistanceChange(meters: Float) {
        listener.onDistanceChange(meters)
    }

    override fun onDurationChanged(timeInSeconds: Int) {
        listener.onDurationChanged(timeInSeconds)
    }

    override fun onGPSEnableChanged(enable: Boolean) {
        listener.onGPSEnableChanged(enable)
    }

    override fun onMaxSpeedChanged(speed: Float) {
    }

    override fun onNotificationClick() {
        listener.onNotificationClick()
    }

    override fun onSpeedChanged(speedM: Float) {
        listener.onSpeedChanged(speedM)
    }

    override fun onTrackFinish(success: Boolean) {
        listener.onTrackFinish(success)
    }

    override fun onTrackPause() {
    }

    override fun onTrackStart() {
        listener.onTrackStart()
    }

    override fun onTrackStop() {
    }

}
