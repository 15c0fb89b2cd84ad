/*
 * Retrofit interface for calls whose full URL is passed per call: a GET with query parameters and
 * a form-encoded POST, both emitting the raw body as a String.
 */
package cn.valsaro.device.dynamic.network

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface DynamicDeviceApiService {
    @GET
    fun get(@Url path: String, @QueryMap params: Map<String, String>): Observable<String>

    @FormUrlEncoded
    @POST
    fun post(@Url path: String, @FieldMap fields: Map<String, String>): Observable<String>
}
