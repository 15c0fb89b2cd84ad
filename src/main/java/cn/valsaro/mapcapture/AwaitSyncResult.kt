package cn.valsaro.mapcapture

import kotlin.coroutines.resume

/**
 * 将回调形式的方法转为挂起
 * @param method 实际执行的方法，以超时参数 5 和结果回调调用
 * @return 回调传回的结果
 */
suspend fun readSync(method: (timeout: Int, callback: (Any?) -> Unit) -> Unit): Any? {
    return suspendCoroutineWithTimeout<Any?> { continuation ->
        method.invoke(5) {
            // There is no isActive check, so a callback invoked twice makes this throw.
            continuation.resume(it)
        }
    }
}
