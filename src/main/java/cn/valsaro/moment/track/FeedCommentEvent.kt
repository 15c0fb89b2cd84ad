/*
 * Builds the comment_click event from the feed's id, page position, type and vehicle type.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class FeedCommentEvent(feedId: String, pageLocation: Int, feedType: String, feedVehType: String)
    : TrackEvent("comment_click") {

    init {
        addProperty("feed_id", feedId)
        addProperty("page_location", pageLocation)
        addProperty("feed_type", feedType)
        addProperty("feed_veh_type", feedVehType)
    }
}
