package cn.valsaro.commonlibs.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer for requests whose answer nobody needs: values, errors and completion are dropped.
 */
public class NoActionOnSubscriber<T> implements Observer<T> {

    public static <T> NoActionOnSubscriber<T> newInstance() {
        return new NoActionOnSubscriber<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
