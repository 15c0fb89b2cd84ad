/*
 * Singleton that implements NBCommonApiService by forwarding each call to the `service` that
 * ApiServiceSource builds for that interface on NbHttpClient's shared client, so callers can use
 * this object directly as the API.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.Call

object NBCommonApiSource : ApiServiceSource<NBCommonApiService>(
    NBCommonApiService::class.java,
    NbHttpClient.getInstance()
), NBCommonApiService {

    override fun post(path: String, fields: MutableMap<String, String?>?): Call<String>? =
        service.post(path, fields)

    override fun get(path: String, params: MutableMap<String, String?>?): Call<String>? =
        service.get(path, params)

    override fun errorWaring(
        vehicleType: String,
        sn: String,
        errorType: String,
        errorCode: Int,
        errorInfo: String?,
        cacheControl: String?
    ): Observable<CommonServerResponse<Any>>? {
        // The caller's cacheControl is not passed on; the report always goes out with
        // CacheControlStrategy.forceNetwork().
        return service.errorWaring(vehicleType, sn, errorType, errorCode, errorInfo, CacheControlStrategy.forceNetwork())
    }
}
