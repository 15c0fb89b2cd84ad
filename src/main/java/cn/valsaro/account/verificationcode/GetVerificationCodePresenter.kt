/*
 * Requests verification codes and checks entered codes for an account, pointing the passport
 * client at the account's region before each request. getVerificationCode uses the cached region
 * if there is one, otherwise asks the server, then builds the request from the constructor's
 * Template and reports to view through GetCodeSubscriber. checkVerificationCode always refreshes
 * the region from the server, then calls realCheckVerCode, and reports the outcome to
 * checkCodeView. All network work runs on the io scheduler and its results arrive on the Android
 * main thread. Only subscriptions to code requests are tracked, so unsubsribe cancels those alone.
 */
package cn.valsaro.account.verificationcode

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CheckAccountResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class GetVerificationCodePresenter(
    private val template: Template,
    private val view: GetVerificationCodeContract.View
) :
    GetVerificationCodeContract.Presenter {
    /**
     * Only GetCodeSubscriber adds to this, so region lookups and code checks are never disposed
     * here. Once disposed, an RxJava CompositeDisposable disposes anything added later at once, so
     * code requests made after unsubsribe are cancelled when they subscribe.
     */
    private val compositeSubscription = CompositeDisposable()
    protected val passportApiClient: PassportApiClient = PassportApiClient.getInstance()
    /**
     * This is read back only by GetCodeSubscriber.onServerError. It holds the account from the
     * latest getVerificationCode call, even if an earlier request is still running.
     */
    private var mAccount = "" //当前请求的手机号、邮箱

    /**
     * Receives check results and every failure routed through handleError, while view receives the
     * results of code requests; when this is null those outcomes only dismiss loading.
     */
    var checkCodeView: CheckVerificationCodeView? = null

    /**
     * The callback runs only on success; errors go to handleError and reach checkCodeView as a
     * failed check.
     */
    fun getRegion(account: String, callback: ((regionName: String) -> Unit)) {
        val observable = passportApiClient.getRegion(account)
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :PassportSubscriber<CheckAccountResult>() {
                override fun onSuccess(result: CheckAccountResult) {
                    view.dismissLoading()
                    callback(result.region.name)
                }

                override fun onServerError(error: ServerException) {
                    handleError(error)
                }

                override fun onOtherError(error: ApiException?) {
                    handleError(error)
                }
            })
    }

    override fun getVerificationCode(areaCode: String?, account: String, validate: String?) {
        mAccount = account
        // Nothing here reads the runCatching result, so an exception thrown while building or
        // subscribing is dropped and the view gets no callback for it.
        val getCode = {
            //只需要考虑异常情况，成功或者失败都会走view的回调处理
            runCatching {
                getObservable(areaCode, account, validate).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GetCodeSubscriber())
            }
        }
        //切换区域
        val region = passportApiClient.getCachedPassportAccountRegion(account) // 本地保存的当前区域
        if (region == null) {
            val observable = passportApiClient.getRegion(account) //请求服务器校验区域结果
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The domain is switched only for this response code with a non-null
                        // region. Any other successful response still requests the code with the
                        // current region.
                        if (it.code == "90000" && it.data.region != null) {
                            // 校验正确会返回region信息，然后需要主动切换域名
                            passportApiClient.changeRegion(it.data.region)
                        }
                        getCode()
                    },
                    {
                        // If the region lookup fails, no code is requested, and the view gets this
                        // error instead.
                        view.onGetVerificationCodeResult(false, it)
                    }
                )
        } else {
            passportApiClient.changeRegion(region)
            getCode()
        }
    }

    /**
     * Each Template maps to exactly one client call; the exhaustive when makes a new enum constant
     * fail to compile until it is mapped.
     */
    private fun getObservable(
        areaCode: String?,
        account: String,
        validate: String?
    ): Observable<CommonServerResponse<Void?>> {
        // The language is read on every call, including phone templates that never use it.
        val language = LanguageManager.getInstance().currentLanguageString
        return when (template) {
            Template.PHONE_LOGIN -> passportApiClient.getPhoneCodeForLogin(areaCode, account, validate)
            Template.PHONE_FIND_PWD -> passportApiClient.getPhoneCodeForResetPassword(areaCode, account, validate)
            Template.EMAIL_FIND_PWD -> passportApiClient.getEmailCodeForResetPassword(account, language, validate)
            Template.MODIFY_PHONE -> passportApiClient.getPhoneCodeForModify(areaCode, account, validate)
            Template.MODIFY_EMAIL -> passportApiClient.getEmailCodeForModify(account, language, validate)
            Template.PHONE_REGISTER -> passportApiClient.getPhoneCodeForRegister(areaCode, account, validate)
            Template.PHONE_VERIFY -> passportApiClient.getPhoneCodeForVerify(areaCode, account, validate)
            Template.EMAIL_VERIFY -> passportApiClient.getEmailCodeForVerify(account, language, validate)
            Template.EMAIL_REGISTER -> passportApiClient.getEmailCodeForRegister(account, language, validate)
            // Unlike the other email templates, this passes areaCode instead of the language.
            Template.EMAIL_LOGIN -> passportApiClient.getEmailCodeForLogin(areaCode, account, validate)
        }
    }

    override fun subsribe() {
    }

    override fun unsubsribe() {
        compositeSubscription.dispose()
    }

    /**
     * Unlike getVerificationCode, this ignores a cached region when deciding whether to ask the
     * server; the cache is used only to tell if the region changed.
     */
    override fun checkVerificationCode(account: String, code: String) {
        view.showLoading()
        val cacheRegion = passportApiClient.getCachedPassportAccountRegion(account)
        passportApiClient.getRegion(account)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object :PassportSubscriber<CheckAccountResult>() {
                override fun onSuccess(result: CheckAccountResult?) {
                    result?.region?.let {
                        // A null cached region counts as changed whenever the server returns one.
                        // A null result or region skips the switch but still checks the code.
                        val regionChanged = it.name != cacheRegion?.name
                        if (regionChanged) {
                            passportApiClient.changeRegion(it)
                        }
                    }
                    // This runs only after the region lookup succeeds; a lookup error ends the
                    // flow in handleError without checking the code.
                    realCheckVerCode(account,code)
                }
                override fun onServerError(error: ServerException?) {
                    handleError(error)
                }
                override fun onOtherError(error: ApiException?) {
                    handleError(error)
                }
            })
    }

    private fun realCheckVerCode(account: String, code: String) {
        passportApiClient.checkVerificationCode(account, code)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object :PassportSubscriber<Void>() {
                override fun onSuccess(result: Void?) {
                    view.dismissLoading()
                    checkCodeView?.onCheckVerificationCodeResult(true, null)
                }

                override fun onServerError(error: ServerException?) {
                    handleError(error)
                }

                override fun onOtherError(error: ApiException?) {
                    handleError(error)
                }
            })
    }

    /**
     * Shared by getRegion, checkVerificationCode and realCheckVerCode, so all their failures show
     * up as a false check result.
     */
    private fun handleError(error: Throwable?) {
        view.dismissLoading()
        checkCodeView?.onCheckVerificationCodeResult(false, error)
    }

    private inner class GetCodeSubscriber : PassportSubscriber<Void?>() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // Registering the disposable here is what lets unsubsribe cancel a pending code
            // request.
            compositeSubscription.add(d)
        }

        override fun onSuccess(result: Void?) {
            //Get verification code success
            view.onGetVerificationCodeResult(true, null)
        }

        override fun onServerError(error: ServerException?) {
            if (error?.code == "90202") { // validation required
                view.onNeedValidate( mAccount)
            } else {
                view.onGetVerificationCodeResult(false, error)
            }
        }

        override fun onOtherError(error: ApiException?) {
            //other errors
            view.onGetVerificationCodeResult(false, error)
        }
    }
}
