/*
 * Handles the reply to setting a shared rider index on a Bluetooth device. When invoked with a
 * response frame, it logs the outcome with the device's MAC and serial. It then resumes the
 * waiting coroutine with true on success or false otherwise.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.valsaro.logger.NBlog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// 共享用户 index 回调
class SharedUserIndexCallback(
    private val device: NbBluetoothDevice,
    private val sharedIndex: Int,
    private val continuation: CancellableContinuation<Boolean>,
) : (NbFrame?) -> Unit {
    override fun invoke(frame: NbFrame?) {
        val result = frame?.index
        // Success only when the frame's index is 0; a null frame or any nonzero index counts as
        // failure, e.g. index 3 resumes with false.
        if (result?.toInt() == 0) {
            // The device is cast to DynamicDevice for logging, so a device of another type throws
            // ClassCastException before the continuation is resumed.
            NBlog.i("checkCommonUser2", "set rider index success: code=${result} mac=${(device as DynamicDevice).mac} sn=${(device as DynamicDevice).sn} index=$sharedIndex")
            // The isActive check skips cancelled or already completed waits, since resuming a
            // completed continuation again throws IllegalStateException.
            if (continuation.isActive) {
                continuation.resume(true)
            }
        } else {
            NBlog.e("checkCommonUser2", "set rider index failed: code=${result} mac=${(device as DynamicDevice).mac} sn=${(device as DynamicDevice).sn} index=$sharedIndex")
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }
}
