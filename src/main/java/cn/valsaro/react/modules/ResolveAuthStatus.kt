/*
 * Resolves a React Native promise with a map holding access_token when handleTokenCode yields a
 * token, or an empty map when it yields null.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.nbnet.handleTokenCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

internal suspend fun resolveAuthStatus(code: String, promise: Promise) {
    val token = handleTokenCode(
        code,
        { (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getToken() }
    )
    // Logs only whether a token exists, never its value.
    Log.d("CommonModule", "getAuthStatus: hasToken = ${token != null}")
    val map = Arguments.createMap()
    token?.run { map.putString("access_token", this) }
    promise.resolve(map)
}
