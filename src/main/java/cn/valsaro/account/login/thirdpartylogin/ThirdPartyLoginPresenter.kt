/*
 * Runs third-party login in two stages: the social client signs in with the platform, then the
 * returned user info is exchanged with the passport server. loginThirdParty checks that the app is
 * installed, records tracking data, shows loading and hands off to ThirdPartyLoginListener. Its
 * success path calls loginPassport, which looks up the account region, may switch the client to
 * it, logs in and routes the result to the view. Failures and cancellation go to
 * LoginResultEvent.trackFailure before the view is told.
 */
package cn.valsaro.account.login.thirdpartylogin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.valsaro.account.AccountManager
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.ELoginMethod
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CheckAccountResult
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.AppNotInstallException
import cn.valsaro.thirdparty.NBSocialClient
import cn.valsaro.thirdparty.core.LoginListener
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.AppUtils
import com.apkfuns.logutils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThirdPartyLoginPresenter(
    val context: Context,
    val view: ThirdPartyLoginContract.View,
) : ThirdPartyLoginContract.Presenter {

    private val nbSocialClient = NBSocialClient.get(context)
    private val passportApiClient = PassportApiClient.getInstance()

    override fun loginThirdParty(platformType: PlatformType) {
        // Only these three platforms get the install check, so PlatformType.XiaoMi goes straight
        // on; a missing app fails at once, before loading is shown.
        if (platformType == PlatformType.Wechat || platformType == PlatformType.QQ || platformType == PlatformType.Facebook) {
            if (!AppUtils.isApkInstalled(context, platformType.packageName)) {
                view.onThirdLoginFailed(AppNotInstallException())
                return
            }
        }

        // Platforms other than Wechat, QQ and XiaoMi map to null and record no method or interface
        // at this point.
        val loginMethod = when (platformType) {
            PlatformType.Wechat -> ELoginMethod.Wechat
            PlatformType.QQ -> ELoginMethod.QQ
            PlatformType.XiaoMi -> ELoginMethod.XiaoMi
            else -> null
        }
        if (loginMethod != null) {
            LoginResultEvent.addLoginMethod(loginMethod)
            LoginResultEvent.addInterface(ELoginInterface.Passport)
        }

        view.showLoading()
        // The context must be an Activity; the cast fails otherwise.
        nbSocialClient.login(context as Activity, platformType, ThirdPartyLoginListener())
    }

    private inner class ThirdPartyLoginListener : LoginListener {
        override fun onLoginSuccess(type: PlatformType?, userInfo: PlatformUserInfo?) {
            // A null userInfo ends the flow here with no view callback.
            userInfo?.let {
                // The Passport interface is recorded again here, including for platforms that
                // recorded none in loginThirdParty.
                LoginResultEvent.addInterface(ELoginInterface.Passport)
                loginPassport(it)
            }
        }

        override fun onLoginFailed(type: PlatformType?, error: Throwable?) {
            Log.e("King", "onLoginFailed: $error")
            LoginResultEvent.trackFailure(error)
            view.onThirdLoginFailed(error)
        }

        override fun onLoginCancel(type: PlatformType?) {
            LoginResultEvent.trackFailure(Throwable("third login cancel"))
            view.onThirdLoginCancel()
        }
    }

    /**
     * The region lookup and the login are chained with flatMap on the io scheduler, and results
     * are delivered on the main thread to the PassportSubscriber below.
     */
    private fun loginPassport(userInfo: PlatformUserInfo) {
        val platform: String = userInfo.platform.passportName
        val openId: String = userInfo.openId
        val accessToken: String? = userInfo.accessToken
        val unionId: String? = userInfo.unionid
        val thirdPartyRegionObservable =
            passportApiClient.getThirdPartyRegion(platform, openId, unionId)

        thirdPartyRegionObservable.flatMap { response ->
            var loginObservable: Observable<CommonServerResponse<PassportLoginResult>>
            // Code "00002" allows login directly. Code "90000" switches the client to the region
            // in the response data first and then allows login. Any other code becomes an error
            // observable built from the code and desc.
            var canLogin = "00002" == response.code

            if ("90000" == response.code) {
                // For this code, the response data is expected to be a CheckAccountResult.
                val checkAccountResult = response.data as CheckAccountResult
                var region = checkAccountResult.region
                passportApiClient.changeRegion(region)
                canLogin = true
            }

            // Read after any region switch, so userInfo carries the region the login request uses.
            userInfo.region = passportApiClient.getCurrentServerRegion().name;
            loginObservable = if (canLogin) {
                passportApiClient.loginByThirdParty(
                    platform,
                    openId,
                    accessToken,
                    unionId,
                )
            } else {
                val error = ServerException(response.code, response.desc)
                Observable.error(error)
            }

            loginObservable
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : PassportSubscriber<PassportLoginResult?>() {

                override fun onSuccess(data: PassportLoginResult?) {
                    // A null result ends the flow with no view callback.
                    if (data == null) return
                    data.platform = userInfo.platform.name

                    // Domestic builds need a phone number. Other builds need binding only when
                    // both phone and email are empty; for example, an account with an email but no
                    // phone is not sent to binding.
                    val needBind: Boolean;
                    if (NBAppConfig.isDomestic) {
                        needBind = (TextUtils.isEmpty(data.phone));
                    } else {
                        needBind = TextUtils.isEmpty(data.phone) && TextUtils.isEmpty(data.email)
                    }

                    // Cached before branching, so every non-null result is cached, whether it
                    // leads to binding, upgrade or success.
                    AccountManager.cacheTempPassportLoginResult(data)

                    if (needBind) {
                        view.onNeedBindAccount(userInfo)
                    } else {
                        // The risk flags are checked only when no binding is needed.
                        if (data.isWeakPasswordRisk || data.isBlackListRisk) {
                            view.onPasswordNeedUpgrade()
                        } else {
                            view.onThirdLoginSuccess(data)
                        }
                    }

                }

                override fun onServerError(e: ServerException?) {
                    // Code "90024" marks the user as new and sends them to binding without
                    // tracking a failure. Any other code, or a missing exception or code, is
                    // tracked and reported as a failure.
                    if (e != null && e.code != null) {
                        if (e.code == "90024") {
                            userInfo.isNewUser = true
                            view.onNeedBindAccount(userInfo)
                        } else {
                            LoginResultEvent.trackFailure(e)
                            view.onThirdLoginFailed(e)
                        }
                    } else {
                        LoginResultEvent.trackFailure(null)
                        view.onThirdLoginFailed(null)
                    }
                }

                // Any other API error is logged, tracked and reported to the view as a failure.
                override fun onOtherError(e: ApiException?) {
                    LogUtils.e("passport login error: " + e?.message)
                    LoginResultEvent.trackFailure(e)
                    view.onThirdLoginFailed(e)
                }

            })
    }
}
