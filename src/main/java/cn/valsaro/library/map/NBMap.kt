/*
 * Keeps process-wide map state: a tag-keyed config registry, a map client built by reflection from
 * a class name in manifest meta-data, a second client for navigation location picking, and the
 * latest location. Assigning context the first time runs setup: it stores the application context,
 * registers the default config, builds the clients, then restores the saved country code from the
 * "map_info" preferences. Each location update posts a latitude/longitude pair to LiveData, and
 * the first one starts a background Geocoder lookup. Coordinate conversions delegate to the
 * current client's location manager.
 */
package cn.valsaro.library.map

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.valsaro.library.map.base.NBMapClient
import cn.valsaro.library.map.base.NBMapClientDelegate
import cn.valsaro.library.map.config.DefMapConfig
import cn.valsaro.library.map.config.NBMapConfig
import cn.valsaro.library.map.location.NBLocation
import java.util.HashMap
import kotlin.concurrent.thread

object NBMap {
    /**
     * 精简轨迹
     */
    const val SCREENCAST_SIMPLE = 0x1
    /**
     * 标准地图
     */
    const val SCREENCAST_MAP = 0x2

    const val NAVI_VOICE = "navi_voice"
    /**
     * 不启用骑行语音
     */
    const val NAVI_VOICE_DISABLE = 0x1
    /**
     * 标准语音提示
     */
    const val NAVI_VOICE_DETAIL = 0x2
    /**
     * 简单语音提示
     */
    const val NAVI_VOICE_SIMPLE = 0x3

    /**
     * 驾车导航
     */
    const val NAVI_MODE_DRIVE = 0
    /**
     * 骑行导航
     */
    const val NAVI_MODE_RIDE = 1
    /**
     * 电动车导航
     */
    const val NAVI_MODE_EBIKE = 2

    /**
     * 电单车导航
     */
    const val NAVI_MODE_MOTOR = 3
    /**
     * 电动滑板车
     */
    const val NAVI_MODE_SCOOTER = 4

    const val LOCATE = "locate"

    /**
     * 国家代码
     */
    const val COUNTRY_CODE = "country_code"

    /**
     * 导航语音类型
     */
    const val BIKE_KEY = "bike_navi_voice"
    const val BICYCLE_KEY = "bicycle_navi_voice"

    /**
     * 定位时用到的变量
     */
    const val CENTER_X = "centerX"
    const val CENTER_Y = "centerY"
    const val MY_LOCATION = "MyLocation"

    private const val DEF_CONFIG = "def_config"

    private const val MF_MAP_CLIENT = "com.valsaro.android.MAP_CLIENT"
    private const val MF_NAVI_PICK_VIEW_CLIENT = "com.valsaro.android.NAVI_LOC_PICK_VIEW_CLIENT"

    //地图客户端
    var mapClient: NBMapClient? = null
        private set

    //导航地图选点客户端
    var naviLocPicViewClient: NBMapClient? = null
        private set


    //配置Map
    private val mConfigMap = HashMap<String, NBMapConfig>()

    private val locationLiveData = MutableLiveData<Pair<Double, Double>?>(null)

    val location: LiveData<Pair<Double, Double>?>
        get() = locationLiveData

    private var nbLocation: NBLocation? = null

    val lastLocation
        get() = nbLocation

    /**
     * 最后定位到的国家代码
     */
    var countryCode: String? = null
        private set

    private var sp: SharedPreferences? = null
    /**
     * 是否已经开始根据位置更新国家代码，只更新一次
     */
    private var updated = false

    /**
     * 是否有调用[updatePrivacyAgree]，设置新的[mapClient]后据此再次同步给它
     */
    private var updatePrivacyAgree = false

    var context: Context? = null
        set(v) {
            // Only the first non-null assignment takes effect, so setup runs once.
            if (field != null || v == null) return
            field = v.applicationContext
            // field is assigned first so createMapClient can pass the context to each new client's
            // init; sp is still null here.
            initMate()
            sp = v.getSharedPreferences("map_info", Context.MODE_PRIVATE)
            countryCode = sp?.getString(COUNTRY_CODE, null)
        }

    private fun initMate() {
        // Registered before manifest parsing, so getConfig(null) still works when the meta-data or
        // client key is missing and the exception is only printed below.
        addConfig(DEF_CONFIG, DefMapConfig())
        try {
            context?.apply {
                val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val metaData = info.metaData
                populateConfigFromManifest(metaData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun populateConfigFromManifest(data: Bundle) {
        val clientClass = data.getString(MF_MAP_CLIENT)
        if (TextUtils.isEmpty(clientClass)) {
            throw IllegalArgumentException("$MF_MAP_CLIENT not declare in manifest")
        }

        setMapClient(clientClass!!)
        runCatching {
            val naviPickViewClazz = data.getString(MF_NAVI_PICK_VIEW_CLIENT)
            // A missing, empty or failing picker class leaves it pointing at the same object as
            // mapClient.
            naviLocPicViewClient = if (naviPickViewClazz.isNullOrEmpty()) mapClient
            else runCatching { createMapClient(naviPickViewClazz) }.getOrNull() ?: mapClient
        }
    }

    /**
     * A creation failure is swallowed and keeps the previous client, and naviLocPicViewClient is
     * not reassigned here; an earlier privacy agreement is replayed to the new client.
     */
    fun setMapClient(clientClass : String){
        runCatching {
            mapClient = createMapClient(clientClass)
        }
        Log.d("NBMap", "populateConfigFromManifest: ${Log.getStackTraceString(Throwable())}")
        if (updatePrivacyAgree) {
            updatePrivacyAgree()
        }
    }
    /**
     * Throws unless the class has a public no-arg constructor and implements NBMapClient; the
     * wrapped client is initialized only if context is already set.
     */
    fun createMapClient(clientClass: String): NBMapClient {
        val client = Class.forName(clientClass).newInstance() as NBMapClient
        return NBMapClientDelegate(client).apply { this@NBMap.context?.also { init(it) } }
    }


    /**
     * 设置导航地图选点的View加载类，创建失败时使用[mapClient]
     */
    fun setNaviMapPickLocationClient(clientName: String) {
        naviLocPicViewClient = runCatching {
            NBMap.createMapClient(clientName)
        }.getOrNull() ?: mapClient
    }

    fun addConfig(configTag: String?, config: NBMapConfig) {
        // So a null or empty tag replaces the default, and a repeated tag overwrites its entry.
        val key = if (configTag.isNullOrEmpty()) DEF_CONFIG else configTag
        mConfigMap[key] = config
    }

    /**
     * @param configTag null或空时取默认配置
     */
    fun getConfig(configTag: String?): NBMapConfig? {
        val key = if (configTag.isNullOrEmpty()) DEF_CONFIG else configTag
        return mConfigMap[key]
    }

    fun updatePrivacyAgree() {
        // Set even when no client exists yet and never cleared, so each later setMapClient repeats
        // the call.
        updatePrivacyAgree = true
        Log.d("NBMap", "updatePrivacyAgree: ${mapClient}")
        mapClient?.updatePrivacyAgree()
    }

    /**
     * Unlike the NBLocation overload, this leaves lastLocation unchanged.
     */
    fun updateLocation(lat: Double, lng: Double) {
        Log.d("chiemy", "updateLocation: ")
        // postValue works from any thread; observers receive it on the main thread, and quick
        // successive posts may collapse to the last pair.
        locationLiveData.postValue(lat to lng)
        updateCountryCode(lat, lng)
    }

    /**
     * 更新位置并记录为最后定位到的nbLocation
     */
    fun updateLocation(nbLocation: NBLocation) {
        locationLiveData.postValue(nbLocation.latitude to nbLocation.longitude)
        this.nbLocation = nbLocation
        updateCountryCode(nbLocation.latitude, nbLocation.longitude)
    }

    @Synchronized
    private fun updateCountryCode(lat: Double, lng: Double) {
        // Synchronized check-and-set: only the first update in the process geocodes, and a failed
        // or empty lookup is never retried.
        if (updated) return

        updated = true

        runCatching {
            thread {
                runCatching {
                    // The Geocoder lookup blocks, so it runs on its own thread; any exception,
                    // including a null context, is swallowed and leaves countryCode as it was.
                    val geocoder = Geocoder(context!!)
                    val list = geocoder.getFromLocation(lat, lng, 1)
                    if (list == null || list.isEmpty()) return@thread
                    val country = list[0].countryCode
                    countryCode = country
                    // Persisted so the next run's context setter restores it before any location
                    // arrives.
                    sp?.edit {
                        putString(COUNTRY_CODE, country)
                    }
                }
            }
        }
    }


    /**
     * 将定位坐标转换为当前mapClient的坐标，无法转换时返回原坐标
     */
    fun convertToMapLatLng(location: NBLocation): Pair<Double, Double> {
        // Falls back to the raw coordinates when there is no client, no location manager, or the
        // conversion returns null.
        return mapClient?.locationManager?.convertToMapLatLng(location)
                ?: (location.latitude to location.longitude)
    }

    /**
     * 将定位转换为当前mapClient的坐标，无法转换时返回原定位
     */
    fun convertToMapLocation(location: NBLocation): NBLocation {
        return mapClient?.locationManager?.convertToMapLocation(location) ?: location
    }

    /**
     * 将地图坐标转换为原始的gps坐标
     */
    fun mapLocationConvertToGPS(location: NBLocation): NBLocation {
        return mapClient?.locationManager?.convertToGPS(location) ?: location
    }

}
