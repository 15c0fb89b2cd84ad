/*
 * Pairs the password views with their presenter, covering a reset by account and verification code
 * or a change by old password, with the view told of success and an optional error.
 */
package cn.valsaro.account.password

import cn.valsaro.account.AccountType
import cn.valsaro.commonlibs.mvp.BasePresenter
import cn.valsaro.commonlibs.mvp.BaseView

interface ChangePasswordContract {
    interface Presenter: BasePresenter {
        fun changePassword(accountType: AccountType, account: String, verificationCode: String, newPassword: String)

        fun setNewPassword(oldPassword: String, newPassword: String)
    }

    interface View : BaseView {
        fun onChangePasswordResult(success: Boolean, error: Throwable?)
    }
}
