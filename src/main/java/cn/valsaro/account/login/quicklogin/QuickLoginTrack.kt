/*
 * Sends quick-login analytics events, one for prefetch status and one for network status.
 */
package cn.valsaro.account.login.quicklogin

import cn.valsaro.commonlibs.AnalyticsClient

private const val EVENT_QUICK_LOGIN = "quick_login"
private const val PROPERTY_NET_STATUS = "net_status"
private const val PROPERTY_PRE_FETCH = "pre_fetch"

/**
 * Covers only codes 1 to 5; any other code looks up to null.
 */
private val netMap = mapOf(
    1 to "telcom",
    2 to "mobile",
    3 to "unicom",
    4 to "wifi",
    5 to "other"
)

fun trackPrefetch(status: String) {
    AnalyticsClient.track(EVENT_QUICK_LOGIN, mapOf(PROPERTY_PRE_FETCH to status))
}

/**
 * A [checkResult] other than -1 is mapped through [netMap] and replaces [status].
 */
fun trackNetStatus(status: String? = null, checkResult: Int = -1) {
    var realStatus: String? = status
    // Example: checkResult 4 gives wifi whatever status was passed. A checkResult of 9 gives null,
    // so nothing is tracked.
    if (checkResult != -1) realStatus = netMap[checkResult]
    if (!realStatus.isNullOrEmpty()) {
        AnalyticsClient.track(EVENT_QUICK_LOGIN, mapOf(PROPERTY_NET_STATUS to realStatus))
    }
}
