// Stand-in for Stetho's network inspector hook (com.facebook.stetho:stetho-okhttp3, not served by
// Maven Central here): there is no Chrome DevTools inspector, so requests pass through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
