/*
 * Opens React Native screens by fetching the RNProvider registered at "/react/provider" and
 * calling toRNPage with a module name and a parameter map. In that map, the "route" key picks the
 * screen and the other keys carry its arguments. Each method builds its own map, holds no state
 * and can be called in any order. The two report methods turn a MomentReportData target type into
 * a numeric dynamicType code, and each uses its own code table.
 */
package cn.valsaro.moment.util

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.moment.manager.MomentReportData
import cn.valsaro.moment.manager.TargetType

object RNProviderHelper {

    /**
     * 发布动态
     *
     */
    fun openReleaseMoment(
        resources: Array<String> = arrayOf(),
        categoryIds: Array<String> = arrayOf(),
        topicIds: Array<String> = arrayOf(),
        tipCache: Boolean = false,
        loadCache: Boolean = false
    ) {
        // The arrays and both cache flags are passed through unchanged; when omitted, they default
        // to empty arrays and false.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf(
                "route" to "ReleaseMoment",
                "momentResources" to resources,
                "vehicleCategoryIds" to categoryIds,
                "topicIds" to topicIds,
                "tipCache" to tipCache,
                "loadCache" to loadCache
            )
        )
    }

    /**
     * 详情
     *
     */
    fun openMomentDetail(circleId: String, commentMode: Boolean = false, pageLocation: String = "") {
        // The circle ID is sent under "circle_id" and pageLocation defaults to an empty string, so
        // no value in the map is null.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf(
                "route" to "MomentDetail",
                "circle_id" to circleId,
                "comment_mode" to commentMode,
                "page_location" to pageLocation
            )
        )
    }

    /**
     * 创建活动
     *
     * @param id
     */
    fun publishActivity(id: String = "-1", pageId: String = "") {
        // The default id "-1" is sent unchanged as themeId; pageId defaults to an empty string.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "ActivityModule",
            params = mapOf(
                "route" to "Create",
                "themeId" to id,
                "pageId" to pageId
            )
        )
    }

    /**
     * 活动详情
     *
     * @param id
     */
    fun openActivity(id: String = "", pageId: String = "") {
        // Uses the same ActivityModule as publishActivity, but the ActivityDetail route reads the
        // ID from "activityId" instead of "themeId".
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "ActivityModule",
            params = mapOf(
                "route" to "ActivityDetail",
                "activityId" to id,
                "pageId" to pageId
            )
        )
    }

    /**
     * 路书详情
     *
     * @param id
     */
    fun openRouterBookDetail(id: String) {
        // Sends only the router book ID under the Detail route.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "RouterBookModule",
            params = mapOf(
                "route" to "Detail",
                "routerBookId" to id
            )
        )
    }

    /**
     * 路书地图
     *
     * @param id
     * @param placeId
     */
    fun openRouterBookDaKa(id: String, placeId: String?) {
        // A null or empty placeId becomes an empty string, so markPlaceId is never null; for
        // example, null gives "", and "p1" gives "p1".
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "RouterBookModule",
            params = mapOf(
                "route" to "DetailMap",
                "routerBookId" to id,
                "markPlaceId" to if (placeId.isNullOrEmpty()) "" else placeId
            )
        )
    }

    /**
     * 路书首页
     *
     */
    fun openRouterBookHome() {
        // Sends only the route key, with no arguments.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "RouterBookModule",
            params = mapOf(
                "route" to "RouterBookHome"
            )
        )
    }

    /**
     * 新鲜事
     *
     */
    fun openNewFresh() {
        // A fixed title literal goes along with the FeedList route, so callers cannot set the
        // title.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf(
                "route" to "FeedList",
                "title" to "嘿嘿，我是新鲜事"
            )
        )
    }

    /**
     * 普通话题
     *
     * @param labelId
     */
    fun openNormalTopic(labelId: String) {
        // The label ID goes under "labelId" for the CustomTopic route, unlike openVehicleTopic,
        // which uses "topic_id".
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf(
                "route" to "CustomTopic",
                "labelId" to labelId
            )
        )
    }

    /**
     * 封禁
     *
     * @param uid 用户id
     */
    fun openDynamicReportBan(uid: String) {
        // Shares the DynamicReport route with the report and delete methods, but dynamicType is
        // fixed at 80 and only the author UID is sent.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf<String, Any?>(
                "route" to "DynamicReport",
                "authorUID" to uid,
                "dynamicType" to 80
            ).filterValues { it != null } as Map<String, Any>
        )
    }

    /**
     * 举报
     *
     * @param data
     */
    fun openDynamicReport(data: MomentReportData) {
        // Maps the target type to a report code: CIRCLE gives 1, USER 3, COMMENT 4 and QUESTION
        // 11, and the answer and answer-comment types give 12 and 13; any other type gives 0.
        val type = when (data.targetType) {
            TargetType.CIRCLE -> 1
            TargetType.USER -> 3
            TargetType.COMMENT -> 4
            TargetType.QUESTION -> 11
            TargetType.QUESTION_ANSWER -> 12
            TargetType.QUESTION_ANSWER_COMMENT -> 13
            else -> 0
        }
        // A null or empty targetExtra falls back to the string "1"; for example, null gives "1",
        // and "2" is kept as "2".
        val faqInfoType = if (data.targetExtra.isNullOrEmpty()) "1" else data.targetExtra
        // filterValues removes each entry whose value is null, for example a null userName, and
        // the result is cast to a non-null map before it is handed to toRNPage.
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(
            moduleName = "TimelineModule",
            params = mapOf(
                "route" to "DynamicReport",
                "commonId" to data.targetId,
                "authorName" to data.userName,
                "authorUID" to data.targetUid,
                "content" to data.content,
                "dynamicType" to type,
                "faqInfoType" to faqInfoType
            ).filterValues { it != null } as Map<String, Any>
        )
    }

    /**
     * 删除动态
     *
     * @param data
     */
    fun openDynamicReportDelete(data: MomentReportData) {
        // Uses a different code table from openDynamicReport: CIRCLE gives 6 and COMMENT gives 5,
        // while USER and any unlisted type give 0.
        val type = when (data.targetType) {
            TargetType.CIRCLE -> 6
            TargetType.COMMENT -> 5
            TargetType.QUESTION -> 8
            TargetType.QUESTION_ANSWER -> 9
            TargetType.QUESTION_ANSWER_COMMENT -> 10
            else -> 0
        }
        // A null targetExtra becomes the Int 0, and otherwise its string is used; so is_global may
        // be either 0 or, for example, "1".
        val global = data.targetExtra ?: 0
        // Unlike openDynamicReport, this sends no authorUID and does not filter null values from
        // the map.
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(
                moduleName = "TimelineModule",
                params = mapOf(
                    "route" to "DynamicReport",
                    "commonId" to data.targetId,
                    "authorName" to data.userName,
                    "content" to data.content,
                    "dynamicType" to type,
                    "is_global" to global
                )
            )
    }

    /**
     * 打开车型话题
     *
     * @param labelId
     */
    fun openVehicleTopic(labelId: String, name: String) {
        // topic_type is fixed to "VEHICLE", and the name is passed as the topic title.
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(
                moduleName = "TimelineModule",
                params = mapOf(
                    "route" to "TopicDetail",
                    "topic_id" to labelId,
                    "topic_title" to name,
                    "topic_type" to "VEHICLE"
                )
            )
    }

    /**
     * 我的空间
     */
    fun openMySpace(userId: String) {
        // The user ID is sent under "targetId" for the MySpace route.
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(
                moduleName = "TimelineModule",
                params = mapOf(
                    "route" to "MySpace",
                    "targetId" to userId
                )
            )
    }

    /**
     * 我的收藏
     */
    fun openMyCollection() {
        // Sends only the MyCollect route, with no arguments.
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(
                moduleName = "TimelineModule",
                params = mapOf(
                    "route" to "MyCollect"
                )
            )
    }

    /**
     * 搜索页面
     */
    fun openSearchPage() {
        // Sends only the MomentSearch route, with no arguments.
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(
                moduleName = "TimelineModule",
                params = mapOf(
                    "route" to "MomentSearch"
                )
            )
    }
}
