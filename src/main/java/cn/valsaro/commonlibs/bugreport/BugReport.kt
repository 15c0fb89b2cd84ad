/*
 * Starts Bugsnag crash reporting and forwards caught throwables to it. When reporting never
 * started, it writes a log line instead. init must run before report for errors to reach Bugsnag,
 * because report checks the isInit flag and only a completed init sets it.
 */
package cn.valsaro.commonlibs.bugreport

import android.content.Context

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getSdkStrategyCache
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager

import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.valsaro.logger.NBlog

object BugReport {
    /**
     * Set to true only after Bugsnag.start returns; report reads it to choose between notify and
     * logging.
     */
    var isInit = false
    fun init(context: Context) {
        if (NBAppConfig.isOverseas){
            return
        }

        // A missing strategy or flag counts as enabled; only an explicit false stops setup, and
        // that case tracks init 0.
        getSdkStrategyCache(context)?.bugsnagEnable?.let {
            if (!it) {
                NBlog.i("RemoteConfig", "BugReport init disable")
                AnalyticsClient.track("bugsnagInit", mapOf("init" to 0))
                return
            }
        }

        val releaseStages = HashSet<String>()
        releaseStages.add("Develop")
        releaseStages.add("Release")
        releaseStages.add("Online")

        val config = Configuration.load(context)
        config.setEnabledReleaseStages(releaseStages)

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // Runs for each error event before it is sent; returning true keeps the event.
        config.addOnError {
            it.setUser(accountProvider.getUID(), "", accountProvider.getUsername())
            config.addMetadata("app", "device_sn", deviceProvider.getCurrentDeviceSN())
            true
        }

        Bugsnag.start(context, config)
        isInit = true
        AnalyticsClient.track("bugsnagInit", mapOf("init" to 1))
    }

    fun report(throwable: Throwable) {
        try {
            if (isInit) {
                Bugsnag.notify(throwable)
            } else {
                NBlog.i("Bugsnag", throwable.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
