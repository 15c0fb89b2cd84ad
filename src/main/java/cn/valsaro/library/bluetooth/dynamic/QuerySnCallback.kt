/*
 * Completes a serial-number query from a response frame by resuming with a string read from the
 * frame, or with null.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.logger.NBlog

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.isActive

internal class QuerySnCallback(
    private val continuation: Continuation<String?>,
    private val device: DynamicDevice,
    private val readSn: String,
) : (NbFrame?) -> Unit {

    override fun invoke(frame: NbFrame?) {
        // Once the continuation's context is no longer active, it returns without resuming.
        if (!continuation.context.isActive) return
        val commandConfig = device.getCommandConfig(readSn)
        // The length is the s_data of the config named by readSn when it parses as an integer, and
        // the frame length otherwise.
        val length = commandConfig?.s_data?.toIntOrNull() ?: frame?.length?.toInt()
        if (length == null) {
            NBlog.i("DynamicDevice", "querySn resume 222 null")
            continuation.resume(null)
        } else {
            NBlog.i(
                "DynamicDevice",
                "querySn resume 111 ${frame?.getString(frame.index, length)}"
            )
            // If the frame is null but a length is configured, this resumes with null.
            continuation.resume(frame?.getString(frame.index, length))
        }
    }
}
