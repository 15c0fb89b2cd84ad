/*
 * Event with one integer status, posted through NBEvent like other IEvents.
 */
package cn.valsaro.commonlibs.event

data class IntelligentSwitchEvent(val status: Int) : IEvent
