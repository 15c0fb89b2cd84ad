/*
 * Two-state suspend lambda that loads the string map for a country-code file through the manager
 * and never returns null. State 0 builds the file name and starts the load, and state 1 reads the
 * value delivered by a resume; both turn a null map into an empty one. create makes a fresh
 * instance from the captured values, and invoke starts it with a Unit result.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

private class GetStringResourceLambda(
    private val countryCodes: String,
    private val manager: DynamicConfigManager.DeviceConfigManager,
    private val config: DynamicDeviceConfig,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Map<String, String>?>, Any?> {
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // For countryCodes "en" this gives "en.nb".
                val countryCodeFileName = "$countryCodes.nb"
                // Set before the call so that, if the load suspends, the next resume takes the
                // state 1 branch.
                label = 1
                val suspendResult = suspend { manager.loadStringResource(config, countryCodeFileName) }.startCoroutineUninterceptedOrReturn(this)
                return if (suspendResult === suspended) {
                    suspended
                } else {
                    (suspendResult as Map<String, String>?) ?: emptyMap<String, String>()
                }
            }
            1 -> {
                val suspendResult = result.getOrThrow()
                return (suspendResult as Map<String, String>?) ?: emptyMap<String, String>()
            }
        }
        // Any label other than 0 or 1 means the lambda was resumed without first being invoked.
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = GetStringResourceLambda(countryCodes, manager, config, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Map<String, String>?>): Any? =
        (create(scope, continuation) as GetStringResourceLambda).invokeSuspend(Result.success(Unit))
}
