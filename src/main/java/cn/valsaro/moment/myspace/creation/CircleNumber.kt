/*
 * Holds a single total count.
 */
package cn.valsaro.moment.myspace.creation

data class CircleNumber(
    val total: Int
)
