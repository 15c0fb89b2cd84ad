package cn.valsaro.support.invite

import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource

/**
 * Each call is forwarded to the Retrofit service built on NbJava1HttpClient.getInstance().
 */
object InviteApiNewSource : ApiServiceSource<InviteNewService>(InviteNewService::class.java, NbJava1HttpClient.getInstance()), InviteNewService {
    override fun getInviteConfig() = service.getInviteConfig()

}
