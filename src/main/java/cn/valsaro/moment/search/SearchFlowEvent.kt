/*
 * Search event that carries only an integer type code.
 */
package cn.valsaro.moment.search

data class SearchFlowEvent(val type : Int) : ISearchEvent
