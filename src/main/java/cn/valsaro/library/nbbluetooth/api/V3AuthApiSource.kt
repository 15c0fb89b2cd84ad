/*
 * Singleton built on ApiServiceSource with the NbJava2HttpClient instance, forwarding the call to
 * the inherited service.
 */
package cn.valsaro.library.nbbluetooth.api

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

object V3AuthApiSource :
    ApiServiceSource<V3AuthApiService>(V3AuthApiService::class.java, NbJava2HttpClient.getInstance()),
    V3AuthApiService {

    /**
     * An override cannot redeclare defaults, so useCase still falls back to the interface's 1 when
     * omitted.
     */
    override fun queryV3SessionKey(sn: String, useCase: Int): Observable<CommonServerResponse<JsonObject>> {
        return service.queryV3SessionKey(sn, useCase)
    }

}
