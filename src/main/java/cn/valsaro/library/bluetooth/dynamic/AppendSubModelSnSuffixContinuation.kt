/*
 * Keeps the resume state of a suspended appendSubModelSnSuffix call; on resume, invokeSuspend
 * records the outcome, flags the label and re-enters that call with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class AppendSubModelSnSuffixContinuation(
    private val deviceConfigManager: DynamicConfigManager.DeviceConfigManager,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var savedLocal0: Any? = null
    var savedLocal1: Any? = null
    var savedLocal2: Any? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks this continuation as being resumed
        this.label = label or Int.MIN_VALUE
        // The null arguments are passed as they stand; the call's finished value, or the
        // suspension marker if it suspends again, is returned to the resumer.
        return suspend { deviceConfigManager.appendSubModelSnSuffix(null, null, null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
