/*
 * Suppresses repeated actions for all callers: only the first call within each 100 ms window runs
 * its callback. Calls inside the window are dropped, and the window and stored callback are shared
 * by the whole app.
 */
package cn.valsaro.moment.util

import com.apkfuns.logutils.LogUtils

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object Throttle {
    private const val WINDOW_DURATION = 100L
    private val subject: PublishSubject<Any> = PublishSubject.create()
    private var mCallback: ((Any) -> Unit)? = null

    init {
        subject.throttleFirst(WINDOW_DURATION, TimeUnit.MILLISECONDS).subscribe({
            mCallback?.invoke(it)
            // Cleared so each callback runs at most once.
            mCallback = null
        }, { e ->
            LogUtils.e(e)
        })
    }

    fun first(obj: Any, callback: (Any) -> Unit) {
        this.mCallback = callback
        subject.onNext(obj)
    }
}
