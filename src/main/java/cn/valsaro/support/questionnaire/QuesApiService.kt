/*
 * Retrofit interface with two form-encoded POST calls. One fetches a QuesResponse for a vehicle
 * type, wnumber and position id. The other submits an answer with its question details and
 * optional feedback text.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface QuesApiService {

    @FormUrlEncoded
    @POST("app-api/survey/v1/info")
    fun getQuestionnaire(
        @Field("vehicle_type") vehicleType: Int,
        @Field("wnumber") sn: String?,
        @Field("positionId") positionId: String?
    ): Observable<CommonServerResponse<QuesResponse>>

    /**
     * answerOptions goes out as one string under the bracketed field name, and the Void body type
     * means no typed payload is read back.
     */
    @FormUrlEncoded
    @POST("vehicle/question/sub-oss-questionnaire")
    fun answerQuestionnaire(
        @Field("username") username: String?,
        @Field("questionNum") questionNum: String?,
        @Field("questionTitle") questionTitle: String?,
        @Field("questionType") questionType: Int,
        @Field("operationType") operationType: Int,
        @Field("answerOptions[]") answerOptions : String?,
        @Field("moreFeedback") moreFeedback: String?
    ): Observable<CommonServerResponse<Void>>

}
