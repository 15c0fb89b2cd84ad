/*
 * Builds a load-time record for a React Native page and passes it to the listener registered under
 * its path in CommonModule.loadTimeListeners.
 */
package cn.valsaro.react.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

/**
 * 通知监听者对应路由页面内容加载完毕
 */
fun notifyContentLoaded(
    module: String?,
    route: String?,
    path: String,
    startTime: Long,
    rnStartTime: Int,
    params: Map<String, Any>,
    promise: Promise
) {
    // Null module or route become empty strings, and rnStartTime is widened to Long.
    val rnLoadTime = RNLoadTime(module.orEmpty(), route.orEmpty(), path, startTime, rnStartTime.toLong(), params)
    val rnLoadTimeCallback = CommonModule.loadTimeListeners[path]
    // If no listener is registered for this path, nothing is notified, but the promise still
    // resolves.
    rnLoadTimeCallback?.onContentLoaded(rnLoadTime)
    promise.resolve(Arguments.createMap())
}
