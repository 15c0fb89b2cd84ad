/*
 * loadInto builds a ServiceInfo from GlobalUserServiceWrapper's SERVICE_NAME, the singleton
 * wrapper and a one-entry method list. Its identifier string is shared with the other two Global
 * loaders.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppGlobalUserServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            GlobalUserServiceWrapper.SERVICE_NAME,
            GlobalUserServiceWrapper, "cn.valsaro.libglobal",
            listOf(
                "getUserInfo"
            )
        )
    }
}
