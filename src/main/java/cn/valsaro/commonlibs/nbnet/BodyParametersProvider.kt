/*
 * Holds one shared, thread-safe map of request parameters and exposes it through the
 * ParametersProvider contract's parameters(). Construction seeds the platform and ostype entries,
 * and each setter overwrites a single entry at any time. Every read refreshes sys_language from
 * LanguageManager. The map returned is the live map, not a copy, so later setters show through it.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.lib.network.interceptor.BaseParametersInterceptor
import java.util.concurrent.ConcurrentHashMap

class BodyParametersProvider private constructor() : BaseParametersInterceptor.ParametersProvider {
    private val mParams: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    companion object {
        // This is the single instance. JvmName exposes the function to Java as instanceOf, because
        // the instance property's getter already takes the name getInstance.
        val instance = BodyParametersProvider()

        @JvmName("instanceOf")
        fun getInstance(): BodyParametersProvider = instance
    }

    init {
        mParams[KEY_PLATFORM] = "android"
        mParams[KEY_OS_TYPE] = "and"
    }

    override fun parameters(): Map<String, String> {
        val language = LanguageManager.getInstance().systemLanguage
        mParams[SYS_LANGUAGE] = language
        return mParams
    }

    val uid: String?
        get() = mParams[KEY_UID]

    fun setUid(uid: String) {
        mParams[KEY_UID] = uid
    }

    fun setDeviceId(deviceId: String) {
        mParams[KEY_DEVICE_ID] = deviceId
    }

    fun setClientVersion(clientViesion: Int) {
        mParams[CLIENT_VERSION] = clientViesion.toString()
    }

    fun setSystemVersion(systemVersion: String) {
        mParams[SYSTEM_VERSION] = systemVersion
    }

    /**
     * Writes the same value under both the language key and the lang key.
     */
    fun setLanguage(language: String) {
        mParams[LANGUAGE] = language
        mParams[LANG] = language
    }

    fun setRegion(region: String) {
        mParams[REGION] = region
    }

    /**
     * Stores value.toString(), so a null value becomes the string "null" rather than removing the
     * key.
     */
    fun setParams(key: String, value: Any?) {
        mParams[key] = value.toString()
    }
}

private const val KEY_UID = "uid"

const val ACCESS_TOKEN = "access_token"

const val LOGIN_COUNTRY = "login_country"//登录时国家

private const val KEY_DEVICE_ID = "device_id"

private const val SYSTEM_VERSION = "platform_ver"

private const val REGION = "regionx"

private const val KEY_PLATFORM = "platform"

private const val KEY_OS_TYPE = "ostype"

private const val CLIENT_VERSION = "client_ver"

private const val LANGUAGE = "language"

private const val LANG = "lang"

private const val SYS_LANGUAGE = "sys_language"
