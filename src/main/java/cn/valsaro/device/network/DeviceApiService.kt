/*
 * Declares the device backend endpoints as Retrofit calls that emit parsed response envelopes
 * through RxJava Observables. It extends CommonApiService, so one generated service also exposes
 * the raw String calls. Most calls post form fields to fixed relative paths, while the
 * dynamic-config, navigation-license and search-config calls take their endpoint from the caller
 * through @Url. Nullable fields and headers are left out of the request when null, and the Kotlin
 * default values apply only to Kotlin callers.
 */
package cn.valsaro.device.network

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.bean.PrivacySetting
import cn.valsaro.device.bean.QuestionCallback
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.device.motor.bean.DeviceRecommendBean
import cn.valsaro.device.motor.navi.LicenseParamsEncryptResult
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigFile
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface DeviceApiService: CommonApiService {

    /**
     * Sends no form fields; its only input is the Cache-Control header, which is omitted when
     * null.
     */
    @POST("vehicle/vehicle/auth-list")
    fun getAuthDevices(
            @Header("Cache-Control") cacheControl: String?
    ): Observable<CommonServerResponse<List<DeviceBean>>>

    @FormUrlEncoded
    @POST("vehicle/vehicle/auth-info")
    fun getAuthInfo(
            @Field("wnumber") sn: String,
            @Field("vehicle_type") vehicleType: Int
    ): Observable<CommonServerResponse<DeviceAuthInfoBean>>


    /**
     * Unlike getAuthInfo, vehicle_type is nullable here, so it can be dropped from the form.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/get-communication-resource")
    fun getConnectRes(
        @Field("wnumber") sn: String,
        @Field("vehicle_type") vehicleType: Int?,
    ): Observable<CommonServerResponse<DeviceConnectResBean>>

    /**
     * Takes no parameters at all, like getPrivacy below.
     */
    @POST("vehicle/vehicle/recommend")
    fun getDeviceRecommend(): Observable<CommonServerResponse<List<DeviceRecommendBean>>>

    @POST("user/privacy/get-setting")
    fun getPrivacy(): Observable<CommonServerResponse<PrivacySetting>>

    /**
     * Both identifiers are nullable and drop out when null; only vehicle_type is always sent.
     */
    @POST("vehicle/question/third-callback")
    @FormUrlEncoded
    fun questionCallback(
        @Field("vehicle_type") vehicleType: Int,
        @Field("wnumber") wnumber: String?,
        @Field("ques_id") quesId: String?
    ): Observable<CommonServerResponse<QuestionCallback>>

    /**
     * The phoneMac parameter is sent under the field name mac.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/record-user-vehicle-info")
    fun recordUserVehicleInfo(
        @Field("wnumber") wnumber: String?,
        @Field("mac") phoneMac: String?
    ): Observable<CommonServerResponse<Any>>

    /**
     * Posts only improve_status; the response data is untyped.
     */
    @FormUrlEncoded
    @POST("user/privacy/update-setting")
    fun setImprovementPlan(
        @Field("improve_status") improveStatus: Int
    ): Observable<CommonServerResponse<Any>>

    /**
     * Sends the same four fields as the two success reports below. Only the path and the envelope
     * differ: this call parses CommonServerResponse with a ConfigBean, and the reports parse
     * NBResponse with Any.
     */
    @FormUrlEncoded
    @POST("user/automation/package")
    fun getDynamicConfig(
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("type") type: Int,
        @Field("vehicle_type") vehicleType: Int? = null
    ): Observable<CommonServerResponse<ConfigBean>>

    @FormUrlEncoded
    @POST("user/automation/successful")
    fun dynamicConfigUpdateSuccess(
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("type") type: Int,
        @Field("vehicle_type") vehicleType: Int? = null
    ): Observable<NBResponse<Any>>

    @FormUrlEncoded
    @POST("user/automation/successful-v2")
    fun dynamicConfigUpdateSuccessV2(
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("type") type: Int,
        @Field("vehicle_type") vehicleType: Int? = null
    ): Observable<NBResponse<Any>>

    /**
     * Branch name and id default to null and are then not sent, so the server receives only
     * vehicle type and environment.
     */
    @FormUrlEncoded
    @POST("user/automation/package-debug")
    fun getDeviceDebugConfig(
        @Field("vehicle_type") vehicleType: Int,
        @Field("environment") environment: Int,
        @Field("branch_name") branchName: String? = null,
        @Field("branch_id") branchId: String? = null,
    ): Observable<CommonServerResponse<ConfigBean>>

    /**
     * Unlike most calls here, this one combines a Cache-Control header with form fields; file_name
     * is dropped when null.
     */
    @FormUrlEncoded
    @POST("vehicle/device-config/sign-content")
    fun getConfigFileContent(
        @Header("Cache-Control") cacheControl: String?,
        @Field("vehicle_type") vehicleType: Int,
        @Field("file_name") fileName: String?,
        @Field("type") type: Int,
    ): Observable<CommonServerResponse<ConfigFile>>

    /**
     * 动态更新
     */
    @FormUrlEncoded
    @POST
    @Throws(ServerException::class)
    fun getDynamicConfigV2(
        @Url realPath: String,
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("vehicle_type") vehicleType: Int?,
        @Field("environment") environment: Int,
        @Field("branch_name") branchName: String? = null,
        @Field("branch_id") branchId: String? = null,
    ): Observable<CommonServerResponse<ConfigBean>>

    /**
     * Sends the same request as getDynamicConfigV2, but the data is typed Any, so its shape is
     * left to the converter and the caller.
     */
    @FormUrlEncoded
    @POST
    fun getDynamicConfigV2Any(
        @Url realPath: String,
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("vehicle_type") vehicleType: Int?,
        @Field("environment") environment: Int,
        @Field("branch_name") branchName: String? = null,
        @Field("branch_id") branchId: String? = null,
    ): Observable<CommonServerResponse<Any>>

    /**
     * Adds public_key to the V2 field set; public_key is omitted when null.
     */
    @FormUrlEncoded
    @POST
    @Throws(ServerException::class)
    fun getDynamicConfigV3(
        @Url realPath: String,
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("public_key") publicKey: String?,
        @Field("vehicle_type") vehicleType: Int?,
        @Field("environment") environment: Int,
        @Field("branch_name") branchName: String? = null,
        @Field("branch_id") branchId: String? = null,
    ): Observable<CommonServerResponse<ConfigBean>>

    /**
     * Sends the V3 request with the data typed Any, as getDynamicConfigV2Any does for V2.
     */
    @FormUrlEncoded
    @POST
    fun getDynamicConfigV3Any(
        @Url realPath: String,
        @Field("current_version") appVersion: Int,
        @Field("version") version: Int,
        @Field("public_key") publicKey: String?,
        @Field("vehicle_type") vehicleType: Int?,
        @Field("environment") environment: Int,
        @Field("branch_name") branchName: String? = null,
        @Field("branch_id") branchId: String? = null,
    ): Observable<CommonServerResponse<Any>>

    /**
     * The endpoint comes from the caller; all three fields are nullable and drop out when null.
     */
    @FormUrlEncoded
    @POST
    fun getNaviLicense(
        @Url url: String,
        @Field("wnumber") sn: String?,
        @Field("uid") uid: String?,
        @Field("navcastLicenseProvider") provider: Int?,
    ): Observable<CommonServerResponse<LicenseParamsEncryptResult>>

    /**
     * 动态配置查询
     */
    @FormUrlEncoded
    @POST
    fun getSearchConfigContent(
        @Url realPath: String,
        @Header("Cache-Control") cacheControl: String?,
        @Field("version") version: Int,
        @Field("environment") environment: Int,
        @Field("hash_code") hashcode: String? = null,
    ): Observable<CommonServerResponse<ScanDeviceConfig>>

    /**
     * The form field names differ from the parameter names: message is sent as problem and url as
     * problem_text_url.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/add-blackbox")
    fun uploadBlackbox(
        @Field("wnumber") wnumber: String?,
        @Field("problem") message: String?,
        @Field("problem_text_url") url: String?
    ): Observable<CommonServerResponse<Any>>

    /**
     * code_type is a non-null Int and is always sent, while wnumber and code can be omitted.
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/add-code")
    fun uploadPwd(
            @Field("wnumber") wnumber: String?,
            @Field("code_type") codeType: Int,
            @Field("code") code: String?
    ): Observable<CommonServerResponse<Any>>


    /**
     * 获取校验码和密钥
     */
    @FormUrlEncoded
    @POST("vehicle/vehicle/get-nfc-secret")
    fun getV6CheckCode(
            @Field("vehicle_type") vehicleType: Int,
            @Field("wnumber") wnumber: String?,
            @Field("cpuid") cpuid: String?,
            @Field("pn") pn: String?
    ): Observable<CommonServerResponse<CheckCodeBean>>

}
