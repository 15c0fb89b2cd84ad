/*
 * Exposes RNApiService through a singleton bound to NbHttpClient's Retrofit strategy. It passes
 * the version and module name unchanged to the package fetch and the success report.
 */
package cn.valsaro.react.http

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.react.bean.RNZipBean

import io.reactivex.Observable

object RNApiSource : ApiServiceSource<RNApiService>(
    RNApiService::class.java,
    NbHttpClient.getInstance() as RetrofitStrategy
) {

    fun getRNZip(version: Int, moduleName: String): Observable<CommonServerResponse<RNZipBean>> {
        return service.getRNZip(version, moduleName)
    }

    /**
     * Arguments go in the same order as the service method, version first, then module name.
     */
    fun successApply(version: Int, moduleName: String): Observable<CommonServerResponse<Boolean>> {
        return service.successApply(version, moduleName)
    }
}
