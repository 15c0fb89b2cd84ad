/*
 * An event with a name and an optional payload of any type.
 */
package cn.valsaro.react.event

data class PostMessageEvent(val eventName: String, val params: Any?) : IRNEvent
