package cn.valsaro.commonlibs.nbnet

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the given headers on every request.
 */
class NBHeaderInterceptor(private val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
