/*
 * Wraps a request id and method name with its Params payload.
 */
package cn.valsaro.library.nbbluetooth

data class QuerySessionKeyBean(val id: String,
                               val method: String,
                               val params: Params
)
