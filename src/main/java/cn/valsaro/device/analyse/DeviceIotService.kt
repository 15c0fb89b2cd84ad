/*
 * Retrofit API for the data collection upload: bleDataPush POSTs a JSON list of Record objects and
 * returns the response as an Observable.
 */
package cn.valsaro.device.analyse

import cn.valsaro.lib.network.core.NBResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DeviceIotService {

    /**
     * 数据采集上报
     */
    @Headers("Content-Type: application/json")
    @POST("iot-ble-hub/v1/blehub/push")
    fun bleDataPush(@Body data: List<Record>): Observable<NBResponse<Any>>
}
