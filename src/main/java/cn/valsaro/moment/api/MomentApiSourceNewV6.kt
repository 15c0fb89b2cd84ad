/*
 * A singleton that implements MomentApiServiceNew by forwarding every call to a generated service
 * and returning its Observable unchanged, with no subscribing, threading or error mapping here, so
 * callers own the subscription. Sixteen methods, getTab through completeTask, go to the inherited
 * `service`. The other six, the short URL, share callback, hide and top calls, go to
 * MomentApiSourceNew.getService() instead. Because of that split, the two groups can behave
 * differently if the two sources are set up differently.
 */
package cn.valsaro.moment.api

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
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

/**
 * As a Kotlin object it is created once, on first access; it hands ApiServiceSource the interface
 * class and the shared NbHttpClient instance, and `service` below is typed by that interface.
 */
object MomentApiSourceNewV6 : ApiServiceSource<MomentApiServiceNew>(MomentApiServiceNew::class.java, NbHttpClient.getInstance()), MomentApiServiceNew {

    override fun getTab(): Observable<CommonServerResponse<List<Tab>>> {
        return service.getTab()
    }

    override fun getTabConfig(key: String): Observable<CommonServerResponse<List<TabConfigResponse>>> {
        return service.getTabConfig(key)
    }

    override fun getSearchConfig(): Observable<CommonServerResponse<List<TabConfigResponse>>> {
        return service.getSearchConfig()
    }

    override fun getRoadBookTips(longitude: String?, latitude: String?): Observable<CommonServerResponse<RoadBook>> {
        return service.getRoadBookTips(longitude, latitude);
    }

    /**
     * The options map and pageSize are passed through as given; any filtering or defaulting of
     * their values is left to the service.
     */
    override fun getList(vehicleType: Int, page: Int, options: java.util.HashMap<String, String>, pageSize: Int): Observable<CommonServerResponse<CircleRes>> {
        return service.getList(vehicleType, page, options, pageSize)
    }

    override fun getLabelCircleList(labelId: String, mediumType: Int, prime: Int, page: Int): Observable<CommonServerResponse<List<Circle>>> {
        return service.getLabelCircleList(labelId, mediumType, prime, page);
    }

    override fun getCategoryCircleList(categoryId: String, mediumType: Int, prime: Int, page: Int): Observable<CommonServerResponse<List<Circle>>> {
        return service.getCategoryCircleList(categoryId, mediumType, prime, page);
    }

    /**
     * The nullable arguments reach the service unchanged, even when null, so whether a null is
     * dropped or sent depends on the service declaration.
     */
    override fun getSearchResultAll(content: String, page: String?, uid: String?, device_id: String?, platform: String?, language: String?): Observable<CommonServerResponse<SearchResultAllBean>> {
        return service.getSearchResultAll(content, page, uid, device_id, platform, language);
    }

    override fun getSearchResultMoment(content: String, page: String, labelId: Int?): Observable<CommonServerResponse<SearchResultPostData>> {
        return service.getSearchResultMoment(content, page, labelId);
    }

    override fun getLabelDetail(labelId: String): Observable<CommonServerResponse<TopicDetail>> {
        return service.getLabelDetail(labelId);
    }

    override fun getSearchResultSubject(content: String, page: String, size: Int?): Observable<CommonServerResponse<SearchResultSubjectData>> {
        return service.getSearchResultSubject(content, page, size);
    }

    /**
     * Returns a raw JsonObject rather than a bean, so callers read the count fields themselves;
     * checkUserActivity, hasOngoingActivity and completeTask do the same.
     */
    override fun getLabelCircleCount(uid: String?, labelId: String): Observable<CommonServerResponse<JsonObject>> {
        return service.getLabelCircleCount(uid, labelId)
    }

    override fun getThemeList(page: String, size: Int?): Observable<CommonServerResponse<List<ActivityItem>>> {
        return service.getThemeList(page, size)
    }

    override fun checkUserActivity(uid: String?): Observable<CommonServerResponse<JsonObject>> {
        return service.checkUserActivity(uid)
    }

    override fun hasOngoingActivity(uid: String?, themeId: String): Observable<CommonServerResponse<JsonObject>> {
        return service.hasOngoingActivity(uid, themeId)
    }

    override fun completeTask(taskId: String?, taskType: String): Observable<CommonServerResponse<JsonObject>> {
        return service.completeTask(taskId, taskType)
    }

    /**
     * From here down, calls use MomentApiSourceNew's service rather than this object's own.
     */
    override fun getShortUrl(url: String): Observable<CommonServerResponse<ShortUrlItem>> {
        return MomentApiSourceNew.getService().getShortUrl(url)
    }

    override fun shareCallback(circleId: String): Observable<CommonServerResponse<Any>> {
        return MomentApiSourceNew.getService().shareCallback(circleId)
    }

    /**
     * hide and unhide, like setTop and cancelTop, take the same uid and circleId pair, so a toggle
     * can call either side with identical arguments.
     */
    override fun hide(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return MomentApiSourceNew.getService().hide(uid, circleId)
    }

    override fun unhide(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return MomentApiSourceNew.getService().unhide(uid, circleId)
    }

    override fun setTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return MomentApiSourceNew.getService().setTop(uid, circleId)
    }

    override fun cancelTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return MomentApiSourceNew.getService().cancelTop(uid, circleId)
    }
}
