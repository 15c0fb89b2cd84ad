/*
 * Measures app start up to the first frame with one shared TimeTracker on the elapsed-realtime
 * clock, then sends the result as a first_frame_info analytics event. Callers add named nodes
 * through recordNode and tag the run with addAttribute, and recordFirstFrame closes and reports
 * the run. The isTracked flag gates all of this. Once it is set, by the first frame or by
 * skipSplashReport, later nodes and attributes are ignored.
 */
package cn.valsaro.commonlibs.analytics

import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import java.util.concurrent.atomic.AtomicBoolean

object SplashFrameManager {
    /**
     * Moves from false to true once, and nothing in this object resets it, so the tracker gets at
     * most one report.
     */
    private val isTracked = AtomicBoolean(false)

    private val tracker = TimeTracker.Builder()
        .setUseElapsedRealtime(true)
        .setReportStrategy(SplashReportStrategy())
        .build()


    fun recordNode(nodeName:String){
        if(isTracked.get()){
            return
        }
        tracker.record(nodeName)
    }

    /**
     * 只能在Total统计记录之前
     * @param key String
     * @param value Any
     */
    fun addAttribute(key: String, value: Any){
        if(!isTracked.get()){
            tracker.addAttribute(key, value)
        }
    }


    fun recordFirstFrame(){
        // compareAndSet lets only the first caller finish and report, even when calls run
        // concurrently.
        if(isTracked.compareAndSet(false, true)){
            tracker.finish()
            tracker.report()
        }
    }

    fun skipSplashReport(){
        // Setting the flag without reporting means a later recordFirstFrame finds it true and
        // sends nothing.
        isTracked.set(true)
    }

    //需要上报的属性名
    object Attr{
        const val PAGE_TYPE = "page_type" //跳转的页面类型（隐私页，登录页、主页、无车），用来辅助统计不同页面的跳转
        const val FIRST_PAGE = "ff_page" //上报的统计值的key
    }

    //页面值、Attr.PAGE_TYPE对应的value
    object FirstPage{
        //隐私协议页
        const val AGREEMENT = "隐私协议页"
        //广告页
        const val AD = "广告页"
        //登录
        const val LOGIN = "登录页"

        //进入不支持设备页面
        const val UNSUPPORTED_DEVICE = "不支持设备页"
        //进入无设备页面
        const val NO_DEVICE = "无车页"

        //进入有设备页面
        const val DEVICE_DETAIL = "设备页"
    }

    private class SplashReportStrategy : TimeTracker.ReportStrategy {
        override fun report(data: TimeTracker.ReportData) {
            // 1. 获取耗时统计
            val timeResults = data.timeResults
            Log.d(TAG, "首帧统计结果: $timeResults")
            val total = timeResults["total"] ?: 0L
            Log.i(TAG, "应用启动到首帧总耗时: $total ms")
            // 3. 自定义属性
            Log.i(TAG, "Attr: ${data.attributes}")

            Log.i(TAG, "Attr: ${data.timestamp}")

            // 2. 构建新的属性Map，包含耗时统计和自定义属性
            val analyticsAttributes = mutableMapOf<String, Any>()

            // 添加自定义属性
            data.attributes?.forEach { (key, value) ->
                analyticsAttributes[key] = value
            }
            // Example: attributes {page_type=LOGIN value} with results {a->b=150, start_time=100,
            // total=150} become page_type, ff_total=150, ff_start_time=100 and a->b=150.
            analyticsAttributes["ff_total"] = total
            val startTime = (timeResults["start_time"] ?: 0L)
            analyticsAttributes["ff_start_time"] = startTime
            // 添加各个阶段的耗时
            timeResults.forEach { (stage, duration) ->
                if (stage != "total" && stage != "start_time") {
                    // Stage keys are written after the custom attributes, so a stage whose name
                    // matches an attribute key overwrites that attribute.
                    analyticsAttributes[stage] = duration
                }
            }
            AnalyticsClient.track("first_frame_info", analyticsAttributes)
        }

    }

}
