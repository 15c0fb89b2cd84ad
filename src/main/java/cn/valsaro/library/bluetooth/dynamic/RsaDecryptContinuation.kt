/*
 * Resumption object for rsaDecrypt with no saved slots, just a label and the latest result.
 * Resuming re-enters rsaDecrypt(null) with itself as continuation and returns whatever that call
 * gives back.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class RsaDecryptContinuation(
    private val manager: DynamicConfigManager.DeviceConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return suspend { manager.rsaDecrypt(null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
