/*
 * Builds Retrofit clients for a server region and hands out service proxies that survive base URL
 * changes. The base URL is the current region's formal or test URL, and changing either goes
 * through changeBaseUrl, which empties the service cache and notifies listeners. Each proxy from
 * create looks up its real service in mServiceMap on every call and rebuilds it from a fresh
 * Retrofit when missing, so callers keep one reference while requests follow the latest URL.
 */
package cn.valsaro.lib.network.core;

import android.text.TextUtils;
import android.util.Log;

import cn.valsaro.lib.network.interceptor.TimeoutSettingInterceptor;
import cn.valsaro.valsaro.network.track.OkHttp3Instrument;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitStrategy {
    public static final String READ_TIMEOUT = "READ_TIMEOUT";
    public static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";
    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";

    private static final String TAG = "RetrofitStrategy";

    protected ServerRegion mCurrentServerRegion;
    private String mBaseUrl;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private boolean mUseTestServer;

    private List<OnChangeListener> mOnChangeListenerList;
    private String mRegionName;
    /**
     * Real Retrofit service objects per interface, cleared on a URL change so they are rebuilt
     * against the new base URL; mProxyMap below is kept, so callers' proxies stay valid.
     */
    private Map<Class, Object> mServiceMap = new HashMap<>();
    private Map<Class, Object> mProxyMap = new HashMap<>();

    public static final OkHttpClient OK_HTTP_CLIENT = OkHttp3Instrument.init();

    public RetrofitStrategy(ServerRegion serverRegion) {
        this(serverRegion, false);
    }


    public RetrofitStrategy(ServerRegion serverRegion, boolean useTestServer) {
        this.mCurrentServerRegion = serverRegion;
        this.mUseTestServer = useTestServer;
        // mBaseUrl is still null here, so this first assignment neither clears caches nor notifies
        // listeners.
        changeBaseUrl(useTestServer ? serverRegion.getTestUrl() : serverRegion.getFormalUrl());
    }

    public void setUseTestServer(boolean useTestServer) {
        // 先设置BaseUrl再修改isTest属性
        if (mUseTestServer != useTestServer) {
            // 设置BaseUrl
            final ServerRegion serverRegion = getCurrentServerRegion();
            // Listeners notified inside changeBaseUrl still see isTestServer() return the old
            // value, because the flag is updated afterwards.
            changeBaseUrl(useTestServer ? serverRegion.getTestUrl() : serverRegion.getFormalUrl());
        }
        mUseTestServer = useTestServer;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public boolean isTestServer() {
        return mUseTestServer;
    }

    private OkHttpClient createOkHttpClient() {
        // The subclass hook runs before the fixed 15-second timeouts, so any timeouts it sets are
        // overwritten, and TimeoutSettingInterceptor is appended after any interceptors the hook
        // added.
        OkHttpClient.Builder builder = customizeOkHttpClient(OK_HTTP_CLIENT.newBuilder());

        builder.connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS);

        builder.addInterceptor(new TimeoutSettingInterceptor());

        return customizeOkHttpClient2(builder);
    }

    protected OkHttpClient customizeOkHttpClient2(OkHttpClient.Builder builder) {
        return OkHttp3Instrument.build(builder);
    }

    /**
     * Always builds a new Retrofit and OkHttpClient and replaces the cached one; create relies on
     * this so each service object uses the URL current at that moment.
     */
    public final Retrofit getNewRetrofit() {
        mRetrofit = createRetrofit();
        return mRetrofit;
    }

    /**
     * Builds lazily only when none exists; a later URL change does not reset mRetrofit, so this
     * can return a client for an older URL.
     */
    public final Retrofit getRetrofit() {
        if (mRetrofit == null) {
            getNewRetrofit();
        }
        return mRetrofit;
    }

    protected OkHttpClient.Builder customizeOkHttpClient(OkHttpClient.Builder builder) {
        return builder;
    }

    protected Retrofit.Builder customizeRetrofit(Retrofit.Builder builder) {
        return builder;
    }

    private Retrofit createRetrofit() {
        Log.d(TAG, "createRetrofit: baseURL: " + mBaseUrl + ", class: " + this.getClass().getName());
        Retrofit.Builder builder = new Retrofit.Builder();
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new CustomExclusionStrategy())
                .create();
        // Retrofit tries converters in order, so the scalars converter handles String and
        // primitive bodies and Gson takes the rest.
        builder.baseUrl(mBaseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(LenientGsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(createOkHttpClient());
        return customizeRetrofit(builder).build();
    }

    protected void changeBaseUrl(String baseUrl) {
        // Empty or unchanged URLs are ignored; for example, switching to a region that shares the
        // current URL clears nothing and sends no URL callback.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        if (TextUtils.equals(mBaseUrl, baseUrl)) {
            return;
        }

        String oldUrl = mBaseUrl;
        mBaseUrl = baseUrl;
        // The cache is cleared and listeners told only when a previous URL existed, which skips
        // the first assignment from the constructor.
        if (!TextUtils.isEmpty(oldUrl)) {
            mServiceMap.clear();
            notifyUrlChangeListeners(oldUrl, baseUrl);
        }
    }

    private void changeBaseUrl() {
        String url;
        url = mUseTestServer ?
                getCurrentServerRegion().getTestUrl() :
                getCurrentServerRegion().getFormalUrl();
        changeBaseUrl(url);
    }

    public <T> T create(final Class<T> service) {
        // Proxies are cached per interface, so repeated calls with the same class return the same
        // object.
        T mXBusinessService = (T) mProxyMap.get(service);
        if (mXBusinessService == null) {
            Object object = getNewRetrofit().create(service);
            mServiceMap.put(service, object);
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Looked up on each call because changeBaseUrl or clearCacheServer may have
                    // emptied the map; a missing entry is rebuilt with a new Retrofit on the
                    // current URL.
                    T obj = (T) mServiceMap.get(service);
                    if (obj == null) {
                        obj = getNewRetrofit().create(service);
                        // 缓存数据
                        mServiceMap.put(service, obj);
                    }
                    return method.invoke(obj, args);
                }
            };
            mXBusinessService = (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
            mProxyMap.put(service, mXBusinessService);
        }
        return mXBusinessService;
    }

    public final boolean changeRegion(ServerRegion serverRegion) {
        // Rejects null and unsupported regions, then returns false when the name matches the last
        // region set here; mRegionName starts null, so constructed with region A, changeRegion(A)
        // returns true, sends onRegionChange(null, A) and, the URL being unchanged, no URL
        // callback.
        if (serverRegion == null || !isSupportRegion(serverRegion)) {
            return false;
        }

        String regionName = serverRegion.getName();

        if (TextUtils.equals(regionName, mRegionName)) {
            // 区域未变化
            return false;
        }

        mCurrentServerRegion = serverRegion;
        notifyRegionChangeListeners(mRegionName, regionName);
        mRegionName = regionName;
        changeBaseUrl();

        return true;
    }

    public ServerRegion getCurrentServerRegion() {
        return mCurrentServerRegion;
    }


    public void addChangeListener(OnChangeListener onChangeListener) {
        if (mOnChangeListenerList == null) {
            mOnChangeListenerList = new ArrayList<>();
        }
        // Null and duplicate listeners are ignored; notifications go out in the order listeners
        // were added.
        if (onChangeListener != null && !mOnChangeListenerList.contains(onChangeListener)) {
            mOnChangeListenerList.add(onChangeListener);
        }
    }


    public void removeChangeListener(OnChangeListener onChangeListener) {
        if (mOnChangeListenerList != null && mOnChangeListenerList.contains(onChangeListener)) {
            mOnChangeListenerList.remove(onChangeListener);
        }
    }

    protected void notifyRegionChangeListeners(String oldRegion, String newRegion) {
        if (mOnChangeListenerList != null) {
            for (OnChangeListener onChangeListener : mOnChangeListenerList) {
                onChangeListener.onRegionChange(oldRegion, newRegion);
            }
        }
    }

    protected void notifyUrlChangeListeners(String oldUrl, String newUrl) {
        if (mOnChangeListenerList != null) {
            for (OnChangeListener onChangeListener : mOnChangeListenerList) {
                onChangeListener.onUrlChange(oldUrl, newUrl);
            }
        }
    }

    protected abstract boolean isSupportRegion(ServerRegion serverRegion);

    /**
     * Forces each proxy to rebuild its service object, with a new Retrofit, on its next call.
     */
    public void clearCacheServer() {
        mServiceMap.clear();
    }

    public interface OnChangeListener {
        void onRegionChange(String oldRegion, String newRegion);

        void onUrlChange(String oldUrl, String newUrl);
    }
}
