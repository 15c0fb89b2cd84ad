/*
 * Subscribes to a response stream on the main thread. Responses whose code equals
 * NbResponseCode.SUCCESS go to onNext, any other code becomes a Throwable for onError, and stream
 * errors reach onError directly.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

fun QuestionHolder.QuestionDetailHeader.requestObservable(
    observable: Observable<CommonServerResponse<*>>,
    onNext: Consumer<CommonServerResponse<*>>,
    onError: Consumer<Throwable>
) {
    observable.observeOn(AndroidSchedulers.mainThread())
        .subscribe({ response: CommonServerResponse<*> ->
            if (NbResponseCode.SUCCESS == response.code) {
                onNext.accept(response)
            } else {
                onError.accept(Throwable("Request " + observable + " failed for " + response.desc))
            }
        }, onError)
        .let(composite::add)
}
