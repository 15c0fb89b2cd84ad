/*
 * Checks a password or a verification code through the PassportApiClient singleton, running each
 * request on the io scheduler and delivering the outcome on the main thread. Every outcome becomes
 * one view.onVerifyResult call: success passes a null error, and a server error or any other API
 * error passes that exception. The presenter keeps no per-request state, so separate calls each
 * produce their own callback.
 */
package cn.valsaro.account.bind.verify

import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyAccountPresenter(val view: VerifyAccountContract.View)
    : VerifyAccountContract.Presenter {

    private val passportApiClient: PassportApiClient = PassportApiClient.getInstance()

    override fun verifyCode(account: String, code: String) {
        // The response type is Void, so onSuccess gets no payload and only completion matters.
        passportApiClient.checkVerificationCode(account, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : PassportSubscriber<Void>() {
                    override fun onSuccess(data: Void?) {
                        view.onVerifyResult(true, null)
                    }

                    // Both error kinds are forwarded unchanged, leaving the view to turn the
                    // exception into a message.
                    override fun onServerError(e: ServerException) {
                        view.onVerifyResult(false, e)
                    }

                    override fun onOtherError(e: ApiException) {
                        view.onVerifyResult(false, e)
                    }

                })
    }

    override fun verifyPassword(account: String, password: String) {
        passportApiClient.verifyPassword(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : PassportSubscriber<Void>() {
                    override fun onSuccess(data: Void?) {
                        view.onVerifyResult(true, null)
                    }

                    // Same mapping as verifyCode: a server error is reported as a failure carrying
                    // its exception.
                    override fun onServerError(e: ServerException) {
                        view.onVerifyResult(false, e)
                    }

                    override fun onOtherError(e: ApiException) {
                        view.onVerifyResult(false, e)
                    }

                })
    }
}
