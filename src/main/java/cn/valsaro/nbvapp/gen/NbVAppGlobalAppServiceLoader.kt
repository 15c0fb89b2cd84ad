/*
 * loadInto builds a ServiceInfo from GlobalAppServiceWrapper's SERVICE_NAME, the singleton wrapper
 * and a one-entry method list. Its identifier string is also used by the GlobalNet and GlobalUser
 * loaders.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppGlobalAppServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            GlobalAppServiceWrapper.SERVICE_NAME,
            GlobalAppServiceWrapper, "cn.valsaro.libglobal",
            listOf(
                "getAppInfo"
            )
        )
    }
}
