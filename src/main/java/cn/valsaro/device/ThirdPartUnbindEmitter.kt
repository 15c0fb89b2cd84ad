/*
 * Emits a new ThirdPartsEvent on the shared EventFlow, suspending until the emit call returns.
 */
package cn.valsaro.device

import cn.valsaro.device.motor.event.ThirdPartsEvent
import cn.valsaro.device.util.EventFlow

// 判定是第三方车辆的解绑事件
class ThirdPartUnbindEmitter {
    suspend fun emitUnbind() {
        EventFlow.emit(ThirdPartsEvent())
    }
}
