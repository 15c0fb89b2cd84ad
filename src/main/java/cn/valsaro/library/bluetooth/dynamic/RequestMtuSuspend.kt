/*
 * Suspends until the continuation stored in device.mtuSetContinuation is resumed, then puts the
 * resumed value in finalValue.element.
 */
package cn.valsaro.library.bluetooth.dynamic

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.suspendCancellableCoroutine

private class RequestMtuSuspend(
    private val finalValue: Ref.ObjectRef<Any?>,
    private val device: DynamicDevice
) {
    suspend fun invoke() {
        finalValue.element = suspendCancellableCoroutine<Any?> {
            device.mtuSetContinuation = it
        }
    }
}
