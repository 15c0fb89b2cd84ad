package cn.valsaro.library.cloudstorage

import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NBCloudStorageTest {

    /** The host's HTTP client for the upload-info request (the application hands in its own). */
    private val http = object : HttpClient {
        override fun post(url: String, params: Map<String, String>): String? {
            val body = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
            return OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().body?.string()
        }
    }

    @Before
    fun setUp() {
        LocalBackend.start()
    }

    @After
    fun tearDown() = LocalBackend.stop()

    @Test
    fun uploadAsksForATokenAndPutsTheFileUnderTheKeyPrefix() {
        val app = RuntimeEnvironment.getApplication()
        NBCloudStorage.setRequestUploadInfoUrl(NBCloudStorage.Platform.Qiniu, LocalBackend.url + "app-api/upload/v1/info")
        NBCloudStorage.init(app, http)
        val client = NBCloudStorage.getClient(NBCloudStorage.Platform.Qiniu)!!
        val file = File(app.cacheDir, "avatar.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }

        var uploaded: String? = null
        var failure: String? = null
        val callback = object : CloudStorageClient.IUploadCb {
            override fun onSuccess(url: String, strAttachId: String) {
                uploaded = url
            }

            override fun onSuccess(files: List<CloudStorageClient.UploadFile>, strAttachId: String) = Unit
            override fun onError(message: String) {
                failure = message
            }

            override fun onInfoError(message: String) {
                failure = message
            }

            override fun onProgress(progress: Int) = Unit
        }
        // the client switches to the main thread, which this test thread drives below
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Unconfined) {
            client.uploadFile("img", "avatar", file, callback = callback)
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (uploaded == null && failure == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals(null, failure)
        assertTrue(uploaded!!.startsWith("img/avatar/"))
        val upload = LocalBackend.received.last()
        assertEquals(uploaded, upload.params["key"])
        assertEquals(2048, upload.fileSize)
        assertTrue(upload.params.getValue("token").startsWith("upload-"))
    }

    @Test
    fun anInfoRequestWithNoBodyEndsInAnInfoError() {
        val app = RuntimeEnvironment.getApplication()
        NBCloudStorage.setRequestUploadInfoUrl(NBCloudStorage.Platform.Qiniu, LocalBackend.url + "app-api/upload/v1/info")
        // the application's client gives null when the server answers without a body
        NBCloudStorage.init(app, object : HttpClient {
            override fun post(url: String, params: Map<String, String>): String? = null
        })
        val client = NBCloudStorage.getClient(NBCloudStorage.Platform.Qiniu)!!
        val file = File(app.cacheDir, "avatar.jpg").apply { writeBytes(ByteArray(16)) }

        var infoError: String? = null
        val callback = object : CloudStorageClient.IUploadCb {
            override fun onSuccess(url: String, strAttachId: String) = Unit
            override fun onSuccess(files: List<CloudStorageClient.UploadFile>, strAttachId: String) = Unit
            override fun onError(message: String) = Unit
            override fun onInfoError(message: String) {
                infoError = message
            }

            override fun onProgress(progress: Int) = Unit
        }
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Unconfined) {
            client.uploadFile("img", "avatar", file, callback = callback)
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (infoError == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals("Invalid upload info!", infoError)
    }
}
