/*
 * Routes every app launch to its first screen, from the launcher, from a home-screen widget or
 * from a deep link. On Android 12 and later, onCreate installs the system splash screen. initView
 * then runs one coroutine: widget intents are handled first, a duplicate launcher start is closed,
 * and otherwise toNextPage walks an ordered chain of crash alerts, agreement, login, deep link, ad
 * and main page. The splashInit flag decides when the system splash may be dismissed. The
 * companion's BROWSABLE_LINK keeps a pending deep link across activities until
 * jumpFromOutsideIfNeeded or a direct navigation consumes it.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope

import cn.valsaro.account.AccountManager
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AdProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.appWidget.AppWidgetAnalytics
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.getMainClassName
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.databinding.ActivitySplashBinding
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.util.isNetworkAvailable

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.apm.CrashStore
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    /**
     * True on API 31 (Android S) and above, the only versions where a SplashScreen is installed
     * and kept on screen.
     */
    private val supportSplash = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    private var splashScreen: SplashScreen? = null
    /**
     * Read by the keep-on-screen condition: the system splash stays while this is false. This
     * class sets it to true only just before showing a crash alert, so the dialog becomes visible.
     */
    private var splashInit = false

    /**
     * Receives the ad screen's result. A non-empty string becomes the pending deep link. The main
     * page opens in every case, including a null or empty result.
     */
    private val displayAdResultContracts =
        registerForActivityResult(AdDisplayResultContract()) { result: String? ->
            result?.let { if (it.isNotEmpty()) BROWSABLE_LINK = it }
            toMainPage()
        }

    override fun getContentViewId(): Int {
        return R.layout.activity_splash
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * installSplashScreen has to run before super.onCreate, as the androidx splash screen library
     * requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (supportSplash) {
            splashScreen = installSplashScreen()
        }
        super.onCreate(savedInstanceState)
        SplashFrameManager.recordNode("SplashActivity")
    }

    override fun initView() {
        lifecycleScope.launch {
            // A handled widget intent that already finished this activity ends startup here.
            if (processWidget()) return@launch

            // A launcher start while this activity is not the task root means the app already has
            // a task. Any pending push route is forwarded, and this extra instance closes so the
            // existing stack shows instead.
            if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                intent.action != null && intent.action.equals(Intent.ACTION_MAIN)
            ) {
                if (PushUtils.isHasRouter(this@SplashActivity)) {
                    // 如果有路由信息则要处理
                    PushUtils.onPushMessageReceived(this@SplashActivity)
                }
                finish()
                return@launch
            }

            if (supportSplash) {
                // Keeps the system splash drawn until splashInit flips, which hides the decision
                // logic below behind it.
                splashScreen?.setKeepOnScreenCondition {
                    return@setKeepOnScreenCondition !splashInit
                }
            }
            navigateToNextPage()
            // Runs after navigation was started, so push routing is handled for normal starts as
            // well.
            PushUtils.onPushMessageReceived(this@SplashActivity)
            Log.d("SplashActivity", "initView supportSplash: $supportSplash")
        }
    }

    override fun onNewIntent(intent: Intent) {
        Log.d("SplashActivity", "onNewIntent")
        super.onNewIntent(intent)
        // setIntent makes processWidget read the new intent rather than the one that first created
        // the activity. Only widget handling runs here, not the navigation chain.
        setIntent(intent)
        lifecycleScope.launch {
            processWidget()
        }
    }

    private fun navigateToNextPage() {
        toNextPage()
    }

    /**
     * 去到下一个页面 ( 返回true表示启动了新的页面或者结束了当前页面 )
     */
    private fun toNextPage(): Boolean {
        // Both helpers return true, matching the contract that true means a page was opened or
        // this activity finished.
        fun mainPage(): Boolean {
            toMainPage(); return true
        }
        fun agreementPage(): Boolean {
            UserAgreementActivity.open(this@SplashActivity); finish(); return true
        }

        // Startup pauses on repeated crashes and returns false. Choosing cancel resets the crash
        // count and then calls toNextPage again, and this check then passes.
        if (CrashStore.isContinuousCrash()) {
            splashInit = true
            Log.d("MainActivity", "toNextPage: isContinuousCrash")
            showCrashAlert {
                toNextPage()
            }
            return false
        }

        // Shown once only: the alerted flag is stored before re-entering toNextPage, so the retry
        // skips this branch instead of looping.
        if (CrashStore.hasOppoOMR1MediaLibCrashed() && !CrashStore.isOppoOMR1MediaCrashAlerted()) {
            splashInit = true
            showOppoCrashAlert {
                CrashStore.setOppoOMR1MediaCrashAlerted(true)
                toNextPage()
            }
            return false
        }

        // Records the deep link in BROWSABLE_LINK without navigating, so it survives the agreement
        // or login screens opened below.
        processBrowsableIntent(false)

        // Order of checks: a version upgrade, or a required agreement with network available or
        // not yet agreed, opens the agreement; no login opens the region's start route; then the
        // deep link; then a stored link goes to main; otherwise the ad path runs.
        return if (AccountManager.isVersionUpgrade) agreementPage()
        else if (isAgreementRequired() && (isNetworkAvailable(mContext) || !AgreementManager.isAgreed())) agreementPage()
        else if (needLogin()) {
            ARouter.getInstance().build(if (NBAppConfig.isDomestic()) {
                "/account/domesticStart"
            } else {
                "/overseaAccount/overseaStart"
            }).navigation(this)
            finish()
            true
        } else if (processBrowsableIntent()) {
            SplashFrameManager.skipSplashReport()
            true
        } else {
            // When a link was stored, for example by the call above, the ad is skipped and the
            // main page opens, leaving the link in BROWSABLE_LINK for later.
            BROWSABLE_LINK?.takeIf { it.isNotEmpty() }?.let {
                mainPage()
            } ?: run {
                processDisplayAd()
                true
            }
        }
    }

    /**
     * Returns true only after navigating and finishing. Every other case, including a wrong scheme
     * or host, a null parse or an exception, returns false.
     */
    private fun processBrowsableIntent(doNavigate: Boolean = true) : Boolean {

        intent?.data?.let {
            if (TextUtils.equals(it.scheme, "valsaro")  &&
                TextUtils.equals(it.host, "app.vendor.example")) {
                val source = it.getQueryParameter("source")
                // The flag is added to this intent's extras, which toMainPage forwards to
                // MainActivity.
                if (TextUtils.equals(source, "oppoCar")) {
                    intent!!.putExtra("isOppoCarSource", true)
                }

                try {
                    // Parse or navigation errors are swallowed, so the method falls through to
                    // false. A null parse result leaves BROWSABLE_LINK unchanged.
                    NBRouterManager.parse(it.toString())?.let { router ->
                        if (doNavigate && AccountManager.isLogin && AppManager.isActivityRunning(
                                MainActivity::class.java
                            )
                        ) {
                            BROWSABLE_LINK = null
                            router.navigate(this@SplashActivity, null)
                            finish()
                            return true
                        } else {
                            BROWSABLE_LINK = it.toString()
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        }
        return false
    }

    private fun processDisplayAd() {
        lifecycleScope.launch(Dispatchers.Main) {
            val startTimeMs = System.currentTimeMillis()
            // The ad provider is looked up by route and cast. With no displayable ad, startup goes
            // straight to the main page.
            val adItem = (ProviderManager.getProvider("/ad/provider") as AdProvider).getDisplayableAd(this@SplashActivity)
            Log.d("SplashActivity", "getDisplayableAd cost time: ${(System.currentTimeMillis() - startTimeMs)}, adItem: $adItem")
            if (adItem == null) {
                toMainPage()
            } else {
                // The ad screen opens without a transition animation. Its result returns through
                // displayAdResultContracts, which then opens the main page.
                displayAdResultContracts.launch(adItem)
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Returns true only when it opened the device in an already running main activity and finished
     * this one. Any other outcome returns false so normal startup continues.
     */
    private suspend fun processWidget(): Boolean = coroutineScope {
        // widget
        val action = intent.action
        logWidget("intent $intent, action = $action, extra = ${intent.extras}")

        // Only the three widget actions are handled. Any other action, including null, returns
        // false at once.
        when (action) {
            "widget_action_to_main" -> {
                logWidget(" 打开 empty")

            }

            "widget_action_to_splash" -> {
                logWidget("ACTION_TO_SPLASH")
            }
            "widget_action_to_service" -> {
                logWidget("ACTION_TO_SERVICE")
            }
            else -> {
                return@coroutineScope false
            }
        }

        withContext(Dispatchers.IO) {
            val widgetType = intent.extras?.get("extra_widget_type")
            logWidget("widgetType：$widgetType")

            // Widget type 1 or 3 reports "2x2". Any other value, including a missing extra,
            // reports "4x2".
            val widgetSize =
                if (widgetType == 1 || widgetType == 3) {
                    "2x2"
                } else {
                    "4x2"
                }
            AppWidgetAnalytics.showEvent(
                widgetSize,
                0,
                "空白"
            )
        }

        // The widget bean is loaded on IO. A null bean skips all device handling, and the method
        // returns false.
        withContext(Dispatchers.IO) {
            WidgetSingleConfigManager.getWidgetBean()
        }?.let { widgetBean ->
            val extraFeatureType = intent.extras?.get("extra_feature_type") as? String
            logWidget(widgetBean.toString())

            if (WidgetUIManager.isExistWidget(this@SplashActivity)) {
                DeviceWidgetManager.getDeviceInfo(mContext, widgetBean, false)
            }

            // The last argument to lock is false for LOCK_OPEN and true for LOCK. An unknown or
            // missing feature type triggers no device action.
            when (extraFeatureType) {
                "cn.valsaro.appwidget.action.LOCK_OPEN" -> {
                    // lock open
                    widgetBean.sn?.let { SN ->
                        DeviceWidgetManager.lock(
                            mContext,
                            widgetBean.devType,
                            SN,
                            false
                        )
                    }
                }

                "cn.valsaro.appwidget.action.LOCK" -> {
                    // 闭锁
                    widgetBean.sn?.let { SN ->
                        DeviceWidgetManager.lock(mContext, widgetBean.devType, SN, true)
                    }
                }

                "cn.valsaro.appwidget.action.CLICK_BELL" -> {
                    // 车铃
                    widgetBean.deviceBean?.let { deviceBean ->
                        DeviceWidgetManager.bell(mContext, deviceBean)
                    }
                }
            }


            try {
                // The main class name is resolved at runtime. If the class cannot be found, the
                // trace is printed and the method returns false.
                val clazz = Class.forName(getMainClassName())
                if (AppManager.isActivityRunning(clazz)) {
                    logWidget("MainActivity is running")
                    widgetBean.sn?.let { SN ->
                        MainActivity.openDevice(this@SplashActivity, SN)
                        // The service action also opens the cloud-service page, after the device
                        // has been opened.
                        if (action == "widget_action_to_service") {
                            (ProviderManager.getProvider("/react/provider") as RNProvider)
                                .toRNPage(
                                    "AfterService.motorcycle",
                                    mapOf("route" to "CloudService")
                                )
                        }

                    }
                    finish()
                    return@coroutineScope true
                } else {
                    // When the main activity is not running, only the device detail is prepared.
                    // Returning false lets initView continue the normal startup chain.
                    DeviceManager.enterWidgetDeviceDetail(widgetBean.deviceBean)
                    logWidget("MainActivity is not running")
                }

            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

        }

        return@coroutineScope false
    }

    private fun logWidget(message: String) {
        Log.d("widget-splash", message)
    }


    private fun toMainPage() {
        // The splash intent's extras, such as isOppoCarSource, are passed on to the main page.
        MainActivity.open(this, intent.extras)
        finish()
    }

    private fun isAgreementRequired() = AgreementManager.agreementRequired()

    private fun needLogin(): Boolean {
        return !AccountManager.isLogin
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar.apply {
            navigationBarEnable(true)
            barColor(R.color.color_splash_bg)
            statusBarDarkFont(false)
            navigationBarDarkIcon(false)
            navigationBarAlpha(0f)
        }
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            isLightStatusBar = false
            isLightNavigationBar = false
        }
    }

    /**
     * OK resets the crash counter, deletes the cache and files directories, and exits the process.
     * Cancel resets the counter and continues startup through the callback.
     */
    private fun showCrashAlert(callback: (() -> Unit)? = null) {
        NbAlertDialog.Builder(this)
            .setMessage(R.string.crash_alert)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                CrashStore.resetContinuousCrash()
                cacheDir?.deleteRecursively()
                filesDir?.deleteRecursively()
                System.exit(0)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                CrashStore.resetContinuousCrash()
                dialog.dismiss()
                callback?.invoke()
            }
            .setCancelable(false)
            .create()
            .show()

    }

    private fun showOppoCrashAlert(callback: (() -> Unit)? = null) {
        // Overseas builds skip the dialog and continue at once.
        if (NBAppConfig.isOverseas()) {
            callback?.invoke()
            return
        }
        NbAlertDialog.Builder(this)
            .setMessage("检测到手机系统兼容问题导致使用 APP 皮肤时崩溃。APP 皮肤暂不可用，请尝试升级手机系统")
            .setPositiveButton(getString(R.string.window_know)) { _, _ ->
                callback?.invoke()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Back presses are ignored while the splash decides where to go.
     */
    override fun onBackPressed() {
        return
    }

    companion object {
        /**
         * Held in the companion, so it outlives this activity for as long as the process runs. It
         * is set from the intent data or from the ad result.
         */
        private var BROWSABLE_LINK: String? = null
        private const val CODE_AD_DISPLAY = 1

        /**
         * Consumes the pending link once, in whichever activity is current. It is cleared before
         * parsing, so a link that fails is logged and not retried.
         */
        fun jumpFromOutsideIfNeeded() {
            if (BROWSABLE_LINK == null) return
            AppManager.currentActivity()?.run {

                BROWSABLE_LINK?.let {
                    BROWSABLE_LINK = null
                    try {
                        Log.d("SplashActivity", "browsable uri: $it")
                        NBRouterManager.parse(it)?.let { r ->
                            r.navigate(this, null)
                        }
                    } catch (ex: Exception) {
                        Log.w("SplashActivity", "browsable uri parse error", ex)
                    }
                }

            }
        }
    }
}
