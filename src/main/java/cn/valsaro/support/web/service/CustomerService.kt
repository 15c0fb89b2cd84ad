package cn.valsaro.support.web.service

import android.app.Activity
import android.content.Context

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager

/**
 * Opens the online customer service of the user's region (MeProvider.startOnlineService) over the
 * given activity, or over the activity in front when the context is none. Nothing opens when no
 * activity is there.
 */
fun toCustomerService(context: Context?) {
    val activity = context as? Activity ?: AppManager.currentActivity() ?: return
    (ProviderManager.getProvider("/me/provider") as MeProvider).startOnlineService(activity)
}

@JvmName("toCustomerServiceFrom")
fun Context?.toCustomerService() = toCustomerService(this)

/**
 * The push form: opens the customer service over the activity in front. The service pages follow
 * the system's dark mode themselves, so isDarkMode only tells which theme the caller is in.
 */
@Suppress("UNUSED_PARAMETER")
fun toCustomerService(isDarkMode: Boolean) = toCustomerService(null)
