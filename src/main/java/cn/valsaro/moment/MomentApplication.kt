/*
 * Registers every MomentRoutePages entry with the native router and adds the parser that resolves
 * them, so init must run before those destinations can be navigated to.
 */
package cn.valsaro.moment

import android.content.Context

import cn.valsaro.commonlibs.base.ApplicationService
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider

object MomentApplication : ApplicationService {

    override fun init(context: Context) {
        for (page in MomentRoutePages.values()) {
            NativeRouterParser.addPage(page)
        }
        NBRouterManager.addParser(MomentDestinationParser())
    }

    /**
     * This delegates to whatever provider is registered under "/react/provider", cast to
     * RNProvider.
     */
    fun toRNPage(moduleName: String, params: Map<String, Any>? = null) {
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(moduleName, params)
    }
}
