/*
 * Builds a "search_content_click" event whose properties hold the clicked content as "label-id",
 * its type code, the tab code and the position index.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SearchContentClickEvent(id: String, contentType: ESearchContentType, tab: ESearchTab, index: Int) : TrackEvent("search_content_click") {
    init {
        addProperty("search_content_click", "${contentType.label}-$id")
        addProperty("search_content_type", contentType.code)
        addProperty("circle_top_location", tab.code)
        addProperty("search_location_index", index)

    }
}
