/*
 * Sends rPackLost and suspends until the reply arrives, then writes the returned loss rate into
 * finalValue so the caller can read it.
 */
package cn.valsaro.device.motor.navi

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun readPackLostSuspend(that: DashNaviDataMessenger, finalValue: Ref.ObjectRef<Any?>) {
    val element = suspendCancellableCoroutine<Int> { con ->
        if (that.mDevice.hasCommand("rPackLost")) {
            that.mDevice.sendCommand(
                "rPackLost",
                null,
                true,
                0,
                PackLostCallback(that, con)
            )
        }
    }
    finalValue.element = element
}
