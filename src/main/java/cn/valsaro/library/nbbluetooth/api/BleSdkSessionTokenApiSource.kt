/*
 * Singleton built on ApiServiceSource with the NbJava2HttpClient instance. Its single method
 * forwards straight to the inherited service, so callers receive the same Observable.
 */
package cn.valsaro.library.nbbluetooth.api

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import com.google.gson.JsonObject

import io.reactivex.Observable

object BleSdkSessionTokenApiSource :
    ApiServiceSource<BleSdkSessionTokenApiService>(BleSdkSessionTokenApiService::class.java, NbJava2HttpClient.getInstance()),
    BleSdkSessionTokenApiService {

    override fun queryBleSdkSessionToken(): Observable<CommonServerResponse<JsonObject>> {
        return service.queryBleSdkSessionToken()
    }
}
