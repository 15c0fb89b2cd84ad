/*
 * Records that a special was shown, with the page code and id, both also kept as public values.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SpecialSubjectExposure(val pageCode: Int, val id: String) : TrackEvent("special_list_exposure") {
    init {
        addProperty("circle_top_location", pageCode)
        addProperty("special_id", id)
    }
}
