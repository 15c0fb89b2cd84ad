/*
 * Declares the Retrofit endpoint that posts a watch device id and name as form fields and yields a
 * wrapped AuthorizeCodeBean.
 */
package cn.valsaro.libwear

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.libwear.bean.AuthorizeCodeBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("vehicle/watch/create-token")
    fun createAuthorizeCode(
        @Field("watch_device_id")
        deviceId: String?, @Field("device_name")
        deviceName: String?
    ): Observable<CommonServerResponse<AuthorizeCodeBean>>

}
