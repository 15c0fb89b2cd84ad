/*
 * Sends a named tracking event with optional extra key-value data.
 */
package cn.valsaro.library.bluetooth.dynamic

/**
 * 动态表盘页面事件打点上传
 */
interface DynamicAnalyticsClient {
    fun track(eventName: String, extra: Map<String, Any?>? = null)
}
