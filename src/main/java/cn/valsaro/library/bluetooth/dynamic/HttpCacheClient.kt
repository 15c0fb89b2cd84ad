/*
 * Keeps an in-memory cache, per device tag, of HTTP responses and of the request configs last
 * started. Every stored response rebuilds that device's list sorted newest first, and lookups scan
 * that list.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.IResponse
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import java.util.concurrent.ConcurrentHashMap

object HttpCacheClient {

    /**
     * Maps device tag to cache key to response. A repeated key replaces the earlier response.
     */
    private val deviceResponseMap = ConcurrentHashMap<String, ConcurrentHashMap<String, IResponse>>()
    /**
     * Holds each device's responses ordered by descending finishTime. The whole list is replaced
     * after every store.
     */
    private val deviceResponseListMap = ConcurrentHashMap<String, List<IResponse>>()

    private val requestConfigMap = ConcurrentHashMap<String, ConcurrentHashMap<String, RequestConfig>>()

    fun cacheIfNecessary(deviceTag: String, request: RequestConfig) {
        // Caches only cache-enabled requests that succeeded or report a local cache, keyed by
        // cacheKey or, failing that, url.
        if (request.cacheEnable
            && (request.requestSuccess
                        || request.hasLocalCache())) {
            cacheIfNecessary(deviceTag, request.cacheKey ?: request.url, request.response!! as IResponse)
        }
    }

    fun cacheIfNecessary(deviceTag: String, key: String, response: IResponse) {
        val dataMap = deviceResponseMap.getOrPut(deviceTag) { ConcurrentHashMap() }
        // Overwrites this key, then re-sorts all of the device's responses: finishTimes 100 and
        // 300 give the order 300, 100.
        dataMap[key] = response
        // Newest responses first
        deviceResponseListMap.compute(deviceTag) { _, _ -> dataMap.values.sortedBy { -it.finishTime } }
    }

    fun requestStart(deviceTag: String, request: RequestConfig) {
        requestConfigMap.getOrPut(deviceTag) { ConcurrentHashMap() }[request.url] = request
    }

    /**
     * The newest response that yields a non-null value wins. Returns null when the device has
     * nothing cached.
     */
    suspend fun getCacheValue(deviceTag: String, key: String): Any? {
        return deviceResponseListMap[deviceTag]?.firstNotNullOfOrNull { response ->
            response.value(key)
        }
    }

    fun getRequestConfig(deviceTag: String, url: String): RequestConfig? {
        return requestConfigMap[deviceTag]?.get(url)
    }

    /**
     * Drops cached responses but leaves requestConfigMap untouched.
     */
    fun clear() {
        deviceResponseMap.clear()
        deviceResponseListMap.clear()
    }

}
