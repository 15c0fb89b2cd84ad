/*
 * Builds a click event for a sub-type that can later send itself again as
 * personal_infoflow_staytime with the whole seconds since it was created.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

/**
 * 个人中心信息流点击埋点
 */
class PersonalInfoFlowEvent(val type: EHotSubType) : TrackEvent("personal_infoflow_click") {

    private val mStartTime: Long = System.currentTimeMillis()

    init {
        addProperty("click_type", type.value)
    }

    fun trackDuration() {
        removeProperty("click_type")
        addProperty("page_location", type.value)
        // Integer division truncates, so 2999 ms gives 2.
        val duration = (System.currentTimeMillis() - mStartTime) / 1000
        addProperty("infoflow_duration", duration)
        this.trackWithName("personal_infoflow_staytime")
    }
}
