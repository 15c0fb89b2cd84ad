/*
 * Opens the trunk over the network and then polls its status before reporting through a callback.
 * The private overload builds trunkCb and hands it to MotorDevice.openTrunkByNet. Only a
 * successful open leads to a query of the barrel_lock_status control. A closed reading is turned
 * into TrunkStatusErrorException so retryWhen resubscribes the query, while any other error ends
 * the chain.
 */
package cn.valsaro.device.motor

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.RetryFunc
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.network.MotorApiSource
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The public entry point takes no device and reports failure, with no error, on every call.
 */
internal suspend fun openTrunkQueryStatusByNet(callback: (Boolean, Throwable?) -> Unit) {
    callback(false, null)
}

// 网络开尾行车箱并查询状态
private suspend fun openTrunkQueryStatusByNet(
    device: DeviceBean,
    callback: (Boolean, Throwable?) -> Unit
) {
    val sn = device.wnumber
    val source = MotorApiSource.getInstance(device.vehicleType)
    // The cast throws if the provider is not an AccountProvider, before any callback runs.
    val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
    if (sn.isNullOrEmpty() || source == null) {
        // 参数异常，在主线程回调失败
        withContext(Dispatchers.Main) {
            callback(false, null)
        }
        return
    }
    // Runs as the open-trunk callback; a failed open skips the status query and forwards that
    // error unchanged.
    val trunkCb: (Boolean, Throwable?) -> Unit = { isOpenSuccess, fail ->
        if (isOpenSuccess) {
            source.getControlStatus(sn, uid, "barrel_lock_status").map {
                if (it.data!!.isTrunkOpen()) {
                    true
                } else {
                    // 默认走retryWhen的逻辑，直至实际开尾箱或者超过处理的重试次数
                    throw TrunkStatusErrorException()
                }
            }.retryWhen(object : RetryFunc(5, 2000) {
                override fun apply(attempts: Observable<out Throwable>): Observable<*> {
                    return attempts.flatMap {
                        if (it is TrunkStatusErrorException) {
                            // Only TrunkStatusErrorException is retried; when retry() yields null,
                            // the original exception is emitted and the chain fails with it.
                            retry() ?: Observable.error(it)
                        } else {
                            Observable.error(it)
                        }
                    }
                }
            }).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Reached only once a reading shows the trunk open, because closed readings
                    // throw instead of emitting.
                    override fun onNext(t: Boolean) {
                        callback(true, null)
                    }

                    override fun onError(e: Throwable) {
                        callback(false, e)
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            callback(false, fail)
        }
    }
    MotorDevice.openTrunkByNet(device, trunkCb)
}
