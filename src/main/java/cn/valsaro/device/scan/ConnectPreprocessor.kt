package cn.valsaro.device.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs this block on the main dispatcher within [scope].
 */
internal fun (() -> Unit).runOnMain(scope: CoroutineScope) {
    // Returns at once; the block runs later on Main, and not at all if scope is already cancelled.
    scope.launch(Dispatchers.Main) {
        this@runOnMain()
    }
}
