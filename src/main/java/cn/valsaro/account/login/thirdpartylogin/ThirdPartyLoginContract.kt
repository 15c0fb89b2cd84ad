/*
 * Defines how third-party login is split: the presenter's loginThirdParty starts a login, and the
 * view shows loading and receives the outcome, which is success, account binding needed, failure,
 * cancellation or a required password upgrade.
 */
package cn.valsaro.account.login.thirdpartylogin

import cn.valsaro.commonlibs.mvp.LoadingView
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo

interface ThirdPartyLoginContract {
    interface View : LoadingView {

        fun onThirdLoginSuccess(passportLoginResult: PassportLoginResult)

        fun onNeedBindAccount(platformUserInfo: PlatformUserInfo)

        fun onThirdLoginFailed(error: Throwable?)

        fun onPasswordNeedUpgrade()

        fun onThirdLoginCancel()
    }

    interface Presenter {
        fun loginThirdParty(platformType: PlatformType)
    }
}
