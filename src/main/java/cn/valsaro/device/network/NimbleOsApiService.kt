/*
 * Declares a Retrofit form POST that sends a device serial number, OTA scope and optional parts
 * and OS version values, and emits the OTA result wrapped in the common server response.
 */
package cn.valsaro.device.network

import cn.valsaro.device.fwupdate.OtaResultData
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NimbleOsApiService {

    // Nimbleos固件更新结果查询
    @FormUrlEncoded
    @POST("/app-api/iot-ota/v1/remote-ota-res-os")
    fun getRemoteOsResult(
        @Field("sn") sn: String,
        @Field("otaScope") otaScope: Int,
        @Field("parts[]") parts: String?,
        @Field("nimbleosOtaVersion") nimbleosOtaVersion: String?
    ): Observable<CommonServerResponse<OtaResultData>>
}
