package cn.valsaro.commonlibs.nbnet

import com.valsaro.logger.NBlog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's method and URL and the answer's status and time taken, when enabled.
 */
class LogInterceptor(private val enable: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enable) return chain.proceed(request)
        val start = System.nanoTime()
        NBlog.i(TAG, "--> ${request.method} ${request.url}")
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            NBlog.i(TAG, "<-- HTTP FAILED ${request.url}: ${e.message}")
            throw e
        }
        val tookMs = (System.nanoTime() - start) / 1_000_000
        NBlog.i(TAG, "<-- ${response.code} ${request.url} (${tookMs}ms)")
        return response
    }

    private companion object {
        const val TAG = "LogInterceptor"
    }
}
