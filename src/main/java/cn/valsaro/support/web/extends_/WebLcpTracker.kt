package cn.valsaro.support.web.extends_

import android.os.SystemClock
import cn.valsaro.commonlibs.AnalyticsClient

/**
 * H5 页面加载耗时（LCP）统计：从 startTrack 到页面加载完成或关闭 loading，
 * 在 trackLcp 时上报一次
 */
class WebLcpTracker {
    private var startTime = 0L
    private var loadUrlTime = 0L
    private var h5LoadFinishTime = 0L
    private var closeLoadingTime = 0L
    private var url: String? = null
    private var hasTracked = false

    fun reset() {
        startTime = 0L
        loadUrlTime = 0L
        h5LoadFinishTime = 0L
        closeLoadingTime = 0L
        url = null
        hasTracked = false
    }

    fun startTrack() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun trackLoadUrl(url: String?) {
        // 只记第一次加载的地址
        if (loadUrlTime == 0L) {
            loadUrlTime = SystemClock.elapsedRealtime()
            this.url = url
        }
    }

    fun trackH5LoadFinish() {
        if (h5LoadFinishTime == 0L) {
            h5LoadFinishTime = SystemClock.elapsedRealtime()
        }
    }

    fun trackCloseLoadingFinish() {
        if (closeLoadingTime == 0L) {
            closeLoadingTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 上报一次；页面未开始或未加载完成时不上报
     */
    fun trackLcp() {
        if (hasTracked || startTime == 0L) return
        val end = if (closeLoadingTime > 0L) closeLoadingTime else h5LoadFinishTime
        if (end == 0L) return
        hasTracked = true
        AnalyticsClient.track(
            "load_info_lcp",
            mapOf(
                "module" to "h5",
                "lcp_page" to (url ?: ""),
                "lcp" to end - startTime,
                "load_url" to if (loadUrlTime > 0L) loadUrlTime - startTime else 0L
            )
        )
    }
}
