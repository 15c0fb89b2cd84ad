/*
 * Runs the callback on the main dispatcher and suspends until it finishes.
 */
package cn.valsaro.commonlibs.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun runOnMain(noinline action: () -> Unit): Unit = withContext(Dispatchers.Main) {
    action.invoke()
}
