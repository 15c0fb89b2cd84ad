package cn.valsaro.commonlibs.nbnet

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The common headers of NbServerHeaders for the IoT and Java gateways, whose clients don't add
 * NbServerHeadersInterceptor themselves; headers a request already has are kept.
 */
class IotHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        NbServerHeaders.getCommonHeaders().forEach { (name, value) ->
            if (request.header(name) == null) builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
