/*
 * Tracks a collect click on a special, sending its id, collect status and result value.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SpecialCollectClick(id: String, isFavorite: Boolean, result: TrackEvent.EBooleanValue) : TrackEvent("special_collect_click") {
    init {
        // collect_status is "1" when isFavorite is true, otherwise "2".
        addAll(
            mapOf(
                "special_id" to id,
                "collect_status" to if (isFavorite) "1" else "2",
                "collect_result" to result.value
            )
        )
    }
}
