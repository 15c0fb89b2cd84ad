/*
 * Runs a set of command queues against a device and suspends until a result arrives, a timeout
 * fires or the caller is cancelled, then yields a map of values or null. queryAll drops empty
 * queues, builds the device's command queues, gives each one a QueryQueueListener and starts it.
 * The timeout job, the cancel listener and the queue listeners all share one AtomicBoolean.
 * markResumed returns true only for the first caller to set it, and that caller also stops every
 * queue.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.command.CommandQueue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class DynamicDeviceQuery(
    private val queue: List<CommandQueueConfig>,
    private val device: DynamicDevice,
    private val singleCmdTimeoutRetry: Int?,
    private val timeoutMillis: Long?,
    private val timeoutRetry: Int?,
    private val returnNullIfTimeout: Boolean,
    private val cacheInfo: ConcurrentHashMap<String, Any>,
    private val list: List<ValueCommandConfig>,
    private val log: Boolean
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun CoroutineScope.queryAll(): Map<String, Any>? {
        // Queues with no commands are removed before both the early return and queue creation.
        val queue = queue.filter { it.commands.isNotEmpty() }
        // With nothing to send and no timeout above 200 ms, the cached map is returned without
        // suspending; a timeoutMillis of 150 counts as no timeout here.
        if (queue.isEmpty() && (timeoutMillis == null || timeoutMillis <= 200)) {
            return cacheInfo
        }
        return suspendCancellableCoroutine { continuation ->
            val commandQueueList = device.createCommandQueue(queue, singleCmdTimeoutRetry)
            val resumed = AtomicBoolean()
            // The timeout job runs in the receiver scope only when timeoutMillis exceeds 200;
            // otherwise this class sets no time limit.
            val timeoutJob = if (timeoutMillis != null && timeoutMillis > 200) launch {
                delay(timeoutMillis)
                // If another path already set the shared flag, this job does nothing; otherwise
                // the queues have just been stopped.
                if (!resumed.markResumed(commandQueueList, device)) {
                    return@launch
                }

                // This check comes first, so a null timeoutRetry yields the cached map even when
                // returnNullIfTimeout is set.
                if (timeoutRetry == null) {
                    continuation.resume(cacheInfo)
                    return@launch
                }
                if (returnNullIfTimeout) {
                    continuation.resume(null)
                    return@launch
                }
                var info: Map<String, Any>? = cacheInfo
                var retry: Int = timeoutRetry
                // Calls device.query up to timeoutRetry times and stops at the first non-null
                // result; if every try returns null, the result is null, and a timeoutRetry of 0
                // resumes with cacheInfo.
                while (retry > 0) {
                    info = device.query(queue, list, timeoutMillis, null, null, true, false)
                    if (info != null) {
                        break
                    }
                    retry--
                }
                continuation.resume(info)

            } else null

            // One counter instance is passed to every queue listener, so all of them share it.
            val error = Ref.IntRef()
            // Registered before any queue starts, so a cancellation at any point goes through the
            // shared flag.
            continuation.invokeOnCancellation(QueryCancelListener(resumed, commandQueueList, device))

            commandQueueList.forEach {
                it.listener = (
                    QueryQueueListener(
                        log,
                        list,
                        device,
                        cacheInfo,
                        error,
                        commandQueueList,
                        timeoutJob,
                        continuation,
                        resumed
                    )
                )
                device.start(it)
            }
        }
    }
}

/**
 * Because getAndSet is atomic, exactly one caller sees the flag go from false to true.
 */
internal fun AtomicBoolean.markResumed(
    commandQueueList: List<CommandQueue>,
    device: DynamicDevice,
): Boolean {
    val resumed = getAndSet(true)
    if (!resumed) {
        commandQueueList.forEach {
            device.stop(it)
        }
    }
    return !resumed
}
