package com.valsaro.blelibrary

/**
 * Reports a failure as a numeric code plus a text description.
 */
interface OnErrorCallback {
    /**
     * @param err_id 错误码
     * @param error 错误描述
     */
    fun onError(err_id: Int, error: String)
}
