/*
 * Declares the form-encoded POST that fetches beginner guide tips for a serial number, returned as
 * an Rx Observable of the wrapped response.
 */
package cn.valsaro.valsaro.guide

import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GuideApiService {
    @FormUrlEncoded
    @POST("/app-api/self-service/beginner/guide/v1/info")
    fun getGuideInfo(@Field("sn") sn: String, @Field("guideScene") guideScene: Int = 1): Observable<CommonServerResponse<GuideTipsBean>>
}
