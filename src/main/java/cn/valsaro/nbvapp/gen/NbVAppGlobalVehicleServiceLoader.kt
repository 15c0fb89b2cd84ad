/*
 * Builds the ServiceInfo for GlobalVehicleServiceWrapper from its SERVICE_NAME, the wrapper
 * object, the string "cn.valsaro.libglobal" and one method name, "getVehicleInfo".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppGlobalVehicleServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(GlobalVehicleServiceWrapper.SERVICE_NAME, GlobalVehicleServiceWrapper, "cn.valsaro.libglobal", listOf("getVehicleInfo"))
    }
}
