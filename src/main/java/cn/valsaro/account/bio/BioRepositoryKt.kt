/*
 * Bridges an RxJava passport Observable into a suspend function. The observable does its work on
 * IO and delivers on the main thread, and the subscriber's success or error callback resumes the
 * suspended caller.
 */
@file:JvmName("BioRepositoryKt")

package cn.valsaro.account.bio

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportSubscriber
import io.reactivex.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun <T> requestPassport(observable: Observable<CommonServerResponse<T>>): T {
    return suspendCoroutine { coroutine ->
        observable.compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : PassportSubscriber<T>() {
                // The unwrapped payload of the CommonServerResponse becomes the return value.
                override fun onSuccess(t: T) {
                    coroutine.resume(t)
                }

                // Server and other API errors are thrown at the suspension point, so callers catch
                // them with an ordinary try/catch, as requestChallengeCode does.
                override fun onServerError(e: ServerException?) {
                    e?.let {
                        coroutine.resumeWithException(it)
                    }
                }

                override fun onOtherError(e: ApiException?) {
                    e?.let {
                        coroutine.resumeWithException(it)
                    }
                }
            })
    }

}
