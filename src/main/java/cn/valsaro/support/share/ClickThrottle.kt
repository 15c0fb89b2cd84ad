/*
 * Lets callbacks through at most once per second: throttle stores the callback and emits the key,
 * and the throttleFirst subscriber runs the stored callback, then clears it.
 */
package cn.valsaro.support.share

import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object ClickThrottle {
    private val subject = PublishSubject.create<Any>()
    private const val TIME_INTERVAL = 1000L

    private var mCallback: (() -> Unit)? = null

    init {
        subject.throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
            .subscribe { mCallback?.invoke();mCallback = null }
    }

    /**
     * The key is not used for grouping, so every key shares the same one-second window.
     */
    fun throttle(key: String, callBack: () -> Unit) {
        mCallback = callBack
        subject.onNext(key)
    }

}
