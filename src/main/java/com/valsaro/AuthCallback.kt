/*
 * Callback contract for reporting each possible outcome of an authorization attempt.
 */
package com.valsaro

interface AuthCallback {
    fun authFreeze()
    fun authSuccess(authCode: String?)
    fun authError()
    fun authCanceled()
    fun authNotSupport()
}
