/*
 * Singleton that hands ApiService and the NbHttpClient instance, cast to RetrofitStrategy, to
 * ApiServiceSource, and forwards its one call to the inherited service.
 */
package cn.valsaro.commonlibs.onlineservice

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import com.google.gson.JsonObject
import io.reactivex.Observable

object OnlineServiceApi :
        ApiServiceSource<ApiService>(ApiService::class.java, NbHttpClient.getInstance() as RetrofitStrategy) {

 /**
  * Each call builds a new Observable, and nothing is sent until it is subscribed.
  */
 fun getOnlineServiceDmsPath(): Observable<CommonServerResponse<JsonObject?>> = service.getOnlineServiceDmsPath()
}
