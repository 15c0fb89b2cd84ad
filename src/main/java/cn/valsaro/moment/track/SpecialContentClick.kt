/*
 * Tracks a click on content inside a special, sending the subject id plus the content's type and
 * contentId.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.moment.subject.data.SubjectContent

class SpecialContentClick(subjectId: String, content: SubjectContent) : TrackEvent("special_content_click") {
    init {
        addProperty("special_id", subjectId)
        addProperty("content_type", content.type)
        addProperty("content_id", content.contentId)
    }
}
