/*
 * Accepts any destination that has a page registered in NativeRouterParser.pages. For such a
 * destination it returns a router that looks the page up again when navigating. A null destination
 * is never parsed and gives no router.
 */
package cn.valsaro.moment

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.NativeRouterParser

class MomentDestinationParser : CommonRouterParser() {

    override fun canParse(destination: String?, params: String?): Boolean {
        return if (destination == null) {
            false
        } else NativeRouterParser.pages[destination] != null
    }

    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        return if (destination == null) {
            null
        } else object : NBRouterManager.PageRouter() {

            /**
             * The page is looked up at navigate time rather than at create time. If the page is
             * gone by then, the result is null.
             */
            override fun navigate(context: Context, extra: Bundle?): Any? {
                val page = NativeRouterParser.pages[destination]
                return page?.navigate(context, parameters, extra)
            }

            /**
             * The destination is known to be non-null here because create already returned null
             * for a null destination.
             */
            override fun getDestination(): String = destination
        }
    }
}
