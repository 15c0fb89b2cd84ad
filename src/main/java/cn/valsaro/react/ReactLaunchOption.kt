/*
 * Builds the initial properties bundle handed to a React Native page when it launches.
 * createInitialProperties starts from the caller's extras and fills in server base URLs, device
 * id, account fields and device parameters only where the bundle lacks the key. Language, region,
 * version, environment, unit and module fields are set unconditionally. Values come from the HTTP
 * client's current region and test or formal mode, the language and unit managers, the account and
 * device providers looked up by route path, and the bundle manager. Being a suspend function, it
 * must be called from a coroutine.
 */
package cn.valsaro.react

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbHttpHost
import cn.valsaro.commonlibs.nbnet.NbHttpHostEnvType
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils

/**
 * launch react page with initialization option
 */
class ReactLaunchOption {
    companion object {

        /**
         * Keeps a value the caller supplied: it writes only when the key is missing and the value
         * is not null, so a null value never removes or blanks an entry.
         */
        private fun putStringIfAbsent(bundle: Bundle, key: String, value: String?) {
            if (bundle.containsKey(key)) return
            value?.let {
                bundle.putString(key, value)
            }
        }

        /**
         * create initial
         * properties merged with param [extras]
         */
        suspend fun createInitialProperties(
            context: Context,
            extras: Bundle?,
            identifier: String?,
            moduleName: String
        ): Bundle {
            // Fills and returns the extras bundle itself, so the caller's Bundle is changed as
            // well.
            val initialProperties = extras ?: Bundle()
            initialProperties.putBoolean("concurrentRoot", true)
            putStringIfAbsent(initialProperties, "baseuri_v6", NbHttpClient.getInstance().baseUrl)
            // Each base URL comes from the current server region: the test URL when the client is
            // in test-server mode, the formal one otherwise.
            putStringIfAbsent(
                initialProperties, "baseuri_v6_new", NbHttpClient.getInstance().run {
                    if (isTestServer) currentServerRegion.getJava1TestUrl()
                    else currentServerRegion.getJava1FormalUrl()
                })
            putStringIfAbsent(
                initialProperties, "baseuri_v6_java", NbHttpClient.getInstance().run {
                    if (isTestServer) currentServerRegion.getJava2TestUrl()
                    else currentServerRegion.getJava2FormalUrl()
                })
            putStringIfAbsent(
                initialProperties, "baseuri_h5_v1", NbHttpClient.getInstance().run {
                    if (isTestServer) currentServerRegion.getH5V1TestUrl()
                    else currentServerRegion.getH5V1Url()
                })
            putStringIfAbsent(
                initialProperties, "baseuri_h5_v2", NbHttpClient.getInstance().run {
                    if (isTestServer) currentServerRegion.getH5V2TestUrl()
                    else currentServerRegion.getH5V2Url()
                })
            putStringIfAbsent(
                initialProperties, "baseuri_h5_service", NbHttpClient.getInstance().run {
                    if (isTestServer) currentServerRegion.getH5ServiceTestUrl()
                    else currentServerRegion.getH5ServiceUrl()
                })
            putStringIfAbsent(initialProperties, "device_id", AppRegister.getDeviceId())

            initialProperties.putString("language", LanguageManager.getInstance().currentLanguageString)
            // Hyphens in the system language become underscores, so zh-CN is sent as zh_CN.
            initialProperties.putString("sys_language", LanguageManager.getInstance().systemLanguage.replace("-","_"))
            initialProperties.putString("identifier", identifier)
            initialProperties.putString("client_ver", AppUtils.getVersionCode(context).toString())
            initialProperties.putString("regionx", NbHttpClient.getInstance().currentServerRegion.name)
            // env is develop only when the debug_network flag is true and the build does not hide
            // the RN devtool. A false flag, a hidden devtool, or a null preference or value gives
            // production.
            initialProperties.putString("env", SPManager.getDefPreference()?.get("debug_network", false)?.let {
                if (it && !BuildConfig.HIDDEN_RN_DEVTOOL) {
                    "develop"
                } else {
                    "production"
                }
            } ?: "production")
            initialProperties.putString("rn_version", ReactBundleManager.getCurrentBundleVersion(moduleName).toString())
            initialProperties.putString("rn_module", moduleName)
            initialProperties.putBoolean("isMetric", UnitManager.getUnit() == Unit.METRIC)
            initialProperties.putBoolean("is_overseas", !NBAppConfig.isDomestic())
            initialProperties.putBoolean("support_check_enable", true)
            // add host page id
            AppManager.getActivity(1)?.let {
                if (it is BaseActivity<*>) {
                    initialProperties.putString("pre_pg_id", it.getPageId())
                }
            }
            // The cast throws if the provider at this path is not an AccountProvider. Account
            // fields are added only for a logged-in user and never replace values from extras.
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            if (accountProvider.isLogin()) {
                putStringIfAbsent(initialProperties, "uid", accountProvider.getUID())
                putStringIfAbsent(initialProperties, "username", accountProvider.getUsername())
                putStringIfAbsent(initialProperties, "nickname", accountProvider.getNickname())
                putStringIfAbsent(initialProperties, "mobile", accountProvider.getPhone())
                putStringIfAbsent(initialProperties, "avatar", accountProvider.getAvatar())
                putStringIfAbsent(initialProperties, "area_code", accountProvider.getAreaCode())
                putStringIfAbsent(initialProperties, "group_id", accountProvider.getGroupId())
                putStringIfAbsent(initialProperties, "email", accountProvider.getEmail())
                putStringIfAbsent(initialProperties, "login_country", accountProvider.getISOCode())
            }
            val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            val bundle = deviceProvider.getCurrentDeviceParamsForRn()
            // Device parameters fill only keys still missing. Booleans stay Booleans and every
            // other value is stored as its toString text, so 3 becomes "3" and a null value
            // becomes "null".
            for (key in bundle.keySet()) {
                if (!initialProperties.containsKey(key)) {
                    val value = bundle.get(key)
                    if (value is Boolean) {
                        initialProperties.putBoolean(key, value)
                    } else {
                        initialProperties.putString(key, value.toString())
                    }
                }
            }
            val ecuVersion = deviceProvider.getEcuVersion()
            // version_ecu is set only when the provider returns a non-null version.
            ecuVersion?.let {
                initialProperties.putInt("version_ecu", it)
            }
            // Shop and lst pages also get app_Environment: Production on the production host,
            // otherwise Pre-Release when the PHP test host is of RELEASE type, else Testing.
            if ("Shop" == moduleName || "lst" == moduleName) {
                val isProduction = NbHttpHostManager.isProduction()
                initialProperties.putString(
                    "app_Environment", if (isProduction) {
                        "Production"
                    } else {
                        if (NbHttpHostManager.getTestHostEnvType(
                                NbHttpHost.PHP
                            ) == NbHttpHostEnvType.RELEASE
                        ) {
                            "Pre-Release"
                        } else {
                            "Testing"
                        }
                    }
                )
            }

            return initialProperties
        }


    }
}
