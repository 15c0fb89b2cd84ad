/*
 * Tracks a share click on a special, sending only its id.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SpecialShareClick(id: String) : TrackEvent("special_share_click") {
    init {
        addProperty("special_id", id)
    }
}
