/*
 * Declares Retrofit calls that post form-encoded fields to device control endpoints, each
 * returning an RxJava Observable of CommonServerResponse.
 */
package cn.valsaro.device.sps.network

import cn.valsaro.device.dynamic.network.DynamicDeviceApiService
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Adds engine status, start and stop calls to those declared by DynamicDeviceApiService.
 */
interface SpsApiService : DynamicDeviceApiService {
    /**
     * Timeout values go out as plain request headers on the status call only; start and stop send
     * none.
     */
    @Headers("CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000")
    @FormUrlEncoded
    @POST("devices/control/common/commandResponse")
    fun getEngineStatus(@Field("sn") sn: String,
                        @Field("cmdNum") cmdNum: String )
            : Observable<CommonServerResponse<SpsEngineResponse>>


    @POST("devices/control/common/engine_start")
    @FormUrlEncoded
    fun startEngine(@Field("cmd") cmd: String)
            : Observable<CommonServerResponse<SpsPowerResponse>>

    @POST("devices/control/common/engine_stop")
    @FormUrlEncoded
    fun stopEngine(@Field("cmd") cmd: String)
            : Observable<CommonServerResponse<SpsPowerResponse>>
}
