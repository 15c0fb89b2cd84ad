/*
 * Resumption object for the manager's getAssetPath. It keeps six saved slots, a label and the last
 * result, and on resume it re-enters getAssetPath with null arguments and itself as continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class GetAssetPathContinuation(
    private val manager: DynamicConfigManager.DeviceConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var saved0: Any? = null
    var saved1: Any? = null
    var saved2: Any? = null
    var saved3: Any? = null
    var saved4: Any? = null
    var saved5: Any? = null

    var label = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit flags a resumption, letting a re-entered call tell this object apart from a
        // first call.
        label = label or Int.MIN_VALUE
        return suspend { manager.getAssetPath(null, null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
