/*
 * Fills the analytics client's shared event parameters from the account region, the current
 * language, the tracking version and the app version code. It also sets the user ID from the login
 * state. Each value is read at the moment config is called.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Context
import cn.valsaro.account.AccountManager
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.util.AppUtils

class AnalyticsConfig(val context: Context) {
    companion object {
        // 数据收集SDK现版本
        const val ANALYTICS_VERSION = "1.0.0"
    }

    fun config() {
        AnalyticsClient.enableLog(false)

        // The region comes from the provider at that route, cast to AccountProvider, and the cast
        // throws if the provider is missing or of another type. The version code is widened to
        // Long.
        val baseEventParams = mapOf(
                "app_region" to (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getRegion(),
                "app_language" to LanguageManager.getInstance().currentLanguageString,
                "tracking_version" to ANALYTICS_VERSION,
                "app_version_code" to AppUtils.getVersionCode(context).toLong(),
                "env" to 1
        )
        AnalyticsClient.addBaseEventParams(baseEventParams)

        // A logged-in user gets app_uid added to the base parameters and is set as the unique ID.
        // Otherwise the unique ID is set to null.
        if (AccountManager.isLogin) {
            AnalyticsClient.addBaseEventParams(mapOf("app_uid" to AccountManager.getUid()))
            AnalyticsClient.setUserUniqueID(AccountManager.getUid())
        } else {
            AnalyticsClient.setUserUniqueID(null)
        }
    }
}
