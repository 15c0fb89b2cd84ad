/*
 * Measures how long a bottom menu stays in view: construction stamps the start time and menu name,
 * and trackDuration sends a leave event plus a stay-duration report.
 */
package cn.valsaro.valsaro.track

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.TrackEvent

class BottomMenuEvent(private val menu: String, private val pageId: String) : TrackEvent("view_bottom_menu") {
    private val mStartTime: Long = System.currentTimeMillis()

    init {
        addProperty("bottom_menu", menu)
    }

    fun trackDuration() {
        val endTime = System.currentTimeMillis()

        if (mStartTime == 0L) {
            return
        }

        val duration = endTime - mStartTime

        // Integer division truncates, so 2500 ms becomes 2 seconds here, while trackStayDuration
        // gets the raw milliseconds.
        addProperty("bottom_menu_duration", duration / 1000)
        trackWithName("leave_bottom_menu")

        AnalyticsClient.trackStayDuration(pageId, duration, mapOf("pic_id" to "menu"))
    }
}
