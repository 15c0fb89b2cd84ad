/*
 * Declares the Retrofit endpoints for device binding, blind-box resources, animation resources,
 * airlock calibration and charge-card city support, on top of the generic calls inherited from
 * CommonApiService. Each method sends a form-encoded POST whose form keys come from the @Field
 * annotations rather than the Kotlin parameter names. All but checkChargeCitySupport return an
 * RxJava Observable that makes the request when subscribed; that one is a suspend call returning
 * the parsed response directly.
 */
package cn.valsaro.device.network

import cn.valsaro.device.bean.ChargeCitySupportBean
import cn.valsaro.device.dynamic.detail.AnimResourceResponse
import cn.valsaro.device.iot.IotDeviceStatus
import cn.valsaro.device.iot.IotDeviceTicket
import cn.valsaro.device.motor.beacon.hidbr.AirlockCalibrationV2Item
import cn.valsaro.device.widget.dialog.EmotionHistory
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeviceJava1ApiService: CommonApiService {
    /**
     * The sn argument is sent under the key wnumber, and provider goes out as 1 unless the caller
     * passes another value.
     */
    @POST("/app-api/v6/navcast/binding-status")
    @FormUrlEncoded
    fun wechatDeviceBindingStatus(
        @Field("wnumber") sn: String,
        @Field("provider") provider: Int = 1,
    ): Observable<CommonServerResponse<IotDeviceStatus>>

    /**
     * vehicleType is sent under the key category_id.
     */
    @POST("/app-api/v6/navcast/binding-entry")
    @FormUrlEncoded
    fun wechatDeviceBindTicket(
        @Field("wnumber") sn: String,
        @Field("category_id") vehicleType: Int,
        @Field("provider") provider: Int = 1,
    ): Observable<CommonServerResponse<IotDeviceTicket>>

    /**
     * The NBResponse payload is typed Any, so no specific response body shape is parsed for this
     * call.
     */
    @POST("/app-api/blind-box/sync-box-resource")
    @FormUrlEncoded
    fun syncBlindBoxStatus(
        @Field("sn") sn: String,
        @Field("uid") uid: Long,
        @Field("resourceId") resourceId: String
    ): Observable<NBResponse<Any>>

    /**
     * Without a leading slash this path is resolved relative to the base URL's path, while the
     * slash-prefixed paths replace it. page and pageSize default to 1 and 10.
     */
    @POST("app-api/blind-box/get-box-resource-history")
    @FormUrlEncoded
    fun getBlindBoxHistory(
        @Field("sn") sn: String,
        @Field("uid") uid: Long,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 10
    ): Observable<CommonServerResponse<EmotionHistory>>

    /**
     * 获取设备的动画资源
     */
    @POST("app-api/device/resource/v1/device/resource")
    @FormUrlEncoded
    fun getDeviceAnimResource(
        @Field("sn") sn: String,
        @Field("isVehOwner") isVehOwner: Int,
        @Field("publicKey") publicKey: String,
        @Field("color") color: String? = null
    ): Observable<CommonServerResponse<AnimResourceResponse>>

    /**
     * uid is a String here, unlike the Long uid of the blind-box calls. environment is the only
     * numeric field, and the reply is parsed as a list of calibration items.
     */
    @FormUrlEncoded
    @POST("app-api/inductive/unlocking/v1/rssi")
    fun getAirlockCalibrationV2(
        @Field("sn") sn: String,
        @Field("uid") uid: String,
        @Field("blueId") blueId: String,
        @Field("manufacture") manufacture: String,
        @Field("environment") environment: Int,
        @Field("model") model: String
    ): Observable<CommonServerResponse<List<AirlockCalibrationV2Item>>>

    /**
     * 检查该城市是否支持随应充卡
     */
    @FormUrlEncoded
    @POST("/app-api/energy-mesh/charge-card/v1/city-support")
    suspend fun checkChargeCitySupport(
        @Field("cityCode") cityCode: String?,
        @Field("cityName") cityName: String?,
    ): CommonServerResponse<ChargeCitySupportBean>
}
