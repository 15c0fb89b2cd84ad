/*
 * Exposes the moment module's server calls as a singleton that implements MomentApiServiceNew by
 * forwarding each method, with its arguments unchanged, to the `service` proxy inherited from
 * ApiServiceSource. Callers get back the same Observable of CommonServerResponse that the proxy
 * returns. The base class is handed the interface class and the NbJava1HttpClient instance as its
 * RetrofitStrategy. After the forwarding methods come helpers that use Gson to turn fixed JSON
 * text into the same response types. These let screens be fed canned data without sending any
 * request.
 */
package cn.valsaro.moment.api

import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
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

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable

import java.util.HashMap

/**
 * If getInstance() does not return a RetrofitStrategy, this cast throws ClassCastException when
 * the object is first initialised. Because the object implements the interface itself, callers can
 * pass it wherever a MomentApiServiceNew is expected and never touch `service` directly.
 */
object MomentApiSourceNew : ApiServiceSource<MomentApiServiceNew>(MomentApiServiceNew::class.java, NbJava1HttpClient.getInstance() as RetrofitStrategy), MomentApiServiceNew{
    override fun getTab():Observable<CommonServerResponse<List<Tab>>>
    {
        // Every override below is a pass-through like this one. No caching, retry or scheduling is
        // added here, so subscribing to the result is what the caller must do to make anything
        // happen.
        return service.getTab()
    }

    override fun getTabConfig(key:String): Observable<CommonServerResponse<List<TabConfigResponse>>> {
        return service.getTabConfig(key);
    }
    override fun getSearchConfig():Observable<CommonServerResponse<List<TabConfigResponse>>>
    {
        return service.getSearchConfig();
    }

    /**
     * Coordinates travel as nullable strings and reach `service` without any parsing or range
     * check.
     */
    override fun getRoadBookTips(longitude: String?, latitude: String?): Observable<CommonServerResponse<RoadBook>>
    {
        return service.getRoadBookTips(longitude, latitude)
    }

    /**
     * Arguments go in the order vehicleType, page, options, pageSize, which must match the
     * interface declaration because they are passed by position. The options map is forwarded as
     * the same instance.
     */
    override fun getList(vehicleType:Int,page: Int, options: HashMap<String, String>, pageSize: Int): Observable<CommonServerResponse<CircleRes>> {
        return service.getList(vehicleType,page,options, pageSize)
    }
    override fun getLabelCircleList(labelId: String,mediumType: Int, prime: Int,page: Int): Observable<CommonServerResponse<List<Circle>>>
    {
        return service.getLabelCircleList(labelId,mediumType,prime, page)
    }
    override fun getCategoryCircleList(categoryId: String,mediumType: Int, prime: Int,page: Int): Observable<CommonServerResponse<List<Circle>>>
    {
        return service.getCategoryCircleList(categoryId, mediumType,prime,page)
    }

    /**
     * Only content is non-null. The other five values may be null and are forwarded as given, so
     * handling of a missing page, uid or device_id is left to `service`.
     */
    override fun getSearchResultAll(
        content: String,
        page: String?,
        uid: String?,
        device_id: String?,
        platform: String?,
        language: String?,
    ): Observable<CommonServerResponse<SearchResultAllBean>> {
        return service.getSearchResultAll(content, page, uid, device_id, platform, language)
    }

    override fun getSearchResultMoment(
        content: String,
        page: String,
        labelId:Int?
    ): Observable<CommonServerResponse<SearchResultPostData>> {
        return service.getSearchResultMoment(content, page, labelId)
    }

    override fun getLabelDetail(
        labelId: String,
    ): Observable<CommonServerResponse<TopicDetail>> {
        return service.getLabelDetail(labelId)
    }

    override fun getSearchResultSubject(
        content: String,
        page: String,
        size: Int?
    ): Observable<CommonServerResponse<SearchResultSubjectData>> {
        return service.getSearchResultSubject(content, page, size)
    }

    /**
     * A raw JsonObject is returned instead of a bean, so callers must read the count fields by
     * name.
     */
    override fun getLabelCircleCount(
        uid: String?,
        labelId: String
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.getLabelCircleCount(uid, labelId)
    }

    override fun getThemeList(
        page: String,
        size: Int?
    ): Observable<CommonServerResponse<List<ActivityItem>>> {
        return service.getThemeList(page, size)
    }

    /**
     * Like the other JsonObject calls here, this returns an untyped payload that the caller
     * inspects itself.
     */
    override fun checkUserActivity(
        uid: String?
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.checkUserActivity(uid)
    }

    override fun hasOngoingActivity(
        uid: String?,
        themeId: String
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.hasOngoingActivity(uid, themeId)
    }

    override fun completeTask(
        taskId: String?,
        taskType: String
    ): Observable<CommonServerResponse<JsonObject>> {
        return service.completeTask(taskId, taskType)
    }

    override fun getShortUrl(url: String): Observable<CommonServerResponse<ShortUrlItem>> {
        return service.getShortUrl(url)
    }

    override fun shareCallback(circleId: String): Observable<CommonServerResponse<Any>> {
        return service.shareCallback(circleId)
    }

    /**
     * hide/unhide and setTop/cancelTop form reverse pairs that take the same uid and circleId.
     * Their payload is typed Any, so callers usually act only on the response wrapper.
     */
    override fun hide(
        uid: String,
        circleId: String
    ): Observable<CommonServerResponse<Any>> {
        return service.hide(uid, circleId)
    }

    override fun unhide(
        uid: String,
        circleId: String
    ): Observable<CommonServerResponse<Any>> {
        return service.unhide(uid, circleId)
    }

    override fun setTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.setTop(uid, circleId)
    }

    override fun cancelTop(uid: String, circleId: String): Observable<CommonServerResponse<Any>> {
        return service.cancelTop(uid, circleId)
    }
    //以下为测试使用
    fun createVehicleTabConfigData(): CommonServerResponse<List<TabConfigResponse>> {
        // The canned response holds one entry of type "vehicle" and no other fields, so any
        // optional properties of TabConfigResponse stay unset.
        val jsonData = """
{
  "data": [
    {
      "type": "vehicle"
    }
  ],
  "code": 1,
  "desc": "成功"
}""".trimIndent()

        val gson = Gson()
        // The anonymous TypeToken subclass keeps the full generic type at runtime. With only
        // CommonServerResponse::class.java, Gson would not know the element type and would fill
        // the list with LinkedTreeMap instead of TabConfigResponse.
        val type = object : TypeToken<CommonServerResponse<List<TabConfigResponse>>>() {}.type
        return gson.fromJson(jsonData, type)
    }
    fun mockTabConfigData(): CommonServerResponse<List<TabConfigResponse>> {
        // Three entries cover the operation, label and roadBook types. The label children carry
        // colours as eight-digit hex strings and titles of very different lengths, which exercises
        // text layout.
        val jsonData = """
{
  "data": [
    {
      "type": "operation",
      "layout": 1,
      "child": [
        {
          "title": "名称名称名称名称名称名称名称名称名称名称",
          "lightUrl": "https://storage.example/avatar/sample.png",
          "darkUrl": "https://cdn.example/v6/icon/shop/repair_light.png",
          "linkUrl": "app://app.example/jumpToPage?destination=RN_PAGE&parameters={\"url\":\"BatteryInfo\",\"parameters\":{\"route\":\"Index_bt\"}}"
        },
        {
          "title": "名称",
          "lightUrl": "https://storage.example/avatar/sample.png",
          "darkUrl": "https://cdn.example/v6/icon/shop/repair_light.png",
          "linkUrl": "http://www.baidu.com"
        },
        {
          "title": "名称1",
          "lightUrl": "https://storage.example/avatar/sample.png",
          "darkUrl": "https://cdn.example/v6/icon/shop/repair_light.png",
          "linkUrl": "http://www.baidu.com"
        }
      ]
    },
    {
      "type": "label",
      "layout": 1,
      "title": "热门话题1",
      "child": [
        {
          "title": "1名称名称名称",
          "linkUrl": "app://app.example/jumpToPage?destination=RN_PAGE&parameters={\"url\":\"BatteryInfo\",\"parameters\":{\"route\":\"Index_bt\"}}",
          "labelId": 1,
          "color": "#FFF3F3F3"
        },
        {
          "title": "2名称名称名称名称的撒的撒",
          "linkUrl": "http://www.baidu.com",
          "labelId": 1,
          "color": "#FFB7EAEB"
        },
        {
          "title": "3名称名称名称名称的撒的撒的撒的撒",
          "linkUrl": "http://www.baidu.com",
          "labelId": 1,
          "color": "#FFFDE3D3"
        },
        {
          "title": "4名称名称名称名称的撒的撒的",
          "linkUrl": "http://www.baidu.com",
          "labelId": 1,
          "color": "#0D000000"
        },
        {
          "title": "5名称名称名称名称的的气氛啊发发",
          "linkUrl": "http://www.baidu.com",
          "labelId": 1,
          "color": "#FFF3F3F3"
        }
      ]
    },
    {
      "type": "roadBook"
    }
  ],
  "code": 1,
  "desc": "成功"
}""".trimIndent()

        // Each helper builds a new Gson and TypeToken per call. That is cheap enough for mock
        // data, but these helpers should not be called in tight loops.
        val gson = Gson()
        val type = object : TypeToken<CommonServerResponse<List<TabConfigResponse>>>() {}.type
        return gson.fromJson(jsonData, type)
    }
    fun mockTabConfigtopisData(): CommonServerResponse<List<TabConfigResponse>> {
        // This data covers edge cases for a single label child: an empty linkUrl, an explicit null
        // labelId and a three-digit colour "#fff". It also has an extra top-level "t" field, which
        // Gson ignores unless CommonServerResponse declares a matching field.
        val jsonData = """
{
  "code": 1,
  "desc": "成功",
  "data": [{
    "type": "label",
    "title": "话题组",
    "layout": 2,
    "child": [{
      "title": "话题1234",
      "linkUrl": "",
      "labelId": null,
      "color": "#fff"
    }]
  }],
  "t": 1733452148450
}""".trimIndent()
        val gson = Gson()
        val type = object : TypeToken<CommonServerResponse<List<TabConfigResponse>>>() {}.type
        return gson.fromJson(jsonData, type)
    }
    fun mockTabData(): CommonServerResponse<List<Tab>> {
        // There are five tabs. Four are "default" tabs with distinct keys. The fifth is an "h5"
        // tab with an empty key, whose linkUrl supplies the page to show.
        val jsonData = """
{
  "data": [
    {
      "title": "推荐",
      "key": "tab_hot",
      "tabType": "default"
    },
    {
      "title": "话题",
      "key": "tab_label",
      "tabType": "default"
    },
    {
      "title": "本地",
      "key": "tab_local",
      "tabType": "default"
    },
    {
      "title": "我的车",
      "key": "tab_vehicle",
      "tabType": "default"
    },
    {
      "title": "自定义",
      "key": "",
      "tabType": "h5",
      "linkUrl": "https://h5-test.example/NewProductReview/"
    }
  ],
  "code": 1,
  "desc": "成功"
}""".trimIndent()

        val gson = Gson()
        val type = object : TypeToken<CommonServerResponse<List<Tab>>>() {}.type
        return gson.fromJson(jsonData, type)
    }
    fun mockRoadBookData(): CommonServerResponse<RoadBook> {
        // Unlike the other helpers, this one returns code 0 and no desc. Numeric-looking values
        // such as distance and inMarkRange are given as strings, so RoadBook must declare them as
        // strings, or Gson must coerce them.
        val jsonData = """
{
  "code": 0,
  "data": {
    "participateId": "1212321",
    "name": "顺义骑行路线",
    "roadBookId": "123456",
    "markPlaceName": "【罗红美术馆】",
    "inMarkRange": "0",
    "distance": "100"
  }
}""".trimIndent()

        val gson = Gson()
        val type = object : TypeToken<CommonServerResponse<RoadBook>>() {}.type
        return gson.fromJson(jsonData, type)
    }


}
