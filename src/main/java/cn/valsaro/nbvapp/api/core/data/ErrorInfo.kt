/*
 * Error record with a fixed string code, a mutable description and an optional cause.
 */
package cn.valsaro.nbvapp.api.core.data

data class ErrorInfo(
    val code: String,
    var desc: String,
    var exception: Throwable? = null
)
