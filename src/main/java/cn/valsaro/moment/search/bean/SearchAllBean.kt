/*
 * Holds a typed group of results that is itself a SearchResultBean, so groups can nest.
 */
package cn.valsaro.moment.search.bean

data class SearchAllBean(var type: Int, var total:Int, var data: List<SearchResultBean>) : SearchResultBean()
