/*
 * loadInto builds a ServiceInfo from AuthCenterServiceWrapper's SERVICE_NAME, the singleton
 * wrapper itself, a dotted identifier string and a one-entry method-name list.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppAuthCenterServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            AuthCenterServiceWrapper.SERVICE_NAME,
            AuthCenterServiceWrapper, "cn.valsaro.lib.authcenter",
            listOf(
                "getTmpAuthCode"
            )
        )
    }
}
