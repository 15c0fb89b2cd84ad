/*
 * Sends the "view_feed_list" event name, putting an H5 page title in circle_top_location.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class ViewH5Event(title: String) : TrackEvent("view_feed_list") {

    init {
        addProperty("circle_top_location", title)
    }
}
