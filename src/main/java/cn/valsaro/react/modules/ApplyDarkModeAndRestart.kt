/*
 * Applies a dark mode setting received from React Native and then asks the app provider to restart
 * the app.
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.route.AppProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.manager.DarkModeManager
import org.json.JSONObject

/**
 * RN设置深色模式，重启应用
 */
fun applyDarkModeAndRestart(params: JSONObject, commonModule: CommonModule) {
    // A missing "type" key yields an empty string, which is still passed on to setMode.
    val type = params.optString("type")
    // The mode is set before the restart is requested.
    DarkModeManager.setMode(type)
    ProviderManager.getProvider<AppProvider>("/app/provider").restart(commonModule.reactContext)
}
