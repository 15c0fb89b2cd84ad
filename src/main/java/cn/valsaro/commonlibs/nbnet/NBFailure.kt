/*
 * Failure variant of NBResult, holding a string code and its description.
 */
package cn.valsaro.commonlibs.nbnet

data class NBFailure(val code: String, val desc: String): NBResult
