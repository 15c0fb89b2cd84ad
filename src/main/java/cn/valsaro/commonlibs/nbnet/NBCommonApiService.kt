package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Requests to any path of a client's server: a form POST, a GET with query parameters (both
 * answered as text) and the vehicle error report.
 */
@JvmSuppressWildcards
interface NBCommonApiService {

    @FormUrlEncoded
    @POST
    fun post(@Url path: String, @FieldMap fields: MutableMap<String, String?>?): Call<String>?

    @GET
    fun get(@Url path: String, @QueryMap params: MutableMap<String, String?>?): Call<String>?

    @FormUrlEncoded
    @POST("vehicle/error/warning")
    fun errorWaring(
        @Field("vehicle_type") vehicleType: String,
        @Field("sn") sn: String,
        @Field("error_type") errorType: String,
        @Field("error_code") errorCode: Int,
        @Field("error_info") errorInfo: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): Observable<CommonServerResponse<Any>>?
}
