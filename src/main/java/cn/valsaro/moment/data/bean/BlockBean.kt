/*
 * Pairs a fixed user id with a status that callers may change in place.
 */
package cn.valsaro.moment.data.bean

data class BlockBean(
    val uid: String,
    var status: Int,
)
