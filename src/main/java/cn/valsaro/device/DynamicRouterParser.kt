/*
 * Handles two routing paths for dynamic pages. create and canParse match the destination against
 * DynamicPageDestination names, ignoring case, and canParse also requires the params JSON to
 * contain a route key. Separately, a callback registered with NativeRouterParser at construction
 * handles lost pages. It reads a JSON route, resolves it to a NativeRoute or to a device path,
 * merges the parameters with the caller's bundle, and navigates.
 */
package cn.valsaro.device

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.NativeRouterParser
import org.json.JSONObject

/**
 * 解析动态页面路由
 */
internal class DynamicRouterParser : CommonRouterParser() {

    /**
     * Registered in init; onParseError ignores errors.
     */
    private val callback = object : NBRouterManager.RouterParser.RouteCallback {

        override fun onParseError(route: String?, error: Throwable?) {
        }

        // Example: {"route":"navi"} with no NativeRoute of that name becomes "/navi". If checkPath
        // rejects that, "/device/navi" is tried. routeMap is consulted first and the path itself
        // is the fallback.
        override fun onPageLost(context: Context, route: String?, bundle: Bundle?): Any? {
            route ?: return null
            return try {
                val jsonObject = JSONObject(route)
                var routeName = jsonObject.optString("url")
                // Falls back to the route key when url is missing or empty.
                if (routeName.isNullOrEmpty()){
                    routeName = jsonObject.optString("route")
                }
                val nativeRoute = NativeRoute.findByName(routeName)
                val routeValue = if(jsonObject.has("parameters")) jsonObject.getString("parameters") else null
                val lastBundle = getBundle(routeValue)
                // The caller's bundle entries overwrite any same-named keys parsed from
                // parameters.
                bundle?.let{  lastBundle?.putAll(it) }
                if(nativeRoute == NativeRoute.NotSupport) {
                    val fullRoute = if (!routeName.startsWith("/")){
                        "/$routeName"
                    }else routeName
                    val path = if(checkPath(fullRoute)) fullRoute else String.format("/device%s",fullRoute)
                    return navigate(context, routeMap[path] ?: path, lastBundle)
                }
                nativeRoute.navigate(context, routeValue, lastBundle)
            } catch (ignore: Exception) {
                ignore.printStackTrace()
                null
            }
        }

    }

    /**
     * Each parser instance adds its own callback; nothing here removes it.
     */
    init {
        NativeRouterParser.addCallback(callback)
    }

    /**
     * Returns a router for the first destination whose name matches ignoring case, otherwise null.
     */
    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        DynamicPageDestination.values().forEach{
            if(it.name.equals(destination, true)){
                return object : NBRouterManager.PageRouter(){
                    override fun navigate(context: android.content.Context, bundle: android.os.Bundle?): Any? {
                        return it.navigate(context, parameters, bundle)
                    }

                }
            }
        }
        return null
    }

    override fun canParse(destination: String?, params: String?): Boolean {
        val filterDest = DynamicPageDestination.values().filter { it.name.equals(destination, true) }
        if(filterDest.isEmpty()) return false
        // JSONObject throws on params that are not a JSON object, and that exception propagates
        // out of canParse.
        return params?.let{
            val jsonObject = JSONObject(it)
            jsonObject.has("route")
        } ?: false
    }

}
