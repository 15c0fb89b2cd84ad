/*
 * Declares Retrofit endpoints for the home activity, each returning an RxJava Observable that
 * wraps its payload in CommonServerResponse.
 */
package cn.valsaro.device.homeActivity

import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeActivityService {

    /**
     * The body is form-encoded, so Retrofit omits infoGender or infoBirthday from it when they are
     * null.
     */
    @FormUrlEncoded
    @POST("app-api/api/home-activity/v1/submit")
    fun submitTask(
            @Field("activityId") activityId: String,
            @Field("actionType") actionType: Int,
            @Field("infoGender") infoGender: Int?,
            @Field("infoBirthday") infoBirthday: String?
    ): Observable<CommonServerResponse<HomeActivityResultData>>


    /**
     * Sends no fields or parameters.
     */
    @POST("app-api/api/home-activity/v1/join")
    fun checkActivityStatus(): Observable<CommonServerResponse<ActivityStatusResponse>>

}
