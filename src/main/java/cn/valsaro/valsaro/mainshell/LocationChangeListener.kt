/*
 * Reacts to a location update by uploading the new coordinates when the update succeeded, then
 * stopping location updates on the activity.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener

class LocationChangeListener(private val activity: MainActivity) : NBLocationChangeListener {
    override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
        // Coordinates are sent only when errorCode is zero.
        if (newLocation.errorCode == 0) {
            AppRegister.uploadDeviceLocation(
                newLocation.longitude.toString(),
                newLocation.latitude.toString()
            )
        }
        // Runs on every callback, so a failed fix also ends location tracking.
        activity.stopLocation()
    }

}
