/*
 * loadInto returns a new ServiceInfo on each call, holding ABTestServiceWrapper's SERVICE_NAME,
 * the singleton wrapper, a dotted identifier string and one method name.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppABTestServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            ABTestServiceWrapper.SERVICE_NAME,
            ABTestServiceWrapper, "com.valsaro.abtest",
            listOf(
                "getAbTestConfigValue"
            )
        )
    }
}
