/*
 * Top-level WebView helpers, compiled into a Java class named WebHelper: one configures WebView
 * settings, one appends query parameters to a URL, and one forwards page traces to the tracer
 * registered in WebApplication.
 */
@file:JvmName("WebHelper")

package com.valsaro.web

import android.webkit.WebSettings
import android.webkit.WebView

fun applyWebSetting(webView: WebView) {
    webView.run {
        val settings = this.settings
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.mediaPlaybackRequiresUserGesture = true
        settings.textZoom = 100
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // runCatching ignores any failure while setting safe browsing, such as on versions without
        // this setting.
        runCatching {
            settings.safeBrowsingEnabled = true
        }

    }
}

fun appendParams(url: String, params: HashMap<String, String>?): String {
    if (params == null) {
        return url
    }
    val it: MutableIterator<String> = params.keys.iterator()
    val builder = StringBuilder(url)
    while (it.hasNext()) {
        val obj = it.next() as String
        builder.append("&")
        builder.append(obj).append("=").append(params[obj])
    }
    var result = builder.toString()
    // Every pair is first prefixed with "&"; if the result has no "?", the first "&" becomes "?",
    // so "a.com" with {k=v} gives "a.com?k=v".
    if (!result.contains("?")) {
        result = result.replaceFirst("&", "?")
    }
    return result
}

fun traceH5(webView: WebView, url: String?) {
    WebApplication.h5Tracer?.traceH5(webView, url)
}
