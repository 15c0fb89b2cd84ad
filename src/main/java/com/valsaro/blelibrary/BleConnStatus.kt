/*
 * Integer codes for BLE connection states, from connecting and pairing to connected, failed or
 * disconnected, plus events for a parsed SN and an invalid SDK token.
 */
package com.valsaro.blelibrary

object BleConnStatus {
    /**
     * Zero is kept apart from the named states, which run from 1 to 8.
     */
    const val STATUS_UNKNOWN = 0

    /**
     *正在连接
     */
    const val STATUS_CONNECTING = 1
    /**
     *正在配对
     */
    const val STATUS_PAIRING = 2

    /**
     *已连接
     */
    const val STATUS_CONNECTED = 3

    /**
     *连接失败
     */
    const val STATUS_CONNECT_FAIL = 4

    /**
     *已断开连接
     */
    const val STATUS_DISCONNECTED = 5
    /**
     *断开失败
     */
    const val STATUS_DISCONNECT_FAIL = 6
    /**
     *解析到了SN
     */
    const val ON_SN_PARSED = 7

    /**
     * sdk auth token failed
     */
    const val STATUS_SDK_AUTH_TOKEN_INVALID = 8
}
