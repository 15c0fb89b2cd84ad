/*
 * Owns the main API Retrofit, built in the constructor with a FormBodyInterceptor that has
 * encryption on and carries the UserSession params, plus three 30-second settings.
 * switchEnvironment takes the part of an environment code before the first underscore and rebuilds
 * the Retrofit on that region's URL over the stored client. It then records the full code with
 * appComponent and refreshes UrlPaths from baseUrl2. UserSession pushes new params into the config
 * kept here through getConfig.
 */
package cn.valsaro.valsaro.common.retrofit;

import android.text.TextUtils;

import c.y;

import cn.valsaro.libraries.http.FormBodyInterceptor;
import cn.valsaro.libraries.http.RetrofitHelper;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.config.UrlPaths;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class RetrofitManager extends RetrofitHelper {

    /**
     * Host root without the v4 path. switchEnvironment rewrites it and hands it to
     * UrlPaths.refreshUrls.
     */
    public static String baseUrl2 = "https://api4.app.example/";

    private Retrofit retrofit;
    private y client;
    private FormBodyInterceptor config;
    public static RetrofitManager instance;

    /**
     * Unlike UserSession and PassportRetrofit, this check takes no lock.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public RetrofitManager() {
        super("https://api4.app.example/v4/");

        y.a_2 builder = new y.a_2();

        // The params are read from UserSession when the instance is first built, so the first
        // instance starts with whatever uid and device id are set then.
        config = new FormBodyInterceptor.Builder()
                .addFormParams(UserSession.getInstance().getParams())
                .encrypt(true)
                .build();

        // create client
        builder.a(config);
        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        client = builder.b();
        retrofit = buildRetrofit(builder.b());
    }


    /**
     * Each call builds a new interceptor from the current UserSession params, so later setUid or
     * setDeviceId calls do not reach it. The Retrofit is returned but not stored.
     */
    public Retrofit createRetrofitWithTimeout(long timeout){
        y.a_2 builder = new y.a_2();

        FormBodyInterceptor config = new FormBodyInterceptor.Builder()
                .addFormParams(UserSession.getInstance().getParams())
                .encrypt(true)
                .build();

        // create client
        builder.a(config);
        builder.a(timeout, TimeUnit.SECONDS);
        builder.c(timeout, TimeUnit.SECONDS);
        builder.b(timeout, TimeUnit.SECONDS);
        return  buildRetrofit(builder.b());
    }

    /**
     * Replaces the stored Retrofit with one on url, built over the stored client. An empty url
     * returns null and keeps the old one.
     */
    public Retrofit createRetrofit(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        retrofit = buildRetrofitWithUrl(client, url);
        return retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }


    /**
     * 切换服务器环境
     * @param currentEnv
     */
    public void switchEnvironment(String currentEnv) {
        if(currentEnv == null)
            return;

        // For "sg_x", list[0] is "sg". A code without an underscore is used whole, and an empty
        // code falls to default.
        String []list=currentEnv.split("_");
        switch (list[0]) {
            case "mos":
                getInstance().createRetrofit("https://api4-mos.app.example/v4/");
                break;
            case "ore":
                getInstance().createRetrofit("https://api4-ore.app.example/v4/");
                break;
            case "fra":
                getInstance().createRetrofit("https://api4-fra.app.example/v4/");
                break;
            case "sg":
                getInstance().createRetrofit("https://api4-sg.app.example/v4/");
                break;
            case "test":
                getInstance().createRetrofit("https://api4-test.app.example/v4/");
                break;
            case "bj":
                getInstance().createRetrofit("https://api4-bj.app.example/v4/");
                break;
            case "dev-local":
                getInstance().createRetrofit("http://api4-dev-local.app.example/v4/");
                break;
                // An unknown prefix selects the bj URL and rewrites list[0], so baseUrl2 is built
                // for bj too.
                default:
                    getInstance().createRetrofit("https://api4-bj.app.example/v4/");
                    list[0] = "bj";
                    break;
        }
        // Only dev-local gets an http root. Every other root is https, with api4- and the prefix
        // on the same domain as the v4 URLs, minus /v4/.
        if("dev-local".equals(list[0])){
            baseUrl2 = "http://api4-"+list[0]+".app.example/";
        }else {
            baseUrl2 = "https://api4-" + list[0] + ".app.example/";
        }
        // The full code, suffix included, is stored, not list[0].
        BaseApplication.appComponent.setEnvironment(currentEnv);

        //最后刷新配置
        UrlPaths.refreshUrls(baseUrl2);
    }

    public FormBodyInterceptor getConfig() {
        return config;
    }

    public static class Counter{
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
