/*
 * Adapts the AMap location SDK to the NBLocationManager interface. start() checks fine-location
 * permission, builds an AMapLocationClient from the settings fields if none exists, and registers
 * this object as its listener. Each fix reaching onLocationChanged is copied into an NBLocation,
 * passed to the delegate with the previous fix, and published through NBMap.updateLocation.
 * pause() only drops incoming fixes and leaves the client running, while stop() destroys the
 * client so the next start() builds a new one. applyAddress converts a non-GCJ02 point and fills
 * its address fields through asynchronous reverse geocoding, using getAddress and
 * buildShortAddress for the text.
 */
package cn.valsaro.library.amap.location

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

/**
 * 高德定位管理实现类
 */
class AMapLocationManager(val context: Context) : NBLocationManager, AMapLocationListener {
    /**
     * Created by start() and set back to null by stop(), so null means no client is active.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mListener: NBLocationChangeListener? = null
    /**
     * The fix given to the delegate as the old location, replaced after every delivered fix.
     */
    private var mOldLocation: NBLocation? = null
    /**
     * Shared by every applyAddress call, and each call installs a new search listener on it.
     */
    private val mGeocodeSearch: GeocodeSearch
    /**
     * Set by pause() and cleared only by start(). While it is true, fixes are discarded but the
     * client keeps locating.
     */
    private var mIsPaused: Boolean = false
    /**
     * These three settings are read only when start() creates the client, so later changes take
     * effect only after stop() and a new start().
     */
    override var locationInterval: Int = 5000
    override var needAddress: Boolean = true
    override var gpsFirst: Boolean = false

    // 坐标类型
    override fun coordinateType(): Int {
        return 2
    }

    override val deviceId: String
        get() = AMapLocationClient.getDeviceId(context)

    init {
        mGeocodeSearch = GeocodeSearch(context)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // Dropped fixes never reach the code below, so mOldLocation does not advance while paused
        // or without a delegate.
        if (mListener == null || mIsPaused) {
            return
        }
        val location = NBLocation()
        location.latitude = aMapLocation.latitude
        location.longitude = aMapLocation.longitude
        location.speed = aMapLocation.speed
        location.accuracy = aMapLocation.accuracy
        location.errorCode = aMapLocation.errorCode
        location.obj = aMapLocation
        // This is device time at delivery in whole seconds, not the SDK's fix time; for example,
        // 12,345,678 ms becomes 12,345.
        val timeStamp = (System.currentTimeMillis() / 1000).toInt()
        location.timeStamp = timeStamp

        location.province = aMapLocation.province
        location.country = aMapLocation.country
        location.city = aMapLocation.city

        location.coordinateType = coordinateType()

        location.poiName = aMapLocation.poiName
        location.poiId = aMapLocation.buildingId

        // The first fix seeds mOldLocation. The delegate gets the previous fix and the new one.
        if (mOldLocation == null) {
            mOldLocation = location
        }
        // On the first fix both arguments are the same object, so a distance between them is 0.
        mListener?.onLocationChanged(mOldLocation ?: location, location)

        // This is updated after the delegate call so that the delegate sees the prior fix as the
        // old one.
        mOldLocation = location
        NBMap.updateLocation(location)
    }



    /**
     * Coordinates are used as stored, with no conversion based on their coordinateType.
     */
    override fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float {
        return AMapUtils.calculateLineDistance(
            LatLng(loc1.latitude, loc1.longitude),
            LatLng(loc2.latitude, loc2.longitude)
        )
    }

    override fun setDelegate(delegate: NBLocationChangeListener?) {
        this.mListener = delegate
    }

    /**
     * Without fine-location permission this does nothing and reports nothing. A repeated call
     * reuses the existing client and only clears the pause flag and calls startLocation again.
     */
    override fun start() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (mLocationClient == null) {
                mLocationClient = AMapLocationClient(context)
                val mLocationOption = initAMapLocationClientOption()
                mLocationOption.setInterval(locationInterval.toLong())
                if (mLocationClient != null) {
                    mLocationClient!!.setLocationOption(mLocationOption)
                }
                mLocationClient?.setLocationListener(this)
            }
            mIsPaused = false
            mLocationClient?.startLocation()
        }
    }

    /**
     * 初始化定位参数
     */
    private fun initAMapLocationClientOption(): AMapLocationClientOption {
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption.setNeedAddress(needAddress)
        // Locating is continuous, with fixes repeating at the configured interval.
        mLocationOption.setOnceLocation(false)
        mLocationOption.setMockEnable(false)
        mLocationOption.setGpsFirst(gpsFirst)
        // This 5000 ms limit on waiting for GPS applies when gpsFirst is true.
        mLocationOption.setGpsFirstTimeout(5000L)

        return mLocationOption
    }

    override fun pause() {
        mIsPaused = true
    }

    /**
     * Like start(), this acts only when fine-location permission is granted.
     */
    override fun stop() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (null != mLocationClient) {
                // Background mode is turned off before stopping, and the field is nulled so that
                // start() builds a fresh client with the current settings.
                mLocationClient!!.disableBackgroundLocation(true)
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy() //销毁定位客户端，同时销毁本地定位服务。
                mLocationClient = null
            }
        }
    }

    /**
     * This has effect only while a client exists, meaning after start() and before stop().
     */
    override fun enableBackgroundLocation(notificationId: Int, notification: Notification?) {
        if (mLocationClient != null) {
            mLocationClient!!.enableBackgroundLocation(notificationId, notification)
        }
    }

    override fun applyAddress(location: NBLocation, callback: () -> Unit) {
        // The passed location is changed in place, so the caller sees converted coordinates even
        // if geocoding returns nothing; coordinateType itself is left unchanged.
        if (location.coordinateType != NBLocationManager.TYPE_GCJ02) {
            val ds = GPSUtil.gps84_To_Gcj02(location.latitude, location.longitude)
            location.latitude = ds[0]
            location.longitude = ds[1]
        }

        mGeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (result != null) {
                    val address = result.regeocodeAddress
                    location.cityCode = address.cityCode
                    location.adCode = address.adCode
                    location.country = address.country
                    location.province = address.province
                    location.city = address.city
                    location.district = address.district
                    location.address = getAddress(address)
                    location.township = address.township
                    // 去掉国家和省市区县名称得到短地址
                    location.shortAddress = buildShortAddress(address)
                }
                // The callback runs whether or not a result arrived. On a null result only the
                // coordinates may have changed.
                callback.invoke()
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {
            }
        })
        val query = RegeocodeQuery(
            LatLonPoint(location.latitude, location.longitude),
            200f,
            "autonavi"
        )
        // Extensions "all" asks for nearby POIs, which getAddress needs to pick a title.
        query.extensions = "all"
        mGeocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * Picks the POI with the smallest distance and keeps the earlier one on ties. The city is left
     * out when it equals the province. For example, province "A", city "A", district "B", township
     * "C" and nearest POI "D" give "ABCD". A null district or township and an empty POI list add
     * nothing.
     */
    internal fun getAddress(address: RegeocodeAddress): String {
        var minPoi: PoiItem? = null
        for (poi in address.pois) {
            if (minPoi == null) {
                minPoi = poi
            } else {
                if (minPoi.distance > poi.distance) {
                    minPoi = poi
                }
            }
        }

        val pi = minPoi
        val s1 = if (address.province == address.city) "" else address.city
        val s2 = pi?.title ?: ""
        return "${address.province}$s1${address.district ?: ""}${address.township ?: ""}$s2"
    }

    /**
     * Removes the first occurrence of each non-empty name in the order country, province, city,
     * district, township, skipping any removal that would leave an empty string. Tracing "ABCD"
     * with province and city "A", district "B" and township "C" gives "BCD", then "BCD" again,
     * "CD" and finally "D".
     */
    internal fun buildShortAddress(regeocodeAddress: RegeocodeAddress): String {
        var address = getAddress(regeocodeAddress)
        Log.d("AMapLocation", "buildShortAddress: $address")

        if (address.isEmpty()) {
            return address
        }

        val strs = arrayOf(
            regeocodeAddress.country,
            regeocodeAddress.province,
            regeocodeAddress.city,
            regeocodeAddress.district,
            regeocodeAddress.township
        )

        for (str in strs) {
            if (str.isNullOrEmpty()) {
                continue
            }
            val replace = address.replaceFirst(str, "")
            if (replace.isNotEmpty()) {
                address = replace
            }
        }

        return address
    }
}
