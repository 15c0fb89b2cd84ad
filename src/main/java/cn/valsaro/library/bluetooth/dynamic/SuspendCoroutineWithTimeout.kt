/*
 * Hands a cancellable continuation to a caller-supplied block and suspends until the block or
 * another party resumes it.
 */
package cn.valsaro.library.bluetooth.dynamic

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 挂起直到 block 恢复 continuation，并把结果写入 finalValue。
 */
internal suspend inline fun CoroutineScope.suspendCoroutineWithTimeout(
    finalValue: Ref.ObjectRef<Any?>,
    crossinline block: (CancellableContinuation<Any?>) -> Unit
) {
    // If the coroutine is cancelled first, the call throws CancellationException and finalValue
    // keeps its old value.
    finalValue.element = suspendCancellableCoroutine<Any?> { block(it) }
}
