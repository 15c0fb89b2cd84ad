/*
 * Holds one Retrofit for the passport API, built in the constructor over a client with a
 * FormBodyInterceptor that has encryption off, three 30-second settings and an AuthInterceptor.
 * updateBaseUrl swaps that Retrofit for one with another base URL and tells listeners, and
 * switchEnvironment maps a region code to one of the fixed URLs through it. AuthInterceptor takes
 * the Retrofit for its token refresh from this singleton.
 */
package cn.valsaro.valsaro.common.retrofit;

import android.text.TextUtils;

import c.y;

import cn.valsaro.libraries.http.FormBodyInterceptor;
import cn.valsaro.libraries.http.RetrofitHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class PassportRetrofit extends RetrofitHelper {
    private Retrofit retrofit;
    private y client;
    private FormBodyInterceptor config;
    public static PassportRetrofit instance;
    private List<BaseUrlListener> listeners;

    /**
     * The second null check runs under the class lock, so two threads that both see null still
     * leave one shared instance.
     */
    public static PassportRetrofit getInstance() {
        if (instance == null) {
            synchronized (PassportRetrofit.class) {
                if (instance == null) {
                    instance = new PassportRetrofit();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so more instances than the singleton can exist; each builds its own client and
     * Retrofit.
     */
    public PassportRetrofit() {
        super("https://passportapi-bj.app.example");

        y.a_2 builder = new y.a_2();

        config = new FormBodyInterceptor.Builder().encrypt(false).build();

        // create client
        builder.a(config);
        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.a(new AuthInterceptor());
        client = builder.b();

        // The Retrofit is built over the client just assembled, so calls through it pass the form
        // interceptor and the AuthInterceptor.
        retrofit = buildRetrofit(client);
    }

    private void notifyListeners(String oldUrl, String newUrl) {
        // With a null list, notification does nothing.
        if (listeners != null) {
            for (BaseUrlListener listener : listeners) {
                listener.onBaseUrlChanged(oldUrl,newUrl);
            }
        }
    }

    /**
     * 动态baseUrl
     * @param url
     * @return
     */
    public Retrofit updateBaseUrl(String url) {
        // A null or empty url returns null and leaves the current Retrofit and baseUrl unchanged.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The same url as now returns the existing Retrofit without notifying. Listeners hear of a
        // change before the new Retrofit is built, so getRetrofit during the callback still
        // returns the old one.
        if (!TextUtils.equals(url, baseUrl)) {
            String oldUrl = baseUrl;
            baseUrl = url;
            notifyListeners(oldUrl, url);
            // Retrofit.newBuilder keeps the existing call factory, so only the base URL changes.
            retrofit = retrofit.newBuilder().baseUrl(url).build();
        }
        return retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public interface BaseUrlListener {
        void onBaseUrlChanged(String oldBaseUrl, String newBaseUrl);
    }

    /**
     * 切换服务器环境
     * @param currentEnv
     */
    public void switchEnvironment(String currentEnv) {
        // A null currentEnv throws NullPointerException from the string switch. "bj" and any
        // unknown code select the bj URL. Each case acts on getInstance rather than on this
        // object.
        switch (currentEnv) {
            case "sg":
                PassportRetrofit.getInstance().updateBaseUrl("https://passportapi-sg.app.example");
                break;
            case "fra":
                PassportRetrofit.getInstance().updateBaseUrl("https://passportapi-fra.app.example");
                break;
            case "ore":
                PassportRetrofit.getInstance().updateBaseUrl("https://passportapi-ore.app.example");
                break;
            case "mos":
                PassportRetrofit.getInstance().updateBaseUrl("https://passportapi-mos.app.example");
                break;
            case "bj":
            default:
                PassportRetrofit.getInstance().updateBaseUrl("https://passportapi-bj.app.example");
                break;
        }
    }
}
