/*
 * Resumption object for loadDeviceConfig with six saved slots, a label and the latest result. On
 * resume it re-enters loadDeviceConfig with typed nulls for the config, two strings and a
 * Class<T>, passing itself as continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class LoadDeviceConfigContinuation<T>(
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
        label = label or Int.MIN_VALUE
        // The casts give each null argument a definite type, so the call resolves against the
        // parameter types without any real values.
        return suspend { manager.loadDeviceConfig(null as DynamicDeviceConfig?, null as String?, null as String?, null as Class<T>?) }.startCoroutineUninterceptedOrReturn(this)
    }
}
