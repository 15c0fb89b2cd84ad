/*
 * Builds the ServiceInfo for NBSettingSearchServiceWrapper from its SERVICE_NAME, the wrapper and
 * the string "cn.valsaro.device.search.service", with an empty method-name list.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBSettingSearchServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBSettingSearchServiceWrapper.SERVICE_NAME, NBSettingSearchServiceWrapper, "cn.valsaro.device.search.service", listOf())
    }
}
