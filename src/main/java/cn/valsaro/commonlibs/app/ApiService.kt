/*
 * Declares Retrofit POST endpoints for device info, privacy logs, the policy version, server time,
 * and the AI whitelist and switch queries. Every call returns an RxJava Observable of
 * CommonServerResponse.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit sends the two whitelist checks to their absolute URLs instead of the base URL, and
 * resolves getTextGeneration's leading slash from the base host root.
 */
interface ApiService {

    /**
     * initDevice sends an arbitrary form map, while updateDeviceLocation posts to the same path
     * with only longitude and latitude.
     */
    @FormUrlEncoded
    @POST("app-api/settings/v1/set-deviceinfo")
    fun initDevice(@FieldMap params: Map<String, String>):Observable<CommonServerResponse<InitBean>>

    @FormUrlEncoded
    @POST("app-api/settings/v1/set-deviceinfo")
    fun updateDeviceLocation(@Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<CommonServerResponse<JsonObject>>

    /**
     * 上报隐私授权日志
     */
    @FormUrlEncoded
    @POST("sys/privacy/add-log")
    fun updatePrivacyLog(@Field("type") type: String, @Field("version") version: Int): Observable<CommonServerResponse<JsonObject>>

    /**
     * These calls have no fields, so they leave out FormUrlEncoded, which Retrofit rejects on a
     * method without any Field.
     */
    @POST("app-api/privacy-policy/v1/latest")
    fun getAgreementVersion(): Observable<CommonServerResponse<JsonObject>>

    @POST("app-api/system-time/v1/get-time")
    fun getTime(): Observable<CommonServerResponse<JsonObject>>

    /**
     * 海外AI白名单用户校验
     */
    @FormUrlEncoded
    @POST("https://sg-api.example/app-api/whitelist/user/check")
    fun checkWhiteListOverseas(@Field("checkWhiteList[]") checkWhiteList: String): Observable<CommonServerResponse<JsonArray>>

    /**
     * 国内版AI开关
     */
    @POST("/app-api/system-config/v1/detail")
    fun getTextGeneration():Observable<CommonServerResponse<JsonObject>>

    /**
     * 国内AI白名单用户校验
     */
    @FormUrlEncoded
    @POST("https://cn-api.example/app-api/whitelist/user/check")
    fun checkWhiteList(@Field("checkWhiteList[]") checkWhiteList: String): Observable<CommonServerResponse<JsonArray>>

}
