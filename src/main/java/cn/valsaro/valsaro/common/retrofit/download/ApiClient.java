/*
 * Builds and shares one Retrofit object for downloads. The constructor passes a fixed base address
 * to the RetrofitHelper parent, applies the same 30-second value through three builder calls, and
 * keeps the Retrofit that buildRetrofit returns.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import cn.valsaro.libraries.http.RetrofitHelper;
import retrofit2.Retrofit;

public class ApiClient extends RetrofitHelper {

    public static ApiClient instance;

    private Retrofit retrofit;

    public ApiClient() {
        super("http://api4.vendor.example/v4/");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final int timeout = 30;
        builder.a(timeout, TimeUnit.SECONDS);
        builder.c(timeout, TimeUnit.SECONDS);
        builder.b(timeout, TimeUnit.SECONDS);
        retrofit = buildRetrofit(builder.b());
    }

    /**
     * Double-checked locking creates the instance once, and later calls return that same object.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
