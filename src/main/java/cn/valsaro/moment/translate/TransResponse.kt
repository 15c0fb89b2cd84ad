/*
 * Holds a translation reply: a tail string and a list of results.
 */
package cn.valsaro.moment.translate

data class TransResponse(
    val tail: String,
    val transList: List<TransResult>
)
