/*
 * An IEvent data class carrying one Double value named percentage.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.commonlibs.event.IEvent

data class KartTurnEvent(val percentage: Double) : IEvent
