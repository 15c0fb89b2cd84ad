/*
 * Implements the bind-account presenter. Each view action becomes a passport or account API
 * request that runs on the RxJava IO scheduler, and the outcome is delivered to the held view on
 * the Android main thread. For passport requests, each method picks its own success callback,
 * while server errors and other API errors both go to onBindFailed. Phone login and
 * register-and-bind produce a passport login result for the view. loginBusiness exchanges such a
 * result's tokens for a business login and stores both through AccountManager.
 */
package cn.valsaro.account.bind

import cn.valsaro.account.AccountManager
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportServerRegion
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CurrentCountryInfoBean
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.core.PlatformUserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * 绑定账号界面 Presenter
 */
class BindAccountPresenter(val view: BindAccountContract.View): BindAccountContract.Presenter {

    /**
     * Singleton client, so every passport request in this class shares one instance.
     */
    private val passportApiClient = PassportApiClient.getInstance()

    /**
     * Success reaches the view as onModifyResult(true, null) and failure as onBindFailed, through
     * a fresh ModifySubscriber.
     */
    override fun modifyPhone(areaCode: String, phoneNum: String, verificationCode: String) {
        passportApiClient.modifyPhone(areaCode, phoneNum, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ModifySubscriber())
    }

    override fun modifyEmail(emailAddress: String, verificationCode: String) {
        passportApiClient.modifyEmail(emailAddress, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ModifySubscriber())
    }

    /**
     * Reads AccountManager's temporarily cached passport result twice: once here for its access
     * token, and again on success, when that same cached result is passed to the view as the login
     * result.
     */
    override fun modifyPhoneAndLogin(areaCode: String, phoneNum: String, verificationCode: String) {
        passportApiClient.modifyPhoneWithAccessToken(areaCode, phoneNum, verificationCode,
                AccountManager.getTempCachedPassportLoginResult()?.accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: PassportSubscriber<Void>() {
                    override fun onSuccess(result: Void?) {
                        view.onLoginPassportResult(AccountManager.getTempCachedPassportLoginResult(), null)
                    }

                    override fun onServerError(error: ServerException?) {
                        view.onBindFailed(error)
                    }

                    override fun onOtherError(error: ApiException?) {
                        view.onBindFailed(error)
                    }
                })
    }

    /**
     * Binds the third-party identity in userInfo to a phone account and logs in, handing the
     * resulting passport login result to the view.
     */
    override fun registerAndBind(areaCode: String, account: String, verificationCode: String, userInfo: PlatformUserInfo) {
        // Account comes before areaCode here, unlike this method's own parameter order. The region
        // is lowercased with the root locale.
        passportApiClient.bindPhoneAndLogin(account, areaCode, verificationCode, userInfo.platform.passportName,
                userInfo.openId, userInfo.unionid, null, userInfo.accessToken, userInfo.region.lowercase(Locale.ROOT),
                null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: PassportSubscriber<PassportLoginResult>() {
                    override fun onSuccess(result: PassportLoginResult?) {
                        view.onLoginPassportResult(result, null)
                    }

                    override fun onServerError(error: ServerException?) {
                        view.onBindFailed(error)
                    }

                    override fun onOtherError(error: ApiException?) {
                        view.onBindFailed(error)
                    }
                })
    }

    /**
     * Chains two requests: it first fetches the current country, then flatMaps into a phone-code
     * login using that country and the region from AccountManager. Both run on the IO scheduler.
     */
    override fun phoneLogin(areaCode: String, phoneNum: String, verificationCode: String) {
        passportApiClient.getCurrentCountryInfo()
                .flatMap { t ->
                    val country = if (t.code == "90000") (t.data as CurrentCountryInfoBean).isoCode else ""
                    val passportServerRegion = AccountManager.getPassportServerRegion()
                    getLoginObservable(areaCode, phoneNum, verificationCode, passportServerRegion, country!!)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : PassportSubscriber<PassportLoginResult>() {
                    override fun onSuccess(result: PassportLoginResult?) {
                        view.onLoginPassportResult(result, null)
                    }

                    override fun onServerError(error: ServerException?) {
                        view.onBindFailed(error)
                    }

                    override fun onOtherError(error: ApiException?) {
                        view.onBindFailed(error)
                    }
                })
    }

    /**
     * Thin wrapper over loginByPhoneCode, kept separate so the flatMap in phoneLogin stays a
     * single call.
     */
    private fun getLoginObservable(areaCode: String, phoneNum: String, verificationCode: String,
                                   region: PassportServerRegion, country: String):
            Observable<CommonServerResponse<PassportLoginResult>> {
        return passportApiClient.loginByPhoneCode(areaCode, phoneNum, verificationCode, region, country)
    }

    /**
     * Links the third-party account to the current passport account. The request returns no body,
     * so success reports onBindSuccess(null).
     */
    override fun bindThirdParty(userInfo: PlatformUserInfo) {
        passportApiClient.bindAccount(userInfo.platform.passportName, userInfo.accessToken,
                userInfo.openId, userInfo.unionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: PassportSubscriber<Void>() {
                    override fun onSuccess(result: Void?) {
                        view.onBindSuccess(null)
                    }

                    override fun onServerError(error: ServerException?) {
                        view.onBindFailed(error)
                    }

                    override fun onOtherError(error: ApiException?) {
                        view.onBindFailed(error)
                    }
                })
    }

    override fun loginBusiness(loginResult: PassportLoginResult) {
        // Picks the account label by precedence: phone if non-null, else email, else an empty
        // string. For example, phone null and email set gives the email.
        val account = loginResult.phone ?: (loginResult.email ?: "")
        // Runs before the business request starts, so the account is recorded even if that login
        // later fails.
        LoginResultEvent.addAccount(account)
        AccountApiClient.login(loginResult.uuid, loginResult.accessToken,
                loginResult.refreshToken, loginResult.region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NbSubscriber<LoginResultBean>() {
                    // Stores the passport result together with the business result before
                    // notifying the view, so the saved login already exists when the view reacts.
                    override fun onSuccess(desc: String, t: LoginResultBean) {
                        AccountManager.saveLoginResult(loginResult, t)
                        view.onLoginBusinessResult(t, null)
                    }

                    // On failure nothing is saved, and the view gets a null result with the error.
                    override fun onFailure(error: Throwable?) {
                        view.onLoginBusinessResult(null, error)
                    }

                })
    }

    override fun thirdPartyBindPhone() {
        // 暂无实现
    }

    /**
     * Shared by modifyPhone and modifyEmail. It is an inner class so it can reach the presenter's
     * view, and each request subscribes a new instance.
     */
    private inner class ModifySubscriber: PassportSubscriber<Void>() {

        override fun onSuccess(result: Void?) {
            view.onModifyResult(true, null)
        }

        override fun onServerError(error: ServerException?) {
            view.onBindFailed(error)
        }

        override fun onOtherError(error: ApiException?) {
            view.onBindFailed(error)
        }
    }
}
