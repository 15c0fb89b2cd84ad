/*
 * Resumes a waiting coroutine with the manager's current isMediaEnable flag when the callback
 * fires, ignoring the Int it receives.
 */
package cn.valsaro.device.motor.beacon.hidbr

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class MediaEnableCallback(
    private val con: CancellableContinuation<Boolean>,
    private val manager: HidBrManager
) :
    (Int) -> Unit {
    override fun invoke(t: Int) {
        if (con.isActive) {
            con.resume(manager.isMediaEnable)
        }
    }
}
