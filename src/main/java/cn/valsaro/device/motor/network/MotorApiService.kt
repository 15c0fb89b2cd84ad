/*
 * Declares the Retrofit endpoints the motor features call: vehicle binding and sharing, OTA
 * firmware checks, remote control commands and their status, parts lookups, widget and guide
 * content, navigation license registration, single controls such as bell, seat storage and engine,
 * and battery transfer. Each method is a POST, and all but getShareDevices send form-encoded
 * fields. Most return an RxJava Observable of CommonServerResponse or NBResponse, so nothing is
 * sent until it is subscribed. checkPartsBinding and getCameraWifiInfo are suspend functions that
 * return the response directly. MotorApiServiceV2 re-declares several of these methods with other
 * paths.
 */
package cn.valsaro.device.motor.network

import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.bean.CmdBean
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.network.DynamicDeviceApiService
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.motor.bean.AirlockTip
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.bean.DeviceControlStatusV2
import cn.valsaro.device.motor.bean.DvrWifiInfoBean
import cn.valsaro.device.motor.bean.EngineStatus
import cn.valsaro.device.motor.bean.VehicleControlStatus
import cn.valsaro.device.motor.gear.GearInfoBean
import cn.valsaro.device.motor.gear.GearShareCodeBean
import cn.valsaro.device.motor.navi.LicenseParamsEncryptResult
import cn.valsaro.device.motor.sharedevice.bean.AcceptResponse
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.device.motor.thirdparts.ThirdPartsBean
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse
import com.google.gson.JsonNull
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 *      请求车辆服务的简单封装
 */
interface MotorApiService : DynamicDeviceApiService {

    /**
     * 车辆绑定列表
     */
    @FormUrlEncoded
    @POST("vehicle/binding/my-vehicle")
    fun getAuthDevices(@Header("Cache-Control") cache: String?, @Field("vehicle_type") deviceType: Int): Observable<CommonServerResponse<List<DeviceBean>>>

    /**
     * 查询车辆绑定信息
     */
    @FormUrlEncoded
    @POST("vehicle/binding/is-binding")
    fun getAuthInfo(@Field("vehicle_type") deviceType: Int, @Field("wnumber") sn: String, @Field("ecu_pn") ecu_pn: String?): Observable<CommonServerResponse<DeviceAuthInfoBean>>

    /**
     * 获取共享车列表
     */
    @POST("vehicle/common-user/user-index")
    fun getShareDevices(): Observable<CommonServerResponse<List<ShareDeviceBean>>>

    /**
     * 接受共享
     */
    @FormUrlEncoded
    @POST("vehicle/common-user/user-accept")
    fun acceptShareDevice(@Field("wnumber") wnumber: String, @Field("data_id") dataId: String): Observable<NBResponse<Any>>

    /**
     * 拒绝共享
     */
    @FormUrlEncoded
    @POST("vehicle/common-user/user-refuse")
    fun refuseShareDevice(@Field("wnumber") wnumber: String, @Field("data_id") dataId: String): Observable<NBResponse<Any>>

    /**
     * 共享结束
     */
    @FormUrlEncoded
    @POST("vehicle/common-user/user-stop-use")
    fun removeShareDevice(@Field("wnumber") wnumber: String): Observable<NBResponse<Any>>

    /**
     * 查询共享状态
     */
    @FormUrlEncoded
    @POST("vehicle/common-user/common-vehicle-info")
    fun queryAcceptResult(@Field("wnumber") wnumber: String): Observable<CommonServerResponse<AcceptResponse>>

    @FormUrlEncoded
    @POST("iot_ota/ota/get-new-firmware")
    fun checkFirmwareUpdate(@Field("wnumber") wnumber: String, @Field("env_type") type: Int, @Field("parts[]") part: String?, @Field("download") download: Int? = 0): Observable<CommonServerResponse<List<FirmwareBundle.Firmware>>>

    /**
     * 通用控制指令-post body
     */
    @FormUrlEncoded
    @Deprecated("使用V2版接口查询", ReplaceWith("service.checkStatusV2(uid, sn, cmdNum)"))
    @POST("/devices/control/status")
    fun checkStatus(@Field("uid") uid: String, @Field("wnumber") wnumber: String, @Field("cmd_num") cmdNum: String): Observable<CommonServerResponse<Int>>

    /**
     * Takes the same uid, wnumber and cmd_num fields as the deprecated checkStatus, but the reply
     * is a DeviceControlStatusV2 object instead of a bare Int. The leading slash makes Retrofit
     * resolve the path from the host root and discard any path in the base URL, unlike the
     * relative paths elsewhere here.
     */
    @FormUrlEncoded
    @POST("/devices/control/status-v2")
    fun checkStatusV2(@Field("uid") uid: String, @Field("wnumber") wnumber: String, @Field("cmd_num") cmdNum: String): Observable<CommonServerResponse<DeviceControlStatusV2>>

    /**
     * Despite its name, this posts to common-send-v2, while commonSendV1 posts to common-send.
     * Both send the command as one cmd_body string and reply with a CmdBean.
     */
    @FormUrlEncoded
    @POST("/devices/control/common-send-v2")
    fun commonSend(@Field("uid") uid: String, @Field("wnumber") wnumber: String, @Field("cmd_body") cmdBody: String): Observable<CommonServerResponse<CmdBean>>

    /**
     * Same fields and reply type as commonSend, so callers choose the server path only by which
     * method they call.
     */
    @FormUrlEncoded
    @POST("/devices/control/common-send")
    fun commonSendV1(@Field("uid") uid: String, @Field("wnumber") wnumber: String, @Field("cmd_body") cmdBody: String): Observable<CommonServerResponse<CmdBean>>

    /**
     * 查询配件绑定情况
     */
    @FormUrlEncoded
    @POST("/parts/index/check-bind")
    fun checkPartBindState(@Field("wnumber") wnumber: String, @Field("pn") pn: String, @Field("partType") partType: String): Observable<CommonServerResponse<Boolean>>

    /**
     * Unlike checkPartBindState, it also sends vehicle_type and replies with a ThirdPartsBean
     * rather than a Boolean.
     */
    @FormUrlEncoded
    @POST("/parts/index/get-info-by-pn")
    fun getPartInfoByPN(@Field("wnumber") wnumber: String, @Field("vehicle_type") deviceType: Int, @Field("pn") pn: String): Observable<CommonServerResponse<ThirdPartsBean>>

    /**
     * 查询第三方配件绑定情况
     */
    @FormUrlEncoded
    @POST("parts/tpg/check-binding")
    suspend fun checkPartsBinding(@Field("pn") pn: String?, @Field("wnumber") wnumber: String?, @Field("uid") uid: String?, @Field("tp_mac") bleMac: String?): CommonServerResponse<Any>

    /**
     * The SN goes out as one sn_str field, and the reply is a list of DeviceWidgetBean.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/desktop-component")
    fun getDeviceWidgetInfo(@Field("sn_str") sn: String): Observable<CommonServerResponse<List<DeviceWidgetBean>>>

    /**
     * The v6 path has no leading slash, so it is appended to the base URL's path. All three fields
     * are non-null Strings, so none is ever omitted.
     */
    @FormUrlEncoded
    @POST("v6/vehicle/control-status")
    fun getControlStatus(@Field("wnumber") wnumber: String, @Field("uid") uid: String, @Field("type") type: String): Observable<CommonServerResponse<VehicleControlStatus>>

    @POST("vehicle/guide/operate-guide")
    @FormUrlEncoded
    fun getBackgroundSettingGif(@Header("Cache-Control") cached: String? = null, @Field("ostype") ostype: String?, @Field("mod") model: String?, @Field("type") type: String?): Observable<CommonServerResponse<ArrayList<String>>>

    /**
     * 获取记录仪Wi-Fi账号密码
     *
     * @param wnumber  设备SN
     * @return Wi-Fi账号密码实体类
     */
    @POST("parts/dvr/get-wifi-info")
    @FormUrlEncoded
    suspend fun getCameraWifiInfo(@Field("wnumber") wnumber: String?): CommonServerResponse<DvrWifiInfoBean>

    /**
     * When ecuPartPn is null, no pn field is sent, while vehicle_type and wnumber are always
     * present.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/get-nfc-secret")
    fun getCheckCode(@Field("vehicle_type") deviceType: Int, @Field("wnumber") sn: String, @Field("pn") ecuPartPn: String?): Observable<CommonServerResponse<CheckCodeBean>>

    /**
     * 获取电门锁开关状态(解析)
     *
     * @param type 车辆类型
     * @param sn 设备SN
     */
    @FormUrlEncoded
    @Headers("CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000")
    @POST("vehicle/vehicle/power-status")
    fun getEngineStatus(@Field("vehicle_type") type: Int,
                        @Field("wnumber") sn: String?): Observable<CommonServerResponse<EngineStatus>>

    /**
     * ostype defaults to the literal Android, so callers normally pass only type, sn and mac. A
     * null sn or mac is dropped from the body. The data field is typed as JsonNull, so callers
     * read only the response status.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/update-vehicle-mac")
    fun updateDeviceInfo(@Field("vehicle_type") type: Int,
                         @Field("wnumber") sn: String?,
                         @Field("vehicle_mac") mac: String?,
                         @Field("ostype") ostype: String? = "Android"): Observable<CommonServerResponse<JsonNull>>

    /**
     * As with getBackgroundSettingGif, Cache-Control is sent only when cached is non-null.
     * airlockVersion goes out as approach_unlock_version.
     */
    @FormUrlEncoded
    @POST("vehicle/guide/approach-unlock-guide")
    fun airlockTips(@Header("Cache-Control") cached: String? = null, @Field("wnumber") wnumber: String, @Field("approach_unlock_version") airlockVersion: String): Observable<CommonServerResponse<List<AirlockTip>>>

    /**
     * 获取共享码分享信息
     */
    @FormUrlEncoded
    @POST("v6/player-mode/create-share-info")
    fun getGearShareCode(@Field("wnumber") sn: String?, @Field("vehicle_type") deviceType: Int, @Field("title") title: String?,
                         @Field("function_version") version: String?, @Field("config_content") configContent: String?): Observable<CommonServerResponse<GearShareCodeBean>>

    /**
     * 获取共享码数据
     */
    @FormUrlEncoded
    @POST("v6/player-mode/get-share-info")
    fun getGearInfo(@Field("vehicle_type") deviceType: Int, @Field("function_version") version: String?, @Field("share_code") shareCode: String?): Observable<CommonServerResponse<GearInfoBean>>

    /**
     * 记录手机hid蓝牙mac地址
     */
    @POST("v6/vehicle/record-user-vehicle-info")
    @FormUrlEncoded
    fun saveHidBrPhoneInfo(@Field("wnumber") wnumber: String, @Field("mac") mac: String): Observable<CommonServerResponse<Any>>

    /**
     * 更新安全车险声明版本号
     */
    @FormUrlEncoded
    @POST("sos/sos/update-notice-agreement")
    fun updateNoticeAgreement(@Field("wnumber") wnumber: String, @Field("phone_model") phone: String, @Field("type") type: Int): Observable<NBResponse<Any>>

    /**
     * 加密参数向RID服务器发送注册请求
     */
    @FormUrlEncoded
    @POST("v6/vehicle/create-amap-rid")
    fun encryptNaviLicenseParams(@Field("wnumber") wnumber: String, @Field("uid") uid: String): Observable<CommonServerResponse<LicenseParamsEncryptResult>>

    /**
     * 加密参数向桌电发送注册请求
     */
    @FormUrlEncoded
    @POST("v6/vehicle/binding-navcast-license")
    fun getNaviLicense(@Field("wnumber") wnumber: String, @Field("uid") uid: String): Observable<CommonServerResponse<LicenseParamsEncryptResult>>

    /**
     * 车铃
     */
    @POST("devices/control/bell")
    @FormUrlEncoded
    fun bellvehicle (@Field("vehicle_type") type: Int, @Field("cmd") cmd: String?): Observable<NBResponse<Any>>

    /**
     * 打开座桶
     */
    @POST("devices/control/open_buck")
    @FormUrlEncoded
    fun openBuck(@Field("vehicle_type") type: Int, @Field("cmd") cmd: String?): Observable<NBResponse<Any>>

    /**
     * 启动/关闭引擎
     */
    @POST("devices/control/engine_start")
    @FormUrlEncoded
    fun startEngine(@Field("vehicle_type") type: Int, @Field("cmd") cmd: String?): Observable<NBResponse<Any>>
    /**
     * Sends the same vehicle_type and cmd fields as startEngine but to the engine_stop path, so
     * start and stop are separate requests.
     */
    @POST("devices/control/engine_stop")
    @FormUrlEncoded
    fun stopEngine(@Field("vehicle_type") type: Int, @Field("cmd") cmd: String?): Observable<NBResponse<Any>>

    /**
     * 电池超转接口
     */
    @POST("lost_mode/battery-management/transfer-battery-to-other")
    @FormUrlEncoded
    fun transferBatteryToOther(@Field("vehicle_type") deviceType: Int, @Field("wnumber") sn: String?,
                         @Field("battery_sn") batterySN: String?, @Field("use_battery_vehicle_sn") useBatteryVehicleSN: String?): Observable<CommonServerResponse<JsonNull>>

}
