/*
 * loadInto builds a ServiceInfo from CapCenterServiceWrapper's SERVICE_NAME, the singleton
 * wrapper, a dotted identifier string and two listed method names.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppCapCenterServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            CapCenterServiceWrapper.SERVICE_NAME,
            CapCenterServiceWrapper, "com.valsaro.libcapcenter",
            listOf(
                "invokeCapability",
                "addCapabilityViewConfig"
            )
        )
    }
}
