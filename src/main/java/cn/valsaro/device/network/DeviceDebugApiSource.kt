/*
 * Exposes DeviceDebugApiService through a singleton built on ApiServiceSource with the debug HTTP
 * client. It forwards the Observable call to the generated service and adds a blocking variant
 * that reads the environment from DynamicDebugHelper.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbDebugHttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.device.dynamic.DynamicDebugHelper
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean

import io.reactivex.Observable

object DeviceDebugApiSource :
    ApiServiceSource<DeviceDebugApiService>(
        DeviceDebugApiService::class.java,
        NbDebugHttpClient()
    ),
    DeviceDebugApiService {

    override fun getDynamicPackageBranchList(environment: Int): Observable<CommonServerResponse<List<DynamicBranchBean>>> =
        service.getDynamicPackageBranchList(environment)

    /**
     * Blocks the calling thread until the response arrives. It returns the data only for a success
     * code, and null for any other code or any thrown exception.
     */
    fun getDynamicPackageBranchListSync(): List<DynamicBranchBean>? {
        return try {
            val res = service.getDynamicPackageBranchList(environment()).blockingSingle()
            if (res.code == NbResponseCode.SUCCESS) {
                res.data
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun environment() = DynamicDebugHelper.environment()

}
