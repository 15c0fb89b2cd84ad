/*
 * Retrofit interface declaring one POST call that emits the invite page configuration as a JSON
 * object.
 */
package cn.valsaro.support.invite

import cn.valsaro.lib.network.core.CommonServerResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.POST

interface InviteNewService {
    @POST("app-api/activity/invitation/getInviteDefaultPageConf")
    fun getInviteConfig(): Observable<CommonServerResponse<JsonObject>>
}
