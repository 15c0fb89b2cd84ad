/*
 * OkHttp interceptor that checks each JSON response's "code" and, when needSyncTime accepts it,
 * blocks to resync server time and sends the request once more. The retry's response is returned
 * without being checked again, so each call retries at most once. Subclasses can change which
 * codes trigger a resync by overriding needSyncTime.
 */
package cn.valsaro.commonlibs.nbnet

import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

open class NbDataInvalidInterceptor(private val mServerTimeSynchronizer: ServerTimeSynchronizer) :
    Interceptor {
    /**
     * Supplied by the owner; it is called synchronously from the network thread through
     * runBlocking.
     */
    interface ServerTimeSynchronizer {
        suspend fun syncTimeSync()
    }

    private val utf8: Charset = Charset.forName("UTF-8")
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Set just before the retry, so only failures of the retry itself escape the catch below.
        var retrying = false
        try {
            response.body?.let { body ->
                val source = body.source()
                source?.let {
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
                        if (needSyncTime(code)) {
                            // Blocks the calling OkHttp thread until the suspend sync finishes, so
                            // the retry starts only after it completes.
                            runBlocking {
                                mServerTimeSynchronizer.syncTimeSync()
                            }
                            // The copy is identical to the first request; it runs through the rest
                            // of the chain again.
                            val builder = request.newBuilder()
                            val newRequest = builder.build()
                            response.body!!.close()
                            retrying = true
                            return chain.proceed(newRequest)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse or sync failures are swallowed and the first response is returned; errors from
            // the retry are rethrown.
            if (retrying) throw e
        }

        return response
    }

    /**
     * By default only NbResponseCode.ERROR_DATA_INVALID triggers a resync.
     */
    open fun needSyncTime(responseCode: String): Boolean {
        return NbResponseCode.ERROR_DATA_INVALID == responseCode
    }
}
