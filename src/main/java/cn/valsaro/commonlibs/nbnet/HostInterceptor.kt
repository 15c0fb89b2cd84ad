package cn.valsaro.commonlibs.nbnet

import android.content.Context
import cn.valsaro.tools.util.isNetworkAvailable
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Without a network connection a request fails at once with an NBNetworkException naming its host,
 * instead of waiting for the connect timeout; a request allowed to be answered from the cache
 * (see CacheControlInterceptor) still goes on.
 */
class HostInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val cacheControl = request.header("Cache-Control")
        if (!isNetworkAvailable(context) && cacheControl?.contains("only-if-cached") != true) {
            throw NBNetworkException(request.url.host, request.url.toString(), "network unavailable", null)
        }
        return chain.proceed(request)
    }
}
