/*
 * Tracks a "special_click" event that carries only the given id as special_id.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SpecialClick(id: String) : TrackEvent("special_click") {
    init {
        addProperty("special_id", id)
    }
}
