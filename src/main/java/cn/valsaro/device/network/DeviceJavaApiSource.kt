/*
 * Forwards the generic CommonApiService calls to a Retrofit service built on the NbJava2HttpClient
 * instance, so these requests use that client's strategy and base URL. postPath and postBodyPath
 * join the base URL to the path with getPath before forwarding. post, postBody and get pass their
 * arguments straight through.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource

import retrofit2.Call

object DeviceJavaApiSource : ApiServiceSource<CommonApiService>(
    CommonApiService::class.java, NbJava2HttpClient.getInstance()), CommonApiService {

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
        // The base URL here comes from NbJava2HttpClient's strategy, so the same relative path is
        // joined to a different strategy's base URL than in DeviceJava1ApiSource.
        return service.postPath(getPath(getBaseUrl(), path), fields, cacheControl, readTimeout)
    }

    override fun postBodyPath(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.postBodyPath(getPath(getBaseUrl(), path), body, contentType, cacheControl, readTimeout)
    }

    override fun get(
        path: String,
        params: Map<String, String>?
    ): Call<String> {
        return service.get(path, params)
    }

    private fun getBaseUrl(): String {
        return mRetrofitStrategy.baseUrl
    }
}
