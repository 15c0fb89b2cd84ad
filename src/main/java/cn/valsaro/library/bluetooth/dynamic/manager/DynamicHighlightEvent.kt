/*
 * Event that carries the capability id whose view should be highlighted and scrolled to.
 */
package cn.valsaro.library.bluetooth.dynamic.manager

import cn.valsaro.commonlibs.event.IEvent

data class DynamicHighlightEvent(
    val capabilityId: Long
) : IEvent
