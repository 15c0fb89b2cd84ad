/*
 * Turns one location update into a suspended result: on the first change it stops the manager,
 * detaches itself as delegate, and resumes the waiting continuation with the new location.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class NaviLocationListener(
    private val manager: NBLocationManager,
    private val cor: CancellableContinuation<NBLocation>
) : NBLocationChangeListener {
    override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
        manager.stop()
        manager.setDelegate(null)
        cor.resume(newLocation)
    }

}
