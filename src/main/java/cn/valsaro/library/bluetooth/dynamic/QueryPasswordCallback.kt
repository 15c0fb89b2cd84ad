/*
 * Resumes a password query with a string read from the response frame, or with null when there is
 * no frame or no length.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class QueryPasswordCallback(
    private val device: DynamicDevice,
    private val continuation: Continuation<String?>
) : (NbFrame?) -> Unit {

    override fun invoke(frame: NbFrame?) {
        val commandConfig = device.getCommandConfig(device.rBlePwd)
        // The length is the config's s_data when it parses as an integer, and the frame's own
        // length otherwise.
        val length = commandConfig?.s_data?.toIntOrNull() ?: frame?.length?.toInt()
        if (length == null || frame == null) {
            continuation.resume(null)
        } else {
            continuation.resume(frame.getString(frame.index, length))
        }
    }
}
