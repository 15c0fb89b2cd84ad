/*
 * Exposes the moment feature's network calls through one Kotlin singleton that inherits from
 * ApiServiceSource and also implements MomentApiService, so callers can use it wherever that
 * interface is expected. The base class receives the interface's Class object and the NbHttpClient
 * instance cast to RetrofitStrategy, and supplies the service property that every override reads.
 * Each override forwards its arguments to the same-named method on service and returns that
 * Observable of CommonServerResponse as is. No caching, retry, threading or error mapping is added
 * here, and deleteComment is the only method that changes an argument.
 */
package cn.valsaro.moment.api

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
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
import java.util.ArrayList
import java.util.HashMap

/**
 * As an object declaration, the ApiServiceSource constructor call, including
 * NbHttpClient.getInstance() and the cast, runs once when the object is first accessed, and that
 * first access throws ClassCastException if the client is not a RetrofitStrategy. A new abstract
 * method on MomentApiService will not compile until a matching override is added here.
 */
object MomentApiSource : ApiServiceSource<MomentApiService>(MomentApiService::class.java, NbHttpClient.getInstance() as RetrofitStrategy), MomentApiService {

    /**
     * Takes no arguments; the Tab list arrives inside CommonServerResponse and is passed on
     * exactly as the service emits it.
     */
    override fun getTab(): Observable<CommonServerResponse<List<Tab>>> {
        return service.getTab()
    }

    /**
     * The options map is passed by reference, not copied, and its values may be null; this layer
     * adds no default entries and no bounds check on page.
     */
    override fun getList(key: String, vehicleType: String, page: Int, options: HashMap<String, String?>): Observable<CommonServerResponse<CircleRes>> {
        return service.getList(key, vehicleType, page, options)
    }

    /**
     * The response is a HashMap with String keys and CategoryId values, and this method neither
     * reads nor reshapes it.
     */
    override fun getCids(vehicleTypes: String): Observable<CommonServerResponse<HashMap<String, CategoryId>>> {
        return service.getCids(vehicleTypes)
    }

    override fun getLabelDetail(labelId: Int): Observable<CommonServerResponse<TopicDetail>> {
        return service.getLabelDetail(labelId)
    }

    /**
     * Returns the same TopicDetail type as getLabelDetail, but takes its id as a String, while
     * getCategoryCircleList below takes a category id as an Int, so a caller holding one form must
     * convert it for the other.
     */
    override fun getCategoryDetail(categoryId: String): Observable<CommonServerResponse<TopicDetail>> {
        return service.getCategoryDetail(categoryId)
    }

    /**
     * The category and label circle lists share the same four Int arguments (id, mediumType,
     * prime, page); zero or negative values are forwarded unchecked.
     */
    override fun getCategoryCircleList(categoryId: Int, mediumType: Int, prime: Int, page: Int): Observable<CommonServerResponse<List<Circle>>> {
        return service.getCategoryCircleList(categoryId, mediumType, prime, page)
    }

    override fun getLabelCircleList(labelId: Int, mediumType: Int, prime: Int, page: Int): Observable<CommonServerResponse<List<Circle>>> {
        return service.getLabelCircleList(labelId, mediumType, prime, page)
    }

    /**
     * praise and cancelPraise work on the same feedId, and nothing here tracks the current state.
     * Calling praise twice sends two requests, and the Boolean in each response is the only result
     * the caller gets.
     */
    override fun praise(feedId: Int): Observable<CommonServerResponse<Boolean>> {
        return service.praise(feedId)
    }

    override fun cancelPraise(feedId: Int): Observable<CommonServerResponse<Boolean>> {
        return service.cancelPraise(feedId)
    }

    /**
     * The type Int is forwarded untouched, and the result is a typed FollowBean rather than the
     * Any payload most write calls below return.
     */
    override fun follow(fuid: String, type: Int): Observable<CommonServerResponse<FollowBean>> {
        return service.follow(fuid, type)
    }

    override fun getShortUrl(url: String): Observable<CommonServerResponse<ShortUrlItem>> {
        return service.getShortUrl(url)
    }

    /**
     * setTop/cancelTop and hide/unhide are mirrored pairs that take uid and circleId in the same
     * order. Their payload is typed Any, so callers can rely only on the CommonServerResponse
     * wrapper, not on a typed body.
     */
    override fun setTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.setTop(uid, circleId)
    }

    override fun cancelTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.cancelTop(uid, circleId)
    }

    /**
     * Unlike the paired set/cancel methods, setBest and collection carry the direction in an
     * action Int, and collection adds a type Int; all are forwarded in their given order.
     */
    override fun setBest(uid: String, action: Int, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.setBest(uid, action, circleId)
    }

    override fun collection(uid: String, action: Int, circleId: String, type: Int): Observable<CommonServerResponse<Any>> {
        return service.collection(uid, action, circleId, type)
    }

    override fun hide(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.hide(uid, circleId)
    }

    override fun unhide(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.unhide(uid, circleId)
    }

    override fun deleteComment(uid: String, commentId: String, reasonId: String?, reason: String?, global: Int?): Observable<CommonServerResponse<Any>> {
        // the global flag is always sent as 1
        return service.deleteComment(uid, commentId, reasonId, reason, 1)
    }

    /**
     * cancelGlobal is keyed by circleId, whereas deleteComment above sends its global flag
     * together with a commentId.
     */
    override fun cancelGlobal(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.cancelGlobal(uid, circleId)
    }

    override fun shareCallback(circleId: String): Observable<CommonServerResponse<Any>> {
        return service.shareCallback(circleId)
    }

    /**
     * page is a String here, while getList and getCollection take an Int page.
     */
    override fun getFollowList(uid: String, targetUid: String, page: String): Observable<CommonServerResponse<List<SearchUserBean>>> {
        return service.getFollowList(uid, targetUid, page)
    }

    override fun getRecommendList(uid: String): Observable<CommonServerResponse<List<User>>> {
        return service.getRecommendList(uid)
    }

    override fun getReason(type: Int): Observable<CommonServerResponse<List<Reason>>> {
        return service.getReason(type)
    }

    /**
     * reasonId and reason are nullable here, in reportCircleComment and in setBan, and they are
     * forwarded as null without substitution. The question-side delete methods further down
     * require them as non-null Strings.
     */
    override fun deleteCircle(uid: String, circleId: String, reasonId: String?, reason: String?): Observable<CommonServerResponse<Any>> {
        return service.deleteCircle(uid, circleId, reasonId, reason)
    }

    override fun reportCircleComment(uid: String, type: Int, sourceId: String, reasonId: String?, reason: String?, faqInfoType: String?): Observable<CommonServerResponse<Any>> {
        return service.reportCircleComment(uid, type, sourceId, reasonId, reason, faqInfoType)
    }

    /**
     * banTime is an Int forwarded unchanged; this method applies no unit conversion and no range
     * check.
     */
    override fun setBan(uid: String, banUid: String, banTime: Int, reasonId: String?, reason: String?): Observable<CommonServerResponse<Any>> {
        return service.setBan(uid, banUid, banTime,reasonId,reason)
    }

    override fun getSearchCorrelation(content: String): Observable<CommonServerResponse<List<SearchCorrelation>>>{
        return service.getSearchCorrelation(content)
    }

    override fun getSearchHistory(): Observable<CommonServerResponse<List<String>>>{
        return service.getSearchHistory()
    }

    override fun deleteSearchHistory(): Observable<CommonServerResponse<Boolean>>{
        return service.deleteSearchHistory()
    }

    /**
     * Only content is required. page, uid, device_id, platform and language may each be null and
     * reach the service as null, because this method fills none of them in.
     */
    override fun getSearchResultAll(content: String, page: String?, uid: String?, device_id: String?, platform: String?, language: String?): Observable<CommonServerResponse<SearchResultAllBean>>{
        return service.getSearchResultAll(content,page, uid,device_id,platform,language)
    }

    /**
     * Only the user search takes a language; the subject, moment and question result calls below
     * take just content and a String page.
     */
    override fun getSearchResultUser(content: String, page: String,language: String?): Observable<CommonServerResponse<SearchResultUserData>>{
        return service.getSearchResultUser(content,page,language)
    }

    override fun getSearchResultSubject(content: String, page: String): Observable<CommonServerResponse<SearchResultSubjectData>>{
        return service.getSearchResultSubject(content,page)
    }

    override fun getSearchResultMoment(content: String, page: String): Observable<CommonServerResponse<SearchResultPostData>>{
        return service.getSearchResultMoment(content,page)
    }

    override fun getSearchResultQuestion(content: String, page: String): Observable<CommonServerResponse<SearchResultQAData>>{
        return service.getSearchResultQuestion(content,page)
    }

    /**
     * type is nullable here but non-null in getMomentQuestionPageList, so a null category type
     * cannot be reused for paging.
     */
    override fun getMomentQuestionCategory(type: String?): Observable<CommonServerResponse<QuestionPageTabInfo>>{
        return service.getMomentQuestionCategory(type)
    }

    override fun getMomentQuestionPageList(type: String, page: String,category:String): Observable<CommonServerResponse<QuestListResult>>{
        return service.getMomentQuestionPageList(type, page,category)
    }

    /**
     * faqInfoType is a String here, in getMomentQuestionAnswer and in addQuestionAnswer, but an
     * Int in the praise, comment, count and delete methods, so callers convert between the two
     * forms.
     */
    override fun getMomentQuestionDetail(faqId: String, faqInfoType: String): Observable<CommonServerResponse<SearchQuestionBean>>{
        return service.getMomentQuestionDetail(faqId, faqInfoType)
    }

    override fun getMomentQuestionAnswer(faqId: String, faqInfoType: String, page: String, type: Int): Observable<CommonServerResponse<QuestionAnswerListBean>> {
        return service.getMomentQuestionAnswer(faqId, faqInfoType, page, type)
    }

    /**
     * The four praise methods (question and answer, each with its cancel) share the same id plus
     * Int faqInfoType shape and keep no local state.
     */
    override fun praiseQuestion(questionId: String, faqInfoType: Int): Observable<CommonServerResponse<Boolean>>{
        return service.praiseQuestion(questionId,faqInfoType)
    }

    override fun cancelQuestionPraise(questionId: String, faqInfoType: Int): Observable<CommonServerResponse<Boolean>>{
        return service.cancelQuestionPraise(questionId, faqInfoType)
    }

    override fun praiseAnswer(answerId: String, faqInfoType: Int): Observable<CommonServerResponse<Boolean>>{
        return service.praiseAnswer(answerId, faqInfoType)
    }

    override fun cancelAnswerPraise(answerId: String, faqInfoType: Int): Observable<CommonServerResponse<Boolean>>{
        return service.cancelAnswerPraise(answerId, faqInfoType)
    }

    /**
     * Only answerId, content and faqInfoType are required. oriCommentId, oriHierarchy and
     * subCommentId may be null, and they are passed through unchanged for the service to
     * interpret.
     */
    override fun addAnswerComment(answerId: String, content: String, faqInfoType:Int, oriCommentId: String?, oriHierarchy: String?, subCommentId: String?): Observable<CommonServerResponse<QuestionCommentReply>> {
        return service.addAnswerComment(answerId,content,faqInfoType,oriCommentId, oriHierarchy,subCommentId)
    }

    override fun countQuestionOperation(faqId: String, faqInfoType: Int,fieldType:String,answerId:String): Observable<CommonServerResponse<Any>> {
        return service.countQuestionOperation(faqId,faqInfoType,fieldType,answerId)
    }

    /**
     * Of the eight arguments, img, noticeUids, videoId and videoUrl may be null. They keep their
     * positions, which addQuestionAnswer repeats with faqId, faqInfoType and mediumType in place
     * of faqType, title and vehicleType.
     */
    override fun addQuestionAsk(faqType: Int, title: String, content: String, vehicleType: String,
                                img: String?, noticeUids: String?, videoId: String?,videoUrl: String?): Observable<CommonServerResponse<QuestionPublish>> {
        return service.addQuestionAsk(faqType, title, content, vehicleType,img,noticeUids,videoId,videoUrl)
    }

    override fun addQuestionAnswer(faqId: String, content: String, faqInfoType: String, mediumType: Int, img: String?, noticeUids: String?, videoId: String?,videoUrl: String?) : Observable<CommonServerResponse<QuestionPublish>> {
        return service.addQuestionAnswer(faqId, content, faqInfoType, mediumType,img,noticeUids,videoId,videoUrl)
    }

    override fun getQuestionRecommend(content: String): Observable<CommonServerResponse<QuestionRecommend>> {
        return service.getQuestionRecommend(content)
    }

    /**
     * Returns a concrete ArrayList, unlike the List results elsewhere, so the emitted collection's
     * type is mutable.
     */
    override fun getVehicleCategory():Observable<CommonServerResponse<ArrayList<VehicleCategoryBean>>>{
        return service.getVehicleCategory()
    }

    override fun getOfficialList(): Observable<CommonServerResponse<List<SearchUserBean>>> {
        return service.getOfficialList()
    }

    /**
     * page is an Int here, in contrast to the String page used by the question list and answer
     * calls.
     */
    override fun getQuestionAnswerCommentList(faqAnswerId: String,faqInfoType: Int,page: Int): Observable<CommonServerResponse<QuestionAnswerCommentListBean>> {
        return service.getQuestionAnswerCommentList(faqAnswerId,faqInfoType,page)
    }

    /**
     * In this method and the two below, reasonId and reason are non-null Strings, so a delete
     * without a reason cannot be expressed through them.
     */
    override fun deleteQuestionAnswerComment(commentId: String, faqInfoType: Int, reasonId: String, reason: String) :Observable<CommonServerResponse<Any>>{
        return service.deleteQuestionAnswerComment(commentId, faqInfoType,reasonId,reason)
    }

    override fun deleteQuestion(faqId:String,faqInfoType:Int,reasonId:String,reason:String):Observable<CommonServerResponse<Any>>{
        return service.deleteQuestion(faqId,faqInfoType,reasonId,reason)
    }
    override fun deleteQuestionAnswer(answerId:String,faqInfoType: Int,reasonId:String,reason: String):Observable<CommonServerResponse<Any>>{
        return service.deleteQuestionAnswer(answerId,faqInfoType,reasonId,reason)
    }

    /**
     * Takes no arguments and returns an untyped payload; only the response wrapper carries a
     * usable result.
     */
    override fun checkActivityCreate(): Observable<CommonServerResponse<Any>> {
        return service.checkActivityCreate()
    }

    /**
     * Reads saved circles by type and Int page, and pairs with the collection write call above.
     */
    override fun getCollection(type: Int, page: Int): Observable<CommonServerResponse<List<Circle>>> {
        return service.getCollection(type,page)
    }

    override fun getSubjectList(key: String): Observable<CommonServerResponse<List<Subject>>> {
        return service.getSubjectList(key)
    }

    override fun getSubjectDetail(topicId: String): Observable<CommonServerResponse<Subject>> {
        return service.getSubjectDetail(topicId)
    }

    /**
     * collectedTime is a String forwarded alongside page, and this method applies no parsing or
     * formatting to it.
     */
    override fun getSubjectFavoriteList(page: Int, collectedTime: String): Observable<CommonServerResponse<FavoriteData>> {
        return service.getSubjectFavoriteList(page,collectedTime)
    }

    override fun searchSubjectList(page: Int, content: String): Observable<CommonServerResponse<SearchSubjectData>> {
        return service.searchSubjectList(page,content)
    }

    /**
     * json is forwarded as a plain String. Any serialization into it happens before this call, and
     * this method neither parses nor validates it.
     */
    override fun getTranslate(json: String): Observable<CommonServerResponse<TransResponse>> {
        return service.getTranslate(json)
    }

    override fun recall(): Observable<CommonServerResponse<Any>> {
        return service.recall()
    }

    /**
     * circleIds is a single String passed unchanged.
     */
    override fun readNotice(circleIds: String): Observable<CommonServerResponse<Any>> {
        return service.readNotice(circleIds)
    }

    /**
     * Fetches a PrivacySetting for the given uid; no local copy of the setting is kept.
     */
    override fun getSetting(uid: String): Observable<CommonServerResponse<PrivacySetting>> {
        return service.getSetting(uid)
    }
}
