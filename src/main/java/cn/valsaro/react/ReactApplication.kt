/*
 * Sets up the React Native layer once at app start. init stores the Application, registers the
 * React route pages, reads the cached bundle-manager flag and update interval, and starts engine
 * and bundle loading on a background coroutine. The same flag gates the bundle SDK and its
 * background callback. getRnBackupConfig later serves per-module backup settings from a lazily
 * fetched list.
 */
package cn.valsaro.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.getRnBundleManagerEnableCache
import cn.valsaro.commonlibs.app.getRnSdkUpdateStrategy
import cn.valsaro.commonlibs.base.ApplicationService
import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.react.bean.RNBackupConfig
import cn.valsaro.react.cache.MyDefaultCacheKeyFactory
import cn.valsaro.tools.util.Reflect
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.valsaro.bundlemanager.RNBundleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "ReactApplication"

object ReactApplication : ApplicationService {

    /**
     * Set only by init; reading it earlier throws.
     */
    lateinit var application: Application

    var rnBundleManagerEnable = false
        private set

    /**
     * While null, getRnBackupConfig can fetch nothing and returns null.
     */
    var backupClient: RNBackupClient? = null

    var rnBackupConfig: List<RNBackupConfig>? = null

    override fun init(context: Context) {
        // A context that is not an Application throws ClassCastException here.
        this.application = context as Application
        // Swap Fresco's shared cache key factory for the app's own implementation
        Reflect.on(DefaultCacheKeyFactory::class.java)
            .set("sInstance", MyDefaultCacheKeyFactory())

        ReactRoutePage.values().forEach {
            NativeRouterParser.addPage(it)
        }

        rnBundleManagerEnable = getRnBundleManagerEnableCache(context)
        val strategyInterval = getRnSdkUpdateStrategy(context)
        Log.d(
            TAG,
            "rnBundleManagerEnable: $rnBundleManagerEnable strategyInterval: $strategyInterval"
        )
        // init returns before this work finishes; inside, the entry point loads first, then
        // ReactBundleManager, then the bundle SDK only when enabled.
        GlobalScope.launch(Dispatchers.IO) {
            DefaultNewArchitectureEntryPoint.load()
            ReactBundleManager.init()
            if (rnBundleManagerEnable) {
                RNBundleManager.initSdk(
                    false,
                    strategyInterval,
                    NbPlatformProvider(context)
                )
            }
        }

        if (rnBundleManagerEnable) {
            // Registered only when enabled; it tells the bundle SDK each time the app becomes
            // invisible.
            AppManager.addListener(object : AppManager.LifecycleListener {
                override fun onAppVisibleChanged(visible: Boolean) {
                    if (visible.not()) {
                        RNBundleManager.callOnAppBackground()
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onAppExit() {
                }
            })
        }
    }

    suspend fun getRnBackupConfig(moduleName: String): RNBackupConfig? {
        // A null client or null result leaves the field null, so the next call tries again; an
        // empty list is kept and never refetched.
        if (rnBackupConfig == null) {
            rnBackupConfig = backupClient?.getBackup()
        }
        val configSet = rnBackupConfig
        if (configSet.isNullOrEmpty()) {
            return null
        }
        // With duplicate module names the first entry wins; no match gives null.
        return configSet.firstOrNull { it.moduleName == moduleName }
    }
}
