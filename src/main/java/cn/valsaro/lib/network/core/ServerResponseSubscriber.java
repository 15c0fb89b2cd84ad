/*
 * RxJava observer that unwraps ServerResponse envelopes into success and error callbacks.
 * onSubscribe checks connectivity first; onNext asks the subclass whether the code means success,
 * passing the data on or turning the envelope into a ServerException; onError maps transport and
 * parsing failures to an ApiException through ExceptionHandler.
 */
package cn.valsaro.lib.network.core;

import android.content.Context;
import android.widget.Toast;

import cn.valsaro.lib.network.exception.ApiException;
import cn.valsaro.lib.network.exception.ExceptionHandler;
import cn.valsaro.lib.network.exception.ServerException;
import cn.valsaro.lib.network.utils.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 负责处理 ServerResponse Subscriber
 */
public abstract class ServerResponseSubscriber<T> implements Observer<ServerResponse<T>> {
    private Context context;

    /**
     * Shared by every subscriber instance and applied after, not instead of, the interceptor held
     * by ExceptionHandler.
     */
    private static ExceptionHandler.ExceptionInterceptor interceptor;
    private Disposable disposable;

    public ServerResponseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before the check because checkNetwork may dispose it.
        this.disposable = d;

        checkNetwork();
    }

    @Override
    public void onComplete() {
    }

    private void checkNetwork() {
        if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
            boolean intercept = onNetworkNotAvailable();
            // With the default onNetworkNotAvailable returning true, no toast is shown and the
            // subscription is not disposed; a subclass must return false to get both.
            if (intercept) {
                // 拦截了网络不可用的提示自行处理
                return;
            }
            Toast.makeText(context, "当前网络不可用，请检查网络情况", Toast.LENGTH_SHORT).show();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onNext(ServerResponse<T> response) {
        if (isSuccess(response.getCode())) {
            onSuccess(response.getData());
        } else {
            // A failed envelope can pass through two interceptors: ExceptionHandler's inside this
            // call, then this class's static one.
            ServerException exception = ExceptionHandler.handleServerException(this, response);
            if (interceptor != null) {
                exception = interceptor.intercept(this, exception);
            }
            onServerError(exception);
        }
    }

    @Override
    public final void onError(Throwable e) {
        ApiException exception = ExceptionHandler.handle(e);
        onOtherError(exception);
    }

    protected boolean onNetworkNotAvailable() {
        return true;
    }

    public abstract void onSuccess(T t);

    public abstract void onSuccessTip(String tip);

    /**
     * 当返回的状态code == 成功码时, 返回true， 否则 返回false
     */
    public abstract boolean isSuccess(String code);

    /**
     * 服务错误
     */
    public abstract void onServerError(ServerException e);

    /**
     * 不是服务端错误，比如超时，网络断开
     */
    public abstract void onOtherError(ApiException e);

    public static void setInterceptor(ExceptionHandler.ExceptionInterceptor globalInterceptor) {
        interceptor = globalInterceptor;
    }
}
