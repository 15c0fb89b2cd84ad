package cn.valsaro.support.message

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The app-wide stream of message-center events (for now the unread count). No replay: a collector
 * sees only the events sent after it starts; the current count is MessageManager.unreadNum.
 */
object MessageEventFlow {
    private val mFlow = MutableSharedFlow<IMessageEvent>(extraBufferCapacity = 16)

    suspend fun emit(event: IMessageEvent) {
        mFlow.emit(event)
    }

    fun tryEmit(event: IMessageEvent): Boolean = mFlow.tryEmit(event)

    suspend fun collect(callback: (IMessageEvent) -> Unit) {
        mFlow.collect { callback(it) }
    }
}
