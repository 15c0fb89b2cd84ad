/*
 * Callback contract for reporting each possible outcome of a payment request.
 */
package com.valsaro

interface PayCallback {
    fun paySuccess(tradeNum: String?)
    fun payError()
    fun payCanceled()
    fun payFinish()
    fun payNotSupport()
}
