/*
 * Publishes the on/off flag as an UpdateSmartSoftwareEvent on the shared EventFlow.
 */
package cn.valsaro.device

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateSmartSoftwareEvent

suspend fun emitUpdateSmartSoftwareEvent(isOn: Boolean) {
    EventFlow.emit(UpdateSmartSoftwareEvent(isOn))
}
