/*
 * Runs a callback-style suspension under a timeout, returning null instead of throwing when the
 * time runs out.
 */
package cn.valsaro.library.baidu.navi

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "BaiduNaviClientDelegate"

suspend fun <T> suspendCoroutineWithTimeout(
    timeout: Long,
    block: (CancellableContinuation<T>) -> Unit,
): T? {
    var finalValue: T? = null
    // A timeout and a block that resumes with null both return null.
    withTimeoutOrNull(timeout) {
        finalValue = suspendCancellableCoroutine(block)
    }
    return finalValue;
}
