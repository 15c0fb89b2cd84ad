/*
 * Routes push destinations by matching the destination string against PushDestination constant
 * names: canParse reports whether valueOf succeeds, and create wraps that constant in a PageRouter
 * that forwards the context, raw parameters and bundle to its navigate.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.NBRouterManager

/**
 * 解析 deviceRoute 的跳转
 */
internal class DevicePushParser : CommonRouterParser() {

    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        destination ?: return null
        return object : NBRouterManager.PageRouter() {
            override fun navigate(context: android.content.Context, bundle: android.os.Bundle?): Any? {
                return PushDestination.valueOf(destination).navigate(context, parameters, bundle)
            }
        }
    }

    override fun canParse(destination: String?, params: String?): Boolean {
        destination ?: return false
        // Any exception from valueOf, such as an unknown name or one in the wrong case, leaves
        // flag false.
        var flag = false
        try {
            PushDestination.valueOf(destination)
            flag = true
        } catch (ignore: java.lang.Exception) {
        }
        return flag
    }

}
