/*
 * Rewrites router parameter JSON so that string values beginning with "$" are replaced by live
 * values for the current device. handle parses the incoming string and substitutes the top-level
 * placeholders, then does the same for a nested "parameters" object and splices it back by text
 * replacement. Each placeholder is resolved by blocking on DeviceDataManager and then
 * HttpCacheClient, keyed by the current device's tag. Without a current device, the input string
 * is returned untouched, and null input gives null.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.route.CommonRouterParametersHandler
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class DeviceCommonRouterParametersHandler : CommonRouterParametersHandler {
    override fun handle(parameters: String?): String? {
        return parameters?.let {
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return it
            val deviceTag = deviceBean.getDeviceTag()
            // This parse sits outside the try, so input that is not a JSON object throws out of
            // handle.
            val parametersObj = replacePlaceHolder(deviceTag, it)
            if (parametersObj.has("parameters")) {
                try {
                    // getJSONObject throws when "parameters" is not an object, and the catch then
                    // returns the top-level substituted JSON instead.
                    val rawParams = parametersObj.getJSONObject("parameters")
                    val rawStr = rawParams.toString()
                    val replacedData = replacePlaceHolder(deviceTag, rawParams)
                    val result = parametersObj.toString()
                        .replace(rawStr, replacedData.toString())
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    parametersObj.toString()
                }
            } else {
                parametersObj.toString()
            }
        }
    }

    private fun replacePlaceHolder(deviceTag: String, parameters: String): JSONObject {
        return replacePlaceHolder(deviceTag, JSONObject(parameters))
    }

    private fun replacePlaceHolder(deviceTag: String, parameters: JSONObject): JSONObject {
        // Values are replaced in place, so the same JSONObject that was passed in is returned, now
        // modified.
        for (key in parameters.keys()) {
            val value = parameters.getString(key)
            if (value.startsWith("$")) {
                // runBlocking holds the calling thread until the suspending lookups finish, which
                // keeps handle synchronous.
                runBlocking {
                    // The lookup order is: the full token including "$" in DeviceDataManager, then
                    // the token without "$" there, then the token without "$" in HttpCacheClient.
                    // The first non-null result wins. For example, "$speed" is tried as "$speed",
                    // then "speed", then "speed" in the HTTP cache.
                    var realValue: Any? = DeviceDataManager.getValue(deviceTag, value)
                    if (realValue == null) {
                        realValue = DeviceDataManager.getValue(
                            deviceTag, value.removePrefix("$")
                        )
                    }
                    if (realValue == null) {
                        realValue = HttpCacheClient.getCacheValue(
                            deviceTag, value.removePrefix("$")
                        )
                    }
                    // Booleans and Ints keep their type, any other Number becomes a Double (a Long
                    // 5 becomes 5.0), and everything else is stored as its toString. A null result
                    // leaves the placeholder text unchanged.
                    realValue?.let {
                        if (it is Boolean) {
                            parameters.put(key, it)
                        } else if (it is Number) {
                            if (it is Int) {
                                parameters.put(key, it)
                            } else {
                                parameters.put(key, it.toDouble())
                            }
                        } else {
                            parameters.put(key, it.toString())
                        }
                    }
                }
            }
        }
        return parameters
    }
}
