/*
 * Forwards every LocationListener callback unchanged to the wrapped listener; it is open so a
 * subclass can add steps after delegating, as the GPS listener in SystemLocationManager does.
 */
package cn.valsaro.library.map.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

open class LocationListenerProxy(val listener: LocationListener) : LocationListener {
    override fun onLocationChanged(location: Location) {
        listener.onLocationChanged(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        listener.onStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        listener.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        listener.onProviderDisabled(provider)
    }
}
