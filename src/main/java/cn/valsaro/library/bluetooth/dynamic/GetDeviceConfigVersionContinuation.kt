/*
 * Resume handler for getDeviceConfigVersion that keeps one saved slot, a label and the result.
 * Resuming calls getDeviceConfigVersion with a null String and this continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class GetDeviceConfigVersionContinuation(
    private val manager: DynamicConfigManager.DeviceConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var saved0: Any? = null
    var label = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // A label of 0 becomes Int.MIN_VALUE after this, so the flag shows even before any state
        // has been reached.
        label = label or Int.MIN_VALUE
        return suspend { manager.getDeviceConfigVersion(null as String?) }.startCoroutineUninterceptedOrReturn(this)
    }
}
