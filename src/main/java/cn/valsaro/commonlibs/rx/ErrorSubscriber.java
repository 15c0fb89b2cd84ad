/*
 * Raw Observer that ignores items and completion; subclasses supply onSubscribe and onError.
 */
package cn.valsaro.commonlibs.rx;

import io.reactivex.Observer;

public abstract class ErrorSubscriber implements Observer{
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(Object o) {

    }
}
