/*
 * Pairs a top-level result cell with its child cells.
 */
package cn.valsaro.device.search.engine

/**
 * childCells is mutable, so children can be added after creation.
 */
data class SearchResultGroup(
    val topLevelCell: SearchResultCell,
    val childCells: MutableList<SearchResultCell> = mutableListOf(),
)
