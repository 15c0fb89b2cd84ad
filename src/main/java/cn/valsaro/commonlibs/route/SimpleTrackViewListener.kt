/*
 * Empty bodies for all seven TrackViewListener callbacks, so a subclass overrides only the events
 * it needs; the class is abstract though no member is left abstract.
 */
package cn.valsaro.commonlibs.route

abstract class SimpleTrackViewListener : TrackViewListener {
    override fun onDistanceChange(meters: Float) { }

    override fun onDurationChanged(timeInSeconds: Int) { }

    override fun onGPSEnableChanged(enable: Boolean) { }

    override fun onNotificationClick() { }

    override fun onSpeedChanged(speedM: Float) { }

    override fun onTrackFinish(success: Boolean) {}

    override fun onTrackStart() {}
}
