/*
 * Collects the emissions of a merged device-list stream into two lists owned by the caller. Each
 * emission appends a null marker to successList and appends its beans to authDeviceBeans, so the
 * caller can count emissions and read the combined beans. On error, if
 * DeviceManager.extractServerException returns an exception for "10099", the observer shows that
 * exception's message as a toast on the current activity's UI thread. It then logs the account
 * out.
 */
package cn.valsaro.device

import android.util.Log

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.util.TAG

import com.valsaro.logger.NBlog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class DeviceMergeObserver(
    private val successList: ArrayList<List<DeviceBean>?>,
    private val authDeviceBeans: ArrayList<DeviceBean>
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        // Routes each untyped emission to the typed overload; a value that is not a List throws
        // ClassCastException here.
        onNext(t as List<DeviceBean>)
    }

    fun onNext(t: List<DeviceBean>) {
        // The null entry only records that one source emitted; the list contents go to
        // authDeviceBeans instead.
        successList.add(null)
        authDeviceBeans.addAll(t)
    }

    override fun onError(e: Throwable) {
        NBlog.i(TAG, "merge onError:" + Log.getStackTraceString(e))
        val serverException = DeviceManager.extractServerException(e, "10099")
        serverException?.let {
            // If no activity is current, neither the toast nor the logout runs.
            AppManager.currentActivity()?.runOnUiThread {
                it.message?.let { message ->
                    if (message.isNotEmpty()) {
                        ToastUtils.showToast(DeviceManager.context, message)
                    }
                }

                // Logout is deferred by a 1000 ms timer instead of running right after the toast
                // call.
                Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe {
                    DeviceManager.accountProvider.logout()
                }
            }
        }
    }

    override fun onComplete() {
    }
}
