/*
 * Sealed row type that tells group header rows from child rows.
 */
package cn.valsaro.device.search

import cn.valsaro.device.search.engine.SearchResultCell

sealed class Row {
    data class Header(val feature: SearchResultCell) : Row()
    data class Child(val item: SearchResultCell) : Row()
}
