/*
 * Error carrying one of the ERROR_ codes; the message defaults to the code's text, and toString
 * shows only the code.
 */
package com.valsaro.library.wifip2p

const val ERROR_PERMISSION = -1
const val ERROR_TIMEOUT = -2
const val ERROR_DISCOVER_PEERS = -3
const val ERROR_CONNECT = -4
const val ERROR_NOT_FOUND = -5

class WifiP2PConnectException(val code: Int, message: String = code.toString()) : Throwable(
    message
) {
    override fun toString(): String {
        return "WifiP2PConnectException(code=$code)"
    }
}
