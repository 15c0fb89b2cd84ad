/*
 * Event pairing a circleId with a praise flag, sent through NBEvent.
 */
package cn.valsaro.commonlibs.event

data class UpdatePraiseEvent(val circleId: String, val isPraise: Boolean) : IEvent
