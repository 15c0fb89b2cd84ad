/*
 * Handles the rPackLost reply: saves its short value in packLostRate and resumes the waiting
 * coroutine with it.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PackLostCallback(
    private val that: DashNaviDataMessenger,
    private val con: CancellableContinuation<Int>
) : (NbFrame?) -> Unit {
    override fun invoke(p1: NbFrame?) {
        // A null frame stores 0, and the field is set even after the waiter is gone.
        that.packLostRate = p1?.getShort()?.toInt() ?: 0
        if (con.isActive) {
            con.resume(that.packLostRate)
        }
    }
}
