/*
 * Pairs a presenter that checks a password or code for an account with a view that gets one
 * success-or-error callback.
 */
package cn.valsaro.account.bind.verify

interface VerifyAccountContract {

    interface Presenter {
        fun verifyPassword(account: String, password: String)
        fun verifyCode(account: String, code: String)
    }

    interface View {
        fun onVerifyResult(success: Boolean, throwable: Throwable?)
    }
}
