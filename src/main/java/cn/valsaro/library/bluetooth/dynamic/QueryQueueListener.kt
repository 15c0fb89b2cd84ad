/*
 * Collects values from command queue responses into a cache and resumes the waiting query once all
 * queues have finished. Each response frame is matched to value configs by command tag, parsed,
 * and passed through mapNumber. The result is stored under its cache key in both the per-device
 * store and cacheInfo. Each finish callback counts one completed queue. When the count equals the
 * number of queues, the timeout job is cancelled and the continuation resumes with cacheInfo, but
 * only if markResumed returns true.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.logger.NBlog

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

internal class QueryQueueListener(
    private val log: Boolean,

    private val valueConfigs: List<ValueCommandConfig>?,
    private val dynamicDevice: DynamicDevice,
    private val cacheInfo: ConcurrentHashMap<String, Any>,

    private val finishQueueCount: Ref.IntRef,
    private val commandQueueList: List<CommandQueue>,

    private val timeoutJob: Job?,
    private val continuation: CancellableContinuation<Map<String, Any>?>,
    private val didResume: AtomicBoolean
): CommandQueue.Listener {
    override fun onQueueResponse(queue: CommandQueue, nbFrame: NbFrame?){
        if (log) NBlog.i("DynamicDevice", "query onQueueResponse: nbFrame = $nbFrame")
        // Frames with no command tag or no data are dropped without any value being stored.
        val command = nbFrame?.command?.tag ?: return
        val data = nbFrame.data ?: return
        valueConfigs?.forEach { valueConfig: ValueCommandConfig ->
            if (valueConfig.command == command) {
                val result = valueConfig.transform?.parse(data, null)
                val key = valueConfig.cacheKey
                if (log) NBlog.i("DynamicDevice", "query onQueueResponse: command = $command, cacheKey = $key, result = $result")
                if (key != null && result != null) {
                    // When mapNumber returns null, the parsed value is stored unchanged.
                    val number = dynamicDevice.mapNumber(result) ?: result

                    // 增加设备缓存
                    dynamicDevice.getDeviceTag()?.let { DeviceDataManager.putValue(it, key, number) }

                    cacheInfo[key] = number
                }
            }
        }
    }

    override fun onQueueFinish() {
        // With three queues, only the third finish call reaches the resume step.
        finishQueueCount.element ++
        if (finishQueueCount.element == commandQueueList.size) {
            timeoutJob?.cancel()
            if (didResume.markResumed(commandQueueList, dynamicDevice)) {
                continuation.resume(cacheInfo)
            }
        }
    }

    override fun onQueueTimeout(queue: CommandQueue){
    }
}
