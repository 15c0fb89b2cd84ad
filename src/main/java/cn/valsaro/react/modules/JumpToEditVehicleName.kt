/*
 * Opens the device name editing page in React Native when the helper returns a configuration for
 * the device, and always resolves the promise with an empty map.
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.react.modules.helper.DeviceNameHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

suspend fun jumpToEditVehicleName(
    serverId: Int?,
    sn: String?,
    promise: Promise,
    deviceName: String?
) {
    // The copy lets the route and name be added without changing the helper's returned map.
    val config = DeviceNameHelper.getEditDeviceNameConfig(serverId, sn, "device_ui_edit_name").toMutableMap()
    // An empty config means no editing page is available, so the promise resolves without any
    // navigation.
    if (config.isEmpty()) {
        promise.resolve(Arguments.createMap())
        return
    }
    config["route"] = "ModifyName"
    config["name"] = deviceName
    ProviderManager.getProvider<RNProvider>("/react/provider")
        .toRNPage("UnbindDevice", @Suppress("UNCHECKED_CAST") (config as Map<String, Any>))
    promise.resolve(Arguments.createMap())
}
