/*
 * Pairs a presenter that checks account registration and looks up a user by phone with a
 * loading-capable view that receives each result.
 */
package cn.valsaro.account.bind

import cn.valsaro.commonlibs.mvp.LoadingView
import cn.valsaro.lib.passport.account.beans.PassportUser

interface CheckRegisterStateContract {
    interface View : LoadingView {
        fun onCheckRegisterStateResult(account: String, registered: Boolean, error: Throwable?)

        fun onGetUserInfoByPhone(passportUser: PassportUser)

        fun onGetUserInfoError()
    }

    interface Presenter {
        fun checkRegisterState(account: String)

        fun getUserInfoByPhone(phone: String)
    }
}
