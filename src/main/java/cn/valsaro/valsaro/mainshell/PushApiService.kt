/*
 * Declares the Retrofit form POST that sends the push registration id as the jpush_regid field and
 * returns the server's wrapped JSON response.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushApiService {

    @FormUrlEncoded
    @POST("app-api/settings/v1/set-pushid")
    fun setPushRegId(@Field("jpush_regid") regid: String): Observable<CommonServerResponse<JsonObject>>
}
