/*
 * Turns a search string into nearby POI items using AMap input tips, biased by the device's
 * location. Construction and startSearch each request a location fix through the map client's
 * location manager. When the fix arrives, onLocationChanged stores it, runs the stored key through
 * getInputTips if the fix has a city, notifies listeners and stops the manager. onGetInputtips
 * turns each tip that has coordinates into an NBPoiItem carrying its distance from
 * currentLocation, and passes the list to every listener.
 */
package cn.valsaro.library.amap.poi

import android.content.Context
import android.location.Location
import android.util.Log
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import java.util.concurrent.CopyOnWriteArrayList

class AMapPoiManager(val context: Context) : NBMapPoiManager,
    NBLocationChangeListener,
    Inputtips.InputtipsListener {
    override var startLocation: NBLocation? = null
    private var key: String? = null
    private var inputtips: Inputtips? = null
    private var currentLocation: NBLocation? = null
    /**
     * Copy-on-write: forEach walks a snapshot, so listeners may add or remove themselves during a
     * callback, and addIfAbsent keeps each listener once.
     */
    private var listeners = CopyOnWriteArrayList<NBMapPoiManager.Listener>()

    init {
        getLocation()
    }

    override fun startSearch(content: String) {
        // The key is only searched after the next successful fix that reports a city; a later call
        // before then replaces it.
        this.key = content
        getLocation()
    }

    override fun addListener(listener: NBMapPoiManager.Listener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: NBMapPoiManager.Listener) {
        listeners.remove(listener)
    }

    override fun getInputTips(content: String) {
        // Without a fix, city is empty and query.location stays null.
        val city = currentLocation?.city ?: ""
        val query = InputtipsQuery(content, city)
        query.location =
            currentLocation?.run { LatLonPoint(latitude, longitude) }
        // The newest request is kept so that cancelGetInputTips can detach this listener from it.
        Inputtips(context, query)
            .also {
                inputtips = it
                it.setInputtipsListener(this)
                it.requestInputtipsAsyn()
            }
    }

    override fun cancelGetInputTips() {
        // Only the latest request is detached; its results then reach no listener.
        inputtips?.setInputtipsListener(null)
    }


    private fun realSearch(city: String) {
        key?.also {
            getInputTips(it)
        }
    }

    private var locationManager: NBLocationManager? = null

    /**
     * Without a map client or location manager nothing starts, and the field becomes null, so the
     * later applyAddress and stop calls are skipped.
     */
    private fun getLocation() {
        val mapClient = NBMap.mapClient
        val locationManager = mapClient?.locationManager
        if (mapClient != null && locationManager != null) {
            locationManager.gpsFirst = true
            locationManager.setDelegate(this@AMapPoiManager)
            locationManager.start()
        }
        this.locationManager = locationManager
    }

    override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
        Log.d("AMapPoi", "onLocationChanged: ")
        // errorCode 0 counts as success; any other code is reported to listeners as a null
        // location.
        if (newLocation.errorCode == 0) {
            currentLocation = newLocation
            newLocation.city?.also {
                realSearch(it)
            }
            locationManager?.applyAddress(newLocation) {

            }
            listeners.forEach {
                it.onLocationChanged(newLocation)
            }
        } else {
            listeners.forEach {
                it.onLocationChanged(null)
            }
        }
        // Stopped after every update, success or failure, so each getLocation call yields one
        // update.
        locationManager?.stop()
    }

    override fun onGetInputtips(tips: MutableList<Tip>?, p1: Int) {
        // Exceptions from the conversion or from listeners are swallowed, and the listeners that
        // were not reached get no result.
        kotlin.runCatching {
            // Tips without a point are dropped; a null tips list reaches listeners as a null poi
            // list.
            val poi = tips?.filter {
                it.point != null
            }?.map {
                val lat = it.point.latitude
                val lon = it.point.longitude
                // The AMapLocation is stored as obj, which AMapTrackFragment.setLocation requires
                // before it accepts a location.
                val location = AMapLocation(Location("").apply {
                    latitude = it.point.latitude
                    longitude = it.point.longitude
                })
                // region address
                val address = "${it.district} ${it.address}"
                // endregion

                val poiItem = NBLocation().apply {
                    latitude = lat
                    longitude = lon
                    coordinateType = 2
                    obj = location
                    poiName = it.name
                    poiId = it.poiID
                    this.address = address
                }

                // Straight-line distance in metres from the last fix, or -1 when there is no fix
                // yet.
                val distance =
                    currentLocation?.run {
                        AMapUtils.calculateLineDistance(
                            LatLng(
                                latitude,
                                longitude
                            ),
                            LatLng(lat, lon)
                        )
                    } ?: -1F

                val name = it.name
                NBPoiItem(name, address, distance, poiItem, it)
            }
            listeners.forEach {
                // p1 is passed through unchanged as the result code.
                it.onPoiSearched(poi, p1)
            }
        }
    }
}
