/*
 * Builds the ServiceInfo for NBRNServiceImplWrapper from its SERVICE_NAME, the wrapper, the string
 * "cn.valsaro.lib.rn" and one method name, "openRN".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBRNServiceImplLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBRNServiceImplWrapper.SERVICE_NAME, NBRNServiceImplWrapper, "cn.valsaro.lib.rn", listOf("openRN"))
    }
}
