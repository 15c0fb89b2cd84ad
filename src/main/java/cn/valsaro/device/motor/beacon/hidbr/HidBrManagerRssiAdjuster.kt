/*
 * Runs an RSSI calibration and returns its outcome as an Int. It writes RSSI_CALI and, if the
 * response is non-null, waits for a CMD_HID_BR report with index RSSI_CALI_COMPLETE. On that
 * report it stores true under adjustRssiKey and resumes with getRssiLevel, or -1 if that is null.
 * A null response gives ADJUST_RSSI_FAILED, and no result before the deadline gives
 * ADJUST_RSSI_TIMEOUT.
 */
package cn.valsaro.device.motor.beacon.hidbr

import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal class HidBrManagerRssiAdjuster(private val manager: HidBrManager, private val timeoutSeconds: Int) {
    suspend operator fun invoke(scope: CoroutineScope): Int {
        // Adds one second of slack to the timeout: 10 seconds gives 11000 ms.
        val timeoutMillis = (timeoutSeconds + 1) * 1000L
        val result = withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine<Int> { con ->
                manager.writeResponseCommon(HidBrIndex.RSSI_CALI, extraSuffix = byteArrayOf(0x05)) {
                    manager.log("adjustRssi: response = $it")
                    if (it != null) {
                        val listenerUnregister = manager.addReportListener {
                            manager.log("adjustRssi: onReport = $it")
                            it ?: return@addReportListener false
                            if (it.cmd.toInt() == CMD_HID_BR.toInt() && it.index == HidBrIndex.RSSI_CALI_COMPLETE.value()) {
                                sp.put(manager.adjustRssiKey, true)
                                // The result is resumed from a coroutine launched in the caller's
                                // scope, after checking isActive again because the timeout may
                                // have cancelled the wait by then.
                                scope.launch {
                                    if (con.isActive) {
                                        con.resume(manager.getRssiLevel() ?: -1)
                                    }
                                }
                                // Returning true here removes the listener right after the
                                // completion frame.
                                return@addReportListener true
                            }
                            false
                        }
                        // If the timeout or a caller cancels the wait, the listener is removed so
                        // it no longer receives frames.
                        con.invokeOnCancellation {
                            manager.log("adjustRssi: 取消")
                            listenerUnregister()
                        }
                    } else {
                        if (con.isActive) {
                            con.resume(ADJUST_RSSI_FAILED)
                        }
                    }
                }
            }
        }
        return result ?: ADJUST_RSSI_TIMEOUT
    }
}
