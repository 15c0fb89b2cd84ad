/*
 * Declares the network calls a device-config client must implement, plus default methods that
 * record, cache and read request data through HttpCacheClient. requestStart stores a request's
 * config by URL, and cacheIfNecessary stores its response when the caching rules allow.
 * requestFinish tells every registered listener, and all implementations share one listener list
 * held in the companion object.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigFile
import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import java.util.concurrent.CopyOnWriteArrayList

interface HttpClient {

    @Throws(ServerException::class)
    suspend fun requestDeviceConfig(version: String?, sn: String?, vehicleType: Int): ConfigBean?

    public suspend fun requestConfigFile(fileName: String, fileType: Int, vehicleType: Int): ConfigFile?

    public suspend fun requestDebugDeviceConfig(vehicleType: Int): ConfigBean?

    @Throws(ServerException::class)
    suspend fun requestSearchConfigContent(version: Int): ScanDeviceConfig?

    public suspend fun requestSearchConfigContentCache(version: Int): ScanDeviceConfig?

    public suspend fun requestDebugDeviceBranchList(): List<DynamicBranchBean>?

    public suspend fun requestSearchConfig(version: String?): ConfigBean?

    /**
     * POST
     *
     */
    suspend fun post(
        config: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        path: String,
        fields: Map<String, String>?,
        useCache: Boolean? = true
    ): String

    suspend fun postBody(
        config: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        body: Any?,
        path: String,
        contentType: String? = null,
        useCache: Boolean? = true
    ): String

    /**
     * GET
     */
    suspend fun get(
        config: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        path: String,
        params: Map<String, String>?
    ): String

    /**
     * Default for methods with no dedicated call: returns a message naming the method and performs
     * no request.
     */
    public suspend fun request(
        method: String,
        config: DynamicDeviceConfig,
        path: String,
        params: Map<String, String>?
    ): String {
        return "$method request not define"
    }

    /**
     * Stores the config under its URL for this device, so a later start with the same URL replaces
     * it.
     */
    public fun requestStart(
        deviceTag: String,
        config: RequestConfig
    ) {
        HttpCacheClient.requestStart(deviceTag, config)
    }

    public fun requestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // Calls listeners in registration order on the caller's thread. The copy-on-write list
        // means adds or removes made during this loop do not change it.
        for (requestListener in requestListeners) {
            requestListener.onRequestFinish(deviceTag, deviceConfig, config)
        }
    }

    public fun cacheIfNecessary(
        deviceTag: String,
        request: RequestConfig
    ) {
        HttpCacheClient.cacheIfNecessary(deviceTag, request)
    }


    /**
     * Returns the first non-null value for key, scanning the device's cached responses newest
     * first.
     */
    public suspend fun getFromServerCache(deviceTag: String, key: String): Any? {

        return HttpCacheClient.getCacheValue(deviceTag, key)
    }

    interface RequestListener {
        public fun onRequestFinish(
            deviceTag: String,
            deviceConfig: DynamicDeviceConfig,
            config: RequestConfig
        )
    }

    public fun addRequestListener(listener: RequestListener) {
        // addIfAbsent registers a listener at most once, so a single remove undoes repeated adds.
        requestListeners.addIfAbsent(listener)
    }

    public fun removeRequestListener(listener: RequestListener) {
        requestListeners.remove(listener)
    }

    /**
     * By default there is no data key; implementations can override this.
     */
    public fun getDataKey(config: DynamicDeviceConfig): String? {
        return null
    }

    companion object {

        /**
         * Interface methods cannot hold per-instance state, so the listeners live in the companion
         * and every implementation shares them.
         */
        private val requestListeners = CopyOnWriteArrayList<RequestListener>()
    }
}
