/*
 * Event with no payload, whose handled flag can be set in the constructor and defaults to false.
 */
package cn.valsaro.moment.util

class ClearFollowHeaderEvent(override var handled: Boolean = false) : IMomentEvent
