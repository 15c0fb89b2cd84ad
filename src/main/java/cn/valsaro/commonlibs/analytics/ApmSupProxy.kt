/*
 * Routes HTTP client creation and custom error reports to an optional IApmSup implementation held
 * in a mutable global field. traceHttpClient falls back to the caller's default factory when
 * isApmHttpHandled is set or no apmSup is assigned. Error reports are dropped while apmSup is
 * null.
 */
package cn.valsaro.commonlibs.analytics

import okhttp3.OkHttpClient

/**
 * 给Apm提供入口
 */
object ApmSupProxy {
    //是否在Apm里面处理了Http埋点
    var isApmHttpHandled = false
    var apmSup: IApmSup? = null

    /**
     * 获取Apm提供的OkHttpClient，Apm已处理Http埋点或未设置Apm时使用default
     * @param builder OkHttpClient.Builder
     * @param default 默认的OkHttpClient创建方法
     */
    fun traceHttpClient(builder: OkHttpClient.Builder, default: () -> OkHttpClient): OkHttpClient {
        return if (isApmHttpHandled) {
            default.invoke()
        } else {
            // A null apmSup falls through the elvis operator to the default factory.
            apmSup?.traceHttpClient(builder) ?: default.invoke()
        }
    }


    fun reportCustomErr(data: String, type: String, throwable: Throwable, map: Map<String, String>?) {
        apmSup?.reportCrashCustomErr(data, type, throwable, map)
    }

    fun reportCustomErr(
        stackTraceElements: Array<StackTraceElement>,
        stackStartIndex: Int,
        message: String,
        errorType: String,
        extras: Map<String, String>
    ) {
        apmSup?.reportCrashCustomErr(
            stackTraceElements,
            stackStartIndex,
            message,
            errorType,
            extras
        )
    }

}
