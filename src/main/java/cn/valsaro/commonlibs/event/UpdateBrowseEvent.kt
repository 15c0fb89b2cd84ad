/*
 * Event pairing a circleId with a count, where count is a var that receivers may change.
 */
package cn.valsaro.commonlibs.event

data class UpdateBrowseEvent(val circleId: String, var count: Int) : IEvent
