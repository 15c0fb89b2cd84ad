/*
 * Event for a double click on a search result tab, identified by type.
 */
package cn.valsaro.moment.search

data class SearchResultTabDoubleClickEvent(val type: Int) : ISearchEvent
