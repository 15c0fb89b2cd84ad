/*
 * Emits a new ThirdPartsEvent with no data on the shared EventFlow.
 */
package cn.valsaro.device

import cn.valsaro.device.motor.event.ThirdPartsEvent
import cn.valsaro.device.util.EventFlow

/**
 * 发送第三方事件
 */
suspend fun emitThirdPartsEvent() {
    EventFlow.emit(ThirdPartsEvent())
}
