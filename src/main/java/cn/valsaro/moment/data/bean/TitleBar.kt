/*
 * Immutable pair of a title and subtitle string, compared and copied by value.
 */
package cn.valsaro.moment.data.bean

data class TitleBar(val title: String, val subTitle: String)
