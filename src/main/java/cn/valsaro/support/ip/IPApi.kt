/*
 * Singleton Retrofit source for IPService on NbHttpClient that forwards each position lookup to
 * the service.
 */
package cn.valsaro.support.ip

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource

/**
 * 通过ip获取位置
 */
object IPApi : ApiServiceSource<IPService>(IPService::class.java, NbHttpClient.instance), IPService {
    override fun getPositionByIp() = service.getPositionByIp()
}
