/*
 * Declares a Retrofit call that posts form-encoded type and updateTime fields to the ad list path
 * and returns raw JSON in the common response wrapper.
 */
package cn.valsaro.ad.api

import cn.valsaro.lib.network.core.CommonServerResponse
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AdApiService {

    @FormUrlEncoded
    @POST("app-api/ad/v1/list")
    suspend fun getAdConfig(
        @Field("type") type: String = "open_screen",
        @Field("updateTime") updateTime: Long = 0,
    ): CommonServerResponse<JsonObject>
}
