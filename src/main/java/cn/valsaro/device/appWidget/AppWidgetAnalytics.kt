package cn.valsaro.device.appWidget

import cn.valsaro.commonlibs.AnalyticsClient

/**
 * 桌面小组件埋点：小组件尺寸（"2x2"/"4x2"）、位置、按钮名称，以及最近一次显示的状态 unInfoType。
 */
object AppWidgetAnalytics {

    private const val PAGE_ID = "桌面小组件"

    /** 小组件最近一次显示的状态，随每个事件上报 */
    var unInfoType: UnInfoType = UnInfoType.OK

    fun showEvent(widgetSize: String, index: Int, name: String) {
        AnalyticsClient.trackCardShow(PAGE_ID, cdName = name, extra = params(widgetSize, index))
    }

    fun clickEvent(widgetSize: String, index: Int, name: String) {
        AnalyticsClient.trackCardClick(PAGE_ID, cdName = name, extra = params(widgetSize, index))
    }

    private fun params(widgetSize: String, index: Int): Map<String, Any?> = mapOf(
        "widget_size" to widgetSize,
        "index" to index,
        "state" to unInfoType.analyticsState
    )
}
