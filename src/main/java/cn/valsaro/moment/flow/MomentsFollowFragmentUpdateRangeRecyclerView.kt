/*
 * Sends a RoadBookCheckEvent with the given position through EventFlow, for collectors such as the
 * fragment's event handler.
 */
package cn.valsaro.moment.flow

import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RoadBookCheckEvent

internal suspend fun emitRangeRoadBookCheck(lastCompletelyVisibleItemPosition: Int) {

    EventFlow.emit(RoadBookCheckEvent(lastCompletelyVisibleItemPosition))
}
