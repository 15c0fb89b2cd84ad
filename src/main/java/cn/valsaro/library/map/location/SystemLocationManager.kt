/*
 * Drives the platform LocationManager with both the GPS and network providers, routing their fixes
 * through proxy listeners back into this class, whose onLocationChanged a subclass implements.
 * After start, the first GPS fix unregisters the network listener. If GPS is turned off, the
 * delegate gets an error fix and network updates resume. Reverse geocoding runs on one background
 * thread and finishes on the main thread.
 */
package cn.valsaro.library.map.location

import android.app.Notification
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.valsaro.library.map.GPSUtil
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val MIN_TIME_BW_UPDATES = 2000

/**
 * Zero means updates are limited only by the time interval, never by distance moved.
 */
private const val MIN_DISTANCE_CHANGE_FOR_UPDATES = 0L

abstract class SystemLocationManager(context: Context) : NBLocationManager, LocationListener {
    private val TAG = "SystemLocationManager"
    private val mContext: Context
    protected var mListener: NBLocationChangeListener? = null
    internal val mLocationManager: LocationManager
    private val mThreadPoolExecutor: ExecutorService
    private val mHandler: Handler
    protected var mNbLocation: NBLocation? = null
    override var needAddress: Boolean = false

    override var gpsFirst: Boolean = false

    override var locationInterval: Int = MIN_TIME_BW_UPDATES
        set(value) {
            // Values below 2000 ms are raised to 2000, so setting 500 stores 2000; the value is
            // read only when a provider is registered, so a change takes effect on the next
            // registration.
            field = value.coerceAtLeast(MIN_TIME_BW_UPDATES)
        }
    private var mLastKnownLocation: Location? = null

    internal val mNetworkListener: LocationListener = LocationListenerProxy(this)
    /**
     * Once GPS delivers a fix, network updates are dropped, so GPS alone feeds the delegate.
     */
    private val mGpsListener = object : LocationListenerProxy(this) {

        override fun onLocationChanged(location: Location) {
            super.onLocationChanged(location)
            mLocationManager.removeUpdates(mNetworkListener)
        }

        override fun onProviderDisabled(provider: String) {
            super.onProviderDisabled(provider)
            if (mNbLocation != null && mListener != null) {
                val out = NBLocation()
                out.latitude = mNbLocation!!.latitude
                out.longitude = mNbLocation!!.longitude
                // The delegate sees the last good fix as the old location, and a copy of its
                // position flagged with errorCode -1 as the new one.
                out.errorCode = -1
                out.bearing = mNbLocation!!.bearing
                mListener!!.onLocationChanged(mNbLocation!!, out)
            }
            requestLocation(LocationManager.NETWORK_PROVIDER, mNetworkListener)
        }
    }

    init {
        mContext = context.applicationContext
        mLocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // One thread runs geocoding requests one at a time, in the order they were submitted.
        mThreadPoolExecutor = Executors.newSingleThreadExecutor()
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun setDelegate(delegate: NBLocationChangeListener?) {
        Log.d(TAG, "setDelegate: $delegate")
        mListener = delegate
    }

    override fun start() {
        try {
            val isSupportGps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isSupportNetworkProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (isSupportGps || isSupportNetworkProvider) {
                requestLocation(LocationManager.GPS_PROVIDER, mGpsListener)
                requestLocation(LocationManager.NETWORK_PROVIDER, mNetworkListener)
                mLastKnownLocation =
                        mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun pause() {
        stop()
    }

    override fun stop() {
        mLocationManager.removeUpdates(mNetworkListener)
        mLocationManager.removeUpdates(mGpsListener)
    }

    override fun applyAddress(location: NBLocation, callback: () -> (Unit)) {
        var lat = location.latitude
        var lng = location.longitude
        // Geocoding uses WGS-84 coordinates, so GCJ-02 input is converted first.
        if (location.coordinateType == NBLocationManager.TYPE_GCJ02) {
            val gps84LatLng = GPSUtil.gcj02_To_Gps84(location.latitude, location.longitude)
            lat = gps84LatLng[0]
            lng = gps84LatLng[1]
        }

        mThreadPoolExecutor.execute {

            try {
                // This blocking lookup runs on the executor, and its results are written into the
                // caller's location object.
                val addresses = Geocoder(mContext).getFromLocation(lat, lng, 1)
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    Log.d(TAG, "run: $address")
                    location.country = address.countryName
                    location.city = address.locality
                    location.district = address.subLocality
                    location.address = buildAddress(address)
                    location.shortAddress = address.featureName ?: ""
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }


            // The callback is posted to the main thread whether or not an address was found or an
            // IOException occurred.
            mHandler.post {
                callback.invoke()
            }

        }
    }

    internal fun requestLocation(provider: String, listener: LocationListener) {
        mLocationManager.requestLocationUpdates(
            provider,
            locationInterval.toLong(),
            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
            listener
        )
    }

    /**
     * These provider and status callbacks do nothing, so forwarded calls lead to real work only
     * through a subclass's onLocationChanged.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    /**
     * Batched fixes delivered as a list are ignored.
     */
    override fun onLocationChanged(locations: MutableList<Location>) {
    }

    protected fun buildAddress(address: Address): String {
        val add = address.getAddressLine(0)
        // When the first address line is only the country name, a shorter address is built from
        // locality and feature name, joined with no separator for a zh locale and as "feature,
        // locality" otherwise.
        return if (add != address.countryName)
            add
        else {
            var locality = address.locality ?: ""
            var featureName = address.featureName ?: ""
            val language = mContext.resources.configuration.locales.get(0).language
            if (language.startsWith("zh")) {
                locality + featureName
            } else {
                featureName + ", " + locality
            }
        }
    }

    /**
     * Map coordinates are GCJ-02, so WGS-84 fixes, such as those from DefLocationManager, are
     * converted by the default conversion methods.
     */
    override fun coordinateType() = NBLocationManager.TYPE_GCJ02

    override fun enableBackgroundLocation(id: Int, notification: Notification?) {}
}
