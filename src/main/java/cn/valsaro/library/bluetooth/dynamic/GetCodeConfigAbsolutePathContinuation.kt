/*
 * Carries the suspended state of getCodeConfigAbsolutePath in three saved slots plus a label and
 * result. On each resume it restarts that call with three null arguments and this object as
 * continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class GetCodeConfigAbsolutePathContinuation(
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
        // OR-ing in Int.MIN_VALUE leaves the low bits of the label intact while marking a
        // resumption.
        label = label or Int.MIN_VALUE
        return suspend { manager.getCodeConfigAbsolutePath(null, null, null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
