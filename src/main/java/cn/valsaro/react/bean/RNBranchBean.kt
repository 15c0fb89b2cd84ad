/*
 * Carries a list of branch entries with a separate count that is never checked against the list
 * size.
 */
package cn.valsaro.react.bean

data class RNBranchBean(val count: Int, val list: List<RNBranchDataBean>)
