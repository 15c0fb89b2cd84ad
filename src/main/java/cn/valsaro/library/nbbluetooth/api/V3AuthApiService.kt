/*
 * Retrofit interface for a form-encoded POST that sends sn and useCase fields. useCase defaults to
 * 1 for Kotlin callers, and the reply arrives as a raw JsonObject.
 */
package cn.valsaro.library.nbbluetooth.api

import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface V3AuthApiService {
    @FormUrlEncoded
    @POST("app-api/bluetooth3/auth/v1/session-key/info")
    fun queryV3SessionKey(
        @Field("sn") sn: String,
        @Field("useCase") useCase: Int = 1
    ): Observable<CommonServerResponse<JsonObject>>
}
