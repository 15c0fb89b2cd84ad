/*
 * Connects the app to a monitoring SDK for crashes, performance and startup timing, and serves
 * other modules through IApmSup. preInit runs first and is gated by a cached enable flag. It
 * starts ApmInsight on the Application, sends lifecycle marks for every activity, and publishes
 * this object on ApmSupProxy. init then runs once per process: it optionally starts AppLog, builds
 * the crash monitor with a callback that feeds CrashStore, and starts performance monitoring. The
 * report and HTTP methods forward to the objects that init created.
 */
package com.valsaro.apm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import cn.valsaro.commonlibs.analytics.ApmSupProxy
import cn.valsaro.commonlibs.analytics.IApmSup
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.getApmCrashProtectCache
import cn.valsaro.commonlibs.app.getApmEnableCache
import cn.valsaro.commonlibs.app.getApmFixPageViewEnableCache
import cn.valsaro.commonlibs.app.getApmInitPvEnableCache
import cn.valsaro.commonlibs.app.storeAnimCrash
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager

import com.apm.applog.AppLog
import com.apm.applog.InitConfig
import com.apm.insight.CrashType
import com.apm.insight.ExitType
import com.apm.insight.MonitorCrash
import com.apm.insight.log.VLog
import com.apmplus.hybrid.webview.HybridMonitorManager
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.bytedance.apm.agent.v2.InstructOperationSwitch
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.agent.v2.instrumentation.AppAgent
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.bytedance.apm.insight.IDynamicParams
import com.valsaro.logger.NBlog

import okhttp3.OkHttpClient

private const val INSERTED_PILE = false

object ApmClient : IApmSup {

    private const val APM_APP_ID = "YOUR_APM_APP_ID"
    private const val APM_TOKEN = "YOUR_APM_TOKEN"

    private const val APM_APP_ID_OS = "YOUR_APM_APP_ID_OS"
    private const val APM_TOKEN_OS = "YOUR_APM_TOKEN_OS"

    /**
     * Both getters read NBAppConfig.isDomestic, so the id and the token come from the same pair as
     * long as that flag does not change.
     */
    private fun getAppId(): String = if (NBAppConfig.isDomestic) APM_APP_ID else APM_APP_ID_OS
    private fun getAppToken(): String = if (NBAppConfig.isDomestic) APM_TOKEN else APM_TOKEN_OS

    /**
     * Only ever set to true, by init before any SDK setup, and traceH5 does nothing until then.
     */
    private var isInitialized = false
    /**
     * Stays null until init finishes, or if MonitorCrash.init returns null; in either case both
     * reportCrashCustomErr overloads do nothing.
     */
    private var monitorCrash: MonitorCrash? = null

    private var sp: SharedPreferences? = null

    /**
     * Precondition: context must be the Application instance, because it is cast to Application.
     * When the cached enable flag is off, nothing is set up and ApmSupProxy is left untouched.
     */
    fun preInit(context: Context, isApmHttpHandled: Boolean) {
        if (!getApmEnableCache(context)) return

        ApmInsight.getInstance().init(context as Application)

        VLog.init(context, 20)
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Each phase gets a start mark followed at once by its end mark, so the agent
                // receives a complete pair for onCreate, onStart and onResume.
                ActivityAgent.onTrace(activity.localClassName, "onCreate", true)
                ActivityAgent.onTrace(activity.localClassName, "onCreate", false)
            }

            override fun onActivityStarted(activity: Activity) {
                ActivityAgent.onTrace(activity.localClassName, "onStart", true)
                ActivityAgent.onTrace(activity.localClassName, "onStart", false)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                ActivityAgent.onTrace(activity.localClassName, "onResume", true)
                ActivityAgent.onTrace(activity.localClassName, "onResume", false)
                // 只打 onWindowFocusChanged 的起点
                ActivityAgent.onTrace(activity.localClassName, "onWindowFocusChanged", true)
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })

        // Both values are stored on the shared proxy, so code that only knows ApmSupProxy can
        // reach this object and the HTTP-handling flag.
        ApmSupProxy.isApmHttpHandled = isApmHttpHandled

        ApmSupProxy.apmSup = this

        sp = context.getSharedPreferences("crash", Context.MODE_PRIVATE)
    }

    /**
     * The first call that passes the enable check marks the object initialized before doing any
     * work. Later calls return at once, even if an SDK step below threw.
     */
    fun init(context: Context) {
        if (!getApmEnableCache(context)) return

        if (isInitialized) return
        isInitialized = true

        val apmInitPvEnable = getApmInitPvEnableCache(context)
        Log.d("ApmClient", "init apmInitPvEnable: $apmInitPvEnable")
        // AppLog starts only when its own cached flag is on, with the same id and token pair as
        // the monitors below.
        if (apmInitPvEnable) {
            val config = InitConfig(getAppId(), getAppToken(), NBAppConfig.bugsnagReleaseStage)
            config.did = AppRegister.getDeviceId()
            AppLog.init(context, config)
        }

        val crashConfig = MonitorCrash.Config.app(getAppId()).token(getAppToken())
            .dynamicParams(object : MonitorCrash.Config.IDynamicParams {
                // An empty device id becomes null, so the SDK gets no value instead of an empty
                // string.
                override fun getDid(): String? =
                    AppRegister.getDeviceId().takeIf { it.isNotEmpty() }

                // The account provider is queried on every call, so later reports reflect the
                // current UID. An empty UID becomes null.
                override fun getUserId(): String? {
                    val provider =
                        ProviderManager.getProvider("/account/provider/account") as AccountProvider
                    return provider.getUID().takeIf { it.isNotEmpty() }
                }
            })
            .exitType(ExitType.EXCEPTION)
            .enableApmPlusLog(true)
            .autoStart(true)
            .debugMode(false)

        // The channel is set only for a non-null, non-empty release stage.
        NBAppConfig.bugsnagReleaseStage?.run { if (isNotEmpty()) crashConfig.channel(this) }

        // fixPageView and crashProtect are only switched on by their cached flags and are never
        // switched off explicitly.
        if (getApmFixPageViewEnableCache(context)) crashConfig.fixPageView(true)

        if (getApmCrashProtectCache(context)) crashConfig.crashProtect(true)

        val crash = crashConfig.build()

        val monitorCrash = MonitorCrash.init(context.applicationContext, crash)

        // Registered for CrashType.ALL. Any Throwable from logging or CrashStore is swallowed, so
        // the callback never throws back into crash handling.
        monitorCrash?.registerCrashCallback({ crashType: CrashType, s: String?, thread: Thread? ->
            try {
                NBlog.i(
                    "ApmClient",
                    "crash callback, type: $crashType, errorMessage: $s, thread: $thread"
                )
                // storeAnimCrash gates only the media-library exemption. With it off, every
                // foreground crash is counted, including that kind.
                if (storeAnimCrash(context)) {
                    if (CrashStore.isOppoOMR1()) {
                        // oppo 8.1 平台的媒体库崩溃只做标记，不计入前台崩溃次数
                        if (CrashStore.isMediaLibCrash(s)) {
                            CrashStore.markOppoOMR1MediaLibCrashed()
                            return@registerCrashCallback
                        }
                    }
                }
                // Background crashes are logged but not counted, so CrashStore.isContinuousCrash
                // reflects only foreground crashes.
                if (AppManager.isForeground()) {
                    CrashStore.recordForegroundCrash()
                }
            } catch (e: Throwable) {
                // no-op
            }
        }, CrashType.ALL)

        // Assigned after the callback is registered; until this line the report methods still see
        // null.
        this.monitorCrash = monitorCrash

        // Uses the same id and token as the crash monitor. Its dynamic parameters follow the same
        // device id and UID rules, and return null for ssid, unique id and AB version.
        val apmInsightInitConfig = ApmInsightInitConfig.builder().aid(getAppId()).token(getAppToken())
            // 启动caton卡顿监控后 SDK会记录主线程卡顿日志并及时上报
            .blockDetect(true)
            // 严重卡顿监控
            .seriousBlockDetect(true)
            // FPS 监控插件开启后，SDK 会计算应用的帧率并上报
            .fpsMonitor(true)
            // 内存监控
            .memoryMonitor(true)
            // 电量监控插件开启后，SDK 日志会记录应用电池的使用频率
            .batteryMonitor(true)
            // 开启 CPU 的监控插件后，SDK 会记录应用对 CPU 的使用率
            .cpuMonitor(true)
            // 开启磁盘日志后，插件会记录设备磁盘的使用情况
            .diskMonitor(true)
            // 开启流量日志后，SDK 会记录当前进程使用的上、下行流量并上报
            .trafficMonitor(true)
            // 界面操作插件用来记录用户操作行为的发生时间，名称类型等信息
            .operateMonitor(true)
            // 启动耗时统计插件由记录应用启动的多个流程的耗时，包括自定义埋点阶段的打点情况的记录
            .startMonitor(true)
            // 页面访问插件由记录应用各个页面的访问时长，各个时段的访问次数等信息
            .pageMonitor(true)
            // 开启网络监控后 SDK 会记录应用网络访问详情
            .netMonitor(true)
            // 开启 Hybrid 混合日志插件后，SDK 会收集混合应用的性能和状态数据，并进行相关的上报
            .enableHybridMonitor(true)
            // 控制sdk日志是否输出到控制台
            .debugMode(false)
            // 应用丢包后进行重传机制
            .enableLogRecovery(true)
            // 是否开启 ApmInsight 本地日志打印
            .enableAPMPlusLocalLog(true)
            .setDynamicParams(object : IDynamicParams() {
                override fun getDid(): String? =
                    AppRegister.getDeviceId().takeIf { it.isNotEmpty() }

                override fun getUserId(): String? {
                    val provider =
                        ProviderManager.getProvider("/account/provider/account") as AccountProvider
                    return provider.getUID().takeIf { it.isNotEmpty() }
                }

                override fun getSsid(): String? = null

                override fun getUserUniqueID(): String? = null

                override fun getAbSdkVersion(): String? = null
            })
        NBAppConfig.bugsnagReleaseStage?.run { if (isNotEmpty()) apmInsightInitConfig.channel(this) }

        val config = apmInsightInitConfig.build()
        // Starts monitoring on the ApmInsight instance that preInit initialized.
        ApmInsight.getInstance().start(config)
    }

    /**
     * Reports the WebView load only after init and passes url through as given. Exceptions are
     * swallowed, so page loading is never interrupted.
     */
    fun traceH5(webView: WebView, url: String? = "") {
        if (!isInitialized) return
        try {
            HybridMonitorManager.getInstance().onLoadUrl(webView, url)
        } catch (_:Throwable){}
    }

    // Application 生命周期打点，供启动耗时监控使用
    fun traceApplicationConstruct() {
        // Enables the page-load switch, then records construction as an immediate start/end pair.
        InstructOperationSwitch.sPageLoadSwitch = true
        AppAgent.onTrace("<init>", true)
        AppAgent.onTrace("<init>", false)
    }

    /**
     * Each Start must be followed by its matching End with the same phase name for the agent to
     * time attachBaseContext and onCreate.
     */
    fun traceApplicationAttachBaseContextStart() { AppAgent.onTrace("attachBaseContext", true) }
    fun traceApplicationAttachBaseContextEnd() { AppAgent.onTrace("attachBaseContext", false) }

    fun traceApplicationOnCreateStart() { AppAgent.onTrace("onCreate", true) }
    fun traceApplicationOnCreateEnd() { AppAgent.onTrace("onCreate", false) }

    /**
     * Builds the client through the instrumentation helper from the caller's builder, so network
     * monitoring covers its requests.
     */
    override fun traceHttpClient(builder: OkHttpClient.Builder): OkHttpClient {
        return OkHttp3Instrumentation.build(builder)
    }

    /**
     * @param message 错误信息
     * @param type 错误类型
     * @param throwable 异常
     * @param map 上报额外数据
     */
    override fun reportCrashCustomErr(
        message: String,
        type: String,
        throwable: Throwable,
        map: Map<String, String>?
    ) {
        // Forwarded only when init created a monitor; otherwise the error is dropped.
        monitorCrash?.reportCustomErr(message, type, throwable, map)
    }

    /**
     * @param stackTraceElements 记录异常时的活动堆栈，使用Thread.currentThread().getStackTrace()
     * @param stackStartIndex 堆栈起始下标
     * @param message 错误信息
     * @param errorType 错误类型
     * @param extras 上报额外数据
     */
    override fun reportCrashCustomErr(
        stackTraceElements: Array<StackTraceElement>,
        stackStartIndex: Int,
        message: String,
        errorType: String,
        extras: Map<String, String>
    ) {
        // Same null rule as the other overload; stackStartIndex selects where the reported trace
        // begins in the given array.
        monitorCrash?.reportCustomErr(stackTraceElements, stackStartIndex, message, errorType, extras)
    }
}
