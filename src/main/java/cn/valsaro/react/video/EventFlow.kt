/*
 * Process-wide event bus built on two independent `MutableSharedFlow`s. One is the general stream
 * and the other is the topic stream. Neither has replay or buffer, so an event emitted while no
 * one collects is lost, and `emit` suspends until current collectors take it.
 */
package cn.valsaro.react.video

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.flow.MutableSharedFlow

object EventFlow {

    private val mFlow: MutableSharedFlow<IMomentEvent> = MutableSharedFlow()

    /**
     * Created lazily on first use of either topic method and kept separate from `mFlow`, so topic
     * events never reach general collectors.
     */
    private val mTopicFlow by lazy {
        MutableSharedFlow<IMomentEvent>()
    }

    suspend fun emit(event: IMomentEvent) {
        mFlow.emit(event)
    }

    /**
     * Suspends for as long as the flow is collected. Any `Throwable`, including cancellation, ends
     * collection and is logged instead of rethrown.
     */
    suspend fun collect(eventCallback: (event: IMomentEvent) -> Unit) {
        try {
            mFlow.collect {
                eventCallback(it)
            }
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    suspend fun emitToTopic(event: IMomentEvent) {
        mTopicFlow.emit(event)
    }

    /**
     * Behaves like `collect` but for the topic stream. Thrown errors are logged and the function
     * returns.
     */
    suspend fun collectInTopic(callback: (event: IMomentEvent) -> Unit) {
        try {
            mTopicFlow.collect {
                callback(it)
            }
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

}
