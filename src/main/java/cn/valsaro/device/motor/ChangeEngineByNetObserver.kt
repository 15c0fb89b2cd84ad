/*
 * Resumes a suspended caller from an Rx Boolean stream: any emitted value, even false, resumes it
 * with null, and an error is resumed as a value rather than thrown.
 */
package cn.valsaro.device.motor

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ChangeEngineByNetObserver(private val continuation: Continuation<Throwable?>) : Observer<Boolean> {

    override fun onNext(t: Boolean) {
        continuation.resume(null)
    }

    override fun onError(e: Throwable) {
        continuation.resume(e)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }
}
