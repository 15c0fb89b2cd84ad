/*
 * Holds one shared place and its sn in process-wide state, filled from an intent extra or a direct
 * call, and announces it. Each accepted place is stored, passed to the map client's location
 * manager if one exists, then followed by a navigation posted 200 ms later when a valid activity
 * is current, and by listener callbacks posted 300 ms later. Listeners must be registered before a
 * place arrives to be called; other code can read the stored place until clearData removes it.
 */
package cn.valsaro.device.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.isNotValid
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation

import com.valsaro.logger.NBlog

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

object MapShareProcessor {
    private const val TAG = "MapShareProcessor"
    private var location: NBLocation? = null
    private val listeners: CopyOnWriteArrayList<MapShareDataListener> = CopyOnWriteArrayList()
    private var sn: String? = null

    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Returns whether the extra parsed as a place; only a parsed place is delivered below.
     */
    fun processShareIntent(intent: Intent): Boolean {
        val result = kotlin.runCatching {
            // On newer SDKs the typed overload returns null unless the extra is a Triple; older
            // versions read it untyped and rely on the cast below.
            val serializableExtra: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "map_share_end_place",
                    Triple::class.java
                )
            } else {
                intent.getSerializableExtra("map_share_end_place")
            }
            @Suppress("UNCHECKED_CAST")
            val placeInfo = serializableExtra as Triple<String, Double, Double>
            NBlog.i(TAG, "processShareIntent: place = $placeInfo")
            val newLocation = NBLocation()
            location = newLocation
            newLocation.poiName = placeInfo.first
            // The first element fills both poiName and address; for example a triple of a name,
            // 31.2 and 121.5 gives latitude 31.2 and longitude 121.5.
            newLocation.address = placeInfo.first
            newLocation.latitude = placeInfo.second
            newLocation.longitude = placeInfo.third
            newLocation.coordinateType = 2
            newLocation
        }
        result.exceptionOrNull()?.let {
            NBlog.i(TAG, "processShareIntent: error ${Log.getStackTraceString(it)}")
        }
        val success = result.getOrNull() != null
        // On failure a null location is passed, which changes nothing; on success sn is reset to null.
        processShareLocation(result.getOrNull(), null)
        return success
    }

    fun processShareLocation(loc: NBLocation?, sn: String? = null) {
        NBlog.i(TAG, "processShareLocation: loc = $loc, sn = $sn")
        if (loc == null) {
            return
        }
        location = loc
        this.sn = sn
        NBMap.mapClient?.locationManager?.applyAddress(loc) {
            // no-op
        }
        triggerListenerIfNeeded()
    }

    fun getShareLocation(): NBLocation? {
        return location
    }

    fun triggerListenerIfNeeded() {
        NBlog.i(TAG, "triggerListenerIfNeeded")

        location?.let { place ->
            DeviceMainFragment.bringToFront()
            val activity: Activity? = AppManager.currentActivity()
            NBlog.i(TAG, "triggerListenerIfNeeded: activity = $activity")
            if (activity != null && !activity.isNotValid()) {
                // sn is read when the post runs, not when it is scheduled, while place is fixed
                // now.
                uiHandler.postDelayed({
                    NBRouterManager.navigate(
                        activity,
                        "app://router.example/jumpToPage?source=MapShareProcessor&destination=deviceDetail&parameters={\"wnumber\":\"$sn\"}"
                    )
                }, 200)
            }
            uiHandler.postDelayed({
               // The copy-on-write list lets a listener add or remove listeners during this loop
               // without breaking it.
               listeners.forEach {
                    it.onMapShare(place, sn)
                }
            }, 300)
        }
    }

    fun clearData(targetSn: String? = null) {
        // Clears when no sn is stored, no target is given, or the target matches; stored A with
        // target B keeps the data.
        if (this.sn == null || targetSn == null || targetSn == this.sn) {
            location = null
            this.sn = null
        }
    }

    fun addListener(listener: MapShareDataListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: MapShareDataListener) {
        listeners.remove(listener)
    }
}
