/*
 * Helpers for web pages: a region-based user agent suffix, query appending, a host match for the
 * app's own domain, and a parameter presence test.
 */
package cn.valsaro.support.web

import android.net.Uri

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.tools.util.UriUtils

fun getWebUserAgent(): String {
    return if (NBAppConfig.isDomestic()) "Acme v6 C" else "Acme v6 G"
}

/*只允许添加 key=value 不支持复杂的参数类型*/
fun appendParams(url: String, params: Map<String,String>?): String {
    // Separator is ? without a query, nothing after a trailing ?, else &; e.g. h/p?x=0 plus a=1
    // gives h/p?x=0&a=1. An empty map still appends the separator.
    val queryDot = if (url.contains("?")) { if (url.endsWith("?")) "" else "&"} else "?"
    val queryParams = params?.entries?.joinToString(separator = "&", prefix = queryDot) { "${it.key}=${it.value}" }?:""
    return "$url$queryParams"
}

// 用url的host匹配
fun isMLHost(url: String): Boolean {
    val host = Uri.parse(url).host?.lowercase(java.util.Locale.ROOT) ?: return false
    return host == ML_HOST || host.endsWith(".$ML_HOST")
}

private const val ML_HOST = "app.vendor.example"

fun isParamExist(url:String, param: String): Boolean {
    return try {
        val result = UriUtils.getQueryParam(url, param)
        result != null
    } catch (ex: Exception) {
        false
    }
}
