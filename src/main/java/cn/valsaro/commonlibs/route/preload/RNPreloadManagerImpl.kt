/*
 * Preloads queued modules one at a time on a background IO coroutine, highest priority first.
 * addModule only enqueues. startPreloading drains the queue, and the isRunning flag keeps a single
 * drain loop running. Each module passes a network check in canDownload unless it is forced, then
 * downloadModuleSuspend turns the provider's callback into a suspend call, where a timeout or
 * cancellation counts as false. cancelAll stops the loop and empties the queue.
 */
package cn.valsaro.commonlibs.route.preload

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.isWifiOrFastCellular
import cn.valsaro.tools.CallBack
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class RNPreloadManagerImpl : IRNPreloadManager {

    data class PreloadModule(
        val moduleName: String,
        val priority: Int,
        val forceDownload: Boolean? = false
    )

    /**
     * Priority is compared in descending order, so for priorities 5 and 1 the 5 is polled first.
     * Ties come out in no fixed order, and 10 is only the starting capacity.
     */
    private val moduleQueue = PriorityBlockingQueue<PreloadModule>(10, compareByDescending { it.priority })
    /**
     * The SupervisorJob stops one failing child from cancelling the scope, and cancelAll cancels
     * only the children, so the scope can still launch later runs.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @Volatile
    private var isRunning = false

    override fun addModule(moduleName: String, priority: Int, forceDownload: Boolean?) {
        // Enqueues only and does not start downloading. The queue allows duplicates, so a name
        // added twice is downloaded twice.
        moduleQueue.add(PreloadModule(moduleName, priority, forceDownload))
    }

    override fun startPreloading() {
        // Checking and setting the flag under the lock means concurrent callers launch only one
        // loop.
        synchronized(this) {
            if (isRunning) return
            isRunning = true
        }
        scope.launch {
            try {
                while (isActive && moduleQueue.isNotEmpty()) {
                    // Another thread may drain the queue between the emptiness check and the poll,
                    // so a null result just re-checks the loop condition.
                    val module = moduleQueue.poll() ?: continue
                    // A module that fails the network check is dropped, not put back in the queue.
                    if (canDownload(module.forceDownload)) {
                        try {
                            val ok = downloadModuleSuspend(module.moduleName)
                            if (!ok) {
                                println("[RNPreloadManager] preload failed: ${module.moduleName}")
                            }
                        } catch (e: Exception) {
                            // Errors that downloadModuleSuspend rethrows are logged here so the
                            // rest of the queue still runs.
                            println("[RNPreloadManager] preload exception for ${module.moduleName}: ${e.message}")
                        }
                    }

                    // pause between modules
                    delay(1000)
                }
            } finally {
                // The flag is reset after a normal end or a cancellation so that startPreloading
                // can run again.
                isRunning = false
                // Picks up modules added after the loop found the queue empty. A cancelled
                // coroutine is not active, so cancelAll does not trigger a restart.
                if (isActive && moduleQueue.isNotEmpty()) startPreloading()
            }
        }
    }

    override fun cancelAll() {
        // Cancels the running loop at its next suspension point, such as the delay or the timeout.
        scope.coroutineContext.cancelChildren()
        moduleQueue.clear()
        isRunning = false
    }

    private fun canDownload(forceDownload: Boolean? = false): Boolean {
        // A null flag and a false flag both go through the network check. An exception from that
        // check means no download.
        if (forceDownload == true) return true
        return try {
            isWifiOrFastCellular(BaseApplication.appContext)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * suspend 版本的下载方法，使用 RNProvider 的回调接口并封装为可取消的 coroutine。
     * 支持超时（默认 30 秒），超时或协程取消时会将结果视为 false。
     */
    private suspend fun downloadModuleSuspend(moduleName: String, timeoutMillis: Long = 30_000L): Boolean =
        withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine { cont ->
                val resumed = AtomicBoolean(false)
                try {
                    // If the provider lookup or the cast fails, the exception is rethrown to the
                    // caller through resumeWithException below.
                    val provider = ProviderManager.getProvider("/react/provider") as RNProvider
                    provider.prepareBundle(moduleName, object : CallBack<Boolean> {
                        override fun onCall(t: Boolean) {
                            // Whichever comes first, the callback or the cancellation, claims the
                            // flag. A callback that arrives after a timeout is ignored.
                            if (resumed.compareAndSet(false, true)) {
                                if (cont.isActive) {
                                    cont.resume(t)
                                }
                            }
                        }
                    })
                    // 如果协程被取消，标记 resumed 防止后续回调尝试恢复（这里无法直接取消底层下载，但可以忽略结果）
                    cont.invokeOnCancellation {
                        // Claiming the flag here makes any later callback skip resuming the
                        // continuation.
                        if (resumed.compareAndSet(false, true)) {
                            println("[RNPreloadManager] cancelled or timed out preload for $moduleName")
                        }
                    }
                } catch (e: Exception) {
                    // The exception comes out of withTimeoutOrNull and reaches the catch in the
                    // loop.
                    if (cont.isActive) cont.resumeWithException(e)
                }
            }
        } ?: false
}
