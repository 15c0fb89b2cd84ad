/*
 * Analytics event for large video traffic with url, traffic and size, plus the current activity's
 * class name when one exists.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.TrackEvent

class VideoTrafficEvent(url: String, traffic: Float, size: Float) :
    TrackEvent("video_large_traffic") {
    init {
        val activity = AppManager.currentActivity()
        if (activity != null) {
            addProperty("current_page", activity.javaClass.name)
        }
        addProperty("traffic", traffic)
        addProperty("size", size)
        addProperty("url", url)
    }
}
