/*
 * Wraps a list of translation inputs as a request body.
 */
package cn.valsaro.moment.translate

data class TransReqBody(
    val texts: List<TransOriginalData>
)
