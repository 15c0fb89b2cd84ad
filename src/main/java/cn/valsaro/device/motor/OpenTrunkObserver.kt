/*
 * Relays an open-trunk stream to a callback: any emitted value counts as success, even false, and
 * errors report failure.
 */
package cn.valsaro.device.motor

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class OpenTrunkObserver(private val callback: (Boolean, Throwable?) -> Unit) : Observer<Boolean> {
    override fun onNext(t: Boolean) {
        callback(true, null)
    }

    override fun onError(e: Throwable) {
        callback(false, e)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

}
