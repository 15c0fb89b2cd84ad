/*
 * Re-declares six MotorApiService methods with unchanged signatures but app-api paths, covering
 * the binding list, binding info and four sharing calls. A Retrofit service built from this
 * interface sends those requests to the new paths. Every other method, including
 * removeShareDevice, is inherited with its original path.
 */
package cn.valsaro.device.motor.network

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.sharedevice.bean.AcceptResponse
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 共享车接口统一到NBDS服务器
 */
interface MotorApiServiceV2 : MotorApiService {


    /**
     * The binding list now comes from the v3 my-vehicle path. The Cache-Control header and
     * vehicle_type field are kept, so callers pass the same arguments.
     */
    @FormUrlEncoded
    @POST("app-api/device/bind/v3/my-vehicle")
    override fun getAuthDevices(@Header("Cache-Control") cache: String?, @Field("vehicle_type") deviceType: Int): Observable<CommonServerResponse<List<DeviceBean>>>
    /**
     * 查询车辆绑定信息
     */
    @FormUrlEncoded
    @POST("app-api/device/bind/is-binding")
     override fun getAuthInfo(@Field("vehicle_type") deviceType: Int, @Field("wnumber") sn: String, @Field("ecu_pn") ecu_pn: String?): Observable<CommonServerResponse<DeviceAuthInfoBean>>

    /**
     * 获取共享车列表
     */
    @POST("app-api/common-user/v2/get-invited-list")
    override fun getShareDevices(): Observable<CommonServerResponse<List<ShareDeviceBean>>>

    /**
     * 接受共享
     */
    @FormUrlEncoded
    @POST("app-api/common-user/user-accept")
    override fun acceptShareDevice(@Field("wnumber") wnumber: String, @Field("data_id") dataId: String): Observable<NBResponse<Any>>

    /**
     * 拒绝共享
     */
    @FormUrlEncoded
    @POST("app-api/common-user/user-refuse")
    override fun refuseShareDevice(@Field("wnumber") wnumber: String, @Field("data_id") dataId: String): Observable<NBResponse<Any>>

    /**
     * 查询共享状态
     */
    @FormUrlEncoded
    @POST("app-api/common-user/common-vehicle-info")
    override fun queryAcceptResult(@Field("wnumber") wnumber: String): Observable<CommonServerResponse<AcceptResponse>>

}
