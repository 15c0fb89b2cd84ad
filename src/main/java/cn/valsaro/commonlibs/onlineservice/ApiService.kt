/*
 * Retrofit interface with one POST call that returns the online service address inside a generic
 * server response.
 */
package cn.valsaro.commonlibs.onlineservice

import cn.valsaro.lib.network.core.CommonServerResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.POST

interface ApiService {

    /**
     * 获取在线客服地址
     */
    @POST("/user/user/get-online-service-url")
    fun getOnlineServiceDmsPath():Observable<CommonServerResponse<JsonObject?>>

}
