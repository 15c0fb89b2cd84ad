/*
 * Event carrying a list position for a follow action in search results.
 */
package cn.valsaro.moment.search

data class SearchResultFollowEvent(val pos: Int) : ISearchEvent
