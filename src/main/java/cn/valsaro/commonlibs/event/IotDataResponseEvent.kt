/*
 * Event with a string status and an optional source defaulting to null.
 */
package cn.valsaro.commonlibs.event

data class IotDataResponseEvent(val status: String, val source: String? = null) : IEvent
