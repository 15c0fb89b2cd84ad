/*
 * Sends a QREvent with an empty payload through EventFlow.
 */
package cn.valsaro.device.scan

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.QREvent

private suspend fun emitEmptyQrEvent() {
    EventFlow.emit(QREvent(""))
}
