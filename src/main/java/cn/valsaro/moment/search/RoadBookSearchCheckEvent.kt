/*
 * Search event that carries an index and a mutable handled flag, initially false.
 */
package cn.valsaro.moment.search

data class RoadBookSearchCheckEvent(val index : Int) : ISearchEvent {
    var handled = false
}
