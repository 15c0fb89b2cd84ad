/*
 * Wraps the callback-based enableInternal in a suspending call bounded by a timeout, returning its
 * Int result or a timeout code.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.content.Context
import cn.valsaro.library.nbbluetooth.command.Index
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

suspend fun HidBrManager.enable(
    context: Context,
    index: Index,
    successIndex: Byte,
    phoneModelCode: Int,
    phoneManufactureCode: Int,
    timeout: Long,
    retryCount: Int,
    notPaired: () -> Unit
): Int {
    // Taken before the scope starts and passed on, so enableInternal knows when the whole timeout
    // window began.
    val startTime = System.currentTimeMillis()
    return coroutineScope {
        var res: Int? = null
        // When the timeout fires, the continuation is cancelled and res stays null.
        withTimeoutOrNull(timeout) {
            res = suspendCancellableCoroutine { con ->
                enableInternal(
                    this@coroutineScope, con, context, index, phoneModelCode, phoneManufactureCode,
                    successIndex, startTime, timeout, retryCount, notPaired
                )
            }
        }
        // -2 when no result arrived before the timeout
        res ?: BOND_ERROR_BT_TIMEOUT
    }
}
