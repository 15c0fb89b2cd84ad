/*
 * Adapts the NBResponse stream of a bell request to a two-argument callback: a code of "1" reports
 * success, any other code reports failure carrying desc, and stream errors pass straight through.
 */
package cn.valsaro.device.motor

import cn.valsaro.lib.network.core.NBResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BellObserver(private val callback: (Boolean, Throwable?) -> Unit) : Observer<NBResponse<*>> {
    override fun onNext(t: NBResponse<*>) {
        if (t.code == "1") {
            callback(true, null)
        } else {
            callback(false, Throwable(t.desc))
        }
    }

    override fun onError(e: Throwable) {
        callback(false, e)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

}
