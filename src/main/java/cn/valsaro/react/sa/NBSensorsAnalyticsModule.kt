/*
 * Replaces the Sensors Analytics React Native module's `track`, so events tracked from JavaScript
 * go through the app's `AnalyticsClient`.
 */
package cn.valsaro.react.sa

import cn.valsaro.commonlibs.AnalyticsClient
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.sensorsdata.analytics.RNSensorsAnalyticsModule
import com.sensorsdata.analytics.utils.RNUtils

class NBSensorsAnalyticsModule(reactContext: ReactApplicationContext) : RNSensorsAnalyticsModule(reactContext) {

    @ReactMethod
    override fun track(eventName: String, properties: ReadableMap?) {
        // The React `ReadableMap` is converted to a `HashMap` before it is forwarded. The possibly
        // null `properties` is passed straight to the converter.
        AnalyticsClient.track(eventName, RNUtils.convertToHashMap(properties))
    }

}
