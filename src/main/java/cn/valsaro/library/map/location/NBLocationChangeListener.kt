/*
 * Receives each location update together with the fix before it.
 */
package cn.valsaro.library.map.location

interface NBLocationChangeListener {
    fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation)
}
