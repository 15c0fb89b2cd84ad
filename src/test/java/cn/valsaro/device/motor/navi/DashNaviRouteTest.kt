package cn.valsaro.device.motor.navi

import android.content.Intent
import android.view.ViewGroup
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.event.INaviEvent
import cn.valsaro.device.motor.navi.event.NaviEventFlow
import cn.valsaro.device.motor.navi.event.NaviInfoEvent
import cn.valsaro.device.motor.navi.event.NaviStateEvent
import cn.valsaro.library.amap.navi.AMapNaviFragment
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.model.NaviInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Planning a route on the route page, then the navigation it starts going to the vehicle's dashboard. */
@RunWith(RobolectricTestRunner::class)
class DashNaviRouteTest {

    @After
    fun tearDown() = DeviceTestEnv.disconnect(334)

    private fun place(lat: Double, lng: Double, name: String) = NBLocation().apply {
        latitude = lat; longitude = lng; poiName = name; address = name; isValid = true
    }

    @Test
    fun theRouteIsPlannedAndItsNavigationReachesTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        val device = DeviceTestEnv.connect(334, "AA:BB:CC:DD:EE:34", "N1-0001", "N1SN0000000001",
            """{"supports_devices":[{"name":"N1","hardware_id":33,"server_id":334,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["N1-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"setNaviStart","module":"ecu","ops":"write","s_index":96,"s_cmd":0,"r_cmd":0},
                {"name":"setNaviDistance","module":"ecu","ops":"write","s_index":98,"s_cmd":0,"r_cmd":0},
                {"name":"rNavi","module":"ecu","ops":"read","s_index":96,"s_data":"8","s_cmd":0,"r_cmd":0}]}"""))
        DeviceManager.enterDeviceDetail(device)
        // the host hands the map and navigation frameworks their context (which picks the manifest's engines)
        NBMap.context = app
        NBNaviApi.context = app
        val home = place(31.23, 121.47, "Home")
        val office = place(31.30, 121.50, "Office")
        val route = Robolectric.buildActivity(DashNaviRouteActivity::class.java,
            DashNaviRouteActivity.intent(app, home, office, null, DashNaviRouteActivity::class.java)).setup().get()
        val routes = route.findViewById<ViewGroup>(R.id.childViewContainer)
        DeviceTestEnv.waitFor { routes.childCount > 0 }
        assertEquals("amap", NBNaviApi.naviManager?.name)
        assertTrue(routes.getChildAt(0) is DashNaviRouteView)

        // "start navigation" (after its permission checks) hands over to the navigation page
        Robolectric.buildActivity(DashNaviActivity::class.java,
            android.content.Intent(app, DashNaviActivity::class.java).putExtra("end", office)).setup()
        var navi: NbFrame? = null
        var asked = 0
        var answered = 0
        DeviceTestEnv.waitFor {
            if (asked == answered) { asked++; device.sendCommand("rNavi") { navi = it; answered++ } }
            navi?.data?.get(0)?.toInt() == 1
        }
        val data = navi!!.data!!
        assertEquals(1, data[0].toInt())
        // the distance register (index 98) follows the start register (96)
        val distance = (data[4].toInt() and 0xFF) or ((data[5].toInt() and 0xFF) shl 8) or
            ((data[6].toInt() and 0xFF) shl 16) or ((data[7].toInt() and 0xFF) shl 24)
        assertTrue(distance > 0)
    }

    @Test
    fun aRouteOfFiveMinutesShowsFiveMinutes() {
        val app = RuntimeEnvironment.getApplication()
        // the route page's item for a route of 300 s
        val item = DashNaviRouteView(app).apply { time = 300 }

        assertEquals("5" + app.getString(R.string.dash_navi_time_minute), item.mBinding.tvTime.text.toString())
    }

    @Test
    fun aNavigationOpenedWithNoDestinationShowsItsInfoUnderTheDefaultDestination() {
        val app = RuntimeEnvironment.getApplication()
        DeviceManager.enterDeviceDetail(DeviceTestEnv.connect(334, "AA:BB:CC:DD:EE:34", "N1-0001", "N1SN0000000001",
            """{"supports_devices":[{"name":"N1","hardware_id":33,"server_id":334,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["N1-"]}]}""", null))
        NBMap.context = app
        NBNaviApi.context = app
        val route = Robolectric.buildActivity(DashNaviRouteActivity::class.java, DashNaviRouteActivity.intent(app,
            place(31.23, 121.47, "Home"), place(31.30, 121.50, "Office"), null, DashNaviRouteActivity::class.java)).setup().get()
        DeviceTestEnv.waitFor { route.findViewById<ViewGroup>(R.id.childViewContainer).childCount > 0 }
        val events = CopyOnWriteArrayList<INaviEvent>()
        val collector = CoroutineScope(Dispatchers.Main).launch { NaviEventFlow.collect { events.add(it) } }
        // the navigation page opened without an "end" extra
        val controller = Robolectric.buildActivity(DashNaviActivity::class.java, Intent(app, DashNaviActivity::class.java)).setup()
        try {
            DeviceTestEnv.waitFor { NaviStateEvent(true) in events }
            assertTrue(NaviStateEvent(true) in events)
            // the map SDK's first navigation info update to the page's map: 2.5 km left
            val fragment = controller.get().supportFragmentManager.findFragmentByTag("AMapNaviFragment")!!
            val sdkListener = AMapNaviFragment::class.java.getDeclaredField("simpleNaviListener")
                .apply { isAccessible = true }.get(fragment) as AMapNaviListener
            sdkListener.onNaviInfoUpdate(NaviInfo().apply {
                pathRetainDistance = 2500; pathRetainTime = 300; currentRoadName = "Main Road"; nextRoadName = "Side Road"
            })
            DeviceTestEnv.waitFor { events.any { it is NaviInfoEvent } }

            assertFalse(controller.get().isFinishing)
            assertEquals(NaviInfoEvent(app.getString(R.string.dash_navi_distance_info_km,
                app.getString(R.string.dash_navi_destination), 2)), events.single { it is NaviInfoEvent })
        } finally {
            collector.cancel()
            controller.destroy()
        }
    }

    @Test
    fun theNavigationMapCarriesTheCachedStyleOfTheDayMode() {
        val app = DeviceTestEnv.start()
        NBMap.context = app
        NBNaviApi.context = app
        val controller = Robolectric.buildActivity(DashNaviActivity::class.java,
            Intent(app, DashNaviActivity::class.java).putExtra("end", place(31.30, 121.50, "Office"))).setup()
        try {
            val fragment = controller.get().supportFragmentManager.findFragmentByTag("AMapNaviFragment")!!
            val options = fragment.requireView().findViewById<AMapNaviView>(cn.valsaro.library.amap.R.id.naviView).viewOptions
            // the day style, copied from the assets into the cache, is the map's custom style
            val style = File(app.cacheDir, "style.data")
            assertTrue(style.exists())
            assertEquals(MapStyle.CUSTOM, options.mapStyle)
            assertEquals(style.absolutePath, options.mapStylePath)
        } finally {
            controller.destroy()
        }
    }

    @Test
    fun aLicensedRouteIsRefusedWithoutTheLicenceServer() {
        val app = DeviceTestEnv.start()
        NBMap.context = app
        NBNaviApi.context = app
        // the location page hands the route page the licence it fetched for the vehicle
        val intent = DashNaviRouteActivity.intent(app, place(31.23, 121.47, "Home"), place(31.30, 121.50, "Office"),
            null, DashNaviRouteActivity::class.java)
            .putExtra("license", "L1").putExtra("license_auth_device_id", "D1").putExtra("license_auth_terminal_id", "T1")
        val route = Robolectric.buildActivity(DashNaviRouteActivity::class.java, intent).setup().get()
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals(0, route.findViewById<ViewGroup>(R.id.childViewContainer).childCount)
    }
}
