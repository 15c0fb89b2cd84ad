/*
 * Brings the app up when the process starts. onCreate runs a shared part in every process, and the
 * full setup only when the process name equals the package name; media-cast hooks are added last
 * in all processes. Heavy singletons are touched early on IO or Default coroutines, while the main
 * thread sets up logging, language, account, remote config, HTTP clients, routing and device
 * modules in a fixed order. Work that needs the user's consent waits until onFirstAgreed calls
 * initDelay, which also re-enables the WorkManager receivers that initCommon switched off. Login,
 * logout and language listeners keep NbHttpClient's uid, token, country and language in step, and
 * NBApplicationPushReceiver reports back through pushRegistrationId and mainScope.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.http.HttpResponseCache
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.StartActivity
import cn.valsaro.account.bio.BioDataModel
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.NbNotifyManager
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.InitApiSource
import cn.valsaro.commonlibs.app.RemoteConfigData
import cn.valsaro.commonlibs.app.TrafficWorkManager
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.app.getBool
import cn.valsaro.commonlibs.app.getGlidePreferRgb565MaxDeviceLevelCache
import cn.valsaro.commonlibs.app.getIpCountryEnableCache
import cn.valsaro.commonlibs.app.getMobCapCenterAbConfig
import cn.valsaro.commonlibs.app.getPassportAbEnableCache
import cn.valsaro.commonlibs.app.getResetPwdV5EnableCache
import cn.valsaro.commonlibs.app.getSdkStrategyCache
import cn.valsaro.commonlibs.app.initRemoteConfig
import cn.valsaro.commonlibs.app.preInitRemoteConfig
import cn.valsaro.commonlibs.app.updateRemoteConfig
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.nbnet.NbIotHttpClient
import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbServerRegion
import cn.valsaro.commonlibs.restring.RestringManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AdProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.CarControlRepository
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.capcenter.CapabilityCenterManager
import cn.valsaro.device.dynamic.network.NbVerifyImageListener
import cn.valsaro.device.motor.beacon.ble.NBBeaconService
import cn.valsaro.device.motor.beacon.ble.keepalive.KeepAliveManager
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.device.motor.media.MediaQuery
import cn.valsaro.device.motor.network.ebikeFormalServerCodeMap
import cn.valsaro.device.motor.network.ebikeTestServerCodeMap
import cn.valsaro.device.motor.network.sdFormalServerCodeMap
import cn.valsaro.device.motor.network.sdTestServerCodeMap
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.ServerRegion
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.beans.PassportUser
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.view.ValsaroMapView
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.network.encrypt.netease.NeteaseDecrypt
import cn.valsaro.library.push.NBPushClient
import cn.valsaro.libwear.WearAbility
import cn.valsaro.me.MeApplication
import cn.valsaro.moment.MomentApplication
import cn.valsaro.valsaro.CommonPushParser
import cn.valsaro.valsaro.NBSuspendThreadSafeHelper
import cn.valsaro.valsaro.bottombar.BottomBarItemTransform
import cn.valsaro.valsaro.cap.CapPlatformProviderImpl
import cn.valsaro.valsaro.network.track.NetworkTrackManager
import cn.valsaro.valsaro.network.track.OkHttp3Instrument
import cn.valsaro.react.ReactApplication
import cn.valsaro.react.router.RNRouterParser
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.support.business.OnAgreementListener
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.web.WebThirdSchemeHelper
import cn.valsaro.tools.manager.DarkModeManager
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.Themis
import com.alibaba.android.arouter.launcher.ARouter
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.facebook.soloader.SoLoader
import com.google.gson.JsonObject
import com.valsaro.apm.ApmClient
import com.valsaro.apm.CrashStore
import com.valsaro.capability.CapConfig
import com.valsaro.capability.CapabilityCenter
import com.valsaro.image.glide.GlideLoader
import com.valsaro.image.glide.MyAppGlideModule
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.imageloder.ImageManager
import com.valsaro.libopluscarlink.OppoCarLinkManager
import com.valsaro.libopluscarlink.bean.BluetoothKeyBean
import com.valsaro.libvivocar.VivoCarManager
import com.valsaro.libvivocar.VivoNavigateListener
import com.valsaro.logger.NBlog
import com.valsaro.track.TrackApplication
import com.valsaro.web.WebApplication
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.utils.log.SVGALogger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "NBApplication"

/**
 * As a CameraXConfig.Provider, the application supplies CameraX's configuration from
 * getCameraXConfig; initForMainProgressDelay later warms the provider up with
 * ProcessCameraProvider.getInstance.
 */
class NBApplication : BaseApplication(), CameraXConfig.Provider {

    /**
     * Runs in the constructor, before attachBaseContext and onCreate, so these are the earliest
     * marks of the start trace.
     */
    init {
        ApmClient.traceApplicationConstruct()
        SplashFrameManager.recordNode("app_start")
    }

    /**
     * Set to this application at the start of onCreate, then replaced by the locale-updated
     * context in initLocalLanguage, which also publishes it as BaseApplication.appContext. Being
     * lateinit, any read before onCreate throws.
     */
    internal lateinit var mContext: Context

    /**
     * The push registration id NBApplicationPushReceiver is handed on registering; each id it is
     * handed goes on to the server (setPushRegistrationId), the signed-in user's too.
     */
    var pushRegistrationId: String? = null
        set(value) {
            field = value
            // A null assignment only clears the field and sends nothing to the server.
            if (value != null) setPushRegistrationId(value)
        }

    override fun onCreate() {
        ApmClient.traceApplicationOnCreateStart()
        super.onCreate()
        // Assigned before initCommon, because both its background coroutine and
        // setBroadcastReceiverEnable read mContext.
        mContext = this
        initCommon()
        // 仅主进程初始化所有库
        if (applicationContext.packageName == AppUtils.getCurrentProcessName(this)) {
            // Any other process of the package stops after initCommon and the media hooks below,
            // so it gets none of the main-process modules, the language wrapping or the agreement
            // flow.
            initForMainProcess()
        }

        // These two calls run in every process, after the main-process setup when there is one.
        MediaCastChecker.getInstance().init(this)
        MediaQuery.addFunctionListener()
        ApmClient.traceApplicationOnCreateEnd()
    }

    override fun attachBaseContext(base: Context) {
        ApmClient.traceApplicationAttachBaseContextStart()
        // 固定字体缩放比例
        val configuration = base?.resources?.configuration?.apply {
            // Pinning fontScale to 1 makes text ignore the system font-size setting for contexts
            // built from this base.
            fontScale = 1f
        }
        // The configuration is applied to the base resources before super.attachBaseContext, so
        // the application already sees the fixed scale when it is attached.
        base?.resources?.updateConfiguration(configuration, base.resources.displayMetrics)
        super.attachBaseContext(base)
        ApmClient.traceApplicationAttachBaseContextEnd()
    }

    private fun initCommon() {
        // A throwaway scope on Dispatchers.Default runs the native loader, the network-trace setup
        // and the NbHttpHostManager object initializer off the main thread, and onCreate does not
        // wait for them. Naming the object as a bare expression is enough to run its initializer.
        CoroutineScope(Dispatchers.Default).launch {
            SoLoader.init(mContext, false)
            // 网络链路跟踪初始化
            NetworkTrackManager.init(mContext)
            // 触发 NbHttpHostManager 单例初始化
            NbHttpHostManager
        }
        // WebApplication is set up on the main thread in every process, not only the main one.
        WebApplication.init(this)
        // 未同意协议前禁用 WorkManager 的广播接收器
        if (!AgreementManager.isAgreed()) {
            // PackageManager stores the enabled state and keeps it across restarts. The receivers
            // therefore stay off until initDelay calls setBroadcastEnable(true) after the user
            // agrees.
            setBroadcastEnable(false)
        }
    }

    private fun setBroadcastEnable(enable: Boolean) {
        for (className in receiverClasses) {
            // Each class is resolved by name inside its own try. A name that fails to resolve is
            // logged, and the remaining receivers are still switched.
            try {
                val clz = Class.forName(className)
                setBroadcastReceiverEnable(enable, clz)
            } catch (e: Exception) {
                Log.d(TAG, "initCommon: ${Log.getStackTraceString(e)}")
            }
        }
    }

    override fun getCameraXConfig(): CameraXConfig {
        // Uses the Camera2 backend's default configuration unchanged.
        return CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig()).build()
    }

    /**
     * Holds the Restring-wrapped resources built by updateLanguageParameter. Only
     * initForMainProcess reaches initLanguage, so in every other process this stays null and
     * getResources falls back to the base resources.
     */
    private var customResources: Resources? = null

    override fun getResources(): Resources {
        // 优先返回 Restring 包装后的资源
        return customResources ?: super.getResources()
    }

    private fun initForMainProcess() {
        preInitForMainProcess()
        // The logger is ready before the NBlog calls later in this method, such as those in
        // initCapabilitySdk and initPassportAB.
        NBlog.init(this, false, "8817033b3a86c4c789977f4109d26d94ff76c10830b7eb2a63c1f8947f9fec59d7159218a924e3d1475b2d8ac6b7ed73174be45de7ba21ec4ab96c8fee0618f6")
        initDoKit()
        // Runs before initAccount and initHttpClient. It already sets NbHttpClient's language
        // through updateLanguageParameter, and initHttpClient later sets it again from
        // currentLanguageString.
        initLanguage()
        initAccount()
        // Remote config starts here, ahead of the cached-config reads later in this method:
        // applyGlideRgb565IfNeeded, initCapabilitySdk, initBleAnalytics and initPassportAB.
        initRemoteConfig(this)
        CrashStore.init(this)
        val apmEnabled = NetworkTrackManager.apmInsightEnable
        // ApmClient only gets preInit here; the full ApmClient.init call is in initApm.
        ApmClient.preInit(this, apmEnabled)
        TrackApplication.preInit(this)
        DarkModeManager.initMode(this)
        AppRegister.init(this)
        NeteaseDecrypt.instance().init(this) // 网易敏感信息解密
        // The RGB_565 options are registered on MyAppGlideModule before ImageManager receives its
        // GlideLoader on the next line.
        applyGlideRgb565IfNeeded()
        ImageManager.instance().init(GlideLoader())
        ImageManager.instance().loader.setVerifyImageListener(NbVerifyImageListener())
        // Comes after initAccount and AppRegister.init because it reads the stored server region,
        // the device id and, when signed in, the uid and token.
        initHttpClient()
        initHttpLog()
        initLogger()
        AnalyticsClient.preInit(this)
        // Within this class only onFirstAgreed calls initDelay. Push, analytics, bug reports and
        // the WorkManager receivers therefore start when AgreementManager reports the first
        // agreement.
        AgreementManager.init(object : OnAgreementListener {
            override fun onFirstAgreed() {
                // 延期采集数据
                initDelay()
            }
        })
        DeviceApplication.init(mContext)
        // OPPO OMR1 媒体库崩溃过则关闭设备动画
        DeviceApplication.setDeviceAnimEnable(!CrashStore.hasOppoOMR1MediaLibCrashed())
        MeApplication.init(this)
        MomentApplication.init(this)
        NBRouterManager.addParser(RNRouterParser())
        // 处理远程推送路由跳转
        NBRouterManager.addParser(CommonPushParser())
        ReactApplication.init(this)
        initCapabilitySdk()
        WebApplication.urlConverter = UrlConverterImpl()
        // Registers all three RoutePages entries with NativeRouterParser under their getPath
        // values.
        for (page in RoutePages.values()) {
            NativeRouterParser.addPage(page)
        }
        ShareManager.init(this)
        LocalBroadcastManager.getInstance(this) // to init receiver manager
        initSVGAParser()
        initUnitManager()
        initDialog()
        // Returns at once. Cloud storage, car-link, map and CameraX setup continue on a Default
        // coroutine while the rest of this method runs.
        initForMainProgressDelay()
        registerOppoCarLinkListener()
        BackupClient.init(this)
        initBleAnalytics()
        initPassportAB()
        // This is the last step, and the runCatching inside suspendThreadSafe swallows any failure
        // so it cannot abort onCreate.
        suspendThreadSafe()
    }

    private fun initPassportAB() {
        try {
            NBlog.i(TAG, "initPassportAB")
            // Both flags come from cached remote config. Any exception is only logged and leaves
            // the PassportApiClient defaults in place.
            PassportApiClient.getInstance().setEnableNewApi(getPassportAbEnableCache(this))
            PassportApiClient.getInstance().setEnableResetPwdV5(getResetPwdV5EnableCache(this))
        } catch (ex: Exception) {
            NBlog.e(TAG, "initPassportAB: ${ex.message}")
        }
    }

    private fun preInitForMainProcess() {
        // 在 IO 线程提前触发单例初始化
        CoroutineScope(Dispatchers.IO).launch {
            DynamicConfigManager.getInstance()
            NbBluetoothClient
            DeviceManager
            KeepAliveManager.getInstance()
            InitApiSource
            preInitRemoteConfig(mContext) // 拉取配置
            DeviceApplication.preInit(mContext)
        }
    }

    private fun initForMainProgressDelay() {
        // Everything below runs in sequence on one Default-dispatcher coroutine, while onCreate's
        // main-thread work moves on.
        CoroutineScope(Dispatchers.Default).launch {
            AppRegister.getTime()
            initCloudStorage()
            initOppoCarLink()
            initVivoCar()
            //  地图
            NBMap.context = this@NBApplication
            // Map and navigation get the application as their context. The unitMetric line below
            // reads the unit once; initUnitManager, which ran earlier in initForMainProcess,
            // registers the listener that updates it later.
            NBNaviApi.context = this@NBApplication

            // init unit
            NBNaviApi.unitMetric = UnitManager.getUnit() == Unit.METRIC

            // setup ValsaroMapView
            ValsaroMapView.clientProvider = { scene ->
                if (scene == "navi") {
                    // The navi scene prefers naviLocPicViewClient. Every other scene, and navi
                    // when that client is null, uses NBMap.mapClient, which must be non-null
                    // whenever ValsaroMapView asks or the !! throws.
                    NBMap.naviLocPicViewClient ?: NBMap.mapClient!!
                } else {
                    NBMap.mapClient!!
                }
            }

            // This is an optional override from the app config JSON: {"map":{"client":"x"}} calls
            // NBMap.setMapClient("x"). A null config, a missing map object, or a missing or blank
            // client keeps the current client. Unparseable JSON is swallowed by the catch.
            val config = NBAppConfig.getConfigJson()
            if (config != null) {
                try {
                    val map = JSONObject(config).optJSONObject("map")
                    val client = map?.optString("client")
                    if (!client.isNullOrBlank()) {
                        Log.d("NBApp", "initForMainProcess: $client")
                        NBMap.setMapClient(client)
                    }
                } catch (e: Throwable) {
                    // ignore
                }
            }
            NetworkTrackManager.setCallback(NetworkTrackCallbackImpl())
            // 预先初始化 CameraX
            ProcessCameraProvider.getInstance(this@NBApplication)
        }
    }

    private fun initCapabilitySdk() {
        val capConfig = getMobCapCenterAbConfig(this)
        // A disabled AB config only logs. An enabled one calls CapabilityCenter.init and goes on
        // to CapabilityCenterManager.init only when the result is 0; any other result is just
        // logged.
        if (capConfig.enable) {
            val capPlatformProvider = CapPlatformProviderImpl(this)
            val initResult = CapabilityCenter.init(
                CapConfig(),
                capPlatformProvider
            )
            NBlog.i("CapCenter","能力中心初始化结果: $initResult")
            if (initResult == 0) {
                CapabilityCenterManager.init(capConfig)
            }
        } else {
            NBlog.i("CapCenter","能力中心初始化结果: 被禁用")
        }
    }

    private fun initDialog() {
        CommonDialog.init(true)
        NbAlertDialog.init(true)
    }

    /**
     * Push, the track module and Restring start on the calling thread, and the rest runs on IO. The
     * receivers are re-enabled before TrafficWorkManager.submit, because that work depends on them.
     */
    fun initDelay() {
        // initPush runs first, so NBPushClient gets its receiver on the calling thread before the
        // IO coroutine starts.
        initPush()
        TrackApplication.init(this)
        RestringManager.init(this, BottomBarItemTransform)
        // 同意协议后在 IO 线程初始化
        CoroutineScope(Dispatchers.IO).launch {
            Log.d(TAG, "initDelay start.")
            initAnalytics()
            BugReport.init(this@NBApplication)
            setBroadcastEnable(true)
            TrafficWorkManager.submit(this@NBApplication)

            // Map and navigation learn of the privacy agreement only here, after analytics and bug
            // reports have started.
            NBMap.updatePrivacyAgree()
            NBNaviApi.updatePrivacyAgree()
            if (BleSdkConfig.useBleSdk) {
                BleSdkClient.initSdkLogTrack()
            }
            Log.d(TAG, "initDelay finish.")

            // After the IO steps and a one-second wait, initDelayMainTask runs on the main thread.
            // withContext suspends until it returns, so DeviceApplication.onAgreement runs only
            // after the Bluetooth client has been initialized.
            delay(1000)

            withContext(Dispatchers.Main) {
                initDelayMainTask(this@NBApplication)
            }
            DeviceApplication.onAgreement()
        }
    }

    private fun initAnalytics() {
        // The client is initialized before AnalyticsConfig applies its settings and before any
        // base event parameters are added below.
        AnalyticsClient.init(this)
        val analyticsConfig = AnalyticsConfig(this)
        analyticsConfig.config()
        AppManager.addListener(object : AppManager.LifecycleListener {
            override fun onAppVisibleChanged(visible: Boolean) {
                // app_in_background is 1 when the app goes to the background and 0 when it becomes
                // visible. Becoming visible resets the OkHttp connection pool and refreshes remote
                // config; going to the background refreshes the device widget only if one exists.
                AnalyticsClient.addBaseEventParams(mapOf("app_in_background" to if (visible) 0 else 1))
                if (visible) {
                    OkHttp3Instrument.resetOkhttpConnectionPool()
                }
                if (!visible) {
                    if (WidgetUIManager.isExistWidget(this@NBApplication)) {
                        DeviceWidgetManager.getDeviceInfo(mContext, WidgetSingleConfigManager.getWidgetBean(), false)
                    }
                } else {
                    updateRemoteConfig(this@NBApplication)
                }
            }

            override fun onAppExit() {}

            override fun onActivityDestroyed(activity: Activity) {
                if (MainActivity.isMainActivity(activity)) {
                    // Only the destruction of MainActivity tells the track provider that the main
                    // page was left.
                    ProviderManager.getProvider<TrackProvider>("/track/provider").exitMainPage()
                }
            }
        })
        // ioScope has a SupervisorJob, so a failure in this coroutine does not cancel other work
        // launched in ioScope.
        ioScope.launch {
            // ip_country is added only when the cached flag is on and the provider returns a
            // non-blank country.
            if (getIpCountryEnableCache(this@NBApplication)) {
                val accountProvider = ProviderManager.getProvider<AccountProvider>("/account/provider/account")
                val country: String? = accountProvider.getCountryByIp()
                if (!country.isNullOrBlank()) {
                    AnalyticsClient.addBaseEventParams(mapOf("ip_country" to country))
                }
            }
            // Both values are read inside one runCatching. If isHarmonyOSNEXT throws, device_level
            // is skipped too and the error goes no further.
            kotlin.runCatching {
                AnalyticsClient.addBaseEventParams(mapOf("is_harmonyos_next" to RomUtils.isHarmonyOSNEXT()))
                AnalyticsClient.addBaseEventParams(mapOf("device_level" to Themis.judgeDeviceLevel(mContext)))
            }
        }
    }

    internal fun initApm() {
        // Does the full APM start plus the H5 tracer. initForMainProcess only calls
        // ApmClient.preInit, and nothing in this class calls this internal method.
        ApmClient.init(this)
        WebApplication.initH5Tracer(H5TracerImpl())
    }

    private fun initAccount() {
        AccountApplication.getInstance().init(this)
        AccountApplication.getInstance()
            .setOnLoginListener(object : AccountApplication.OnLoginListener {
                // On login, initParameters sets the new uid and token on NbHttpClient before
                // MainActivity opens with key_bio_prompt set. The country code follows
                // asynchronously.
                override fun onLogin() {
                    loadPassportUser()
                    initParameters() // 获取到uid和token
                    MainActivity.open(this@NBApplication, Bundle().apply {
                        putBoolean("key_bio_prompt", true)
                    })
                    DeviceApplication.login()
                    WearAbility.instance.updateLoginStatus(AccountManager.getUid())
                    NBPushClient.updateRegisterId()
                    AnalyticsClient.addBaseEventParams(mapOf("app_uid" to AccountManager.getUid()))
                    AnalyticsClient.setUserUniqueID(AccountManager.getUid())
                    val adProvider: AdProvider =
                        ProviderManager.getProvider<AdProvider>("/ad/provider")
                    adProvider.onLogin(mContext)
                }

                override fun onLogout() {
                    // Every activity is finished before the start page is opened; which path opens
                    // depends on NBAppConfig.isDomestic.
                    AppManager.finishAllActivity()
                    ARouter.getInstance()
                        .build(if (NBAppConfig.isDomestic()) "/account/domesticStart" else "/overseaAccount/overseaStart")
                        .navigation(mContext)
                    DeviceApplication.logout()
                    AnalyticsClient.setUserUniqueID(null)
                    // The uid, token and country code are blanked, so later requests no longer
                    // carry the old user's values.
                    clearParameters()
                    WidgetUIManager.logout(mContext)
                    WearAbility.instance.updateLoginStatus(null)
                    // 清空第三方协议
                    WebThirdSchemeHelper.clearThirdAgreeScheme()
                    OppoCarLinkManager.instance.accountExpired()
                    if (VivoCarManager.isSupportCarNetWorking(mContext)) {
                        VivoCarManager.clearAllBleConfig()
                    }
                }
            })
        AccountManager.addRegionSelectedListener(RegionSelectedListenerImpl())
    }

    private fun loadPassportUser() {
        // The request runs on IO and its result arrives on the main thread. The success log prints
        // for every response, but only code "90000" stores the user in BioDataModel; errors are
        // only logged.
        AccountManager.loadPassportUser().compose<CommonServerResponse<PassportUser>>(
            NBSchedulers.IOToMainThreadSchedulers()
        ).subscribe(
            { response ->
            LogUtils.d("load passport user success!")
            //保存用户信息
            if (response.getCode() == "90000") {
                BioDataModel().saveUserInfo(response.data)
            }
        }
        ) { throwable -> LogUtils.e(throwable) }
    }

    private fun initHttpClient() {
        var client: NbHttpClient
        client = NbHttpClient.getInstance()
        client.setUseTestServer(NBAppConfig.isTestServer())
        client.setClientVersion(AppUtils.getVersionCode(this).toInt())
        client.setSystemVersion(DeviceUtils.getSystemVersion())
        client.setDeviceId(AppRegister.getDeviceId())
        client.setLanguage(LanguageManager.getInstance().currentLanguageString)
        // The cast throws if findByName's result is null or not a ServerRegion, so the stored
        // region name has to resolve to a known region.
        client.changeRegion(NbServerRegion.findByName(AccountManager.getServerRegion()) as ServerRegion)
        client.addChangeListener(ChangeListenerImpl())
        client.updateH5Url()

        // The IoT and Java1 clients only get the test-server switch; language, region and identity
        // go to NbHttpClient alone.
        NbIotHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer())
        NbJava1HttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer())

        // 设置 deviceId、uid 与 token
        initParameters()

        // Code maps for both device families are registered separately for the formal server and
        // the test server.
        NbHttpClient.addFormalServerCode(sdFormalServerCodeMap)
        NbHttpClient.addFormalServerCode(ebikeFormalServerCodeMap)
        NbHttpClient.addTestServerCode(sdTestServerCodeMap)
        NbHttpClient.addTestServerCode(ebikeTestServerCodeMap)
    }

    private fun initParameters() {
        Log.d("NBApplication", "initParameters: ${AccountManager.isLogin}")
        val client = NbHttpClient.getInstance()
        // The device id is always set. uid and token are set only when signed in, so a signed-out
        // start leaves whatever the client already holds; clearParameters blanks them on logout.
        client.setDeviceId(AppRegister.getDeviceId())
        if (AccountManager.isLogin) {
            client.setUid(AccountManager.getUid())
            client.setToken(AccountManager.getToken())
        }
        // The country code loads on ioScope after this method returns, so requests sent right
        // after login can go out before it is set.
        if (AccountManager.isLogin) ioScope.launch { loadUserParameters() }
    }

    /**
     * The signed-in user's country (the account's ISO code: the selected one, else the passport
     * server's answer) goes into the common body parameters (login_country). A failed or empty
     * answer leaves it unset.
     */
    private suspend fun loadUserParameters() {
        val isoCode = ProviderManager.getProvider<AccountProvider>("/account/provider/account").getISOCode()
        if (!isoCode.isNullOrBlank()) {
            NbHttpClient.getInstance().setCountryCode(isoCode)
        }
    }

    /**
     * The uid, token and country code are blanked here.
     */
    private fun clearParameters() {
        NbHttpClient.getInstance().setUid("")
        NbHttpClient.getInstance().setToken("")
        NbHttpClient.getInstance().setCountryCode("")
    }

    private fun initSVGAParser() {
        SVGAParser.shareParser().init(this)
        SVGALogger.setLogEnabled(false)
        // Installs the process-wide HttpURLConnection response cache under cacheDir/http with a
        // size limit of 128 * 1024 * 1024 = 134,217,728 bytes.
        HttpResponseCache.install(
            File(applicationContext.cacheDir, "http"),
            128 * 1024 * 1024L
        )
    }

    private fun initLanguage() {
        val languageManager = LanguageManager.getInstance()
        languageManager.init(applicationContext)
        // Localizes once at start; the listener below repeats it on each language change.
        initLocalLanguage()
        languageManager.setListener { isDifferent, _ ->
            initLocalLanguage()
            // Only a real change (isDifferent) with a signed-in user reopens MainActivity.
            // Otherwise just the locale, the resources and the request language are refreshed.
            if (isDifferent) {
                if (AccountManager.isLogin) {
                    MainActivity.open(this)
                }
            }
        }
        languageManager.addUpdateListener(LanguageUpdateListenerImpl())
    }

    private fun initLocalLanguage() {
        // Both mContext and BaseApplication.appContext switch to the locale-updated context, so
        // code reading either one afterwards gets the new locale.
        mContext = LanguageManager.getInstance().updateLocale(applicationContext)
        BaseApplication.appContext = mContext

        updateLanguageParameter()
    }

    private fun updateLanguageParameter() {
        // currentLocale must be non-null here (!!). Any locale that isTraditionalChinese accepts
        // is collapsed to Locale.TRADITIONAL_CHINESE (zh_TW) for Restring; all other locales pass
        // through unchanged.
        RestringManager.updateLocale(
            LanguageManager.getInstance().currentLocale!!.let {
                if (LanguageManager.getInstance()
                        .isTraditionalChinese(it)
                )
                    Locale.TRADITIONAL_CHINESE else it
            })
        // Rebuilt on each language update. From then on, getResources returns this wrapper instead
        // of the base resources.
        customResources =
            RestringManager.wrapResources(applicationContext, applicationContext.resources)
        // The request language uses appLanguage here, while initHttpClient uses
        // currentLanguageString.
        NbHttpClient.getInstance()
            .setLanguage(LanguageManager.getInstance().appLanguage)
    }

    /**
     * The retry counter is shared by every setPushRegistrationId call and nothing in this class
     * resets it. At most three retries therefore happen per process, whichever registration id
     * uses them.
     */
    var retryTime: Int = 0

    /**
     * When the SDK strategy allows it, NBPushClient starts with an NBApplicationPushReceiver. Its
     * onRegister sets pushRegistrationId, and that setter sends the id to the server.
     */
    private fun initPush() {
        // 先判断上线国家是否使用极光推送
        if (NBAppConfig.isDomestic()) {
            val sdkStrategyConfig = getSdkStrategyCache(this)
            val jpushEnable = sdkStrategyConfig?.jpushEnable
            // For domestic builds, only an explicit false disables push; a missing strategy or a
            // null flag lets init go ahead. Overseas builds never check this flag.
            if (jpushEnable != null && !jpushEnable) {
                NBlog.i("RemoteConfig", "initPush disable")
                return
            }
        }
        // On devices that RomUtils.isOppo() identifies, three high-importance notification
        // channels are created before the push client starts.
        if (RomUtils.isOppo()) {
            // OPPO禁推单独创建通知渠道
            // 设备渠道
            NbNotifyManager.createChannel(this, "personal_device_reminder", "设备", importance = NotificationManager.IMPORTANCE_HIGH)
            // 系统渠道
            NbNotifyManager.createChannel(this, "personal_status_change", "系统", importance = NotificationManager.IMPORTANCE_HIGH)
            // 互动渠道
            NbNotifyManager.createChannel(this, "manual_follow_update", "互动", importance = NotificationManager.IMPORTANCE_HIGH)
        }
        // 初始化
        NBPushClient.init(this, NBApplicationPushReceiver(this))
    }

    internal fun setPushRegistrationId(regId: String) {
        // The request runs on IO and its result arrives on the main thread. A non-SUCCESS code and
        // an error both retry at once, with no delay, while retryTime < 3. A first failure moves
        // the counter from 0 to 1 and resends; the fourth failed attempt stops with retryTime at
        // 3.
        PushApiSource.setPushRegId(regId).compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : Observer<CommonServerResponse<JsonObject>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: CommonServerResponse<JsonObject>) {
                    if (NbResponseCode.SUCCESS != jsonObject.getCode()) {
                        if (retryTime < 3) {
                            retryTime++
                            setPushRegistrationId(regId)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (retryTime < 3) {
                        retryTime++
                        setPushRegistrationId(regId)
                    }
                }

                override fun onComplete() {}
            })
    }

    private fun initCloudStorage() {
        // Both upload-info endpoints are set before NBCloudStorage.init, which receives
        // HttpClientImpl for its requests.
        NBCloudStorage.setRequestUploadInfoUrl(
            NBCloudStorage.Platform.Qiniu,
            "circle/upload/get-token-new"
        )
        NBCloudStorage.setRequestUploadInfoUrl(
            NBCloudStorage.Platform.Aws,
            "circle/upload/get-pre-signed-url"
        )
        NBCloudStorage.init(this, HttpClientImpl())
    }

    private fun initLogger() {
        LogUtils.getLogConfig().configShowBorders(false)
    }

    private fun initHttpLog() {
    }

    private fun initDoKit() {
    }

    private fun initBleAnalytics() {
        try {
            // Each BLE analytics event is forwarded to AnalyticsClient.track; a null event name
            // throws at the !!.
            BleAnalyticsManager.getInstance()
                .init { eventName, properties ->
                    AnalyticsClient.track(eventName!!, properties)
                }
            // getBool's result is compared with == true, so a missing or null config value counts
            // as false. All steps share one try, so a failure in one step skips every setter after
            // it.
            val trackEnable = getBool(
                this,
                RemoteConfigData.IAP_TRACK_ENABLE.configName
            ) == true
            BleAnalyticsManager.getInstance().setEnableTrack(trackEnable)
            BleAnalyticsManager.getInstance().setEnableSdkIAP(getBool(
                this,
                RemoteConfigData.IAP_BLE_SDK_ENABLE.configName
            ) == true)
            BleAnalyticsManager.getInstance().setEnableSdkTransFile(getBool(
                this,
                RemoteConfigData.TRANS_FILE_BLE_SDK_ENABLE.configName
            ) == true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerOppoCarLinkListener() {
        try {
            OppoCarLinkManager.instance
                .setConnectBLEListener(object : OppoCarLinkManager.CarLinkListener {
                    // Without Bluetooth permission nothing happens. With it, a running
                    // NBBeaconService gets didEnterRegion (skipped when the service is null), and
                    // the wakeup event is uploaded either way.
                    override fun startConnectBLE(mac: String) {
                        NBlog.i(TAG, "didEnterRegion")
                        if (!DeviceApplication.isGrantBluetoothPermission(this@NBApplication)) {
                            NBlog.i(TAG, "startConnectBLE: no grant")
                            return
                        }
                        val service: NBBeaconService? = NBBeaconService.service
                        if (service != null) {
                            service.didEnterRegion()
                        }
                        KeepAliveManager.getInstance()
                            .uploadWakeupEvent("OPPO_BEACON_KEY")
                    }

                    override fun getBluetoothKeyBean(): BluetoothKeyBean? {
                        // Returns null unless a current device is selected and NbBluetoothClient
                        // has a connected device. The car name falls back to the serial number
                        // when the device has no name.
                        if (DeviceManager.currentDeviceBean == null) {
                            return null
                        }
                        val connectedDevice: NbBluetoothDevice = NbBluetoothClient.getConnectedDevice()
                            ?: return null

                        val keyBean = BluetoothKeyBean()
                        keyBean.carName =
                            if (null == connectedDevice.name) connectedDevice.sn.toString() else connectedDevice.name
                        keyBean.carId = connectedDevice.sn.toString()
                        keyBean.address = connectedDevice.mac
                        keyBean.rssi = connectedDevice.rssi
                        return keyBean
                    }
                })

            OppoCarLinkManager.instance.setNavigateListener(NBApplicationOppoNavigateListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initOppoCarLink() {
        // OppoCarLinkManager is only initialized for domestic builds, while the listeners from
        // registerOppoCarLinkListener are set for every build.
        if (!NBAppConfig.isDomestic()) {
            return
        }
        try {
            // 初始化，传入ApplicationContext
            OppoCarLinkManager.instance.init(this)
            // Each call of this handler lambda builds a new CarControlRepository.
            OppoCarLinkManager.instance.setCarControlHandler { CarControlRepository() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initVivoCar() {
        VivoCarManager.init(this)
        VivoCarManager.setBleDetectorListener(NBApplicationVivoListener())
        class NavigateListenerImpl : VivoNavigateListener {
            override fun launchApp() {
                //定位进入车联页
                Log.d("Tina-Device", "processDeepLink")
                // Prefers the foreground activity as the launch context, else the application
                // context. Signed-in users get MainActivity only if it is not already running;
                // signed-out users always get StartActivity.
                val context: Context = AppManager.currentActivity() ?: this@NBApplication.applicationContext
                val isMainActivityRunning: Boolean = AppManager.isActivityRunning(MainActivity::class.java)
                if (AccountManager.isLogin) {
                    if (!isMainActivityRunning) {
                        MainActivity.open(context)
                    }
                } else {
                    StartActivity.open(context)
                }

                // 延迟 100ms 后打开车联页
                Observable.timer(100, TimeUnit.MILLISECONDS).subscribe({
                    // Runs 100 ms after launchApp on RxJava's computation scheduler, which is
                    // timer's default, whatever the login state.
                    NbH5UrlHelper.toWeb("airlock_vivo_href")
                })
            }
        }

        VivoCarManager.setNavigateListener(NavigateListenerImpl())
    }

    private fun initUnitManager() {
        // Each unit change is pushed to device dynamics, to the widget and to navigation's metric
        // flag.
        class UnitListenerImpl : UnitManager.UnitListener {
            override fun onUnitChanged(unit: Unit) {
                DeviceManager.updateDynamicGlobalUnit(unit)
                WidgetUIManager.updateUnit(mContext)
                NBNaviApi.unitMetric = unit == Unit.METRIC
            }
        }
        UnitManager.init(this, SPManager.getUnitPreference(), AccountManager.isLogin)
        UnitManager.addListener(UnitListenerImpl())
    }

    private fun setBroadcastReceiverEnable(enable: Boolean, clz: Class<*>) {
        Log.d(TAG, "setBroadcastReceiverEnable: $clz")
        // DONT_KILL_APP changes the component state without killing the running process; a null
        // packageManager skips the call.
        mContext.packageManager?.setComponentEnabledSetting(
            ComponentName(mContext, clz),
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Both memory callbacks pass the signal on to DeviceApplication and to Glide's memory
        // cache after the base class has handled it.
        DeviceApplication.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        DeviceApplication.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DeviceApplication.onConfigurationChanged(newConfig)
    }

    private fun suspendThreadSafe() {
        runCatching {
            NBSuspendThreadSafeHelper.suspendThreadSafe(this)
        }
    }

    private fun applyGlideRgb565IfNeeded() {
        runCatching {
            val deviceLevel = Themis.judgeDeviceLevel(mContext)
            val maxLevel = getGlidePreferRgb565MaxDeviceLevelCache(this)
            // The overseas check and the device level must both pass. For example, deviceLevel 1
            // with maxLevel 2 makes RGB_565 (2 bytes per pixel) the default decode format, while
            // deviceLevel 3 leaves Glide's defaults alone. A failure anywhere is swallowed by
            // runCatching.
            if (NBAppConfig.isOverseas() && deviceLevel <= maxLevel) {
                val options = RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
                MyAppGlideModule.setApplyOptions { _, builder ->
                    builder.setDefaultRequestOptions(options)
                }
            }
        }
    }

    private fun destroyWebView() {
    }

    /**
     * Nested classes use $ because Class.forName expects binary names. Although declared last,
     * this initializer runs during construction, so the array is filled before initCommon reads it
     * in onCreate.
     */
    private val receiverClasses = arrayOf(
        "androidx.work.impl.background.systemalarm.RescheduleReceiver",
        "androidx.work.impl.background.systemalarm.ConstraintProxy\$BatteryChargingProxy",
        "androidx.work.impl.background.systemalarm.ConstraintProxy\$StorageNotLowProxy",
        "androidx.work.impl.background.systemalarm.ConstraintProxy\$NetworkStateProxy"
    )
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Shared IO scope for initAnalytics and initParameters; the SupervisorJob keeps one failed
     * child from cancelling the others.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Main-thread scope that NBApplicationPushReceiver uses for its count, notice and
     * notification-open jobs.
     */
    internal val mainScope = MainScope()
}

/**
 * The main-thread part of the delayed start, once the user has agreed: the Bluetooth client starts
 * (it registers its adapter-state receiver), and the BLE SDK when the remote config turns it on.
 */
private fun initDelayMainTask(context: Context) {
    // BleSdkClient starts only when useBleSdk is on; initDelay checks the same flag before
    // initSdkLogTrack.
    NbBluetoothClient.init(context)
    if (BleSdkConfig.useBleSdk) {
        BleSdkClient.init()
    }
}
