/*
 * Runs a two-stage sign-in. The passport observable supplied by the caller is awaited through
 * requestPassport, and its result is then exchanged through AccountApiClient for the business
 * login result. Both results are saved to AccountManager, and analytics events are recorded along
 * the way. Any exception in either stage ends the flow, is tracked as a failure and is passed to
 * onException on the main thread. The companion helper points the passport client at the region
 * reported for an account.
 */
package cn.valsaro.account.login

import android.content.Context
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.bio.requestPassport
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import com.apkfuns.logutils.LogUtils
import io.reactivex.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * onException defaults to handleRequestError with the constructor's context, and it is always
 * invoked through runOnMain.
 */
class LoginTask(val context: Context, private val loginPassportObservable: Observable<CommonServerResponse<PassportLoginResult>>, private val onException: (e: Exception) -> Unit = {
    handleRequestError(context, it)
}) {
    suspend fun login() {
        try {
            val passportLoginResult = loginPassport(loginPassportObservable)

            // A risky passport login is not completed. The result is cached as temporary in
            // AccountManager, and a ServerException with code 90207 is thrown so that the catch
            // block below reports it like any other failure.
            if (passportLoginResult.isBlackListRisk || passportLoginResult.isWeakPasswordRisk) {
                AccountManager.cacheTempPassportLoginResult(passportLoginResult)
                throw ServerException("90207", "")
            }
            LoginResultEvent.addInterface(ELoginInterface.Server)
            // Phone takes priority over email, and if both are null the tracked account is an
            // empty string.
            val account = passportLoginResult.phone ?: passportLoginResult.email ?: ""
            LoginResultEvent.addAccount(account)
            val loginResultBean = loginBusiness(passportLoginResult)
            LoginResultEvent.trackSuccess(TrackEvent.EBooleanValue.True)
            AccountManager.saveLoginResult(passportLoginResult, loginResultBean)
            UnitManager.setUnitByLoginResult(loginResultBean.metricType)
        } catch (e: Exception) {
            LogUtils.e(e)
            LoginResultEvent.trackFailure(e)
            runOnMain {
                onException(e)
            }
            return
        }
        // This is reached only when every step in the try block completed, so onLogin runs after
        // the login result and unit have been saved.
        runOnMain {
            AccountApplication.getInstance().onLogin()
        }
    }

    private suspend fun loginPassport(loginObservable: Observable<CommonServerResponse<PassportLoginResult>>): PassportLoginResult {
        return requestPassport(loginObservable)
    }

    // Turns the callback-based AccountApiClient.login into a suspend call. onSuccess resumes with
    // the bean, while onFailure and onServerError resume with the error when it is non-null.
    private suspend fun loginBusiness(passportResult: PassportLoginResult) = suspendCoroutine<LoginResultBean> { cont ->
        AccountApiClient.login(passportResult.uuid, passportResult.accessToken, passportResult.refreshToken, passportResult.region).subscribe(object : NbSubscriber<LoginResultBean>() {
            override fun onSuccess(desc: String, result: LoginResultBean) {
                cont.resume(result)
            }

            override fun onFailure(error: Throwable?) {
                super.onFailure(error)
                error?.let { cont.resumeWithException(it) }
            }

            override fun onServerError(e: ServerException?) {
                e?.let {
                    cont.resumeWithException(it)
                }
            }
        })
    }

    companion object {
        /**
         * Looks up the region registered for the account through the passport client and switches
         * the client to it. A null region leaves the current region unchanged.
         */
        suspend fun switchRegion(account: String) {
            val client = PassportApiClient.getInstance()
            val checkAccountResult =
                requestPassport(
                    client.getRegion(account)
                )
            checkAccountResult.region?.let {
                client.changeRegion(it)
            }
        }
    }
}
