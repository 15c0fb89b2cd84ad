/*
 * Binds PushApiService to NbHttpClient's shared instance through ApiServiceSource and exposes
 * setPushRegId, which NBApplication.setPushRegistrationId subscribes to and retries.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

/**
 * 项目描述 : 网络接口资源调用封装
 */
object PushApiSource : ApiServiceSource<PushApiService>(PushApiService::class.java, NbHttpClient.getInstance()) {

    fun setPushRegId(regid: String): Observable<CommonServerResponse<JsonObject>> =
        service.setPushRegId(regid)
}
