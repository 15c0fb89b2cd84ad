/*
 * Builds a PageRouter for routes whose destination is "webview", ignoring case, from JSON
 * parameters. Its navigate opens the chosen address through NbH5UrlHelper.toWeb and returns true.
 * Null or malformed parameters are reported to every RouteCallback's onParseError and produce
 * null.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import org.json.JSONObject

object WebRouterParser : CommonRouterParser() {
    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        if (destination.equals("webview", true)) {
            if (parameters == null) {
                onParseError(parameters, null)
                return null
            }
            try {
                val json = JSONObject(parameters)
                // Precedence is the reverse of NativeRouterParser: "route" first, with "url" as
                // the fallback; with neither key, route is "".
                val route = (json.optString("route")).takeIf { it.isNullOrEmpty().not() } ?: json.optString("url")
                val pageRouter = object: NBRouterManager.PageRouter() {
                    override fun navigate(context: Context, extra: Bundle?): Any? {
                        // An empty address opens nothing and returns null, and onPageLost is not
                        // called.
                        if (route.isNotEmpty()) {
                            NbH5UrlHelper.toWeb(route)
                            return true
                        }
                        return null
                    }

                }
                return pageRouter
            } catch (e: Exception) {
                e.printStackTrace()
                onParseError(parameters, e)
            }
        }
        // Reached both for other destinations and after a caught parse exception.
        return null
    }

    private fun onParseError(parameters: String?, e: Throwable?) {
        callbackList.forEach { it.onParseError(parameters, e) }
    }

    override fun canParse(destination: String?, params: String?): Boolean {
        return destination.equals("webview", true)
    }

}
