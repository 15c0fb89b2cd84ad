/*
 * Handles the RSSI query reply by caching the level on the manager and resuming the waiting
 * coroutine with it.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class RssiLevelCallback(private val manager: HidBrManager, val con: CancellableContinuation<Int>) :
    (NbFrame?) -> Unit {
    override fun invoke(rsp: NbFrame?) {
        manager.log("getRssiLevel: response = $rsp")
        // Only the first data byte is read; a null frame yields -1 and leaves mRssiLevel
        // unchanged.
        val rsi: Byte = rsp?.data?.get(0)?.also {
            manager.mRssiLevel = it.toInt()
        } ?: -1
        if (con.isActive) {
            con.resume(rsi.toInt())
        }
    }
}
