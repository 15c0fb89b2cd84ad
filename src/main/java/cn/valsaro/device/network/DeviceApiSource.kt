/*
 * Wraps the Retrofit service DeviceApiService in a singleton that also implements that interface,
 * so most members just forward to service. On top of it sit blocking helpers for the
 * package-config endpoints. The V2 and V3 calls fetch a loosely typed response, check its code,
 * and rebuild a ConfigBean through Gson. The search-config calls send a stored hash, keep only
 * searchable devices, save the hash the server returns and report sizes to analytics. Host,
 * environment and branch are read from DynamicDebugHelper on every call, and branch ids come from
 * DynamicConfigManager. Each Sync helper blocks its calling thread with blockingSingle until the
 * response arrives.
 */
package cn.valsaro.device.network

import android.content.Context

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.bean.PrivacySetting
import cn.valsaro.device.bean.QuestionCallback
import cn.valsaro.device.dynamic.DynamicDebugHelper
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.device.motor.bean.DeviceRecommendBean
import cn.valsaro.device.motor.navi.LicenseParamsEncryptResult
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigFile
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import cn.valsaro.tools.util.AppUtils

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlin.concurrent.thread

import kotlinx.coroutines.runBlocking

import retrofit2.Call

/**
 * The singleton passes the interface class and the shared NbHttpClient, cast to RetrofitStrategy,
 * to ApiServiceSource, which provides service and mRetrofitStrategy used below.
 */
object DeviceApiSource : ApiServiceSource<DeviceApiService>(DeviceApiService::class.java,
    NbHttpClient.getInstance() as RetrofitStrategy), DeviceApiService {
    /**
     * Config type codes sent as the type argument of dynamicConfigUpdateSuccessV2 and
     * getDynamicConfigSync, one for the search config and one for a vehicle config.
     */
    private const val CONFIG_TYPE_SEARCH = 2
    private const val CONFIG_TYPE_VEHICLE = 1
    /**
     * Response code compared against the string code of a search-config response; it selects the
     * cache-hit branch in both search-config sync helpers.
     */
    private const val SEARCH_CONFIG_UNCHANGED_CODE = "12029"

    /**
     * Used by postPath and postBodyPath to build the full request path.
     */
    fun baseUrl(): String {
        return mRetrofitStrategy.baseUrl
    }

    override fun getAuthDevices(cacheControl: String?): Observable<CommonServerResponse<List<DeviceBean>>> {
        return service.getAuthDevices(cacheControl)
    }

    override fun getAuthInfo(
        sn: String,
        vehicleType: Int
    ): Observable<CommonServerResponse<DeviceAuthInfoBean>> {
        return service.getAuthInfo(sn, vehicleType)
    }

    override fun getDeviceRecommend(): Observable<CommonServerResponse<List<DeviceRecommendBean>>> {
        return service.getDeviceRecommend()
    }


    override fun getDynamicConfig(
        appVersion: Int,
        version: Int,
        type: Int,
        vehicleType: Int?
    ): Observable<CommonServerResponse<ConfigBean>> {
        return service.getDynamicConfig(appVersion, version, type, vehicleType)
    }

    @Throws(ServerException::class)
    override fun getDynamicConfigV2(
        realPath: String,
        appVersion: Int,
        version: Int,
        vehicleType: Int?,
        environment: Int,
        branchName: String?,
        branchId: String?,
    ): Observable<CommonServerResponse<ConfigBean>> {
        // Blocks the calling thread until the first emission. Errors raised by the Observable are
        // rethrown here and are not turned into ServerException.
        val any = getDynamicConfigV2Any(
                realPath,
                appVersion, version, vehicleType,
                environment, branchName, branchId
            ).blockingSingle()
        // Any code other than SUCCESS ends the call with a ServerException that carries the
        // server's code and desc, so callers never receive a failed response from this method.
        if (any?.code != NbResponseCode.SUCCESS) {
            throw  ServerException(any.code, any.desc)
        }
        val data = any.data
        // The payload arrives as an untyped object. A JSON array is answered with an empty
        // ConfigBean whose third field is an empty string. Any other payload is serialized back to
        // JSON and parsed as ConfigBean, which maps Gson's generic map form onto the typed fields.
        val bean = if (data is List<*>) {
            ConfigBean(null, null, "", null, null, null)
        } else {
            val g = Gson()
            val toJson = g.toJson(any.data)
            g.fromJson(toJson, ConfigBean::class.java)
        }
        // Rebuilds a typed response around the converted bean, copying code and desc, and wraps it
        // in an Observable that emits once. The network work has already happened by the time this
        // Observable is returned.
        val response = CommonServerResponse<ConfigBean>()
        response.code = any.code
        response.desc = any.desc
        response.data = bean
        return Observable.just(response)
    }


    override fun getDynamicConfigV2Any(
        realPath: String,
        appVersion: Int,
        version: Int,
        vehicleType: Int?,
        environment: Int,
        branchName: String?,
        branchId: String?,
    ): Observable<CommonServerResponse<Any>> {
        return service.getDynamicConfigV2Any(
            realPath,
            appVersion,
            version,
            vehicleType,
            environment,
            branchName,
            branchId
        )
    }


    @Throws(ServerException::class)
    override fun getDynamicConfigV3(
        realPath: String,
        appVersion: Int,
        version: Int,
        publicKey: String?,
        vehicleType: Int?,
        environment: Int,
        branchName: String?,
        branchId: String?): Observable<CommonServerResponse<ConfigBean>> {
        // Same flow as getDynamicConfigV2, except that publicKey is also passed to the V3
        // endpoint: block, throw ServerException on a non-SUCCESS code, then turn an array payload
        // into an empty ConfigBean and convert anything else through Gson.
        val any = getDynamicConfigV3Any(
                realPath,
            appVersion, version, publicKey, vehicleType,
                environment, branchName, branchId
        ).blockingSingle()
        if (any?.code != NbResponseCode.SUCCESS) {
            throw  ServerException(any.code, any.desc)
        }
        val data = any.data
        val bean = if (data is List<*>) {
            ConfigBean(null, null, "", null, null, null)
        } else {
            val g = Gson()
            val toJson = g.toJson(any.data)
            g.fromJson(toJson, ConfigBean::class.java)
        }
        val response = CommonServerResponse<ConfigBean>()
        response.code = any.code
        response.desc = any.desc
        response.data = bean
        return Observable.just(response)
    }

    override fun getDynamicConfigV3Any(
        realPath: String,
        appVersion: Int,
        version: Int,
        publicKey: String?,
        vehicleType: Int?,
        environment: Int,
        branchName: String?,
        branchId: String?): Observable<CommonServerResponse<Any>> {
        return service.getDynamicConfigV3Any(
            realPath,
            appVersion,
            version,
            publicKey,
            vehicleType,
            environment,
            branchName,
            branchId
        )
    }

    override fun getSearchConfigContent(
        realPath: String,
        cacheControl: String?,
        version: Int,
        environment: Int,
        hashcode: String?): Observable<CommonServerResponse<ScanDeviceConfig>> {
        // The hash sent to the server is the one SearchConfigHashStore holds for the
        // DynamicConfigManager context. Any Throwable while reading it, including a missing
        // context, sends null instead.
        val hashcodeNew = try {
            SearchConfigHashStore.getHashcode(DynamicConfigManager.getInstance().context)
        } catch (e: Throwable) {
            null
        }
        // On SUCCESS the device list is filtered in place before the response moves on. A device
        // stays when supportSearch is null or true, so only an explicit false removes it. A null
        // list stays null.
        return service.getSearchConfigContent(realPath, cacheControl, version, environment, hashcodeNew).map {
            if (it.code == NbResponseCode.SUCCESS) {
                it.data.also { data ->
                    data.supports_devices = data.supports_devices?.filter { dev -> dev.supportSearch == null || dev.supportSearch == true }
                }
            }
            it
        }
    }

    override fun getConfigFileContent(
        cacheControl: String?,
        vehicleType: Int,
        fileName: String?,
        type: Int): Observable<CommonServerResponse<ConfigFile>> {
        return service.getConfigFileContent(cacheControl, vehicleType, fileName, type)
    }

    override fun getConnectRes(
        sn: String,
        vehicleType: Int?
    ): Observable<CommonServerResponse<DeviceConnectResBean>> {
        return service.getConnectRes(sn, vehicleType)
    }

    override fun dynamicConfigUpdateSuccess(
        appVersion: Int,
        version: Int,
        type: Int,
        vehicleType: Int?
    ): Observable<NBResponse<Any>> {
        return service.dynamicConfigUpdateSuccess(appVersion, version, type, vehicleType)
    }

    override fun dynamicConfigUpdateSuccessV2(
        appVersion: Int,
        version: Int,
        type: Int,
        vehicleType: Int?
    ): Observable<NBResponse<Any>> {
        return service.dynamicConfigUpdateSuccessV2(appVersion, version, type, vehicleType)
    }

    fun getDynamicConfigSync(
        appVersion: Int,
        version: Int,
        type: Int,
        vehicleType: Int?
    ): ConfigBean? {
        // The v1 endpoint gives no error: a non-SUCCESS code yields null, although Observable
        // errors still propagate from blockingSingle.
        val data = getDynamicConfig(appVersion, version, type, vehicleType).blockingSingle()
        return if (data.code == NbResponseCode.SUCCESS) {
            data.data
        } else {
            null
        }
    }

    @Throws(ServerException::class)
    fun getDynamicConfigSyncV2(
        appVersion: Int,
        version: Int,
        vehicleType: Int?
    ): ConfigBean? {
        val environment = environment()
        // The endpoint URL is rebuilt on every call from the current debug host, so a host switch
        // takes effect on the next request.
        val realPath = "${host()}app-api/package-config/v2/package"
        val branchName = branchName()
        // An empty or null branch name leaves out both branch arguments. Otherwise the branch id
        // is looked up in DynamicConfigManager for this branch and vehicle type.
        val data = if (branchName.isNullOrEmpty()) {
            getDynamicConfigV2(
                realPath,
                appVersion, version, vehicleType,
                environment
            ).blockingSingle()
        }else{
            getDynamicConfigV2(
                realPath,
                appVersion, version, vehicleType,
                environment, branchName, DynamicConfigManager.getInstance().getBranchId(branchName,vehicleType)
            ).blockingSingle()
        }
        // Unlike getDynamicConfigSync, a non-SUCCESS code here is reported as a ServerException
        // rather than as null.
        if (data.code != NbResponseCode.SUCCESS) {
            throw  ServerException(data.code, data.desc)
        }
        return data.data
    }

    @Throws(ServerException::class)
    fun getDynamicConfigSyncV3(
        appVersion: Int,
        version: Int,
        publicKey: String,
        vehicleType: Int?
    ): ConfigBean? {
        val environment = environment()
        // V3 counterpart of getDynamicConfigSyncV2: same branch selection and error handling, with
        // publicKey forwarded to the v3 package endpoint.
        val realPath = "${host()}app-api/package-config/v3/package"
        val branchName = branchName()
        val data = if (branchName.isNullOrEmpty()) {
            getDynamicConfigV3(
                realPath,
                appVersion, version, publicKey, vehicleType,
                environment
            ).blockingSingle()
        } else {
            getDynamicConfigV3(
                realPath,
                appVersion, version, publicKey, vehicleType,
                environment, branchName, DynamicConfigManager.getInstance().getBranchId(branchName,vehicleType)
            ).blockingSingle()
        }
        if (data.code != NbResponseCode.SUCCESS) {
            throw  ServerException(data.code, data.desc)
        }
        return data.data
    }

    /**
     * Declared suspend so it can call originConfigSize, but the request itself blocks the current
     * thread through blockingSingle and always bypasses the cache.
     */
    @Throws(ServerException::class)
    suspend fun getSearchConfigContentSync(
        version: Int
    ): ScanDeviceConfig? {
        val realPath = "${host()}app-api/package-config/v1/search-content"
        val environment = environment()
        val data = searchConfigNetworkRequest(realPath, environment, version).blockingSingle()
        if (data.code == NbResponseCode.SUCCESS) {
            // A returned hash is saved so that the next search-config request sends it through
            // getSearchConfigContent.
            data.data?.hashcode?.let {
                SearchConfigHashStore.saveHashcode(it, DynamicConfigManager.getInstance().context)
            }
            // Both sizes are JSON character counts. For example, a 2048-character response sent
            // while the stored config serializes to 1900 characters is tracked as actual 2048k and
            // origin 1900k, with no hit_cache entry.
            val actualSize = Gson().toJson(data.data)?.length ?: 0
            val originSize = originConfigSize()
            trackSearchConfigAnalytics(false, actualSize, originSize)
            return data.data
        } else if (data.code == SEARCH_CONFIG_UNCHANGED_CODE) { // 配置未更新
            val originSize = originConfigSize()
            trackSearchConfigAnalytics(true, 0, originSize)
            return null
        }
        // Every other code is tracked as a miss with size 0 before it is thrown as
        // ServerException.
        trackSearchConfigAnalytics(false, 0, originConfigSize())
        throw ServerException(data.code, data.desc)
    }

    private fun searchConfigNetworkRequest(realPath: String, env: Int, version: Int): Observable<CommonServerResponse<ScanDeviceConfig>> {
        // Forces a network fetch so the server, not a stored response, decides whether the hash
        // still matches.
        val cacheControl = CacheControlStrategy.forceNetwork()
        return getSearchConfigContent(realPath, cacheControl, version , env)
    }

    /**
     * Cache-first variant of getSearchConfigContentSync that never throws: any Throwable,
     * including one from the request, returns null.
     */
    suspend fun getSearchConfigContentSyncCache(version: Int): ScanDeviceConfig? {
        val realPath = "${host()}app-api/package-config/v1/search-content"
        val environment = environment()
        try {
            return getSearchConfigContent(realPath, CacheControlStrategy.forceCache(), version, environment).blockingSingle()
                ?.let { data ->
                    if (data.code == NbResponseCode.SUCCESS) {
                        data.data?.hashcode?.let {
                            SearchConfigHashStore.saveHashcode(
                                it,
                                DynamicConfigManager.getInstance().context
                            )
                        }
                        val actualSize = Gson().toJson(data.data)?.length ?: 0
                        val originSize = originConfigSize()
                        trackSearchConfigAnalytics(false, actualSize, originSize)
                        // Success is handled as in the network variant: save the hash, track
                        // sizes, and return the filtered config.
                        return data.data
                    } else if (data.code == SEARCH_CONFIG_UNCHANGED_CODE) { // 配置未更新
                        val originSize = originConfigSize()
                        trackSearchConfigAnalytics(true, 0, originSize)
                        // Here the unchanged code returns the scan config already held by
                        // DynamicConfigManager instead of null, so callers of this variant still
                        // get a usable config.
                        return DynamicConfigManager.getInstance().getScanConfig()
                    }
                    // Any other code is tracked as a miss, and the let block yields null as the
                    // method's result.
                    trackSearchConfigAnalytics(false, 0, originConfigSize())
                    null
                }
        } catch (ex: Throwable) {
            return null
        }
    }

    private fun host() = DynamicDebugHelper.environmentHost()

    private fun environment() = DynamicDebugHelper.environmentParam()

    private fun branchName() = DynamicDebugHelper.branchName()


    /**
     * Gets a config file, going through the cache only while remoteDebugCacheEnable is set. If
     * that flag is off, every call goes to the network.
     */
    fun getConfigFileContentSync(
        vehicleType: Int,
        fileName: String,
        type: Int
    ): ConfigFile? {
        val cacheEnable = DynamicConfigManager.getInstance().remoteDebugCacheEnable
        if (!cacheEnable) {
            return configFileNetworkData(vehicleType, fileName, type)
        }
        return try {
            getConfigFileContent(
                CacheControlStrategy.forceCache(), vehicleType, fileName, type
            ).blockingSingle().let { data ->
                if (data.code == NbResponseCode.SUCCESS) {
                    // On a cache hit, the cached data is returned at once and a forced network
                    // request is also fired. Its result is discarded by the no-op subscriber, so
                    // it does not change what this call returns.
                    configFileNetworkRequest(vehicleType, fileName, type)
                        .subscribe(NoActionOnSubscriber.newInstance())
                    data.data
                } else {
                    // A cached response with a non-SUCCESS code, or any error while reading the
                    // cache, falls back to a blocking network fetch.
                    configFileNetworkData(vehicleType, fileName, type)
                }
            }
        } catch (ex: Throwable) {
            configFileNetworkData(vehicleType, fileName, type)
        }
    }

    private fun configFileNetworkRequest(vehicleType: Int, fileName: String, type: Int): Observable<CommonServerResponse<ConfigFile>> {
        val cacheControl = CacheControlStrategy.forceNetwork()
        return getConfigFileContent(cacheControl, vehicleType, fileName, type)
    }

    private fun configFileNetworkData(vehicleType: Int, fileName: String, type: Int): ConfigFile? {
        return try {
            // Returns the payload whatever the response code is. The only source of null is a
            // thrown error, or a response that carries no data.
            configFileNetworkRequest(vehicleType, fileName, type).blockingSingle()?.data
        } catch (ex: Throwable) {
            null
        }
    }

    override fun post(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.post(path, fields, cacheControl, readTimeout)
    }

    override fun postBody(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.postBody(path, body, contentType, cacheControl, readTimeout)
    }

    override fun postPath(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        // Unlike post, the given path is first combined with baseUrl() through getPath before
        // being handed to the service.
        return service.postPath(
            getPath(baseUrl(), path),
            fields,
            cacheControl,
            readTimeout
        )
    }

    override fun postBodyPath(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        // Same path handling as postPath, for a request that carries a body and content type.
        return service.postBodyPath(
            getPath(baseUrl(), path),
            body,
            contentType,
            cacheControl,
            readTimeout
        )
    }

    override fun get(path: String, params: Map<String, String>?): Call<String> {
        return service.get(path, params)
    }

    override fun uploadBlackbox(
        wnumber: String?,
        message: String?,
        url: String?): Observable<CommonServerResponse<Any>> {
        return service.uploadBlackbox(wnumber, message, url)
    }

    override fun questionCallback(
        vehicleType: Int,
        wnumber: String?,
        quesId: String?): Observable<CommonServerResponse<QuestionCallback>> {
        return service.questionCallback(vehicleType, wnumber, quesId)
    }

    override fun getPrivacy(): Observable<CommonServerResponse<PrivacySetting>> {
        return service.getPrivacy()
    }

    override fun setImprovementPlan(improveStatus: Int): Observable<CommonServerResponse<Any>> {
        return service.setImprovementPlan(improveStatus)
    }

    /**
     * Convenience overload that maps joining to status 1 and not joining to status 0 before
     * calling the same endpoint as the Int version.
     */
    fun setImprovementPlan(join: Boolean): Observable<CommonServerResponse<Any>> {
        val improveStatus = if (join) {
            1
        } else {
            0
        }
        return service.setImprovementPlan(improveStatus)
    }

    fun getSearchConfig(context: Context, version: Int): ConfigBean? {
        // The installed app version code is sent along with the config version. The search config
        // uses the v1 endpoint with no vehicle type and yields null on a non-SUCCESS code.
        val versionCode = AppUtils.getVersionCode(context).toInt()
        return getDynamicConfigSync(
            versionCode,
            version,
            CONFIG_TYPE_SEARCH,
            null
        )
    }


    @Throws(ServerException::class)
    fun getVehicleConfig(context: Context, version: Int, vehicleType: Int): ConfigBean? {
        val versionCode = AppUtils.getVersionCode(context).toInt()
        // Vehicle configs go through the v2 path, so a failed response is thrown as
        // ServerException instead of being returned as null.
        return getDynamicConfigSyncV2(
            versionCode,
            version,
            vehicleType,
        )
    }

    /***
     * 使用公钥的动态配置接口
     */
    @Throws(ServerException::class)
    fun getVehicleConfigNew(
        context: Context,
        version: Int,
        vehicleType: Int,
        publicKey: String
    ): ConfigBean? {
        // Same as getVehicleConfig, but over the v3 endpoint with the caller's public key.
        val versionCode = AppUtils.getVersionCode(context).toInt()
        return getDynamicConfigSyncV3(
            versionCode,
            version,
            publicKey,
            vehicleType,
        )
    }


    fun searchConfigUpdateSuccess(context: Context) {
        // Runs on a new thread, with runBlocking so the stored scan config can be read from a
        // coroutine there. The update report is sent only when that config and its version are
        // non-null, and vehicleType is left out.
        thread {
            runBlocking {
                val config = DynamicConfigManager.getInstance().getScanConfig()
                config?.version?.toInt()?.let {
                    dynamicConfigUpdateSuccessV2(
                        AppUtils.getVersionCode(context).toInt(),
                        it,
                        CONFIG_TYPE_SEARCH
                    ).subscribeOn(Schedulers.io())
                        .subscribe(NoActionOnSubscriber.newInstance())
                }
            }
        }
    }

    fun vehicleConfigUpdateSuccess(context: Context, config: DynamicDeviceConfig) {
        // Reported only when the config carries a new version. The config's serverId is sent in
        // the vehicleType slot, together with the vehicle config type.
        config.newVersion?.let {
            dynamicConfigUpdateSuccessV2(
                AppUtils.getVersionCode(context).toInt(),
                it,
                CONFIG_TYPE_VEHICLE,
                config.serverId
            ).subscribeOn(Schedulers.io())
                .subscribe(NoActionOnSubscriber.newInstance())
        }
    }

    override fun getV6CheckCode(
        vehicleType: Int, wnumber: String?, cpuid: String?, pn: String?): Observable<CommonServerResponse<CheckCodeBean>> {
        return service.getV6CheckCode(vehicleType, wnumber, cpuid, pn)
    }

    override fun getNaviLicense(
        url: String,
        sn: String?,
        uid: String?,
        provider: Int?): Observable<CommonServerResponse<LicenseParamsEncryptResult>> {
        return service.getNaviLicense(url, sn, uid, provider)
    }

    fun getDeviceDebugConfigSync(vehicleType: Int): ConfigBean? {
        // Same branch selection as the V2 and V3 sync helpers, but a non-SUCCESS code gives null
        // instead of an exception.
        val environment = environment()
        val branchName = branchName()
        val data = if (branchName.isNullOrEmpty()) {
            getDeviceDebugConfig(vehicleType, environment)
                .blockingSingle()
        } else {
            getDeviceDebugConfig(
                vehicleType,
                environment,
                branchName,
                DynamicConfigManager.getInstance().getBranchId(
                    branchName,
                    vehicleType
                )
            )
                .blockingSingle()
        }
        return if (data.code == NbResponseCode.SUCCESS) {
            data.data
        } else {
            null
        }
    }

    override fun getDeviceDebugConfig(
        vehicleType: Int,
        environment: Int,
        branchName: String?,
        branchId: String?
    )
            : Observable<CommonServerResponse<ConfigBean>> {
        return service.getDeviceDebugConfig(vehicleType, environment, branchName, branchId)
    }

    override fun recordUserVehicleInfo(
        wnumber: String?,
        phoneMac: String?): Observable<CommonServerResponse<Any>> {
        return service.recordUserVehicleInfo(wnumber, phoneMac)
    }

    override fun uploadPwd(
        wnumber: String?,
        codeType: Int,
        code: String?): Observable<CommonServerResponse<Any>> {
        return service.uploadPwd(wnumber, codeType, code)
    }

    private fun trackSearchConfigAnalytics(isHitCache: Boolean, actualSize: Int, originSize: Int) {
        // Appends "k" to the raw number without any division, so 512 becomes "512k".
        val sizeExt = { size: Int -> "${size}k" }
        val statistics = mutableMapOf(
            "pg_typ" to "搜索配置",
            "actual_size" to sizeExt(actualSize),
            "origin_size" to sizeExt(originSize)
        )
        // The hit_cache key is present only for a cache hit and is left out otherwise, rather than
        // being set to "0".
        if (isHitCache) {
            statistics["hit_cache"] = "1"
        }
        AnalyticsClient.track("inter", statistics)
    }

    private suspend fun originConfigSize(): Int {
        return try {
            // Size of the currently held scan config as JSON text. Any Exception, or a null result
            // from the serializer, counts as 0, so analytics never fails because the stored config
            // is missing.
            Gson().toJson(DynamicConfigManager.getInstance().getScanConfig())?.length ?: 0
        } catch (_ : Exception) {
            0
        }
    }
}
