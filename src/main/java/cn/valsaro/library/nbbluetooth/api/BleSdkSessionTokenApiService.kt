/*
 * Retrofit interface declaring one body-less POST call whose session-token reply arrives as a raw
 * JsonObject.
 */
package cn.valsaro.library.nbbluetooth.api

import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.POST

interface BleSdkSessionTokenApiService {
    @POST("app-api/bluetooth3/auth/v1/session-token")
    fun queryBleSdkSessionToken(): Observable<CommonServerResponse<JsonObject>>
}
