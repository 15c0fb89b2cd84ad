/*
 * Sends two concatenated provider version strings to a React Native callback in a map keyed by
 * dataType.
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fillNativeData(callback: Callback, dataType: String) {
    val deviceDynamicConfigVersion =
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).getDynamicConfigVersion()
    // Only this lookup runs on the IO dispatcher; the device value is read in the caller's
    // context.
    val rnModuleVersion = withContext(Dispatchers.IO) {
        (ProviderManager.getProvider("/react/provider") as RNProvider).getRNModuleVersion()
    }
    val map = Arguments.createMap()
    // Only one trailing newline is dropped, e.g. "3\n" + "12\n" gives "3\n12".
    map.putString(dataType, (deviceDynamicConfigVersion + rnModuleVersion).removeSuffix("\n"))
    callback.invoke(map)
}
