/*
 * Builds the ServiceInfo for UniPayServiceWrapper from its SERVICE_NAME, the wrapper, the string
 * "com.valsaro.pay" and one method name, "unipay".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppUniPayServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(UniPayServiceWrapper.SERVICE_NAME, UniPayServiceWrapper, "com.valsaro.pay", listOf("unipay"))
    }
}
