package cn.valsaro.library.baidu.navi

import android.os.Bundle
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.navi.LICENSE_AUTH_DEVICE_ID
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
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

    private companion object {
        const val KEY = "com.baidu.lbsapi.API_KEY"
    }
}
