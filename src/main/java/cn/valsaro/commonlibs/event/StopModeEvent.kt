/*
 * Event carrying two integer flags, isStopMode and isSleep, through NBEvent.
 */
package cn.valsaro.commonlibs.event

data class StopModeEvent(val isStopMode: Int, val isSleep: Int) : IEvent
