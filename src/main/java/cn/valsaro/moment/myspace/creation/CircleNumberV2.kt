/*
 * Holds a faq count alongside a total count.
 */
package cn.valsaro.moment.myspace.creation

data class CircleNumberV2(
    val faq: Int,
    val total: Int
)
