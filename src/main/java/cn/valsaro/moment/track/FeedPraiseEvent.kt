/*
 * Builds the feed_praise_click event with the same four properties as FeedCommentEvent: feed id,
 * page position, type and vehicle type.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class FeedPraiseEvent(feedId: String, pageLocation: Int, feedType: String, feedVehType: String)
    : TrackEvent("feed_praise_click") {

    init {
        addProperty("feed_id", feedId)
        addProperty("page_location", pageLocation)
        addProperty("feed_type", feedType)
        addProperty("feed_veh_type", feedVehType)
    }
}
