/*
 * App-wide holder for TabHeightEvent. Its replay of 1 gives a collector that subscribes late the
 * most recent height immediately.
 */
package cn.valsaro.device.topguide

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object TopGuideEventFlow {

    private val _eventFlow = MutableSharedFlow<TabHeightEvent>(replay = 1)
    val flow: SharedFlow<TabHeightEvent> = _eventFlow.asSharedFlow()

    suspend fun emit(event: TabHeightEvent) {
        _eventFlow.emit(event)
    }
}
