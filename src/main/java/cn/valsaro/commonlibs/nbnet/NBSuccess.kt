/*
 * Success variant of NBResult, wrapping a payload of type D.
 */
package cn.valsaro.commonlibs.nbnet

data class NBSuccess<D>(val data: D) : NBResult
