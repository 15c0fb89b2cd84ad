/*
 * Lets pager items react when their page becomes selected or unselected.
 */
package cn.valsaro.device.dynamic.viewHolder

interface ViewPageItem {

    fun onPageSelectStateChange(select: Boolean)
}
