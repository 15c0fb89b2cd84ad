package cn.valsaro.lib.network.interceptor;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the "User-Agent" header of every request: the given prefix followed by the Android version
 * and the phone model.
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String prefix) {
        this.userAgent = (prefix == null ? "" : prefix) + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(request);
    }
}
