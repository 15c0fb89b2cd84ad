/*
 * Exposes NaviApiService as a singleton. The ApiServiceSource base class is given the interface
 * and the shared NbHttpClient cast to RetrofitStrategy, and each method here forwards its
 * arguments unchanged to the service that results.
 */
package cn.valsaro.device.motor.navi.service

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.bean.FavoriteAddress
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy

import io.reactivex.Observable

object NaviServiceApi : ApiServiceSource<NaviApiService>(NaviApiService::class.java, NbHttpClient.getInstance() as RetrofitStrategy) {
  /**
   * The returned Observable sends nothing until it is subscribed, and callers choose the threads.
   */
  fun getHomeAndCompany(): Observable<CommonServerResponse<FavoriteAddress>> = service.getHomeAndCompany()

  fun getCollectedList(): Observable<CommonServerResponse<List<Address>>> = service.getCollectedList()

  /**
   * Arguments are passed by name, so the different parameter orders of collectAddress (id last)
   * and editAddress (id first) cannot mix fields up.
   */
  fun collectAddress(
    title: String,
    address: String,
    longitude: String,
    latitude: String,
    addressType: Int,
    operateType: Int,
    id: String?
  ): Observable<CommonServerResponse<Any>> = service.collectAddress(
      title = title,
      address = address,
      longitude = longitude,
      latitude = latitude,
      addressType = addressType,
      operateType = operateType,
      id = id
    )

  fun editAddress(
    id: String?,
    title: String,
    address: String,
    longitude: String,
    latitude: String,
    addressType: Int
  ): Observable<CommonServerResponse<Any>> = service.editAddress(
      id = id,
      title = title,
      address = address,
      longitude = longitude,
      latitude = latitude,
      addressType = addressType
    )

  fun delAddress(
    id: String
  ): Observable<CommonServerResponse<Any>> = service.delAddress(id = id)
}
