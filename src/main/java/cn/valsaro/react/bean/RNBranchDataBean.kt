/*
 * Wraps one branch name, used as an element of RNBranchBean lists.
 */
package cn.valsaro.react.bean

data class RNBranchDataBean(val branchName: String)
