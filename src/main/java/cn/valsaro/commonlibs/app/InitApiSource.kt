/*
 * Forwards app-initialization requests to ApiService, which is built with the shared NbHttpClient
 * instance. Each method only calls the matching service method and returns its Observable. No
 * subscription or thread switching happens here; callers such as AppRegister choose the schedulers
 * and handle the response. The whitelist check has separate domestic and overseas endpoints with
 * the same signature. Only loginInit reshapes its arguments, packing the coordinates into a map
 * before sending.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import java.util.HashMap

/**
 * app初始化接口
 *
 */
object InitApiSource : ApiServiceSource<ApiService>(
    ApiService::class.java,
    NbHttpClient.getInstance()
) {

    /**
     * 设备注册
     */
    fun loginInit(longitude: String, latitude: String): Observable<CommonServerResponse<InitBean>> {
        // Coordinates go under "longitude" and "latitude" keys; empty strings are sent as they
        // are.
        val map = HashMap<String, String>()
        map["longitude"] = longitude
        map["latitude"] = latitude
        return service.initDevice(map)
    }

    /**
     * 获取服务器当前系统时间的绝对值
     */
    fun getTime(): Observable<CommonServerResponse<JsonObject>> {
        return service.getTime()
    }

    /**
     * 上报位置信息
     */
    fun updateDeviceLocation(
        longitude: String,
        latitude: String
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.updateDeviceLocation(longitude, latitude)
    }

    /**
     * 获取协议版本号
     */
    fun getAgreementVersion(): Observable<CommonServerResponse<JsonObject>> {
        return service.getAgreementVersion()
    }

    /**
     * 上传授权结果
     */
    fun updatePrivacyLog(
        type: String,
        version: Int
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.updatePrivacyLog(type, version)
    }

    /**
     *  单个设备验证是否在灰度名单中
     */
    fun checkWhiteList(data: String): Observable<CommonServerResponse<JsonArray>> {
        // data is the JSON-encoded array of whitelist IDs that AppRegister.checkWhiteList builds.
        return service.checkWhiteList(data)
    }

    /**
     *  单个设备验证是否在灰度名单中
     */
    fun checkWhiteListOverseas(data: String): Observable<CommonServerResponse<JsonArray>> {
        // Same contract as checkWhiteList, routed to the overseas endpoint.
        return service.checkWhiteListOverseas(data)
    }

    fun getTextGeneration(): Observable<CommonServerResponse<JsonObject>> {
        return service.getTextGeneration()
    }
}
