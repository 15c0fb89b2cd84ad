package cn.valsaro.commonlibs.nbnet

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the common headers of NbServerHeaders (platform, versions, languages, request id, uid, ...)
 * and the Official-Data header when one is set on every request.
 */
class NbServerHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        NbServerHeaders.getCommonHeaders().forEach { (name, value) -> builder.header(name, value) }
        TitanDataEnvHeaderParams.getParams()?.let { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
