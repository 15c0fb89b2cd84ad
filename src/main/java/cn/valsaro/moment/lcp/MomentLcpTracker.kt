/*
 * Measures how long the timeline home takes from startTrack until data for the chosen tab
 * completes, and reports it once as an analytics event. All state lives in this singleton, so the
 * calls must come in order: startTrack, then setTrackTabId, then trackDataComplete. A report or
 * onPause closes the window, and nothing more is recorded until startTrack runs again.
 */
package cn.valsaro.moment.lcp

import android.os.SystemClock
import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient

object MomentLcpTracker {

    private const val TAG = "MomentLcpTracker"

    private var startTrack = false

    private var trackStartTimestamp = 0L

    private var trackStartTimeMillis = 0L

    private var trackTabId = ""

    private var endTrack = false

    private var trackEndTimestamp = 0L

    fun reset() {
        Log.d(TAG, "reset")

        startTrack = false
        trackStartTimestamp = 0
        trackStartTimeMillis = 0
        trackTabId = ""
        endTrack = false
    }

    fun startTrack() {
        startTrack = true
        // Uses the monotonic clock for the duration, while the wall-clock time is only sent as the
        // entry date.
        trackStartTimestamp = SystemClock.elapsedRealtime()
        trackStartTimeMillis = System.currentTimeMillis()
        Log.d(TAG, "startTrack trackTimestamp=${trackStartTimestamp} trackTimeMillis=${trackStartTimeMillis}")
    }

    /**
     * Ignored before start, after end, or for an empty id, so a later non-empty call replaces the
     * tab id.
     */
    fun setTrackTabId(tabId: String) {
        if (!startTrack || endTrack) {
            return
        }
        if (tabId.isEmpty()) {
            return
        }
        trackTabId = tabId
    }

    /**
     * Only a non-empty id equal to the stored tab ends tracking; for example, with the stored tab
     * "a", a completion for "b" is ignored.
     */
    fun trackDataComplete(tabId: String) {
        if (!startTrack || endTrack) {
            return
        }
        if (trackTabId.isEmpty() || tabId.isEmpty()) {
            return
        }
        if (trackTabId != tabId) {
            return
        }
        trackLcp()
    }

    fun onPause() {
        Log.d(TAG, "onPause")
        endTrack = true
    }

    private fun trackLcp() {
        if (!startTrack || endTrack) {
            return
        }
        trackEndTimestamp = SystemClock.elapsedRealtime()
        endTrack = true
        // For example, a start at 1000 ms and an end at 1850 ms give an lcp of 850.
        val lcp = trackEndTimestamp - trackStartTimestamp
        Log.d("$TAG", "圈子 lcp: $lcp tabId: $trackTabId")
        AnalyticsClient.track(
            "load_info_lcp",
            mapOf("module" to "圈子",
                "lcp_page" to "TIMELINE_HOME",
                "enter_time" to trackStartTimestamp,
                "enter_date" to trackStartTimeMillis,
                "lcp" to lcp,
                "is_native" to true,
                "tab_id" to trackTabId
            )
        )
    }
}
