/*
 * Builds a NativePageRouter for routes whose destination is "native", ignoring case, from a JSON
 * parameters string. Null or malformed JSON is reported to every RouteCallback's onParseError and
 * yields null. At navigate time the path is looked up in pages and retried once after normalising.
 * If it is still absent, the onPageLost callbacks handle it.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

object NativeRouterParser : CommonRouterParser() {
    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        if (destination.equals("native", true)) {
            if (parameters == null) {
                onParseError(parameters, null)
                return null
            }
            try {
                val json = JSONObject(parameters)
                // optString gives "" for a missing key, so "url" wins when non-empty and "route"
                // is the fallback; with neither key, route is "".
                val route = (json.optString("url")).takeIf { it.isNullOrEmpty().not() } ?: json.optString("route")
                val routeParameters = json.optString("parameters")
                return NativePageRouter(route, routeParameters, parameters)
            } catch (e: Exception) {
                e.printStackTrace()
                onParseError(parameters, e)
                return null
            }
        }
        return null
    }

    private fun onParseError(parameters: String?, e: Throwable?) {
        callbackList.forEach { it.onParseError(parameters, e) }
    }

    override fun canParse(destination: String?, params: String?): Boolean {
        return destination.equals("native", true)
    }


    /**
     * route is a var because navigate rewrites it, and the rewritten value stays on this instance
     * for later calls.
     */
    class NativePageRouter(var route: String, val routeParams: String, val parameters: String?): NBRouterManager.PageRouter() {
        override fun navigate(context: Context, extra: Bundle?): Any? {
            var page = pages[route]
            if (null == page) {
                if (route.startsWith("/").not()) {
                    route = "/$route"
                }
                //未注册的路径补全为设备模块路径
                if (checkPath(route).not()) {
                    // Example: "ble" becomes "/ble", and if checkPath rejects that, it becomes
                    // "/device/ble".
                    route = String.format("/device%s", route)
                }
                page = pages[route]
            }
            if (page == null) {
                // The first callback that returns non-null ends navigate with that value; later
                // callbacks are not called.
                callbackList.forEach { it.onPageLost(context, parameters, extra)?.apply { return this } }
                return null
            } else {
                return page.navigate(context, routeParams, extra)
            }
        }
    }

}
