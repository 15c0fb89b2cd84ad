/*
 * Holds the outcome of one request and serves its data as flat key lookups. flatCache, or
 * loadLocalCache for the saved file, walks the data node and fills cacheMap with dotted and
 * indexed keys. value and containsKey strip requestConfig.cacheKey from the asked key before the
 * lookup, and the exact cacheKey returns the whole data node. The cache file path comes from the
 * context cache dir, localCacheKeyTrans and the url.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.utils.readFile
import cn.valsaro.library.bluetooth.dynamic.utils.saveFile
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class Response(
    val deviceConfig: DynamicDeviceConfig,
    @Transient val requestConfig: RequestConfig,
    val result: String?,
    val resultJson: JSONObject?,
    val successResponse: JSONObject?,
    val dataKey: String?
) : IResponse {

    /**
     * Stamped at construction from the configured server clock, not when data is loaded.
     */
    override var finishTime: Long = DynamicConfigManager.getInstance().config.serverClock()

    private val cacheMap = HashMap<String, Any>()

    val localCachePath = DynamicConfigManager.getInstance().context.cacheDir?.absolutePath

    /**
     * With localCacheKeyTrans "A1" and url "api/v1", the name is "A1api_v1" under response_cache;
     * a null key becomes "null" in the name.
     */
    val localCacheFilePath: String
        get() =
            "${localCachePath}${File.separator}response_cache${File.separator}${requestConfig.localCacheKeyTrans}${requestConfig.url.replace("/", "_")}"

    val success = successResponse != null

    // 是否只缓存 dataKey 对应的数据节点
    val cacheDataOnly = true

    /**
     * Returns null when there is neither success nor a configured local cache. Otherwise the
     * cacheKey prefix is stripped: with cacheKey "fw.", the key "fw.version" looks up "version". A
     * cache-only response has a null successResponse, so asking for cacheKey itself gives null.
     */
    override suspend fun value(key: String): Any? {
        if (!success && !requestConfig.hasLocalCache()) return null
        val cacheKey = requestConfig.cacheKey
        if (key == cacheKey) return getRootCacheData()
        val prefix = if (cacheDataOnly) "" else dataKey?.let { "${it}." }.orEmpty()
        return valueOfMultiKey(
            cacheKey?.let {
                prefix + key.removePrefix(it)
            } ?: prefix + key
        )
    }

    /**
     * Uses the same key mapping as value but only checks presence.
     */
    override fun containsKey(key: String): Boolean {
        if (!success && !requestConfig.hasLocalCache()) return false
        val cacheKey = requestConfig.cacheKey
        if (key == cacheKey) return getRootCacheData() != null
        val prefix = if (cacheDataOnly) "" else dataKey?.let { "${it}." }.orEmpty()
        val realKey = cacheKey?.let {
            prefix + key.removePrefix(it)
        } ?: prefix + key
        return cacheMap.containsKey(realKey)
    }

    /**
     * Without a dataKey the whole success JSON is the root; otherwise it is the dataKey node, with
     * JSON null mapped to null.
     */
    fun getRootCacheData(): Any? {
        if (cacheDataOnly) {
            val rootKey = dataKey ?: return successResponse
            return successResponse?.optNullable(rootKey)
        } else {
            return successResponse
        }
    }

    private suspend fun valueOfMultiKey(key: String): Any? {
        return cacheMap[key]
    }

    /**
     * Both a missing key and JSON null give null.
     */
    private fun JSONObject.optNullable(key: String) = if (isNull(key)) null else opt(key)

    /**
     * 将原始数据缓存显示化，多级化
     */
    suspend fun flatCache() {
        val root = getRootCacheData()
        if (root != null) cache(null, root)
        if (requestConfig.hasLocalCache()) saveLocalCache()
    }

    /**
     * Flattens the tree recursively. For example, {"a":{"b":1},"c":[5,6]} stores "a", "a.b", "c",
     * "c[0]" and "c[1]". The root itself is not stored, and JSON nulls are skipped.
     */
    private fun cache(key: String?, value: Any) {
        if (key != null) {
            cacheMap[key] = value
        }
        if (value is JSONObject) {
            val keys = value.keys()
            while (keys.hasNext()) {
                var key0 = keys.next()
                val subValue = value.optNullable(key0)
                if (subValue != null) {
                    key0 = if(key != null) "$key.$key0" else key0
                    cache(key0, subValue)
                }
            }
        } else if (value is JSONArray) {
            (0 until value.length()).forEach { i ->
                if (!value.isNull(i)) {
                    val key0 = "${key.orEmpty()}[$i]"
                    val subValue = value.get(i)
                    cache(key0, subValue)
                }
            }
        }
    }


    /**
     * 接口数据缓存到本地文件
     */
    suspend fun saveLocalCache() {
        // Writes the whole success JSON; loading later picks the dataKey node out of it.
        successResponse?.toString()?.run {
            saveFile(localCacheFilePath, this)
        }
    }

    /**
     * 读取上一次本地缓存的接口数据
     */
    suspend fun loadLocalCache() {
        // A missing file loads nothing; content that is not a JSON object makes the JSONObject
        // constructor throw.
        val content = readFile(localCacheFilePath)
        if (content != null) {
            val json = JSONObject(String(content))
            var data: Any? = json
            if (cacheDataOnly) {
                dataKey?.let {
                    data = json.optNullable(it)
                }
            }
            if (data != null) cache(null, data!!)
        }
    }
}
