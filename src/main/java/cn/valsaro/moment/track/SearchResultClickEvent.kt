/*
 * Records a click on a search result with the keyword, the clicked text, its index and the full
 * result list.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SearchResultClickEvent(keyWord: String, clickText: String, clickIndex: Int, resultList: List<String>) : TrackEvent("search_result_click") {

    init {
        addProperty("search_key_word", keyWord)
        addProperty("search_result_click", clickText)
        addProperty("search_location_index", clickIndex) // 搜索位置 例：点击了第二篇文章 index = 1
        // Items are joined with ", " and wrapped in brackets, so a and b give "[a, b]".
        addProperty("search_result", "[${resultList.joinToString()}]")  //搜索结果数据 ["社区", "发口", "时间小轮盘"]
    }
}
