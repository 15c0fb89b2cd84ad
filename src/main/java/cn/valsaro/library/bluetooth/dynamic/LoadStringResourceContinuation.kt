/*
 * Holds the suspended state of loadStringResource in three saved slots plus a label and result.
 * Each resume calls loadStringResource(null, null) again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class LoadStringResourceContinuation(
    private val manager: DynamicConfigManager.DeviceConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var saved0: Any? = null
    var saved1: Any? = null
    var saved2: Any? = null
    var label = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The label's low bits still carry the state; only the sign bit is added.
        label = label or Int.MIN_VALUE
        return suspend { manager.loadStringResource(null, null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
