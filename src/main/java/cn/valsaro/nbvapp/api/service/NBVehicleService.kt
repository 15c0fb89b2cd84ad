/*
 * Marker interface that adds no members beyond IVAppService.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

interface NBVehicleService: IVAppService
