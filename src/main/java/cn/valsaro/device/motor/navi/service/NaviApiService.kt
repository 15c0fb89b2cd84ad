/*
 * Declares the Retrofit endpoints for the user's saved addresses: reading home and company,
 * listing favorites, and adding, editing or deleting an address. Every call is a POST and returns
 * an Observable of CommonServerResponse.
 */
package cn.valsaro.device.motor.navi.service

import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.bean.FavoriteAddress
import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NaviApiService {

  @POST("user/address/get-home-and-company")
  fun getHomeAndCompany(): Observable<CommonServerResponse<FavoriteAddress>>

  @POST("user/address/get-collected-list")
  fun getCollectedList(): Observable<CommonServerResponse<List<Address>>>

  @FormUrlEncoded
  @POST("user/address/collect-address")
  fun collectAddress(
    @Field("title") title: String,
    @Field("address") address: String,
    @Field("longitude") longitude: String,
    @Field("latitude") latitude: String,
    @Field("address_type") addressType: Int,
    @Field("operate_type") operateType: Int,
    @Field("id") id: String?,
  ): Observable<CommonServerResponse<Any>>

  @FormUrlEncoded
  @POST("user/address/edit-address")
  fun editAddress(
    @Field("id") id: String?,
    @Field("title") title: String,
    @Field("address") address: String,
    @Field("longitude") longitude: String,
    @Field("latitude") latitude: String,
    @Field("address_type") addressType: Int,
  ): Observable<CommonServerResponse<Any>>

  @FormUrlEncoded
  @POST("user/address/del-address")
  fun delAddress(
    @Field("id") id: String,
  ): Observable<CommonServerResponse<Any>>
}
