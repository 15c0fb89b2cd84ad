/*
 * Keeps the resume state of a suspended deleteDeviceConfig call; on resume, invokeSuspend stores
 * the outcome, flags the label and restarts that call, passing 0, with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class DeleteDeviceConfigContinuation(
    private val deviceConfigManager: DynamicConfigManager.DeviceConfigManager,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks this continuation as being resumed
        this.label = label or Int.MIN_VALUE
        // Either the call's finished value or the suspension marker goes back to the resumer.
        return suspend { deviceConfigManager.deleteDeviceConfig(0) }.startCoroutineUninterceptedOrReturn(this)
    }
}
