/*
 * Pairs a numeric token authorization code with its description text.
 */
package cn.valsaro.support.web

data class TokenAuthMode(val code: Int, val desc: String)
