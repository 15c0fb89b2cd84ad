/*
 * Starts the application by recording the process-wide instance and running a one-time
 * initialization. A background thread loads a font, the configuration and the date helpers.
 * Meanwhile the main thread starts the map SDK, restores saved metadata and cookies into the
 * network clients, injects and starts the network monitor, installs default pull-to-refresh header
 * and footer factories and registers skin color handlers. The application-level dependency
 * component is built lazily and handed to activities, and logout clears account, cookie, analytics
 * and cached user state. Several static fields hold shared state that other code reads.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.valsaro.libraries.network.NetworkMonitor;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.valsaro.business.club.ClubUserInfo;
import cn.valsaro.valsaro.common.injection.component.ApplicationComponent;
import cn.valsaro.valsaro.common.injection.component.ApplicationComponentBuilder;
import cn.valsaro.valsaro.common.injection.module.ApplicationModule;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.RetrofitHelper;
import cn.valsaro.valsaro.common.widget.refresh.LoadingFooter;
import cn.valsaro.valsaro.common.widget.refresh.LoadingHeader;
import cn.valsaro.valsaro.config2.ConfigInitializer;
import cn.valsaro.valsaro.config2.EventRegistry;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;
import cn.valsaro.valsaro.skin.BubbleColor;
import cn.valsaro.valsaro.skin.CiDrawable;
import cn.valsaro.valsaro.skin.ColorBase;
import cn.valsaro.valsaro.skin.ColorCircle;
import cn.valsaro.valsaro.skin.ColorLetter;
import cn.valsaro.valsaro.skin.ColorNormal;
import cn.valsaro.valsaro.skin.CpFrameColor;
import cn.valsaro.valsaro.skin.OuterRingColor;

import com.baidu.mapapi.SDKInitializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class BaseApplication extends solid.ren.skinlibrary.b.b_2 {

    public final static String TAG = "BaseApplication";

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;

    //单独处理的键盘输入法
    public static InputMethodManager inputMethodManager;
    private Thread initThread;
    public static Context appContext;
    public static AccountManager appConfig;
    /**
     * Written by the init thread, so it can still be null for a short time after onCreate returns.
     */
    public static Typeface typeface;
    private ApplicationComponent appComponent;
    @Inject
    NetworkMonitor appService;

    @Inject
    UnitSettings dataManager;
    @Inject
    RetrofitClient retrofitManager;
    /**
     * Guards initialize so its work runs at most once per instance.
     */
    private boolean initialized;
    protected int initStep = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    private void initialize() {
        if (initialized) return;
        initialized = true;
        initStep = 0;

        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread reads instance, which onCreate assigns before calling initialize, so
                // it is already set here.
                typeface = Typeface.createFromAsset(instance.getAssets(), "fonts/KMedium_kerning_V1.0_20170124.ttf");
                ConfigInitializer.init(instance);
                new DateUtils(instance);
            }
        });
        initThread.start();
        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        appConfig = AccountManager.getInstance(this);
        // Saved metadata and cookie are restored into the network helpers before dependencies are
        // injected and before the monitor starts.
        if (appConfig.getMetadata() != null) {
            RetrofitHelper.getInstance().setMetadata(appConfig.getMetadata());
        }
        if (appConfig.getCookie() != null) RetrofitClient.getInstance().setCookie(appConfig.getCookie());
        // Fills appService, dataManager and retrofitManager; appService.start() below depends on
        // this having run.
        getAppComponent().inject(this);
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        appService.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A VM policy with no detections replaces the platform default, which switches off
            // VM-level checks such as file URI exposure from API 24 on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }


        //初始化 网络请求上下拉刷新框架
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new com.scwang.smartrefresh.layout.a.b_2() {
            @NonNull
            @Override
            public com.scwang.smartrefresh.layout.a.e a(Context context, com.scwang.smartrefresh.layout.a.h layout) {
                //配置下拉刷新头部
                return new LoadingHeader(instance).a(com.scwang.smartrefresh.layout.b.c_2.Translate);
            }
        });
        // Header and footer factories are global defaults, so SmartRefreshLayouts that set none of
        // their own get a LoadingHeader or LoadingFooter built on the application instance.
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.a.a_2() {
            @NonNull
            @Override
            public com.scwang.smartrefresh.layout.a.d_2 a(Context context, com.scwang.smartrefresh.layout.a.h layout) {
                //配置刷新脚部
                return new LoadingFooter(instance).a(com.scwang.smartrefresh.layout.b.c_2.Translate);
            }
        });

        //注册换肤的时候可以修改颜色参数
        registerSkinColors();

    }

    /**
     * 清除cookie信息
     */
    private void clearCookies() {
        // createInstance must run before CookieSyncManager.getInstance below; removeAllCookie
        // followed by sync clears the WebView cookie store.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void registerSkinColors() {
        // Each skin attribute name is registered with a new handler instance, and several names
        // share a handler class; for example, four names use ColorNormal and four use ColorBase.
        solid.ren.skinlibrary.c_2.a("color_circle", new ColorCircle());
        solid.ren.skinlibrary.c_2.a("color_normal", new ColorNormal());
        solid.ren.skinlibrary.c_2.a("color_progress", new ColorNormal());
        solid.ren.skinlibrary.c_2.a("color_front", new ColorNormal());
        solid.ren.skinlibrary.c_2.a("progress_text_color", new ColorNormal());
        solid.ren.skinlibrary.c_2.a("ci_drawable", new CiDrawable());
        solid.ren.skinlibrary.c_2.a("ci_drawable_unselected", new CiDrawable());
        solid.ren.skinlibrary.c_2.a("color_base", new ColorBase());
        solid.ren.skinlibrary.c_2.a("color_disable", new ColorBase());
        solid.ren.skinlibrary.c_2.a("color_point", new ColorBase());
        solid.ren.skinlibrary.c_2.a("color_upper", new ColorBase());
        solid.ren.skinlibrary.c_2.a("outer_ring_color", new OuterRingColor());
        solid.ren.skinlibrary.c_2.a("color_letter_default", new ColorLetter());
        solid.ren.skinlibrary.c_2.a("color_letter_select", new ColorLetter());
        solid.ren.skinlibrary.c_2.a("cp_frame_color", new CpFrameColor());
        solid.ren.skinlibrary.c_2.a("bubbleColor", new BubbleColor());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext and before onCreate, so classes in secondary
        // dex files can be loaded by the time initialization starts.
        MultiDex.install(this);
    }

    public ApplicationComponent getAppComponent() {
        // Built once and cached; initialize uses it for injection and BaseActivity uses it to
        // build each activity component.
        if (appComponent == null) {
            appComponent = ApplicationComponentBuilder.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return appComponent;
    }

    public void logout() {
        appConfig.clear();
        clearCookies();

        MobclickAgent.onProfileSignOff();
        EventRegistry.getInstance().reset();
        ClubUserInfo.getInstance().clear();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        initialize();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // appService is set to null after stopping, and an init thread that is still running is
        // interrupted and dropped.
        appService.stop();
        appService = null;
        if (initThread != null && initThread.isAlive()) {
            initThread.interrupt();
            initThread = null;
        }
    }
}
