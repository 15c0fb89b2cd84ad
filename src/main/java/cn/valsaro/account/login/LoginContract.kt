/*
 * Declares the contract between login screens and their presenter. The presenter offers passport
 * logins by password, verification code or one-click token, plus loginBusiness, which takes a
 * PassportLoginResult. The view receives passport and business results, each as a nullable value
 * with a nullable error, along with bind-phone and password-upgrade prompts.
 */
package cn.valsaro.account.login

import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.commonlibs.mvp.BasePresenter
import cn.valsaro.commonlibs.mvp.LoadingView
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.core.PlatformUserInfo

interface LoginContract {
    interface View: LoadingView{
        fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?)
        fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?)
        fun onNeedBindPhone(platformUserInfo: PlatformUserInfo)
        fun onPasswordNeedUpgrade()
    }

    interface Presenter: BasePresenter {
        fun loginPassportByPassword(areaCode: String, account: String, password: String)
        fun loginPassportByVerificationCode(areaCode: String, phoneNum: String, verificationCode: String, region: String)
        fun loginPassportByOneClick(token: String, accessCode: String)
        fun loginBusiness(loginResult: PassportLoginResult)
    }
}
