/*
 * Builds feed_list_exposure, sending tabLocation as circle_top_location and circleId as feed_id.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class FeedExposureEvent(feed: ExposureFeed) : TrackEvent("feed_list_exposure") {

    init {
        addProperty("circle_top_location", feed.tabLocation)
        addProperty("feed_id", feed.circleId)
    }
}
