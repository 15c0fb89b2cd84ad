/*
 * Runs a callback-style block inside a cancellable suspension and returns the value it resumes
 * with, or null if timeout milliseconds elapse first.
 */
package cn.valsaro.commonlibs.util

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

suspend inline fun <T> suspendCoroutineWithTimeout(
    timeout: Long,
    crossinline block: (CancellableContinuation<T>) -> Unit
): T? {
    var result: T? = null
    withTimeoutOrNull(timeout) {
        result = suspendCancellableCoroutine { cont ->
            block(cont)
        }
    }
    return result
}
