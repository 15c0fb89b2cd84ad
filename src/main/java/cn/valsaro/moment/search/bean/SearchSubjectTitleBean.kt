/*
 * Search result entry pairing a label's id and name with a feed id.
 */
package cn.valsaro.moment.search.bean

data class SearchSubjectTitleBean(
    var label_id: String,
    var label_name: String,
    var feed_id: String
) : SearchResultBean()
