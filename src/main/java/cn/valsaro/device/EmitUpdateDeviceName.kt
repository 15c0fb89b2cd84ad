/*
 * Wraps a display name in UpdateDeviceNameEvent and emits it on EventFlow, suspending while
 * emitting.
 */
package cn.valsaro.device

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateDeviceNameEvent

internal suspend fun emitUpdateDeviceName(showName: String) {
    EventFlow.emit(UpdateDeviceNameEvent(showName))
}
