/*
 * Retrofit interface whose single POST call yields the IP-derived location inside a common server
 * response.
 */
package cn.valsaro.support.ip

import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.http.POST

interface IPService {

    /**
     * 通过ip获取位置
     */
    @POST("user/user/get-position")
    fun getPositionByIp(): Observable<CommonServerResponse<IPLocation>>

}
