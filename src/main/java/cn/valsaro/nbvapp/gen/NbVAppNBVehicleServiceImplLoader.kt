/*
 * Builds the ServiceInfo for NBVehicleServiceImplWrapper from its SERVICE_NAME, the wrapper, the
 * string "cn.valsaro.lib.vehicle" and two method names, "getAuthDeviceList" and
 * "checkVehicleOwnership".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBVehicleServiceImplLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBVehicleServiceImplWrapper.SERVICE_NAME, NBVehicleServiceImplWrapper, "cn.valsaro.lib.vehicle", listOf("getAuthDeviceList", "checkVehicleOwnership"))
    }
}
