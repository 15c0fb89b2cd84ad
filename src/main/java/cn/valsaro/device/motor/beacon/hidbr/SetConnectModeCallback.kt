/*
 * Resumes a waiting coroutine with true only when a set-connect-mode reply frame is present and
 * its short value is zero.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SetConnectModeCallback(private val con: CancellableContinuation<Boolean>) :
    (NbFrame?) -> Unit {
    override fun invoke(rsp: NbFrame?) {
        if (con.isActive) {
            con.resume(rsp != null && rsp.getShort().toInt() == 0)
        }
    }
}
