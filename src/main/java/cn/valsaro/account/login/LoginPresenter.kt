/*
 * Runs the passport login flows (password, verification code, one-click) and the follow-up
 * business login, reporting every outcome to the LoginContract.View. The password and code flows
 * first settle a server region, taken from the per-account cache or fetched from the passport API,
 * and switch passportApiClient to it before calling the matching login. Every passport response
 * goes through PassportLoginResultSubscriber, which decides between bind-phone, password upgrade,
 * success and failure. loginBusiness exchanges the passport uuid and tokens through
 * AccountApiClient and saves the result. Network work is subscribed on the io scheduler and
 * results are observed on the main thread.
 */
package cn.valsaro.account.login

import android.text.TextUtils
import cn.valsaro.account.AccountManager
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportServerRegion
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CheckAccountResult
import cn.valsaro.lib.passport.account.beans.CurrentCountryInfoBean
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * 登录相关的presenter
 */
class LoginPresenter(val view: LoginContract.View): LoginContract.Presenter {
    override fun subsribe() {
    }

    override fun unsubsribe() {
    }

    /**
     * Shared by all flows; changeRegion mutates its region, so a login call uses whatever region
     * was applied last.
     */
    private val passportApiClient:PassportApiClient = PassportApiClient.getInstance()

    override fun loginPassportByPassword(areaCode: String, account: String, password: String) {
        //判断是否有缓存的Region
        var passportAccountRegion = passportApiClient.getCachedPassportAccountRegion(account)
        //没有，需要先调用接口判断
        if (passportAccountRegion == null) {
            // Region lookup and login run in sequence. The region is switched only when the lookup
            // code is "90000" and carries a non-null region; otherwise login still proceeds on the
            // client's current region.
            passportApiClient.getRegion(account).flatMap {
                if (it.code == "90000") {
                    val innerPassportAccountRegion = it.data.region
                    if (innerPassportAccountRegion != null)
                        passportApiClient.changeRegion(it.data.region)
                }
                getLoginObservable(areaCode, account, password)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.showLoading() }
                    .doOnTerminate { view.dismissLoading() }
                    .subscribe(PassportLoginResultSubscriber())
        } else {
            // The cached region must be applied before login, because the login request is sent to
            // the client's current region.
            passportApiClient.changeRegion(passportAccountRegion)
            //有，直接调用登录接口
            getLoginObservable(areaCode, account, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PassportLoginResultSubscriber())
        }
    }


    /**
     * The country ISO code is always fetched. The region lookup is added only when no cached
     * region exists for phoneNum; the region argument is used only by the zip fallback.
     */
    override fun loginPassportByVerificationCode(areaCode: String, phoneNum: String, verificationCode: String, region: String) {
        //判断是否有缓存的Region
        val passportAccountRegion = passportApiClient.getCachedPassportAccountRegion(phoneNum)
        val currentCountryInfo = passportApiClient.currentCountryInfo
        // Emits Observable<Any>: either a LoginParameter or a ServerException object. The
        // exception is returned as a value, not thrown, so the flatMap below must check the type.
        val zipObservable = if (passportAccountRegion == null) {
            //没有，调用两个接口
            //1、currentCountryInfo
            //2、getRegin
            getZipObservable(phoneNum, region)
        } else {
            //有,就不需要获取region。只要调用获取定位信息就可以了
            currentCountryInfo.map { responseIsoCode -> LoginParameter(passportAccountRegion, responseIsoCode.data.isoCode) }
        }

        // A ServerException is wrapped in a CommonServerResponse with null data and the
        // exception's code and desc. The subscriber then receives it through the same path as a
        // real server response.
        zipObservable.flatMap { obj ->
            if (obj is LoginParameter) {
                passportApiClient.changeRegion(obj.region)
                passportApiClient.loginByPhoneCode(areaCode, phoneNum, verificationCode, obj.region, obj.country)
            } else {
                val ex:ServerException = obj as ServerException
                val errorResponse = CommonServerResponse<PassportLoginResult>()
                errorResponse.data = null
                errorResponse.code = ex.code
                errorResponse.desc = ex.message
                Observable.just(errorResponse)
            }
        }.compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(PassportLoginResultSubscriber())
    }

    /**
     * Handles every passport login response, so every login method reaches the view through the
     * same branches.
     */
    private inner class PassportLoginResultSubscriber: PassportSubscriber<PassportLoginResult>()  {
        override fun onSuccess(t: PassportLoginResult?) {
            if (t!= null){
                // Domestic builds need a phone number. Other builds need a phone or an email; for
                // example, email only with no phone gives false abroad but true domestically.
                val needBindPhone = if (NBAppConfig.isDomestic) TextUtils.isEmpty(t?.phone) else (TextUtils.isEmpty(t?.phone) && TextUtils.isEmpty(t?.email))
                // Cached before branching, so the bind-phone and upgrade paths can still read the
                // pending result.
                AccountManager.cacheTempPassportLoginResult(t)
                // Bind-phone takes priority; the risk flags are checked only once a contact is
                // present.
                if (needBindPhone) {
                    view.onNeedBindPhone(AccountManager.convertToPlatformUserInfo(t))
                } else if(t.isBlackListRisk || t.isWeakPasswordRisk){ //不绑定手机，改密码得登录
                    view.onPasswordNeedUpgrade()
                } else {
                    view.onLoginPassportResult(t, null)
                }
            }
        }

        override fun onServerError(p0: ServerException?) {
            onFailed(p0)
        }

        override fun onOtherError(p0: ApiException?) {
            onFailed(p0)
        }

        /**
         * Shared by both error callbacks: the failure is tracked, then reported with a null
         * result.
         */
        fun onFailed(error:Throwable?) {
            LoginResultEvent.trackFailure(error)
            view.onLoginPassportResult(null, error)
        }

    }

    /**
     * The remaining login parameters are fixed literals here rather than coming from a region
     * lookup.
     */
    override fun loginPassportByOneClick(YDToken: String, accessCode: String) {
        passportApiClient.oneClick(YDToken, accessCode, "bj", "86", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(PassportLoginResultSubscriber())
    }

    override fun loginBusiness(loginResult: PassportLoginResult) {
        // Records phone, else email, else an empty string as the tracked account.
        LoginResultEvent.addAccount(loginResult?.phone ?: loginResult?.email ?: "")
        LoginResultEvent.addInterface(ELoginInterface.Server)
        // Sends the passport uuid, tokens and region to the business login. The returned value is
        // the subscribe result, which the Unit return type discards.
        return AccountApiClient.login(loginResult.uuid,
                loginResult.accessToken,
                loginResult.refreshToken,
                loginResult.region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NbSubscriber<LoginResultBean>() {
                    override fun onServerError(p0: ServerException?) {
                        onFailure(p0)
                    }

                    // onServerError forwards here, so server and other errors are both tracked and
                    // reported with a null result.
                    override fun onFailure(p0: Throwable?) {
                        super.onFailure(p0)
                        LoginResultEvent.trackFailure(p0)
                        view.onLoginBusinessResult(null, p0)
                    }

                    // The login is saved and the unit set before the view is notified, so the view
                    // sees updated account state.
                    override fun onSuccess(desc: String, data: LoginResultBean) {
                        LoginResultEvent.trackSuccess(TrackEvent.EBooleanValue.True)
                        AccountManager.saveLoginResult(loginResult, data)
                        UnitManager.setUnitByLoginResult(data.metricType)
                        view.onLoginBusinessResult(data, null)
                    }
                })
    }
    private fun getLoginObservable(areaCode: String, account: String, password: String):Observable<CommonServerResponse<PassportLoginResult>> {
        return passportApiClient.login(areaCode, account, password)
    }

    /**
     * Pairs the passport region to switch to with the country ISO code sent to loginByPhoneCode.
     */
    private data class LoginParameter(val region: PassportServerRegion, val country: String)

    /**
     * Zip emits only once both requests have responded. A failed country lookup wins first. Then
     * region code "00002" falls back to PassportServerRegion.findByName(region), "90000" uses the
     * returned region, and any other code becomes a ServerException.
     */
    private fun getZipObservable(phoneNum: String, region: String): Observable<Any> {
        val currentCountryInfo = passportApiClient.currentCountryInfo
        val getRegionResponse = passportApiClient.getRegion(phoneNum)
        return Observable.zip(currentCountryInfo, getRegionResponse, BiFunction { responseIsoCode: CommonServerResponse<CurrentCountryInfoBean>, response: CommonServerResponse<CheckAccountResult> ->
            if (responseIsoCode.code != "90000") {

                ServerException(responseIsoCode.code, responseIsoCode.desc)
            }else if (response.code == "00002") {
                LoginParameter(PassportServerRegion.findByName(region), responseIsoCode.data.isoCode)
            }else if (response.code == "90000"){
                LoginParameter(response.data.region, responseIsoCode.data.isoCode)
            }else {
                ServerException(response.code, response.desc)
            }
        })
    }
}
