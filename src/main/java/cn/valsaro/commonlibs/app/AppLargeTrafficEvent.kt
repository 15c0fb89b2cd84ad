/*
 * Builds an app_large_traffic event from the given receive and transmit amounts, the totals from
 * getRxM and getTxM, and an origin label. It adds the current activity's class name only when an
 * activity is present.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.TrackEvent

class AppLargeTrafficEvent(rx: Float, tx: Float, origin: String) : TrackEvent("app_large_traffic") {
    init {
        addProperty("traffic", rx)
        addProperty("traffic_all", getRxM())
        addProperty("traffic_tx", tx)
        addProperty("traffic_tx_all", getTxM())
        addProperty("origin", origin)
        val activity = AppManager.currentActivity()
        if (activity != null && activity.javaClass != null && activity.javaClass.name != null) {
            addProperty("current_page", activity.javaClass.name)
        }
    }
}
