/*
 * Routes the "settingSearch" page to the device search screen. navigate parses the JSON parameters
 * and compares their "wnumber" with the serial number of the current device from the device
 * provider. On a match it starts DeviceSearchActivity, passing the vehicle type as "deviceId", the
 * tag and the "searchKey". It returns null when parameters are missing, the tag is empty or the
 * tag does not match. It returns true after starting the activity and false if starting it throws.
 */
package cn.valsaro.device.search

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager

import java.io.Serializable

import org.json.JSONObject

internal enum class DeviceSearchPage(
    private val _path: String
) : NBRouterManager.Page {

    SettingSearch(SearchRouthPath.SEARCH_PAGE_PATH) {
        override fun navigate(context: Context, parameters: String?, extras: Bundle?): Any? {
            parameters ?: return null
            val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            val deviceSN = provider.getCurrentDeviceSN()
            val deviceId = provider.getCurrentVehicleType()
            // Malformed JSON throws here, outside the try block, so the exception reaches the
            // caller.
            val json = JSONObject(parameters)
            // 调用方带过来的设备ID，主要用于跟当前设备匹配
            val deviceTag = json.optString("wnumber", "")
            if (deviceTag.isNotEmpty()) {
                val searchKey = json.optString("searchKey", "")
                if (deviceSN != deviceTag) {
                    return null
                }
                try {
                    val intent = Intent(context, DeviceSearchActivity::class.java)
                    // The cast selects the Serializable overload of putExtra, which also accepts a
                    // null value.
                    intent.putExtra("deviceId", deviceId as Serializable?)
                    intent.putExtra("deviceTag", deviceTag)
                    intent.putExtra("searchKey", searchKey)
                    // NEW_TASK is required when the context is not an Activity, since a plain
                    // Context cannot start an activity otherwise.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent, extras)
                    return true
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    return false
                }
            }
            return null
        }
    };

    override fun getPath() = _path

}
