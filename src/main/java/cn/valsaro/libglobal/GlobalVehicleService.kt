/*
 * Returns the current vehicle snapshot that GlobalFieldReader.getVehicleInfo builds from device
 * parameters.
 */
package cn.valsaro.libglobal

import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.IGlobalVehicleService

@VAppService
class GlobalVehicleService : IGlobalVehicleService {
    override fun getVehicleInfo() = GlobalFieldReader.getVehicleInfo()
}
