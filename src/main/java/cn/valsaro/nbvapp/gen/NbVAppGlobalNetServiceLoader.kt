/*
 * loadInto returns a ServiceInfo holding GlobalNetServiceWrapper's SERVICE_NAME, the singleton
 * wrapper and two method names. Its identifier string is shared with the GlobalApp and GlobalUser
 * loaders.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppGlobalNetServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            GlobalNetServiceWrapper.SERVICE_NAME,
            GlobalNetServiceWrapper, "cn.valsaro.libglobal",
            listOf(
                "getServerUrl",
                "getServerRegion"
            )
        )
    }
}
