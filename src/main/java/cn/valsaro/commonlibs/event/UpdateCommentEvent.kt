/*
 * Event pairing a circleId with a read-only count, sent through NBEvent.
 */
package cn.valsaro.commonlibs.event

data class UpdateCommentEvent(val circleId: String, val count: Int): IEvent
