/*
 * Tracks time on a feed page: construction stamps the start time and page code, and trackDuration
 * sends the elapsed seconds under the name "view_feedlist_staytime".
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.TrackEvent

class ViewFeedEvent(page: EFeedPage, val title: String = "") : TrackEvent("view_feed_list") {
    private val mStartTime = System.currentTimeMillis()
    init {
        addProperty("circle_top_location", page.code)
    }

    fun trackDuration() {
        val duration = System.currentTimeMillis() - mStartTime

        addProperty("feedlist_duration", duration / 1000)
        trackWithName("view_feedlist_staytime")

        // Only pages with a non-empty title also report the duration in milliseconds to
        // AnalyticsClient under "mts", with the title as tab_nm.
        if (title.isNotEmpty()) {
            AnalyticsClient.trackStayDuration("mts", duration, mapOf(
                "tab_nm" to title,
                "pic_id" to "bar"
            ))
        }

    }
}
