/*
 * Reports analytics events for a view. It looks up the page the view belongs to and the previous
 * page, then passes both page ids with the event details to AnalyticsClient. Every track function
 * drops the event silently when the view has no page id, while a missing previous page id is
 * passed on as null. Page ids are resolved once per view through the owning fragment or activity
 * and kept in view tags, so later calls skip the lookup.
 */
package cn.valsaro.commonlibs.event

import android.view.View

import androidx.annotation.IdRes

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.util.attachedFragment

/**
 * Stored in the tag when no id was found, so a failed lookup is cached too and can be told apart
 * from a tag that was never set.
 */
private const val pageIdNone = "page_id_none"

/**
 * 按钮曝光
 */
fun View.trackButtonShow(btnName: String, extra: Map<String, Any>? = null) {
    // The elvis return skips reporting when no page id resolves; every track function below
    // follows the same pattern.
    AnalyticsClient.trackButtonShow(pageId ?: return, prePageId, btnName, extra)
}

/**
 * 按钮点击
 */
fun View.trackButtonClick(btnName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackButtonClick(pageId ?: return, prePageId, btnName, extra)
}

/**
 * dialog曝光
 */
fun View.trackDialogShow(title: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackDialogShow(pageId ?: return, prePageId, title, extra)
}

/**
 * dialog按钮点击
 */
fun View.trackDialogButtonClick(title: String, btnName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackDialogButtonClick(
        pageId ?: return,
        prePageId,
        title,
        btnName,
        extra
    )
}

/**
 * dialog卡片点击
 */
fun View.trackDialogCardClick(title: String, cardName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackDialogCardClick(
        pageId ?: return,
        prePageId,
        title,
        cardName,
        extra
    )
}

/**
 * 开关点击
 */
fun View.trackSwitchClick(on: Boolean, btnName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackSwitchClick(
        pageId ?: return,
        prePageId,
        btnName,
        on,
        extra
    )
}

/**
 * 开关曝光
 */
fun View.trackSwitchShow(on: Boolean, btnName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackSwitchShow(
        pageId ?: return,
        prePageId,
        btnName,
        on,
        extra
    )
}

/**
 * 卡片曝光
 */
fun View.trackCardShow(cdName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackCardShow(
        pageId ?: return,
        prePageId,
        cdName,
        extra
    )
}

/**
 * 卡片点击
 */
fun View.trackCardClick(cdName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackCardClick(
        pageId ?: return,
        prePageId,
        cdName,
        extra
    )
}

/**
 * 卡片停留时长上报
 */
fun View.trackCardStayDuration(duration: Long, cdName: String, extra: Map<String, Any>? = null) {
    AnalyticsClient.trackCardStayDuration(
        pageId ?: return,
        prePageId,
        duration,
        cdName,
        extra
    )
}

/**
 * Current and previous page ids use separate tag ids, so their cached values never overwrite each
 * other.
 */
val View.pageId: String?
    get() = pageId(R.id.page_id) { pageId }

val View.prePageId: String?
    get() = pageId(R.id.pre_page_id) { prePageId }

/**
 * Returns the cached tag if there is one, mapping the marker back to null; otherwise it asks the
 * attached EventTrackPage through the selector and stores the answer. For example, a view with no
 * page returns null on the first call and stores the marker, and later calls return null straight
 * from the tag. Nothing here clears the tag, so the first result sticks for the life of the view.
 */
private inline fun View.pageId(
    @IdRes cacheTagId: Int,
    eventTrackPageScope: EventTrackPage.() -> String?
): String? {
    val cacheTag = getTag(cacheTagId)
    if (cacheTag != null) {
        val cacheValue = cacheTag.toString()
        return if (cacheValue == pageIdNone) null else cacheValue
    }

    val eventTrackPage: EventTrackPage? = getAttachedTrackPage()
    val pageId = eventTrackPage?.eventTrackPageScope()
    // Null and empty ids are both cached as the marker, so both read back as null.
    setTag(cacheTagId, if (pageId.isNullOrEmpty()) pageIdNone else pageId)
    return if (pageId.isNullOrEmpty()) null else pageId
}

/**
 * 获取当前view所属的[EventTrackPage]
 *
 * @return 返回该View所附属的[EventTrackPage]
 */
fun View.getAttachedTrackPage(): EventTrackPage? {
    val fragment = attachedFragment as? EventTrackPage
    val activity = context as? EventTrackPage
    // Prefers the fragment when it implements EventTrackPage and has a non-empty getPageId().
    // Otherwise it falls back to the view's context if that context implements it. For example, a
    // fragment whose id is empty yields the activity.
    return if (fragment?.getPageId().isNullOrEmpty()) activity else fragment
}

/**
 * 卡片内区域块点击
 */
fun View.trackCardClick(funName: String, btnName: String, extra: Map<String, Any>? = null) {
    // This overload takes two strings, so trackCardClick("a", "b") resolves here, while
    // trackCardClick("a") resolves to the single-name version.
    AnalyticsClient.trackCardClick(
        pageId ?: return,
        prePageId,
        funName,
        btnName,
        extra
    )
}
