/*
 * Wraps an Observable so a loading indicator is shown when it is subscribed and hidden after it
 * completes or fails. Both calls are posted to a main-looper Handler, so the view is touched on
 * the main thread whatever thread the stream uses.
 */
package cn.valsaro.commonlibs.rx;

import android.os.Handler;
import android.os.Looper;

import cn.valsaro.commonlibs.mvp.LoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LoadingTransformer<T> implements ObservableTransformer<T,T> {
    private LoadingView mLoadingView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LoadingTransformer(LoadingView loadingView) {
        this.mLoadingView = loadingView;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Posting rather than calling directly also means showLoading runs after the
                // current main-thread work finishes.
                mHandler.post(()->{
                    if(mLoadingView != null){
                        mLoadingView.showLoading();
                    }});
            }
        }).
                doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doAfterTerminate runs after onComplete or onError has reached the
                        // downstream observer.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mLoadingView != null){
                                    mLoadingView.dismissLoading();
                                }
                            }
                        });
                    }
                });
    }
}
