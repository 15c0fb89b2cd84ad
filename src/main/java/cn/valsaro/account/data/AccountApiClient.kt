/*
 * Wraps the account endpoints of AccountApiService behind one shared object. Most calls return the
 * Retrofit Observable unchanged, so callers choose threads and handle errors themselves.
 * updateUserInfo instead subscribes on its own, moves from IO to the main thread, and turns the
 * reply into an NBResult for coroutine callers. The uid for getUserInfo comes from AccountManager
 * when the call is made.
 */
package cn.valsaro.account.data

import android.util.Log
import cn.valsaro.account.AccountManager
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NBFailure
import cn.valsaro.commonlibs.nbnet.NBResult
import cn.valsaro.commonlibs.nbnet.NBSuccess
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AccountApiClient {
    const val TAG = "AccountApi"

    /**
     * Created once, when the object is first used, and shared by every call below.
     */
    private val mService = NbHttpClient.instance.create(AccountApiService::class.java)
    /**
     * A reply counts as success only when its code equals this string exactly; any other code,
     * including an empty one, is a failure.
     */
    const val SUCCESS_CODE = "1"

    fun login(
        uuid: String,
        token: String,
        refresh_token: String,
        region: String
    ): Observable<CommonServerResponse<LoginResultBean>> {
        return mService.login(uuid, token, refresh_token, region)
    }

    fun logout(uid: String, deviceId: String): Observable<CommonServerResponse<JSONObject>> {
        return mService.logout(uid, deviceId)
    }

    fun getUserInfo(): Observable<CommonServerResponse<UserInfoBean>> {
        // The uid is read at call time, so a call made before login sends whatever AccountManager
        // returns at that moment.
        return mService.getUserInfo(AccountManager.getUid())
    }

    /**
     * Turns the Rx call into a suspend call. A reply whose code is not "1" resumes with NBFailure,
     * carrying the server code and desc, and does not throw. A failed request (network or parse
     * error) resumes with NBFailure too, with an empty code and the common request-error text.
     */
    suspend fun updateUserInfo(params: HashMap<String, Any>): NBResult {
        // suspendCoroutine passes the continuation in as it; each path below must resume it at
        // most once, since a second resume throws.
        return suspendCoroutine {
            mService.updateUserInfo(params)
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : Observer<CommonServerResponse<Boolean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommonServerResponse<Boolean>) {
                        // Example: code "1" resumes with NBSuccess(true) even if the Boolean in
                        // the body is false, because only the code is checked here.
                        if (t.code == SUCCESS_CODE) {
                            it.resume(NBSuccess(true))
                        } else {
                            it.resume(NBFailure(t.code, t.desc))
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, e.stackTrace.toString())
                        it.resume(NBFailure("", BaseApplication.appContext.getString(R.string.request_common_error)))
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    fun notifyAccountChanged(): Observable<CommonServerResponse<Boolean>> {
        return mService.accountTipCallback()
    }
}
