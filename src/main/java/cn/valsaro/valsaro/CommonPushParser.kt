/*
 * Routes push destinations whose names match a PushDestination constant exactly. canParse tests
 * the name, and create wraps it in a PageRouter that hands navigation to that constant.
 */
package cn.valsaro.valsaro

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.NBRouterManager

class CommonPushParser : CommonRouterParser() {

    override fun canParse(destination: String?, params: String?): Boolean {
        if (destination == null) return false

        return try {
            // valueOf throws for unknown names and the catch turns that into false, so matching is
            // case-sensitive and params is ignored.
            PushDestination.valueOf(destination)
            true
        } catch (_: Exception) {
            false
        }
    }

    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        return if (destination != null) {
            object : NBRouterManager.PageRouter() {
                override fun navigate(context: Context, extra: Bundle?): Any? {
                    // valueOf runs again here, so a destination that canParse would reject throws
                    // at navigate time.
                    return PushDestination.valueOf(destination).navigate(context, parameters, extra)
                }

                override fun getDestination(): String {
                    return destination
                }
            }
        } else null
    }

}
