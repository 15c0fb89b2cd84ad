/*
 * Turns the stopNavi callback into a suspend Boolean bounded by 5 s. A response frame clears
 * running and yields true, and a null frame passes the continuation to stopNaviWaitResultInto. A
 * timeout, which includes stopNavi skipping an idle messenger, yields false.
 */
package cn.valsaro.device.motor.navi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

suspend fun CoroutineScope.stopNaviWaitResult(
    messenger: DashNaviDataMessenger,
    retryCount: Int
): Boolean {
    messenger.log("stopNavi: wait result")
    return withTimeoutOrNull(5000) {
        suspendCancellableCoroutine<Boolean> { con ->
            messenger.stopNavi { frame ->
                if (!con.isActive) {
                    // pass
                } else if (frame == null) {
                    this@stopNaviWaitResult.launch { stopNaviWaitResultInto(con, messenger, retryCount) }
                } else {
                    DashNaviDataMessenger.running = false
                    con.resume(true)
                }
            }
        }
    } ?: false
}
