/*
 * Defines the MVP pair for the bind-account screen. The Presenter takes user actions such as
 * changing a phone or email, phone login, register-and-bind, third-party bind and business login,
 * and reports each outcome back through the View callbacks. Callbacks that pair a result with a
 * nullable error carry one or the other.
 */
package cn.valsaro.account.bind

import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.core.PlatformUserInfo

/**
 * 绑定账号界面 MVP 协议
 */
interface BindAccountContract {
    interface View {
        fun onBindSuccess(result: PassportLoginResult?)
        fun onBindFailed(error: Throwable?)
        fun onModifyResult(success: Boolean, error: Throwable?)
        fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?)
        fun onPasswordNeedUpgrade()
        fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?)
    }

    interface Presenter {
        fun modifyPhone(areaCode: String, phoneNum: String, verificationCode: String)
        fun modifyEmail(emailAddress: String, verificationCode: String)
        fun modifyPhoneAndLogin(areaCode: String, phoneNum: String, verificationCode: String)
        fun registerAndBind(areaCode: String, account: String, verificationCode: String, userInfo: PlatformUserInfo)
        fun phoneLogin(areaCode: String, phoneNum: String, verificationCode: String)
        fun bindThirdParty(userInfo: PlatformUserInfo)
        fun loginBusiness(loginResult: PassportLoginResult)
        fun thirdPartyBindPhone()
    }
}
