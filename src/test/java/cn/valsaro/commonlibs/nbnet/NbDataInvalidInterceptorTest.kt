package cn.valsaro.commonlibs.nbnet

import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NbDataInvalidInterceptorTest {

    private var synced = 0

    private val synchronizer = object : NbDataInvalidInterceptor.ServerTimeSynchronizer {
        override suspend fun syncTimeSync() {
            synced++
        }
    }

    /** A client whose server answers [first] and then fails with "offline" or answers [second]. */
    private fun client(first: String, second: String?) = OkHttpClient.Builder()
        .addInterceptor(NbDataInvalidInterceptor(synchronizer))
        .addInterceptor(object : okhttp3.Interceptor {
            var calls = 0
            override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
                val body = if (calls++ == 0) first else second ?: throw IOException("offline")
                return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(body.toResponseBody("application/json".toMediaType()))
                    .build()
            }
        })
        .build()

    private fun call(client: OkHttpClient) =
        client.newCall(Request.Builder().url("http://localhost/app-api/echo").build()).execute()

    @Test
    fun dataInvalidSyncsTheTimeAndResendsOnce() {
        val reply = call(client("""{"code":"1009"}""", """{"code":"1"}"""))

        assertEquals("""{"code":"1"}""", reply.body!!.string())
        assertEquals(1, synced)
    }

    @Test
    fun aFailedResendReachesTheCaller() {
        try {
            call(client("""{"code":"1009"}""", null))
            fail("the resend's error was dropped")
        } catch (e: IOException) {
            assertEquals("offline", e.message)
        }
        assertEquals(1, synced)
    }
}
