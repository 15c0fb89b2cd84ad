/*
 * Outcome of one network call; serverCode is null when omitted.
 */
package cn.valsaro.commonlibs.nbnet

class NBNetworkEvent(
    val success: Boolean,
    val error: Throwable?,
    val httpCode: Int?,
    val host: String?,
    val url: String?,
    val serverCode: String? = null
)
