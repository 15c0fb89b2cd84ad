/*
 * Pairs a list of SearchSubjectTitleBean items with a separate integer count.
 */
package cn.valsaro.moment.search.bean

data class SearchResultLabelData(
    var data: List<SearchSubjectTitleBean>,
    var count: Int
)
