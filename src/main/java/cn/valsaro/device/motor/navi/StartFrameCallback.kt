/*
 * Resumes a start-command wait with true when a reply frame arrives and false on null, then runs
 * cmdResponse.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class StartFrameCallback(
    private val con: CancellableContinuation<Boolean>,
    private val cmdResponse: (() -> Unit)?
) :
    (NbFrame?) -> Unit {
    override fun invoke(p1: NbFrame?) {
        if (con.isActive) {
            con.resume(p1 != null)
        }
        // Runs even when the continuation was already finished or cancelled.
        cmdResponse?.invoke()
    }
}
