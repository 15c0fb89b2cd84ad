/*
 * Observer that ignores errors and completion; subclasses supply onSubscribe and onNext.
 */
package cn.valsaro.commonlibs.rx;

import io.reactivex.Observer;

public abstract class NextSubscriber<T> implements Observer<T> {
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
