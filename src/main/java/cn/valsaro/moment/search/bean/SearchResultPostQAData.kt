/*
 * Has the same shape as SearchResultPostData: SearchPostBean items plus an integer count.
 */
package cn.valsaro.moment.search.bean

data class SearchResultPostQAData(
    var data: List<SearchPostBean>,
    var count: Int
)
