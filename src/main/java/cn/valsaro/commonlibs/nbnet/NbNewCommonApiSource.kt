/*
 * Singleton that implements NBCommonApiService by handing every call to the service held by
 * ApiServiceSource, built over the NbJava1HttpClient instance. post and get pass their arguments
 * through unchanged.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.Call

object NbNewCommonApiSource : ApiServiceSource<NBCommonApiService>(
    NBCommonApiService::class.java, NbJava1HttpClient.getInstance()
), NBCommonApiService {


    override fun post(path: String, fields: MutableMap<String, String?>?): Call<String>? {
        return service.post(path, fields)
    }


    override fun get(path: String, params: MutableMap<String, String?>?): Call<String>? {
        return service.get(path, params)
    }

    override fun errorWaring(
        vehicleType: String,
        sn: String,
        errorType: String,
        errorCode: Int,
        errorInfo: String?,
        cacheControl: String?
    ): Observable<CommonServerResponse<Any>>? {
        // The caller's cacheControl argument is replaced with CacheControlStrategy.forceNetwork(),
        // so error warnings always go to the network.
        return service.errorWaring(
            vehicleType,
            sn,
            errorType,
            errorCode,
            errorInfo,
            CacheControlStrategy.forceNetwork()
        )
    }
}
