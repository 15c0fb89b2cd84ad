/*
 * Builds the common request headers: platform, app version, time, language, a fresh request id,
 * business type, region, and optional account and device ids. The business type comes from a
 * device's hostKey or model through two lookup tables, stored by the update methods. A virtual
 * type, when set, overrides the plain one in the header. OS and version values are read once and
 * cached.
 */
package cn.valsaro.commonlibs.nbnet

import android.util.Log
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DeviceUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID

object NbServerHeaders {
    private const val TAG = "NbServerHeaders"
    
    /**
     * The lazy block runs once per process, and the cached value is reused by every
     * getCommonHeaders call. The log line calls the DeviceUtils getter a second time.
     */
    private val osName: String by lazy {
        Log.d(TAG, "getOSName: ${DeviceUtils.getOSName()}")
        DeviceUtils.getOSName()
    }
    private val osVersion: String by lazy {
        Log.d(TAG, "getOSVersion: ${DeviceUtils.getOSVersion()}")
        DeviceUtils.getOSVersion() 
    }
    private val appVersionCode: String by lazy {
        Log.d(TAG, "getVersionCode: ${AppUtils.getVersionCode(BaseApplication.appContext)}")
        AppUtils.getVersionCode(BaseApplication.appContext).toString() 
    }
    /**
     * Sent as Business-Type only while virtualBusinessType is null.
     */
    var businessType: Int = 0
        set(value) {
            Log.d(TAG, "setBusinessType: $value")
            field = value
        }
    /**
     * A non-null value takes precedence over businessType in getCommonHeaders. Setting it back to
     * null restores the plain businessType.
     */
    private var virtualBusinessType: Int? = null
        set(value) {
            Log.d(TAG, "setVirtualBusinessType: $value")
            field = value
        }

    // hostKey 映射
    private val hostKeyMapping =
        mapOf("ebike" to 2, "os_ebike" to 2, "steeldust" to 1, "os_steeldust" to 1, "assisted_ebike" to 3, "assisted_ebike_os" to 3, "orv" to 5)

    // model 映射
    private val modelMapping = mapOf(
        "scooter" to 4, // 滑板车
        "balance" to 4, // 平衡车
        "unicycle" to 4, // 独轮车
        "kart" to 4, // 卡丁车
        "armor" to 4, // 甲车
        "cube" to 4, // 魔方车
        "speaker" to 4, // 音箱
        "sps" to 5 // sps 设备
    )

    /**
     * 根据 model 和 hostKey 更新 businessType
     * @param hostKey 设备的 hostKey
     * @param model 设备的 model,
     */
    fun updateBusinessType(hostKey: String?, model: String?) {
        Log.d(TAG, "updateBusinessType: hostKey=$hostKey, model=$model")
        // hostKey wins whenever it is non-empty, even if its lookup fails. So hostKey "x" with
        // model "sps" gives 0, not 5, while hostKey "ebike" with model "sps" gives 2.
        when {
            !hostKey.isNullOrEmpty() -> businessType = hostKeyMapping[hostKey] ?: 0
            !model.isNullOrEmpty() -> businessType = modelMapping[model] ?: 0
            else -> businessType = 0
        }
    }

    fun updateVirtualBusinessType(hostKey: String?, model: String?) {
        Log.d(TAG, "updateVirtualBusinessType: hostKey=$hostKey, model=$model")
        when {
            // An unknown key stores null rather than 0, so the header falls back to businessType.
            !hostKey.isNullOrEmpty() -> virtualBusinessType = hostKeyMapping[hostKey]
            !model.isNullOrEmpty() -> virtualBusinessType = modelMapping[model]
            else -> virtualBusinessType = null
        }
    }

    fun getFormIdHeader(id:String) : Map<String, String> {
        return mapOf("Form-Id" to id)
    }

    /**
     * URLEncoder.encode with a charset name declares UnsupportedEncodingException, and the
     * exception is passed on to callers.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getCommonHeaders() : MutableMap<String, String>{
        val map =  mutableMapOf(
            "Platform" to osName,
            "Platform-Ver" to osVersion,
            "Client-Ver" to appVersionCode,
            "Service-Time" to System.currentTimeMillis().toString(),
            "Language" to URLEncoder.encode(LanguageManager.getInstance().appLanguage, "UTF-8"),
            "Sys-Language" to URLEncoder.encode(LanguageManager.getInstance().systemLanguage, "UTF-8"),
            "Request-Id" to UUID.randomUUID().toString().replace("-", ""),
            "Business-Type" to (virtualBusinessType?.toString() ?: businessType.toString()),
            "Regionx" to NbHttpClient.getInstance().currentServerRegion.getName()
        )

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider

        // Login-Country, Uid and Device-Id are added only when non-empty, so they are absent
        // rather than blank for logged-out or unregistered clients.
        val countryCode = accountProvider.getISOCodeByCache()
        if (!countryCode.isNullOrEmpty()) {
            map["Login-Country"] = countryCode
        }

        val uid = accountProvider.getUID()
        if (uid.isNotEmpty()) {
            map["Uid"] = uid
        }

        val deviceId = AppRegister.getDeviceId()
        if (deviceId.isNotEmpty()) {
            map["Device-Id"] = deviceId
        }

        return map
    }
}
