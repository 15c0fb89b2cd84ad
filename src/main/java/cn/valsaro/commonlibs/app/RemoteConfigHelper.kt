/*
 * Wraps one lazily created remote-config client and passes its values to the rest of the app.
 * initRemoteConfig and updateRemoteConfig send device and account attributes to the client, then
 * start a fetch on a new thread. applyConfig pushes the network, network-track and airlock entries
 * into their modules: initRemoteConfig calls it before the fetch, and updateRemoteConfig calls it
 * after. The typed get...Cache switches go through getRemoteConfig, which parses every
 * RemoteConfigData entry into configCache once, on its first call, and later fetches do not reload
 * that cache here. The getAB... functions instead look up an A/B test service and fall back to the
 * caller's default.
 */
package cn.valsaro.commonlibs.app

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NetworkConfigClient
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.remoteconfig.IRemoteConfigClient
import cn.valsaro.library.remoteconfig.RemoteConfigClient
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_NO_FOUND
import cn.valsaro.nbvapp.api.service.IABTestService
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger
import cn.valsaro.valsaro.network.track.NetworkTrackManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.RomUtils

import com.google.gson.Gson
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog

import java.util.concurrent.ConcurrentHashMap

import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

const val isUseService = false

/**
 * Attribute keys sent by getCustomAttributes. A key whose value is an empty string is dropped
 * before the map reaches the client.
 */
private const val KEY_CUSTOM_VERSION_CODE = "versionCode"
private const val KEY_CUSTOM_UID = "uid"
private const val KEY_CUSTOM_MANUFACTURER = "manufacturer"
private const val KEY_CUSTOM_BRAND = "brand"
private const val KEY_CUSTOM_ROM_NAME = "romName"
private const val KEY_CUSTOM_ROM_VERSION = "romVersion"
private const val KEY_BLE_SDK_VERSION = "bleSdkVersion"
private const val KEY_INTERNAL_TEST_TAG = "internalTestTag"
const val LOG_TAG = "RemoteConfig"
private const val USE_BLE_SDK_DEBUG_CONFIG = true
private const val USE_NETWORK_DEBUG_CONFIG = false

/**
 * The shared client. preInitRemoteConfig and getRemoteConfigClient(Context) create it with the
 * same double-checked lock, so whichever runs first builds it, and the Context matters only on
 * that first call.
 */
private lateinit var instance: IRemoteConfigClient
private val instanceLock = Any()
/**
 * Set to true at the start of the first loadAllConfigCache call, before any entry is read. A load
 * that stops on an exception is therefore not retried, and whatever it cached by then stays.
 */
private var initSdkStrategyCache: Boolean = false

// 本地配置缓存容器
private val configCache = ConcurrentHashMap<RemoteConfigData, Any>()

/**
 * Only creates the client and logs it. It sends no attributes and fetches nothing, so calling it
 * early lets later getters reuse the same instance.
 */
@CenterRouterApi
fun preInitRemoteConfig(context: Context) {
    if (!::instance.isInitialized) {
        synchronized(instanceLock) {
            if (!::instance.isInitialized) {
                instance = RemoteConfigClient.getInstance(context)
            }
        }
    }

    Log.d(LOG_TAG, "preInitRemoteConfig remoteConfig: $instance")
}

/**
 * 构建远程配置客户端使用的自定义属性。
 */
private fun getCustomAttributes(context: Context): Map<String, String> {
    // getUid turns an empty account UID into "-1", so the uid attribute survives the empty-value
    // filter below. For example, if RomUtils.getRomName() returns an empty string, romName is
    // simply absent from the map sent to the client.
    val uidStr = getUid()
    val versionCodeStr = AppUtils.getVersionCode(context).toString()

    val originalMap = mapOf(
        KEY_CUSTOM_UID to uidStr,
        KEY_CUSTOM_VERSION_CODE to versionCodeStr,
        KEY_CUSTOM_MANUFACTURER to RomUtils.getManufacturer(),
        KEY_CUSTOM_BRAND to RomUtils.getBrand(),
        KEY_CUSTOM_ROM_NAME to RomUtils.getRomName(),
        KEY_CUSTOM_ROM_VERSION to RomUtils.getRomVersion(),
        KEY_BLE_SDK_VERSION to RustBridge.bleSdkVersion,
        KEY_INTERNAL_TEST_TAG to "rn_upgrade",
    )

    // 过滤掉 value 为空字符串的键值对
    val customAttrs = originalMap.filterValues { it.isNotEmpty() }
    NBlog.i(LOG_TAG, "customAttrs $customAttrs")
    return customAttrs
}

/**
 * Applies the values the client already holds before the new fetch starts, and then sends fresh
 * attributes so the fetch uses them. Values fetched here are not applied by this function;
 * updateRemoteConfig does that.
 */
@CenterRouterApi
fun initRemoteConfig(context: Context) {
    applyConfig(context)

    val remoteConfig = getRemoteConfigClient(context)
    val customAttrs = getCustomAttributes(context)
    remoteConfig.setCustomAttributes(customAttrs)

    // The fetch runs on its own plain thread, and runBlocking keeps that thread alive until
    // updateConfig finishes, so the caller returns at once.
    thread {
        runBlocking {
            remoteConfig.updateConfig()
        }
    }
}

/**
 * Network config is passed on even when it is null. Network-track settings follow, and airlock is
 * applied only when its JSON is non-null. Only the airlock step is wrapped, so a failed route
 * lookup or cast there is ignored, while failures in the earlier steps propagate to the caller.
 */
@CenterRouterApi
private fun applyConfig(context: Context) {
    val remoteConfig = getRemoteConfigClient(context)
    val networkConfig = getConfig(RemoteConfigData.NETWORK_CONFIG.configName, context)
    NetworkConfigClient.applyConfig(networkConfig)
    applyNetworkTrackConfig(context)
    try {
        // apply airlock
        val configJson = getConfig(RemoteConfigData.AIRLOCK_CONFIG.configName, context)
        if (configJson != null) {
            // The provider is found by route path and cast to DeviceProvider. A missing provider
            // or a provider of another type throws here and lands in the catch below.
            val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            deviceProvider.setAirlockConfig(configJson)
        }
    } catch (t: Throwable) {
        // airlock 配置应用失败时忽略
    }
}

/**
 * A null or empty NETWORK_TRACK entry changes nothing. Otherwise the raw JSON goes to
 * NetworkTrackManager first, so a later parse failure still leaves the track config updated, with
 * only the daily log limit left unchanged.
 */
@CenterRouterApi
private fun applyNetworkTrackConfig(context: Context) {
    val remoteConfig = getRemoteConfigClient(context)
    val configJson = getConfig(RemoteConfigData.NETWORK_TRACK.configName, context)
    if (!configJson.isNullOrEmpty()) {
        NetworkTrackManager.updateTrackConfig(configJson)
        try {
            val networkTrackConfig = gson.fromJson(configJson, NetworkTrackConfig::class.java)
            val logUploadThreshold = networkTrackConfig.logStrategy.uploadThreshold
            // A null uploadThreshold leaves the current daily log count untouched.
            if (logUploadThreshold != null) {
                TrafficWorkManager.updateLogMaxCountPerDay(logUploadThreshold)
                Log.d(LOG_TAG, "applyConfig: logUploadThreshold: $logUploadThreshold")
            }
        } catch (t: Throwable) {
            // 解析失败时忽略
        }
    }
}

/**
 * Updates the remote configuration by fetching it in a background thread.
 */
fun updateRemoteConfig(context: Context) {
    // Unlike initRemoteConfig, applyConfig runs on the fetch thread after updateConfig returns, so
    // the network, track and airlock modules see the newly fetched values. An exception from it
    // ends only that thread.
    val remoteConfig = getRemoteConfigClient(context)
    val customAttrs = getCustomAttributes(context)
    remoteConfig.setCustomAttributes(customAttrs)

    thread {
        runBlocking {
            remoteConfig.updateConfig()
            applyConfig(context)
        }
    }
}
/**
 * The provider found at this path is cast to AccountProvider without a catch, so a missing or
 * differently typed provider throws into getCustomAttributes.
 */
private fun getUid(): String {
    val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
    return if (uid.isEmpty())
        "-1"
    else
        uid
}
/**
 * A single Gson instance shared by network-track parsing and cache parsing.
 */
private val gson = Gson()
@Synchronized
private fun loadAllConfigCache(context: Context) {
    if (initSdkStrategyCache) {
        return
    }
    initSdkStrategyCache = true
    val remoteConfig = getRemoteConfigClient(context)
    try {
        // Each enum entry is read straight from the client. Null or empty strings are skipped, so
        // those entries stay absent and their getters use their defaults. An exception from the
        // client ends the loop for all remaining entries.
        RemoteConfigData.values().forEach { configData ->
            val configJson = getConfig(configData.configName, context)
            Log.d(LOG_TAG, "loadAllConfigCache: configData = ${configData}, configJson = $configJson")
            if (!configJson.isNullOrEmpty()) {
                parseAndCacheConfig(configJson, configData)
            }
        }
    } catch (e: Throwable) {
        NBlog.e(LOG_TAG, "loadAllConfigCache error: ${e.message}")
    }

    logConfigCache()
}

private inline fun <reified T> parseConfig(configString: String): T? {
    return gson.fromJson(configString, T::class.java)
}

/**
 * The parsed type follows the runtime class of the entry's defaultData. Strings are cached as the
 * raw text, and the Boolean and Int branches parse strictly, giving false and 0 when the text does
 * not parse. Any other type is read by Gson into defaultData's class.
 */
private fun parseAndCacheConfig(
    configJson: String,
    configData: RemoteConfigData
): Any? {
    return try {
        val parsedValue = when (configData.defaultData::class.java) {
            String::class.java -> configJson
            Boolean::class.javaPrimitiveType -> configJson.toBooleanStrictOrNull() ?: false
            Int::class.javaPrimitiveType -> configJson.toIntOrNull() ?: 0
            else -> gson.fromJson(configJson, configData.defaultData::class.java)
        }
        // ConcurrentHashMap takes no nulls. If Gson yields null, for example for the text null,
        // the !! throws and the catch returns null, which leaves the entry uncached.
        configCache[configData] = parsedValue!!
        parsedValue
    } catch (e: Exception) {
        NBlog.e(LOG_TAG, "parseAndCacheConfig error [${configData.configName}] ${e.message}")
        null
    }
}

private fun <T> getConfig(
    configData: RemoteConfigData
): T? {
    val value = configCache[configData] ?: return null
    return value as? T ?: run {
        NBlog.e(LOG_TAG, "Type mismatch for config: ${configData.configName}")
        null
    }
}
/**
 * Reads the client directly rather than configCache, so the result follows the latest fetch.
 */
@CenterRouterApi
fun getBool(
    context: Context,
    key: String
): Boolean? {
    val remoteConfig = getRemoteConfigClient(context)
    return remoteConfig.getBoolean(key)
}
/**
 * type picks the client getter: "int" reads a Long, "bool" a Boolean and "string" a String. An
 * unknown type or a null result returns defaultValue. Because the cast to T is unchecked,
 * defaultValue must match: passing an Int default with "int" fails with a ClassCastException where
 * the caller uses the Long result.
 */
@CenterRouterApi
fun <T : Any> abTestConfigValueHelper(
    context: Context,
    key: String,
    type: String,
    defaultValue: T
): T {
    val remoteConfig = getRemoteConfigClient(context)
    return when (type) {
        "int" -> remoteConfig.getLong(key)
        "bool" -> remoteConfig.getBoolean(key)
        "string" -> remoteConfig.getString(key)
        else -> null
    } as T? ?: defaultValue
}
/**
 * The first call loads the whole cache. After that, a missing key returns null, and a cached value
 * of another type logs a mismatch and returns null. For example, reading a Boolean from an entry
 * cached as a String yields null, so the caller's default applies.
 */
private inline fun <reified T> getRemoteConfig(
    context: Context,
    configData: RemoteConfigData
): T? {
    loadAllConfigCache(context)
    val value = configCache[configData] ?: return null
    return value as? T ?: run {
        NBlog.e(LOG_TAG, "Type mismatch for config: ${configData.configName}")
        null
    }
}

/**
 * Writes every cached entry as configName=value on one log line.
 */
private fun logConfigCache() {
    val cacheEntries = configCache.entries.map { "${it.key.configName}=${it.value}" }
    NBlog.i(LOG_TAG, "Current config cache: ${cacheEntries.joinToString(", ")}")
}
@CenterRouterApi
private fun setConfigCache(
    key: RemoteConfigData,
    value: Any?
) {
    configCache[key] = value as Any
}

private fun getRemoteConfigClient(context: Context): IRemoteConfigClient {
    if (!::instance.isInitialized) {
        synchronized(instanceLock) {
            if (!::instance.isInitialized) {
                instance = RemoteConfigClient.getInstance(context)
            }
        }
    }
    return instance
}
/**
 * This overload returns the A/B test service registered under IABTestService's service name, not
 * the remote-config client. It logs and returns null when no such service is registered.
 */
@CenterRouterApi
private fun getRemoteConfigClient(): IABTestService? {
    val serviceName = NbVApp.getServiceName(IABTestService::class.java)
    val initializer: IVAppInitializer? = NbVAppServiceWarehouse.findServiceByName(serviceName)
    return if (initializer != null) {
        initializer as IABTestService
    } else {
        NbVAppLogger.error(NbVApp.javaClass, ERROR_SERVICE_NO_FOUND)
        Log.e(LOG_TAG, "withService $ERROR_SERVICE_NO_FOUND")
        null
    }
}

/**
 * Returns the client's raw string with no cache and no parsing; callers handle null and empty
 * values themselves.
 */
private fun getConfig(configName: String, context: Context): String? {
    return getRemoteConfigClient(context).getConfig(configName)
}
/**
 * If there is no A/B service, or it returns null, the given default is returned.
 */
@CenterRouterApi
fun getABBool(
    key: String,
    defaultValue: Boolean
): Boolean {
    return getRemoteConfigClient()?.abTestConfigValue(key, "bool", defaultValue) ?: defaultValue
}
@CenterRouterApi
fun getABString(
    key: String,
    defaultValue: String
): String {
    return getRemoteConfigClient()?.abTestConfigValue(key, "string", defaultValue) ?: defaultValue
}
/**
 * "int" is the type tag the helper maps to getLong, which is why the value is a Long.
 */
@CenterRouterApi
fun getABLong(
    key: String,
    defaultValue: Long
): Long {
    return getRemoteConfigClient()?.abTestConfigValue(key, "int", defaultValue) ?: defaultValue
}
/**
 * Takes sdkStrategy from the NETWORK_TRACK object cached at first load. That is the same JSON
 * applyNetworkTrackConfig parses, but this copy is not refreshed by later fetches.
 */
@CenterRouterApi
fun getSdkStrategyCache(context: Context): SdkStrategyConfig? {
    return getRemoteConfig<NetworkTrackConfig>(context, RemoteConfigData.NETWORK_TRACK)?.sdkStrategy
}
/**
 * All four APM switches read one cached APMConfig. When that object is absent, the defaults differ
 * per field: apm_enable true, apm_fpv_enable false, apm_ipv_enable true and crash_protect true.
 */
@CenterRouterApi
fun getApmEnableCache(context: Context): Boolean {
    return getRemoteConfig<APMConfig>(context, RemoteConfigData.APM_ENABLE)?.apm_enable ?: true
}
/**
 * 限制FPS值是否生效白名单开关
 */
@CenterRouterApi
fun getApmFixPageViewEnableCache(context: Context): Boolean {
    return getRemoteConfig<APMConfig>(context, RemoteConfigData.APM_ENABLE)?.apm_fpv_enable ?: false
}
/**
 * 首页启动数据上报是否需要渠道判断开关
 */
@CenterRouterApi
fun getApmInitPvEnableCache(context: Context): Boolean {
    return getRemoteConfig<APMConfig>(context, RemoteConfigData.APM_ENABLE)?.apm_ipv_enable ?: true
}
/**
 * 崩溃保护开关
 */
@CenterRouterApi
fun getApmCrashProtectCache(context: Context): Boolean {
    return getRemoteConfig<APMConfig>(context, RemoteConfigData.APM_ENABLE)?.crash_protect
        ?: true
}
/**
 * An absent TRAFFIC_WORK object, or a null enable field, counts as enabled.
 */
@CenterRouterApi
fun getTrafficWorkEnableCache(context: Context): Boolean {
    return getRemoteConfig<SingleBooleanConfig>(context, RemoteConfigData.TRAFFIC_WORK)?.enable
        ?: true
}
@CenterRouterApi
fun getRebindEnableCache(context: Context): Boolean {
    return getRemoteConfig<SingleBooleanConfig>(context, RemoteConfigData.REBIND_ENABLE)?.enable
        ?: true
}
/**
 * Plain Boolean entries. A missing, empty, unparsed or wrongly typed entry falls to the value
 * after ?:, and that default differs from switch to switch.
 */
@CenterRouterApi
fun getAuthListEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.AUTH_LIST_ENABLE) ?: true
}
@CenterRouterApi
fun getXhsEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.RED_SHARE_ENABLE) ?: true
}
@CenterRouterApi
fun getDouyinEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.DOUYIN_SHARE_ENABLE) ?: true
}

@CenterRouterApi
fun getVideoAutoPlayCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.MOMENT_AUTO_PLAY) ?: true
}

@CenterRouterApi
fun isAuthListCacheFromFile(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.AUTHLIST_CATCHE_FROM_FILE) ?: false
}
/**
 * The BLE SDK config is cached as a raw string. An empty string is never cached, so it comes back
 * as null, and each call logs under its own tag.
 */
@CenterRouterApi
fun getBleSdkConfigCache(context: Context): String? {
    val bleTag = "RemoteConfigHelper"
    NBlog.i(bleTag, "getBleSdkConfigCache use ble_sdk")
    return getRemoteConfig<String>(context, RemoteConfigData.BLE_SDK_CONFIG)
}
@CenterRouterApi
fun useNoDeviceNativeOp(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.NO_DEVICE_NATIVE_OP) ?: false
}
@CenterRouterApi
fun getEdge2EdgeEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.EDGE_TO_EDGE_ENABLE) ?: true
}
@CenterRouterApi
fun getRnBottomEdgeEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.RN_BOTTOM_EDGE_ENABLE) ?: false
}
@CenterRouterApi
fun getSpQueuedWorkFixEnableCache(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.SP_QUEUED_WORK_FIX_ENABLE) ?: true
}
/**
 * The four load-way switches share one cached SecureConfig, and each defaults to true when the
 * object or its field is absent.
 */
@CenterRouterApi
fun getDynamicNewLoadWayEnable(context: Context):Boolean {
    return getRemoteConfig<SecureConfig>(context, RemoteConfigData.SECURE_CONFIG)?.secureDynamic?:true
}
@CenterRouterApi
fun getMotorAnimNewLoadWayEnable(context: Context):Boolean {
    return getRemoteConfig<SecureConfig>(context,  RemoteConfigData.SECURE_CONFIG)?.secureThemeSkin?:true
}
@CenterRouterApi
fun getEbikeAnimNewLoadWayEnable(context: Context):Boolean {
    return getRemoteConfig<SecureConfig>(context, RemoteConfigData.SECURE_CONFIG)?.secureSkinEbike?:true
}
@CenterRouterApi
fun getScooterAnimNewLoadWayEnable(context: Context):Boolean {
    return getRemoteConfig<SecureConfig>(context, RemoteConfigData.SECURE_CONFIG)?.secureSkinScooter?:true
}
private fun getRemoteBoolConfig(context: Context, config: RemoteConfigData, def: Boolean = true): Boolean {
    return getRemoteConfig<Boolean>(context, config) ?: def
}
/**
 * Returns null when the entry is absent or failed to parse, so callers must handle the no-config
 * case.
 */
@CenterRouterApi
fun getInternalTestConfig(context: Context):InternalTestConfig? {
    return getRemoteConfig<InternalTestConfig>(context, RemoteConfigData.INTERNAL_TEST_CONFIG)
}
@CenterRouterApi
fun getRNPreInitPlatform(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.RN_PRE_INIT_PLATFORM)?: false
}
@CenterRouterApi
fun getRNPreInitPlatformEnableCache(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.SCAN_LINK_ENABLE) ?: true
}
@CenterRouterApi
fun getIpCountryEnableCache(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.IP_COUNTRY_ENABLE) ?: true
}
@CenterRouterApi
fun getMomentSearchJumpCache(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.MOMENT_SEARCH_JUMP) ?: true
}

@CenterRouterApi
fun getForceCheckWhenConnectEnableCache(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.FORCE_CHECK_WHEN_CONNECT) ?: false
}

@CenterRouterApi
fun getCustomSoundEffectConfig(context: Context):Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.CUSTOM_SOUND_EFFECTS) ?: false
}

/**
 * Loads and reads the cache with the application context, so it needs no caller Context.
 */
@CenterRouterApi
fun getCommandConditionV2EnableCache(): Boolean {
    return getRemoteConfig<Boolean>(BaseApplication.appContext, RemoteConfigData.COMMAND_CONDITION_V2)
        ?: true
}

fun getMomentRNHome(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.MOMENT_RN_HOME) ?: true
}

fun getPassportAbEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.PASSPORT_ENCRYPT_ENABLE) ?: true
}

fun getResetPwdV5EnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.RESET_PWD_V5_ENABLE) ?: true
}

fun getRnBundleManagerEnableCache(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.RN_BUNDLE_MANAGER_SDK) ?: true
}

/**
 * Cached as an Int when the entry parses; otherwise the default is 3600.
 */
@CenterRouterApi
fun getRnSdkUpdateStrategy(context: Context): Int {
    return getRemoteConfig<Int>(context, RemoteConfigData.RN_SDK_UPDATE_STRATEGY) ?: 3600
}

/**
 * 拿到后台配置的 是否全局开启Rust网络请求开关
 * @return true：Rust网络请求； false：Java网络请求，有可能被Device选用，优先级低于Java网络（Device） > Rust网络请求
 */
@CenterRouterApi
fun getActiveApiSwitch(): Boolean {
    // Read from the first-load cache with the application context.
    return getRemoteConfig<Boolean>(BaseApplication.appContext, RemoteConfigData.ACTIVE_API_SWITCH)
        ?: true
}

/**
 * 配置值为空时默认开启（true）。
 */
fun resolveCallUnifiedMethodEnable(configValue: Boolean?): Boolean {
    return configValue ?: true
}

/**
 * 统一方式调用 Manager 的策略开关（最外层总开关）。
 * 该配置来自后台下发，默认开启（true）。
 */
@CenterRouterApi
fun getCallUnifiedMethodEnable(): Boolean {
    // Bypasses configCache and reads the client on every call. toBooleanStrictOrNull accepts only
    // "true" and "false", so a value such as "TRUE" or "1" becomes null, which then resolves to
    // true.
    return resolveCallUnifiedMethodEnable(
        getConfig(RemoteConfigData.CALL_UNIFIED_METHOD_ENABLE.configName, BaseApplication.appContext)
            ?.toBooleanStrictOrNull()
    )
}

@CenterRouterApi
fun getThreadSuspendHookEnable(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.THREAD_SUSPEND_HOOK) ?: false
}

/**
 * 是否开启 Store semaphore 异常捕获以优化 ANR
 * 默认开
 */
@CenterRouterApi
fun storeAnimCrash(context: Context): Boolean {
    return getRemoteConfig<Boolean>(context, RemoteConfigData.STORE_ANIM_CRASH) ?: true
}

/**
 * An absent or unparsed entry gives 0.
 */
fun getGlidePreferRgb565MaxDeviceLevelCache(context: Context): Int {
    return getRemoteConfig<Int>(context, RemoteConfigData.GLIDE_PREFER_RGB_565_MAX_DEVICE_LEVEL)
        ?: 0
}

/**
 * Falls back to MobCapCenterSdkABConfig(true, true) when the entry is absent, and logs the chosen
 * values on every call.
 */
@CenterRouterApi
fun getMobCapCenterAbConfig(context: Context): MobCapCenterSdkABConfig {
    val abTestConfig = getRemoteConfig<MobCapCenterSdkABConfig>(context, RemoteConfigData.MOB_CAP_CENTER)
        ?: MobCapCenterSdkABConfig(true, true)
    NBlog.i(
        LOG_TAG,
        "能力中心ab使用线上数据, enable: ${abTestConfig.enable} checkDevice: ${abTestConfig.checkDevice}"
    )
    return abTestConfig
}

// Property forms of the getters above, as the callers read them.
val Context.sdkStrategyCache: SdkStrategyConfig?
    @JvmName("sdkStrategyCacheOf") get() = getSdkStrategyCache(this)

val Context.spQueuedWorkFixEnableCache: Boolean
    @JvmName("spQueuedWorkFixEnableCacheOf") get() = getSpQueuedWorkFixEnableCache(this)

val activeApiSwitch: Boolean
    @JvmName("activeApiSwitchValue") get() = getActiveApiSwitch()

val callUnifiedMethodEnable: Boolean
    @JvmName("callUnifiedMethodEnableValue") get() = getCallUnifiedMethodEnable()

val commandConditionV2EnableCache: Boolean
    @JvmName("commandConditionV2EnableCacheValue") get() = getCommandConditionV2EnableCache()
