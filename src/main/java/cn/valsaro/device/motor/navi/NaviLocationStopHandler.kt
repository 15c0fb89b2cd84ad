/*
 * Cancellation callback for a location wait: whatever the cause, including null, it stops the
 * manager and clears its delegate.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.location.NBLocationManager

internal class NaviLocationStopHandler(
    private val locationManager: NBLocationManager
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        locationManager.stop()
        locationManager.setDelegate(null)
    }

}
