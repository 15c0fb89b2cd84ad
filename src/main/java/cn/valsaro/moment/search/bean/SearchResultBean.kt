package cn.valsaro.moment.search.bean

import cn.valsaro.moment.data.bean.Info

/**
 * Base of every search result row. It is an Info, so the result rows bind through the same
 * holders as the feed. position is the adapter position, written at bind time and read by the
 * click tracking.
 */
open class SearchResultBean : Info() {
    var position: Int = 0
}
