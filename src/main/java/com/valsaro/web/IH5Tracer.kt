/*
 * Hook that receives a WebView and a URL, possibly null, to trace.
 */
package com.valsaro.web

import android.webkit.WebView

interface IH5Tracer {
    fun traceH5(webView: WebView, url: String?)
}
