/*
 * Resumes the continuation with stopNaviWaitResult for one less than it; for example, it = 3
 * passes 2.
 */
package cn.valsaro.device.motor.navi

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal suspend fun stopNaviWaitResultInto(
    con: CancellableContinuation<Boolean>,
    that: DashNaviDataMessenger,
    it: Int
) {
    con.resume(that.stopNaviWaitResult(it - 1))
}
