/*
 * Turns each SDK log-tracking JSON string into two possible outputs. Unless the event name is
 * blacklisted, all top-level fields are forwarded to the device provider. Selected event names are
 * also mirrored into the persistent log or the debug log under a per-event tag. Any exception is
 * caught and written to the debug log, so nothing propagates back to the SDK.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import android.util.Log

import cn.valsaro.library.nbdebug.NbDebug

import com.valsaro.blelibrary.OnLogTrackingCallback
import com.valsaro.logger.NBlog

import org.json.JSONObject

class BleSdkClientLogTrackingCallback : OnLogTrackingCallback {

    override fun onLogTracking(data: String) {
        NbDebug.log("BleSdkClient", "onLogTracking data: $data")
        try {
            val trackTmp: MutableMap<String, Any> = mutableMapOf()
            val json = JSONObject(data)
            val name = json.optString("event_name")
            val event_type = json.optString("event_type")
            val desc = json.optString("desc")
            // optString returns an empty string for a missing key, so an event without event_name
            // is dropped before any forwarding or logging.
            if (name.isNullOrEmpty()) {
                return
            }
            // A null or empty remote list falls back to the built-in default, so configuration
            // cannot switch blacklisting off entirely.
            var analyticsBlackList = BleSdkConfig.analyticsBlackList
            if (analyticsBlackList.isNullOrEmpty()) {
                analyticsBlackList = BleSdkClient.trackAnalyticsBlackListDefault
            }
            if (!analyticsBlackList.contains(name)) {
                val it: Iterator<String> = json.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    // Values are copied as parsed by JSONObject, so nested objects and arrays
                    // reach the provider as JSON types, not as maps or lists.
                    trackTmp[key] = json.get(key)
                }
                BleSdkClient.mBleSdkDeviceProvider?.trackSdkLog(name, trackTmp)
            }


            // An event listed in both filters goes only to NBlog. In either case it is logged only
            // if it has a mapped tag and non-empty event_type and desc.
            if (BleSdkClient.trackXlogFilter.contains(name)) {
                val componentTag = BleSdkClient.trackLogTagMap[name]
                if (!componentTag.isNullOrEmpty() && !event_type.isNullOrEmpty() && !desc.isNullOrEmpty()) {
                    NBlog.i(componentTag, "$event_type: $desc")
                }
            } else if (BleSdkClient.trackDebuglogFilter.contains(name)) {
                val componentTag = BleSdkClient.trackLogTagMap[name]
                if (!componentTag.isNullOrEmpty() && !event_type.isNullOrEmpty() && !desc.isNullOrEmpty()) {
                    NbDebug.log(componentTag, "$event_type: $desc")
                }
            }
        } catch (e: Exception) {
            NbDebug.log(
                "BleSdkClient",
                "onLogTracking error: " + Log.getStackTraceString(e)
            )
        }
    }
}
