package cn.valsaro.library.baidu.navi

import android.os.Bundle
import android.widget.FrameLayout
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.navi.LICENSE_AUTH_DEVICE_ID
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNMiniMapViewManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BaiduNaviAuthTest {
    private val context = RuntimeEnvironment.getApplication()
    private val appInfo
        get() = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo

    private val coordType = SDKInitializer.getCoordType()

    @Before
    fun setUp() {
        NBMap.context = context
        // the app's Baidu key as its manifest names it (a test value)
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString(KEY, "test-key") }
    }

    @After
    fun tearDown() {
        appInfo.metaData?.remove(KEY)
        SDKInitializer.setCoordType(coordType)
        // NBMap keeps the first context it is given: let the next test's application set it again
        NBMap::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun baiduNavigationIsRefusedWhenTheKeyCheckFails() {
        val manager = BaiduNaviManager()
        manager.init(context)
        manager.updatePrivacyAgree()
        val extra = Bundle().apply { putString(LICENSE_AUTH_DEVICE_ID, "device") }
        try {
            runBlocking { manager.getNaviClient(context, extra) }
            fail("the key check passed")
        } catch (e: Throwable) {
            assertEquals("1, licence refused: no licence server", e.message)
        }
        assertFalse(BaiduNaviManagerFactory.getBaiduNaviManager().isInited)
    }

    @Test
    fun leavingRoadModeShowsTheMiniMapElementsAgain() {
        // a mini map that records the elements it is told to hide
        val hidden = mutableListOf<List<*>>()
        val miniMap = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IBNMiniMapViewManager::class.java)) { _, method, args ->
            if (method.name == "hideMapElement") hidden += args[0] as List<*>
            null
        } as IBNMiniMapViewManager
        val view = BaiduNaviView(context, BaiduMapViewManager(null, FrameLayout(context)))
        view.setMiniMapManager(miniMap)

        view.setRoadMode(true)
        view.setRoadMode(false)
        BaiduNaviClient.removeNaviView(view)

        // road mode hides all but the traffic lights; leaving it hides none
        assertEquals(listOf(3, 0), hidden.takeLast(2).map { it.size })
    }

    private companion object {
        const val KEY = "com.baidu.lbsapi.API_KEY"
    }
}
