/*
 * Gives global access to VehicleInfo; callers must handle a null return.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 全局获取车辆相关信息
 */
interface IGlobalVehicleService : IVAppService {
    fun getVehicleInfo(): VehicleInfo?
}
