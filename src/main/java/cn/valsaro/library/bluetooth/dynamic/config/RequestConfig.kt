/*
 * Describes one configurable HTTP call, sends it through the shared HttpClient and keeps its
 * parsed Response, including a file-backed cache. request and requestBody first check the
 * requestSuccess and requesting flags, then call init, then preloadLocalCache, then send, parse
 * the reply with getResult and successResult, and build a Response. init overrides fields from a
 * server entry whose alias matches url, substitutes device data into the URL, adds the host and
 * builds requestParams. After a successful call, later calls return null until reset is called or
 * a force flag is passed. requestCacheException wraps request and turns failures into a null
 * result plus the exception field.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.utils.getParameters
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.valsaro.logger.NBlog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

// 本地缓存的文件夹名
private const val LOCAL_CACHE_DIR = "response_cache"

private var count: Int = 0

/**
 *
 * @param url 请求地址
 * @param method "post" OR "get" default is "post"
 * @param success_code "0"
 * @param cache_enable false 仅 post 生效
 * @param params "{\"model_id\":[\"1234\",\"$\"ota_process_start\"]}"
 * 静态字符串   = "xxxx"
 * 指定字符串   = "[\"key in first\", \"key in second\"]"
 * notify 字段   = [$notify, d6c3, unique_charateristic, notify, $status.registration]
 * deviceInfos 字段 = [$deviceInfos, key1, key2]
 * extra  字段 = [$extra, key1, key2]
 * final  字段 = [$final, key1, key2]
 * setting。。。余下同上
 *
 * 增值key的配置 notify 类加 $ 表示后面的是 key
 * "cache_key": "$modelIds",
 *
 */
data class RequestConfig(
    @SerializedName("url") var url: String,
    @SerializedName("method") var method: String = "post",
    @SerializedName("success_code") var successCode: String,
    @SerializedName("cache_enable") var cacheEnable: Boolean,
    @SerializedName("params") var paramsJson: String,
    @SerializedName("apply_server_config") var useCustomHost: Boolean,
    @SerializedName("cache_name") var cacheKey: String?,
    @SerializedName("show_error") var showError: Boolean?,
    @SerializedName("server_platform") var platform: String?,
    @SerializedName("depend_ble_data") var dependBleData: Boolean = false,
    @SerializedName("cache_key") var localCacheKey: String? = null,
    @SerializedName("time_out") var timeout: Long? = null,
    @SerializedName("extra") val extra: String?,
    /**
     * 表示是否将空值替换为特定的字符串VALUE_NONE。
     */
    @SerializedName("ignoreNullValue") var ignoreNullValue: Boolean?
) {

    /**
     * Replaced after every sent request; before that, preloadLocalCache may set a cache-only
     * response built from the file.
     */
    var response: Response? = null
        private set

    /**
     * Set while a request is in flight and cleared on every exit path, including exceptions; a
     * call made meanwhile returns null instead of sending.
     */
    @Volatile
    private var requesting = false
    /**
     * Copied from response.success after each call; while true, calls without a force flag are
     * skipped.
     */
    var requestSuccess = false

    /**
     * Rebuilt from url on every init, so substitutions from earlier calls never pile up.
     */
    var finalUrl: String? = null
    /**
     * Parsed from paramsJson on first use and reused afterwards.
     */
    private var paramsConfigMap: Map<*, *>? = null

    /**
     * Holds the string-valued parameters actually sent; entries equal to VALUE_NONE are removed.
     */
    var requestParams: Map<String, String>? = null

    /**
     * Last non-cancellation failure caught by requestCacheException; it is not cleared on later
     * success.
     */
    var exception: Exception? = null

    /**
     * Resolved once from localCacheKey in preloadLocalCache; Response uses it in the cache file
     * name.
     */
    var localCacheKeyTrans: String? = null

    /**
     * Clears only the two flags, not response, so the next call sends again while old values stay
     * readable.
     */
    fun reset() {
        requesting = false
        requestSuccess = false
    }

    /**
     * Parses paramsJson into a raw Map; a null parse result is not stored, so the next call parses
     * again.
     */
    fun getParamsConfigMap(): Map<*, *>? {
        if (paramsConfigMap == null) {
            val gson = Gson()
            paramsConfigMap = gson.fromJson(paramsJson, object : TypeToken<Map<*, *>>() {}.rawType as Type)
        }
        return paramsConfigMap
    }

    /**
     * 解析 extra 中的 alias 和 aliasList，返回完整的别名列表
     */
    private fun getExtraAliases(extra: String?): List<String> {
        // A null extra yields no aliases; non-null extra must be a JSON object, or asJsonObject
        // throws.
        if (extra == null) return emptyList()
        val json = JsonParser.parseString(extra).asJsonObject
        val aliases = mutableListOf<String>()

        // 处理单个 alias
        json.get("alias")?.asString?.let { aliases.add(it) }

        // 处理 aliasList
        json.get("aliasList")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            // Each aliasList element is read with asString and appended after the single alias.
            it.asString?.let { alias -> aliases.add(alias) }
        }

        return aliases
    }

    /**
     * 根据传入的url获取对应的配置，如果找到匹配的配置，则会更新RequestConfig的配置属性。
     *
     * @param url 要查询的特定url字符串。
     */
    private suspend fun updateRequestConfig(config: DynamicDeviceConfig, url: String) {
        // 获取 servers 中所有的别名（extra 中存储的），并检查是否包含给定的 url
        val matchingRequest = DynamicConfigManager.instance.getServersConfig(config)?.servers?.firstOrNull { request ->
            val aliases = getExtraAliases(request.extra) // 获取当前 request 的别名列表
            // Debug output to standard out for every server entry checked.
            println("Checking aliases: $aliases against url: $url")
            // The first server entry with an exact alias match wins; with no match, or no servers
            // config, nothing changes.
            aliases.contains(url) // 检查是否包含传入的 url
        } ?: return

        // 更新 RequestConfig 的各个属性
        this.url = matchingRequest.url
        // method, successCode, cacheEnable, useCustomHost and dependBleData are always
        // overwritten, while nullable fields keep their current value when the server entry's
        // value is null.
        this.method = matchingRequest.method
        this.successCode = matchingRequest.successCode
        this.cacheEnable = matchingRequest.cacheEnable
        // A server entry with "{}" params keeps this config's own paramsJson.
        if (matchingRequest.paramsJson != "{}") {
            this.paramsJson = matchingRequest.paramsJson
        }
        this.useCustomHost = matchingRequest.useCustomHost
        this.cacheKey = matchingRequest.cacheKey ?: this.cacheKey
        this.showError = matchingRequest.showError ?: this.showError
        this.platform = matchingRequest.platform ?: this.platform
        this.dependBleData = matchingRequest.dependBleData
        this.localCacheKey = matchingRequest.localCacheKey ?: this.localCacheKey
        this.timeout = matchingRequest.timeout ?: this.timeout
    }


    /**
     * Runs at the start of each request, in a fixed order. The server override comes first, so the
     * URL, host flag and params already come from the matched entry. Any early return leaves
     * requestParams as it was from an earlier call, or null.
     */
    internal suspend fun init(
        config: DynamicDeviceConfig,
        params: Map<String, Any?>?,
        deviceTag: String,
        ignoreNullValue: Boolean
    ) {
        updateRequestConfig(config, url)

        // Starts from url again on each call, so placeholders replaced last time are still present
        // to match.
        finalUrl = url
        val dataMap = DeviceDataManager.getDataMap(deviceTag)
        // Every device data key is replaced literally by its value's string form, and null values
        // are skipped; for example, key "$model" with value "A1" turns "/fw/$model" into "/fw/A1".
        dataMap.forEach { (key, value) ->
            value?.let {
                finalUrl = finalUrl?.replace(key, it.toString())
            }
        }

        if (this.useCustomHost) {
            // With no host, init returns before the parameters are built, leaving finalUrl
            // relative.
            val host = config.getHost() ?: return
            if (host.endsWith("/")) {
                finalUrl = finalUrl?.removePrefix("/")
            }
            finalUrl = host + finalUrl
        }

        val paramsConfigMap = getParamsConfigMap()
        // No params config means init ends here and requestParams is left unchanged.
        if (null == paramsConfigMap) return

        // Resolves the configured params against caller params and device data; a null result ends
        // init.
        val parameters = getParameters(params, paramsConfigMap, ignoreNullValue, deviceTag)
        if (null == parameters) return

        // 如果有自定义参数，则以自定义参数为准
        if (null != params) {
            // Caller entries fill only keys the resolved map lacks, and keys starting with "$" are
            // never copied.
            for ((key, value) in params) {
                if (key.startsWith("$")) continue
                if (!parameters.containsKey(key)) {
                    parameters[key] = value
                }
            }
        }
        // Values are sent as strings; for example, {"a":"value_none","b":1} becomes {"b":"1"}.
        requestParams = parameters
            .filter { it.value.toString() != VALUE_NONE }
            .mapValues {
                it.value.toString()
            }
    }

    /**
     * 返回 null 表示不需要请求
     * @param forceRequest True 未有结果也请求
     * @param ignoreNullValue True 不会过滤为null的请求字段
     * @param useCache 是否使用缓存
     * @param toastError 若请求出错，未设置或为 true，则尝试弹出提示
     * @param forceRequestIgnoreSuccess 是否忽略之前已成功请求且本次忽略正在进行的请求，强行请求
     */
    suspend fun requestCacheException(
        config: DynamicDeviceConfig,
        deviceTag: String,
        params: Map<String, Any?>?,
        forceRequest: Boolean = false,
        ignoreNullValue: Boolean = false,
        useCache: Boolean = cacheEnable,
        toastError: Boolean = showError ?: true,
        forceRequestIgnoreSuccess: Boolean = false
    ): Response? {
        // Cancellation is rethrown so coroutine cancellation still propagates. Any other exception
        // is stored, requestFinish still notifies the client, and null is returned.
        try {
            return request(
                config, deviceTag, params, forceRequest, ignoreNullValue, useCache, toastError,
                forceRequestIgnoreSuccess = forceRequestIgnoreSuccess
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            exception = e
            DynamicConfigManager.instance.config.httpClient.requestFinish(deviceTag, config, this)
            return null
        }
    }

    /**
     * 返回 null 表示不需要请求
     * @param forceRequest True 未有结果也请求
     * @param ignoreNullValue True 不会过滤为null的请求字段
     * @param useCache 是否使用缓存
     * @param toastError 若请求出错，未设置或为 true，则尝试弹出提示
     * @param forceRequestIgnoreSuccess 是否忽略之前已成功请求且本次忽略正在进行的请求，强行请求
     * @exception 请求异常
     */
    suspend fun request(
        config: DynamicDeviceConfig,
        deviceTag: String,
        params: Map<String, Any?>?,
        forceRequest: Boolean = false,
        ignoreNullValue: Boolean = false,
        useCache: Boolean = cacheEnable,
        toastError: Boolean = showError ?: true,
        forceRequestIgnoreSuccess: Boolean = false
    ) = withContext(Dispatchers.IO) {
        // The check and the setting of the flag happen under one lock, so two concurrent callers
        // cannot both pass. forceRequestIgnoreSuccess skips both checks, while forceRequest skips
        // only the success check.
        synchronized(this@RequestConfig) {
            if (!forceRequestIgnoreSuccess) {
                if (!forceRequest && requestSuccess) {
                    // 已经请求成功的不再请求
                    return@withContext null
                }
                if (requesting) {
                    // 如果已有相同请求则不再重复发起请求
                    return@withContext null
                }
            }
            requesting = true
        }
        try {
            // If init fails, the flag is cleared; otherwise every later call would be skipped as
            // already in flight.
            init(config, params, deviceTag, ignoreNullValue)
        } catch (e: Throwable) {
            requesting = false
            throw e
        }

        var resultText: String? = null

        val httpClient = DynamicConfigManager.instance.config.httpClient

        // 请求前预加载缓存，如果请求失败，则调用解析缓存
        try {
            // Loads the cache before sending, so cached values exist even if the network call
            // fails or never returns.
            preloadLocalCache(config, httpClient, deviceTag)
        } catch (e: Throwable) {
            requesting = false
            throw e
        }

        httpClient.requestStart(deviceTag, this@RequestConfig)

        // Nothing is sent unless finalUrl and requestParams are both non-null. The method is
        // matched case-insensitively, and any value other than post or get sends nothing. In those
        // cases resultText stays null and the response is unsuccessful.
        finalUrl?.let { url ->
            requestParams?.let { params ->
                try {
                    if ("post".equals(method, true)) {
                        resultText = httpClient.post(config, this@RequestConfig, url, params, useCache)
                    } else if ("get".equals(method, true)) {
                        resultText = httpClient.get(config, this@RequestConfig, url, params)
                    }
                } catch (e: Exception) {
                    // The rethrow skips the rest, including requestFinish; requestCacheException
                    // makes that call instead.
                    throw e
                } finally {
                    requesting = false
                }
            }
        }
        // Also clears the flag when the blocks above were skipped and no finally ran.
        requesting = false

        // Success means code or resultCode equals successCode as text; for example, with
        // successCode "0" the reply {"code":0} succeeds because optString gives "0".
        val resultJson = resultText?.let { getResult(it) }
        val successJson = successResult(resultJson)
        // Replaces any cache-only response from preloadLocalCache.
        response = Response(
            config, this@RequestConfig,
            resultText, resultJson, successJson, httpClient.getDataKey(config)
        )
        requestSuccess = response?.success ?: false
        NBlog.i(
            "RequestConfig",
            "request end finalUrl:${finalUrl} requestSuccess: $requestSuccess, cacheEnable: $cacheEnable"
        )

        // Only cacheEnable is checked here, not useCache. On success the data is flattened and, if
        // a localCacheKey exists, written to file. On failure the last saved file is loaded into
        // the new response, so old values stay readable.
        if (requestSuccess && cacheEnable) {
            // 扁平化资源释放后可以读取到显示的版本号等
            response?.flatCache()
        } else if (cacheEnable && hasLocalCache()) {
            response?.loadLocalCache()
        }

        // An alert is shown only for a failed call whose reply has a non-blank desc; a missing
        // code is passed as 0 by optInt.
        if (toastError && !requestSuccess) {
            val desc = resultJson?.optString(KEY_DESC)
            val code = resultJson?.optInt(KEY_CODE)
            if (!desc.isNullOrBlank()) {
                DynamicConfigManager.instance.config.alert?.invoke(code, desc)
            }
        }
        httpClient.cacheIfNecessary(deviceTag,this@RequestConfig)
        // Runs after the cache update, so listeners see the final response.
        httpClient.requestFinish(deviceTag, config, this@RequestConfig)
        return@withContext response
    }

    /**
     * 不适用 ignoreNullValue，直接传递 body
     *
     * @return null 表示不需要请求
     * @exception 请求异常
     */
    suspend fun requestBody(
        config: DynamicDeviceConfig,
        deviceTag: String,
        body: Any?,
        forceRequest: Boolean = false,
        contentType: String?,
        useCache: Boolean = true
    ) = withContext(Dispatchers.IO) {
        // Same skip rules as request, but forceRequestIgnoreSuccess is not available here.
        if (!forceRequest && requestSuccess) {
            // 已经请求成功的不再请求
            return@withContext null
        }
        if (requesting) {
            // 如果已有相同请求则不再重复发起请求
            return@withContext null
        }
        requesting = true
        try {
            // Called with no params and ignoreNullValue true; the caller's body is sent instead of
            // requestParams.
            init(config, null, deviceTag, true)
        } catch (e: Throwable) {
            requesting = false
            throw e
        }

        var resultText: String? = null
        val httpClient = DynamicConfigManager.instance.config.httpClient

        // 请求前预加载缓存，如果请求失败，则调用解析缓存
        try {
            preloadLocalCache(config, httpClient, deviceTag)
        } catch (e: Throwable) {
            requesting = false
            throw e
        }

        // Needs only finalUrl and always uses postBody, whatever method is set. Neither
        // requestStart nor the error alert is called on this path.
        finalUrl?.let { url ->
            try {
                resultText = httpClient.postBody(
                    config,
                    this@RequestConfig, body,
                    url, contentType, useCache
                )
            } catch (e: Exception) {
                throw e
            } finally {
                requesting = false
            }
        }
        requesting = false

        val resultJson = resultText?.let { getResult(it) }
        val successJson = successResult(resultJson)
        response = Response(
            config, this@RequestConfig,
            resultText, resultJson, successJson, httpClient.getDataKey(config)
        )

        requestSuccess = response?.success ?: false
        if (requestSuccess && cacheEnable) {
            // 扁平化资源释放后可以读取到显示的版本号等
            response?.flatCache()
        } else if (cacheEnable && hasLocalCache()) {
            response?.loadLocalCache()
        }

        httpClient.cacheIfNecessary(deviceTag, this@RequestConfig)
        httpClient.requestFinish(deviceTag, config, this@RequestConfig)
        return@withContext response
    }

    /**
     * Only text starting with "{" is parsed, so arrays or leading whitespace give null; malformed
     * JSON is logged and also gives null.
     */
    internal fun getResult(result: String): JSONObject? {
        var resultJson: JSONObject? = null
        if (result.startsWith("{")) {
            // Json 格式
            try {
                resultJson = JSONObject(result)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultJson
    }

    /**
     * A null reply fails both comparisons and yields null; a missing key reads as "" through
     * optString.
     */
    internal fun successResult(result: JSONObject?): JSONObject? {
        return if (result?.optString(KEY_CODE) == successCode ||
            result?.optString(KEY_CODE1) == successCode
        ) {
            result
        } else {
            null
        }
    }

    /**
     * 真实的返回结果
     */
    suspend fun responseValueOf(key: String): Any? {
        // Null before any response exists; otherwise lookup rules are those of Response.value.
        return response?.value(key)
    }

    /**
     * 仅在成功时返回结果，未成功返回null
     */
    suspend fun successResponseValueOf(key: String): Any? {
        // 第一次请求中，返回null
        if (requestSuccess) {
            // 请求成功的返回结果
            return responseValueOf(key)
        }
        // After a failed or pending request, values from a cache-loaded response are still
        // returned when a localCacheKey is configured.
        if (hasLocalCache()) {
            // 本地缓存的结果
            return responseValueOf(key)
        }
        return null
    }

    /**
     * 返回 null 表示有异常
     */
    fun responseCode(): String? {
        // Gives "" when the reply lacks code, and null only when there is no response or no parsed
        // JSON.
        return response?.resultJson?.optString(KEY_CODE)
    }

    /**
     * 请求前预加载缓存，如果请求失败，则调用解析缓存
     */
    internal suspend fun preloadLocalCache(
        config: DynamicDeviceConfig,
        httpClient: HttpClient,
        deviceTag: String
    ) {
        // Without a localCacheKey there is no cache file, so preloading is skipped entirely.
        if (!hasLocalCache()) return

        // A key starting with "$" is looked up in device data, first whole and then without the
        // "$". A null or string result falls back to the key itself, and other types use toString.
        // For example, "$modelIds" with data "A1" resolves to "A1". The result is computed once
        // and kept.
        if (null == localCacheKeyTrans) {
            localCacheKeyTrans = if (localCacheKey?.startsWith("$") == true) {
                when (val data = DeviceDataManager.getValue(deviceTag, localCacheKey!!)
                    ?: DeviceDataManager.getValue(deviceTag, localCacheKey!!.removePrefix("$"))) {
                    is String? -> data ?: localCacheKey
                    else -> data.toString()
                }
            } else {
                localCacheKey
            }
        }

        // An existing response, from an earlier call or preload, is left untouched.
        if (response != null) return

        // With no result this response is unsuccessful, but loadLocalCache fills its key map from
        // the file.
        val response = Response(config, this, null, null, null, httpClient.getDataKey(config))
        response.loadLocalCache()
        this.response = response
        httpClient.cacheIfNecessary(deviceTag, this@RequestConfig)
    }

    /**
     * Depends only on localCacheKey being set, not on whether the cache file exists.
     */
    fun hasLocalCache(): Boolean {
        return null != this.localCacheKey
    }

    companion object {
        /**
         * Marker value; params whose string form equals it are dropped before sending.
         */
        const val VALUE_NONE = "value_none"

        const val KEY_JAVA_V1 = "java_v1"
        const val KEY_CODE = "code" // resultJson?.code
        const val KEY_CODE1 = "resultCode" // resultJson?.resultCode
        const val KEY_DESC = "desc"
    }
}
