/*
 * Declares the Retrofit HTTP endpoints for the moment (circle) feature: the home feed, tab and
 * search configuration, search, road book status, offline activities, task completion, category
 * and label feeds, pinning and hiding posts, sharing, short links and topic detail. Each method
 * returns an RxJava Observable wrapping CommonServerResponse, so a request is only sent when a
 * caller subscribes. Several default arguments read the current user id, device id or language,
 * and Kotlin evaluates these defaults again at each call that leaves them out.
 */
package cn.valsaro.moment.api

import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.data.bean.ActivityItem
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.CircleRes
import cn.valsaro.moment.data.bean.RoadBook
import cn.valsaro.moment.data.bean.ShortUrlItem
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.TopicDetail
import cn.valsaro.moment.search.bean.SearchResultAllBean
import cn.valsaro.moment.search.bean.SearchResultPostData
import cn.valsaro.moment.search.bean.SearchResultSubjectData

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * @desc 圈子接口
 * */
interface MomentApiServiceNew {

    /**
     * Form fields from map are sent with the fixed fields, so callers can add filters without
     * changing this signature; the default empty map adds nothing, and the first page is 1.
     */
    @POST("app-api/circle/home/v1/list")
    @FormUrlEncoded
    fun getList(@Field("vehicleType") vehicleType: Int = 0,
                @Field("page") page: Int = 1,
                @FieldMap map: HashMap<String, String> = HashMap(),
                @Field("pageSize") pageSize: Int = 20): Observable<CommonServerResponse<CircleRes>>

    /**
     * Takes no parameters and has no FormUrlEncoded annotation, so the request is a POST with no
     * form body.
     */
    @POST("sun-portal/api/circle/v1/tab-config/list-tab")
    fun getTab(): Observable<CommonServerResponse<List<Tab>>>

    /**
     * Returns the same TabConfigResponse list type as getTabConfig, but with no key, so the server
     * decides which configuration to send.
     */
    @POST("sun-portal/api/circle/v1/tab-config/get-search-config")
    fun getSearchConfig(): Observable<CommonServerResponse<List<TabConfigResponse>>>

    /**
     * The key chooses which tab configuration the server returns.
     */
    @POST("sun-portal/api/circle/v1/tab-config/get-tab-config")
    @FormUrlEncoded
    fun getTabConfig(@Field("key") key: String): Observable<CommonServerResponse<List<TabConfigResponse>>>

    /**
     * 搜索结果全部
     */
    @POST("circle/circle/search-result-v2")
    @FormUrlEncoded
    fun getSearchResultAll(@Field("content") key: String, @Field("page") page: String? = "1", @Field("uid") uid: String? = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID(), @Field("device_id") device_id: String? = AppRegister.getDeviceId(), @Field("platform") platform: String? = "android", @Field("language") language: String? = LanguageManager.getInstance().currentLanguageString): Observable<CommonServerResponse<SearchResultAllBean>>

    /**
     * 搜索结果帖子
     */
    @POST("circle/circle/search-circle-v2")
    @FormUrlEncoded
    fun getSearchResultMoment(@Field("content") key: String, @Field("page") page: String, @Field("label_id") label_id: Int?): Observable<CommonServerResponse<SearchResultPostData>>

    /**
     * 搜索结果话题
     */
    @POST("sun-portal/api/circle-label/v1/search-label-list")
    @FormUrlEncoded
    fun getSearchResultSubject(@Field("content") key: String, @Field("page") page: String, @Field("size") size: Int? = 100): Observable<CommonServerResponse<SearchResultSubjectData>>

    /**
     * 路书参与状态
     */
    @POST("app-api/road-book/participate/v1/status")
    @FormUrlEncoded
    fun getRoadBookTips(
            @Field("longitude") longitude: String?,
            @Field("latitude") latitude: String?
    ): Observable<CommonServerResponse<RoadBook>>

    /**
     * Paging is by page and size; size defaults to 20 items, and a null size leaves the field out
     * of the form.
     */
    @POST("app-api/offline-activity/theme/v1/list")
    @FormUrlEncoded
    fun getThemeList(@Field("page") page: String, @Field("size") size: Int? = 20): Observable<CommonServerResponse<List<ActivityItem>>>

    /**
     * The uid default is read from the account provider when the call is made, so a caller only
     * has to supply themeId; the reply is a raw JsonObject that callers parse themselves.
     */
    @POST("app-api/offline-activity/v1/pre-check")
    @FormUrlEncoded
    fun hasOngoingActivity(@Field("uid") uid: String? = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID(), @Field("themeId") themeId: String): Observable<CommonServerResponse<JsonObject>>

    /**
     * Same uid default as hasOngoingActivity; with it, the call needs no arguments.
     */
    @POST("app-api/offline-activity/user/v1/check")
    @FormUrlEncoded
    fun checkUserActivity(@Field("uid") uid: String? = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()): Observable<CommonServerResponse<JsonObject>>

    /**
     * A single task id goes under the array-style key taskIds[], and the taskType parameter is
     * sent as taskAction; a null taskId leaves the field out of the form.
     */
    @POST("app-api/task-center/v1/finish")
    @FormUrlEncoded
    fun completeTask(@Field("taskIds[]") taskId: String?, @Field("taskAction") taskType: String): Observable<CommonServerResponse<JsonObject>>

    /**
     * Unlike getList, paging here starts at 0 by default; medium_type and prime are sent as plain
     * integers.
     */
    @POST("circle/circle/get-category-circle-list-v2")
    @FormUrlEncoded
    fun getCategoryCircleList(@Field("category_id") category_id: String, @Field("medium_type") medium_type: Int, @Field("prime") prime: Int, @Field("page") page: Int = 0): Observable<CommonServerResponse<List<Circle>>>

    /**
     * Counts the posts under one label for the current user, with uid taken from the account
     * provider when not passed.
     */
    @POST("circle/circle/get-label-circle-count")
    @FormUrlEncoded
    fun getLabelCircleCount(@Field("uid") uid: String? = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID(), @Field("label_id") label_id: String): Observable<CommonServerResponse<JsonObject>>

    /**
     * Mirrors getCategoryCircleList but filters by label_id, with the same 0-based default page.
     */
    @POST("circle/circle/get-label-circle-list-v2")
    @FormUrlEncoded
    fun getLabelCircleList(@Field("label_id") label_id: String, @Field("medium_type") medium_type: Int, @Field("prime") prime: Int, @Field("page") page: Int = 0): Observable<CommonServerResponse<List<Circle>>>

    /**
     * Unlike the activity endpoints, uid has no default here, so the caller must pass it;
     * cancelTop undoes this call.
     */
    @POST("app-api/circle/v1/circle/set-top")
    @FormUrlEncoded
    fun setTop(
            @Field("uid") uid: String,
            @Field("circleId") circleId: String
    ): Observable<CommonServerResponse<Any>>

    /**
     * Takes the same uid and circleId pair as setTop.
     */
    @POST("app-api/circle/v1/circle/cancel-top")
    @FormUrlEncoded
    fun cancelTop(
            @Field("uid") uid: String,
            @Field("circleId") circleId: String
    ): Observable<CommonServerResponse<Any>>

    /**
     * unhide is the reverse call; the response body is typed Any, so only the status in
     * CommonServerResponse is useful.
     */
    @POST("app-api/circle/v1/circle/hide")
    @FormUrlEncoded
    fun hide(
            @Field("uid") uid: String,
            @Field("circleId") circleId: String
    ): Observable<CommonServerResponse<Any>>

    /**
     * Takes the same uid and circleId pair as hide.
     */
    @POST("app-api/circle/v1/circle/cancel-hide")
    @FormUrlEncoded
    fun unhide(
            @Field("uid") uid: String,
            @Field("circleId") circleId: String
    ): Observable<CommonServerResponse<Any>>

    /**
     * Only the circleId is sent; no user field is added.
     */
    @POST("app-api/circle/v1/share-callback")
    @FormUrlEncoded
    fun shareCallback(
            @Field("circleId") circleId: String
    ): Observable<CommonServerResponse<Any>>

    /**
     * Sends the full url as a form field and returns the result as a ShortUrlItem.
     */
    @POST("app-api/circle/v1/get-short-url")
    @FormUrlEncoded
    fun getShortUrl(
            @Field("url") url: String
    ): Observable<CommonServerResponse<ShortUrlItem>>

    /**
     * Looks up a topic by labelId and returns it as a TopicDetail.
     */
    @POST("sun-portal/api/circle-label/v1/label-detail")
    @FormUrlEncoded
    fun getLabelDetail(
        @Field("labelId") labelId: String
    ): Observable<CommonServerResponse<TopicDetail>>
}
