/*
 * Emits a switch-tab event whose JSON payload selects the member tab.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SwitchTabEvent

internal suspend fun emitMemberTabEvent() {
    EventFlow.emit(SwitchTabEvent("{\"parameters\":{\"tab\":\"member\"}}"))
}
