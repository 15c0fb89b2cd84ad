/*
 * Pairs a refresh way with its boolean result value for tracking.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

data class SwipeRefreshResult(val refreshWay: ERefreshWay, val result: TrackEvent.EBooleanValue)
