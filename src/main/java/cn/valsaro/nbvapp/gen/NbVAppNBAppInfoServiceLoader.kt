/*
 * Builds the ServiceInfo for NBAppInfoServiceWrapper from its SERVICE_NAME, the wrapper, the
 * string "cn.valsaro.libglobal" and one method name, "getThemeMode".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBAppInfoServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBAppInfoServiceWrapper.SERVICE_NAME, NBAppInfoServiceWrapper, "cn.valsaro.libglobal", listOf("getThemeMode"))
    }
}
