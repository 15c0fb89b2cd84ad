/*
 * Retries only while the network is reachable; when it is not, retry returns null, so the base
 * class passes the error on without counting an attempt.
 */
package cn.valsaro.commonlibs.rx;

import android.content.Context;

import cn.valsaro.tools.util.NetworkUtilsKt;

import io.reactivex.Observable;

public class NetworkRetryFunc extends  RetryFunc{
    private Context mContext;

    public NetworkRetryFunc(Context context, int maxRetries, int retryDelayMillis) {
        super(maxRetries, retryDelayMillis);
        mContext = context;
    }

    @Override
    protected Observable retry() {
        if(NetworkUtilsKt.isNetworkAvailable(mContext)){
            return super.retry();
        }
        return null;
    }
}
