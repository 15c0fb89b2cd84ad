package cn.valsaro.lib.network.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network connection a request that names no cache strategy is asked from the cache
 * ({@link CacheControlStrategy#forceCache(boolean)}), so the cache interceptors answer it.
 */
public class CacheControlInterceptor implements Interceptor {

    private final Context context;

    public CacheControlInterceptor(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Cache-Control") == null && !isConnected()) {
            request = request.newBuilder()
                    .header("Cache-Control", CacheControlStrategy.forceCache(true))
                    .build();
        }
        return chain.proceed(request);
    }

    @SuppressWarnings("deprecation")
    private boolean isConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
