/*
 * Declares the Retrofit HTTP contract for the moment feature. Every method maps to one POST
 * endpoint and returns an RxJava Observable that wraps CommonServerResponse around the typed
 * payload; the request runs when a caller subscribes. Most methods are form-encoded, so each
 * parameter becomes a key-value pair in the body under the name given by @Field. The methods with
 * no parameters post an empty body. Some parameters have Kotlin defaults, and some of those
 * defaults are read from the account, device and language singletons each time the argument is
 * left out.
 */
package cn.valsaro.moment.api

import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.data.bean.CategoryId
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.CircleRes
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.PrivacySetting
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.moment.data.bean.ShortUrlItem
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TopicDetail
import cn.valsaro.moment.data.bean.User
import cn.valsaro.moment.question.bean.QuestionAnswerCommentListBean
import cn.valsaro.moment.question.bean.QuestionAnswerListBean
import cn.valsaro.moment.question.bean.QuestionCommentReply
import cn.valsaro.moment.question.bean.QuestionPageTabInfo
import cn.valsaro.moment.question.bean.QuestionPublish
import cn.valsaro.moment.question.bean.QuestionRecommend
import cn.valsaro.moment.question.widget.VehicleCategoryBean
import cn.valsaro.moment.search.bean.QuestListResult
import cn.valsaro.moment.search.bean.SearchCorrelation
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchResultAllBean
import cn.valsaro.moment.search.bean.SearchResultPostData
import cn.valsaro.moment.search.bean.SearchResultQAData
import cn.valsaro.moment.search.bean.SearchResultSubjectData
import cn.valsaro.moment.search.bean.SearchResultUserData
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.subject.data.FavoriteData
import cn.valsaro.moment.subject.data.SearchSubjectData
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.translate.TransResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MomentApiService {

    @FormUrlEncoded
    @POST("circle/circle/get-list")
    fun getList(@Field("key") key: String, @Field("vehicle_type") vehicleType: String, @Field("page") page: Int = 1, @FieldMap options: HashMap<String, String?> = HashMap<String, String?>()): Observable<CommonServerResponse<CircleRes>>

    @POST("circle/circle/get-official-users")
    fun getOfficialList(): Observable<CommonServerResponse<List<SearchUserBean>>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path part
     * of the base URL, whereas getTranslate's app-api path is relative. The field names are
     * camelCase here (circleId, reasonId), unlike the circle_id used by the neighbouring calls.
     * reasonId and reason default to null, and Retrofit leaves null fields out of the body.
     */
    @FormUrlEncoded
    @POST("/app-api/circle/v1/circle/del-circle")
    fun deleteCircle(@Field("uid") uid: String, @Field("circleId") circleId: String, @Field("reasonId") reasonId: String? = null, @Field("reason") reason: String? = null): Observable<CommonServerResponse<Any>>

    /**
     * cancelGlobal, setTop, cancelTop, hide and unhide all post the same two fields, uid and
     * circle_id, and differ only in path.
     */
    @FormUrlEncoded
    @POST("circle/circle/cancel-global")
    fun cancelGlobal(@Field("uid") uid: String, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("circle/circle/set-top")
    fun setTop(@Field("uid") uid: String, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("circle/circle/cancel-top")
    fun cancelTop(@Field("uid") uid: String, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("circle/circle/hide")
    fun hide(@Field("uid") uid: String, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("circle/circle/cancel-hide")
    fun unhide(@Field("uid") uid: String, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    /**
     * action is sent as a plain integer placed between uid and circle_id.
     */
    @FormUrlEncoded
    @POST("circle/circle/set-best")
    fun setBest(@Field("uid") uid: String, @Field("action") action: Int, @Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    /**
     * global is nullable and defaults to 1. Omitting it sends global=1, while passing an explicit
     * null drops the field. The reason pair follows the same null-omission rule as deleteCircle.
     */
    @FormUrlEncoded
    @POST("circle/circle/del-comment")
    fun deleteComment(@Field("uid") uid: String, @Field("comment_id") commentId: String, @Field("reason_id") reasonId: String? = null, @Field("reason") reason: String? = null, @Field("global") global: Int? = 1): Observable<CommonServerResponse<Any>>

    /**
     * Unlike most circle actions, this call sends no uid field; the response is parsed as
     * FollowBean.
     */
    @FormUrlEncoded
    @POST("user/user/add-follow")
    fun follow(@Field("fuid") fuid: String, @Field("type") type: Int): Observable<CommonServerResponse<FollowBean>>

    /**
     * The bracketed name is sent literally, but circleIds is a single String, so each call posts
     * only one circle_ids[] entry.
     */
    @FormUrlEncoded
    @POST("circle/circle/read-notice")
    fun readNotice(@Field("circle_ids[]") circleIds: String): Observable<CommonServerResponse<Any>>

    /**
     * This is an empty-body POST, and the payload is typed as ArrayList rather than List.
     */
    @POST("circle/circle/get-category-list")
    fun getVehicleCategory(): Observable<CommonServerResponse<ArrayList<VehicleCategoryBean>>>

    /**
     * All four fields are required and have no defaults: uid, action, circle_id and type.
     */
    @FormUrlEncoded
    @POST("circle/circle/collection")
    fun collection(@Field("uid") uid: String, @Field("action") action: Int, @Field("circle_id") circleId: String, @Field("type") type: Int): Observable<CommonServerResponse<Any>>

    /**
     * page defaults to 0, so a call without page sends page=0. getLabelCircleList below mirrors
     * this, with label_id in place of category_id.
     */
    @FormUrlEncoded
    @POST("circle/circle/get-category-circle-list")
    fun getCategoryCircleList(@Field("category_id") categoryId: Int, @Field("medium_type") mediumType: Int, @Field("prime") prime: Int, @Field("page") page: Int = 0): Observable<CommonServerResponse<List<Circle>>>

    @FormUrlEncoded
    @POST("circle/circle/get-label-circle-list")
    fun getLabelCircleList(@Field("label_id") labelId: Int, @Field("medium_type") mediumType: Int, @Field("prime") prime: Int, @Field("page") page: Int = 0): Observable<CommonServerResponse<List<Circle>>>

    /**
     * category_id is a String here but an Int in getCategoryCircleList. Both reach the form body
     * as the same text, for example 5 and "5" both post category_id=5.
     */
    @FormUrlEncoded
    @POST("circle/circle/get-category-detail")
    fun getCategoryDetail(@Field("category_id") categoryId: String): Observable<CommonServerResponse<TopicDetail>>

    /**
     * This shares the TopicDetail response type with getCategoryDetail but is keyed by an Int
     * label_id.
     */
    @FormUrlEncoded
    @POST("circle/circle/get-label-detail")
    fun getLabelDetail(@Field("label_id") labelId: Int): Observable<CommonServerResponse<TopicDetail>>

    /**
     * The same reason_id and reason pair also appears on the delete, complaint and ban calls in
     * this interface.
     */
    @FormUrlEncoded
    @POST("circle/circle/get-reason")
    fun getReason(@Field("type") type: Int): Observable<CommonServerResponse<List<Reason>>>

    /**
     * The parameter named uid is posted as b_uid, not uid. faq_info_type is optional and is
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("circle/circle/complaint")
    fun reportCircleComment(@Field("b_uid") uid: String, @Field("type") type: Int, @Field("source_id") sourceId: String, @Field("reason_id") reasonId: String? = null, @Field("reason") reason: String? = null, @Field("faq_info_type") faqInfoType: String? = null): Observable<CommonServerResponse<Any>>

    /**
     * uid is posted as uid and banUid as b_uid. ban_time is a required Int, and the reason pair is
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("user/user/set-ban")
    fun setBan(@Field("uid") uid: String, @Field("b_uid") banUid: String, @Field("ban_time") banTime: Int, @Field("reason_id") reasonId: String? = null, @Field("reason") reason: String? = null): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("circle/circle/get-recommend-user")
    fun getRecommendList(@Field("uid") uid: String): Observable<CommonServerResponse<List<User>>>

    /**
     * The url is posted as a form field, and form encoding percent-escapes its reserved
     * characters, so callers pass it unescaped.
     */
    @FormUrlEncoded
    @POST("circle/circle/get-short-url")
    fun getShortUrl(@Field("url") url: String): Observable<CommonServerResponse<ShortUrlItem>>

    /**
     * This is an empty-body POST that returns the Tab list.
     */
    @POST("circle/tab/get-tab")
    fun getTab(): Observable<CommonServerResponse<List<Tab>>>

    /**
     * As in readNotice, one String goes under a bracketed key, so only a single texts[] entry is
     * posted. The path is relative to the base URL.
     */
    @FormUrlEncoded
    @POST("app-api/circle/v1/circle/get-translate")
    fun getTranslate(@Field("texts[]") json: String): Observable<CommonServerResponse<TransResponse>>

    /**
     * This is an empty-body POST whose payload is typed as Any, so callers can read only the
     * response wrapper fields meaningfully.
     */
    @POST("club/activity/check-create")
    fun checkActivityCreate(): Observable<CommonServerResponse<Any>>

    /**
     * This is also an empty-body POST with an Any payload, like checkActivityCreate.
     */
    @POST("circle/circle/recall")
    fun recall(): Observable<CommonServerResponse<Any>>

    /**
     *@用户隐私设置列表
     *@Param uid 用户id
     */
    @FormUrlEncoded
    @POST("/user/privacy/get-setting")
    fun getSetting(@Field("uid") uid: String): Observable<CommonServerResponse<PrivacySetting>>

    /**
     * 获取用户收藏列表
     */
    @FormUrlEncoded
    @POST("user/user/get-collection-v2")
    fun getCollection(@Field("medium_type") type: Int, @Field("page") page:Int): Observable<CommonServerResponse<List<Circle>>>

    /**
     * 首页查询搜索结果
     */
    @FormUrlEncoded
    @POST("circle/circle/search-result")
    fun getSearchResultAll(@Field("content") content: String, @Field("page") page: String? = "1", @Field("uid") uid: String? = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID(), @Field("device_id") device_id: String? = AppRegister.getDeviceId(), @Field("platform") platform: String? = "android", @Field("language") language: String? = LanguageManager.getInstance().currentLanguageString):
            Observable<CommonServerResponse<SearchResultAllBean>>

    /**
     * 搜索相关帖子
     * @param content 搜索内容
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("circle/circle/search-circle")
    fun getSearchResultMoment(@Field("content") content: String, @Field("page") page: String):
            Observable<CommonServerResponse<SearchResultPostData>>

    /**
     * 搜索相关的问答帖子
     * @param content 搜索内容
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("circle/circle/search-faq")
    fun getSearchResultQuestion(@Field("content") content: String, @Field("page") page: String):
            Observable<CommonServerResponse<SearchResultQAData>>

    /**
     * 搜索话题标签列表
     * @param content 搜索内容
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("circle/circle/search-label")
    fun getSearchResultSubject(@Field("content") content: String,
                               @Field("page") page: String):
            Observable<CommonServerResponse<SearchResultSubjectData>>

    /**
     * language defaults to LanguageManager's current language string, read each time the call
     * omits it, so a language change applies to the next search without rebuilding the service.
     * Unlike getSearchResultAll, no uid, device_id or platform defaults are attached.
     */
    @FormUrlEncoded
    @POST("circle/circle/search-user")
    fun getSearchResultUser(@Field("content") content: String, @Field("page") page: String, @Field("language") language: String? = LanguageManager.getInstance().currentLanguageString):
            Observable<CommonServerResponse<SearchResultUserData>>

    /**
     * Only content is sent, and no page, so the result arrives as one list.
     */
    @FormUrlEncoded
    @POST("circle/circle/search-correlation")
    fun getSearchCorrelation(@Field("content") content: String):
            Observable<CommonServerResponse<List<SearchCorrelation>>>

    /**
     * Neither this call nor deleteSearchHistory sends any field, so nothing in the request body
     * selects whose history is read or cleared.
     */
    @POST("circle/circle/search-history")
    fun getSearchHistory():
            Observable<CommonServerResponse<List<String>>>

    @POST("circle/circle/search-history-del")
    fun deleteSearchHistory(): Observable<CommonServerResponse<Boolean>>


    /**
     * 点赞总接口
     * @Param feedId 帖子id
     */
    @FormUrlEncoded
    @POST("circle/circle/praise")
    fun praise(@Field("feed_id") feedId: Int): Observable<CommonServerResponse<Boolean>>

    /**
     * 取消点赞总接口
     * @Param feedId 帖子id
     */
    @FormUrlEncoded
    @POST("circle/circle/cancel-praise")
    fun cancelPraise(@Field("feed_id") feedId: Int): Observable<CommonServerResponse<Boolean>>

    /**
     * 判断分享回调成功与否
     * @Param circleId 帖子id
     */
    @FormUrlEncoded
    @POST("circle/circle/share-callback")
    fun shareCallback(@Field("circle_id") circleId: String): Observable<CommonServerResponse<Any>>

    /**
     * key is the only field, and the result shares the Subject type with getSubjectDetail.
     */
    @FormUrlEncoded
    @POST("circle/topic/get-list")
    fun getSubjectList(@Field("key") key: String): Observable<CommonServerResponse<List<Subject>>>

    /**
     * page comes first and is an Int, unlike the String pages of the circle search calls.
     */
    @FormUrlEncoded
    @POST("circle/circle/search-topic")
    fun searchSubjectList(@Field("page") page: Int, @Field("content") content: String): Observable<CommonServerResponse<SearchSubjectData>>

    @FormUrlEncoded
    @POST("circle/topic/get-detail")
    fun getSubjectDetail(@Field("topic_id") topicId: String): Observable<CommonServerResponse<Subject>>

    /**
     * The list is paged by both page and collected_time, and collected_time is passed through as
     * an unchanged String.
     */
    @FormUrlEncoded
    @POST("circle/topic/get-collection-list")
    fun getSubjectFavoriteList(@Field("page")page:Int, @Field("collected_time")collectedTime:String): Observable<CommonServerResponse<FavoriteData>>

    /**
     * Retrofit does not care about annotation order. vehicle_type defaults to an empty string,
     * which still sends the field, whereas null would omit it.
     */
    @POST("faq/main/get-category")
    @FormUrlEncoded
    fun getMomentQuestionCategory(@Field("vehicle_type") type: String? = ""): Observable<CommonServerResponse<QuestionPageTabInfo>>

    /**
     * All three fields are required Strings, including page.
     */
    @FormUrlEncoded
    @POST("faq/main/get-list")
    fun getMomentQuestionPageList(@Field("type") type: String, @Field("page") page: String, @Field("category")category: String): Observable<CommonServerResponse<QuestListResult>>

    /**
     * faq_info_type is a String here and in getMomentQuestionAnswer and addQuestionAnswer, but an
     * Int in the praise, comment and delete calls; both reach the body as text.
     */
    @FormUrlEncoded
    @POST("faq/main/get-detail")
    fun getMomentQuestionDetail(@Field("faq_id") faqId: String, @Field("faq_info_type") faqInfoType: String): Observable<CommonServerResponse<SearchQuestionBean>>

    /**
     * page is a String while type is an Int, and all four fields are required.
     */
    @FormUrlEncoded
    @POST("faq/main/get-faq-answer")
    fun getMomentQuestionAnswer(@Field("faq_id") faqId: String, @Field("faq_info_type") faqInfoType: String, @Field("page") page: String, @Field("type") type: Int): Observable<CommonServerResponse<QuestionAnswerListBean>>

    //对回答添加评论
    @FormUrlEncoded
    @POST("faq/main/add-comment")
    fun addAnswerComment(@Field("answer_id") answerId: String, @Field("content") content: String, @Field("faq_info_type") faqInfoType: Int, @Field("ori_comment_id") oriCommentId: String? = "", @Field("ori_hierarchy") oriHierarchy: String? = "", @Field("sub_comment_id") subCommentId: String? = ""): Observable<CommonServerResponse<QuestionCommentReply>>

    /**
     * The question and answer praise calls all post the same id and faq_info_type body and differ
     * only by path. Here id carries the question id; in the answer calls it carries the answer id.
     */
    @FormUrlEncoded
    @POST("faq/main/faq-praise")
    fun praiseQuestion(@Field("id") questionId: String, @Field("faq_info_type") faqInfoType: Int):
            Observable<CommonServerResponse<Boolean>>

    @FormUrlEncoded
    @POST("faq/main/faq-praise-cancel")
    fun cancelQuestionPraise(@Field("id") questionId: String, @Field("faq_info_type") faqInfoType: Int):
            Observable<CommonServerResponse<Boolean>>

    @FormUrlEncoded
    @POST("faq/main/answer-praise")
    fun praiseAnswer(@Field("id") answerId: String, @Field("faq_info_type") faqInfoType: Int):
            Observable<CommonServerResponse<Boolean>>

    @FormUrlEncoded
    @POST("faq/main/answer-praise-cancel")
    fun cancelAnswerPraise(@Field("id") answerId: String, @Field("faq_info_type") faqInfoType: Int):
            Observable<CommonServerResponse<Boolean>>

    /**
     * page is an Int here, unlike the String page of getMomentQuestionAnswer.
     */
    @FormUrlEncoded
    @POST("faq/main/get-all-comments")
    fun getQuestionAnswerCommentList(@Field("faq_answer_id") faqAnswerId: String, @Field("faq_info_type") faqInfoType: Int, @Field("page") page: Int)
            : Observable<CommonServerResponse<QuestionAnswerCommentListBean>>

    @FormUrlEncoded
    @POST("faq/main/recommend-title")
    fun getQuestionRecommend(@Field("content") content: String):Observable<CommonServerResponse<QuestionRecommend>>

    /**
     * The four leading fields are required, and the media and mention fields default to null, so
     * they are left out of the body unless given. A text-only question therefore posts only
     * faq_type, title, content and vehicle_type.
     */
    @FormUrlEncoded
    @POST("faq/main/add-faq")
    fun addQuestionAsk(@Field("faq_type") faqType: Int,
                       @Field("title") title: String,
                       @Field("content") content: String,
                       @Field("vehicle_type") vehicleType: String,
                       @Field("img") img: String? = null,
                       @Field("notice_uids") noticeUids: String? = null,
                       @Field("video_id") videoId: String? = null,
                       @Field("video_url") videoUrl: String? = null
    ): Observable<CommonServerResponse<QuestionPublish>>

    /**
     * This has the same optional media tail as addQuestionAsk, but medium_type is required even
     * when img and both video fields are omitted.
     */
    @FormUrlEncoded
    @POST("faq/main/add-answer")
    fun addQuestionAnswer(@Field("faq_id") faqId: String, @Field("content") content: String, @Field("faq_info_type") faqInfoType: String,
                          @Field("medium_type") mediumType: Int,
                          @Field("img") img: String? = null,
                          @Field("notice_uids") noticeUids: String? = null,
                          @Field("video_id") videoId: String? = null,
                          @Field("video_url") videoUrl: String? = null

    ): Observable<CommonServerResponse<QuestionPublish>>

    /**
     * Unlike deleteCircle and deleteComment, reasonId and reason are non-null and have no defaults
     * here and in the two delete calls below, so every faq delete sends both fields.
     */
    @FormUrlEncoded
    @POST("faq/main/del-faq")
    fun deleteQuestion(@Field("faq_id") faqId: String, @Field("faq_info_type") faqInfoType: Int, @Field("reason_id") reasonId: String, @Field("reason") reason: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("faq/main/del-answer")
    fun deleteQuestionAnswer(@Field("answer_id") answerId: String, @Field("faq_info_type") faqInfoType: Int, @Field("reason_id") reasonId: String, @Field("reason") reason: String): Observable<CommonServerResponse<Any>>

    @FormUrlEncoded
    @POST("faq/main/del-comment")
    fun deleteQuestionAnswerComment(@Field("comment_id") commentId: String, @Field("faq_info_type") faqInfoType: Int, @Field("reason_id") reasonId: String, @Field("reason") reason: String): Observable<CommonServerResponse<Any>>

    /**
     * field_type and answer_id are both required Strings, so all four fields are always posted.
     */
    @FormUrlEncoded
    @POST("faq/main/incr-type")
    fun countQuestionOperation(@Field("faq_id") faqId: String, @Field("faq_info_type") faqInfoType: Int, @Field("field_type") fieldType:String, @Field("answer_id") answerId:String): Observable<CommonServerResponse<Any>>

    /**
     * uid and target_uid are sent as separate fields, and page is a String.
     */
    @FormUrlEncoded
    @POST("user/user/get-my-follow")
    fun getFollowList(@Field("uid") uid: String, @Field("target_uid") targetUid: String, @Field("page") page: String): Observable<CommonServerResponse<List<SearchUserBean>>>

    /**
     * The payload is a map from String keys to CategoryId, and vehicle_types is posted as one
     * String field.
     */
    @POST("circle/tab/get-cids")
    @FormUrlEncoded
    fun getCids(@Field("vehicle_types") vehicleTypes: String):Observable<CommonServerResponse<HashMap<String, CategoryId>>>
}
