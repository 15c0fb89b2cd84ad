/*
 * A list entry of type Info that carries only a date as text.
 */
package cn.valsaro.moment.data.bean

data class CollectDate(val date: String) : Info()
