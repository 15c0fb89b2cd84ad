/*
 * Keeps process-wide app registration state: a persistent device ID, an estimate of server time, a
 * login-registration flag, the last reported location and a whitelist check. init must run first
 * because it sets up SPManager, which the device ID is read from and stored to. Server time is
 * held as an offset from SystemClock.elapsedRealtime. The offset is refreshed from the time
 * endpoint, from the loginInit response or from the blocking syncTimeSync, and getServerTime adds
 * it back. loginInit sends the stored location and runs only for a logged-in account.
 * checkWhiteList sends the whitelist IDs and shows DoKit for matching entries.
 */
package cn.valsaro.commonlibs.app

import android.content.Context
import android.os.SystemClock
import cn.valsaro.commonlibs.BuildConfig
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbDataInvalidInterceptor
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.network.encrypt.netease.NeteaseDecrypt
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DeviceUtils
import com.didichuxing.doraemonkit.DoKit
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * App注册信息对象
 *
 */
object AppRegister : NbDataInvalidInterceptor.ServerTimeSynchronizer {

    /**
     * Preference key under which the device ID is persisted across launches.
     */
    const val KEY_DEVICE_ID = "device_id"
    /**
     * Set to true only by a successful loginInit and never reset in this object.
     */
    var mIsRegistered = false //当前用户是否登录注册
    /**
     * Guards init so SPManager setup and the device ID load run at most once per process.
     */
    private var mInitialized = false
    /**
     * Offset in ms: server time minus elapsedRealtime at the last update. For example, server
     * 10,000,000 at elapsed 4,000 gives 9,996,000, and getServerTime at elapsed 6,000 then returns
     * 10,002,000.
     */
    private var intervalTime: Long = 0L// 服务和本地的时间戳间隔

    /**
     * Empty means not loaded yet, which makes getDeviceId call initDeviceId lazily.
     */
    private var deviceIdField = ""
    /**
     * Set by uploadDeviceLocation and empty until then; loginInit sends these values.
     */
    private var longitude: String = ""
    private var latitude: String = ""

    init {
        // Seeds the offset with the device wall clock so server time has a value before any sync.
        // This also pushes that time into NeteaseDecrypt.
        updateServiceTime(System.currentTimeMillis())
    }

    fun init(context: Context) {
        // Repeated calls return here, so context changes after the first call have no effect.
        if (mInitialized){
            return
        }
        mInitialized = true
        // Must come before initDeviceId, which reads the default preference that SPManager
        // provides.
        SPManager.init(context)
        initDeviceId()
    }

    /**
     * 初始化设备Id。此方法使用前必须先调用init()
     *
     */
    fun initDeviceId() {
        val preferences = SPManager.getDefPreference()
        // If preferences is null, this yields null, so a new ID is generated and the put below is
        // skipped.
        var deviceId = preferences?.get(KEY_DEVICE_ID, "")
        // A missing value and an empty string are both treated as no stored ID.
        if (deviceId.isNullOrEmpty()) {
            deviceId = DeviceUtils.createDeviceId()
        }
        deviceIdField = deviceId
        // Written back every time, so a reused ID leaves storage unchanged and a new one is kept
        // for later launches.
        preferences?.put(KEY_DEVICE_ID, deviceId)
    }

    /**
     * 获取设备Id。若没有获取过，则先初始化设备Id
     *
     */
    fun getDeviceId(): String {
        // Loading relies on SPManager already being initialized through init.
        if (deviceIdField.isEmpty()) {
            initDeviceId()
        }
        return deviceIdField
    }

    /**
     * 获取服务器当前系统时间的绝对值
     */
     fun getTime() {
        // The response is delivered on the main thread, and only the success path adjusts the
        // offset.
        InitApiSource.getTime()
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<JsonObject>() {
                override fun onSuccess(desc: String, t: JsonObject) {
                    updateServiceTime(t)
                }
            })
    }

    /**
     * 更新服务器时间。若为0，则不更新
     * @param serverTime 服务器时间戳，毫秒级时间戳
     */
    private fun updateServiceTime(serverTime: Long) {
        // Zero skips the update, keeping the previous offset.
        if (serverTime != 0L) {
            // 更新加密模块的服务器时间
            NeteaseDecrypt.instance().updateServiceTime(serverTime)
            // elapsedRealtime counts from boot and does not follow wall-clock changes, so later
            // estimates stay consistent if the user changes the device time.
            intervalTime = serverTime - SystemClock.elapsedRealtime()
        }
    }

    /**
     * The "time" field is in seconds. For example, 1,700,000 s becomes 1,700,000,000 ms before the
     * offset is updated.
     */
    private fun updateServiceTime(t: JsonObject) {
        //返回时间，当前时间戳秒级别
        val time: Long = t.get("time").asLong
        updateServiceTime(TimeUnit.SECONDS.toMillis(time))
    }


    override suspend fun syncTimeSync() {
        try {
            // blockingSingle blocks the calling thread until the request completes or fails.
            val serverDate = InitApiSource.getTime().blockingSingle()
            serverDate?.let {
                // Only a success code updates the time; any thrown error is swallowed below,
                // leaving the old offset.
                if (it.code == NbResponseCode.SUCCESS) {
                    updateServiceTime(it.data!!)
                }
            }
        } catch (ignored: Throwable) {
            // 同步失败时忽略
        }
    }

    fun getServerTime(): Long {
        return intervalTime + SystemClock.elapsedRealtime()
    }

    /**
     * Integer division truncates, e.g. 1,234,999 ms gives 1,234 s.
     */
    fun getServerTimeInSeconds(): Long {
        return getServerTime() / 1000
    }


    fun loginInit(callback: ((success: Boolean) -> Unit)? = null) {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // When logged out, it returns without ever invoking callback.
        if (!accountProvider.isLogin()) {
            return
        }
        // There is no observeOn, so onSuccess and the error callbacks run on an io thread.
        InitApiSource.loginInit(longitude, latitude)
            .subscribeOn(Schedulers.io())
            .subscribe(object : NbSubscriber<InitBean>() {
                override fun onSuccess(desc: String, t: InitBean) {
                    mIsRegistered = true
                    // InitBean.time goes straight to the millisecond overload.
                    updateServiceTime(t.time)
                    callback?.invoke(true)
                }

                // Default error handling runs first, then the caller is told the call failed.
                override fun onServerError(exception: ServerException?) {
                    super.onServerError(exception)
                    callback?.invoke(false)
                }

                override fun onOtherError(exception: ApiException?) {
                    super.onOtherError(exception)
                    callback?.invoke(false)
                }
            })
    }

    /**
     * 更新设备位置信息
     */
    fun uploadDeviceLocation(long: String, lat: String) {
        // Stored before the request, so a later loginInit sends these even if this upload fails.
        longitude = long
        latitude = lat
        // The response is discarded by the no-op subscriber.
        InitApiSource.updateDeviceLocation(long, lat)
            .subscribeOn(Schedulers.io())
            .subscribe(NoActionOnSubscriber.newInstance())
    }


    /**
     * 根据后台白名单数据进行操作
     */
    private val dokitIdsDomestic = listOf(
        "1810188490071478274",
        "2042082146247512065",
        "2042079326706339841",
        "2042490685482864641",
        "2042491071874732033",
    )
    private val dokitIdsOverseas = listOf(
        "1849761788224737282",
        "2042082147216396290",
        "2042079327587143681",
        "2042490686623715329",
        "2042491072931696642",
    )
    /**
     * Chosen once when the object is created, according to region.
     */
    private val dokitIDs = if (NBAppConfig.isDomestic()) {
        dokitIdsDomestic
    } else {
        dokitIdsOverseas
    }
    /**
     * Keyed by feature name; checkWhiteList looks up the "Dokit" entry.
     */
    val whiteList = mapOf(
        "Dokit" to dokitIDs,
    )
    fun checkWhiteList() {
        // All IDs are merged and sent as a JSON string array.
        val whiteListIds = whiteList.values.flatten()
        val observer = if (NBAppConfig.isDomestic()) {
            InitApiSource.checkWhiteList(Gson().toJson(whiteListIds))
        } else {
            InitApiSource.checkWhiteListOverseas(Gson().toJson(whiteListIds))
        }
        observer.compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<JsonArray>() {
                override fun onSuccess(desc: String, t: JsonArray) {
                    try {
                        // Each element must be an object with whitelistId and support; non-object
                        // elements are skipped.
                        t.forEach { item ->
                            if (item.isJsonObject) {
                                val whitelistId = item.asJsonObject["whitelistId"].asString
                                whiteList["Dokit"]?.let { dokitList ->
                                    if (dokitList.contains(whitelistId)) {
                                        val support = item.asJsonObject["support"].asInt
                                        // DoKit is shown only when support is 1 and the build flag
                                        // does not hide it. Several matching entries can call show
                                        // more than once.
                                        if (support == 1 && (!BuildConfig.HIDDEN_DOKIT)) {
                                            DoKit.show()
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // 解析失败时忽略
                    }
                }
            })
    }
}
