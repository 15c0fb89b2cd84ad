package com.valsaro.blelibrary

/**
 * Receives the raw bytes read for a characteristic.
 */
interface OnResponseCallback {
    /**
     * @param data 特征对应的数据
     */
    fun onResponse(data: ByteArray)
}
