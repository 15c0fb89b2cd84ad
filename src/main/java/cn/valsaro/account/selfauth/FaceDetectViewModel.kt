/*
 * Runs a liveness check request against the passport API and exposes its outcome through LiveData.
 * Callers set randomCode, type and version first. liveDetect then picks the V4 endpoint or the
 * type-aware one, and clears loading on every outcome. Success sets isSuccess to true, while
 * either error callback publishes the exception.
 */
package cn.valsaro.account.selfauth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber

class FaceDetectViewModel : ViewModel() {

    /**
     * Starts as false, so observers see a non-success state before any request completes.
     */
    private val _isSuccess = MutableLiveData(false)
    val isSuccess: LiveData<Boolean> = _isSuccess

    private val _error = MutableLiveData<Exception>()
    val error: LiveData<Exception> = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * The defaults match the fallbacks the activity uses when intent extras are absent; an empty
     * randomCode is passed to the request as is.
     */
    var randomCode: String = ""
    var type: String = LiveDetectType.T2.value
    var version: String = LiveDetectVersion.V3.value

    fun liveDetect(token: String) {
        _loading.value = true
        // Only an exact match with the V4 value takes this route, which sends no type; any other
        // version string, including unknown ones, goes to the type-aware call.
        if (version == LiveDetectVersion.V4.value) {
            PassportApiClient.getInstance().liveDetectV4(token, randomCode)
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : PassportSubscriber<Void>() {
                        // These callbacks assign LiveData.value, which Android allows only on the
                        // main thread.
                        override fun onSuccess(data: Void?) {
                            _loading.value = false
                            _isSuccess.value = true
                        }

                        override fun onServerError(e: ServerException?) {
                            _loading.value = false
                            // A null exception still clears loading but leaves error untouched, so
                            // observers get no error event.
                            e?.let { _error.value = e }
                        }

                        override fun onOtherError(e: ApiException?) {
                            _loading.value = false
                            e?.let { _error.value = e }
                        }
                    })
        } else {
            PassportApiClient.getInstance().liveDetect(token, randomCode, type)
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : PassportSubscriber<Void>() {
                        override fun onSuccess(data: Void?) {
                            _loading.value = false
                            _isSuccess.value = true
                        }

                        override fun onServerError(e: ServerException?) {
                            _loading.value = false
                            e?.let { _error.value = e }
                        }

                        override fun onOtherError(e: ApiException?) {
                            _loading.value = false
                            e?.let { _error.value = e }
                        }
                    })
        }
    }
}
