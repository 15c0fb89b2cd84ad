/*
 * Decides whether an error stream should resubscribe, in the shape RxJava's retryWhen accepts.
 */
package cn.valsaro.commonlibs.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 可进行简单重试的工具
 */
public class RetryFunc implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * 最大重试次数
     */
    private final int maxRetries;
    /**
     * 重试间隔时间（ms）
     */
    private final int retryDelayMillis;
    /**
     * 当前重试次数
     */
    private int retryCount;

    public RetryFunc(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> throwableObservable) throws Exception {
        // Each error becomes either a timer, whose one emission after the delay signals a retry,
        // or an error that ends the stream.
        return throwableObservable.flatMap(throwable -> {
            Observable observable = retry();
            if(observable != null){
                return observable;
            }else {
                return Observable.error(throwable);
            }
        });
    }

    protected Observable retry(){
        // The count is never reset, so one instance shares its budget across all streams using it;
        // with maxRetries 2, the third error is passed on.
        if (++retryCount <= maxRetries) {
            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
        } else {
            return null;
        }
    }
}
