/*
 * Event carrying a status and uid for refreshing follow state in results.
 */
package cn.valsaro.moment.search

data class SearchResultFollowRefreshEvent(val status: Int, var uid: String) : ISearchEvent
