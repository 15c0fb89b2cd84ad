/*
 * Runs password requests against the passport API on the io scheduler and delivers their results
 * to the view on the Android main thread. changePassword resets a password with a verification
 * code after switching the client to the account's region. That region comes from the cache or is
 * fetched through getRegion. setNewPassword changes the password from the old one directly. Every
 * request subscribes a fresh MyPassportSubscriber, which turns the outcome into one
 * onChangePasswordResult call.
 */
package cn.valsaro.account.password

import cn.valsaro.account.AccountType
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordPresenter(val view: ChangePasswordContract.View): ChangePasswordContract.Presenter {
    private val passportApiClient: PassportApiClient = PassportApiClient.getInstance()

    override fun changePassword(accountType: AccountType, account: String, verificationCode: String, newPassword: String) {
        val observable = getChangePasswordObservable(accountType, account, verificationCode, newPassword)
        // With a cached region, the switch happens before subscribing. Without one, the region
        // request runs first and the reset follows inside flatMap.
        val region = passportApiClient.getCachedPassportAccountRegion(account)
        if (region == null) {
            passportApiClient.getRegion(account).flatMap {
                // If the lookup returns no region, the client keeps its current region and the
                // reset is still sent.
                if (it.data.region != null) {
                    passportApiClient.changeRegion(it.data.region)
                }
                observable
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MyPassportSubscriber())
        } else {
            passportApiClient.changeRegion(region)
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MyPassportSubscriber())
        }
    }

    override fun setNewPassword(oldPassword: String, newPassword: String) {
        passportApiClient.changePassword(oldPassword, newPassword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyPassportSubscriber())
    }

    private fun getChangePasswordObservable(accountType: AccountType, account: String, verificationCode: String, newPassword: String): Observable<CommonServerResponse<Void>> {
        // Phone, and any type other than Email, resets through the phone endpoint.
        when (accountType) {
            AccountType.Phone -> {
                return passportApiClient.resetPasswordByPhone(account, verificationCode, newPassword)
            }
            AccountType.Email -> {
                return passportApiClient.resetPasswordByEmail(account, verificationCode, newPassword)
            }
            else -> {
                return passportApiClient.resetPasswordByPhone(account, verificationCode, newPassword)
            }
        }
    }

    /**
     * Empty: the presenter keeps no subscriptions to start or dispose here.
     */
    override fun subsribe() {
    }

    override fun unsubsribe() {
    }

    /**
     * Server errors and other API errors are both reported as failure with their exception.
     * Success carries no payload, so the view only gets true with a null error.
     */
    private inner class MyPassportSubscriber: PassportSubscriber<Void>() {
        override fun onSuccess(result: Void?) {
            this@ChangePasswordPresenter.view.onChangePasswordResult(true, null)
        }

        override fun onServerError(exception: ServerException?) {
            this@ChangePasswordPresenter.view.onChangePasswordResult(false, exception)

        }

        override fun onOtherError(exception: ApiException?) {
            this@ChangePasswordPresenter.view.onChangePasswordResult(false, exception)
        }
    }
}
