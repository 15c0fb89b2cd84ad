/*
 * Delivers an integer rssi to onRssi, with failures through inherited onError.
 */
package com.valsaro.blelibrary

interface RssiCallback: OnErrorCallback {
    /**
     * 读取当前信号质量
     */
    fun onRssi(rssi: Int)
}
