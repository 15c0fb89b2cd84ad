package cn.valsaro.device.motor.navi

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Sends a configured command and suspends until the vehicle's reply: null when it times out, or
 * after [timeout] ms when one is given.
 */
internal suspend fun DynamicDevice.sendCommandForResponse(
    commandName: String,
    data: ByteArray?,
    addToFirst: Boolean = false,
    timeout: Int? = null,
): NbFrame? {
    val send: suspend () -> NbFrame? = {
        suspendCancellableCoroutine { con ->
            sendCommand(commandName, data, addToFirst) { frame ->
                if (con.isActive) con.resume(frame)
            }
        }
    }
    return if (timeout != null) withTimeoutOrNull(timeout.toLong()) { send() } else send()
}
