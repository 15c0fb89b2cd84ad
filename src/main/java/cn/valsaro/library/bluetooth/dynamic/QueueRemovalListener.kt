/*
 * Calls removeIfNeeded when a command queue finishes or times out.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame

private class QueueRemovalListener(
    private val removeIfNeeded: () -> Unit
) : CommandQueue.Listener {
    override fun onQueueFinish() {
        removeIfNeeded()
    }

    /**
     * Single responses do not trigger removal.
     */
    override fun onQueueResponse(queue: CommandQueue, nbFrame: NbFrame?) {
    }

    override fun onQueueTimeout(queue: CommandQueue) {
        removeIfNeeded()
    }
}
