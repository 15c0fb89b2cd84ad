/*
 * Pairs a list of SearchPostBean items with a separate integer count.
 */
package cn.valsaro.moment.search.bean

data class SearchResultPostData(
    var data: List<SearchPostBean>,
    var count: Int
)
