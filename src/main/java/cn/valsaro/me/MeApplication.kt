/*
 * Registers every MeRoutePages entry with the native router at startup, and offers a shortcut that
 * opens a React Native module through the provider found under the react path.
 */
package cn.valsaro.me

import android.content.Context

import cn.valsaro.commonlibs.base.ApplicationService
import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider

object MeApplication : ApplicationService {
    override fun init(context: Context) {
        MeRoutePages.values().forEach {
            NativeRouterParser.addPage(it)
        }
    }

    /**
     * params defaults to null; the cast on the provider lookup throws if that path holds no
     * RNProvider.
     */
    fun toRNPage(moduleName: String, params: Map<String, Any>? = null) {
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(moduleName, params)
    }
}
