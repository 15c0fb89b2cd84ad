package cn.valsaro.library.navi

import android.content.Context
import android.os.Bundle
import android.os.Looper

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath

import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NBNaviApiTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun point(lat: Double, lng: Double) = NBLocation().apply {
        latitude = lat
        longitude = lng
        coordinateType = 2
    }

    @Test
    fun plansARouteAndStartsAndStopsNavigation() {
        // the manifest names the navigation manager
        NBNaviApi.context = context
        val manager = NBNaviApi.getNaviManager()
        assertNotNull(manager)
        assertEquals("amap", manager!!.name)
        val navi = runBlocking { manager.getNaviClient(context, null) }

        val events = mutableListOf<String>()
        var paths: List<NBNaviPath>? = null
        navi.addNaviListener(object : SimpleNaviListener() {
            override fun onCalculateRouteSuccess(result: List<NBNaviPath>) {
                paths = result
                events += "route"
            }

            override fun onStartNavi() {
                events += "start"
            }
        })

        navi.calculateRoute(point(30.25, 120.16), point(30.28, 120.17), NBMap.NAVI_MODE_RIDE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, paths!!.size)
        assertTrue("length ${navi.getNaviRouteLength()}", navi.getNaviRouteLength() > 3000f)

        navi.startNavi(NAVI_TYPE_EMULATOR)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(navi.isNavigating())

        navi.stopNavi()
        assertFalse(navi.isNavigating())
        assertEquals(listOf("route", "start"), events)
    }

    @Test
    fun aLicensedNavigationClientIsRefusedWithoutTheLicenseServer() {
        NBNaviApi.context = context
        val extra = Bundle().apply {
            putString(LICENSE, "license")
            putString(LICENSE_AUTH_DEVICE_ID, "device")
            putString(LICENSE_AUTH_TERMINAL_ID, "terminal")
        }
        try {
            runBlocking { NBNaviApi.getNaviManager()!!.getNaviClient(context, extra) }
            fail("the license check passed")
        } catch (e: Exception) {
            assertEquals("-1", e.message)
        }
    }

    @Test(expected = NaviLicenseMapMismatchException::class)
    fun aLicenseForAnotherMapIsRejected() {
        NBNaviApi.context = context
        val extra = Bundle().apply { putString(LICENSE_MAP_NAME, "baidu") }
        runBlocking { NBNaviApi.getNaviManager()!!.getNaviClient(context, extra) }
    }

    @Test
    fun aManagerThatLoadsOnlyOnTheSecondChoiceIsAnnounced() {
        NBNaviApi.context = context
        val changed = mutableListOf<String>()
        val listener = object : NaviMapChangeListener {
            override fun onNaviMapChanged(className: String) {
                changed += className
            }
        }
        NBNaviApi.addNaviMapChangeListener(listener)
        val name = FailsOnceNaviManager::class.java.name
        try {
            NBNaviApi.setNaviManager(name)
            assertNull(NBNaviApi.getNaviManager())
            // the user picks the same map again, and this time it loads
            NBNaviApi.setNaviManager(name)
            assertNotNull(NBNaviApi.getNaviManager())

            assertEquals(listOf(name, name), changed)
        } finally {
            NBNaviApi.removeNaviMapChangeListener(listener)
            NBNaviApi.setNaviManager("cn.valsaro.library.amap.navi.AMapNaviManager")
        }
    }

    class FailsOnceNaviManager : NBNaviManager {
        override suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi = throw UnsupportedOperationException()

        override fun naviView(context: Context): IValsaroNaviView = throw UnsupportedOperationException()

        override fun init(context: Context) {
            if (loads++ == 0) throw IllegalStateException("not ready")
        }

        override fun setLicense(license: String) {}

        override fun updatePrivacyAgree() {}

        companion object {
            var loads = 0
        }
    }
}
