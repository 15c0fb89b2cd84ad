/*
 * Makes ApiService available as a singleton: ApiServiceSource receives the interface class and the
 * NbHttpClient instance cast to RetrofitStrategy, and each call is delegated to the service it
 * provides.
 */
package cn.valsaro.libwear

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.libwear.bean.AuthorizeCodeBean

import io.reactivex.Observable

object ApiSource : ApiServiceSource<ApiService>(
    ApiService::class.java,
    NbHttpClient.getInstance() as RetrofitStrategy
), ApiService {

    override fun createAuthorizeCode(
        deviceId: String?,
        deviceName: String?
    ): Observable<CommonServerResponse<AuthorizeCodeBean>> = service.createAuthorizeCode(deviceId, deviceName)
}
