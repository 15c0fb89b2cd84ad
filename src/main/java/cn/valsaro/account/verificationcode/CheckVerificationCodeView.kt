/*
 * Receives the result of checking a code. error may be null.
 */
package cn.valsaro.account.verificationcode

interface CheckVerificationCodeView {
    fun onCheckVerificationCodeResult(success: Boolean, error: Throwable?)
}
