/*
 * Holds a follow status that callers may change in place, because status is var.
 */
package cn.valsaro.moment.data.bean

data class FollowBean(var status: Int)
