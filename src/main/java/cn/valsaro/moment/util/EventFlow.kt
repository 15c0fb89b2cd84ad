/*
 * Sends moment events to suspended collectors through two separate shared flows that keep no
 * replay and no buffer. An emit therefore suspends until each active collector has received the
 * event, and an event emitted while nothing collects is dropped. collect skips events already
 * marked handled, while collectInTopic passes every event on. Both log callback errors and keep
 * collecting.
 */
package cn.valsaro.moment.util

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

object EventFlow {
    private val mFlow: MutableSharedFlow<IMomentEvent> = MutableSharedFlow()
    private val mTopicFlow: MutableSharedFlow<IMomentEvent> by lazy { MutableSharedFlow() }

    suspend fun emit(event: IMomentEvent) {
        mFlow.emit(event)
    }

    suspend fun collect(eventCallback: (IMomentEvent) -> Unit) {
        // A throwing callback skips only that event; the error is only logged.
        mFlow.collect { event ->
            if (event.handled) return@collect
            runCatching {
                eventCallback(event)
            }.onFailure {
                // Rethrowing cancellation lets the collecting coroutine end instead of looping on.
                if (it is CancellationException) throw it
                LogUtils.e(it)
            }
        }
    }

    suspend fun emitToTopic(event: IMomentEvent) {
        mTopicFlow.emit(event)
    }

    suspend fun collectInTopic(callback: (IMomentEvent) -> Unit) {
        mTopicFlow.collect { event ->
            runCatching {
                callback(event)
            }.onFailure {
                if (it is CancellationException) throw it
                LogUtils.e(it)
            }
        }
    }
}
