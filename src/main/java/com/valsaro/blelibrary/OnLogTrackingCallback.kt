package com.valsaro.blelibrary

/**
 * Receives text log lines from the custom Bluetooth interface.
 */
interface OnLogTrackingCallback {
    /**
     * @param data 蓝牙自定义接口日志
     */
    fun onLogTracking(data: String)
}
