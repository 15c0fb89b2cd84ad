/*
 * Declares the Retrofit endpoints for a user's space: profile details, the user's posts, follow
 * and block actions, ban cancellation, creation counts and question/answer lists. Every call is a
 * form-encoded POST that returns an RxJava Observable of CommonServerResponse wrapping the payload
 * type. MineSource implements the same interface by forwarding each call to its service, and
 * MomentListModel reaches the post list through it.
 */
package cn.valsaro.moment.myspace.network

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.data.bean.BlockBean
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.UserDetailBean
import cn.valsaro.moment.myspace.creation.Answer
import cn.valsaro.moment.myspace.creation.CreationNumber
import cn.valsaro.moment.myspace.creation.CreationNumberV2
import cn.valsaro.moment.myspace.creation.QAData
import cn.valsaro.moment.myspace.creation.Question
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MineService {
    /**
     * 获取用户详情
     */
    @FormUrlEncoded
    @POST("user/user/get-user-detail")
    fun getUserDetail(@Field("target_uid") uid: String): Observable<CommonServerResponse<UserDetailBean>>

    /**
     * 获取用户所有动态
     */
    @FormUrlEncoded
    @POST("user/user/get-user-circle-list")
    fun getUserCircleList(
        @Field("target_uid") uid: String, @Field("page") page: Int = 1, @Field("scene") scene: Int
    ): Observable<CommonServerResponse<List<Circle>>>

    /**
     * Sends the same fields as getUserCircleList plus label_id, to the v2 path. Page defaults to 1
     * for Kotlin callers, and that default also applies through MineSource's override.
     * MomentListModel always sends scene 1 and label_id 0.
     */
    @FormUrlEncoded
    @POST("user/user/get-user-circle-list-v2")
    fun getUserCircleListQA(
        @Field("target_uid") uid: String, @Field("page") page: Int = 1, @Field("scene") scene: Int,@Field("label_id") label_id: Int
    ): Observable<CommonServerResponse<List<Circle>>>
    /**
     * 关注/取消关注
     */
    @FormUrlEncoded
    @POST("user/user/add-follow")
    fun addFollow(
        @Field("uid") uid: String,
        @Field("fuid") fUid: String,
        @Field("type") type: Int
    ): Observable<CommonServerResponse<FollowBean>>

    /**
     * 拉黑/屏蔽/取消屏蔽
     */
    @FormUrlEncoded
    @POST("user/user/add-blocklist")
    fun addBlocklist(
        @Field("uid") uid: String,
        @Field("b_uid") bUid: String,
        @Field("oper_type") type: Int
    ): Observable<CommonServerResponse<BlockBean>>

    /**
     * 取消封禁申请
     */
    @FormUrlEncoded
    @POST("user/user/cancel-ban")
    fun cancelBan(
        @Field("uid") uid: String,
        @Field("b_uid") bUid: String
    ): Observable<CommonServerResponse<Void>>

    /**
     * 个人创作中心数据
     */
    @FormUrlEncoded
    @POST("user/user/get-works")
    fun getWorks(
        @Field("target_uid") targetUid: String
    ): Observable<CommonServerResponse<CreationNumber>>

    /**
     * Takes the same argument as getWorks, but posts to the v2 path and decodes the reply into
     * CreationNumberV2.
     */
    @FormUrlEncoded
    @POST("user/user/get-works-v2")
    fun getWorksV2(
        @Field("target_uid") targetUid: String,
    ): Observable<CommonServerResponse<CreationNumberV2>>

    /**
     * questionList and answerList post the same four fields to the same faq-list path. They differ
     * only in the element type that QAData is decoded with. The order here is scene before page,
     * the reverse of the circle-list calls.
     */
    @FormUrlEncoded
    @POST("user/user/faq-list")
    fun questionList(
        @Field("target_uid") targetUid: String,
        @Field("scene") scene: Int,
        @Field("page") page: Int,
        @Field("type") type: Int,
    ): Observable<CommonServerResponse<QAData<Question>>>

    /**
     * The request is identical to questionList; only the reply's elements are read as Answer.
     */
    @FormUrlEncoded
    @POST("user/user/faq-list")
    fun answerList(
        @Field("target_uid") targetUid: String,
        @Field("scene") scene: Int,
        @Field("page") page: Int,
        @Field("type") type: Int,
    ): Observable<CommonServerResponse<QAData<Answer>>>
}
