/*
 * OkHttp interceptor that reads each response body as JSON and, when it has a "code" field, lets a
 * subclass substitute the response through the abstract intercept(code, desc, chain), which
 * returns null to keep the original. The body is read from a clone of the buffered source, so the
 * original response can still be consumed downstream. If the body is not JSON or reading fails,
 * the original response is returned.
 */
package cn.valsaro.commonlibs.nbnet

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

abstract class NBResponseCodeInterceptor : Interceptor {
    private val utf8: Charset = Charset.forName("UTF-8")
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Anything thrown inside, including IOException from the subclass hook, is swallowed and
        // the original response is returned.
        try {
            response.body?.let { body ->
                val source = body.source()
                source?.let {
                    // Buffers the whole body so the clone below holds all of it.
                    source.request(java.lang.Long.MAX_VALUE)
                    val buffer = source.buffer
                    var charset = utf8
                    val contentType = body.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(utf8) ?: utf8
                    }
                    val bodyString = buffer.clone().readString(charset)
                    val jsonObject = JSONObject(bodyString)
                    if (jsonObject.has("code")) {
                        val code = jsonObject.getString("code")
                        intercept(code, jsonObject.optString("desc"), chain)?.let {
                            // The original body is closed before its replacement is returned.
                            response.body!!.close()
                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return response
    }

    @Throws(IOException::class, InterruptedException::class)
    abstract fun intercept(code: String, desc: String?, chain: Interceptor.Chain): Response?
}
