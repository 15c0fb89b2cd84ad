/*
 * Starts and stops Baidu cruiser mode together with TTS and a location source, and fans each
 * location fix out to registered listeners as a BDLocation. There are two sources. By default a
 * BaiduLocationManager with an interval of 200 delivers fixes through onLocationChanged. When
 * useSystemLocation is false, a Baidu LocationClient with a 1000 ms scan span delivers them
 * through onReceiveLocation. Both paths feed the same listener list; stopCruiseMode clears it and
 * stops both sources.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import cn.valsaro.library.baidu.BaiduLocationManager
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.SystemLocationManager
import cn.valsaro.library.navi.NBNaviApi
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNCruiserManager

object CruiserManager : BDAbstractLocationListener(), NBLocationChangeListener {
    /**
     * A getter, so each access fetches the manager from the factory rather than caching it.
     */
    private val cruiserManager: IBNCruiserManager get() = BaiduNaviManagerFactory.getCruiserManager()

    var useSystemLocation = true;

    fun startCruiseMode() {
        // Returns early if cruiser mode is already running, so TTS and location aren't started
        // twice; it also returns silently when NBNaviApi.context is null.
        if (cruiserManager.isCruiserStarted) return
        val context = NBNaviApi.context ?: return
        TTSManager.initTTS { }
        cruiserManager.startCruiser(context, {
        })
        startLocation(context)
    }

    fun stopCruiseMode() {
        // Drops all listeners, so after a later startCruiseMode no fixes are delivered until
        // listeners are added again.
        listeners.clear()
        cruiserManager.stopCruise()
        mLocationClient?.stop()
        TTSManager.release()
        locationManager?.stop()
        locationManager?.setDelegate(null)
    }

    private var locationManager: SystemLocationManager? = null
    private fun startLocation(context: Context){
        if (useSystemLocation) {
            // Reads NBNaviApi.context directly; startCruiseMode has already checked that it is
            // non-null.
            val baiduLocationManager = BaiduLocationManager(NBNaviApi.context!!)
            baiduLocationManager.locationInterval = 200
            baiduLocationManager.setDelegate(this)
            baiduLocationManager.start()
            locationManager = baiduLocationManager
        } else {
            // The client is created once and then reused across stop/start cycles; only start() is
            // repeated.
            if (mLocationClient == null) {
                LocationClient.setAgreePrivacy(true)
                val option = LocationClientOption()
                val coordType = SDKInitializer.getCoordType()
                // Any coordinate type other than GCJ02 falls back to "bd09ll".
                val coorType = if (coordType == CoordType.GCJ02) "gcj02" else "bd09ll"
                option.setCoorType(coorType)
                option.setScanSpan(1000)
                option.setEnableSimulateGnss(true)
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                val locationClient = LocationClient(context, option)
                locationClient.registerLocationListener(this)
                mLocationClient = locationClient
            }
            mLocationClient?.start()
        }
    }

    private var mLocationClient: LocationClient? = null

    override fun onReceiveLocation(bdLocation: BDLocation?) {
        // Null fixes are dropped before they reach any listener.
        if (bdLocation == null) return
        listeners.forEach {
            it.invoke(bdLocation)
        }
    }

    /**
     * remove compares lambdas by equality, so the caller must pass the same lambda instance that
     * was added.
     */
    private val listeners = mutableListOf<(bdl: BDLocation) -> Unit>()
    fun addListener(listener: (bdl: BDLocation) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (bdl: BDLocation) -> Unit) {
        listeners.remove(listener)
    }

    override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
        listeners.forEach {
            // Builds a fresh BDLocation for each listener, carrying only latitude, longitude and
            // bearing; the other fields keep their defaults, and oldLocation is ignored.
            val bdl = BDLocation()
            bdl.latitude = newLocation.latitude
            bdl.longitude = newLocation.longitude
            bdl.direction = newLocation.bearing
            it.invoke(bdl)
        }
    }
}
