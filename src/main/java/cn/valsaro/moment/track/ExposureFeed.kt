/*
 * An exposed feed's id and list position, sent by FeedExposureEvent.
 */
package cn.valsaro.moment.track

data class ExposureFeed(val circleId: String, val tabLocation: Int)
