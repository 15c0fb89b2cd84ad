package cn.valsaro.commonlibs.nbnet

import android.app.Application
import cn.valsaro.commonlibs.app.InitApiSource
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.tools.manager.SPManager
import com.google.gson.JsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NbHttpClientTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as Application
        BaseApplication.appContext = app
        SPManager.init(app)
        TestProviders.registerAccount(uid = "10086")
        // the program's own host settings (the manifest's test-server meta-data) name the stand-in
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-10086")
    }

    @After
    fun tearDown() {
        TestProviders.unregister("/account/provider/account")
        LocalBackend.stop()
    }

    @Test
    fun requestReachesTheStandInWithTheCommonHeaders() {
        assertEquals(LocalBackend.url, NbHttpClient.getInstance().baseUrl)

        val reply = NBCommonApiSource.post("app-api/echo", mutableMapOf("sn" to "A1"))!!.execute()

        val json = JSONObject(reply.body()!!)
        assertEquals(NbResponseCode.SUCCESS, json.getString("code"))
        assertEquals("A1", json.getJSONObject("data").getString("sn"))
        val seen = LocalBackend.received.last()
        assertEquals("/app-api/echo", seen.path)
        assertEquals("android", seen.headers["platform"]?.lowercase())
        assertEquals("10086", seen.headers["uid"])
        assertEquals(32, seen.headers.getValue("request-id").length)
    }

    @Test
    fun successAndServerCodesReachTheSubscriber() {
        var time = 0L
        InitApiSource.getTime().blockingSubscribe(object : NbSubscriber<JsonObject>(BaseApplication.appContext) {
            override fun onSuccess(desc: String, data: JsonObject) {
                time = data.get("time").asLong
            }
        })
        assertTrue(time > 0)

        // without the user's token the stand-in answers 401900, which reaches onServerError
        NbHttpClient.getInstance().setToken("")
        var error: ServerException? = null
        InitApiSource.getAgreementVersion().blockingSubscribe(object : NbSubscriber<JsonObject>(BaseApplication.appContext) {
            override var showErrorToast = false
            override fun onSuccess(desc: String, data: JsonObject) = Unit
            override fun onServerError(e: ServerException?) {
                error = e
                super.onServerError(e)
            }
        })
        assertEquals(NbResponseCode.ERROR_TOKEN_MISS, error?.code)
        assertEquals("token missing", error?.message)
    }
}
