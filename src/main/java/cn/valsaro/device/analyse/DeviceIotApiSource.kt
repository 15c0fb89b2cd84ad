/*
 * Singleton that implements DeviceIotService by forwarding each call to the service from
 * ApiServiceSource, which is created with NbIotHttpClient's instance.
 */
package cn.valsaro.device.analyse

import cn.valsaro.commonlibs.nbnet.NbIotHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.NBResponse
import io.reactivex.Observable

object DeviceIotApiSource : ApiServiceSource<DeviceIotService>(
    DeviceIotService::class.java,
    NbIotHttpClient.getInstance()
), DeviceIotService {

    override fun bleDataPush(data: List<Record>): Observable<NBResponse<Any>> {
        return service.bleDataPush(data)
    }
}
