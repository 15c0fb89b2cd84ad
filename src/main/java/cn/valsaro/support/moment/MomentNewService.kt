/*
 * Retrofit interface that posts circleId as a form field to the share-callback path and returns an
 * Observable of CommonServerResponse with an untyped payload.
 */
package cn.valsaro.support.moment

import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MomentNewService {

    @FormUrlEncoded
    @POST("app-api/circle/v1/share-callback")
    fun shareCallback(@Field("circleId") circleId: String): Observable<CommonServerResponse<Any>>
}
