/*
 * Sends a verification-code request supplied by a subclass off the main thread and reports the
 * result to the view. Loading is shown on subscribe and dismissed on termination. On success the
 * countdown starts, by default 6000 ms ticking every 1000 ms. unsubsribe cancels both the
 * countdown and any pending request.
 */
package cn.valsaro.commonlibs.verify

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

abstract class GetVerificationCodePresenter(
    private val view: GetVerificationCodeContract.View,
    val millisInFuture: Long = 6000,
    val countDownInterval: Long = 1000
) : GetVerificationCodeContract.Presenter {
    private val countDownTimerPresenter = CountDownTimerPresenter(view)
    private var subscription: Disposable? = null

    override fun subsribe() {

    }


    /**
     * Subclasses build the actual request; the body is Void, so only success or failure matters.
     */
    abstract fun getObservable(areaCode: String?, account: String): Observable<CommonServerResponse<Void>>

    override fun getVerificationCode(areaCode: String?, account: String) {
        // Drops an earlier pending request so only the latest result reaches the view.
        subscription?.dispose()
        getObservable(areaCode, account)
            .compose(NBSchedulers.IOToMainThreadSchedulers<CommonServerResponse<Void>>())
            .doOnSubscribe { view.showLoading() }//请求之前弹出loading
            .doAfterTerminate { view.dismissLoading() }//请求之后销毁loading
            .subscribe(object : NbSubscriber<Void>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Kept so a later getVerificationCode or unsubsribe can dispose this request.
                    subscription = d
                }

                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    view.onGetVerificationCodeResult(false, error)
                }

                override fun onSuccess(desc: String, t: Void) {
                    view.onGetVerificationCodeResult(true,null)
                    startCountDownTimer()

                }
            })

    }

    open fun startCountDownTimer() {
        stopCountDownTimer()
        countDownTimerPresenter.startCountDown(millisInFuture, countDownInterval)
    }

    open fun stopCountDownTimer() {
        countDownTimerPresenter.cancelCountDown()
    }

    override fun unsubsribe() {
        countDownTimerPresenter.cancelCountDown()
        subscription?.dispose()
    }


}
