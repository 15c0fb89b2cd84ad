/*
 * Implements the register-state contract over PassportApiClient. Each request runs off the main
 * thread and its outcome reaches the view, which is given at construction, on the main thread.
 */
package cn.valsaro.account.bind

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.beans.CheckAccountResult

import com.apkfuns.logutils.LogUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CheckRegisterStatePresenter(val view: CheckRegisterStateContract.View) :
    CheckRegisterStateContract.Presenter {

    private val passportApiClient: PassportApiClient = PassportApiClient.getInstance()

    override fun checkRegisterState(account: String) {
        // Loading shows when the subscription starts and is dismissed by doOnTerminate on both
        // completion and error.
        passportApiClient.getRegion(account).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showLoading() }.doOnTerminate { view.dismissLoading() }
            .subscribe(object : Observer<CommonServerResponse<CheckAccountResult>> {
                override fun onError(e: Throwable) {
                    view.onCheckRegisterStateResult(account, false, e)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonServerResponse<CheckAccountResult>) {
                    // Code "90000" counts as registered, "00002" as not registered with no error,
                    // and any other code as not registered, with desc as the error message.
                    if (t.code == "90000") {
                        val region = t.data.region
                        // A non-null region is handed to the client before the view is told.
                        region?.also {
                            passportApiClient.changeRegion(region)
                        }
                        view.onCheckRegisterStateResult(account, true, null)
                    } else if (t.code == "00002") {
                        view.onCheckRegisterStateResult(account, false, null)
                    } else {
                        view.onCheckRegisterStateResult(account, false, Throwable(t.desc))
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 通过手机号获取用户信息
     */
    override fun getUserInfoByPhone(phone: String) {

        // No loading is shown here. A non-"90000" code and a failed request both end in
        // onGetUserInfoError, and failures are logged first.
        val observable = passportApiClient.getUserInfoByPhone(phone).compose(NBSchedulers.IOToMainThreadSchedulers())
        observable.subscribe({
            if (it.code == "90000") {
                view.onGetUserInfoByPhone(it.data)
            } else {
                view.onGetUserInfoError()
            }
        }, {
            LogUtils.e(it)
            view.onGetUserInfoError()
        })
    }
}
