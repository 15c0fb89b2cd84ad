package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.library.remoteconfig.RemoteConfigClient
import cn.valsaro.tools.manager.SPManager
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import com.valsaro.blelibrary.RustBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigHelperTest {

    @After
    fun tearDown() = TestProviders.unregister("/account/provider/account")

    @Test
    fun typedEntriesAreReadFromTheClientAndLaterValuesReachTheDirectGetters() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        TestProviders.registerAccount(uid = "10086")
        preInitRemoteConfig(app)
        RemoteConfigClient.getInstance(app).applyDefaults(
            mapOf(
                "edge_to_edge_enable" to "false",
                "apm_enable" to """{"apm_enable":false,"crash_protect":false}""",
                "rn_sdk_update_strategy" to "120"
            )
        )

        // each entry is parsed after the class of its default: Boolean, JSON object, Int
        assertFalse(getEdge2EdgeEnableCache(app))
        assertFalse(getApmEnableCache(app))
        assertFalse(getApmCrashProtectCache(app))
        assertTrue(getApmInitPvEnableCache(app))
        assertEquals(120, getRnSdkUpdateStrategy(app))
        // an entry the client lacks keeps its default
        assertTrue(getAuthListEnableCache(app))
        assertEquals(false, getBool(app, "edge_to_edge_enable"))

        // a later value reaches the getters that read the client itself, not the first-load cache
        RemoteConfigClient.getInstance(app).applyDefaults(mapOf("call_unified_method_enable" to "false"))
        assertFalse(getCallUnifiedMethodEnable())
        assertFalse(getEdge2EdgeEnableCache(app))
        // the client lives across the tests of the JVM: the unified calls go back on for the later ones
        RemoteConfigClient.getInstance(app).applyDefaults(mapOf("call_unified_method_enable" to "true"))
    }

    @Test
    fun anUpdateSendsTheUsersAttributesAndKeepsTheValuesWhenNoServerAnswers() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        TestProviders.registerAccount(uid = "10086")
        RemoteConfigClient.getInstance(app).applyDefaults(mapOf("video_auto_play" to "false"))

        updateRemoteConfig(app)

        // the config server picks values by these attributes (empty ones are dropped)
        val attrs = AGConnectConfig.getInstance().customAttributes
        assertEquals("10086", attrs["uid"])
        assertEquals(RustBridge.bleSdkVersion, attrs["bleSdkVersion"])
        assertEquals("rn_upgrade", attrs["internalTestTag"])
        assertTrue(attrs.values.none { it.isEmpty() })
        Thread.sleep(200)
        assertEquals(false, RemoteConfigClient.getInstance().getBoolean("video_auto_play"))
    }
}
