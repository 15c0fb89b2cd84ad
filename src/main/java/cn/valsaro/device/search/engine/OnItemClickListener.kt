/*
 * Callback that receives the SearchResultCell the user clicked.
 */
package cn.valsaro.device.search.engine

interface OnItemClickListener {
    fun onItemClick(item: SearchResultCell)
}
