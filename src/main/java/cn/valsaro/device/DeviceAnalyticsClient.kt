/*
 * Forwards analytics events from the dynamic Bluetooth library unchanged to the app's
 * AnalyticsClient.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.library.bluetooth.dynamic.DynamicAnalyticsClient

class DeviceAnalyticsClient : DynamicAnalyticsClient {

    override fun track(eventName: String, extra: Map<String, Any?>?) {
        AnalyticsClient.track(eventName, extra)
    }
}
