/*
 * Builds feed_list_refresh from the page code, a running refresh count, the refresh way and the
 * result value, with FeedTracker supplying the count.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class FeedRefreshEvent(feedPage: EFeedPage, count: Int, way: ERefreshWay, result: TrackEvent.EBooleanValue)
    : TrackEvent("feed_list_refresh") {

    init {
        addProperty("circle_top_location", feedPage.code)
        addProperty("refresh_count", count)
        addProperty("refresh_way", way.value)
        addProperty("refresh_result", result.value)
    }
}
