/*
 * Singleton that implements the NimbleOS OTA interface itself by forwarding calls to the inherited
 * service, which ApiServiceSource is constructed with from the interface class and the
 * NbJava2HttpClient instance.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.device.fwupdate.OtaResultData
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable

object NimbleOsApiSource : ApiServiceSource<NimbleOsApiService>(
    NimbleOsApiService::class.java,
    NbJava2HttpClient.getInstance()
), NimbleOsApiService {
    override fun getRemoteOsResult(
        sn: String,
        otaScope: Int,
        parts: String?,
        nimbleosOtaVersion: String?
    ): Observable<CommonServerResponse<OtaResultData>> {
        // Arguments pass through unchanged, so null parts or version values reach the form
        // encoding as they are.
        return service.getRemoteOsResult(sn, otaScope, parts, nimbleosOtaVersion)
    }
}
