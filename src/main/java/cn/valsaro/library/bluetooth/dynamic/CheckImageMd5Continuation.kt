/*
 * Keeps the resume state of a suspended checkImageMd5 call; on resume, invokeSuspend stores the
 * outcome, sets the label's sign bit and re-enters the call with this object as its continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class CheckImageMd5Continuation(
    private val deviceConfigManager: DynamicConfigManager.DeviceConfigManager,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks this continuation as being resumed
        this.label = label or Int.MIN_VALUE
        // Returns the call's value directly, or the suspension marker if it suspends again.
        return suspend { deviceConfigManager.checkImageMd5(null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
