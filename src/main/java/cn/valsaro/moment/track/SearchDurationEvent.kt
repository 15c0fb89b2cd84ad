/*
 * Times a search session from construction until trackDuration, then reports the elapsed time in
 * seconds on this event and in milliseconds to AnalyticsClient.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.TrackEvent

class SearchDurationEvent : TrackEvent("search_duration") {
    private val mStartTime = System.currentTimeMillis()

    fun trackDuration() {
        val duration = System.currentTimeMillis() - mStartTime
        // Long division truncates, so 1999 ms is recorded as 1.
        addProperty("search_duration", duration / 1000)
        track()
        AnalyticsClient.trackStayDuration("mts_sas", duration)
    }
}
