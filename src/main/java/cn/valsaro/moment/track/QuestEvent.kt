/*
 * Builds help_qa_click with a fixed click_type label.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class QuestEvent: TrackEvent("help_qa_click") {

    init {
        addProperty("click_type", "发问答")
    }
}
