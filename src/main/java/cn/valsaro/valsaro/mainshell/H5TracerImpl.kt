package cn.valsaro.valsaro.mainshell

import android.webkit.WebView
import com.valsaro.apm.ApmClient
import com.valsaro.web.IH5Tracer

/**
 * Web pages are traced by the APM client (set up in initApm together with this tracer).
 */
class H5TracerImpl : IH5Tracer {
    override fun traceH5(webView: WebView, url: String?) {
        ApmClient.traceH5(webView, url)
    }
}
