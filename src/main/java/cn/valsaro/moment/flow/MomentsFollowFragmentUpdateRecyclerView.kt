/*
 * Emits the given position as a RoadBookCheckEvent on EventFlow, where the fragment fetches
 * road-book tips for that index.
 */
package cn.valsaro.moment.flow

import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RoadBookCheckEvent

internal suspend fun emitRoadBookCheck(lastCompletelyVisibleItemPosition: Int) {

    EventFlow.emit(RoadBookCheckEvent(lastCompletelyVisibleItemPosition))
}
