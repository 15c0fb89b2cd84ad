/*
 * Runs the app's start-up exchange with the backend through one shared instance. It fetches system
 * configuration, chooses a server environment by region, reports version and user events, and
 * sends the device location. startAnalytics sets up analytics once outside overseas regions and
 * then calls init, which runs doInit. A successful init response stores region and server area,
 * syncs a clock offset, starts push once, may request location, and posts an InitEvent on the
 * RxBus. The initInProgress and updateInProgress flags drop overlapping requests rather than queue
 * them, and listenNetworkChanges retries init when wifi reconnects.
 */
package cn.valsaro.valsaro.capability;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.valsaro.libraries.activity.ActivityStack;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.wifi.AppLifecycleManager.NetworkStateEvent;
import cn.valsaro.valsaro.business.jpush.JPushManager;
import cn.valsaro.valsaro.business.login.AreaAdapter.Area;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.util.RegionUtils;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.SystemService;
import cn.valsaro.valsaro.common.retrofit.service.beans.InitBean;
import cn.valsaro.valsaro.user.UserSession;

import com.bangcle.comapiprotect.CheckCodeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InitManager {
    /**
     * Becomes true only after an init response with code 1. A wifi disconnect or reset sets it
     * back to false, and while it is false a wifi reconnect triggers another init attempt.
     */
    private boolean initialized = false;
    /**
     * Blocks a second doInit call while one request is outstanding. It is set before the request
     * and cleared in onUnhandled, onCompleted or onError.
     */
    private boolean initInProgress;
    /**
     * Serves the same purpose as initInProgress, but for requestSession. Here a second call made
     * while a session request is pending is dropped, not queued.
     */
    private boolean updateInProgress;
    private JPushManager pushService;
    private Context context;
    private Subscription subscription;

    /**
     * Both values are copied from a successful init response. setRegion can also overwrite region
     * from outside.
     */
    private int region = 0;
    private int serverArea = 0;
    private InitBean initBean;

    private int retryCount = 0;
    private int errorCount = 0;
    /**
     * Holds the last arguments passed to doInit. The wifi retry and startAnalytics reuse them, and
     * reset clears them to null.
     */
    private String savedParam1;
    private String savedParam2;

    /**
     * Keeps the push manager from being created more than once by doInit. Outside code can also
     * set it through setPushStarted.
     */
    private boolean pushStarted;
    private boolean analyticsStarted;

    /**
     * Posted on the RxBus by doInit, always with type 0. Code 0 means success; code -1 means
     * failure, with the server description or the error's toString as the text.
     */
    public static class InitEvent {
        private int type;
        private int code;
        private String description;

        public InitEvent(int type, int code, String description) {
            this.type = type;
            this.code = code;
            this.description = description;
        }

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * loadRegion always ends in onSuccess, including when it falls back to a default server.
     * requestSession calls onFailure on a non-1 code or on an error.
     */
    public interface InitCallback {
        void onSuccess();
        void onFailure();
    }

    private static InitManager instance;

    /**
     * Binds to the activity on top of the activity stack at the moment the single instance is
     * created. Every later use of this.context refers to that same activity.
     */
    public InitManager() {
        this.context = ActivityStack.getInstance().getTopActivity();
    }

    /**
     * Uses lazy creation with a second null check inside the lock, so concurrent first calls still
     * produce only one instance.
     */
    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always passes refreshLogin as false; only the wifi retry path passes true.
     */
    private void init(String param1, String param2) {
        doInit(param1, param2, false);
    }

    /**
     * Returns silently, posting no InitEvent, when a request is already running or there is no
     * network. Callers waiting on the bus get nothing in those cases.
     */
    private void doInit(String param1, String param2, boolean refreshLogin) {
        if (initInProgress) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // The arguments are saved before the request is sent, so a later wifi retry or
        // startAnalytics repeats the call with the same values.
        savedParam1 = param1;
        savedParam2 = param2;

        try {
            // The flag is set before the request goes out, so any call made during the round trip
            // stops at the first check.
            initInProgress = true;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            // Joins manufacturer, model, OS release and SDK level with underscores, for example
            // "Maker_ModelX_9_28".
            String deviceInfo = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
            String language = DeviceInfo.getLanguage2();
            SystemService service = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
            Observable<InitBean> initBeanObservable = service.initSystem(versionCode, "Android", deviceInfo, param1, param2, language);
            RetrofitManager.getInstance().execute(initBeanObservable, new NbSubscriber() {
                @Override
                public void onUnhandled(Object object) {
                    // The flag is cleared as soon as a response arrives, so the handlers that
                    // follow may start new work right away.
                    initInProgress = false;
                    initBean = ((InitBean) object);
                    if (initBean.getCode() == 1) {
                        // sync the local clock offset with the server time
                        long serviceTime = initBean.getData().getTime();
                        // A time of zero is treated as "no server time" and skipped. Otherwise the
                        // offset is server time minus local time; a server value of 1000500
                        // against a local 1000000 stores +500.
                        if (serviceTime != 0) {
                            CheckCodeUtil.instance().updateServiceTime(serviceTime - System.currentTimeMillis());
                        }

                        region = initBean.getData().getRegion();
                        serverArea = initBean.getData().getServerArea();
                        initialized = true;

                        // Push is started only when the user session is not in an overseas region
                        // and no push manager has been created yet.
                        if (!UserSession.getInstance(context).isOverseasRegion() && !pushStarted) {
                            pushService = new JPushManager(context);
                            pushStarted = true;
                        }

                        // Location is requested only when init ran with both saved parameters
                        // null. It passes no callback, so the session result is ignored here.
                        if (savedParam1 == null && savedParam2 == null) {
                            loadCredentials(null);
                        }

                        // refreshLogin is true only when init is retried after wifi reconnects, so
                        // the login state is refreshed after recovery.
                        if (refreshLogin) {
                            LoginManager.getInstance().refresh(BaseApplication.getInstance().getApplicationContext(), false);
                        }
                        RxBus.getInstance().post(new InitEvent(0, 0, null));
                    } else {
                        // A non-1 code leaves initialized and region unchanged, so a later wifi
                        // reconnect can try again. initBean still keeps this failed response.
                        RxBus.getInstance().post(new InitEvent(0, -1, initBean.getDescription()));
                    }

                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // Clearing the flag here as well releases it when the stream completes,
                    // whichever handler ran before.
                    initInProgress = false;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    initInProgress = false;
                    // A failure event is still posted when the error is null, with a null
                    // description in that case.
                    RxBus.getInstance().post(new InitEvent(0, -1, e == null ? null :  e.toString()));
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes only once. Repeated calls do nothing until reset clears the subscription, and
     * events are handled on the main thread.
     */
    public void listenNetworkChanges() {
        if (subscription == null) {
            subscription = RxBus.getInstance().toObservable(NetworkStateEvent.class)
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action1<NetworkStateEvent>() {
                        @Override
                        public void call(NetworkStateEvent networkStateEvent) {
                            Intent intent = networkStateEvent.getIntent();
                            // Only wifi network-state broadcasts are acted on. Events with no
                            // intent, and any other action, are ignored.
                            if (intent == null) {
                                return;
                            }
                            String action = intent.getAction();
                            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                                if (info != null && info.isConnected()) {
                                    // Retries after 200 ms with refreshLogin true, and only when
                                    // init is neither running nor done. doInit checks
                                    // initInProgress again when the delay fires.
                                    if (!initInProgress && !initialized) {
                                        // retry the init shortly after wifi connects
                                        Observable.b(200L, TimeUnit.MILLISECONDS)
                                                .a(new Action1<Long>() {
                                                    @Override
                                                    public void call(Long aLong) {
                                                        doInit(savedParam1, savedParam2, true);
                                                    }
                                                });
                                    }
                                } else if (initialized) {
                                    // Losing the wifi connection marks the app as not initialized,
                                    // so the next connect triggers a fresh init.
                                    initialized = false;
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Stream errors are only logged; the subscription field is kept, so
                            // later calls to listenNetworkChanges will not subscribe again.
                            LogUtils.e("ConnectServer", throwable.toString());
                        }
                    });

        }
    }

    public void setRegion(int region) {
        this.region = region;
    }

    /**
     * Chooses the environment from the local region lookup's area name, or "bj" when none is
     * found. It switches to that environment and always reports success.
     */
    private void useDefaultServer(InitCallback callback) {
        String env;
        Area area = RegionUtils.findCurrentRegion(context);
        if (area != null) {
            env = area.getName();
        } else {
            env = "bj";
        }
        RetrofitManager.getInstance().switchEnvironment(env);
        callback.onSuccess();
    }

    /**
     * With no network, the default environment is chosen at once. Otherwise the server is asked
     * for the privacy region, using a separate client created with a timeout value of 3.
     */
    public void loadRegion(Context context, InitCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            useDefaultServer(callback);
            return;
        }
        SystemService systemService = RetrofitManager.getInstance().createRetrofitWithTimeout(3L).create(SystemService.class);
        Observable<String> privacyRegionBeanService = systemService.getPrivacyRegion();

        RetrofitManager.getInstance().execute(privacyRegionBeanService, new NbSubscriber<String>() {
            @Override
            public void onUnhandled(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String env;
                    int code = jsonObj.getInt("code");
                    String desc = jsonObj.getString("desc");
                    // On code 1, the server's region name is mapped to an environment key. For
                    // example, "Frankfurt" becomes "fra", and any name not listed falls back to
                    // "bj".
                    if (code == 1) {
                        String data_value = jsonObj.getString("data");
                        if (data_value != null) {

                            switch (data_value) {
                                case "Beijing":
                                    env = "bj";
                                    break;
                                case "Singapore":
                                    env = "sg";
                                    break;
                                case "Frankfurt":
                                    env = "fra";
                                    break;
                                case "Russia":
                                    env = "mos";
                                    break;
                                case "Oregon":
                                    env = "ore";
                                    break;
                                default:
                                    env = "bj";
                                    break;
                            }
                        } else {
                            env = "bj";
                        }
                    } else {
                        // When the code is not 1, the environment is chosen the same way
                        // useDefaultServer chooses it: from the local region, or "bj".
                        Area area = RegionUtils.findCurrentRegion(InitManager.this.context);
                        if (area != null) {
                            env = area.getName();
                        } else {
                            env = "bj";
                        }
                    }
                    RetrofitManager.getInstance().switchEnvironment(env);
                    callback.onSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    useDefaultServer(callback);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors fall back to the default server too; every path through
                // loadRegion ends in switchEnvironment followed by onSuccess.
                useDefaultServer(callback);
            }
        });
    }

    /**
     * The network check uses the context passed in, while package info comes from the stored
     * context. After a code-1 reply, channel "1" or "3" sets a different settings flag, and any
     * other channel changes nothing locally.
     */
    public void reportVersion(Context context, String channel) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            SystemService systemService = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
            Observable<CommonResponse> privacyService = systemService.logPrivacy(versionCode, "Android", channel);

            RetrofitManager.getInstance().execute(privacyService, new NbSubscriber<CommonResponse>() {
                @Override
                public void onUnhandled(CommonResponse data) {
                    if (data.getCode() != 1) {
                        return;
                    }
                    if ("1".equals(channel)) {
                        // This branch writes through the caller's context, while the "3" branch
                        // writes through the stored one.
                        SettingsStore.getInstance(context).setPrivacyLogged(true);
                    } else if ("3".equals(channel)) {
                        SettingsStore.getInstance(InitManager.this.context).setVersionChecked(true);
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends version, platform, log type, status and detail. Only a code-1 reply for log type "4"
     * records a local settings flag; failures and errors are dropped without retry.
     */
    public void reportUserEvent(Context context, String log_type, int status, String detail) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            SystemService systemService = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
            Observable<CommonResponse> privacyService = systemService.logPrivacyDetail(versionCode, "Android", log_type, status, detail);

            RetrofitManager.getInstance().execute(privacyService, new NbSubscriber<CommonResponse>() {
                @Override
                public void onUnhandled(CommonResponse data) {
                    if (data.getCode() != 1) {
                        return;
                    }
                    if ("4".equals(log_type)) {
                        SettingsStore.getInstance(InitManager.this.context).setUserEventReported(true);
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a location fix and passes it to requestSession. A location error is ignored, so the
     * callback is never invoked in that case. String.valueOf turns a null coordinate into the text
     * "null".
     */
    public void loadCredentials(final InitCallback callback) {
        LocationHelper.getInstance(context).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(String lng, String lat) {
                requestSession(String.valueOf(lng), String.valueOf(lat), callback);
            }

            @Override
            public void onLocationError(int error) {
            }
        });
    }

    /**
     * A call made while another session update is pending returns at once without invoking the
     * callback. The callback may be null, and every use of it is null-checked.
     */
    public void requestSession(String longitude, String latitude, final InitCallback callback) {
        if (updateInProgress) {
            return;
        }
        updateInProgress = true;
        SystemService systemService = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
        Observable<CommonResponse> sessionService = systemService.setLocation(longitude, latitude);
        RetrofitManager.getInstance().execute(sessionService, new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse result) {
                super.onNext(result);
            }

            @Override
            public void onUnhandled(CommonResponse result) {
                // Code 1 leads to onSuccess and any other code to onFailure. updateInProgress
                // stays set until onCompleted clears it.
                super.onUnhandled(result);
                if (result.getCode() != 1) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                updateInProgress = false;
            }

            @Override
            public void onError(Throwable e) {
                // Clears the flag here because an error ends the stream without onCompleted.
                // Without this, every later requestSession call would be dropped.
                updateInProgress = false;
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void setPushStarted(boolean pushStarted) {
        this.pushStarted = pushStarted;
    }

    public void setAnalyticsStarted(boolean analyticsStarted) {
        this.analyticsStarted = analyticsStarted;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPushStarted() {
        return pushStarted;
    }

    public boolean isAnalyticsStarted() {
        return analyticsStarted;
    }

    public boolean isInitInProgress() {
        return initInProgress;
    }

    /**
     * Clears the saved arguments and both init flags, and cancels the network listener so
     * listenNetworkChanges can subscribe again. pushStarted, analyticsStarted, updateInProgress,
     * region and initBean are left as they are.
     */
    public void reset() {
        savedParam1 = null;
        savedParam2 = null;
        initialized = false;
        initInProgress = false;
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
    }

    /**
     * Analytics is configured at most once, and only outside overseas regions. init runs on every
     * call, with the saved arguments, so calling this also starts system init unless init is
     * already running.
     */
    public void startAnalytics() {
        if (!UserSession.getInstance(context).isOverseasRegion()) {
            if (!analyticsStarted) {
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.setScenarioType(BaseApplication.getInstance(), MobclickAgent.EScenarioType.E_UM_NORMAL);
                MobclickAgent.setDebugMode(false);
                MobclickAgent.enableEncrypt(true);
                analyticsStarted = true;
            }
        }
        init(savedParam1, savedParam2);
    }

    /**
     * Returns the most recent init response, including one with a non-1 code, or null before any
     * response has arrived.
     */
    public InitBean getInitBean() {
        return initBean;
    }
}
