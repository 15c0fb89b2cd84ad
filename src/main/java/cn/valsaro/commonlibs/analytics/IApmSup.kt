package cn.valsaro.commonlibs.analytics

import okhttp3.OkHttpClient

/**
 * The implementation is plugged in through ApmSupProxy.apmSup. Until one is set, the proxy falls
 * back to the default client and drops error reports.
 */
interface IApmSup {
    /**
     * 在这里添加apm拦截器
     * @param builder
     */
    fun traceHttpClient(builder: OkHttpClient.Builder): OkHttpClient

    /**
     * 完整参数的上报
     * @param stackTraceElements
     * @param stackStartIndex
     * @param message
     * @param errorType
     * @param extras
     */
    fun reportCrashCustomErr(stackTraceElements: Array<StackTraceElement>, stackStartIndex: Int, message: String, errorType: String, extras: Map<String, String>)
    fun reportCrashCustomErr(message: String, type: String, throwable: Throwable, map: Map<String, String>?)
}
