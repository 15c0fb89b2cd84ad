/*
 * Singleton that exposes CommonApiService over the IoT HTTP client through ApiServiceSource,
 * forwarding each call to the generated Retrofit service. The full-URL variants pass their
 * arguments through unchanged. The two path-based variants first normalize the path with getPath.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbIotHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource

import retrofit2.Call

object DeviceIotApiSource :
    ApiServiceSource<CommonApiService>(
        CommonApiService::class.java,
        NbIotHttpClient.getInstance()
    ),
    CommonApiService {

    override fun post(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.post(path, fields, cacheControl, readTimeout)
    }

    override fun postPath(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        // The path is normalized against the base URL of DeviceApiSource; with a base path such as
        // "/api", "/v1/x" becomes "v1/x".
        return service.postPath(getPath(baseUrl = DeviceApiSource.baseUrl(), path), fields, cacheControl, readTimeout)
    }

    override fun get(path: String, params: Map<String, String>?): Call<String> {
       return service.get(path, params)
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

    override fun postBodyPath(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        // Uses the same normalization as postPath, so both path-based calls resolve relative to
        // the same base.
        return service.postBodyPath(getPath(baseUrl = DeviceApiSource.baseUrl(), path), body, contentType, cacheControl, readTimeout)
    }
}
