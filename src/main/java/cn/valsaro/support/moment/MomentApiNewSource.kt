/*
 * Singleton that implements MomentNewService by handing each call to the inherited service, which
 * is set up from the interface class and the NbJava1HttpClient instance.
 */
package cn.valsaro.support.moment

import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

object MomentApiNewSource : ApiServiceSource<MomentNewService>(
    MomentNewService::class.java, NbJava1HttpClient.getInstance()
), MomentNewService {

    override fun shareCallback(circleId: String): Observable<CommonServerResponse<Any>> =
        service.shareCallback(circleId)
}
