package cn.valsaro.mapcapture

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 在可取消的挂起中执行 block，返回 continuation 恢复时传入的结果
 * @param block 接收 continuation 并在拿到结果后恢复它
 * @return continuation 恢复时的结果
 */
suspend inline fun <T> suspendCoroutineWithTimeout(
    crossinline block: (CancellableContinuation<T>) -> Unit
): T {
    // No timeout is applied here; the wait ends only on resume or cancellation.
    return suspendCancellableCoroutine(block)
}
