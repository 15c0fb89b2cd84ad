/*
 * Holds a label's id and name, paired with a feed_id string.
 */
package cn.valsaro.moment.search.bean

data class SearchPostLabel(
    var label_id: String,
    var label_name: String,
    var feed_id: String
)
