/*
 * Counts the replies to a batch of frame requests through a counter that callbacks can share. Each
 * reply counts, even a null one, and a non-null frame updates the condition. When the count
 * reaches size, the waiting coroutine resumes; for example, with size 3 it resumes on the third
 * reply.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref

internal class UpdateConditionFrameCallback(
    private val finishCount: Ref.IntRef,
    private val condition: ConditionConfig,
    private val size: Int,
    private val continuation: Continuation<Unit>
) : ((NbFrame?) -> Unit) {

    override fun invoke(frame: NbFrame?) {
        // A null frame is still counted, so a missing reply does not keep the wait from ending.
        finishCount.element += 1
        if (frame != null) {
            condition.updateConditionValue(frame)
        }

        updateConditionCheckFinish(finishCount, size, continuation)
    }
}

private fun updateConditionCheckFinish(finishCount: Ref.IntRef, size: Int, continuation: Continuation<Unit>) {
    // Resumes once every value command has been answered, unless the caller is no longer active.
    if (finishCount.element >= size && continuation.context.isActive) {
        continuation.resume(Unit)
    }
}
